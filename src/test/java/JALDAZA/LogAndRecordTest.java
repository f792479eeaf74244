/*
 * Checks the SDK's call log and its record of sent data over a POSNetAPI connection to a fresh
 * LoopbackPrinter, which each test opens before it runs and closes after. Where the call log lands
 * depends on the free space registered through ShadowStatFs and on the external storage state.
 * Each test reads the resulting file back from disk and looks for the expected lines or bytes.
 */
package JALDAZA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import POSAPI.POSNetAPI;

import android.content.Context;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/** Jobs 17 and 18: the SDK's call log and the record of the data sent to the printer. */
@RunWith(RobolectricTestRunner.class)
public class LogAndRecordTest {
	private Context context;
	/**
	 * Each test gets its own peer on a free port, so bytes received in one test never reach
	 * another.
	 */
	private LoopbackPrinter printer;
	private POSNetAPI net;
	private JALDAZA_2 sdk;

	@Before
	public void open() throws Exception {
		context = RuntimeEnvironment.getApplication();
		printer = new LoopbackPrinter();
		net = new POSNetAPI();
		// The SDK below is built on this already open connection.
		net.OpenDevice("127.0.0.1", printer.port());
		sdk = new JALDAZA_2(net);
	}

	@After
	public void close() throws Exception {
		net.CloseDevice();
		// Closing the server socket makes its accept loop end, so the peer's thread stops.
		printer.close();
	}

	private static String read(File file) throws Exception {
		// Uses the platform default charset, which is enough for the ASCII log lines checked here.
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void logsTheCallsInTheAppFiles() throws Exception {
		// Registers free blocks on the data directory only, so the logger is expected to find room
		// in the app's files.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		// 1000 is the success code these tests expect from the SDK's calls.
		assertEquals(1000, sdk.LogTrace(context, JALDAZA_2.RECORD_LOG, "calls.log"));
		sdk.textPrint("hi".getBytes(), 2);
		String log = read(new File(context.getFilesDir(), "calls.log"));
		// One call is expected to log both an enter line and an out line with its error code;
		// contains() lets other lines come between them.
		assertTrue(log, log.contains("D textPrint --enter6869\n"));
		assertTrue(log, log.contains("D textPrint --out,error_code=1000\n"));
	}

	@Test
	public void logsOnTheSdCardWhenItHasRoom() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With the card mounted and 2000 blocks free there, the log is expected on the external
		// storage directory rather than in the app's files.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 2000, 2000);
		sdk.LogTrace(context, JALDAZA_2.RECORD_LOG, "sd.log");
		sdk.systemReset();
		assertTrue(read(new File(Environment.getExternalStorageDirectory(), "sd.log")).contains("D systemReset --out,error_code=1000"));
	}

	@Test
	public void noStorageWithRoomWritesNoLog() {
		sdk.systemReset();
		// Before LogTrace is called, SDK calls write no log file.
		assertFalse(new File(context.getFilesDir(), "none.log").exists());
		// no free space registered: neither the SD card nor the app's files have room
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sdk.LogTrace(context, JALDAZA_2.RECORD_LOG, "none.log");
		// writeLog reports false when neither location has room.
		assertFalse(LogManager.writeLog("D", "line"));
		sdk.systemReset();
		assertFalse(new File(context.getFilesDir(), "none.log").exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "none.log").exists());
	}

	@Test
	public void recordsTheDataSentToThePrinter() throws Exception {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		// NO_RECODE_LOG still returns 1000 but leaves recording off, so no file is created.
		assertEquals(1000, sdk.recordCommunicationData(context, JALDAZA_2.NO_RECODE_LOG, "skipped.bin"));
		sdk.textPrint("no".getBytes(), 2);
		assertFalse(new File(context.getFilesDir(), "skipped.bin").exists());

		assertEquals(1000, sdk.recordCommunicationData(context, JALDAZA_2.RECORD_LOG, "sent.bin"));
		sdk.textPrint("ticket".getBytes(), 6);
		sdk.systemFeedLine(1);
		// The file holds only bytes sent after recording was enabled; the test expects
		// systemFeedLine(1) to add a single newline after the text.
		assertArrayEquals("ticket\n".getBytes(), Files.readAllBytes(new File(context.getFilesDir(), "sent.bin").toPath()));
	}
}
