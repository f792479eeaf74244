/*
 * Each test starts a fresh loopback printer on a local port, connects a POSNetAPI to it, drives it
 * through JALDAZA_2, and compares the bytes the printer received with the expected ESC/POS
 * commands. Results are codes: 1000 for success, 1001 when the transport fails or gets no answer,
 * 1002 when an argument is rejected. Bytes from several calls pile up at the printer, so each
 * assertSent checks the next stretch in the order the calls were made. The @Before and @After
 * methods pair each test with its own connection, so no bytes carry over between tests.
 */
package JALDAZA;

import static JALDAZA.LoopbackPrinter.bytes;
import static JALDAZA.LoopbackPrinter.concat;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import POSAPI.POSNetAPI;
import POSAPI.POSSerialAPI;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.net.InetAddress;
import java.net.ServerSocket;

/** Jobs 1 to 9: JALDAZA_2 on POSNetAPI, checked by the bytes that reach a loopback printer. */
@RunWith(RobolectricTestRunner.class)
public class JALDAZA_2Test {
	private LoopbackPrinter printer;
	private POSNetAPI net;
	private JALDAZA_2 sdk;

	@Before
	public void open() throws Exception {
		printer = new LoopbackPrinter();
		net = new POSNetAPI();
		// The connection must succeed here, or every later byte check in the test would fail for a
		// reason unrelated to what it tests.
		assertEquals(1000, net.OpenDevice("127.0.0.1", printer.port()));
		sdk = new JALDAZA_2(net);
	}

	@After
	public void close() throws Exception {
		net.CloseDevice();
		printer.close();
	}

	/**
	 * Takes exactly as many received bytes as expected, so extra bytes from a call stay queued and
	 * show up in the next check.
	 */
	private void assertSent(byte[] expected) throws InterruptedException {
		assertArrayEquals(expected, printer.take(expected.length));
	}

