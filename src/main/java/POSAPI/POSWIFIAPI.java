/*
 * Talks to a POS printer over WiFi: finds devices by UDP broadcast, then exchanges bytes over one
 * TCP socket. WIFISearchPort runs searchPort twice with two probe strings and merges the replies
 * by MAC address. OpenDevice opens the socket and keeps the host and port, and WriteBuffer
 * reconnects with them whenever getConnectedToPos reports the socket unusable. ReadBuffer shuts
 * down and closes the socket after one read, so the next WriteBuffer opens a new connection.
 * ReadInput reads through mSocketSDK on its own thread and raises ThreadFlg while it runs.
 */
package POSAPI;

import android.util.Log;

import selvilor.SearchPortInfo;
import selvilor.SocketSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

public class POSWIFIAPI extends POSInterfaceAPI {
    private static final String LOG_TAG = "SNBC_WIFI_POS_SDK_API";
    private static final String D = "D";
    private static final String E = "E";
    private boolean connectedToPos;
    public Socket mSocket = null;
    public SocketSDK mSocketSDK;
    /**
     * Read timeout in milliseconds, applied to the socket when OpenDevice connects, so it bounds
     * each blocking read in ReadBuffer.
     */
    public int mTimeOut = 3000;
    public OutputStream mOutputStream = null;
    public InputStream mInputStream = null;

    /**
     * True while a ReadInput thread is inside mSocketSDK.read; volatile so other threads see each
     * change.
     */
    volatile boolean ThreadFlg = false;
    /**
     * Saved by OpenDevice before connecting, so WriteBuffer can reconnect to the same host and
     * port even after a failed open.
     */
    public	String	dstName;
    public int dstPort;
    /** Where search packets go (UDP port 3000): the broadcast address by default. */
    public String broadcastAddress = "255.255.255.255";
    public static final int POS_SUCCESS = 1000;//通用成功返回值
    public static final int ERR_PROCESSING = 1001;//正在处理中
    public static final int POS_FAIL = 1002;//通用失败
    public static final int WRITETIMEOUT = 10000;//写入超时时间
    public static final int WRITEBYTEMAX = 4096;//WIFI写入最大值
    public static final int READBYTEMAX = 1024;//WIFI读取最大值

    /**
     * Each byte becomes two uppercase hex digits, zero-padded, and size is clamped to the array
     * length; e.g. {0x0A, (byte) 0xFF} with size 5 gives "0AFF".
     */
    private static String bytesToHexString(byte[] src, int size) {  
        if(src.length < size) size = src.length;
        String strTmp;
        StringBuffer ret = new StringBuffer(size);

        for (int i = 0; i < size; i++) {
            strTmp = Integer.toHexString(src[i] & 0xff);
            if(strTmp.length() < 2){
                ret.append(0);
            }
            ret.append(strTmp.toUpperCase());
        } 

        return ret.toString();  
    }

    @Override
    public synchronized int WIFISearchPort(SearchPortInfo[] info,int size)
    {
        int i,j,num=0;
        boolean bNewSearch = false;
        // Each slot is pre-filled because searchPort calls setters on info[i] directly and would
        // fail on a null slot.
        SearchPortInfo[] temp = new SearchPortInfo[size];
        for (i = 0; i < size; i++)
            temp[i] = new SearchPortInfo();

        //分别用两种搜索模式搜索，再合并结果
        num = searchPort(info, size, 1);
        int tempNum = searchPort(temp, size, 2);
        // When the first round already filled all size slots, the second round's replies are
        // discarded.
        if(num >= size)
            return num;
        // Each entry from the second round is appended unless its MAC equals one already in the
        // first num entries; e.g. with size 4, round one finding A,B and round two finding B,C,
        // info ends as A,B,C and 3 is returned. Entries with a null MAC never match, so they are
        // always appended.
        for(i=0; i<tempNum; i++)
        {
            bNewSearch = false;
            for(j=0; j<num; j++)
            {
                String mac = info[j].GetMACAddress();
                if(mac==null)
                    info[j] = temp[j];
                if(mac!=null && temp[i].GetMACAddress()!=null)
                    bNewSearch = mac.equals(temp[i].GetMACAddress()); 
                if(bNewSearch)
                    break;
            }
            if(!bNewSearch)
            {
                info[num++] = temp[i];
                if(num >= size)
                    break;
            }
        }
        return num;
    }

