/*
 * Drives a USB device from an Android app: it finds the device by vendor and product ID, gets
 * permission to use it, opens a UsbDeviceConnection and moves bytes with bulk transfers on
 * interface 0. The constructor must run first, because it keeps the context, registers the
 * permission receiver and builds the intent that USBManagerOpen later broadcasts. The open methods
 * set des_dev and connection, and WriteBuffer and both ReadBuffer methods return 0 while either is
 * null. When a connection exists, CloseDevice closes it and unregisters the receivers. The two
 * receivers write into the shared device field whenever a permission broadcast arrives.
 */
package POSAPI;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.hardware.usb.IUsbManager;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.ServiceManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**客户端printerAPI（USB通讯方式）
*/
public class POSUSBAPI extends POSInterfaceAPI
{

	private static final String LOG_TAG = "SNBC_POS";
	public static final int POS_SUCCESS        = ( 1000 );
	public static final int ERR_PROCESSING     = ( 1001 );
	/**
	 * Action of the permission result that requestPermission delivers through mPermissionIntent,
	 * and of the intent this class sends to itself in USBManagerOpen; both receivers filter on it.
	 */
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	/**
	 * Rebuilt for each permission request with a fresh request code from alarmCount, so an earlier
	 * PendingIntent is not reused.
	 */
	private PendingIntent mPermissionIntent;
	public UsbManager mUsbManager;
	public UsbAccessory mAccessory;
	public ParcelFileDescriptor mFileDescriptor;
	public FileOutputStream mOutputStream;
	public FileInputStream mInputStream;
	public static final int WRITEBYTEMAX = 4096;
	/**
	 * Candidate device from the latest scan; the receivers also overwrite it when a permission
	 * broadcast arrives, so its value can change between calls.
	 */
	UsbDevice  device = null;
	/**
	 * Device the current connection belongs to; reads and writes return 0 while it is null, and a
	 * failed open resets it to null.
	 */
	private UsbDevice des_dev = null;
	private UsbDeviceConnection connection = null;
	/**
	 * True while a permission request is still owed: requestUSBPermission clears it after calling
	 * requestPermission, and OpenDevice sets it again when opening fails, so the next call asks
	 * once more.
	 */
	private boolean request_flag = true;
	/**
	 * Built once by the constructor and reused by both USBManagerOpen methods, whose putExtra
	 * calls replace its device extra each time.
	 */
	private Intent intent;
	private Context mActivity;

	/**
	 * Counter used as the PendingIntent request code; each request increments it, so every
	 * PendingIntent is distinct.
	 */
	public int alarmCount = 0;
	/**
	 * 构造函数
	 * @param context
	 */
	public POSUSBAPI(Context context)
	{
		// Used for every later service lookup, receiver registration and broadcast, so the context
		// must stay valid while this object is in use.
		mActivity = context;
		// Any exception here is swallowed, so the object is still built; fields that would have
		// been assigned after the failing step stay null.
		try
		{
			// Get USB manager
			mUsbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
			HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();

			Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

			// Stops at the first device with vendor ID 5455 or 1008; if none matches, device keeps
			// the last device listed, and it stays null only when the list is empty.
			while(deviceIterator.hasNext())
			{
				device = deviceIterator.next();

	            if(device.getVendorId()==5455 || device.getVendorId()==1008)
	            	break;
			}


			mPermissionIntent = PendingIntent.getBroadcast(context, alarmCount++, new Intent(ACTION_USB_PERMISSION),PendingIntent.FLAG_IMMUTABLE);
			intent = new Intent();
			intent.setAction(ACTION_USB_PERMISSION);
			IntentFilter filter = new IntentFilter();
			
			filter.addAction(ACTION_USB_PERMISSION);
			filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			// mUsbPermissionReceiver is created by a field initializer, which runs before this
			// body, so it already exists here; the filter covers the permission action and device
			// detach.
			registerUsbReceiver(mUsbPermissionReceiver, filter);
			// The device and a granted flag of true are stored for the broadcast that
			// USBManagerOpen sends to this app.
			intent.putExtra(UsbManager.EXTRA_DEVICE, device);
			intent.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
		}
		catch(Exception e)
		{

		}
	}
	
