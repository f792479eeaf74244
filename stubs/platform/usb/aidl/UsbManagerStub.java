// Stand-in (see README): the platform USB manager binder helper that POSUSBAPI calls.
package platform.usb.aidl;

import android.hardware.usb.IUsbManager;
import android.os.IBinder;

/**
 * Stand-in for the platform's USB manager binder helper: hands on to the platform's own
 * IUsbManager.Stub, so calls reach the system "usb" service.
 */
public final class UsbManagerStub
{
	public static IUsbManager asInterface(IBinder binder)
	{
		return IUsbManager.Stub.asInterface(binder);
	}
}
