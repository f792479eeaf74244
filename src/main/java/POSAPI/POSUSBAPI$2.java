package POSAPI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

/**
 * receiver
 * 在onReceive方法的Intent数据中获取参数。
 */
public class POSUSBAPI$2 extends BroadcastReceiver
{
		/**
		 * Receiver registered by the constructor for permission results and device-detach
		 * broadcasts.
		 */
		public final POSUSBAPI usbApi;

		/**
		 * 实现onReceive方法，处理receiver到的broadcast
		 */
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			
			if("com.android.example.USB_PERMISSION".equals(action))
			{
				synchronized (this)
				{
					// Replaces usbApi.device with the device carried by the broadcast, even when
					// permission was denied.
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

		public POSUSBAPI$2(final POSUSBAPI usbApi)
		{
			super();
			this.usbApi = usbApi;
		}
 	};