    //=========实现广播===========
	private int requestUSBPermission(int vendorid,int productid)
	{
		
		mUsbManager = (UsbManager)mActivity.getSystemService(Context.USB_SERVICE);
  		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();

		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

		// An empty device list clears device and fails at once.
		if (!deviceIterator.hasNext())
		{
	        device = null;
	        return (ERR_PROCESSING); 
		}
		//根据VID和PID获取指定USB设备，没有返回null
		while(deviceIterator.hasNext())
		{
			device = deviceIterator.next();
            // With the arguments 5455 and 1008 passed by OpenDevice, this matches vendor 5455 with
            // product 5455, or any device with vendor 1008; every miss resets device to null, so
            // after the loop it is the first match or null.
            if((device.getVendorId()==vendorid && device.getProductId()==5455 
            																	|| device.getVendorId()==productid))
            	break;
            else
            	device = null;
		}
		
		if(device == null)
		{
			return (ERR_PROCESSING);
		}
		
		if(des_dev != null && device != null)
		{
			// Permission was already requested for this same device, so the call succeeds without
			// asking again.
			if( ((des_dev.equals(device)) && (request_flag == false)) )
				return (POS_SUCCESS);
		}
		
		mPermissionIntent = PendingIntent.getBroadcast(mActivity, alarmCount++, new Intent(ACTION_USB_PERMISSION),PendingIntent.FLAG_IMMUTABLE);
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		// mUsbReceiver is registered again on every call that gets this far.
		registerUsbReceiver(mUsbReceiver, filter);

		// A request is sent when none has been made yet, or when the matched device differs from
		// the one asked for before; otherwise the method still returns success and relies on the
		// earlier request.
		if((request_flag == false && device != null && des_dev != null && des_dev.equals(device) == false) || (request_flag == true && device != null))
		{
			des_dev = this.device;	//设备对象
			if(device.getVendorId()==vendorid && device.getProductId()==5455 
					|| device.getVendorId()==productid)
			{
				// requestPermission only starts the request; the answer comes later as a
				// broadcast, so success here means the request was sent, not that it was granted.
				mUsbManager.requestPermission(device, mPermissionIntent);
				request_flag = false;
			}
		}
		return (POS_SUCCESS);
	}
		
