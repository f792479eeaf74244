/*
 * Drives network printers over two channels. UDP datagrams to port 3000 at broadcastAddress find
 * printers (NetSearchPort merges two probes run through searchPort, parsing each
 * semicolon-terminated reply into a SearchPortInfo) and carry configuration commands keyed by a
 * printer's 6-byte MAC. A TCP socket opened by OpenDevice carries print data: WriteBuffer sends it
 * in chunks of at most WRITEBYTEMAX and reopens the socket from the stored dstName and dstPort
 * when getConnectedToPos reports it down. ReadBuffer does one read and then closes the socket, so
 * the next write reconnects. OpenDevice must run first so that dstName and dstPort hold a target.
 */
package POSAPI;

import JALDAZA.LogManager;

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

/**
 * Keeps one TCP connection in mSocket and its two streams; only NetSearchPort and searchPort are
 * synchronized, and the connection fields are read and replaced without locking.
 */
public class POSNetAPI extends POSInterfaceAPI {
    private static final String LOG_TAG = "SNBC_WIFI_POS_SDK_API";

    /**
     * OpenDevice, CloseDevice and the Set methods return one of these codes, while WriteBuffer and
     * ReadBuffer return byte counts instead.
     */
    public static final int POS_SUCCESS = 1000;
    public static final int ERR_PROCESSING = 1001;
    public static final int POS_FAIL = 1002;
    public static final int PRINTER_FAIL = 1003;
    public static final int WRITETIMEOUT = 10000;// Write Timeout
    /**
     * WriteBuffer splits any payload longer than this into writes of exactly this size plus one
     * shorter remainder write.
     */
    public static final int WRITEBYTEMAX = 4096;// Each Send Max Length ≤ 4KB
    /**
     * Size of the buffer ReadInput allocates for its single read.
     */
    public static final int READBYTEMAX = 1024;// Each read Max Length = 1K

    public SocketSDK mSocketSDK;
    /**
     * Holds the last result of getConnectedToPos and is refreshed only when that method runs.
     */
    private boolean connectedToPos;
    /**
     * Read timeout in milliseconds, 3000 by default, applied by OpenDevice to each new socket; it
     * bounds blocking reads in ReadBuffer and ReadInput, and a change affects only sockets opened
     * afterwards.
     */
    public int mTimeOut;// socket Timeout
    /**
     * Set by OpenDevice even when the connection fails, and reused by WriteBuffer to reconnect.
     */
    public String dstName; // IP Address
    public int dstPort; // Port
    /**
     * Where discovery and network-setting packets go (UDP port 3000): the broadcast address by
     * default, or one printer's address.
     */
    public String broadcastAddress = "255.255.255.255";
    public Socket mSocket;
    public OutputStream mOutputStream;
    public InputStream mInputStream;
    /**
     * Set true by a ReadInput thread while its read is in progress and false when it ends;
     * volatile so other threads see the change.
     */
    volatile boolean ThreadFlg;
    private static final String LEVEL_DEBUG = "D";//log level
    private static final String LEVEL_ERROR = "E";//log level

    public POSNetAPI() {
        mSocket = null;
        mTimeOut = 3000;
        mOutputStream = null;
        mInputStream = null;
        ThreadFlg = false;
    }

    /**
     * IP address verification
     *
     * @param IPString
     * @return boolean
     */
    public static boolean ipCheck(String IPString) {
        // Null or empty input returns false before the regular expression runs.
        if (IPString != null && !IPString.isEmpty()) {
            // Define regular expression
            String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
                    + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                    + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                    + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
            return IPString.matches(regex);
        } else
            return false;
    }

