/*
 * Runs POSUSBAPI on Robolectric's UsbManager, with a shadow connection whose bulkTransfer captures
 * OUT transfers and answers IN transfers with bytes set per endpoint address. addPrinter registers
 * a printer-class device with one OUT and two IN bulk endpoints and grants permission for it. The
 * tests open the device with no arguments, by vendor and product, and through the USB service,
 * then check how a large write is split and which IN endpoint each read overload uses.
 */
package POSAPI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job 13: POSUSBAPI on Robolectric's USB manager and connection. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = POSUSBAPITest.PrinterConnection.class)
public class POSUSBAPITest {

	/** Robolectric's connection, with the printer taking what comes on OUT and answering on IN. */
	@Implements(UsbDeviceConnection.class)
	public static class PrinterConnection extends ShadowUsbDeviceConnection {
		/**
		 * Keyed by endpoint address; these fields are static so tests can reach them without a
		 * handle on the shadow instance, and setUp clears answers and received.
		 */
		static final Map<Integer, byte[]> answers = new HashMap<>();
		static final ByteArrayOutputStream received = new ByteArrayOutputStream();
		/**
		 * Lengths of the OUT transfers in order; setUp does not clear this list, so the test that
		 * checks it clears it first.
		 */
		static final List<Integer> transfers = new ArrayList<>();

		@Implementation
		@Override
		protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
			// The endpoint's direction decides whether the data is captured or an answer is
			// returned.
			if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
				received.write(buffer, 0, length);
				transfers.add(length);
				return length;
			}
			// An IN endpoint with no answer set gets an empty array, so the read returns 0.
			byte[] answer = answers.getOrDefault(endpoint.getAddress(), new byte[0]);
			// At most length bytes are copied, and the same answer is given on every call rather
			// than used up.
			System.arraycopy(answer, 0, buffer, 0, Math.min(length, answer.length));
			return Math.min(length, answer.length);
		}
	}

	private Context context;
	private UsbManager usbManager;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		PrinterConnection.answers.clear();
		PrinterConnection.received.reset();
	}

	private UsbDevice addPrinter(int vendorId, int productId) {
		UsbInterface printer = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
		// Address 0x01 is an OUT endpoint and 0x81 and 0x82 are IN endpoints, because the high bit
		// of a USB endpoint address marks IN.
		printer.setEndpoints(new Parcelable[] { new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
		UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 0);
		configuration.setInterfaces(new Parcelable[] { printer });
		// The path ends in the vendor ID's last digit, for example 5455 gives .../005 and 1008
		// gives .../008.
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/00" + (vendorId % 10), vendorId, productId, 0, 0, 0, "maker",
				"printer", "1.0", new UsbConfiguration[] { configuration }, "0001", false, false, false, false, false).build(new IUsbSerialReader.Default());
		// Passing true grants permission for the device, so opening it needs no user prompt.
		shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
		return device;
	}

	private static void assertWrites(POSUSBAPI api, byte[] data) {
		// Cleared so only this write's bytes are compared.
		PrinterConnection.received.reset();
		assertEquals(data.length, api.WriteBuffer(data, 0, data.length, 5000));
		assertArrayEquals(data, PrinterConnection.received.toByteArray());
	}

	@Test
	public void writesAndReadsThroughTheDefaultDevice() throws Exception {
		addPrinter(5455, 5455);
		POSUSBAPI api = new POSUSBAPI(context);
		assertEquals(1000, api.OpenDevice());

		byte[] data = new byte[10000];
		for (int i = 0; i < data.length; i++) {
			// The values wrap every 256 bytes, so data sent out of order or duplicated shows up in
			// the comparison.
			data[i] = (byte) i;
		}
		PrinterConnection.transfers.clear();
		assertWrites(api, data);
		// 10000 bytes go out in 4096-byte transfers: 4096 + 4096 + 1808 = 10000.
		assertEquals(Arrays.asList(4096, 4096, 1808), PrinterConnection.transfers);

		PrinterConnection.answers.put(0x82, new byte[] { 0x12 });
		PrinterConnection.answers.put(0x81, new byte[] { 0x34, 0x56 });
		byte[] buffer = new byte[8];
		// The four-argument read is expected to get endpoint 0x82's single byte, placed at offset
		// 1.
		assertEquals(1, api.ReadBuffer(buffer, 1, 4, 1000));
		assertEquals(0x12, buffer[1]);
		// With the extra argument 1, the read gets endpoint 0x81's two bytes at offsets 4 and 5.
		assertEquals(2, api.ReadBuffer(buffer, 4, 4, 1000, 1));
		assertArrayEquals(new byte[] { 0, 0x12, 0, 0, 0x34, 0x56, 0, 0 }, buffer);

		assertEquals(1000, api.CloseDevice());
		// Once closed, a write sends nothing and returns 0.
		assertEquals(0, api.WriteBuffer(data, 0, 4, 1000));
	}

	@Test
	public void opensByVendorAndProduct() throws Exception {
		POSUSBAPI api = new POSUSBAPI(context);
		// Both overloads fail with 1001 while no matching device is registered.
		assertEquals(1001, api.OpenDevice(1008));
		assertEquals(1001, api.OpenDevice(1008, 7));
		addPrinter(1008, 7);
		// Giving only the vendor ID is enough to open the device registered as 1008/7.
		assertEquals(1000, api.OpenDevice(1008));
		assertEquals(1000, api.OpenDevice(1008, 7));
		assertWrites(api, "text".getBytes());
		api.CloseDevice();
	}

	@Test
	public void opensThroughTheUsbService() throws Exception {
		POSUSBAPI api = new POSUSBAPI(context);
		assertEquals(1001, api.USBManagerOpen(5455, 5455));
		addPrinter(5455, 5455);
		assertEquals(1000, api.USBManagerOpen(5455, 5455));
		// With a printer registered, the no-argument form also opens one.
		assertEquals(1000, api.USBManagerOpen());
		assertWrites(api, "text".getBytes());
		api.CloseDevice();
	}
}