    /**
     * Broadcasts the probe for mode 1 or 2 (any other mode returns 0) and fills info[0..] with one
     * reply each. Collection ends on a receive timeout or error, an empty reply, size entries, or
     * a repeated MAC, and the count of filled entries is returned; the caller must pass size
     * non-null slots.
     */
    public synchronized int  searchPort(SearchPortInfo[] info,int size,int mode)
    {
        DatagramSocket mDatagramSocket = null;
        try {
            mDatagramSocket = new DatagramSocket();
        } catch (SocketException e1) {
            e1.printStackTrace();
            return 0;// open udp error
        }

        String data;
        if(mode==1)
            data = new String("BG");
        else if(mode==2)
            data = new String("B[]G");
        else {
            mDatagramSocket.close();
            return 0;
        }

        //广播发送搜索命令
        byte[] sendData = data.getBytes();
        DatagramPacket mDatagramPacket = null;
        String strIp=broadcastAddress;
        InetAddress ip = null;
        try {
            ip = InetAddress.getByName(strIp);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        int sendPort = 3000;
        mDatagramPacket = new DatagramPacket(sendData, sendData.length,ip,sendPort);
        try {
            mDatagramSocket.send(mDatagramPacket);
        } catch (IOException e) {
            e.printStackTrace();
            mDatagramSocket.close();
            return 0;// send error
        }

        byte[] receiveData = new byte[1024];
        DatagramPacket receivePacket = new DatagramPacket(receiveData,receiveData.length);
        int i = 0;
        try {
            // Each receive waits at most 3000 ms; a timeout throws an IOException subclass, so the
            // loop ends on the first wait with no reply.
            mDatagramSocket.setSoTimeout(3000);
        } catch (SocketException e1) {
            e1.printStackTrace();
            mDatagramSocket.close();
            return 0;
        }

        while(true)
        {
            try {
                mDatagramSocket.receive(receivePacket);
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            if(receivePacket.getLength() == 0)
            {
                break;
            }
            String returnmessage = new String(receiveData, 0,receivePacket.getLength());
            String DeviceName = returnmessage;
            char[] keyword = returnmessage.toCharArray();//each char
            
            if (returnmessage.length() < 1)
            	break;
            else
            	info[i].SetAllinfo(DeviceName);
            
            int count = DeviceName.indexOf("IP:");
            for(int j=count;count>=0 && j<keyword.length;j++)
            {
                if(keyword[j] == ';')
                {
                    info[i].SetIPAddress(DeviceName.substring(count+3, j));
                    break;
                }
            }
            count = DeviceName.indexOf("DEVICENAME:");
            for(int j=count;count>=0 && j<keyword.length;j++)
            {
                if(keyword[j] == ';')
                {
                    info[i].SetPrtName(DeviceName.substring(count+11, j));
                    break;
                }
            }
            count = DeviceName.indexOf("MAC:");
            for(int j=count;count>=0 && j<keyword.length;j++)
            {
                if(keyword[j] == ';')
                {
                    info[i].SetMACAddress(DeviceName.substring(count+4, j));
                    break;
                }
            }

            i++;
            // Reaching size stops the loop here, before the duplicate check, so the entry that
            // fills the last slot is never compared.
            if(i >= size)
                break;

            //check if already exists
            boolean bNewSearch = false;
            // The reply just stored is compared with the earlier entries. A repeated MAC ends the
            // search, and the repeat is taken back out of the count.
            for(int j=0; j<i-1; j++)
            {
                String lastMac = info[i-1].GetMACAddress();
                // A null MAC in the newest entry never counts as a repeat.
                bNewSearch = lastMac != null && lastMac.equals(info[j].GetMACAddress());
                if(bNewSearch)
                    break;
            }
            if(bNewSearch)
            {
                i--;
                break;
            }
        }
        mDatagramSocket.close();
        return i;
    }

    @Override
    public int OpenDevice(String dstName, int dstPort){
        int ret;
        ret = POS_SUCCESS;
        try {
            this.dstName = dstName;
            this.dstPort = dstPort;
            mSocket = new Socket(dstName, dstPort);
            mSocket.setSoTimeout(mTimeOut);
            mOutputStream = mSocket.getOutputStream();
            mInputStream = mSocket.getInputStream();

        } catch (Exception e) {
            Log.i("Error", new String("net connect Io Error!"));
            ret = ERR_PROCESSING;
        }
        return ret;
    }

    @Override
    public int CloseDevice(){
        int ret = POS_SUCCESS;
        try {
            mOutputStream.close();
            mInputStream.close();
            mSocket.close();
        } catch (IOException | NullPointerException e) {
            ret = ERR_PROCESSING;
            Log.i("Error", new String("wifi disconnect Io Error!"));
            e.printStackTrace();
        }
        return ret;
    }
    
    @Override
    public int WriteBuffer(byte[] lpByte, int offset, int numberOfBytesToWrite, int timeOut)  {
        if(lpByte==null || numberOfBytesToWrite<=0 || offset<0)
        	return 0;
        if (!getConnectedToPos()) {
        	CloseDevice();
        	int ret = OpenDevice(dstName, dstPort);
        	if (ret != POS_SUCCESS)
        		return 0;
        }
		final long tStart = System.currentTimeMillis();
		final long tEnd = tStart + timeOut; // 超时时间
		
        byte b[] = new byte[numberOfBytesToWrite];
        //清空数据
        Arrays.fill(b, (byte)0);
        if (offset+numberOfBytesToWrite>lpByte.length)
        	return 0;
        System.arraycopy(lpByte, offset, b, 0, numberOfBytesToWrite);
        
        if(numberOfBytesToWrite > WRITEBYTEMAX){
        	//大于4K时分批发送
        	byte[] temp = new byte[WRITEBYTEMAX];
            //清空缓存
            Arrays.fill(temp, (byte)0);
            // E.g. 10000 bytes gives len = 2 full 4096-byte chunks and nNum = 1808; the deadline
            // is checked only before each full chunk, so passing it after the first returns 4096.
            int len=numberOfBytesToWrite/WRITEBYTEMAX;
            int nNum=numberOfBytesToWrite%WRITEBYTEMAX;
        	for(int i=0; i<len; i++){
        		if (System.currentTimeMillis() > tEnd)
        			return i*WRITEBYTEMAX;
        		System.arraycopy(b, i*WRITEBYTEMAX+0, temp, 0, WRITEBYTEMAX);
	            try {
	                mOutputStream.write(temp);
	                mOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
					// An I/O error returns the bytes of the chunks already sent.
					return i*WRITEBYTEMAX;
				}
        	}
        	if(nNum!=0){
        		byte[] temp1 = new byte[nNum];
	            for (int j = 0; j < nNum; j++) {
	            	 temp1[j] = b[len * WRITEBYTEMAX + j];
	            }
	            try {
	                mOutputStream.write(temp1);
	                mOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
					return len*WRITEBYTEMAX;
				}
        	}
        }else{
            // Payloads of at most WRITEBYTEMAX go out in one write, and a failure reports 0 bytes.
            try {
                mOutputStream.write(b);
                mOutputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				return 0;
			}
        }
        return numberOfBytesToWrite;
    }
    
    /**
     * True only when the socket exists, is open and connected, and neither direction is shut down;
     * the result is also cached in connectedToPos. After ReadBuffer it is false, which makes
     * WriteBuffer reconnect.
     */
    public boolean getConnectedToPos() {
        if (mSocket != null &&
        		!mSocket.isClosed() &&
        		mSocket.isConnected() &&
                !mSocket.isInputShutdown() &&
                !mSocket.isOutputShutdown()) {
            connectedToPos = true;
        } else {
            connectedToPos = false;
        }
        return connectedToPos;
    }
    
    @Override
    public int ReadBuffer(byte[] lpByte, int offset, int numberOfBytesToRead, int timeOut) {
        if (mInputStream == null) {
            return 0;
        }
        
        int copySum = 0;
        try {
            copySum = mInputStream.read(lpByte, offset, numberOfBytesToRead);
        } catch (Exception e1) {
            e1.printStackTrace();
            return 0;
        }
        
        try {
            mSocket.shutdownInput();
            mSocket.shutdownOutput();
            mSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(copySum <= 0){
            return 0;
        }
        return copySum;
    }

    /**
     * Reads once through mSocketSDK into a READBYTEMAX (1024) byte buffer; a caller polls isread
     * and then takes getlen and gettemp. The constructor is private, so only POSWIFIAPI creates
     * instances.
     */
    public class ReadInput extends Thread {

        private byte temp[] = new byte[READBYTEMAX];
        private int len;
        private volatile boolean isread = false;

        private ReadInput() {
        }

        @Override
        public void run() {
            super.run();
            ThreadFlg = true;
            len = mSocketSDK.read(temp);
            // Set after len is stored; because isread is volatile, a thread that sees it true also
            // sees that len.
            isread = true;
            ThreadFlg = false;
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
    };

}