    //MAC address is converted to byte
    public static byte[] hexStringToBytes(String hexString) {
        // Returns null for null or empty input, or for a character that is not hex. An odd-length
        // string drops its last character, for example "ABC" gives one byte, 0xAB.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Upper-casing lets a to f be found in the upper-case digit table of charToByte.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            int high = charToByte(hexChars[pos]);
            int low = charToByte(hexChars[pos + 1]);
            if (high < 0 || low < 0) {
                return null;
            }
            // Packs two nibbles into one byte: "1A" gives high 1 and low 10, so 0x1A.
            d[i] = (byte) (high << 4 | low);
        }
        return d;
    }

    /**
     * Returns the digit value 0 to 15, or -1 for any character outside 0-9 and A-F, which
     * hexStringToBytes turns into a null result.
     */
    private static int charToByte(char c) {
        return "0123456789ABCDEF".indexOf(c);
    }

    /**
     * search printer port
     *
     * @param PrtInfo
     * @param MAX
     * @return
     */
    @Override
    public synchronized int NetSearchPort(SearchPortInfo[] PrtInfo, int MAX) {
        // Runs two probes one after the other, "BG" into the caller's PrtInfo and "B[]G" into a
        // scratch array, each waiting at least 3 s past its last reply, then appends each
        // second-probe entry whose MAC is not already listed. PrtInfo must hold at least MAX
        // non-null entries, since searchPort writes into existing slots. Example: the first probe
        // finds MACs A and B, the second finds B and C; C goes into slot 2 and 3 is returned.
        int BG_number = 0;
        int BG_number1 = 0;
        // Scratch slots for the second probe; only those whose MAC is new end up in PrtInfo, and
        // they go in as references, not copies.
        SearchPortInfo[] lpPrtInfo = new SearchPortInfo[MAX];
        for (int i = 0; i < MAX; i++) {
            lpPrtInfo[i] = new SearchPortInfo();
        }
        BG_number = searchPort(PrtInfo, MAX, 1);
        BG_number1 = searchPort(lpPrtInfo, MAX, 2);
        // A list already filled by the first probe returns at once, skipping the merge and the
        // log.
        if (BG_number >= MAX) {
            return BG_number;
        }
        for (int i = 0; i < BG_number1; i++) {
            boolean BG_number_OK = false;
            for (int j = 0; j < BG_number; j++) {
                if (PrtInfo[j].GetMACAddress().equals(lpPrtInfo[i].GetMACAddress())) {
                    BG_number_OK = true;
                    break;
                }

            }
            if (!BG_number_OK) {
                PrtInfo[BG_number] = lpPrtInfo[i];
                BG_number++;
                // Stops when the caller's array is full; the remaining second-probe entries are
                // dropped and nothing is logged.
                if (BG_number >= MAX)
                    return BG_number;
            }
        }
        int u;
        LogManager.writeLog(LEVEL_DEBUG, " " + BG_number + " printers were found");
        for (u = 0; u < BG_number; u++) {
            if (PrtInfo[u].GetAllinfo() != null)
                LogManager.writeLog(LEVEL_DEBUG, " " + (u + 1) + ":The printer's information is:" + PrtInfo[u].GetAllinfo());
        }
        return BG_number;
    }

    /**
     * Sends one probe datagram and collects replies into PrtInfo from slot 0 on, returning how
     * many slots were filled; a slot past that count may still hold data written during this run.
     * Mode 1 sends "BG", mode 2 sends "B[]G", and any other mode returns 0 without sending.
     */
    public synchronized int searchPort(SearchPortInfo[] PrtInfo, int MAX, int mode) { // mode 1 BG,2 B[]G
        int BG_number = 0;
        DatagramSocket socket = null;
        String info = null;
        boolean result = false;
        DatagramPacket packet = null;
        byte[] data = null;
        String str = null;
        try {
            // The same socket sends the probe and receives the replies, so it stays open until
            // collection ends and is closed on every return path.
            socket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
            LogManager.writeLog(LEVEL_DEBUG, " Search printer failed.Failed to create agramSocket,nReturn=0");
            return BG_number;
        }

        if (mode == 1) // mode 1 BG,2 B[]G
            str = new String("BG");
        else if (mode == 2)
            str = new String("B[]G");
        else {
            socket.close();
            return BG_number;
        }
        data = str.getBytes();
        int dstPort = 3000;   // set port
        InetAddress address = null;
        try {
            address = InetAddress.getByName(broadcastAddress);  // set ip broadcast
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        packet = new DatagramPacket(data, data.length, address, dstPort);
        try {
            socket.send(packet);           //send data broadcast
        } catch (IOException e2) {
            e2.printStackTrace();
            LogManager.writeLog(LEVEL_DEBUG, " Search printer failed.Failed to send data over a socket,nReturn=0");
            socket.close();
            return BG_number;
        }
        // Replies longer than 1024 bytes are cut to this buffer; the buffer is reused for every
        // reply, so each one is turned into a String before the next receive.
        byte[] buf = new byte[1024];
        DatagramPacket rpack = new DatagramPacket(buf, buf.length);
        try {
            // Each receive waits up to 3 s, and the loop ends at the first wait that times out, so
            // a search lasts 3 s past the last reply.
            socket.setSoTimeout(3000);  //set TimeOut 3 seconds
        } catch (SocketException e2) {
            e2.printStackTrace();
            LogManager.writeLog(LEVEL_DEBUG, " Search printer failed.Read timed out,nReturn=0");
            socket.close();
            return BG_number;
        }


        for (; ; ) {
            result = false;
            try {
                // A SocketTimeoutException is an IOException, so a timeout lands in this catch and
                // is the normal way the loop ends.
                socket.receive(rpack);
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            if (rpack.getLength() == 0) {
                break;
            }
            // Decoded with the platform default charset; the length is the size received, not the
            // buffer size.
            info = new String(buf, 0, rpack.getLength());
            char[] ch = info.toCharArray();
            if (info.length() < 1) {
                LogManager.writeLog(LEVEL_DEBUG, " Not search Printer devices");
                break;
            }
            // Stores the whole reply first; fields missing from it keep whatever this slot held
            // before.
            PrtInfo[BG_number].SetAllinfo(info);
            String str1 = "IP:";
            int l = -1;
            l = info.indexOf(str1);
            for (int i = l; l >= 0 && i < ch.length; i++) {
                if (ch[i] == 59) {
                    PrtInfo[BG_number].SetIPAddress(info.substring(l + 3, i));
                    break;
                }
            }
            str1 = "DEVICENAME:";
            l = -1;
            l = info.indexOf(str1);
            for (int i = l; l >= 0 && i < ch.length; i++) {
                if (ch[i] == 59) {
                    // The added offsets equal the key lengths: 11 for "DEVICENAME:" and
                    // "SUBNETWORK:", 4 for "MAC:" and "DNS:", 8 for "GATEWAY:" and "RAWTIME:".
                    PrtInfo[BG_number].SetPrtName(info.substring(l + 11, i));
                    break;
                }

            }
            str1 = "MAC:";
            l = -1;
            l = info.indexOf(str1);
            for (int i = l; l >= 0 && i < ch.length; i++) {
                if (ch[i] == 59) {
                    PrtInfo[BG_number].SetMACAddress(info.substring(l + 4, i));
                    break;
                }

            }
            str1 = "SUBNETWORK:";
            l = -1;
            l = info.indexOf(str1);
            for (int i = l; l >= 0 && i < ch.length; i++) {
                if (ch[i] == 59) {
                    PrtInfo[BG_number].SetSUBNETWORKAddress(info.substring(l + 11, i));
                    break;
                }

            }
            str1 = "GATEWAY:";
            l = -1;
            l = info.indexOf(str1);
            for (int i = l; l >= 0 && i < ch.length; i++) {
                if (ch[i] == 59) {
                    PrtInfo[BG_number].SetGATEWAYAddress(info.substring(l + 8, i));
                    break;
                }
            }
            // Only replies that mention DNS get a DNS field; otherwise the slot keeps its previous
            // value.
            if (info.contains("DNS")) {
                str1 = "DNS:";
                l = -1;
                l = info.indexOf(str1);
                for (int i = l; l >= 0 && i < ch.length; i++) {
                    if (ch[i] == 59) {
                        PrtInfo[BG_number].SetDNSAddress(info.substring(l + 4, i));
                        break;
                    }

                }
            }
            if (info.contains("RAWTIME")) {
                str1 = "RAWTIME:";
                l = -1;
                l = info.indexOf(str1);
                for (int i = l; l >= 0 && i < ch.length; i++) {
                    if (ch[i] == 59) {
                        try {
                            // The number is trimmed, parsed and divided by 50 with integer
                            // division, so "RAWTIME:520;" is stored as "10"; a non-numeric value
                            // leaves the field unset.
                            int rawtime = Integer.parseInt(info.substring(l + 8, i).trim());
                            rawtime = rawtime / 50;
                            PrtInfo[BG_number].SetRAWTime(String.valueOf(rawtime));
                        } catch (NumberFormatException e) {
                            LogManager.writeLog(LEVEL_DEBUG, " Invalid RAWTIME value in printer reply");
                        }
                        break;
                    }
                }
            }
            BG_number++;
            // A slot that turns out to be a duplicate is taken back out of the count, and the
            // loop stops.
            if (BG_number >= MAX)
                break;
            else {
                // Compares the newest slot's MAC with each earlier one; this check is skipped when
                // the slot just filled reached MAX.
                for (int n = 0; n < BG_number - 1; n++) {
                    if (PrtInfo[n].GetMACAddress().equals(PrtInfo[BG_number - 1].GetMACAddress())) {
                        result = true;
                        break;
                    }
                }
            }
            if (result) {
                BG_number--;
                break;
            }
        }

        socket.close();
        return BG_number;
    }

    /**
     * connect printer
     *
     * @param dstName printer ip address
     * @param dstPort printer ip port.
     * @return
     */
    @Override
    public int OpenDevice(String dstName, int dstPort) {
        int result = POS_SUCCESS;
        try {
            // Stores the target before connecting so WriteBuffer can retry the same printer later,
            // even after a failed attempt.
            this.dstName = dstName;
            this.dstPort = dstPort;
            // The Socket constructor resolves the name and connects before returning; any failure,
            // including an unknown host, is caught below and gives ERR_PROCESSING.
            mSocket = new Socket(dstName, dstPort);
            // mTimeOut bounds each later blocking read, not the connect itself.
            mSocket.setSoTimeout(mTimeOut);
            mOutputStream = mSocket.getOutputStream();
            mInputStream = mSocket.getInputStream();
            LogManager.writeLog(LEVEL_DEBUG, " The printer with ip " + dstName + " was successfully connected");
        } catch (Exception e) {
            LogManager.writeLog(LEVEL_DEBUG, " Failed to connect the printer with ip " + dstName + ".Socket failed to create");
            Log.i("Error", new String("net connect Io Error!"));
            result = ERR_PROCESSING;
        }
        return result;
    }

    /**
     * disconnect printer
     */
    @Override
    public int CloseDevice() {
        // Closing a socket's stream also closes the socket, per the standard library. If the
        // device was never opened, the null stream throws NullPointerException, reported as
        // ERR_PROCESSING. The fields are not cleared, so getConnectedToPos afterwards sees a
        // closed socket and reports false.
        int result = POS_SUCCESS;
        try {
            this.mOutputStream.close();
            this.mInputStream.close();
            this.mSocket.close();
        } catch (IOException | NullPointerException e) {
            result = ERR_PROCESSING;
            Log.i("Error", new String("wifi disconnect Io Error!"));
            e.printStackTrace();
        }
        return result;
    }


    /**
     * send data to printer
     *
     * @param lpBuff       data buff
     * @param dwOffset     buff offset
     * @param dwNumofBytes length need to output
     * @param dwMiliseconds time out
     * @return Length of actual data to send
     */
    @Override
    public int WriteBuffer(byte[] lpBuff, int dwOffset, int dwNumofBytes, int dwMiliseconds) {
        // Invalid arguments return 0 before any connection check.
        if (lpBuff == null || dwNumofBytes <= 0 || dwOffset < 0) {
            return 0;
        } else {
            // A socket that is null, closed, shut down or not connected is replaced by a new
            // connection to the stored dstName and dstPort; if that fails, nothing is sent and 0
            // is returned. This is how writes resume after ReadBuffer has closed the socket.
            boolean isConnectedPos = getConnectedToPos();
            if (isConnectedPos == false) {
                Log.e(LOG_TAG, "无法判断连接状态，重新通讯");
                CloseDevice();
                if (this.OpenDevice(dstName, dstPort) != POS_SUCCESS) {
                    return 0;
                }
            }
            byte[] sendBuff = null;
            int writedLength = 0;
            // Set Timeout
            long startTime = System.currentTimeMillis() + dwMiliseconds;
            sendBuff = new byte[dwNumofBytes];
            Arrays.fill(sendBuff, (byte) 0);
            // A range past the end of lpBuff sends nothing and returns 0.
            if ((dwOffset + dwNumofBytes) > lpBuff.length) {
                return writedLength;
            } else {
                // Copies the requested range so the chunk loop can index from 0.
                System.arraycopy(lpBuff, dwOffset, sendBuff, 0, dwNumofBytes);
                if (sendBuff.length > WRITEBYTEMAX) {
                    //Cyclically send data less than the specified length(WRITEBYTEMAX) at one time
                    byte[] sendArray = new byte[WRITEBYTEMAX];
                    Arrays.fill(sendArray, (byte) 0);
                    // Example: 10000 bytes give number 2 full chunks of 4096 and letfNum 1808. The
                    // deadline is checked only before each full chunk, so neither the remainder
                    // write nor the single write for payloads up to 4096 bytes is cut off by it.
                    int number = sendBuff.length / WRITEBYTEMAX;
                    int letfNum = sendBuff.length % WRITEBYTEMAX;
                    for (int i = 0; i < number; i++) {
                        //TimeOut then return writedLength
                        if (System.currentTimeMillis() > startTime) {
                            // Returns only the bytes already sent, as an IOException does.
                            return writedLength;
                        }
                        System.arraycopy(sendBuff, i * WRITEBYTEMAX + 0, sendArray, 0, WRITEBYTEMAX);
                        try {
                            mOutputStream.write(sendArray);
                            mOutputStream.flush();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            // Returns the bytes of full chunks already written, for example 4096
                            // if the second chunk fails.
                            return writedLength;
                        }
                        writedLength = writedLength + WRITEBYTEMAX;
                    }
                    if (letfNum != 0) {
                        sendArray = new byte[letfNum];
                        for (int i = 0; i < letfNum; i++) {
                            sendArray[i] = sendBuff[number * WRITEBYTEMAX + i];
                        }
                        try {
                            mOutputStream.write(sendArray);
                            mOutputStream.flush();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            return writedLength;
                        }
                        writedLength = writedLength + letfNum;
                    }
                } else {
                    try {
                        mOutputStream.write(sendBuff);
                        mOutputStream.flush();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        // A single write is all or nothing: 0 on failure.
                        return 0;
                    }
                }
                // Reached only when every write succeeded, so the result equals the requested
                // length.
                writedLength = dwNumofBytes;
                return writedLength;
            }
        }
    }

    public boolean getConnectedToPos() {
        // Returns true only for a socket that exists, is open, has connected and has neither
        // direction shut down. These are flags of the local socket object; they do not probe the
        // printer.
        if (mSocket == null) {
            connectedToPos = false;
        } else {
            if (mSocket.isClosed()) {
                connectedToPos = false;
            } else {
                if (mSocket.isConnected()) {// true: already connected to the server
                    if (!mSocket.isInputShutdown()) {
                        if (!mSocket.isOutputShutdown()) {
                            connectedToPos = true;
                        } else {
                            connectedToPos = false;
                        }
                    } else {
                        connectedToPos = false;
                    }
                } else {
                    connectedToPos = false;
                }

            }
        }
        return connectedToPos;
    }

    /**
     * read printer data
     *
     * @param lpretBuff Return parameter, readbuff
     * @param dwOffset  readbuff offset
     * @param lSize     most bytes to read
     * @param delayms   time out (not used)
     * @return Length of actual Data read
     */
    @Override
    public int ReadBuffer(byte[] lpretBuff, int dwOffset, int lSize, int delayms) {
        // mInputStream is only set by OpenDevice, so null means no connection was ever made, and 0
        // is returned without touching the socket.
        if (mInputStream == null) {
            return 0;
        }
        int number = -1;
        try {
            // Performs a single read of up to lSize bytes from dwOffset on. delayms is ignored,
            // and the read blocks for up to mTimeOut.
            number = mInputStream.read(lpretBuff, dwOffset, lSize);
        } catch (Exception e) {
            // A timeout or a read on a closed stream lands here, and the socket is left as it is.
            e.printStackTrace();
            return 0;
        }
        // close the connection after reading
        try {
            // Every read that does not throw shuts down and closes the connection, even one that
            // got end of stream, so getConnectedToPos then reports false and the next WriteBuffer
            // reconnects.
            this.mSocket.shutdownInput();
            this.mSocket.shutdownOutput();
            this.mSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // End of stream, -1, is reported as 0, the same as no data.
        if (number <= 0) {
            number = 0;
        }
        return number;
    }

    /**
     * set ipaddress
     *
     * @param cMAC  mac address
     * @param cADDR ip addres
     * @return POS_SUCCESS = 1000;
     * ERR_PROCESSING = 1001;
     * POS_FAIL = 1002;
     * PRINTER_FAIL = 1003;
     */
    @Override
    public int SetIpAddress(String cMAC, String cADDR) {
        // Define response code
        String BagNum = null;
        // Define character stuffing
        String IPStruct = null;
        // Define MAC
        byte[] Mac = null;
        // Convert the MAC address to a byte array
        cMAC = cMAC.replaceAll(" ", "").replace(":", "");
        // This line has no effect, because the line above already removed colons.
        cMAC = cMAC.replace(":", "");
        // Spaces and colons are stripped first, so "00:11:22:AA:BB:CC" and "001122aabbcc" both
        // give the bytes 00 11 22 AA BB CC; a null cMAC throws NullPointerException at the strip,
        // and a MAC that does not give exactly six bytes returns POS_FAIL.
        Mac = hexStringToBytes(cMAC);
        //IP avaible check
        if (ipCheck(cADDR) == false)
            return POS_FAIL;
        //MAC avaible check
        if (Mac == null || Mac.length != 6)
            return POS_FAIL;
        // Create the UDP socket
        DatagramSocket sendMySocket = null;
        try {
            sendMySocket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
            LogManager.writeLog(LEVEL_DEBUG, " Failed to change ip.Failed to create DatagramSocket");
            return ERR_PROCESSING;
        }
        // Two fixed trailing bytes, 0x44 and 0x00, end every address command.
        BagNum = new String(new byte[]{0x44, 00});
        // Assemble the command
        cMAC = "******";
        IPStruct = "B[" + cMAC + "]YJKE02I" + cADDR + BagNum;
        byte[] PackMsg = IPStruct.getBytes();
        byte[] MacLen = Mac;
        // Overwrites the placeholders with the raw MAC bytes; the offsets match because every
        // character before them is ASCII and encodes to one byte.
        System.arraycopy(MacLen, 0, PackMsg, 2, 6);
        // Broadcast address
        InetAddress BroadcastHost = null;
        try {
            // Goes to broadcastAddress unless that has been set to one printer; the embedded MAC
            // is the only part of the packet that names a printer.
            BroadcastHost = InetAddress.getByName(broadcastAddress);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // Close the socket
            sendMySocket.close();
            return ERR_PROCESSING;
        }
        int dstPort = 3000;
        DatagramPacket datagramPacket = new DatagramPacket(PackMsg, PackMsg.length, BroadcastHost, dstPort);
        try {
            // POS_SUCCESS means only that the datagram was sent; no reply is read, so it does not
            // show the printer applied the change.
            sendMySocket.send(datagramPacket);
        } catch (IOException e) {
            e.printStackTrace();
            // Close the socket
            sendMySocket.close();
            LogManager.writeLog(LEVEL_DEBUG, " Failed to change ip.Failed to send DatagramSocket");
            return ERR_PROCESSING;
        }
        LogManager.writeLog(LEVEL_DEBUG, " Ip has changed.The new IP is " + cADDR);
        // Close the socket
        sendMySocket.close();
        return POS_SUCCESS;
    }

    /**
     * set submask
     *
     * @param cMAC    mac address
     * @param cSubNet sub net
     * @return POS_SUCCESS = 1000;
     * ERR_PROCESSING = 1001;
     * POS_FAIL = 1002;
     * PRINTER_FAIL = 1003;
     */
    @Override
    public int SetSubMask(String cMAC, String cSubNet) {
        // Define response
        String BagNum = null;
        // Define character stuffing
        String IPStruct = null;
        // Define MAC address
        byte[] Mac = null;
        // The MAC address is converted to a byte array
        cMAC = cMAC.replaceAll(" ", "").replace(":", "");
        Mac = hexStringToBytes(cMAC);
        //IP avaible check
        if (ipCheck(cSubNet) == false)
            return POS_FAIL;
        //MAC avaible check
        if (Mac == null || Mac.length != 6)
            return POS_FAIL;
        // Create UDP socket
        DatagramSocket sendMySocket = null;
        try {
            sendMySocket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
            LogManager.writeLog(LEVEL_DEBUG, " Failed to change submask.Failed to create DatagramSocket");
            return ERR_PROCESSING;
        }
        BagNum = new String(new byte[]{0x44, 00});
        // Assemble the command
        cMAC = "******";
        IPStruct = "B[" + cMAC + "]YJKE02S" + cSubNet + BagNum;
        byte[] PackMsg = IPStruct.getBytes();
        byte[] MacLen = Mac;
        System.arraycopy(MacLen, 0, PackMsg, 2, 6);
        // Broadcast address
        InetAddress BroadcastHost = null;
        try {
            BroadcastHost = InetAddress.getByName(broadcastAddress);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // Close the socket
            sendMySocket.close();
            return ERR_PROCESSING;
        }
        int dstPort = 3000;
        DatagramPacket datagramPacket = new DatagramPacket(PackMsg, PackMsg.length, BroadcastHost, dstPort);
        try {
            sendMySocket.send(datagramPacket);
        } catch (IOException e) {
            e.printStackTrace();
            // Close the socket
            sendMySocket.close();
            LogManager.writeLog(LEVEL_DEBUG, " Failed to change submask.Failed to send DatagramSocket");
            return ERR_PROCESSING;
        }
        LogManager.writeLog(LEVEL_DEBUG, " Submask has changed.The new submask is " + cSubNet);
        // Close the socket
        sendMySocket.close();
        return POS_SUCCESS;
    }

    /**
     * set gateway
     *
     * @param cMAC    mac address
     * @param cSubNet gateway
     * @return POS_SUCCESS = 1000;
     * ERR_PROCESSING = 1001;
     * POS_FAIL = 1002;
     * PRINTER_FAIL = 1003;
     */
    @Override
    public int SetGateWay(String cMAC, String cSubNet) {
        // Define response code
        String BagNum = null;
        // Define character stuffing
        String IPStruct = null;
        // Define MAC address
        byte[] Mac = null;
        // The MAC address is converted to a byte array
        cMAC = cMAC.replaceAll(" ", "").replace(":", "");
        // Same as SetIpAddress with the letter "W"; cSubNet carries the gateway address.
        Mac = hexStringToBytes(cMAC);
        //IP avaible check
        if (ipCheck(cSubNet) == false)
            return POS_FAIL;
        //MAC avaible check
        if (Mac == null || Mac.length != 6)
            return POS_FAIL;
        // Create UDP socket
        DatagramSocket sendMySocket = null;
        try {
            sendMySocket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
            LogManager.writeLog(LEVEL_DEBUG, " Failed to change gateway.Failed to create DatagramSocket");
            return ERR_PROCESSING;
        }
        BagNum = new String(new byte[]{0x44, 00});
        // Assemble the command
        cMAC = "******";
        IPStruct = "B[" + cMAC + "]YJKE02W" + cSubNet + BagNum;
        byte[] PackMsg = IPStruct.getBytes();
        byte[] MacLen = Mac;
        System.arraycopy(MacLen, 0, PackMsg, 2, 6);
        // Broadcast address
        InetAddress BroadcastHost = null;
        try {
            BroadcastHost = InetAddress.getByName(broadcastAddress);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // Close the socket
            sendMySocket.close();
            return ERR_PROCESSING;
        }
        int dstPort = 3000;
        DatagramPacket datagramPacket = new DatagramPacket(PackMsg, PackMsg.length, BroadcastHost, dstPort);
        try {
            sendMySocket.send(datagramPacket);
        } catch (IOException e) {
            e.printStackTrace();
            // Close the socket
            sendMySocket.close();
            LogManager.writeLog(LEVEL_DEBUG, " Failed to change gateway.Failed to send DatagramSocket");
            return ERR_PROCESSING;
        }
        LogManager.writeLog(LEVEL_DEBUG, " Gateway has changed.The new gateway is " + cSubNet);
        // Close the socket
        sendMySocket.close();
        return POS_SUCCESS;
    }

    /**
     * set dns
     *
     * @param cMAC    mac address
     * @param cSubNet dns
     * @return POS_SUCCESS = 1000;
     * ERR_PROCESSING = 1001;
     * POS_FAIL = 1002;
     * PRINTER_FAIL = 1003;
     */
    @Override
    public int SetDnsAddress(String cMAC, String cSubNet) {
        // Define response
        String BagNum = null;
        // Define character stuffing
        String IPStruct = null;
        // Define MAC address
        byte[] Mac = null;
        // The MAC address is converted to a byte array
        cMAC = cMAC.replaceAll(" ", "").replace(":", "");
        // Same as SetIpAddress with the letter "N"; cSubNet carries the DNS server address.
        Mac = hexStringToBytes(cMAC);
        //IP avaible check
        if (ipCheck(cSubNet) == false)
            return POS_FAIL;
        //MAC avaible check
        if (Mac == null || Mac.length != 6)
            return POS_FAIL;
        //Create UDP socket
        DatagramSocket sendMySocket = null;
        try {
            sendMySocket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
            LogManager.writeLog(LEVEL_DEBUG, " Failed to change dns.Failed to create DatagramSocket");
            return ERR_PROCESSING;
        }
        BagNum = new String(new byte[]{0x44, 00});
        // Assemble the command
        cMAC = "******";
        IPStruct = "B[" + cMAC + "]YJKE02N" + cSubNet + BagNum;
        byte[] PackMsg = IPStruct.getBytes();
        byte[] MacLen = Mac;
        System.arraycopy(MacLen, 0, PackMsg, 2, 6);
        // Broadcast address
        InetAddress BroadcastHost = null;
        try {
            BroadcastHost = InetAddress.getByName(broadcastAddress);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // Close the socket
            sendMySocket.close();
            return ERR_PROCESSING;
        }
        int dstPort = 3000;
        DatagramPacket datagramPacket = new DatagramPacket(PackMsg, PackMsg.length, BroadcastHost, dstPort);
        try {
            sendMySocket.send(datagramPacket);
        } catch (IOException e) {
            e.printStackTrace();
            // Close the socket
            sendMySocket.close();
            LogManager.writeLog(LEVEL_DEBUG, " Failed to change dns.Failed to send DatagramSocket");
            return ERR_PROCESSING;
        }
        LogManager.writeLog(LEVEL_DEBUG, " Dns has changed.The new dns is " + cSubNet);
        // Close the socket
        sendMySocket.close();
        return POS_SUCCESS;
    }

    /**
     * set rawtime
     *
     * @param cMAC    mac address
     * @param rawTime rawtime
     * @return POS_SUCCESS = 1000;
     * ERR_PROCESSING = 1001;
     * POS_FAIL = 1002;
     * PRINTER_FAIL = 1003;
     */
    @Override
    public int SetRawTime(String cMAC, int rawTime) {
        String values = null;
        // Define packets
        int PackMsg_Len = 20;
        // A fixed 20-byte packet, zero-filled so its last two bytes stay 0.
        byte[] PackMsg = new byte[PackMsg_Len];
        Arrays.fill(PackMsg, (byte) 0);
        // Define character stuffing
        String IPStruct = null;
        // Define MAC
        byte[] Mac = null;
        // The MAC address is converted to a byte array
        cMAC = cMAC.replaceAll(" ", "").replace(":", "");
        // Only the MAC is validated; rawTime has no range check.
        Mac = hexStringToBytes(cMAC);
        //MAC avaible check
        if (Mac == null || Mac.length != 6)
            return POS_FAIL;

        // Create UDP socket
        DatagramSocket sendMySocket = null;
        try {
            sendMySocket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
            LogManager.writeLog(LEVEL_DEBUG, " Failed to change Rawtime.Failed to create DatagramSocket");
            return ERR_PROCESSING;
        }
        values = new String(new byte[]{0x44, 00});

        cMAC = "******";
        // With no argument text or trailing bytes, this header is exactly 16 bytes: "B[", six
        // placeholders and "]YJKE02a".
        IPStruct = "B[" + cMAC + "]YJKE02a";
        byte[] pIP = IPStruct.getBytes();
        byte[] MacLen = Mac;
        System.arraycopy(MacLen, 0, pIP, 2, 6);

        System.arraycopy(pIP, 0, PackMsg, 0, 16);

        byte[] getByte = new byte[2];
        // rawTime goes in low byte first: 500 gives 244 (0xF4) then 1, so the bytes are F4 01.
        // Values above 65535 lose their upper bits in the byte cast. Discovery reports this field
        // divided by 50, while here it is sent as given.
        getByte[0] = (byte) (rawTime % 256);
        getByte[1] = (byte) (rawTime / 256);
        System.arraycopy(getByte, 0, PackMsg, 16, 2);

        // Broadcast Address
        InetAddress BroadcastHost = null;
        try {
            BroadcastHost = InetAddress.getByName(broadcastAddress);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // Close the socket
            sendMySocket.close();
            return ERR_PROCESSING;
        }
        int dstPort = 3000;
        // Sends all 20 bytes, including the two zero bytes after the value.
        DatagramPacket datagramPacket = new DatagramPacket(PackMsg, PackMsg_Len, BroadcastHost, dstPort);
        try {
            sendMySocket.send(datagramPacket);
        } catch (IOException e) {
            e.printStackTrace();
            // Close the socket
            sendMySocket.close();
            LogManager.writeLog(LEVEL_DEBUG, " Failed to change rawtime.Failed to send datagramPacket");
            return ERR_PROCESSING;
        }
        LogManager.writeLog(LEVEL_DEBUG, " Rawtime has changed.The new rawtime is " + rawTime);
        // Close the socket
        sendMySocket.close();
        return POS_SUCCESS;
    }
}
