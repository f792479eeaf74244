/*
 * Opens a TCP connection to a host and port when constructed and offers synchronized byte writes
 * and reads over it. Port 9100 takes a non-blocking SocketChannel path: the connection is made by
 * polling against a 3 s deadline, and writes go through a time-limited loop. Any other port uses a
 * blocking Socket, and stream writes are split into 4096-byte chunks. getConnectedToPos rebuilds
 * the connectedToPos flag from the live socket state before each read and stream write.
 * isConnected starts a CheckSocketConnectionState thread, which releases the socket through
 * clearSocket only on port 4000 and only when it finds the socket closed or disconnected.
 */
package selvilor;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

public class SocketSDK {
    /**
     * Set by createSocket from the socket and used directly by read; stays null if createSocket
     * fails.
     */
    public InputStream inputStream;
    /**
     * Either the channel's own socket on port 9100 or a newly opened blocking socket; null after a
     * failed connection, which getConnectedToPos treats as disconnected.
     */
    public Socket socket = null;
    /**
     * Only assigned on the port-9100 path; writeData and clearSocket use it only when dstPort is
     * 9100.
     */
    private SocketChannel socketChannel = null;
    private OutputStream outputStream = null;
    private DataOutputStream bufOutPutStream = null;
    private String dstName;//IP地址
    int dstPort;//端口号
    /**
     * Cached connection flag: getConnectedToPos overwrites it from socket state, isConnected may
     * set it true, and the createSocket catch and the monitor thread set it false.
     */
    boolean connectedToPos = false;
    private byte[] posState = new byte[1];
    private boolean ThreadFlg = false;
    private static final String LOG_TAG = "PRINTER_SOCKET_SDK";
    /**
     * Port that selects the non-blocking SocketChannel path in createSocket, write and
     * clearSocket.
     */
    private final static int POSPORT = 9100;
    /**
     * Only on this port does the monitor thread check and release the socket.
     */
    private final static int STATEPORT = 4000; //4000 status
    /**
     * Chunk size for stream writes; it also scales the write deadline on port 9100.
     */
    private static final int MAX_DATA_LENGTH = 4096;
    private static final int POSOKSTATE = 0x14;

    public SocketSDK(String dstName, int dstPort) {
        Log.d(LOG_TAG, "constructor dstName: " + dstName + " dstPort: " + dstPort);
        this.dstName = dstName;
        this.dstPort = dstPort;
        // Connects right away and discards the result, so callers check getConnectedToPos or
        // isConnected afterwards.
        this.createSocket(dstName, dstPort);
    }

    /**
     * Connects a non-blocking channel by calling finishConnect in a busy loop until it succeeds or
     * timeout ms pass; a channel still unconnected then is shut and null is returned. On an
     * exception the channel, which may be null or unconnected, is returned as it stands after the
     * trace is printed.
     */
    private SocketChannel openPortForwrite(String dstName, int dstPort, int timeout)
    { //connect socket
        SocketChannel socketChannel = null;
        InetSocketAddress socketAddress = new InetSocketAddress(dstName, dstPort);
        try
        {
            socketChannel = SocketChannel.open();
            // In non-blocking mode connect can return false at once, so the loop below, not
            // connect, enforces the timeout.
            socketChannel.configureBlocking(false);
            Log.e(LOG_TAG, "connect " + dstName + " beginning");
            boolean connected = socketChannel.connect(socketAddress);
            Log.e(LOG_TAG, "connect " + dstName + " succeed");
            if (!connected)
            {
                long current;
                // Example: a timeout of 3000 started at t ms polls until t+3000, and current is
                // refreshed only after each failed finishConnect.
                long endTime = (current = System.currentTimeMillis()) + timeout;
                while (endTime > current) {
                    if (!socketChannel.finishConnect())
                        current = System.currentTimeMillis();
                    else break;
                }
            }
            if (socketChannel.isConnected())
            {
                return socketChannel;
            }
            writeSocketClose(socketChannel);
            return null;
        }
        catch (UnresolvedAddressException e)
        {
            e.printStackTrace();
            System.out.println("UnresolvedAddressException");
            return socketChannel;
        }
        catch (UnsupportedAddressTypeException e)
        {
            e.printStackTrace();
            System.out.println("UnsupportedAddressTypeException");
            return socketChannel;
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
            System.out.println("SecurityException");
            return socketChannel;
        }
        catch (ClosedByInterruptException e)
        {
            e.printStackTrace();
            System.out.println("ClosedByInterruptException");
            return socketChannel;
        }
        catch (AsynchronousCloseException e)
        {
            e.printStackTrace();
            System.out.println("AsynchronousCloseException");
            return socketChannel;
        }
        catch (AlreadyConnectedException e)
        {
            e.printStackTrace();
            System.out.println("AlreadyConnectedException");
            return socketChannel;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            System.out.println("IOException");
            return socketChannel;
        }
    }

