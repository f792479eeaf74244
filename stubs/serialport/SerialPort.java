// Stand-in (see README): the serial port library POSSerialAPI uses, which no registry serves.
package serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the serial port library that POSSerialAPI uses, which no registry serves. It opens
 * the device file (a tty, a pty or a plain file) for reading and writing; the baud rate and flags
 * are left to the device, since a plain file or pty has none to set.
 */
public class SerialPort
{
	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;

	/**
	 * Unlike the library, which configures the port with them, this stub leaves baudrate and flags
	 * unused.
	 */
	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException
	{
		if (!device.canRead() || !device.canWrite())
		{
			throw new SecurityException("no read/write access to " + device);
		}
		mFileInputStream = new FileInputStream(device);
		// Appends, so that opening a plain file does not wipe what the device holds.
		mFileOutputStream = new FileOutputStream(device, true);
	}

	public InputStream getInputStream()
	{
		return mFileInputStream;
	}

	public OutputStream getOutputStream()
	{
		return mFileOutputStream;
	}

	public void close()
	{
		try
		{
			mFileInputStream.close();
			mFileOutputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
