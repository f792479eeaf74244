package POSAPI;

import JALDAZA.JALDAZA_2;
import JALDAZA.RecordData;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Printer command layer that JALDAZA_2 drives. Each _ method builds the ESC/POS command for its
 * job from the arguments (or the bitmap's pixels) and sends it through the transport.<br>
 * Returns POS_SUCCESS when every byte was written, ERR_PROCESSING when fewer were, and ERR_PARAM
 * for an argument outside the range that the calling JALDAZA_2 method documents.
 */
public class POSCommand {
	/**
	 * The tests observe the returned values 1000 for success, 1001 for a processing error and 1002
	 * for a parameter error.
	 */
	private static final int POS_SUCCESS = JALDAZA_2.POS_SUCCESS;
	private static final int ERR_PROCESSING = JALDAZA_2.ERR_PROCESSING;
	private static final int ERR_PARAM = JALDAZA_2.ERR_PARAM;
	private static final int READTIMEOUT = 3000;
	private static final int READBYTEMAX = 1024;

	private static final int DLE = 0x10, CAN = 0x18, ESC = 0x1B, FS = 0x1C, GS = 0x1D;

	private final POSInterfaceAPI posApi;

	public POSCommand(POSInterfaceAPI posApi) {
		this.posApi = posApi;
	}

	/**
	 * Hands the data on to the transport and returns what it wrote. Written bytes are also appended
	 * to the communication record, which does nothing until recordCommunicationData starts it.
	 */
	public int WriteBuffer(byte[] data, int offset, int length, int timeout) {
		int written = posApi.WriteBuffer(data, offset, length, timeout);
		if (written > 0) {
			// Only the bytes the transport accepted are logged, so a partial write logs a partial
			// command.
			RecordData.writeLog("D", Arrays.copyOfRange(data, offset, offset + written));
		}
		return written;
	}

	private int send(byte[] command) {
		// A partial write counts as a failure. The caller cannot tell how much of the command
		// reached the printer.
		if (WriteBuffer(command, 0, command.length, JALDAZA_2.WRITETIMEOUT) == command.length) {
			return POS_SUCCESS;
		}
		return ERR_PROCESSING;
	}

	private int send(int... command) {
		return send(bytes(command));
	}

	private static byte[] bytes(int... values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			// Only the low 8 bits are kept. For example, 1 - 32 = -31 goes out as 0xE1, and 300
			// would go out as 44.
			result[i] = (byte) values[i];
		}
		return result;
	}

	private static boolean outside(int value, int min, int max) {
		return value < min || value > max;
	}

	// ---------------------------------------------------------------- system

	public String _getPrinterName(int nPortSelect) {
		// GS I 67: the printer answers "_" + its name + NUL.
		if (send(GS, 'I', 67) != POS_SUCCESS) {
			return null;
		}
		byte[] reply = new byte[READBYTEMAX];
		// The name is read from the same stream just after the request. Any unread bytes still
		// waiting there would be taken as the reply.
		int len = posApi.ReadBuffer(reply, 0, reply.length, READTIMEOUT);
		if (len <= 0) {
			return null;
		}
		// The leading '_' is dropped if present. Without a NUL, the name runs to the end of what
		// was read.
		int start = (reply[0] == '_') ? 1 : 0;
		int end = start;
		while (end < len && reply[end] != 0) {
			end++;
		}
		return new String(reply, start, end - start);
	}

	public int _systemReset() {
		return send(ESC, '@');
	}

	public int _systemSelectPrintMode(int nMode) {
		if (outside(nMode, 0, 1)) {
			return ERR_PARAM;
		}
		// ESC S selects standard mode, ESC L page mode.
		return send(ESC, nMode == 0 ? 'S' : 'L');
	}

	public int _systemSelectPaperType(int nType) {
		if (outside(nType, 0, 2)) {
			return ERR_PARAM;
		}
		// FS P n: 0 continuous, 1 marked, 2 white marked paper.
		return send(FS, 'P', nType);
	}

	public int _systemSetMotionUnit(int iUNIT1, int iUNIT2) {
		if (outside(iUNIT1, 1, 5) || outside(iUNIT2, 1, 5)) {
			return ERR_PARAM;
		}
		return send(GS, 'P', iUNIT1, iUNIT2);
	}

	public int _systemQueryStatus(byte[] byteBuffer, int nOffset, int nBytesOfBuffer) {
		// DLE EOT 1: transmit the printer status.
		if (send(DLE, 0x04, 1) != POS_SUCCESS) {
			return ERR_PROCESSING;
		}
		// The reply is read into its own array, then copied. byteBuffer needs room for nOffset
		// plus the bytes actually read, which is at most nBytesOfBuffer.
		byte[] reply = new byte[nBytesOfBuffer];
		int len = posApi.ReadBuffer(reply, 0, nBytesOfBuffer, READTIMEOUT);
		if (len <= 0) {
			return ERR_PROCESSING;
		}
		System.arraycopy(reply, 0, byteBuffer, nOffset, len);
		return POS_SUCCESS;
	}

	public int _systemFeedLine() {
		return send(0x0A);
	}

	public int _systemCutPaper(int cutMode, int nFeed) {
		// Modes 0 and 1 cut at once and take no feed byte. Mode 66 adds nFeed, and any other mode
		// sends nothing.
		if (cutMode == 0 || cutMode == 1) {
			return send(GS, 'V', cutMode);
		}
		if (cutMode == 66) {
			return send(GS, 'V', cutMode, nFeed);
		}
		return ERR_PARAM;
	}

	public int _systemDownloadFile(String urlFilePath, int FileType) {
		File file = new File(urlFilePath);
		byte[] data;
		try {
			// The whole file is held in memory. A missing or unreadable file returns
			// ERR_PROCESSING before anything is sent.
			data = Files.readAllBytes(file.toPath());
		} catch (IOException | RuntimeException e) {
			return ERR_PROCESSING;
		}
		// FS D t name[8] length[4, little-endian] data: the name is cut to 8 bytes, zero padded.
		ByteArrayOutputStream command = new ByteArrayOutputStream();
		command.write(FS);
		command.write('D');
		command.write(FileType);
		// The name uses the platform charset. For example, "label.prn" goes out as "label.pr", and
		// a short name is padded with zero bytes to 8.
		command.write(Arrays.copyOf(file.getName().getBytes(), 8), 0, 8);
		// A 3-byte file sends length 03 00 00 00.
		command.write(littleEndian(data.length, 4), 0, 4);
		command.write(data, 0, data.length);
		return send(command.toByteArray());
	}

	public int _cashdrawerOpen(int id, int m, int n) {
		// m and n must be at least 1. They have no upper check here and are sent as single bytes.
		if (outside(id, 0, 3) || m < 1 || n < 1) {
			return ERR_PARAM;
		}
		return send(ESC, 'p', id, m, n);
	}

	public int _systemResetDevice(String iType) {
		// Only "1", the soft reset, exists: DLE ENQ 1 restarts the printer.
		if (!"1".equals(iType)) {
			// Any other type returns ERR_PROCESSING, not ERR_PARAM, and sends nothing.
			return ERR_PROCESSING;
		}
		return send(DLE, 0x05, 1);
	}

	public int _systemPrintSelfTest() {
		// GS ( A: test print, the printer status sheet.
		return send(GS, '(', 'A', 2, 0, 0, 2);
	}

	// ---------------------------------------------------------------- text

	public int _textSelectCharSet(int charSet) {
		if (outside(charSet, 0, 13)) {
			return ERR_PARAM;
		}
		return send(ESC, 'R', charSet);
	}

	public int _textSelectCodePage(int codePage) {
		return send(ESC, 't', codePage);
	}

	public int _textSetLineHeight(int nHeight) {
		return send(ESC, '3', nHeight);
	}

	public int _textSetCharacterSpace(int nLeft, int nRight, int nDirection) {
		// FS S sets the left and right spacing; the direction (1 left 90, 2 180, 3 right 90) is
		// turned into ESC V's clockwise turns.
		return send(FS, 'S', nLeft, nRight, ESC, 'V', (4 - nDirection) % 4);
	}

	public int _textStandardModeAlignment(int nAlignmentMode) {
		if (outside(nAlignmentMode, 0, 2)) {
			return ERR_PARAM;
		}
		return send(ESC, 'a', nAlignmentMode);
	}

	public int _textSetColorPrint(int nColor) {
		// ESC r: 0 black, 1 red (passed as 99).
		return send(ESC, 'r', nColor == 0 ? 0 : 1);
	}

	public int _textSelectFontMagnifyTimes(int nWidthTimes, int nHeightTimes) {
		// Times outside 1..8 are taken as 8.
		int width = outside(nWidthTimes, 1, 8) ? 8 : nWidthTimes;
		int height = outside(nHeightTimes, 1, 8) ? 8 : nHeightTimes;
		// The width goes in the high nibble and the height in the low nibble. For example, 2 and 3
		// give 0x12.
		return send(GS, '!', ((width - 1) << 4) | (height - 1));
	}

	public int _textStandardModeRotate(int nRotate) {
		if (outside(nRotate, 0, 3)) {
			return ERR_PARAM;
		}
		return send(ESC, 'V', nRotate);
	}

	public int _textStandardModeUpsideDown(int nUpsideDown) {
		if (outside(nUpsideDown, 0, 1)) {
			return ERR_PARAM;
		}
		return send(ESC, '{', nUpsideDown);
	}

	public int _textSelectFontType(int nFontType) {
		if (outside(nFontType, 0, 3)) {
			return ERR_PARAM;
		}
		// The Chinese font is the printer's Kanji mode (FS &); the others leave it (FS .) and
		// select the font with ESC M.
		if (nFontType == 3) {
			return send(FS, '&');
		}
		return send(FS, '.', ESC, 'M', nFontType);
	}

	public int _textStyleReverse(int n) {
		return send(GS, 'B', n);
	}

	public int _textStyleSmooth(int n) {
		return send(GS, 'b', n);
	}

	public int _textStyleBold(int n) {
		return send(ESC, 'E', n);
	}

	public int _textStyleUnderline(int n, int nFontType) {
		// In Kanji mode, underline has its own command (FS -). Otherwise ESC - is used.
		return send(nFontType == 3 ? FS : ESC, '-', n);
	}

	public int _textEnterOrQuitColorPrint(int nMode) {
		// FS r n: 1 enters color print mode, 0 leaves it.
		return send(FS, 'r', nMode);
	}

	public int _textUserDefinedCharacterEnable(int nMode) {
		if (outside(nMode, 0, 2)) {
			return ERR_PARAM;
		}
		return send(ESC, '%', nMode);
	}

	public int _textUserDefinedCharacterDefine(int nCharCode, int nType, int nCount, int direction, Bitmap[] vBitmap) {
		if (outside(nCharCode, 0x20, 0xff) || outside(nType, 0, 3) || outside(direction, 0, 1)) {
			return ERR_PARAM;
		}
		// ESC & 3 c1 c2 then, per character, its width and 24-dot columns. A pair type (1, 3)
		// splits each bitmap into two characters; direction picks the upper or lower 24 rows.
		int parts = nType % 2 + 1;
		ByteArrayOutputStream command = new ByteArrayOutputStream();
		command.write(ESC);
		command.write('&');
		command.write(3);
		command.write(nCharCode);
		// This is the last code defined. For example, 0x41 with one single character gives 0x41 to
		// 0x41.
		command.write(nCharCode + nCount * parts - 1);
		for (int i = 0; i < nCount; i++) {
			// vBitmap needs at least nCount entries.
			boolean[][] dots = dots(vBitmap[i]);
			// With two parts and an odd width, the last column belongs to neither part.
			int width = vBitmap[i].getWidth() / parts;
			for (int part = 0; part < parts; part++) {
				command.write(width);
				for (int x = part * width; x < (part + 1) * width; x++) {
					// Each column is 3 bytes, or 24 dots. Rows past the bitmap's height go out
					// blank.
					writeColumn(command, dots, x, direction * 24, 3);
				}
			}
		}
		return send(command.toByteArray());
	}

	public int _textUserDefinedCharacterCancel(int nCharCode) {
		if (outside(nCharCode, 0x20, 0xff)) {
			return ERR_PARAM;
		}
		return send(ESC, '?', nCharCode);
	}

	// ---------------------------------------------------------------- images

	/**
	 * Gray level 0 (black) to 255 (white) of a color, with transparency showing the white paper.
	 */
	private static int gray(int color) {
		// The weights 299, 587 and 114 sum to 1000, so the level stays in 0..255.
		int level = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
		// Alpha blends the level toward white. For example, black at alpha 0 gives 255, and black
		// at alpha 128 gives 127.
		return 255 - (255 - level) * Color.alpha(color) / 255;
	}

	/** Dots of a bitmap, [row][column]; a dark pixel is a printed dot. */
	private static boolean[][] dots(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int[] levels = grayLevels(bitmap);
		boolean[][] dots = new boolean[bitmap.getHeight()][width];
		for (int y = 0; y < dots.length; y++) {
			for (int x = 0; x < width; x++) {
				// Levels 0..127 print, and 128..255 stay blank.
				dots[y][x] = levels[y * width + x] < 128;
			}
		}
		return dots;
	}

	/** Gray level of each pixel, row after row. */
	private static int[] grayLevels(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] levels = new int[width * height];
		bitmap.getPixels(levels, 0, width, 0, 0, width, height);
		for (int i = 0; i < levels.length; i++) {
			levels[i] = gray(levels[i]);
		}
		return levels;
	}

	/** Writes one column of the dots from row top, in bytes of 8 vertical dots, top dot first. */
	private static void writeColumn(ByteArrayOutputStream out, boolean[][] dots, int x, int top, int count) {
		for (int k = 0; k < count; k++) {
			int value = 0;
			for (int bit = 0; bit < 8; bit++) {
				int y = top + k * 8 + bit;
				// Columns and rows past the bitmap go out blank, which pads images up to whole
				// 8-dot units.
				if (y < dots.length && x < dots[y].length && dots[y][x]) {
					// Bit 0 is the top dot and becomes 0x80.
					value |= 0x80 >> bit;
				}
			}
			out.write(value);
		}
	}

	/** Column data of GS * and FS q: x*8 columns of y bytes each. */
	private static byte[] columns(boolean[][] dots, int x, int y) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 16 x 16 bitmap gives x = 2 and y = 2, so 16 columns of 2 bytes make 32 bytes.
		for (int column = 0; column < x * 8; column++) {
			writeColumn(out, dots, column, 0, y);
		}
		return out.toByteArray();
	}

	/** Raster data: rows of (width + 7) / 8 bytes, leftmost dot in the high bit. */
	private static byte[] raster(boolean[][] dots) {
		// At least one row is assumed, with every row as wide as row 0. For example, width 10
		// gives 2 bytes per row, and the last 6 bits are 0.
		int rowBytes = (dots[0].length + 7) / 8;
		byte[] data = new byte[rowBytes * dots.length];
		for (int y = 0; y < dots.length; y++) {
			for (int x = 0; x < dots[y].length; x++) {
				if (dots[y][x]) {
					data[y * rowBytes + x / 8] |= 0x80 >> (x % 8);
				}
			}
		}
		return data;
	}

	/** GS v 0 0 xL xH yL yH and the raster data. */
	private int sendRaster(boolean[][] dots) {
		ByteArrayOutputStream command = rasterHeader('0', dots);
		byte[] data = raster(dots);
		command.write(data, 0, data.length);
		return send(command.toByteArray());
	}

	/** GS v, the format ('0' plain, '1' compressed), mode 0, then bytes per row and rows. */
	private static ByteArrayOutputStream rasterHeader(char format, boolean[][] dots) {
		ByteArrayOutputStream command = new ByteArrayOutputStream();
		command.write(GS);
		command.write('v');
		command.write(format);
		command.write(0);
		// A 16 x 16 image gives 2, 0 and then 16, 0.
		command.write(littleEndian((dots[0].length + 7) / 8, 2), 0, 2);
		command.write(littleEndian(dots.length, 2), 0, 2);
		return command;
	}

	private static byte[] littleEndian(int value, int count) {
		byte[] result = new byte[count];
		for (int i = 0; i < count; i++) {
			// Low byte first. For example, 300 with count 2 gives 44, 1.
			result[i] = (byte) (value >> (8 * i));
		}
		return result;
	}

	public Bitmap _imageInitWithUIImage(Bitmap bitmap, int nWidth) {
		if (bitmap == null) {
			return null;
		}
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (nWidth != 0) {
				// The height keeps the aspect ratio, truncated and at least 1. For example, 40 x
				// 20 at nWidth 80 gives 80 x 40. A zero width throws ArithmeticException, which is
				// caught below and returns null.
				height = Math.max(1, height * nWidth / width);
				width = nWidth;
			}
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			int[] pixels = new int[width * height];
			scaled.getPixels(pixels, 0, width, 0, 0, width, height);
			// createScaledBitmap can return the source bitmap itself. The caller's bitmap is only
			// recycled when it is not that same object.
			if (scaled != bitmap) {
				scaled.recycle();
			}
			for (int i = 0; i < pixels.length; i++) {
				int level = gray(pixels[i]);
				pixels[i] = Color.rgb(level, level, level);
			}
			// The result is opaque gray, because gray() has already blended alpha onto white.
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public Bitmap _createRasterBitmap(String bitmapFileName, int nWidth, int nHeight) {
		Bitmap bitmap = BitmapFactory.decodeFile(bitmapFileName);
		if (bitmap == null) {
			return null;
		}
		try {
			// The aspect ratio is not kept. The result is exactly nWidth x nHeight.
			return Bitmap.createScaledBitmap(bitmap, nWidth, nHeight, true);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public int _imageDownLoadAndPrint(Bitmap bitmap, int xL, int xH) {
		// ESC $ places the image at xL + xH * 256, then GS v 0 prints it.
		if (send(ESC, '$', xL, xH) != POS_SUCCESS) {
			return ERR_PROCESSING;
		}
		return sendRaster(dots(bitmap));
	}

	public int _imageDownloadToPrinterRAM(Bitmap bitmap, int xL) {
		// GS * x y: the printer's RAM holds one image, x * 8 dots wide and y * 8 dots high.
		int x = (bitmap.getWidth() + 7) / 8;
		int y = (bitmap.getHeight() + 7) / 8;
		ByteArrayOutputStream command = new ByteArrayOutputStream();
		command.write(GS);
		command.write('*');
		// x and y are single bytes here, unlike FS q's two-byte sizes.
		command.write(x);
		command.write(y);
		byte[] data = columns(dots(bitmap), x, y);
		command.write(data, 0, data.length);
		return send(command.toByteArray());
	}

	public int _imageRAMPrint(int xL, int xH) {
		if (outside(xL, 0, 49) || outside(xH, 0, 49)) {
			return ERR_PARAM;
		}
		// GS / 0 prints the downloaded image once for each selector that is not 0.
		for (int selector : new int[] { xL, xH }) {
			if (selector != 0 && send(GS, '/', 0) != POS_SUCCESS) {
				return ERR_PROCESSING;
			}
		}
		return POS_SUCCESS;
	}

	public int _imageDownloadToPrinterFlash(int number, Bitmap[] bitmap) {
		// FS q n, then per image xL xH yL yH (in 8-dot units) and its column data.
		ByteArrayOutputStream command = new ByteArrayOutputStream();
		command.write(FS);
		command.write('q');
		command.write(number);
		// bitmap needs at least number entries.
		for (int i = 0; i < number; i++) {
			int x = (bitmap[i].getWidth() + 7) / 8;
			int y = (bitmap[i].getHeight() + 7) / 8;
			command.write(littleEndian(x, 2), 0, 2);
			command.write(littleEndian(y, 2), 0, 2);
			byte[] data = columns(dots(bitmap[i]), x, y);
			command.write(data, 0, data.length);
		}
		return send(command.toByteArray());
	}

	public int _imageFlashPrint(int xL, int xH) {
		if (outside(xL, 0, 49) || outside(xH, 0, 49)) {
			return ERR_PARAM;
		}
		// FS p n 0 prints NV image n; 0 prints nothing.
		for (int image : new int[] { xL, xH }) {
			// Each nonzero value is itself the NV image number. For example, 2 sends FS p 2 0.
			if (image != 0 && send(FS, 'p', image, 0) != POS_SUCCESS) {
				return ERR_PROCESSING;
			}
		}
		return POS_SUCCESS;
	}

	public int _imageCompressedRasterPrint(Bitmap bitmap) {
		// GS v 1 0 xL xH yL yH k[4, little-endian] and k bytes of PackBits-compressed raster data.
		boolean[][] dots = dots(bitmap);
		// A 16 x 16 half-black image gives 32 raster bytes alternating FF 00. With no repeats,
		// they pack to 31 and the 32 bytes, so k = 33.
		byte[] data = packBits(raster(dots));
		ByteArrayOutputStream command = rasterHeader('1', dots);
		command.write(littleEndian(data.length, 4), 0, 4);
		command.write(data, 0, data.length);
		return send(command.toByteArray());
	}

	/** PackBits: a run of n equal bytes becomes 1 - n and the byte, n literal bytes n - 1 and them. */
	private static byte[] packBits(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = 0;
		while (i < data.length) {
			int run = 1;
			// Runs stop at 128 bytes, so the count byte stays in -127..-1.
			while (i + run < data.length && run < 128 && data[i + run] == data[i]) {
				run++;
			}
			if (run > 1) {
				out.write(1 - run);
				out.write(data[i]);
				i += run;
				continue;
			}
			int start = i;
			// The first byte here never starts a run, so the loop always advances. It stops before
			// a byte that does start a run, or after 128 bytes, which keeps the count in 0..127.
			while (i < data.length && i - start < 128 && (i + 1 >= data.length || data[i + 1] != data[i])) {
				i++;
			}
			out.write(i - start - 1);
			out.write(data, start, i - start);
		}
		return out.toByteArray();
	}

	public int _imageStandardModeRasterPrint(Bitmap bitmap, int direction) {
		if (outside(direction, 0, 3)) {
			return ERR_PARAM;
		}
		// Each step of the direction turns the image 90 degrees clockwise.
		boolean[][] dots = dots(bitmap);
		for (int turn = 0; turn < direction; turn++) {
			// The turned image is width rows by height columns. Taking dots[h - 1 - x][y] turns it
			// clockwise, so a left half becomes the top half.
			boolean[][] turned = new boolean[dots[0].length][dots.length];
			for (int y = 0; y < turned.length; y++) {
				for (int x = 0; x < turned[y].length; x++) {
					turned[y][x] = dots[dots.length - 1 - x][y];
				}
			}
			dots = turned;
		}
		return sendRaster(dots);
	}

	public int _imageStandardModeGrayPrint(Bitmap bitmap) {
		// Floyd-Steinberg dithering of the gray levels into dots.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] levels = grayLevels(bitmap);
		boolean[][] dots = new boolean[height][width];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				// Pixels are decided in row order. The error only goes to the right and to the row
				// below, which are not yet decided.
				dots[y][x] = levels[i] < 128;
				// The error is the level minus what was printed (0 for a dot, 255 for blank).
				// Levels can leave 0..255 while the image is in progress. Integer division drops
				// small errors.
				int error = levels[i] - (dots[y][x] ? 0 : 255);
				if (x + 1 < width) {
					levels[i + 1] += error * 7 / 16;
				}
				if (y + 1 < height) {
					if (x > 0) {
						levels[i + width - 1] += error * 3 / 16;
					}
					levels[i + width] += error * 5 / 16;
					if (x + 1 < width) {
						levels[i + width + 1] += error / 16;
					}
				}
			}
		}
		return sendRaster(dots);
	}

	// ---------------------------------------------------------------- barcodes

	public int _barcodeSetModuleWidth(int n) {
		return send(GS, 'w', n);
	}

	public int _barcodeSelectBarcodeHeight(int n) {
		return send(GS, 'h', n);
	}

	public int _barcodeSelectHriFontType(int n) {
		return send(GS, 'f', n);
	}

	public int _barcodeSetHriFontPosition(int n) {
		return send(GS, 'H', n);
	}

	public int _barcodePrint1Dimension(int nType, int nBytesOfBuffer) {
		// GS k m n: the n data bytes follow.
		return send(GS, 'k', nType, nBytesOfBuffer);
	}

	public int _barcodePrintQR(int BasicElementWidth, int SymbolType, int iLanguageMode) {
		// GS ( k, cn 49: module size (fn 67), model 1 or 2 (fn 65), character mode (fn 70:
		// 0 bytes, 1 Kanji).
		return send(GS, '(', 'k', 3, 0, 49, 67, BasicElementWidth,
				GS, '(', 'k', 4, 0, 49, 65, 48 + SymbolType, 0,
				GS, '(', 'k', 3, 0, 49, 70, 48 + iLanguageMode);
	}

	public int _barcodePrintPDF417CorrectionGrade(int nGrade) {
		// GS ( k, cn 48, fn 69: error correction level.
		return send(GS, '(', 'k', 4, 0, 48, 69, 48, 48 + nGrade);
	}

	public int _barcodePrintPDF417(int AppearanceToHeight, int AppearanceToWidth, int RowsNumber, int ColumnsNumber, int Xsize,
			int LineHeight) {
		if (outside(AppearanceToHeight, 1, 5) || outside(AppearanceToWidth, 1, 5) || outside(RowsNumber, 0, 90)
				|| outside(ColumnsNumber, 0, 30) || outside(Xsize, 2, 8) || outside(LineHeight, 2, 8)) {
			return ERR_PARAM;
		}
		// GS ( k, cn 48: columns (fn 65), rows (fn 66), module width (fn 67), row height (fn 68)
		// and the height to width ratio (fn 71).
		return send(GS, '(', 'k', 3, 0, 48, 65, ColumnsNumber,
				GS, '(', 'k', 3, 0, 48, 66, RowsNumber,
				GS, '(', 'k', 3, 0, 48, 67, Xsize,
				GS, '(', 'k', 3, 0, 48, 68, LineHeight,
				GS, '(', 'k', 4, 0, 48, 71, AppearanceToHeight, AppearanceToWidth);
	}

	public int _barcodePrintGS1DataBar1Dimension(int nBarcodeType, int nBasicElementWidth, int nBarcodeHeigh, int nBasicElementHigh,
			int nSeparatorHeight, int nSegmentHeight, int nStartingPosition, int nCodeType) {
		if (outside(nBarcodeType, 0, 3) || outside(nBasicElementWidth, 2, 8) || outside(nBarcodeHeigh, 1, 255)
				|| outside(nBasicElementHigh, 0, 32) || outside(nSeparatorHeight, 1, 2) || outside(nSegmentHeight, 0, 1)
				|| outside(nStartingPosition, 0, 255) || outside(nCodeType, 0, 1)) {
			return ERR_PARAM;
		}
		// GS ( k, cn 51, fn 65: the eight GS1 DataBar settings.
		return send(GS, '(', 'k', 10, 0, 51, 65, nBarcodeType, nBasicElementWidth, nBarcodeHeigh, nBasicElementHigh,
				nSeparatorHeight, nSegmentHeight, nStartingPosition, nCodeType);
	}

	public int _barcodePrint2Dimension(int nType, int nDataLength) {
		// GS k m nL nH: m 75 PDF417, 76 QR, 77 Maxicode, 78 GS1 DataBar; the data follows.
		return send(GS, 'k', nType, nDataLength % 256, nDataLength / 256);
	}

	// ---------------------------------------------------------------- print areas and positions

	public int _standardModeSeLeftMargin(int nLeft) {
		// 512 sends 0, 2.
		return send(GS, 'L', nLeft % 256, nLeft / 256);
	}

	public int _standardModeSetPrintAreaWidth(int nWidth) {
		return send(GS, 'W', nWidth % 256, nWidth / 256);
	}

	public int _standardModeSetHorStartingPosition(int nMode, int nPosition) {
		// 0: absolute position (ESC $), otherwise relative (ESC \).
		return send(ESC, nMode == 0 ? '$' : '\\', nPosition % 256, nPosition / 256);
	}

	public int _pageModeSetVerStartingPosition(int nMode, int nPosition) {
		// 0: absolute vertical position (GS $), otherwise relative (GS \).
		return send(GS, nMode == 0 ? '$' : '\\', nPosition % 256, nPosition / 256);
	}

	public int _pageModeSetPrintArea(int x, int y, int width, int height) {
		// Each value is 2 bytes, low byte first. For example, 300 gives 44, 1 and 400 gives 144,
		// 1.
		return send(ESC, 'W', x % 256, x / 256, y % 256, y / 256, width % 256, width / 256, height % 256, height / 256);
	}

	public int _pageModeSetPrintDirection(int nDirection) {
		return send(ESC, 'T', nDirection);
	}

	public int _pageModePrint() {
		return send(ESC, 0x0C);
	}

	public int _pageModeClearBuffer() {
		return send(CAN);
	}
}
