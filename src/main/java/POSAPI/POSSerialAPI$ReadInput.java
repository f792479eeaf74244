package POSAPI;

import java.io.IOException;

/**
 * One-shot thread that performs a single blocking read of up to 1024 bytes from the serial port.
 */
public class POSSerialAPI$ReadInput extends Thread
{
	private volatile boolean isread = false;
	private int len;
    private byte[] temp = new byte[1024];  // 暂存单笔读取数据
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

	POSSerialAPI$ReadInput(final POSSerialAPI api)
	{
		super();
		serialApi = api;
	}
}
