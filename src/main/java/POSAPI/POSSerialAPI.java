package POSAPI;

import android.os.SystemClock;

import serialport.SerialPort;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Serial-port transport for the POS device. Status codes and the 4096-byte write chunk size match
 * the USB transport in POSUSBAPI.
 */
public class POSSerialAPI extends POSInterfaceAPI
{
	public SerialPort mSerialport; 
	private static final String LOG_TAG = "SNBC_COM_POS";
	public static final int POS_SUCCESS        = ( 1000 );
	public static final int ERR_PROCESSING     = ( 1001 );
	public static final int POS_FAIL     = ( 1002 );

	public static final int WRITEBYTEMAX = 4096;
	public static final int READBYTEMAX = 1024;
	
	/**
	 * Set by ReadInput while its blocking read runs. ReadBuffer checks it and starts
	 * no second reader while it is true.
	 */
	volatile boolean ThreadFlg = false;
	/** A reader that timed out while still blocked; the next ReadBuffer waits on it. */
	private ReadInput pendingRead;

	/**
	* <p><b>Function:</b></p>
	* <p>Connect device</p>
	* @param file :serialport  device file
	* @param baudrate
	* @return  POS_SUCCESS(1000) : Function Success. <br>
	*          ERR_PROCESSING(1001) : Error. connect the device failed.<br> 
	*/
	// 打开串口
	@Override
	public int OpenDevice(File file,int baudrate)
	{
		
		// Exceptions from the port constructor are only printed. The caller sees the result solely
		// through the null check below.
		try 
		{
			mSerialport = new SerialPort(file,baudrate,0);
		} 
		catch (SecurityException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
		if(null == mSerialport)
		{
			return ERR_PROCESSING;
		}
		
		return POS_SUCCESS;
	}

	/**
	* <p><b>Function:</b></p>
	* <p>Write data to the device.</p>
	* @param Data :send data
	* @param offset
	* @param length
	* @param timeout
	* @return  Serial mode: the size of the data that was actually written to the device. <br>
	*         USB mode: the size of the data that was actually have written to the device. <br> 
    *         Return '0' :Sending the data failed.
	*/
	@Override
	public int WriteBuffer(byte[] Data,  int offset,  int length, int timeout)
	{
		
		byte[] buffer;
		int dw_clen = WRITEBYTEMAX;
		// Rejects bad arguments before any allocation. A zero or negative length always returns 0,
		// meaning nothing was sent.
		if ((null == Data) || (length <= 0) || (offset < 0) || (null == mSerialport))
		{
			return 0;	// 错误返回0
		}
		
		long time_flg;
		int i = 0;
		int j = 0;
		
		// Absolute deadline in milliseconds. It is checked only before each full 4096-byte chunk,
		// so a single write may still run past it.
		time_flg = System.currentTimeMillis() + timeout;
		
		buffer  = new byte [length];	// 创建发送数据长度的数组
		Arrays.fill(buffer, (byte)0x00);	// 包数据填充
		// The offset+length bound is tested after the buffer is allocated. Either way, nothing is
		// written when the range runs past Data.
		if ((offset + length) > Data.length)
		{
			return 0;
		}
		// 复制数据
		System.arraycopy(Data, offset, buffer, 0, length);
		
		
		// Large payloads go out in WRITEBYTEMAX chunks. For example, length 10000 gives cutsize 2
		// and lastsize 1808, so the writes are 4096, 4096 and 1808 bytes.
		if (length > dw_clen)	// 发送数据大于最大发送量处理
		{
			byte[] temp;
			temp = new byte[dw_clen];
			Arrays.fill(temp, (byte)0x00);
			
			int cutsize = (length/dw_clen);	// 拆分数据总数
			int lastsize = length%dw_clen;	// 拆分后剩余数量
			
			for (j=0; j<cutsize; j++)	// 按最大发送量拆分发送
			{
				// On timeout, returns the count of full chunks already written, e.g. 4096 after
				// one chunk.
				if(System.currentTimeMillis() > time_flg)
					return (j*dw_clen);
				
				System.arraycopy(buffer, j*dw_clen, temp,0, dw_clen);
				
				try 
				{
					mSerialport.getOutputStream().write(temp);
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					return j*dw_clen;
				}
			}
			
			if (lastsize != 0)
			{
				byte[] end;
				end = new byte[lastsize];
				
				for(i=0; i<lastsize; i++)
				{
					// After the loop, j equals cutsize, so j*dw_clen is the start of the tail.
					end[i] = buffer[(j*dw_clen+i)];
				}
						
				try 
				{
					mSerialport.getOutputStream().write(end);
				} 
				catch (IOException e)
				{
					e.printStackTrace();
					return j*dw_clen;
				}
			}
		}
		else	// 发送数据长度 <= 4kb
		{
			try 
			{
				mSerialport.getOutputStream().write(buffer);
			} 
			catch (IOException e)
			{
				e.printStackTrace();
				return 0;
			}
		}
		
		return length;
	}

	@Override
	public int ReadBuffer(byte[] Data,  int offset,  int length, int timeout)
	{
		// Stays 0 when another reader thread is already running, because the read branch below is
		// then skipped.
		int ret = 0;
		long time_flg;			//接收开始时间与超时所需要的时间的计算（inputstream.read()与超时处理）
		// A new reader thread is built unless an earlier one timed out and is still pending. A
		// Thread can be started only once.
		ReadInput readTemp = (null != pendingRead) ? pendingRead : new ReadInput(this);
		
		if (null == mSerialport) 
		{
			return 0;
		}
		if( length < 1)
		{
			return 0;
		}

		byte[] temp = new byte[READBYTEMAX];  // 暂存单笔读取数据
		
		if(!ThreadFlg || readTemp == pendingRead)
		{
			if(readTemp != pendingRead)
			{
				readTemp.start();
			}
			pendingRead = null;
			time_flg = System.currentTimeMillis() + timeout;
			
			// Polls every 500 ms, so the effective wait rounds up to a multiple of 500 ms. A
			// timeout of 0 still waits one 500 ms sleep.
			while (!readTemp.isread())
			{
				SystemClock.sleep(500);
				
				if(time_flg < System.currentTimeMillis())	// 读取串口数据超时判断
				{
					break;
				}
			}
			
			if(!readTemp.isread())	// 读取串口数组，是否已经有记录
			{
				// The reader stays blocked on the port; the next call takes what it reads.
				pendingRead = readTemp;
				return 0;
			}
			else
			{
				ret = Math.min(readTemp.getlen(), length);	// 转储读取数组的当前长度
				temp = readTemp.gettemp();	// 读取读取的数值
			}
		}
		// read() returns -1 at end of stream, which is reported as 0 here. At most length bytes go
		// to Data from offset on; the rest of what the port gave is dropped.
		if(ret > 0)
		{
			for (int i = offset; i < (offset + ret); i++)
			{
				Data[i] = temp[i - offset];
			}
			return ret;
		}
		else
		{
			return 0;
		}
	}
	
	@Override
	public int CloseDevice()
	{
		// Nulling the field makes later reads and writes return 0 instead of using a closed port.
		if(null != mSerialport)
		{
			mSerialport.close();
			mSerialport = null;
		}
		
		return POS_SUCCESS;
	}

	/**
	 * One-shot thread that performs a single blocking read of up to 1024 bytes from the serial port.
	 */
	public static class ReadInput extends Thread
	{
		private volatile boolean isread = false;
		private int len;
	    private byte[] temp = new byte[READBYTEMAX];  // 暂存单笔读取数据
		@Override
		public void run()
		{
			super.run();
			serialApi.ThreadFlg = true;
			try 
			{
				// Blocks until the port yields data. If an IOException occurs, len stays 0.
				len = serialApi.mSerialport.getInputStream().read(temp);
			} 
			catch (IOException e)
			{
				isread = false;
				e.printStackTrace();
			}
			// Set even after an IOException. Callers then read len, which is 0 in that case.
			isread = true;
			serialApi.ThreadFlg = false;
		}

		public boolean isread()
		{
			return isread;
		}
		public int getlen()
		{
			return len;
		}
		public byte[] gettemp()
		{
			return temp;
		}

		public final POSSerialAPI serialApi;

		ReadInput(final POSSerialAPI api)
		{
			super();
			serialApi = api;
		}
	}
};