    /**
     * Shuts input, then output, then closes the channel; a null channel is ignored and any failure
     * is only logged, so callers get no signal.
     */
    private void writeSocketClose(SocketChannel socket)
    {
        if (socket == null)
        {
            return;
        } else {
            try {
                socket.socket().shutdownInput();
                socket.socket().shutdownOutput();
                socket.close();
            } catch (Exception e) {
                Log.e("PRINTER_SOCKET_SDK", "写Socket关闭发生例外");
            }
        }
    }

    /**
     * Copies buf into a new buffer of size len and writes through the channel until it drains or
     * the deadline passes; returns true only if every byte went out. buf.length must not exceed
     * len, or put overflows.
     */
    private boolean writeData(byte[] buf, int len, int timeOut)
    {
        ByteBuffer dataBuf = ByteBuffer.allocate(len);
        dataBuf.clear();
        dataBuf.put(buf);
        dataBuf.rewind();
        try {
            long current = System.currentTimeMillis();
            // Deadlines below 5000 ms are raised to 5000, so a request for 1000 ms still gets 5 s.
            if (timeOut < 5000)
                timeOut = 5000;
            long endTime = current + timeOut;
            // A non-blocking write may send fewer bytes, even none, so it is repeated until the
            // buffer is empty or time runs out.
            while (dataBuf.hasRemaining() && (endTime >= System.currentTimeMillis())) {
                this.socketChannel.write(dataBuf);
            }
        } catch (IOException | NullPointerException | NotYetConnectedException e) {
            return false;
        }

        return !dataBuf.hasRemaining();
    }

    /**
     * Description：InputStream转byte[]
     * @param inputStream
     * @throws IOException
     */
    private static byte[] inputStreamToByte(InputStream inputStream) throws IOException {
        // Polls available() up to 50 times with no delay; if it stays zero, returns null,
        // otherwise makes one read into an array of that size.
        int count = 0;
        int tries = 0;
        byte[] result = null;
        while(count == 0) {
            count = inputStream.available();
            if(++tries >= 50) {
                return result;
            }
        }
        result = new byte[count];
        inputStream.read(result);
        return result;
    }

    /**
     * On port 9100 calls openPortForwrite with a 3000 ms limit and takes the channel's socket;
     * otherwise opens a blocking Socket. The returned connectedToPos flag is only ever set to
     * false here, so call getConnectedToPos for the live state.
     */
    public boolean createSocket(String dstName, int dstPort)
    {
        try{
            if(dstPort == POSPORT)
            {
                socketChannel = openPortForwrite(dstName, dstPort, 3000);
                // If openPortForwrite returned null, this throws and the catch below records the
                // failure.
                socket = socketChannel.socket();
            }
            else
            {
                socket = new Socket(dstName, dstPort);
            }
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            bufOutPutStream = new DataOutputStream(outputStream);
        }catch(Exception e){
            Log.e(LOG_TAG, "error in createSocket(String dstName, int dstPort) method");
            e.printStackTrace();
            connectedToPos = false;
        }
        return connectedToPos;
    }

    /**
     * When the socket is open and connected, sets the flag and starts a new monitor thread on
     * every such call; a null socket throws into the catch and gives false. Otherwise the cached
     * flag is returned unchanged.
     */
    public boolean isConnected()
    {
        try
        {
            if(!socket.isClosed() && socket.isConnected())
            {
                connectedToPos = true;
                Log.e(LOG_TAG, "Socket dstName: " + dstName + " dstPort: " + dstPort + "处于活跃状态");
                new CheckSocketConnectionState(this).start();
            }
        }catch(Exception e){
            Log.e(LOG_TAG, "error in createSocket(String dstName, int dstPort) method");
            e.printStackTrace();
            return false;
        }
        return connectedToPos;
    }

    public boolean getConnectedToPos()
    {
        // A missing, closed, unconnected or half-shut socket counts as disconnected; read and the
        // stream write both depend on this check.
        if(socket == null || socket.isClosed() || !socket.isConnected() || socket.isInputShutdown() || socket.isOutputShutdown())
        {
            connectedToPos = false;
        }
        else
        {
            connectedToPos = true;
        }
        return connectedToPos;
    }

