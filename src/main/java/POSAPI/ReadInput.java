/*
 * Runs one blocking read of up to READBYTEMAX bytes from the owner's input stream on its own
 * thread, with owner.ThreadFlg true meanwhile. Once isread turns true, getlen and gettemp hold the
 * result; getlen is -1 on end of stream or any IOException, including a read timeout.
 */
package POSAPI;

import android.util.Log;

import java.io.IOException;

public class ReadInput extends Thread {
    private byte[] temp;
    private int len;
    private volatile boolean isread;
    public final POSNetAPI owner;

    ReadInput(POSNetAPI owner) {
        super();
        this.owner = owner;
        isread = false;
        temp = new byte[POSNetAPI.READBYTEMAX];
    }

    @Override
    public void run() {
        super.run();
        owner.ThreadFlg = true;
        try {
            len = owner.mInputStream.read(temp);
        } catch (IOException e) {
            len = -1;
            Log.e("SNBC_WIFI_POS_SDK_API", "error in read method");
            e.printStackTrace();
        }
        // isread is volatile and written after len, so a thread that sees it true also sees len.
        isread = true;
        owner.ThreadFlg = false;
    }

    public boolean isread() {
        return isread;
    }

    public int getlen() {
        return len;
    }

    public byte[] gettemp() {
        return temp;
    }
}