	/**
	 * Columns x below width / 2 are black, so a 16-dot-wide bitmap gives raster rows of 0xFF then
	 * 0x00 and columns 0 to 7 fully dark.
	 */
	private static Bitmap leftHalfBlack(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width / 2; x++) {
				bitmap.setPixel(x, y, Color.BLACK);
			}
		}
		return bitmap;
	}

	/**
	 * For example, repeat(16, 0xFF, 0) gives 32 bytes, one raster row of the 16 by 16 test image
	 * per pair.
	 */
	private static byte[] repeat(int times, int... values) {
		byte[] result = new byte[0];
		for (int i = 0; i < times; i++) {
			result = concat(result, bytes(values));
		}
		return result;
	}

	@Test
	public void printsText() throws Exception {
		byte[] text = "Hello, printer\n".getBytes();
		assertEquals(1000, sdk.textPrint(text, text.length));
		assertSent(text);
	}

	@Test
	public void readsStatusAndName() throws Exception {
		byte[] status = new byte[6];
		// Up to 4 reply bytes are copied into status starting at index 2, so the printer's two
		// status bytes land at indexes 2 and 3 and the rest stay zero.
		assertEquals(1000, sdk.systemQueryStatus(status, 2, 4));
		assertArrayEquals(bytes(0, 0, 0x12, 0x34, 0, 0), status);
		assertEquals("LOOPBACK-80", sdk.getPrinterName(JALDAZA_2.FIRSTPORT));
		// Both commands are checked together after both replies were read: DLE EOT 1 for the
		// status, then GS I 67 for the name.
		assertSent(bytes(0x10, 0x04, 1, 0x1D, 'I', 67));
	}

	@Test
	public void printerControl() throws Exception {
		assertEquals(1000, sdk.systemReset());
		// Three lines are sent as three separate LF bytes.
		assertEquals(1000, sdk.systemFeedLine(3));
		assertEquals(1000, sdk.systemCutPaper(JALDAZA_2.CutFullImmdediately, 0));
		assertEquals(1000, sdk.systemCutPaper(JALDAZA_2.CutPartImmdediately, 0));
		// Only the feed-and-cut mode, 66, carries the feed amount as a fourth byte; the two
		// immediate cuts send just GS V and the mode.
		assertEquals(1000, sdk.systemCutPaper(JALDAZA_2.CutPartAfterFeed, 10));
		assertSent(bytes(0x1B, '@', 0x0A, 0x0A, 0x0A, 0x1D, 'V', 0, 0x1D, 'V', 1, 0x1D, 'V', 66, 10));

		assertEquals(1000, sdk.systemSelectPrintMode(JALDAZA_2.PRINT_MODE_PAGE));
		assertEquals(1000, sdk.systemSelectPaperType(JALDAZA_2.PaperTypeMarked));
		assertEquals(1000, sdk.systemSetMotionUnit(1, 2));
		assertEquals(1000, sdk.cashdrawerOpen(0, 50, 250));
		assertEquals(1000, sdk.systemResetDevice("1"));
		assertEquals(1000, sdk.systemPrintSelftest());
		assertSent(bytes(0x1B, 'L', 0x1C, 'P', 1, 0x1D, 'P', 1, 2, 0x1B, 'p', 0, 50, 250, 0x10, 0x05, 1,
				0x1D, '(', 'A', 2, 0, 0, 2));

		File file = new File(Files.createTempDirectory("download").toFile(), "label.prn");
		Files.write(file.toPath(), "abc".getBytes());
		assertEquals(1000, sdk.systemDownloadFile(file.getPath(), 0));
		// The file name "label.prn" is cut to its first 8 bytes, and the length 3 goes out as four
		// little-endian bytes.
		assertSent(concat(bytes(0x1C, 'D', 0), "label.pr".getBytes(), bytes(3, 0, 0, 0), "abc".getBytes()));
		// Reading a file that is not there fails inside the command layer and returns 1001 instead
		// of throwing.
		assertEquals(1001, sdk.systemDownloadFile(file.getPath() + ".missing", 0));
	}

	@Test
	public void textFormatting() throws Exception {
		// The font call also turns reverse and smooth off and sets bold, upside-down and
		// underline, all from the style bits; magnify 2 by 3 becomes ((2 - 1) << 4) | (3 - 1) =
		// 0x12.
		assertEquals(1000, sdk.textSelectFont(JALDAZA_2.FontTypeStandardASCII,
				JALDAZA_2.FontStyleBold | JALDAZA_2.FontStyleUnderlineTwoDotThick));
		assertEquals(1000, sdk.textStandardModeAlignment(JALDAZA_2.TextAlignmentCenter));
		assertEquals(1000, sdk.textSelectFontMagnifyTimes(2, 3));
		assertSent(bytes(0x1C, '.', 0x1B, 'M', 0, 0x1D, 'B', 0, 0x1D, 'b', 0, 0x1B, 'E', 1, 0x1B, '{', 0, 0x1B, '-', 2,
				0x1B, 'a', 1, 0x1D, '!', 0x12));
		// the Chinese font is the printer's Kanji mode, with its own underline command
		assertEquals(1000, sdk.textSelectFont(JALDAZA_2.FontTypeChinese, JALDAZA_2.FontStyleUnderlineOneDotThick));
		assertSent(bytes(0x1C, '&', 0x1D, 'B', 0, 0x1D, 'b', 0, 0x1B, 'E', 0, 0x1B, '{', 0, 0x1C, '-', 1));

		assertEquals(1000, sdk.textSelectCharSetAndCodePage(JALDAZA_2.CharacterSetGermany, 16));
		assertEquals(1000, sdk.textSetLineHeight(40));
		assertEquals(1000, sdk.textSetCharacterSpace(2, 3, 1));
		// 99 selects red, which goes out as ESC r 1.
		assertEquals(1000, sdk.textSetColorPrint(99));
		assertEquals(1000, sdk.textStandardModeRotate(JALDAZA_2.RotatePrintR90));
		assertEquals(1000, sdk.textStandardModeUpsideDown(1));
		assertEquals(1000, sdk.textEnterOrQuitColorPrint(1));
		// left 90 degrees is three clockwise turns
		assertSent(bytes(0x1B, 'R', 2, 0x1B, 't', 16, 0x1B, '3', 40, 0x1C, 'S', 2, 3, 0x1B, 'V', 3, 0x1B, 'r', 1,
				0x1B, 'V', 1, 0x1B, '{', 1, 0x1C, 'r', 1));
	}

	@Test
	public void definesUserCharacter() throws Exception {
		// A 2 by 24 glyph of type 0 is one character of width 2: the black column gives three 0xFF
		// bytes, the white one three zeros, and the last code is 0x41 because one glyph makes one
		// character.
		Bitmap glyph = leftHalfBlack(2, 24);
		assertEquals(1000, sdk.textUserDefinedCharacterDefine(0x41, 0, 1, 0, new Bitmap[] { glyph }));
		assertEquals(1000, sdk.textUserDefinedCharacterEnable(1));
		assertEquals(1000, sdk.textUserDefinedCharacterCancel(0x41));
		assertSent(bytes(0x1B, '&', 3, 0x41, 0x41, 2, 0xFF, 0xFF, 0xFF, 0, 0, 0, 0x1B, '%', 1, 0x1B, '?', 0x41));
	}

	@Test
	public void printsImages() throws Exception {
		Bitmap bitmap = leftHalfBlack(16, 16);
		assertEquals(1000, sdk.imageStandardModePrint(bitmap, 0, 0, 0));
		// The header gives 16 / 8 = 2 bytes per row and 16 rows, each row 0xFF 0x00.
		assertSent(concat(bytes(0x1B, '$', 0, 0, 0x1D, 'v', '0', 0, 2, 0, 16, 0), repeat(16, 0xFF, 0)));
		// turned 90 degrees clockwise, the left half becomes the top half
		assertEquals(1000, sdk.imageStandardModeRasterPrint(bitmap, 0, JALDAZA_2.RotatePrintR90));
		assertSent(concat(bytes(0x1B, '$', 0, 0, 0x1D, 'v', '0', 0, 2, 0, 16, 0), repeat(8, 0xFF, 0xFF), repeat(8, 0, 0)));
		// x is where the image starts, not its width
		assertEquals(1000, sdk.imageStandardModeRasterPrint(bitmap, 10, 0));
		assertSent(concat(bytes(0x1B, '$', 10, 0, 0x1D, 'v', '0', 0, 2, 0, 16, 0), repeat(16, 0xFF, 0)));
	}

	@Test
	public void storesCompressesAndDithersImages() throws Exception {
		Bitmap bitmap = leftHalfBlack(16, 16);
		assertEquals(1000, sdk.imageDownloadToPrinterRAM(0, bitmap, 0));
		assertEquals(1000, sdk.imageRAMPrint(1, 0));
		// Selector 50 is outside 0 to 49, so nothing is sent; selector 1 sends one GS / 0, which
		// is the only print command in the check below.
		assertEquals(1002, sdk.imageRAMPrint(50, 0));
		// GS * sends columns: the 8 black ones, then the 8 white ones, two bytes each
		assertSent(concat(bytes(0x1D, '*', 2, 2), repeat(8, 0xFF, 0xFF), repeat(8, 0, 0), bytes(0x1D, '/', 0)));

		// Each of the two images carries its own header of 2 by 2 eight-dot units before its
		// column data.
		assertEquals(1000, sdk.imageDownloadToPrinterFlash(2, new Bitmap[] { bitmap, bitmap }, 0));
		assertEquals(1000, sdk.imageFlashPrint(2, 0));
		byte[] image = concat(bytes(2, 0, 2, 0), repeat(8, 0xFF, 0xFF), repeat(8, 0, 0));
		assertSent(concat(bytes(0x1C, 'q', 2), image, image, bytes(0x1C, 'p', 2, 0)));

		// PackBits: the alternating rows stay literal (count - 1, then the bytes)...
		assertEquals(1000, sdk.imageCompressedRasterPrint(bitmap, 0));
		// The 32 raster bytes alternate, so PackBits finds no run and writes one literal block:
		// count 31, then 32 bytes, making k = 33.
		assertSent(concat(bytes(0x1D, 'v', '1', 0, 2, 0, 16, 0, 33, 0, 0, 0, 31), repeat(16, 0xFF, 0)));
		// ...and a run of equal bytes packs into 1 - count and the byte
		Bitmap black = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		black.eraseColor(Color.BLACK);
		assertEquals(1000, sdk.imageCompressedRasterPrint(black, 0));
		// All 32 bytes are 0xFF, so one run packs to 1 - 32 and the byte, and k = 2.
		assertSent(bytes(0x1D, 'v', '1', 0, 2, 0, 16, 0, 2, 0, 0, 0, 1 - 32, 0xFF));

		// mid gray dithers to about half of the dots
		Bitmap gray = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		gray.eraseColor(Color.rgb(128, 128, 128));
		assertEquals(1000, sdk.imageStandardModeGrayPrint(gray, 0));
		// 8 header bytes plus 16 rows of 2 bytes; only the data bytes after the header are counted
		// as dots.
		byte[] sent = printer.take(8 + 32);
		int dots = 0;
		for (int i = 8; i < sent.length; i++) {
			dots += Integer.bitCount(sent[i] & 0xFF);
		}
		assertEquals(8 + 32, sent.length);
		// 256 pixels at mid gray should darken about half, with 16 dots of tolerance for the
		// dithering.
		assertEquals(128, dots, 16);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void createsRasterBitmapsFromFiles() throws Exception {
		File file = File.createTempFile("logo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			leftHalfBlack(40, 20).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The decoded 40 by 20 image is scaled to exactly the requested 80 by 10, without keeping
		// its aspect ratio.
		Bitmap raster = sdk.imageCreateRasterBitmap(file.getPath(), 80, 10);
		assertEquals(80, raster.getWidth());
		assertEquals(10, raster.getHeight());
		// A file that cannot be decoded yields null, not an exception.
		assertNull(sdk.imageCreateRasterBitmap(file.getPath() + ".missing", 80, 10));
	}

	@Test
	public void printsOneDimensionBarcodes() throws Exception {
		// In a "{C" run each digit pair is packed into one byte, so 123456 becomes 12, 34, 56 and
		// the data length sent is 5.
		assertEquals(1000, sdk.barcodePrint1Dimension("{C123456", 8, JALDAZA_2.BarcodeCODE128, 2, 50, 0, 0));
		assertSent(bytes(0x1D, 'w', 2, 0x1D, 'h', 50, 0x1D, 'f', 0, 0x1D, 'H', 0, 0x1D, 'k', 73, 5, '{', 'C', 12, 34, 56));
		// an odd digit left over after the pairs goes out as "{B" and the digit
		assertEquals(1000, sdk.barcodePrint1Dimension("{C12345", 7, JALDAZA_2.BarcodeCODE128, 2, 50, 0, 0));
		assertSent(bytes(0x1D, 'w', 2, 0x1D, 'h', 50, 0x1D, 'f', 0, 0x1D, 'H', 0, 0x1D, 'k', 73, 7, '{', 'C', 12, 34, '{', 'B', '5'));
		// ...which makes a short run longer than its text
		assertCode128("{C123", '{', 'C', 12, '{', 'B', '3');
		// the text after a run keeps every character, and no more
		assertCode128("{C12{BAB", '{', 'C', 12, '{', 'B', 'A', 'B');
		assertCode128("{C123AB", '{', 'C', 12, '3', 'A', 'B');
		// EAN-13 data goes out as its 12 digits unchanged, with module width, height, HRI font and
		// position set first.
		assertEquals(1000, sdk.barcodePrint1Dimension("123456789012", 12, JALDAZA_2.BarcodeJAN13orEAN13, 3, 80, 1, 2));
		assertSent(concat(bytes(0x1D, 'w', 3, 0x1D, 'h', 80, 0x1D, 'f', 1, 0x1D, 'H', 2, 0x1D, 'k', 67, 12),
				"123456789012".getBytes()));
	}

	/**
	 * The expected length byte is the count of expected data bytes, which can differ from the text
	 * length.
	 */
	private void assertCode128(String data, int... sent) throws Exception {
		assertEquals(1000, sdk.barcodePrint1Dimension(data, data.length(), JALDAZA_2.BarcodeCODE128, 2, 50, 0, 0));
		assertSent(concat(bytes(0x1D, 'w', 2, 0x1D, 'h', 50, 0x1D, 'f', 0, 0x1D, 'H', 0, 0x1D, 'k', 73, sent.length), bytes(sent)));
	}

	@Test
	public void printsTwoDimensionBarcodes() throws Exception {
		// Module size 4, model 48 + 2 and character mode 48 precede GS k 76 with a two-byte
		// length; the expected bytes also include ESC $ 0 0 before the settings and a 0 byte after
		// the data.
		assertEquals(1000, sdk.barcodePrintQR("HELLO", 5, 0, 4, 2, 0));
		assertSent(concat(bytes(0x1B, '$', 0, 0, 0x1D, '(', 'k', 3, 0, 49, 67, 4, 0x1D, '(', 'k', 4, 0, 49, 65, 50, 0,
				0x1D, '(', 'k', 3, 0, 49, 70, 48, 0x1D, 'k', 76, 5, 0), "HELLO".getBytes(), bytes(0)));
		// Correction grade 1 is sent as 48 + 1, and the height and width ratio 2 and 3 go out as
		// the last setting.
		assertEquals(1000, sdk.barcodePrintPDF417("PDF", 3, 2, 3, 0, 0, 3, 3, 1));
		assertSent(concat(bytes(0x1D, '(', 'k', 4, 0, 48, 69, 48, 49, 0x1D, '(', 'k', 3, 0, 48, 65, 0, 0x1D, '(', 'k', 3, 0,
				48, 66, 0, 0x1D, '(', 'k', 3, 0, 48, 67, 3, 0x1D, '(', 'k', 3, 0, 48, 68, 3, 0x1D, '(', 'k', 4, 0, 48, 71, 2, 3,
				0x1D, 'k', 75, 3, 0), "PDF".getBytes()));
		// The eight DataBar settings go out in a single GS ( k block of length 10, then GS k 78
		// with length 7, 0.
		assertEquals(1000, sdk.barcodePrintGS1DataBar("0112345", 7, 0, 2, 50, 4, 1, 0, 1, 0));
		assertSent(concat(bytes(0x1D, '(', 'k', 10, 0, 51, 65, 0, 2, 50, 4, 1, 0, 1, 0, 0x1D, 'k', 78, 7, 0), "0112345".getBytes()));
		// setCodingFormat changes how the data is encoded (GB18030 until then)
		sdk.setCodingFormat("UTF-8");
		// In UTF-8 the single character is two bytes, 0xC3 0xA9, so the length byte is 2.
		assertEquals(1000, sdk.barcodePrintMaxicode("\u00e9", 2));
		assertSent(bytes(0x1D, 'k', 77, 2, 0, 0xC3, 0xA9));
	}

	@Test
	public void pageMode() throws Exception {
		// Values above 255 split into low and high bytes: 300 is 44, 1 and 400 is 144, 1.
		assertEquals(1000, sdk.pageModeSetPrintArea(10, 20, 300, 400, 0));
		assertEquals(1000, sdk.pageModeSetStartingPosition(5, 6));
		assertEquals(1000, sdk.pageModePrint());
		assertEquals(1000, sdk.pageModeClearBuffer());
		// The left margin 8 goes out as GS L 8 0 and the width 512 as 0, 2.
		assertEquals(1000, sdk.standardModeSetPrintAreaWidth(8, 512));
		assertEquals(1000, sdk.standardModeSetStartingPosition(300));
		assertSent(bytes(0x1B, 'W', 10, 0, 20, 0, 44, 1, 144, 1, 0x1B, 'T', 0, 0x1B, '$', 5, 0, 0x1D, '$', 6, 0, 0x1B, 0x0C,
				0x18, 0x1D, 'L', 8, 0, 0x1D, 'W', 0, 2, 0x1B, '$', 44, 1));
		// millimetres become dots, and the page is not turned
		assertEquals(1000, sdk.pageModeSetPrintArea(1, 2, 48, 50, 3));
		assertSent(bytes(0x1B, 'W', 8, 0, 16, 0, 128, 1, 144, 1, 0x1B, 'T', 0));
	}

	@Test
	public void parameterErrorsSendNothing() throws Exception {
		assertEquals(1002, sdk.systemFeedLine(0));
		assertEquals(1002, sdk.barcodePrintQR("HELLO", 5, 0, 11, 2, 0));
		assertEquals(1002, sdk.imageStandardModePrint(leftHalfBlack(16, 16), 0, 0, 10));
		// A UPC-A code with 5 digits is rejected before anything is written.
		assertEquals(1002, sdk.barcodePrint1Dimension("12345", 5, JALDAZA_2.BarcodeUPC_A, 2, 50, 0, 0));
		assertEquals(1002, sdk.textStandardModeAlignment(3));
		assertEquals(1002, sdk.systemCutPaper(2, 0));
		// the code page is not sent after a character set that fails
		assertEquals(1002, sdk.textSelectCharSetAndCodePage(14, 0));
		// The only bytes the printer receives are this reset, which shows that none of the
		// rejected calls above wrote anything.
		assertEquals(1000, sdk.systemReset());
		assertSent(bytes(0x1B, '@'));
	}

	@Test
	public void noPortOrNoAnswerFails() throws Exception {
		// A serial transport that was never opened writes nothing, so commands return 1001 and the
		// name query returns null.
		JALDAZA_2 closed = new JALDAZA_2(new POSSerialAPI());
		assertNull(closed.getPrinterName(JALDAZA_2.FIRSTPORT));
		assertEquals(1001, closed.systemReset());
		assertEquals(1001, closed.textPrint("x".getBytes(), 1));

		// a printer that takes the connection and never answers
		try (ServerSocket mute = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			POSNetAPI silentNet = new POSNetAPI();
			// A short timeout keeps the reads from the silent server brief; the server accepts the
			// connection but never replies, so the status read fails with 1001 and the name is
			// null.
			silentNet.mTimeOut = 200;
			silentNet.OpenDevice("127.0.0.1", mute.getLocalPort());
			JALDAZA_2 silent = new JALDAZA_2(silentNet);
			assertEquals(1001, silent.systemQueryStatus(new byte[4], 0, 4));
			assertNull(silent.getPrinterName(JALDAZA_2.FIRSTPORT));
			silentNet.CloseDevice();
		}
	}
}
