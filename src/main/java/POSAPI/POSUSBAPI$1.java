package POSAPI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

/**
 * receiver
 * 在onReceive方法的Intent数据中获取参数。
 */
public class POSUSBAPI$1 extends BroadcastReceiver
{
		/**
		 * Receiver registered by requestUSBPermission and OpenDevice for the permission broadcast.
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
			if( "com.android.example.USB_PERMISSION".equals(action) )
			{
				// Locks on this receiver only. It does not lock the POSUSBAPI instance whose
				// device field it writes.
				synchronized (this)
				{
					// Overwrites usbApi.device from the broadcast's accessory extra. The grant
					// flag on the next line is read but not used.
					usbApi.device = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
					intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
				}
			}
			else if ( UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action) )// action设备卸载
			{
				UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
				// Matches only the accessory stored in mAccessory, and nothing is done on a match.
				if (accessory != null && accessory.equals(usbApi.mAccessory))
				{
				}
			}
		}

		public POSUSBAPI$1(final POSUSBAPI usbApi)
		{
			super();
			this.usbApi = usbApi;
		}
};
