package POSAPI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Job 14: POSSerialAPI on a file standing for the serial device. */
@RunWith(RobolectricTestRunner.class)
public class POSSerialAPITest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesAndReadsTheDevice() throws Exception {
		File device = folder.newFile("ttyS1");
		Files.write(device.toPath(), new byte[] { 0x12, 0x34 });
		POSSerialAPI api = new POSSerialAPI();
		assertEquals(1000, api.OpenDevice(device, 9600));

		byte[] buffer = new byte[6];
		assertEquals(2, api.ReadBuffer(buffer, 3, 6, 2000));
		assertArrayEquals(new byte[] { 0, 0, 0, 0x12, 0x34, 0 }, buffer);

		byte[] data = new byte[10000];
		Arrays.fill(data, (byte) 'x');
		assertEquals(data.length, api.WriteBuffer(data, 0, data.length, 5000));
		byte[] held = Files.readAllBytes(device.toPath());
		assertArrayEquals(data, Arrays.copyOfRange(held, 2, held.length));

		assertEquals(1000, api.CloseDevice());
		assertEquals(0, api.WriteBuffer(data, 0, 4, 1000));
	}

	@Test
	public void aDeviceThatCannotBeOpenedFails() {
		POSSerialAPI api = new POSSerialAPI();
		assertEquals(1001, api.OpenDevice(new File(folder.getRoot(), "missing"), 9600));
		assertEquals(0, api.WriteBuffer(new byte[] { 1 }, 0, 1, 1000));
		assertEquals(0, api.ReadBuffer(new byte[1], 0, 1, 1000));
	}
}
