/*
 * Declares a Binder-style interface (it extends IInterface) for USB accessory and device access.
 * It covers getting and opening the attached accessory, opening a device by name, checking and
 * requesting permissions, and per-package defaults, enablement and uids. Each permission request
 * comes in a plain form and a PendingIntent form.
 */
package telrono;

import android.app.PendingIntent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;

public interface IUsbAccessoryService extends IInterface {
    UsbAccessory getAccessory();
    /**
     * Returns a ParcelFileDescriptor, so the opened handle can be passed across process
     * boundaries.
     */
    ParcelFileDescriptor openAccessory(UsbAccessory accessory);
    void setAccessoryUid(UsbAccessory accessory, int uid);

    void requestAccessoryPermissionWithIntent(UsbAccessory accessory, String packageName, PendingIntent pi);
    boolean hasAccessoryPermission(UsbAccessory accessory);
    void setExtras(Bundle bundle);
    ParcelFileDescriptor openDevice(String deviceName);

    boolean isPackageWhitelisted(String packageName);
    void requestAccessoryPermission(UsbAccessory accessory, String packageName);

    void requestDevicePermission(UsbDevice device, String packageName);
    boolean hasDevicePermission(UsbDevice device);
    void setAccessoryEnabled(String packageName, boolean enabled);
    void clearAccessoryDefault(String packageName);
    void setDeviceUid(UsbDevice device,int uid);

    void setAccessoryDefault(String packageName);

    void requestDevicePermissionWithIntent(UsbDevice device, String packageName, PendingIntent pi);
}
