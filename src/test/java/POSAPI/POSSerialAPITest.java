/*
 * Runs POSSerialAPI on a regular temporary file and on a named pipe. The tests cover opening,
 * reads placed at an offset in the caller's array, a 10000-byte write, reads that return fewer
 * bytes than asked, a read that times out before data arrives, and calls made after close or after
 * a failed open.
 */
package POSAPI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

/** Job 14: POSSerialAPI on a file standing for the serial device. */
@RunWith(RobolectricTestRunner.class)
public class POSSerialAPITest {
	/**
	 * JUnit removes the folder and the device files in it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesAndReadsTheDevice() throws Exception {
		File device = folder.newFile("ttyS1");
		// Two bytes are written first so the read below has data to return.
		Files.write(device.toPath(), new byte[] { 0x12, 0x34 });
		POSSerialAPI api = new POSSerialAPI();
		assertEquals(1000, api.OpenDevice(device, 9600));

		byte[] buffer = new byte[6];
		// Only two bytes exist, so the read returns 2 and fills positions 3 and 4, leaving the
		// rest of the array at zero.
		assertEquals(2, api.ReadBuffer(buffer, 3, 6, 2000));
		assertArrayEquals(new byte[] { 0, 0, 0, 0x12, 0x34, 0 }, buffer);

		byte[] data = new byte[10000];
		Arrays.fill(data, (byte) 'x');
		assertEquals(data.length, api.WriteBuffer(data, 0, data.length, 5000));
		byte[] held = Files.readAllBytes(device.toPath());
		// The written bytes are expected to follow the two original bytes, so the file ends up
		// 10002 bytes long.
		assertArrayEquals(data, Arrays.copyOfRange(held, 2, held.length));

		assertEquals(1000, api.CloseDevice());
		// After close, a write returns 0.
		assertEquals(0, api.WriteBuffer(data, 0, 4, 1000));
	}

	@Test
	public void readsNoMoreThanAskedAndKeepsWhatALateReadGets() throws Exception {
		File device = folder.newFile("ttyS2");
		Files.write(device.toPath(), new byte[] { 1, 2, 3, 4, 5, 6 });
		POSSerialAPI api = new POSSerialAPI();
		api.OpenDevice(device, 9600);
		byte[] buffer = new byte[4];
		// Six bytes are available but only four are asked for, and exactly four come back.
		assertEquals(4, api.ReadBuffer(buffer, 0, 4, 2000));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, buffer);
		api.CloseDevice();

		// a pipe that stays silent until the first read has timed out
		File pipe = new File(folder.getRoot(), "ttyS3");
		// Needs a system with mkfifo on the path; a nonzero exit code fails the test here.
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		// Opening the pipe read-write gives the test a writing end that stays open for the whole
		// block.
		try (RandomAccessFile port = new RandomAccessFile(pipe, "rw")) {
			assertEquals(1000, api.OpenDevice(pipe, 9600));
			// Nothing has been written yet, so the 100 ms read returns 0.
			assertEquals(0, api.ReadBuffer(buffer, 0, 4, 100));
			port.write(0x12);
			Thread.sleep(200);
			// The byte written after the first read timed out must reach this second read and not
			// be lost to the earlier one; 1 byte comes back although 4 were asked for.
			assertEquals(1, api.ReadBuffer(buffer, 0, 4, 1000));
			assertEquals(0x12, buffer[0]);
			api.CloseDevice();
		}
	}

	@Test
	public void aDeviceThatCannotBeOpenedFails() {
		POSSerialAPI api = new POSSerialAPI();
		// A failed open returns 1001, and later writes and reads return 0.
		assertEquals(1001, api.OpenDevice(new File(folder.getRoot(), "missing"), 9600));
		assertEquals(0, api.WriteBuffer(new byte[] { 1 }, 0, 1, 1000));
		assertEquals(0, api.ReadBuffer(new byte[1], 0, 1, 1000));
	}
}