	private void registerUsbReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		// From TIRAMISU on, the flag form marks the receiver as not exported, so other apps cannot
		// send broadcasts to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			mActivity.registerReceiver(receiver, filter);
		}
	}
		
	/**
	 * Returns null for a null or empty array, and otherwise two lowercase hex digits per byte with
	 * no separator; for example {0x0A, (byte)0xFF} gives "0aff".
	 */
	public static String bytesToHexString(byte[] src){   
		StringBuilder stringBuilder = new StringBuilder("");   
		if (src == null || src.length <= 0)
		{   
			return null;   
		}
			
		for (int i = 0; i < src.length; i++){   
		    // Masking turns the signed byte into 0..255, so -1 prints as ff rather than ffffffff.
		    int v = src[i] & 0xFF;   
		    String hv = Integer.toHexString(v);   
		    // Values below 16 give a single digit, so a leading 0 keeps each byte two characters
		    // wide.
		    if (hv.length() < 2){   
		        stringBuilder.append(0);   
		    }   
		    stringBuilder.append(hv);   
		}
		
		return stringBuilder.toString();   
	}
	
	/**
	 * Opens the first attached device whose vendor and product IDs are both 5455, granting
	 * permission through the system USB service instead of a user prompt; that one device alone
	 * decides the result.
	 */
	@Override
	public int USBManagerOpen()
	{
		HashMap<String, UsbDevice> deviceList = null;
		
		mUsbManager = (UsbManager)mActivity.getSystemService(Context.USB_SERVICE);
  		deviceList = mUsbManager.getDeviceList();

  		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		
		for (UsbDevice device : deviceList.values())
		{
            device = deviceIterator.next();
       
            if(device.getVendorId()==5455 && device.getProductId()==5455)
            {
            	des_dev = device;
                
       			Context context=mActivity;

              	Intent usbaccess = intent;
               				
               	// The shared intent now names this device with a granted flag of true; the
               	// broadcast sent below reaches mUsbPermissionReceiver, which stores the device in
               	// the device field.
               	usbaccess.putExtra(UsbManager.EXTRA_DEVICE, device);
               	usbaccess.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);

               	PackageManager manager = context.getPackageManager();
               	ApplicationInfo appInfo;
              
               	// getApplicationInfo supplies this app's uid for the grant; both caught exceptions
               	// are only printed, and the open is still attempted.
               	try
               	{
               		appInfo = manager.getApplicationInfo(context.getPackageName(), 0);
               		
               		// 通过系统USB服务直接授予本应用设备权限
               		IUsbManager.Stub.asInterface(ServiceManager.getService("usb")).grantDevicePermission(device, appInfo.uid);
               	}
               	catch(NameNotFoundException e) 
               	{
               		e.printStackTrace();
				}
               	catch(RemoteException e) 
              			 { 
               		 e.printStackTrace();
              			 }
            	// ブロードキャスト送信
            	context.sendBroadcast(usbaccess);
            	// connection成功可否
                   
            	if(des_dev!=null)
            	{
            		// openDevice returns null when the device cannot be opened, for instance
            		// without permission; des_dev is then cleared, so reads and writes refuse to
            		// run.
            		connection = mUsbManager.openDevice(des_dev);
            		
                   	if (connection != null)
                   	{
                   		return POS_SUCCESS;
                   	}
                   	else
                   	{
                   		des_dev = null;
                   		return ERR_PROCESSING;
                   	}
              	}
            	else
            	{
            		return ERR_PROCESSING;
            	}
            }
		}
		
		return  ERR_PROCESSING;
	}
	
	/**
	 * 
	 * open connection, starts the USB Device mode
	 * 
	 * @param vendorid Vendor ID
	 * @param productid  Product ID
	 * @return  POS_SUCCESS(1000) : Function Success. <br>
	 *          ERR_PROCESSING         : Specified USB device was not found. <br>
	 */
	@Override
	public int USBManagerOpen(int vendorid,int productid)
	{
		// Same steps as the parameterless USBManagerOpen, except that a device must match the
		// given vendor and product IDs; only the first match is tried.
		HashMap<String, UsbDevice> deviceList = null;
		
		mUsbManager = (UsbManager)mActivity.getSystemService(Context.USB_SERVICE);
  		deviceList = mUsbManager.getDeviceList();

  		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		
		for (UsbDevice device : deviceList.values())
		{
            device = deviceIterator.next();
       
            if(device.getVendorId()==vendorid && device.getProductId()==productid)
            {
            	des_dev = device;
                
       			Context context=mActivity;

              	Intent usbaccess = intent;
               				
               	usbaccess.putExtra(UsbManager.EXTRA_DEVICE, device);
               	usbaccess.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);

               	PackageManager manager = context.getPackageManager();
               	ApplicationInfo appInfo;
              
               	try
               	{
               		appInfo = manager.getApplicationInfo(context.getPackageName(), 0);
               		
               		// 通过系统USB服务直接授予本应用设备权限
               		IUsbManager.Stub.asInterface(ServiceManager.getService("usb")).grantDevicePermission(device, appInfo.uid);
               	}
               	catch(NameNotFoundException e) 
               	{
               		e.printStackTrace();
				}
               	catch(RemoteException e) 
              			 { 
               		 e.printStackTrace();
              			 }
            	// ブロードキャスト送信
            	context.sendBroadcast(usbaccess);
            	// connection成功可否
                   
            	if(des_dev!=null)
            	{
            		connection = mUsbManager.openDevice(des_dev);
            		
                   	if (connection != null)
                   	{
                   		return POS_SUCCESS;
                   	}
                   	else
                   	{
                   		des_dev = null;
                   		return ERR_PROCESSING;
                   	}
              	}
            	else
            	{
            		return ERR_PROCESSING;
            	}
            }
		}
		
		return  ERR_PROCESSING;
	}
	
	/**
	* <p><b>Function:</b></p>
	* <p>open connection, starts the USB Device mode. <br>
	*    because this mode is specific to Android devices,
	*    only the vendor ID and the product ID is communication parameters. </p>
	* @return  POS_SUCCESS(1000) : Function Success. <br>
	*          Connect failed.<br>
	*          USB device is not exist.<br>
	*          the connection for USB device is exception during handle del
	*/
	@Override
	public int OpenDevice()
	  {    
	  	int check;
	  	// The fixed IDs 5455 and 1008 go to requestUSBPermission, which also sets des_dev when it
	  	// sends a request; any failure code from it is returned unchanged.
	  	check = requestUSBPermission(5455,1008);
	  	if(check!=POS_SUCCESS)
	  	{
	  		return check;
	  	}
	  	
		try
		{
		  	if((des_dev != null) && (mUsbManager != null))
		  	{
			  	// Permission is answered asynchronously, so opening right after the first request
			  	// can fail until the user has granted it.
			  	connection = mUsbManager.openDevice(des_dev);		  	
			  	
			  	if(connection != null)
			  		check = POS_SUCCESS;
			  	else 
			  	{
				  	// Resetting request_flag and des_dev makes the next OpenDevice send a fresh
				  	// permission request.
				  	check = ERR_PROCESSING;
				  	request_flag = true;
				  	des_dev = null;
			  	}
		  	}
		  	else
		  	{
		  		check = ERR_PROCESSING;
		  		request_flag = true;
		  	}
	  	}
	  	catch(Exception ex)
	  	{
	  		
	  		// Any exception maps to ERR_PROCESSING and leaves request_flag as it was.
	  		check = ERR_PROCESSING;
	  	}
	  	return check;
	  }
	
	  /**
	   * Opens the first device with the given vendor ID after requesting permission; because the
	   * answer arrives later, the open right after the request can fail, and the call can then be
	   * repeated.
	   */
	  @Override
	  public int OpenDevice(int deviceVID)
	  {
		int check = 0;
		boolean keepon = false;
		mUsbManager = (UsbManager)mActivity.getSystemService(Context.USB_SERVICE);

		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
 
		while(deviceIterator.hasNext())
		{
	        device = deviceIterator.next();
	        
	        // If no vendor matches, device still holds the last device listed, so keepon, not
	        // device, decides the result.
	        if(device.getVendorId()==deviceVID)
	        {
	        	keepon = true;
	        	break;
	        }
        }
		
		if( keepon == false || device == null )
		{
			return ERR_PROCESSING;
		}
		else
		{
			// FLAG_UPDATE_CURRENT plus a new request code from alarmCount on each call;
			// mUsbReceiver is also registered again on every call.
			mPermissionIntent = PendingIntent.getBroadcast(mActivity, alarmCount++, new Intent(ACTION_USB_PERMISSION),PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
			registerUsbReceiver(mUsbReceiver, filter);
			
			if(keepon == true && device != null)
			{
				des_dev = device;	//关联设备对象
				mUsbManager.requestPermission(device, mPermissionIntent);
			}
		
			if(des_dev != null)
		  	{
				// openDevice yields null without permission; des_dev is then cleared, so
				// WriteBuffer and ReadBuffer return 0.
				connection = mUsbManager.openDevice(des_dev);
				
				if (connection != null)
		    		{
		       			check = POS_SUCCESS;
				}
				else
				{
					check = ERR_PROCESSING;
					des_dev = null;
				}
			}
			else
			{
				check = ERR_PROCESSING;
			}
		}
		
		return check;
	  }
	
	/**
	 * Same flow as OpenDevice(int), except that a device must match both the vendor ID and the
	 * product ID.
	 */
	@Override
	public int OpenDevice(int vendorId, int productId)
	{
		int check = 0;
		boolean keepon = false;
		
		mUsbManager = (UsbManager)mActivity.getSystemService(Context.USB_SERVICE);

		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
 
		while(deviceIterator.hasNext())
		{
	        device = deviceIterator.next();
	        
	        if((device.getVendorId()==vendorId) && (device.getProductId()==productId))
	        {
	        	keepon = true;
	        	break;
	        }
        }
		
		if( keepon == false || device == null )
		{
			return ERR_PROCESSING;
		}
		else
		{
			mPermissionIntent = PendingIntent.getBroadcast(mActivity, alarmCount++, new Intent(ACTION_USB_PERMISSION),PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
			registerUsbReceiver(mUsbReceiver, filter);
			
			if(keepon == true && device != null)
			{
				des_dev = device;	//关联设备对象
				mUsbManager.requestPermission(device, mPermissionIntent);
			}
			
			if(des_dev != null)
		  	{
				connection = mUsbManager.openDevice(des_dev);
				
				if (connection != null)
		    	{
		       		check = POS_SUCCESS;
				}
				else
				{
					check = ERR_PROCESSING;
					des_dev = null;
				}
			}
			else
			{
				check = ERR_PROCESSING;
			}
		}
		
		return check;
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
		// Sends Data from offset for length bytes to endpoint 0 of interface 0 in bulk transfers
		// of at most WRITEBYTEMAX bytes; the return counts confirmed bytes, so a failure partway
		// gives a multiple of 4096.
		byte[] buffer;
		
		//송신 데이터의 유효성 검사
		if(( des_dev == null ) || 
				( connection == null ) || ( Data == null ) || ( length <= 0 ) || ( offset < 0 ))
		{
			return 0;
		}
		
		UsbInterface inf;
		UsbEndpoint endpoint;
		
		try 
		{
			inf = des_dev.getInterface(0);
			endpoint = inf.getEndpoint(0);
			// The true flag forces the claim, detaching any kernel driver bound to the interface;
			// getEndpoint throws when index 0 is missing, which returns 0.
			connection.claimInterface(inf, true);
		} 
		catch (Exception e) 
		{
			return 0;
		}
		
		int set_packet_len = WRITEBYTEMAX;
		
		long time_flg;
		
		// timeout serves both as the deadline checked before each full chunk and as the limit of
		// each transfer, so the whole call can run past it.
		time_flg = System.currentTimeMillis() + timeout;	// 超时时刻（毫秒）
		
		buffer = new byte[length];
		Arrays.fill(buffer, (byte)0x00);	// 填充
		
		//判断 偏移+长度是否比传入缓冲区的长度大
		//因发送的多以传入缓冲区为准
		if( (offset + length) > Data.length)
		{
			return 0;
		}
		System.arraycopy(Data,offset,buffer,0,length);
		
		// Example: length 10000 gives cutsize 2 and lastsize 1808, sent as bytes 0-4095, 4096-8191
		// and 8192-9999; a failed second chunk returns 4096, and a failed tail returns 8192.
		if(length > set_packet_len)
		{
			int cutsize,lastsize;
			int j=0,i = 0;
			byte[] temp;
			
			temp = new byte[set_packet_len];
			Arrays.fill(temp, (byte)0x00);
		
			cutsize = (length/set_packet_len);
			lastsize = length%set_packet_len;

			for(j=0;j<cutsize;j++)
			{
				if(System.currentTimeMillis() > time_flg)
				{
					return (j*set_packet_len);
				}
				
				System.arraycopy(buffer,j*set_packet_len,temp,0,set_packet_len);
				
				if (connection.bulkTransfer(endpoint, temp, set_packet_len, timeout)
																	!=set_packet_len)
				{
					return j*set_packet_len;
				}
				
			}
			
			if(lastsize!=0)
			{
				// The tail reuses temp; only its first lastsize bytes are sent, so bytes left
				// behind from the previous chunk do not matter.
				for(i=0;i<lastsize;i++)
				{
					temp[i]=buffer[(j*set_packet_len+i)];
				}
				
				if (connection.bulkTransfer(endpoint, temp, lastsize, timeout) != lastsize)
				{
					return j*set_packet_len;
				}
			}
		}
		else
		{
		
			// A short transfer counts as a complete failure here and returns 0.
			if (connection.bulkTransfer(endpoint, buffer, length, timeout) != length)
			{
				 return 0;
			}
		}
		
		return length;
	}

	/**
	* <p><b>Function:</b></p>
	* <p>Read data from the device through endpoint 2 of interface 0.<br>
	*    The transfer is done three times and the result of the last one is returned.</p>
	* @return the size of the data that was read, or 0 on failure.
	*/
	@Override
	public int ReadBuffer(byte[] Data,  int offset,  int length, int timeout)
	{
		// Reads from endpoint 2 of interface 0; only the count of the third transfer is used, and
		// every transfer fills the same scratch buffer from its start.
		if( (des_dev == null) || (connection == null) )
		{
			return 0;
		}
		
		UsbInterface inf;
		UsbEndpoint endpoint;
		
		try 
		{
			//USB接口，
			inf = des_dev.getInterface(0);
			
			//EndPoint
			endpoint = inf.getEndpoint(2);
			
			//接続
			connection.claimInterface(inf, true);
		}
		catch (Exception e)
		{
			return 0;
		}
		
		// The scratch buffer is sized by Data and the copy below starts at offset, so offset plus
		// the number of bytes read must fit in Data.
		byte[] buffer = new byte[Data.length];
		int dw_rlen = 0;
		int i=0;
		
		dw_rlen = connection.bulkTransfer(endpoint, buffer, length, timeout);
		dw_rlen = connection.bulkTransfer(endpoint, buffer, length, timeout);
		
		dw_rlen = connection.bulkTransfer(endpoint, buffer, length, timeout);
		
		// bulkTransfer returns a negative value on error or timeout; that is reported as 0, and so
		// is an empty transfer.
		if(dw_rlen>0)
		{
			for (i = offset; i < (offset + dw_rlen); i++)
			{
				Data[i] = buffer[i - offset];
			}
			return dw_rlen;
		}
		else
		{
			return 0;
		}
	}
	
	/**
	* <p><b>Function:</b></p>
	* <p>Read data from the device.<br>
	*	 side example:
	* 			 poscommand.ReadBuffer( temp,  0, 1, 500 ,2);
	*		the iacmode means the endpoint index of interface 0 to read from.<br>
	*           with iacmode 1 the transfer is done once, otherwise twice.</p>
	*/
	@Override
	public int ReadBuffer(byte[] Data,  int offset,  int length, int timeout,int iacmode)
	{
		// A null connection with iacmode 1 or 2 returns at once; for other modes, a null
		// connection makes the try block below throw, which also yields 0.
		if( (des_dev == null) || (connection == null && iacmode > 0 && iacmode < 3) )
		{
			return 0;
		}
		
		UsbInterface inf;
		UsbEndpoint endpoint;
		try 
		{
			inf = des_dev.getInterface(0);
			// iacmode is used directly as the endpoint index; an index the interface lacks throws
			// and returns 0.
			endpoint = inf.getEndpoint(iacmode);
			connection.claimInterface(inf, true);
		}
		catch (Exception e)
		{
			return 0;
		}
		
			byte[] buffer = new byte[Data.length];
			int dw_rlen = 0;
			
			int i=0;
			
			// Mode 1 reads once; any other mode reads twice and keeps only the second count.
			if(iacmode==1)
			{	//针对多接口的设备读取状态
				dw_rlen = connection.bulkTransfer(endpoint, buffer, length, timeout);
			}
			else
			{
				dw_rlen = connection.bulkTransfer(endpoint, buffer, length, timeout);
				dw_rlen = connection.bulkTransfer(endpoint, buffer, length, timeout);
			}
			
			// Negative and zero counts both return 0; a positive count is copied to Data from
			// offset on.
			if(dw_rlen>0)
			{
				for (i = offset; i < (offset + dw_rlen); i++)
				{
					Data[i] = buffer[i - offset];
				}
				return dw_rlen;
			}
			else
			{
				return 0;
			}
	}
	
	/**
	 * Builds a string with a space before the two lowercase hex digits of each byte; for example
	 * {0x0A, (byte)0xFF} gives " 0a ff", and an empty array gives an empty string.
	 */
	public String byte2hex(byte[] buffer) 
	{
	    String h = "";

	    for (int i = 0; i < buffer.length; i++)
	    {
	        String temp = Integer.toHexString(buffer[i] & 0xFF);
	        if (temp.length() == 1) 
	        {
	            temp = "0" + temp;
	        }
	        h = h + " " + temp;
	    }

	    return h;

	}
	
	/**
	 * operating context when called receiver
	 */
	@Override
	public int CloseDevice()
	{
		// release receiver
		Context context=mActivity;

		// Without an open connection nothing is done, and the method reports POS_SUCCESS either
		// way.
		if(connection!=null)
		{
			connection.close();
			connection = null;
	       	
		try
		{
		   	// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		   	// registered; that exception is ignored, so closing still reports success.
		   	context.unregisterReceiver(mUsbPermissionReceiver);
		   	context.unregisterReceiver(mUsbReceiver);
		}
		catch(IllegalArgumentException e)
		{
		}
		}
		return POS_SUCCESS;
	}

	//注册接收器
	private final BroadcastReceiver mUsbReceiver = new UsbReceiver(this);
	
	
    /**
     * Registered by the constructor; it stores the device named in each permission broadcast,
     * including the one USBManagerOpen sends.
     */
    public final BroadcastReceiver mUsbPermissionReceiver = new UsbPermissionReceiver(this);

	/**
	 * receiver
	 * 在onReceive方法的Intent数据中获取参数。
	 */
	public static class UsbReceiver extends BroadcastReceiver
	{
		/**
		 * API object whose device field this receiver writes.
		 */
		public final POSUSBAPI usbApi;

		/**
		 * 实现onReceive方法，处理receiver到的broadcast
		 */
		public void onReceive(Context context, Intent intent)
		{
			//当前action
			String action = intent.getAction();
			
			//如果action是“com.android.example.USB_PERMISSION”申请权限
			if( ACTION_USB_PERMISSION.equals(action) )
			{
				// Locks this receiver object, not the API, so it orders only calls made on this
				// same receiver.
				synchronized (this)
				{
					// The accessory extra of the permission broadcast is stored in the shared
					// device field.
					usbApi.device = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
					intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
				}
			}
			else if ( UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action) )// action设备卸载
			{
				UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
				if (accessory != null && accessory.equals(usbApi.mAccessory))
				{
				}
			}
		}

		public UsbReceiver(final POSUSBAPI usbApi)
		{
			super();
			this.usbApi = usbApi;
		}
	}

	/**
	 * receiver
	 * 在onReceive方法的Intent数据中获取参数。
	 */
	public static class UsbPermissionReceiver extends BroadcastReceiver
	{
		/**
		 * API object whose device field this receiver writes.
		 */
		public final POSUSBAPI usbApi;

		/**
		 * 实现onReceive方法，处理receiver到的broadcast
		 */
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			
			if(ACTION_USB_PERMISSION.equals(action))
			{
				synchronized (this)
				{
					// The device named by the broadcast replaces the shared device field before
					// the granted flag is checked.
					usbApi.device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					
					if(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
					{
						if(usbApi.device != null)
						{
						}
					}
				}
			}
			else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action))
			{
				synchronized (this)
				{

				}
			}
		}

		public UsbPermissionReceiver(final POSUSBAPI usbApi)
		{
			super();
			this.usbApi = usbApi;
		}
	}
}