    /**
     * On port 9100 the channel is shut and closed first. Then only the first matching branch runs:
     * the output stream if output is open, else the input stream if input is open, else the socket
     * itself. A null socket or stream throws into the catch and gives false.
     */
    public boolean clearSocket() {
        try {
            if(dstPort == POSPORT)
            {
                writeSocketClose(socketChannel);
            }

            if (!socket.isOutputShutdown()) {
                outputStream.close();
                Log.e(LOG_TAG, "Socket的输出缓冲区已关。");
            } else if(!socket.isInputShutdown()) {
                inputStream.close();
                Log.e(LOG_TAG, "Socket的输入缓冲区已关。");
            } else if(!socket.isClosed()){
                socket.close();
                Log.e(LOG_TAG, "Socket已彻底关闭。");
            }
            Log.e(LOG_TAG, "Socket所占用的资源得到释放。");
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Socket所占用的部分资源没有得到释放。");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Port 9100 goes straight to writeData with no connection check. Other ports need
     * getConnectedToPos and a non-null stream, send the data in 4096-byte chunks and stop at the
     * first failed chunk.
     */
    public synchronized boolean write(byte[] wirteData)
    {
        boolean ret = true;
        int dataLength = wirteData.length;
        int count = dataLength / MAX_DATA_LENGTH;
        int offset = 0;
        if(dstPort == POSPORT)
        {
            // The deadline grows by 10000 ms per 10240 bytes: 25000 bytes gives (25000 / 10240 +
            // 1) * 10000 = 30000 ms.
            return (writeData(wirteData, dataLength, (dataLength / (MAX_DATA_LENGTH * 5 / 2) + 1) * 10000));
        }
        if(getConnectedToPos() && outputStream != null)
        {
            // Data under 4096 bytes, including an empty array, goes out in a single write.
            if(count == 0)
            {
                try {
                    bufOutPutStream.write(wirteData);
                    bufOutPutStream.flush();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "error in write method");
                    e.printStackTrace();
                    ret = false;
                }
            }
            else
            {
                // Example: 9000 bytes gives count 2 and remainder 808; chunks go at offsets 0 and
                // 4096, then the remainder at 8192.
                int remainder = dataLength % MAX_DATA_LENGTH;
                for(int i = 0; i < count; i ++)
                {
                    offset = MAX_DATA_LENGTH * i;
                    try{
                        bufOutPutStream.write(wirteData, offset, MAX_DATA_LENGTH);
                        bufOutPutStream.flush();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "error in write method");
                        e.printStackTrace();
                        ret = false;
                        return false;
                    }
                }
                if(remainder > 0)
                {
                    // offset still holds the start of the last full chunk, so adding one chunk
                    // length gives the first unsent byte.
                    offset += MAX_DATA_LENGTH;
                    try{
                        // Goes to the raw stream rather than the DataOutputStream wrapper; the
                        // wrapper's flush then reaches the same stream.
                        outputStream.write(wirteData, offset, remainder);
                        bufOutPutStream.flush();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "error in write method");
                        e.printStackTrace();
                        ret = false;
                        return false;
                    }
                }
            }
        }
        else
        {
            ret = false;
            Log.e(LOG_TAG,"当前Socket已经关闭或输出缓冲区不存在");
        }
        return ret;
    }

    /**
     * Returns the count from one read into data, -1 at end of stream or on an exception, and 0
     * when the socket is not connected, so 0 does not by itself mean an empty read.
     */
    public synchronized int read(byte[] data)
    {
        int length = 0;

        if(getConnectedToPos() && inputStream != null)
        {
            try {
                length = inputStream.read(data);
            } catch (Exception e) {
                length = -1;
                Log.e(LOG_TAG, "error in read method");
                e.printStackTrace();
            }
        }
        else
        {
            Log.e(LOG_TAG,"当前Socket已经关闭或输出缓冲区不存在");
        }
        return length;
    }

    /**
     * Started by isConnected; keeps the SocketSDK and reads its fields directly, so it acts on
     * whatever state they hold when run executes.
     */
    public static class CheckSocketConnectionState extends Thread {
        public final SocketSDK sdk;

        CheckSocketConnectionState(SocketSDK sdk) {
            this.sdk = sdk;
        }

        @Override
        public void run() {
            // On any other port the thread ends at once without checking anything.
            if (this.sdk.dstPort == STATEPORT) {
                Log.e("PRINTER_SOCKET_SDK", "Socket状态监控线程启动");
                // Runs at most one pass; the thread ends after clearSocket.
                while (this.sdk.socket == null || this.sdk.socket.isClosed() || !this.sdk.socket.isConnected()) {
                    this.sdk.connectedToPos = false;
                    Log.e("PRINTER_SOCKET_SDK", "Socket不存在或已经断开连接，程序将保证Socket所占用的资源得到释放。");
                    this.sdk.clearSocket();
                    Log.e("PRINTER_SOCKET_SDK", "Socket状态监控线程关闭");
                    break;
                }
            }
        }
    }
}
