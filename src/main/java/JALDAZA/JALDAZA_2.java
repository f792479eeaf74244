package JALDAZA;

import POSAPI.POSCommand;
import POSAPI.POSInterfaceAPI;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * JALDAZA_2 类是用来构建SDK_2的类。<br>
 */

public class JALDAZA_2 {
	private final static String LOG_TAG = "SNBC_POS";

	/**
	 * 打印模式，标准模式。
	 * 
	 * @see #systemSelectPrintMode(int)
	 */
	public static final int PRINT_MODE_STANDARD = 0;

	/**
	 * 打印模式，页模式。
	 * 
	 * @see #systemSelectPrintMode(int)
	 */
	public static final int PRINT_MODE_PAGE = 1;

	/**
	 * 纸张类型，连续纸。
	 * 
	 * @see #systemSelectPaperType(int)
	 */
	public static final int PaperTypeCoutinuous = 0;

	/**
	 * 纸张类型，单纸，带黑标。
	 * 
	 * @see #systemSelectPaperType(int)
	 */
	public static final int PaperTypeMarked = 1;

	/**
	 * 纸张类型，白卡纸，带黑标。
	 * 
	 * @see #systemSelectPaperType(int)
	 */
	public static final int PaperTypeWhiteMarked = 2;

	/**
	 * 取纸模式，全切；立即执行。
	 * 
	 * @see #systemCutPaper(int, int)
	 */
	public static final int CutFullImmdediately = 0;

	/**
	 * 取纸模式，半切；立即执行。
	 * 
	 * @see #systemCutPaper(int, int)
	 */
	public static final int CutPartImmdediately = 1;

	/**
	 * 取纸模式，半切；延迟执行。
	 * 
	 * @see #systemCutPaper(int, int)
	 */
	public static final int CutPartAfterFeed = 66;

	/**
	 * 文本字符集，美国。
	 * 
	 * @see #textSelectCharSetAndCodePage(int, int)
	 */
	public static final int CharacterSetUSA = 0;

	/**
	 * 文本字符集，法国。
	 * 
	 * @see #textSelectCharSetAndCodePage(int, int)
	 */
	public static final int CharacterSetFrance = 1;

	/**
	 * 文本字符集，德国。
	 * 
	 * @see #textSelectCharSetAndCodePage(int, int)
	 */
	public static final int CharacterSetGermany = 2;

	/**
	 * 文本字符集，英国。
	 * 
	 * @see #textSelectCharSetAndCodePage(int, int)
	 */
	public static final int CharacterSetUK = 3;

	/**
	 * 文本字符集，丹麦I。
	 * 
	 * @see #textSelectCharSetAndCodePage(int, int)
	 */
	public static final int CharacterSetDenmark_I = 4;

	/**
	 * 文本字符集，瑞典。
	 * 
	 * @see #textSelectCharSetAndCodePage(int, int)
	 */
	public static final int CharacterSetSweden = 5;

	/**
	 * 文本字符集，意大利。
	 * 
	 * @see #textSelectCharSetAndCodePage(int, int)
	 */
	public static final int CharacterSetItaly = 6;

	/**
	 * 文本字符集，西班牙I。
	 * 
	 * @see #textSelectCharSetAndCodePage(int, int)
	 */
	public static final int CharacterSetSpain_I = 7;

	/**
	 * 文本字符集，日本。
	 * 
	 * @see #textSelectCharSetAndCodePage(int, int)
	 */
	public static final int CharacterSetJapan = 8;

	/**
	 * 文本字符集，挪威。
	 * 
	 * @see #textSelectCharSetAndCodePage(int, int)
	 */
	public static final int CharacterSetNorway = 9;

	/**
	 * 文本字符集，丹麦II。
	 * 
	 * @see #textSelectCharSetAndCodePage(int, int)
	 */
	public static final int CharacterSetDenmark_II = 10;

	/**
	 * 文本字符集，西班牙II。
	 * 
	 * @see #textSelectCharSetAndCodePage(int, int)
	 */
	public static final int CharacterSetSpain_II = 11;

	/**
	 * 文本字符集，拉丁美洲。
	 * 
	 * @see #textSelectCharSetAndCodePage(int, int)
	 */
	public static final int CharacterSetLatin_America = 12;

	/**
	 * 文本字符集，韩国。
	 * 
	 * @see #textSelectCharSetAndCodePage(int, int)
	 */
	public static final int CharacterSetKorea = 13;

	/**
	 * 标准模式文本对齐方式，左对齐。
	 * 
	 * @see #textStandardModeAlignment(int)
	 */
	public static final int TextAlignmentLeft = 0;

	/**
	 * 标准模式文本对齐方式，居中对齐。
	 * 
	 * @see #textStandardModeAlignment(int)
	 */
	public static final int TextAlignmentCenter = 1;

	/**
	 * 标准模式文本对齐方式，右对齐。
	 * 
	 * @see #textStandardModeAlignment(int)
	 */
	public static final int TextAlignmentRight = 2;

	/**
	 * 标准模式文本旋转，正常。
	 * 
	 * @see #textStandardModeRotate(int)
	 */
	public static final int RotatePrintNormal = 0;

	/**
	 * 标准模式文本旋转，向右90度。
	 * 
	 * @see #textStandardModeRotate(int)
	 */
	public static final int RotatePrintR90 = 1;

	/**
	 * 标准模式文本旋转，向右180度。
	 * 
	 * @see #textStandardModeRotate(int)
	 */
	public static final int RotatePrint180 = 2;

	/**
	 * 标准模式文本旋转，向左90度。
	 * 
	 * @see #textStandardModeRotate(int)
	 */
	public static final int RotatePrintL90 = 3;

	/**
	 * 字体类型：标准ASCII字体
	 * 
	 * @see #textSelectFont(int, int)
	 */
	public static final int FontTypeStandardASCII = 0;

	/**
	 * 字体类型：压缩ASCII字体。 A字体 ：72 * 24 B字体 ：54 * 24
	 * 
	 * @see #textSelectFont(int, int)
	 */
	public static final int FontTypeCompressedASCII = 1;

	/**
	 * 字体类型：自定义字体。
	 * 
	 * @see #textSelectFont(int, int)
	 */
	public static final int FontTypeUserDefined = 2;

	/**
	 * 字体类型：中文字体。
	 * 
	 * @see #textSelectFont(int, int)
	 */
	public static final int FontTypeChinese = 3;

	/**
	 * 字体样式：普通样式。
	 * 
	 * @see #textSelectFont(int, int)
	 */
	public static final int FontStyleNormal = 0x00;

	/**
	 * 字体样式：加粗。
	 * 
	 * @see #textSelectFont(int, int)
	 */
	public static final int FontStyleBold = 0x08;

	/**
	 * 字体样式：倒置。
	 * 
	 * @see #textSelectFont(int, int)
	 */
	public static final int FontStyleUpsideDown = 0x02 << 8;

	/**
	 * 字体样式：一点粗下划线。
	 * 
	 * @see #textSelectFont(int, int)
	 */
	public static final int FontStyleUnderlineOneDotThick = 0x80;

	/**
	 * 字体样式：二点粗下划线。
	 * 
	 * @see #textSelectFont(int, int)
	 */
	public static final int FontStyleUnderlineTwoDotThick = 0x01 << 8;

	/**
	 * 字体样式：反白。
	 * 
	 * @see #textSelectFont(int, int)
	 */
	public static final int FontStyleReverse = 0x04 << 8;

	/**
	 * 字体样式：250%光滑打印。
	 * 
	 * @see #textSelectFont(int, int)
	 */
	public static final int FontStyleSmooth = 0x08 << 8;

	/**
	 * 一维条码类型：UPCA。
	 * 
	 * @see #barcodePrint1Dimension(String, int, int, int, int, int, int)
	 */
	public static final int BarcodeUPC_A = 65;

	/**
	 * 一维条码类型：UPC_E。
	 * 
	 * @see #barcodePrint1Dimension(String, int, int, int, int, int, int)
	 */
	public static final int BarcodeUPC_E = 66;

	/**
	 * 一维条码类型：JAN13或EAN13。
	 * 
	 * @see #barcodePrint1Dimension(String, int, int, int, int, int, int)
	 */
	public static final int BarcodeJAN13orEAN13 = 67;

	/**
	 * 一维条码类型：JAN8或EAN8。
	 * 
	 * @see #barcodePrint1Dimension(String, int, int, int, int, int, int)
	 */
	public static final int BarcodeJAN8orEAN8 = 68;

	/**
	 * 一维条码类型：CODE39。
	 * 
	 * @see #barcodePrint1Dimension(String, int, int, int, int, int, int)
	 */
	public static final int BarcodeCODE39 = 69;

	/**
	 * 一维条码类型：ITF。
	 * 
	 * @see #barcodePrint1Dimension(String, int, int, int, int, int, int)
	 */
	public static final int BarcodeITF = 70;

	/**
	 * 一维条码类型：CODABAR。
	 * 
	 * @see #barcodePrint1Dimension(String, int, int, int, int, int, int)
	 */
	public static final int BarcodeCODABAR = 71;

	/**
	 * 一维条码类型：CODE93。
	 * 
	 * @see #barcodePrint1Dimension(String, int, int, int, int, int, int)
	 */
	public static final int BarcodeCODE93 = 72;

	/**
	 * 一维条码类型：CODE128。
	 * 
	 * @see #barcodePrint1Dimension(String, int, int, int, int, int, int)
	 */
	public static final int BarcodeCODE128 = 73;

	/*
	 * 当前API执行成功。
	 */
	public static final int POS_SUCCESS = 1000;

	/*
	 * 当前API执行失败。
	 */
	public static final int ERR_PROCESSING = 1001;

	/*
	 * 当前API传入错误参数。
	 */
	public static final int ERR_PARAM = 1002;

	/**
	 * 打开指定端口。
	 * 
	 * @see #barcodePrint1Dimension(String, int, int, int, int, int, int)
	 */
	public static final int FIRSTPORT = 1;

	/**
	 * 打开指定端口。
	 * 
	 * @see #barcodePrint1Dimension(String, int, int, int, int, int, int)
	 */
	public static final int SECONDPORT = 2;

	/**
	 * Timeout for every WriteBuffer call made here.
	 */
	public static final int WRITETIMEOUT = 90000;

	public POSCommand pos_command;

	private int error_code = 0;

	/*
	 * log调试用
	 */
	private static final String LOG_LEVEL_ERROR = "E";
	private static final String LOG_LEVEL_DEBUG = "D";

	/**
	 * 是否记录日志.
	 */
	public static final int RECORD_LOG = 1;
	public static final int NO_RECODE_LOG = 0;

	// 限定的编码格式
	private String nCode = "GB18030";
	/**
	 * Calls that send several commands in a row hold this lock so their commands stay together.
	 * error_code is shared by all calls, including those that do not take the lock.
	 */
	private Lock m_Lock = new ReentrantLock();

	/**
	 * 把数据转换成字符串编码
	 * 
	 * @param src
	 *            数据
	 * @return
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		// Returns null, not an empty string, for a null or zero-length array.
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masks to 0..255 so that negative bytes print as two hex digits. Example: -1 becomes
			// "ff" rather than "ffffffff".
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// Pads single-digit values so every byte takes exactly two characters; 0x0A becomes
			// "0a".
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	private static int charToByte(char c) {
		// Uppercase only. A lowercase or non-hex character gives -1.
		return "0123456789ABCDEF".indexOf(c);
	}

	public JALDAZA_2() {
	}

	/**
	 * 创建一个POSSDK_2对象。
	 * 
	 * @param posApi
	 *            POSInterfaceAPI接口对象;
	 */
	public JALDAZA_2(POSInterfaceAPI posApi) {
		this.pos_command = new POSCommand(posApi);
	}

	/**
	 * 记录通讯内容
	 * 
	 * @param context
	 * @param recordModle
	 *            是否记录
	 * @param fileName
	 *            文件名字
	 * @return
	 */

	public int recordCommunicationData(Context context, int recordModle, String fileName) {
		// Recording is set up only when RECORD_LOG is passed; POSCommand then appends every byte
		// it sends through RecordData.
		if (recordModle == RECORD_LOG) {
			RecordData.init(context, fileName);
		}
		return POS_SUCCESS;
	}

	/**
	 * 记录日志
	 * 
	 * @param context
	 * @param recordModle
	 *            是否记录
	 * @param fileName
	 *            文件名字
	 * @return
	 */

	public int LogTrace(Context context, int recordModle, String fileName) {
		// Logging is set up only when RECORD_LOG is passed; other values leave it unchanged.
		if (recordModle == RECORD_LOG) {
			LogManager.init(context, fileName);
		}
		return POS_SUCCESS;
	}

	/**
	 * <p>
	 * 获取已经打开的端口对应的打印机名称 <br>
	 * <b>功能说明：</b> <br>
	 * 返回对应已经打开的端口的打印机名称<br>
	 * <br>
	 * <b>注意事项：</b> 若无已经打开的端口则返回null <br>
	 * </p>
	 * 
	 * @return 打印机名称<br>
	 */
	public String getPrinterName(int nPortSelect) {
		return pos_command._getPrinterName(nPortSelect);
	}

	/**
	 * <p>
	 * 执行软件复位<br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式<br>
	 * 将虚拟打印机状态恢复到上电时的默认状态,如有打印内容会全部丢失，且不会继续打印
	 * <b>注意事项：</b> <br>
	 * 建议在每次数据交互后调用<br>
	 * </p>
	 * 
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 */

	public int systemReset() {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "systemReset --enter");
		m_Lock.lock();
		// The reset runs under the lock, so it cannot cut into a multi-command sequence running on
		// another thread.
		error_code = pos_command._systemReset();
		m_Lock.unlock();
		LogManager.writeLog(LOG_LEVEL_DEBUG, "systemReset --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 选择打印模式 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，用于切换标准模式（走纸打印）和页模式（定位打印）<br>
	 * <b>注意事项：</b> <br>
	 * 该命令影响标准模式下对齐方式的设置，若需进行对齐方式的设置须重新调用标准模式下对齐方式的函数<br>
	 * </p>
	 * 
	 * @param nMode
	 *            标准模式： PRINT_MODE_STANDARD 页模式： PRINT_MODE_PAGE <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 *         1002：参数错误 <br>
	 */
	public int systemSelectPrintMode(int nMode) {

		LogManager.writeLog(LOG_LEVEL_DEBUG, "systemSelectPrintMode --enter,parameter:" + nMode);

		error_code = pos_command._systemSelectPrintMode(nMode);

		LogManager.writeLog(LOG_LEVEL_DEBUG, "systemSelectPrintMode --out,error_code=" + error_code);
		return error_code;

	}

	/**
	 * <p>
	 * 设置纸张类型 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，用于设置当前纸张类型是连续纸还是单纸（是否带黑标）<br>
	 * </p>
	 * 
	 * @param nType
	 *            PaperTypeCoutinuous： 连续纸 PaperTypeMarked： 单纸，带黑标
	 *            PaperTypeWhiteMarked： 白卡纸，带黑标
	 *            <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 *         1002：参数错误 <br>
	 */
	public int systemSelectPaperType(int nType) {

		LogManager.writeLog(LOG_LEVEL_DEBUG, "systemSelectPaperType --enter,parameter:" + nType);

		error_code = pos_command._systemSelectPaperType(nType);

		LogManager.writeLog(LOG_LEVEL_DEBUG, "systemSelectPaperType --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 设置打印的单位 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，用于设置打印的点，1表示0.125mm,默认的值是1（0.125）mm，若分布率低的打印机，须重新设置该值<br>
	 * <b>注意事项：</b> <br>
	 * 仅影响后面的有关打印的单位，再次设置将重新覆盖掉该值，不保存在NV中<br>
	 * </p>
	 * 
	 * @param iUNIT
	 *            表示一个点表示多少个0.125mm,范围1-5 <b>iUNIT1: </b>值为1时代表 0.125 mm;
	 *            <b>iUNI2: </b>值为1时代表 0.125 mm;<br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 *         1002：参数错误 <br>
	 */

	public int systemSetMotionUnit(int iUNIT1, int iUNIT2) {

		LogManager.writeLog(LOG_LEVEL_DEBUG, "systemSetMotionUni --enter,parameter:" + iUNIT1 + "--" + iUNIT2);

		error_code = pos_command._systemSetMotionUnit(iUNIT1, iUNIT2);

		LogManager.writeLog(LOG_LEVEL_DEBUG, "systemSetMotionUni --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 数据查询 <br>
	 * <b>功能说明：</b> <br>
	 * 用于查询打印机当前的状态，20字节数据内容<br>
	 * </p>
	 * 
	 * @param byteBuffer
	 *            <br>
	 * @param nOffset
	 *            数据偏移量 <br>
	 * @param nBytesOfBuffer
	 *            数据缓存区大小 <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败<br>
	 */
	public int systemQueryStatus(byte[] byteBuffer, int nOffset, int nBytesOfBuffer) {
		// The status result is stored in the shared error_code without taking the lock.
		return error_code = pos_command._systemQueryStatus(byteBuffer, nOffset, nBytesOfBuffer);
	}

	/**
	 * <p>
	 * 走纸 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，用于打印后的走纸功能<br>
	 * </p>
	 * 
	 * @param nLines
	 *            走纸行数 范围是从0到0xff(单位dot) <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 */
	public int systemFeedLine(int nLines) {

		int i = 0;

		LogManager.writeLog(LOG_LEVEL_DEBUG, "systemFeedLine --enter,parameter:" + nLines);

		// Zero or more than 0xff lines is rejected without sending anything. For valid input, one
		// feed command is sent per line, and only the result of the last one is returned.
		if (0 < nLines && nLines <= 0xff) {
			// The lock keeps the whole run of feed commands together, so other locked calls cannot
			// split it.
			m_Lock.lock();
			for (i = 0; i < nLines; i++) {
				error_code = pos_command._systemFeedLine();
			}
			m_Lock.unlock();
			LogManager.writeLog(LOG_LEVEL_DEBUG, "systemFeedLine --out,error_code=" + error_code);
			return error_code;
		}

		else {
			return ERR_PARAM;
		}
	}

	/**
	 * <p>
	 * 触发切纸指令 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，用于触发切纸命令<br>
	 * <b>注意事项：</b> <br>
	 * 该命令需要部分打印机支持<br>
	 * </p>
	 * 
	 * @param cutMode
	 *            切纸的模式 该参数若不支持，则报错,
	 *            <angel>CutMode1
	 *            :对于55mm热敏打印机该参数值为0时表示全切，为1时表示半切（又称点切），为66时表示将上一次打印数据出纸到切刀位置再切纸(全切或半切)
	 *            <br>
	 *            </angel>
	 *            <angel>CutMode2:对于80mm和58mm打印机该参数值为0时表示全切，为1时表示半切（又称点切）
	 *            <br>
	 *            </angel>
	 *            1.如果打印机缓冲区里面存有数据，则此命令的第二个参数为 1（半切）时，打印完缓冲区内的内容后才能下一次打印<br>
	 *            2.如果打印机缓冲区里面未存有数据，则此命令的第二个参数为 1（半切）时，则立即半切后才能继续下一次打印<br>
	 *            3.如此命令的第二个参数为 0（全切）时，打印完缓冲区内的内容后才能下一次打印<br>
	 * @param nFeed
	 *            走纸像素
	 *            <angel>CutMode1:此参数在第一个参数cutMode的值为66时才有效，否则没有意义，用来设置切纸位置到打印头之间的间隔 </angel>
	 * 
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 *         1002：参数错误 <br>
	 */
	public int systemCutPaper(int cutMode, int nFeed) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "systemCutPaper --enter,parameter:" + cutMode + "--" + nFeed);

		error_code = pos_command._systemCutPaper(cutMode, nFeed);

		LogManager.writeLog(LOG_LEVEL_DEBUG, "systemCutPaper --out,error_code=" + error_code);
		return error_code;

	}

	/**
	 * <p>
	 * 下载文件至打印机 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，将文件下载打印机。<br>
	 * </p>
	 * 
	 * @param urlFilePath
	 *            文件路径，准备上传的文件路径及名字 <br>
	 * @param FileType
	 *            0 为标签文件，1为图片文件 <br>
	 *            目前只有80系列针式打印机支持,只支持24PIN的打印机<br>
	 *            此功能主要用于上传发票，标签相应文件至打印机本地硬盘，方便页模式下作为背景相应内容使用 <br>
	 *            上传的文件名字最多8个字符<br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 */

	public int systemDownloadFile(String urlFilePath, int FileType) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "systemDownloadFile --enter");

		error_code = pos_command._systemDownloadFile(urlFilePath, FileType);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "systemDownloadFile --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 开钱箱 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，用于打开标准钱箱的命令<br>
	 * <b>注意事项：</b> <br>
	 * 没有标签打印机不支持；<br>
	 * 废电波的周波的值都不能是零；<br>
	 * 开和关的周波不能少于一个；<br>
	 * 周波不能同时少于两个<br>
	 * </p>
	 * 
	 * @param id
	 *            如果是 0:脉冲发送到 pin5 <br>
	 *            如果是 1:脉冲发送到 pin2 <br>
	 *            m/n如果是2或者3:脉冲发送到 pin2 <br>
	 *            最后一个字节是不论是2或3脉冲都发送到Pin2 <br>
	 * @param m
	 *            开的方波时间 <br>
	 * @param n
	 *            关的方波时间 <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 *         1002：参数错误 <br>
	 */

	public int cashdrawerOpen(int id, int m, int n) {

		LogManager.writeLog(LOG_LEVEL_DEBUG, "cashdrawerOpen --enter,parameter:" + id + "--" + m + "--" + n);

		error_code = pos_command._cashdrawerOpen(id, m, n);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "cashdrawerOpen --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 选择字符集及选择代码页 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，字符集及代码页的选择，选择字符集时，默认选择默认代码页，选择字符集后，如须选择非默认代码页，则须调该函数<br>
	 * <b>注意事项：</b> <br>
	 * 所选参数与打印机不符，则操作失败返回（指令错误）；<br>
	 * 设置国际字符集后，代码页随着变化<br>
	 * </p>
	 * 
	 * @param charSet
	 *            字符集的值 <br>
	 *            <angle>charSet字符说明 </br>
	 *            <charSetName>美国 法国 德国 英国 丹麦I 瑞典 </charSetName>
	 *            <charSetValue>0 1 2 3 4 5</charSetValue>
	 *            <charSetName> 意大利 西班牙I 日本 挪威 丹麦II 西班牙II </charSetName>
	 *            <charSetValue>6 7 8 9 10 11</charSetValue>
	 *            <charSetName>拉丁 韩国</charSetName>
	 *            <charSetValue>12 13 </charSetValue> </angle>
	 *            <br>
	 * @param codePage
	 *            代码页
	 *            <p>
	 *            CodePage字符说明： </br>
	 *            </p>
	 *            <IntelEpson0PC437
	 *            标准模式>[<IntelEpson1,2PC860>][<IntelEpson3PC863>
	 *            ][<IntelEpson4PC865
	 *            标准模式>][<IntelEpson5,6PC861>][<EpsonPC852
	 *            标准模式>][<Other0:PC858标准模式>][<2:PC866>][<3:PC850
	 *            >][<4:PC775>][<5:PC1252标准模式>]
	 * @return 1000：操作成功<br>
	 *         1001：操作失败<br>
	 * 
	 */

	public int textSelectCharSetAndCodePage(int charSet, int codePage) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textSelectCharSetAndCodePage --enter,parameter:" + charSet + "--" + codePage);

		// The code page is sent only after the character set succeeds. Selecting a character set
		// resets the code page, so the order matters.
		m_Lock.lock();
		error_code = pos_command._textSelectCharSet(charSet);
		if (error_code != POS_SUCCESS) {
			m_Lock.unlock();
			return error_code;
		}
		error_code = pos_command._textSelectCodePage(codePage);
		m_Lock.unlock();
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textSelectCharSetAndCodePage --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 设置行高 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，调用设置行间距（字符间距还是保持不变），在标签模式下不保留该设置<br>
	 * </p>
	 * 
	 * @param nHeight
	 *            每点行行间距值<br>
	 *            行高64， 标签模式无效 <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 */
	public int textSetLineHeight(int nHeight) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textSetLineHeight --enter,parameter:" + nHeight);

		error_code = pos_command._textSetLineHeight(nHeight);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textSetLineHeight --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 设置字符间距，文字的向左向右旋转方向设置<br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，调用同时设置字符行间距（行间距还是保持不变），在标签模式下不保留该设置<br>
	 * </p>
	 * 
	 * @param nLeft
	 *            每点左行间距值 <br>
	 * @param nRight
	 *            每点右行间距值 <br>
	 * @param nDirection
	 *            方向 1：设定向左旋转90度输出，2：设定180度旋转输出，3：设定向右旋转90度输出 <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 */

	public int textSetCharacterSpace(int nLeft, int nRight, int nDirection) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textSetCharacterSpace --enter,parameter:" + nLeft + "--" + nRight + "--" + nDirection);

		error_code = pos_command._textSetCharacterSpace(nLeft, nRight, nDirection);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textSetCharacterSpace --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 标准模式对齐方式 <br>
	 * <b>功能说明：</b><br>
	 * 支持USB模式，使用后，每行都为特定的对齐方式，直到调非该命令设置为止<br>
	 * <b>注意事项：</b> <br>
	 * 1.对齐方式是相对整个打印区域而言的<br>
	 * 2.在页模式下不保留该对齐方式的设置<br>
	 * </p>
	 * 
	 * @param nAlignmentMode
	 *            对齐方式<br>
	 *            居左：0<br>
	 *            居中：1<br>
	 *            居右：2<br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败<br>
	 *         1002：参数错误<br>
	 */

	public int textStandardModeAlignment(int nAlignmentMode) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textStandardModeAlignment --enter,parameter:" + nAlignmentMode);

		error_code = pos_command._textStandardModeAlignment(nAlignmentMode);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textStandardModeAlignment --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 设置字符颜色 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，用于彩色打印机，主要是带黑红两色打印机<br>
	 * </p>
	 * 
	 * @param nColor
	 *            颜色 <br>
	 *            黑色：0 <br>
	 *            红色 :99(表示nCMYK=0x63或为 0x00) <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 */

	public int textSetColorPrint(int nColor) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textSetPrintColor --enter,parameter:" + nColor);

		error_code = pos_command._textSetColorPrint(nColor);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textSetPrintColor --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 打印文本数据 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，将文本数据发往打印机进行打印<br>
	 * </p>
	 * 
	 * @param szBuffer
	 *            字符数据
	 * @param nBytesOfBuffer
	 *            数据长度 <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 */
	public int textPrint(byte[] szBuffer, int nBytesOfBuffer) {
		// The log is written before the null check, and bytesToHexString returns null for a null
		// or empty buffer.
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textPrint --enter" + bytesToHexString(szBuffer));

		if (szBuffer == null || nBytesOfBuffer < 0) {
			return ERR_PROCESSING;
		}

		// Succeeds only if every requested byte was written within WRITETIMEOUT; a partial write
		// counts as failure.
		if (pos_command.WriteBuffer(szBuffer, 0, nBytesOfBuffer, WRITETIMEOUT) == nBytesOfBuffer) {
			error_code = POS_SUCCESS;
		} else {
			error_code = ERR_PROCESSING;
		}

		LogManager.writeLog(LOG_LEVEL_DEBUG, "textPrint --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 选择方大倍数 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，设定文本放大倍数<br>
	 * </p>
	 * 
	 * @param nWidthTimes
	 *            放大信息 <br>
	 * @param nHeightTimes
	 *            放大信息 <br>
	 *            目前都只按照放大8倍来分析处理的，其它按照8倍处理 <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 */

	public int textSelectFontMagnifyTimes(int nWidthTimes, int nHeightTimes) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textSelectFontMagnifyTimes --enter,parameter:" + nWidthTimes + "--" + nHeightTimes);

		error_code = pos_command._textSelectFontMagnifyTimes(nWidthTimes, nHeightTimes);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textSelectFontMagnifyTimes --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 选择旋转方向 <br>
	 * <b>功能说明：</b><br>
	 * 支持USB模式，用于打印机文本打印时的旋转，该旋转是相对标准打印方向而言的<br>
	 * <b>注意事项：</b> <br>
	 * 设置相关位图的打印，需要调用位图函数 <br>
	 * </p>
	 * 
	 * @param nRotate
	 *            旋转方向<br>
	 *            正常模式0、90度旋转1、180度旋转2、270度旋转3<br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败<br>
	 *         1002：参数错误<br>
	 */

	public int textStandardModeRotate(int nRotate) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textStandardModeRotate --enter,parameter:" + nRotate);

		error_code = pos_command._textStandardModeRotate(nRotate);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textStandardModeRotate --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 标准模式翻转方向 <br>
	 * <b>功能说明：</b><br>
	 * 支持USB模式，用于打印机文本打印时的翻转方向<br>
	 * <b>注意事项：</b> <br>
	 * 设置相关位图的打印，需要调用位图函数 <br>
	 * </p>
	 * 
	 * @param nUpsideDown
	 *            翻转方向<br>
	 *            正常是0，翻转是1 <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败<br>
	 *         1002：参数错误<br>
	 */

	public int textStandardModeUpsideDown(int nUpsideDown) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textStandardModeUpsideDown --enter,parameter:" + nUpsideDown);

		error_code = pos_command._textStandardModeUpsideDown(nUpsideDown);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textStandardModeUpsideDown --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 选择字体 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，主要是调整字体大小，加粗，字体宽度<br>
	 * </p>
	 * 
	 * @param nFontType
	 *            字体类型<br>
	 *            <IndentationASCII 0 :> <Indentation压缩 ASCII 1 :>
	 *            <Indentation自定义 2 :><br>
	 * @param nFontWarehouse
	 *            压缩ASCII字体：72 * 24
	 *            <br>
	 *            0x0000：正常模式，字体加粗，字体宽度和字符间距无变化 <br>
	 *            0x0001：自定义字体，字体加粗，字体宽度，单下划线和字符间距无变化 <br>
	 *            0x0080：字体加粗，字体宽度和字符间距无变化，有单下划线 <br>
	 *            0x0100：正常模式，有双下划线，字体宽度和字符间距无变化 <br>
	 *            0x0008：取消下划线模式，加粗<br>
	 *            0x0400：正常模式，反白，有单下划线 <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 */
	public int textSelectFont(int nFontType, int nFontWarehouse) {
		int nType1, nType2;
		// 高字节和低字节分别携带不同的样式位
		nType1 = nFontWarehouse / 0x100;
		nType2 = nFontWarehouse % 0x100;

		LogManager.writeLog(LOG_LEVEL_DEBUG, "textSelectFont --enter,parameter:" + nFontType + "--" + nFontWarehouse);

		// Font type and every style flag are sent as one group, so another thread's command cannot
		// land between them. Each failure releases the lock before returning.
		m_Lock.lock();
		error_code = pos_command._textSelectFontType(nFontType);
		if (error_code != POS_SUCCESS) {
			LogManager.writeLog(LOG_LEVEL_DEBUG, "textSelectFont --out,_textSelectFontType::error_code=" + error_code);
			m_Lock.unlock();
			return error_code;
		}

		error_code = pos_command._textStyleReverse((nType1 >> 2) & 0x01);
		if (error_code != POS_SUCCESS) {
			LogManager.writeLog(LOG_LEVEL_DEBUG, "textSelectFont --out,_textStyleReverse::error_code=" + error_code);
			m_Lock.unlock();
			return error_code;
		}

		error_code = pos_command._textStyleSmooth((nType1 >> 3) & 0x01);
		if (error_code != POS_SUCCESS) {
			LogManager.writeLog(LOG_LEVEL_DEBUG, "textSelectFont --out,_textStyleSmooth::error_code=" + error_code);
			m_Lock.unlock();
			return error_code;
		}

		error_code = pos_command._textStyleBold((nType2 >> 3) & 0x01); // 加粗
		if (error_code != POS_SUCCESS) {
			LogManager.writeLog(LOG_LEVEL_DEBUG, "textSelectFont --out,_textStyleBold::error_code=" + error_code);
			m_Lock.unlock();
			return error_code;
		}

		error_code = pos_command._textStandardModeUpsideDown((nType1 >> 1) & 0x01); // 倒置
		if (error_code != POS_SUCCESS) {
			LogManager.writeLog(LOG_LEVEL_DEBUG, "textSelectFont --out,_textStandardModeUpsideDown::error_code=" + error_code);
			m_Lock.unlock();
			return error_code;
		}

		// When both underline bits are set, single underline wins over double.
		if ((nType2 & 0x80) == 0x80) // 单下划线
		{
			error_code = pos_command._textStyleUnderline(1, nFontType);
		}

		else if ((nType1 & 0x01) == 0x01) // 双下划线
		{
			error_code = pos_command._textStyleUnderline(2, nFontType);
		}

		else {
			error_code = pos_command._textStyleUnderline(0, nFontType);
		}

		m_Lock.unlock();
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textSelectFont --out,error_code=" + error_code);
		return error_code;
	}

	public int textEnterOrQuitColorPrint(int nMode) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textEnterOrQuitColorPrint --enter,parameter:" + nMode);

		error_code = pos_command._textEnterOrQuitColorPrint(nMode);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textEnterOrQuitColorPrint --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 允许或取消用户自定义字符 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，用于打印用户自己定义的字符<br>
	 * </p>
	 * 
	 * @param nMode
	 *            默认0：取消当前字符 <br>
	 *            参数1：设定为用户自定义字符 <br>
	 *            参数2：强制中文模式 <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 */

	public int textUserDefinedCharacterEnable(int nMode) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textUserDefinedCharacterEnable --enter,parameter:" + nMode);

		error_code = pos_command._textUserDefinedCharacterEnable(nMode);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textUserDefinedCharacterEnable --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 自定义字符 <br>
	 * <b>功能说明：</b> <br>
	 * 使用位图定义用户自定义字符<br>
	 * </p>
	 * 
	 * @param nCharCode
	 *            自定义字符，从0x20到0xff <br>
	 * @param nType
	 *            类型为0：定义一个ASCII自定义字符 <br>
	 *            为1：定义一对ASCII自定义字符 <br>
	 *            为2：定义一个中文或日文自定义字符 <br>
	 *            为3：定义一对中文或日文自定义字符 <br>
	 * @param vBitmap
	 *            位图句柄数组指针, 数组中存放的是位图句柄<br>
	 * @param direction
	 *            0表示上部分，1表示下部分 bmp每个单独的宽度80或24 <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 */

	public int textUserDefinedCharacterDefine(int nCharCode, int nType, int nCount, int direction, Bitmap[] vBitmap) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textUserDefinedCharacterDefine --enter,parameter:" + nCharCode + "--" + nType + "--"
				+ nCount + "--" + direction);

		error_code = pos_command._textUserDefinedCharacterDefine(nCharCode, nType, nCount, direction, vBitmap);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textUserDefinedCharacterDefine --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 取消自定义字符 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，该命令是用来取消用户自定义字符<br>
	 * </p>
	 * 
	 * @param nCharCode
	 *            自定义字符的字符码，从0x20到0xff <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 */

	public int textUserDefinedCharacterCancel(int nCharCode) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textUserDefinedCharacterCancel --enter,parameter:" + nCharCode);

		error_code = pos_command._textUserDefinedCharacterCancel(nCharCode);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "textUserDefinedCharacterCancel --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 打印图形 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，用于发送bitmap至打印机进行打印，图显等功能<br>
	 * <b>注意事项：</b> <br>
	 * 设置相关位图的打印，需要调用标准模式下旋转图像打印函数 <br>
	 * </p>
	 * 
	 * @param bitmap
	 *            位图句柄 <br>
	 * @param xL
	 *            x轴坐标地址高位用于设定字宽（xl+xh*256）*8dot <br>
	 * @param xH
	 *            x轴坐标地址低位用于设定字宽（xl+xh*256）*8dot <br>
	 * @param nWidth
	 *            图片宽度，实际打印是 (iWidth/8)*8<=打印纸宽度 <br>
	 *            其中0<=iWidth<=48*8，单位为dot <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败<br>
	 *         1002：参数错误<br>
	 */

	public int imageStandardModePrint(Bitmap bitmap, int xL, int xH, int nWidth) {

		Bitmap rasterBitmap = null;

		// Width must be 0 or from 64 up to 0xffff dots; any value from 1 to 63 is rejected.
		if (((nWidth >= 64) || (nWidth == 0)) && (nWidth <= 0xffff)) {

		} else {
			return ERR_PARAM;
		}

		LogManager.writeLog(LOG_LEVEL_DEBUG, "imagePrint --enter,parameter:" + xL + "--" + xH + "--" + nWidth);

		m_Lock.lock();
		rasterBitmap = pos_command._imageInitWithUIImage(bitmap, nWidth);
		if (rasterBitmap == null) {
			m_Lock.unlock();
			return ERR_PROCESSING;
		}

		error_code = pos_command._imageDownLoadAndPrint(rasterBitmap, xL, xH);
		// The converted bitmap belongs to this method and is recycled once it has been sent. The
		// caller's bitmap is left alone.
		rasterBitmap.recycle();
		rasterBitmap = null;

		m_Lock.unlock();
		LogManager.writeLog(LOG_LEVEL_DEBUG, "imagePrint --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 下载位图至打印机RAM 对应8针式</br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，此函数是把位图下载至打印机RAM供位图打印函数调用,为固定大小单页模式2时适用<br>
	 * <b>注意事项：</b> <br>
	 * 1.该函数适用于窄位式打印机，为利用打印速度，先下载至打印机再打印<br>
	 * 2.当处于RAM模式1时，下载位图不成功<br>
	 * </p>
	 * 
	 * @param xL
	 *            x轴坐标地址高位用于设定字宽（xl+xh*256）*8dot <br>
	 * @param bitmap
	 *            需要下载的位图 <br>
	 * @param iWidth
	 *            图片宽度，实际打印是 (iWidth/8)*8<=打印纸宽度 <br>
	 *            其中0<=iWidth<=48*8，单位为dot <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 *         1002：参数错误 <br>
	 */
	public int imageDownloadToPrinterRAM(int xL, Bitmap bitmap, int iWidth) {

		Bitmap rasterBitmap = null;

		LogManager.writeLog(LOG_LEVEL_DEBUG, "imageDownloadToPrinterRAM --enter,parameter:" + xL + "--" + iWidth);

		m_Lock.lock();

		rasterBitmap = pos_command._imageInitWithUIImage(bitmap, iWidth);
		if (rasterBitmap == null) {
			m_Lock.unlock();
			return ERR_PROCESSING;
		}

		error_code = pos_command._imageDownloadToPrinterRAM(rasterBitmap, xL);
		rasterBitmap.recycle();
		rasterBitmap = null;
		m_Lock.unlock();
		LogManager.writeLog(LOG_LEVEL_DEBUG, "imageDownloadToPrinterRAM --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 从打印机RAM打印图形</br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，此函数是从打印机RAM打印出图形,为固定大小模式，单页模式2时适用<br>
	 * <b>注意事项：</b> <br>
	 * 该函数适用于图形解析需要处理时间较长，为了节省打印时间，先下载至打印机再打印<br>
	 * </p>
	 * 
	 * 
	 * @param xL
	 *            打印第一个需要打印的图片方式<br>
	 *            xL:x轴坐标地址高位用于设定字宽（xl+xh*256）*8dot</br>
	 *            xL的值为0时不打印 <br>
	 *            xL的值为1-49等为对应的第几个图片 <br>
	 * @param xH
	 *            打印第二个需要打印的图片方式<br>
	 *            xH:x轴坐标地址低位用于设定字宽（xl+xh*256）*8dot</br>
	 *            xH的值为0时不打印 <br>
	 *            xH的值为1-49等为对应的第几个图片 <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 *         1002：参数错误 <br>
	 */
	public int imageRAMPrint(int xL, int xH) {

		LogManager.writeLog(LOG_LEVEL_DEBUG, "imageRAMPrint --enter,parameter:" + xL + "--" + xH);

		error_code = pos_command._imageRAMPrint(xL, xH);

		LogManager.writeLog(LOG_LEVEL_DEBUG, "imageRAMPrint --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 下载图片至打印机flash </br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式, 打印机必须是针打打印机才适用，不支持83II打印机，可以一次下载到打印机<br>
	 * <b>注意事项：</b> <br>
	 * 1.该函数适用于窄位式打印机，为利用打印速度，先下载至打印机再打印<br>
	 * 2.打印机可以下载一个到49个图片<br>
	 * </p>
	 * 
	 * 
	 * @param number
	 *            下载的图片个数，为0对应1个图片</br> number：for example: number是0 表示是一个图片
	 * @param bitmap
	 *            位图句柄数组指针, 数组中存放的是位图句柄<br>
	 * @param iWidth
	 *            该数组中所有bitmap的宽度都是这个宽度，img number最多有49个图片 <br>
	 *            iwidth单位是dot的宽度，为每个相等宽度的位图，0<=iwidth<=384 <br>
	 *            其中0<=iWidth<=48*8，单位为dot <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 *         1002：参数错误 <br>
	 */
	public int imageDownloadToPrinterFlash(int number, Bitmap[] bitmap, int iWidth) {

		// The array length comes from number and the loop reads bitmap[i], so bitmap must hold at
		// least number entries.
		Bitmap[] rasterBitmap = new Bitmap[number];
		LogManager.writeLog(LOG_LEVEL_DEBUG, "imageDownloadToPrinterFlash --enter,parameter:" + number + "--" + iWidth);

		m_Lock.lock();
		for (int i = 0; i < number; i++) {
			rasterBitmap[i] = pos_command._imageInitWithUIImage(bitmap[i], iWidth);
			if (rasterBitmap[i] == null) {
				// An early failure returns without recycling the bitmaps converted so far.
				m_Lock.unlock();
				return ERR_PROCESSING;
			}
		}

		error_code = pos_command._imageDownloadToPrinterFlash(number, rasterBitmap);

		for (int i = 0; i < number; i++) {
			rasterBitmap[i].recycle();
			rasterBitmap[i] = null;
		}

		m_Lock.unlock();
		LogManager.writeLog(LOG_LEVEL_DEBUG, "imageDownloadToPrinterFlash --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 从打印机flash打印图形</br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，为固定大小缩放单页模式2时适用，该函数是从打印机flash打印出图形<br>
	 * <b>注意事项：</b> <br>
	 * 该函数适用于图形解析需要处理时间较长，为了节省打印时间，先下载至打印机再打印<br>
	 * </p>
	 * 
	 * 
	 * @param xL
	 *            打印第一个需要打印的图片方式<br>
	 *            xL:x轴坐标地址高位用于设定字宽（xl+xh*256）*8dot</br> xL的值为0时不打印 <br>
	 *            xL的值为1-49等为对应的第几个图片 <br>
	 * @param xH
	 *            打印第二个需要打印的图片方式<br>
	 *            xH:x轴坐标地址低位用于设定字宽（xl+xh*256）*8dot</br> xH的值为0时不打印 <br>
	 *            xH的值为1-49等为对应的第几个图片 <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 *         1002：参数错误 <br>
	 */
	public int imageFlashPrint(int xL, int xH) {

		LogManager.writeLog(LOG_LEVEL_DEBUG, "imageFlashPrint --enter,parameter:" + xL + "--" + xH);

		error_code = pos_command._imageFlashPrint(xL, xH);

		LogManager.writeLog(LOG_LEVEL_DEBUG, "imageFlashPrint --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 创建位图<br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，生成打印机支持打印的光栅图<br>
	 * <b>注意事项：</b> <br>
	 * 设置相关位图的打印，需要调用标准模式下位图打印函数<br>
	 * </p>
	 * 
	 * @param bitmapFileName
	 *            png.bmp文件名<br>
	 * @param nWidth
	 *            需要打印的位图宽度<br>
	 * @param nHeight
	 *            需要打印的位图高度<br>
	 * @return 生成的位图对象句柄，用于打印; <br>
	 *         如果为空则操作失败<br>
	 */
	public Bitmap imageCreateRasterBitmap(String bitmapFileName, int nWidth, int nHeight) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "createRasterBitmap --enter,parameter:" + bitmapFileName + "--" + nWidth + "--" + nHeight);

		Bitmap rasterBitmap;
		rasterBitmap = pos_command._createRasterBitmap(bitmapFileName, nWidth, nHeight);

		LogManager.writeLog(LOG_LEVEL_DEBUG, "createRasterBitmap --out,error_code=" + error_code);
		return rasterBitmap;
	}

	/**
	 * <p>
	 * 图形光栅压缩打印 </br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，主要是用于打印图形，图显等图形打印<br>
	 * <b>注意事项：</b> <br>
	 * 暂时针对24pin制作<br>
	 * </p>
	 * 
	 * @param bitmap
	 *            图片位图，只是用于打印压缩的位图 <br>
	 * @param nWidth
	 *            图片宽度，0或64~2040 <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 *         1002：参数错误<br>
	 */
	public int imageCompressedRasterPrint(Bitmap bitmap, int nWidth) {

		LogManager.writeLog(LOG_LEVEL_DEBUG, "imageCompressedRasterPrint --enter,parameter:" + nWidth);

		if (((nWidth >= 64) || (nWidth == 0)) && (nWidth <= 2040)) {

		} else {
			return ERR_PARAM;
		}

		Bitmap rasterBitmap = null;

		m_Lock.lock();
		rasterBitmap = pos_command._imageInitWithUIImage(bitmap, nWidth);
		if (rasterBitmap == null) {
			m_Lock.unlock();
			return ERR_PROCESSING;
		}

		error_code = pos_command._imageCompressedRasterPrint(rasterBitmap);
		rasterBitmap.recycle();
		rasterBitmap = null;

		m_Lock.unlock();

		LogManager.writeLog(LOG_LEVEL_DEBUG, "imageStandardModeRasterPrint --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 标准模式下使用位图数据打印图形 </br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，利用bitmap打印图形，标准模式下实现打印<br>
	 * <b>注意事项：</b> <br>
	 *
	 * </p>
	 * 
	 * @param x
	 *            表示水平起始位置，大于48*8，返回错误
	 * @param bitmap
	 *            需要打印的图片位图
	 * @param direction
	 *            打印的方向，目前只支持0，1，2，3 <br>
	 *            其它地方的位图打印功能，只支持在标准模式下的0度的位图打印，
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 *         1002：参数错误 <br>
	 */
	public int imageStandardModeRasterPrint(Bitmap bitmap, int x, int direction) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "imageStandardModeRasterPrint --enter,parameter:" + x);

		Bitmap rasterBitmap = null;

		// x is the horizontal start position in dots, at most 48*8; the image keeps its own width.
		if ((x >= 0) && (x <= 48 * 8)) {

		} else {
			return ERR_PARAM;
		}

		m_Lock.lock();
		if (pos_command._standardModeSetHorStartingPosition(0, x) != POS_SUCCESS) {
			m_Lock.unlock();
			return ERR_PROCESSING;
		}
		rasterBitmap = pos_command._imageInitWithUIImage(bitmap, 0);
		if (rasterBitmap == null) {
			m_Lock.unlock();
			return ERR_PROCESSING;
		}

		error_code = pos_command._imageStandardModeRasterPrint(rasterBitmap, direction);

		rasterBitmap.recycle();
		rasterBitmap = null;

		m_Lock.unlock();

		LogManager.writeLog(LOG_LEVEL_DEBUG, "imageStandardModeRasterPrint --out,error_code=" + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 标准模式下使用位图数据打印灰度图形 </br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，利用bitmap打印灰度图<br>
	 * <b>注意事项：</b> <br>
	 * 暂时标准模式也只是支持针对24pin的，每8个x轴点取1个点<br>
	 * </p>
	 * 
	 * @param bitmap
	 *            图片数据<br>
	 * @param nWidth
	 *            图片宽度，0或64~2040<br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 *         1002：参数错误<br>
	 */
	public int imageStandardModeGrayPrint(Bitmap bitmap, int nWidth) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "imageStandardModeGrayPrint --enter,parameter:" + nWidth);

		Bitmap rasterBitmap = null;

		if (((nWidth >= 64) || (nWidth == 0)) && (nWidth <= 2040)) {

		} else {
			return ERR_PARAM;
		}

		m_Lock.lock();
		rasterBitmap = pos_command._imageInitWithUIImage(bitmap, nWidth);
		if (rasterBitmap == null) {
			m_Lock.unlock();
			return ERR_PROCESSING;
		}

		error_code = pos_command._imageStandardModeGrayPrint(rasterBitmap);

		rasterBitmap.recycle();
		rasterBitmap = null;

		m_Lock.unlock();

		LogManager.writeLog(LOG_LEVEL_DEBUG, "imageStandardModeGrayPrint --out,error_code=" + error_code);
		return error_code;

	}

	/**
	 * <p>
	 * 打印一维条码 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，用于打印一维条码<br>
	 * </p>
	 * 
	 * @param pszBuffer
	 *            数据缓冲 <br>
	 * @param nBytesOfBuffer
	 *            数据长度 <br>
	 * @param nType
	 *            条码类型 65<=nType<=73 <br>
	 * @param nWidthX
	 *            条码模块宽度 <br>
	 * @param nHeight
	 *            条码高度 <br>
	 * @param nHriFontType
	 *            HRI字符字体选择 <br>
	 * @param nHriFontPosition
	 *            HRI字符打印位置 <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败 <br>
	 *         1002：参数错误<br>
	 */
	public int barcodePrint1Dimension(String pszBuffer, int nBytesOfBuffer, int nType, int nWidthX, int nHeight, int nHriFontType,
			int nHriFontPosition) {
		byte[] bPszBuffer = null;
		int[] chinaLen = new int[1];
		int nResult;

		LogManager.writeLog(LOG_LEVEL_DEBUG, "_barcodePrint1Dimension---parameter error, nType:" + nType + " nWidthX:" + nWidthX
				+ " nHeight:" + nHeight + " nHriFontType:" + nHriFontType + " nBytesOfBuffer:" + nBytesOfBuffer);

		// The combined range check runs before any type-specific length check. Because of it, no
		// barcode is ever sent with an empty buffer, and nType outside 65..73 never reaches the
		// per-type branches.
		if ((65 <= nType) && (nType <= 73) && (2 <= nWidthX) && (nWidthX <= 6) && (1 <= nHeight) && (nHeight <= 255) && (0 <= nHriFontType)
				&& (nHriFontType <= 1) && (0 <= nHriFontPosition) && (nHriFontPosition <= 3) && (1 <= nBytesOfBuffer)) {

		}

		else {
			Log.e(LOG_TAG, "_barcodePrint1Dimension---parameter error, nType:" + nType + " nWidthX:" + nWidthX + " nHeight:" + nHeight
					+ " nHriFontType:" + nHriFontType + " nBytesOfBuffer:" + nBytesOfBuffer);
			LogManager.writeLog(LOG_LEVEL_ERROR, "_barcodePrint1Dimension---parameter error, nType:" + nType + " nWidthX:" + nWidthX
					+ " nHeight:" + nHeight + " nHriFontType:" + nHriFontType + " nBytesOfBuffer:" + nBytesOfBuffer);

			return ERR_PARAM;
		}

		if (nType == BarcodeUPC_A) {
			// The length bounds allow the data with or without its final check digit, for example
			// 11 or 12 digits for UPC-A.
			if ((nBytesOfBuffer < 11) || (nBytesOfBuffer > 12)) {
				return ERR_PARAM;
			}
		} else if (nType == BarcodeUPC_E) {
			if ((nBytesOfBuffer < 11) || (nBytesOfBuffer > 12)) {
				return ERR_PARAM;
			}
		} else if (nType == BarcodeJAN13orEAN13) {
			if ((nBytesOfBuffer < 12) || (nBytesOfBuffer > 13)) {
				return ERR_PARAM;
			}
		} else if (nType == BarcodeJAN8orEAN8) {
			if ((nBytesOfBuffer < 7) || (nBytesOfBuffer > 8)) {
				return ERR_PARAM;
			}
		} else if (nType == BarcodeCODE39) {
			if ((nBytesOfBuffer < 1) || (nBytesOfBuffer > 0xFF)) {
				return ERR_PARAM;
			}
		} else if (nType == BarcodeITF) {
			// ITF encodes digits in pairs, so the length must be even.
			if ((nBytesOfBuffer < 1) || (nBytesOfBuffer > 0xFF) || (nBytesOfBuffer % 2 != 0)) {
				return ERR_PARAM;
			}
		} else if (nType == BarcodeCODABAR) {
			if ((nBytesOfBuffer < 1) || (nBytesOfBuffer > 0xFF)) {
				return ERR_PARAM;
			}
		} else if (nType == BarcodeCODE93) {
			if ((nBytesOfBuffer < 1) || (nBytesOfBuffer > 0xFF)) {
				return ERR_PARAM;
			}
		} else if (nType == BarcodeCODE128) {
			// CODE128 needs at least two bytes, because its data is expected to begin with a
			// code-set selector such as "{B". That selector is what getCode128Char scans for.
			if ((nBytesOfBuffer < 2) || (nBytesOfBuffer > 0xFF)) {
				return ERR_PARAM;
			}

			// A "{C" run of N digits shrinks to about N/2 bytes, so chinaLen[0] receives the real
			// length and nBytesOfBuffer is reset from it; the caller's length no longer holds
			// after this step. Example: "{C1234" is 6 characters but becomes "{C" plus bytes 12
			// and 34, 4 bytes in all.
			byte[] data128 = getCode128Char(pszBuffer, chinaLen);
			byte[] dataj = new byte[chinaLen[0]];
			// Only the first chinaLen[0] bytes are meaningful; the rest of data128 keeps its zero
			// fill, because the array was sized to the input length and two spare bytes.
			System.arraycopy(data128, 0, dataj, 0, chinaLen[0]);

			if (data128 != null) {
				// The packed bytes are turned back into a String and later re-encoded with nCode,
				// so every byte must survive that round trip for the printed code to match.
				pszBuffer = new String(dataj);
			}
			nBytesOfBuffer = chinaLen[0];

		}

		try {
			// The length is checked against the encoded bytes, not the Java string, because
			// multibyte encodings such as GB18030 or UTF-8 change the byte count.
			bPszBuffer = pszBuffer.getBytes(nCode);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			// A charset the platform does not support makes this method return success without
			// printing anything.
			return POS_SUCCESS;
		}

		if (bPszBuffer.length < nBytesOfBuffer) {

			return ERR_PARAM;

		}

		// The width, height, HRI font, HRI position, the barcode header and the data must reach
		// the printer as one sequence with no other command between them, so the lock is held from
		// the first setting until the data is written.
		m_Lock.lock();
		nResult = pos_command._barcodeSetModuleWidth(nWidthX);
		if (nResult != POS_SUCCESS) {
			m_Lock.unlock();
			return nResult;
		}

		nResult = pos_command._barcodeSelectBarcodeHeight(nHeight);
		if (nResult != POS_SUCCESS) {
			m_Lock.unlock();
			return nResult;
		}

		nResult = pos_command._barcodeSelectHriFontType(nHriFontType);
		if (nResult != POS_SUCCESS) {
			m_Lock.unlock();
			return nResult;
		}

		nResult = pos_command._barcodeSetHriFontPosition(nHriFontPosition);
		if (nResult != POS_SUCCESS) {
			m_Lock.unlock();
			return nResult;
		}

		// The header announces nBytesOfBuffer bytes, so exactly that many bytes must follow in the
		// WriteBuffer call below.
		nResult = pos_command._barcodePrint1Dimension(nType, nBytesOfBuffer);
		if (nResult != POS_SUCCESS) {
			m_Lock.unlock();
			return nResult;
		}

		// A short write counts as failure, because the printer would keep waiting for the rest of
		// the barcode data that the header announced.
		if (pos_command.WriteBuffer(bPszBuffer, 0, nBytesOfBuffer, WRITETIMEOUT) == nBytesOfBuffer) {
			error_code = POS_SUCCESS;
		} else {
			error_code = ERR_PROCESSING;
		}

		m_Lock.unlock();
		Log.d(LOG_TAG, "_barcodePrint1Dimension---out,error_code =" + error_code);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "_barcodePrint1Dimension---out,error_code =" + error_code);
		return error_code;
	}

	public void setCodingFormat(String CharCode) {
		// Only "UTF-8" in these two exact spellings switches the encoding. Any other value leaves
		// nCode as it was, and it starts as GB18030.
		if (CharCode.equals("UTF-8") || CharCode.equals("utf-8")) {
			nCode = "utf-8";
		}
	}

	/**
	 * <p>
	 * 打印二维条码QR
	 * </p>
	 * 
	 * @param pszInfo
	 *            String: Barcode content (upper limit:0~9999 column specification
	 *            data, 1024byte (A) or 512 character (K))
	 * @param nBytesOfBuffer
	 *            int: Barcode content data length
	 * @param nOrgx
	 *            int: 0 ≤ nOrgx ≤ 9999
	 * @param BasicElementWidth
	 *            int: 1 ≤ BasicElementWidth≤ 10
	 * @param SymbolType
	 *            int: 1 ≤ nSymbolType ≤ 2
	 * @param iLanguageMode
	 *            0 ≤ iLanguageMode ≤ 1
	 * @return 1000 ：成功<br>
	 *         1001 ：失败<br>
	 *         1002 ：参数错误<br>
	 */
	public int barcodePrintQR(String pszInfo, int nBytesOfBuffer, int nOrgx, int BasicElementWidth, int SymbolType, int iLanguageMode) {
		byte[] btInfo = null;
		LogManager.writeLog(LOG_LEVEL_DEBUG,
				"barcodePrintQR---enter,parameter:" + 
						"pszInfo:" + pszInfo + ";" +
						"nOrgx:" + nOrgx + ";" +
						"BasicElementWidth:" + BasicElementWidth + ";" +
						"SymbolType:" + SymbolType + ";" +
						"iLanguageMode:" + iLanguageMode + ";" +
						"nBytesOfBuffer:" + nBytesOfBuffer);
		// 检查参数
		if ((nOrgx < 0) || (nOrgx > 9999)) {
			LogManager.writeLog(LOG_LEVEL_ERROR, "barcodePrintQR---parameter error,nOrgx = " + nOrgx);
			return ERR_PARAM;
		}

		if ((BasicElementWidth < 1) || (BasicElementWidth > 10)) {
			LogManager.writeLog(LOG_LEVEL_ERROR, "barcodePrintQR---parameter error,BasicElementWidth =" + BasicElementWidth);
			return ERR_PARAM;
		}

		if ((SymbolType < 1) || (SymbolType > 2)) {
			LogManager.writeLog(LOG_LEVEL_ERROR, "barcodePrintQR---parameter error,iSymbolType = " + SymbolType);
			return ERR_PARAM;
		}

		if ((iLanguageMode < 0) || (iLanguageMode > 1)) {
			LogManager.writeLog(LOG_LEVEL_ERROR, "barcodePrintQR---parameter error,iLanguageMode =" + iLanguageMode);
			return ERR_PARAM;
		}

		if (nBytesOfBuffer < 1 || pszInfo.length() <= 0) {
			LogManager.writeLog(LOG_LEVEL_ERROR, "barcodePrintQR---parameter error,pszInfo = " + pszInfo);
			return ERR_PARAM;
		}
		try {
			btInfo = pszInfo.getBytes(nCode);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// 检查nBytesOfBuffer
		if (btInfo.length < nBytesOfBuffer) {
			return ERR_PARAM;
		}
		// 使用互斥锁;
		m_Lock.lock();
		// The QR code is positioned by setting the horizontal starting position before the symbol
		// commands are sent.
		if (pos_command._standardModeSetHorStartingPosition(0, nOrgx) != POS_SUCCESS) {
			m_Lock.unlock();
			return ERR_PROCESSING;
		}
		// 设置二维条码QRCODE
		error_code = pos_command._barcodePrintQR(BasicElementWidth, SymbolType, iLanguageMode);
		if (error_code != POS_SUCCESS) {
			m_Lock.unlock();
			return error_code;
		}
		// 打印二维条码
		error_code = pos_command._barcodePrint2Dimension(76, nBytesOfBuffer);
		if (error_code != POS_SUCCESS) {
			m_Lock.unlock();
			return error_code;
		}

		if (pos_command.WriteBuffer(btInfo, 0, nBytesOfBuffer, WRITETIMEOUT) != nBytesOfBuffer) {
			error_code = ERR_PROCESSING;

		} else {
			error_code = POS_SUCCESS;
		}

		// 数据结束符
		byte[] btBarcodeBuffer = new byte[1];
		// The data ends with a single zero byte. It is written even when the data write failed,
		// and its own result is not checked.
		btBarcodeBuffer[0] = 0x00;
		pos_command.WriteBuffer(btBarcodeBuffer, 0, 1, WRITETIMEOUT);
		m_Lock.unlock();
		Log.d(LOG_TAG, "barcodePrintQR---out,error_code = " + error_code);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "barcodePrintQR---out,error_code = " + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 打印二维条码PDF417
	 * </p>
	 * 
	 * @param pszBuffer
	 *            String:Barcode content (upper limit:0~9999 column specification
	 *            data, 1024byte (A) or 512 character (K))
	 * @param nDataLength
	 *            int:Data length
	 * @param AppearanceToHeight
	 *            int: 1 ≤ AppearanceToHeight ≤ 5
	 * @param AppearanceToWidth
	 *            int: 1 ≤ AppearanceToWidth ≤ 5
	 * @param RowsNumber
	 *            int: 0≤ RowsNumber ≤ 90
	 * @param ColumnsNumber
	 *            int: 0≤ ColumnsNumber ≤ 30
	 * @param Xsize
	 *            int: 2≤ Xsize ≤ 8
	 * @param LineHeight
	 *            int: 2≤ LineHeight ≤ 8
	 * @param nAspectRatio
	 *            int: 纠错等级
	 * @return 1000：成功<br>
	 *         1001：失败<br>
	 *         1002：参数错误
	 */

	public int barcodePrintPDF417(String pszBuffer, int nDataLength, int AppearanceToHeight, int AppearanceToWidth, int RowsNumber,
			int ColumnsNumber, int Xsize, int LineHeight, int nAspectRatio) {
		byte[] btpszBuffer = null;
		LogManager.writeLog(LOG_LEVEL_DEBUG,
				"barcodePrintPDF417---enter,parameter:" + 
						 "pszBuffer:" + pszBuffer + ";" +
						 "DataLength:" + nDataLength + ";" +
						 "AppearanceToHeight:" + AppearanceToHeight + ";" +
						 "AppearanceToWidth:" + AppearanceToWidth + ";" +
						 "RowsNumber:" + RowsNumber + ";" +
						 "ColumnsNumber:" + ColumnsNumber + ";" +
						 "Xsize:" + Xsize + ";" +
						"LineHeight:" + LineHeight + ";" +
						"nCorrectGrade:" + nAspectRatio);

		// 检查数据长度
		if (nDataLength < 1 || pszBuffer.length() <= 0) {
			return ERR_PARAM;
		}
		try {
			btpszBuffer = pszBuffer.getBytes(nCode);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// 检查nBytesOfBuffer
		if (btpszBuffer.length < nDataLength) {
			return ERR_PARAM;
		}

		m_Lock.lock();
		// 设置纠错码等级
		if (pos_command._barcodePrintPDF417CorrectionGrade(nAspectRatio) != POS_SUCCESS) {
			m_Lock.unlock();
			return ERR_PROCESSING;
		}
		// 设置条码参数

		error_code = pos_command._barcodePrintPDF417(AppearanceToHeight, AppearanceToWidth, RowsNumber, ColumnsNumber, Xsize, LineHeight);
		if (error_code != POS_SUCCESS) {
			m_Lock.unlock();
			return error_code;
		}
		// 打印二维条码
		error_code = pos_command._barcodePrint2Dimension(75, nDataLength);
		if (error_code != POS_SUCCESS) {
			m_Lock.unlock();
			return error_code;
		}

		if (pos_command.WriteBuffer(btpszBuffer, 0, nDataLength, WRITETIMEOUT) != nDataLength) {

			error_code = ERR_PROCESSING;

		} else {
			error_code = POS_SUCCESS;
		}

		m_Lock.unlock();
		LogManager.writeLog(LOG_LEVEL_DEBUG, "barcodePrintPDF417---out,error_code = " + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 打印二维条码 maxicode
	 * </p>
	 * 
	 * @param pszBuffer
	 *            String:Barcode content (upper limit:0~9999 column specification
	 *            data, 1024byte (A) or 512 character (K))
	 * @param nDataLength
	 *            int :长度
	 * @return 1000:成功<br>
	 *         1001:失败<br>
	 *         1002:参数错误<br>
	 */
	public int barcodePrintMaxicode(String pszBuffer, int nDataLength) {
		byte[] btpszBuffer = null;
		LogManager.writeLog(LOG_LEVEL_DEBUG, "barcodePrintMaxicode---enter,parameter:" + "pszBuffer:" + pszBuffer + ";" + "DataLength:"
				+ nDataLength);

		try {
			btpszBuffer = pszBuffer.getBytes(nCode);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// 检查nBytesOfBuffer
		if (btpszBuffer.length < nDataLength) {
			return ERR_PARAM;
		}

		m_Lock.lock();
		error_code = pos_command._barcodePrint2Dimension(77, nDataLength);
		if (error_code != POS_SUCCESS) {
			m_Lock.unlock();
			return error_code;
		}

		if (pos_command.WriteBuffer(btpszBuffer, 0, nDataLength, WRITETIMEOUT) != nDataLength) {

			error_code = ERR_PROCESSING;

		} else {
			error_code = POS_SUCCESS;
		}

		m_Lock.unlock();

		Log.d(LOG_TAG, "barcodePrintMaxicode---out,error_code = " + error_code);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "barcodePrintMaxicode---out,error_code = " + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 打印二维条码DataBar
	 * </p>
	 * 
	 * @param pszBuffer
	 *            String: Barcode content (upper limit:0~9999 column specification
	 *            data, 1024byte (A) or 512 character (K))
	 * @param nDataLength
	 *            int: 长度
	 * @param nBarcodeType
	 *            int: iBarcodeType = 0 OMNIDIRECTIONAL iBarcodeType = 1 STACKED
	 *            iBarcodeType = 2 OMNIDIRECTIONAL STACKED iBarcodeType = 3
	 *            EXPANDED STACKED
	 * @param nBasicElementWidth
	 *            int:2 dots ≤ nBarcodeWidth ≤ 6 dots ≤ 8 dots
	 * @param nBarcodeHeigh
	 *            int: 1 dot BarcodeHeight 255 dots
	 * @param nBasicElementHigh
	 *            int: 0≤nBasicElementHigh≤32
	 * @param nSeparatorHeight
	 *            int: 1dot ≤ nSeparatorHeight ≤ 2 dots
	 * @param nSegmentHeight
	 *            int: 0 ≤ iSegmentHeight ≤ 1 <br>
	 *            iSegmentHeight = 0 the number of column specification data bytes
	 *            × 2 iSegmentHeight = 1 the number of column specification data
	 *            bytes × 4
	 * @param nStartingPosition
	 *            int: 0 *24dots ≤ nOrgX ≤ 255*24 dots
	 * @param nCodeType
	 *            int: iType = 0 AI iType = 1 other iType
	 * @return 1000:成功<br>
	 *         1001:失败<br>
	 *         1002:参数错误<br>
	 */
	public int barcodePrintGS1DataBar(String pszBuffer, int nDataLength, int nBarcodeType, int nBasicElementWidth, int nBarcodeHeigh,
			int nBasicElementHigh, int nSeparatorHeight, int nSegmentHeight, int nStartingPosition, int nCodeType) {
		byte[] btpszBuffer = null;
		LogManager.writeLog(LOG_LEVEL_DEBUG, "barcodePrintGS1DataBar---enter,parameter:" + "pszBuffer:" + pszBuffer + ";" + "DataLength:"
				+ nDataLength + ";" + "BarcodeType:" + nBarcodeType + ";" + "BasicElementWidth:" + nBasicElementWidth + ";" + "BarcodeHeight:"
				+ nBarcodeHeigh + ";" + "BasicElementHeight:" + nBasicElementHigh + ";" + "SeparatorHeight:" + nSeparatorHeight + ";"
				+ "SegmentHeight:" + nSegmentHeight + ";" + "HRI:" + +nStartingPosition + ";" + "AI:" + nCodeType);

		try {
			btpszBuffer = pszBuffer.getBytes(nCode);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// 检查nBytesOfBuffer
		if (btpszBuffer.length < nDataLength) {
			return ERR_PARAM;
		}

		m_Lock.lock();

		// 设置条码参数
		error_code = pos_command._barcodePrintGS1DataBar1Dimension(nBarcodeType, nBasicElementWidth, nBarcodeHeigh, nBasicElementHigh,
				nSeparatorHeight, nSegmentHeight, nStartingPosition, nCodeType);
		if (error_code != POS_SUCCESS) {
			m_Lock.unlock();
			return error_code;
		}
		// 打印二维条码
		error_code = pos_command._barcodePrint2Dimension(78, nDataLength);
		if (error_code != POS_SUCCESS) {
			m_Lock.unlock();
			return error_code;
		}

		if (pos_command.WriteBuffer(btpszBuffer, 0, nDataLength, WRITETIMEOUT) != nDataLength) {

			error_code = ERR_PROCESSING;

		} else {
			error_code = POS_SUCCESS;
		}

		m_Lock.unlock();

		Log.d(LOG_TAG, "barcodePrintGS1DataBar---out,error_code = " + error_code);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "barcodePrintGS1DataBar---out,error_code = " + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 标准模式下左边距和打印区域宽度设置 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，用于标准模式下左边距和无效区域的设置<br>
	 * </p>
	 * 
	 * @param nTxtOffset
	 *            左边距 <br>
	 * @param nUsedTxtWidth
	 *            打印区域宽度 <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败<br>
	 *         1002：参数错误<br>
	 */

	public int standardModeSetPrintAreaWidth(int nTxtOffset, int nUsedTxtWidth) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "standardModeSetPrintAreaWidth---enter,parameter:" + nTxtOffset + "--" + nUsedTxtWidth);

		// Margin and width must each fit in 16 bits, 0..65535.
		if ((nTxtOffset < 0 || nTxtOffset > 65535) || (nUsedTxtWidth < 0 || nUsedTxtWidth > 65535)) {
			return ERR_PARAM;
		}

		m_Lock.lock();
		// Sets the left margin before the print area width, with both under one lock.
		error_code = pos_command._standardModeSeLeftMargin(nTxtOffset);
		if (error_code != POS_SUCCESS) {
			m_Lock.unlock();
			return error_code;
		}

		error_code = pos_command._standardModeSetPrintAreaWidth(nUsedTxtWidth);
		m_Lock.unlock();
		LogManager.writeLog(LOG_LEVEL_DEBUG, "standardModeSetPrintAreaWidth---out,error_code = " + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 页模式下打印区设置 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，用于页模式下打印区域的设置<br>
	 * <b>注意事项：</b> <br>
	 * 该命令有可能造成标准模式下对齐方式的错误
	 * </p>
	 * 
	 * @param nTxtOffset
	 *            打印区域的水平偏移量 <br>
	 * @param nDotOfBigOffset
	 *            打印区域的垂直偏移量 <br>
	 * @param nUsedTxtWidth
	 *            热敏打印机 纸张打印区域的宽度 针式打印机 备份 <br>
	 * @param nDotOfLineHeight
	 *            热敏打印机 纸张打印区域的高度 针式打印机 备份 <br>
	 * @param nUnitOfLen
	 *            长度单位 1：unit 为毫寸 2：unit为点 3：unit为毫米<br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败<br>
	 *         1002：参数错误<br>
	 */
	public int pageModeSetPrintArea(int nTxtOffset, int nDotOfBigOffset, int nUsedTxtWidth, int nDotOfLineHeight, int nUnitOfLen) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "pageModeSetPrintArea---enter,parameter:" + nTxtOffset + "--" + nDotOfBigOffset + "--"
				+ nUsedTxtWidth + "--" + nDotOfLineHeight + "--" + nUnitOfLen);

		// Each offset and size must fit in 16 bits; the unit must be 0..3.
		if ((nTxtOffset < 0 || nTxtOffset > 65535) || (nDotOfBigOffset < 0 || nDotOfBigOffset > 65535) || (nUsedTxtWidth < 0 || nUsedTxtWidth > 65535)
				|| (nDotOfLineHeight < 0 || nDotOfLineHeight > 65535) || (nUnitOfLen < 0 || nUnitOfLen > 3)) {
			return ERR_PARAM;
		}

		// The area is sent in dots of 0.125 mm: 1 (mil-inch) gives 203 dots per 1000 units, 3 (mm)
		// 8 dots per unit, and 0 or 2 are dots already.
		int nDotsPer1000 = (nUnitOfLen == 1) ? 203 : ((nUnitOfLen == 3) ? 8000 : 1000);
		m_Lock.lock();
		error_code = pos_command._pageModeSetPrintArea(nTxtOffset * nDotsPer1000 / 1000, nDotOfBigOffset * nDotsPer1000 / 1000,
				nUsedTxtWidth * nDotsPer1000 / 1000, nDotOfLineHeight * nDotsPer1000 / 1000);
		if (error_code != POS_SUCCESS) {
			m_Lock.unlock();
			LogManager.writeLog(LOG_LEVEL_DEBUG, "pageModeSetPrintArea---out,error_code = " + error_code);
			return error_code;
		}

		// The page prints in the normal direction, left to right from the top.
		error_code = pos_command._pageModeSetPrintDirection(0);
		m_Lock.unlock();
		LogManager.writeLog(LOG_LEVEL_DEBUG, "pageModeSetPrintArea---out,error_code = " + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 标准模式下起始位置的设定 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，用于设置标准模式下打印起始位置<br>
	 * </p>
	 * 
	 * @param iStartingPoint
	 *            在起始位置 从起始位置到打印字符位置之间的距离（点）<br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败<br>
	 */

	public int standardModeSetStartingPosition(int iStartingPoint) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "standardModeSetStartingPosition---enter,parameter:" + iStartingPoint);

		error_code = pos_command._standardModeSetHorStartingPosition(0, iStartingPoint);
		LogManager.writeLog(LOG_LEVEL_DEBUG, "standardModeSetStartingPosition---out,error_code = " + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 页模式下起始位置的设定 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，用于打印页模式下打印起始位置<br>
	 * </p>
	 * 
	 * @param XNum
	 *            从起始位置到打印字符位置之间的距离（点），高字节 <br>
	 * @param YNum
	 *            从起始位置到打印字符位置之间的距离（点），高字节 <br>
	 * @return 1000：操作成功<br>
	 *         1001：操作失败<br>
	 */

	public int pageModeSetStartingPosition(int XNum, int YNum) {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "pageModeSetStartingPosition---enter,parameter:" + XNum + "--" + YNum);

		m_Lock.lock();
		// In page mode, the X start reuses the horizontal starting-position command used by
		// standard mode.
		error_code = pos_command._standardModeSetHorStartingPosition(0, XNum);
		if (error_code != POS_SUCCESS) {
			m_Lock.unlock();
			return error_code;
		}

		error_code = pos_command._pageModeSetVerStartingPosition(0, YNum);
		m_Lock.unlock();
		LogManager.writeLog(LOG_LEVEL_DEBUG, "pageModeSetStartingPosition---out,error_code = " + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 执行页模式下打印 <br>
	 * <b>功能说明：</b> <br>
	 * 支持USB模式，用于执行页模式下打印<br>
	 * <b>注意事项：</b> <br>
	 * 在页模式下制定需要打印的数据后，需重新设置标准模式下的对齐方式 <br>
	 * </p>
	 * 
	 * @return 1000：操作成功<br>
	 *         1001：操作失败<br>
	 */

	public int pageModePrint() {
		LogManager.writeLog(LOG_LEVEL_DEBUG, "pageModePrint---enter");

		error_code = pos_command._pageModePrint();
		LogManager.writeLog(LOG_LEVEL_DEBUG, "pageModePrint---out,error_code = " + error_code);
		return error_code;
	}

	/**
	 * <p>
	 * 清空打印机缓存
	 * </p>
	 * 
	 * @return 1000：操作成功<br>
	 *         1001: 操作失败<br>
	 */
	public int pageModeClearBuffer() {

		error_code = pos_command._pageModeClearBuffer();
		return error_code;
	}

	// 将"{C"后的数字按两位一组压缩成CODE128 C码集字节
	public byte[] getCode128Char(String szBuffer, int[] chinaLen) {
		String ckStr = "";
		byte[] tmpData = new byte[1];

		int len = 0;
		int k = 0;
		// Each digit pair takes two characters and yields one byte, but a last odd digit goes out
		// as "{B" and the digit, which can add up to two bytes; those two bytes are kept spare.
		byte[] returnByte = new byte[szBuffer.length() + 2];
		byte[] returnByte1;
		byte[] doubleBuffer = new byte[2];
		byte[] tmpBuffer;

		// Each pass handles the first remaining "{C", then rebuilds szBuffer from whatever follows
		// its digits, until no "{C" is left or a "{C" has no digits.
		while (szBuffer.indexOf("{C") >= 0) {
			int ComPus = szBuffer.indexOf("{C");
			if (ComPus > 0) {
				// Copies the literal text ahead of the marker. The offsets are character indexes
				// used on getBytes(), so they line up only when every character encodes to a
				// single byte.
				System.arraycopy(szBuffer.getBytes(), 0, returnByte, k, ComPus);
				k = k + ComPus;
			}
			tmpBuffer = new byte[szBuffer.length() - ComPus - 2];
			System.arraycopy(szBuffer.getBytes(), ComPus + 2, tmpBuffer, 0, szBuffer.length() - ComPus - 2);

			int tmpLen = szBuffer.length() - ComPus - 2;
			// Counts the run of decimal digits that directly follows "{C"; the first non-digit
			// ends the run.
			for (len = 0; len < tmpLen; len++) {
				ckStr = new String(tmpBuffer);
				char cPus = ckStr.charAt(len);

				if ((cPus >= '0') && (cPus <= '9')) {
					continue;
				} else {

					break;
				}
			}

			// A "{C" with no digits after it stops the packing; that marker and the text after it
			// are copied as they are after the loop.
			if (len == 0) {
				break;
			}

			byte[] isByte = new byte[len];
			System.arraycopy(tmpBuffer, 0, isByte, 0, len);

			System.arraycopy("{C".getBytes(), 0, returnByte, k, 2);
			k = k + 2;

			// Packs digits two at a time, so "07" becomes byte 7. When the run has an odd length,
			// its last digit is held in tmpData.
			for (int j = 0; j < (len - 1); j += 2) {
				System.arraycopy(isByte, j, doubleBuffer, 0, 2);
				ckStr = new String(doubleBuffer);
				returnByte[k] = (byte) Integer.valueOf(ckStr).intValue();
				k++;
			}

			if ((len % 2) != 0) {
				System.arraycopy(isByte, len - 1, tmpData, 0, 1);
			}

			// The digit run reaches the end of the input, so the result is complete once any held
			// odd digit has been emitted.
			if ((ComPus + len + 2) == szBuffer.length()) {
				if (k == 0 && szBuffer.indexOf("{C") >= 0) {
					k += 2;
				}
				// 剩余的单个数字改用B码集输出
				if ((len % 2) != 0) {
					// The single leftover digit cannot form a code-C pair, so it is written after
					// a "{B" switch as an ordinary character. This adds 3 bytes: '{', 'B' and the
					// digit.
					System.arraycopy(("{B" + new String(tmpData)).getBytes(), 0, returnByte, k, 3);
					k += 3;
				}
				chinaLen[0] = k;
				return returnByte;
			} else {
				// After an odd run, the extra byte makes room to put the held digit back in front
				// of the text that is still to be processed.
				returnByte1 = new byte[szBuffer.length() - (ComPus + len + 2) + 1];
				tmpBuffer = new byte[szBuffer.length() - (ComPus + len + 2) + (len % 2)];

				System.arraycopy(szBuffer.getBytes(), ComPus + len + 2, tmpBuffer, 0, szBuffer.length() - (ComPus + len + 2));
			}

			if ((len % 2) != 0) {
				System.arraycopy(tmpData, 0, returnByte1, 0, 1);
				// If the remaining text starts with a code-set switch, the held digit goes after
				// that two-character switch; otherwise it goes at the very front.
				if ((tmpBuffer[0] == '{') && ((tmpBuffer[1] == 'A') || (tmpBuffer[1] == 'B') || (tmpBuffer[1] == 'C') || (tmpBuffer[1] == 'a')
						|| (tmpBuffer[1] == 'b') || (tmpBuffer[1] == 'c'))) {
					System.arraycopy(tmpBuffer, 2, returnByte1, 1, tmpBuffer.length - 2 - 1);
					System.arraycopy(returnByte1, 0, tmpBuffer, 2, returnByte1.length - 2);
				} else {
					System.arraycopy(tmpBuffer, 0, returnByte1, 1, tmpBuffer.length - 1);
					System.arraycopy(returnByte1, 0, tmpBuffer, 0, returnByte1.length);
				}
			}

			szBuffer = new String(tmpBuffer);
		}

		// The trailing text has no "{C", so it is copied as is.
		if (-1 == szBuffer.indexOf("{C")) {
			System.arraycopy(szBuffer.getBytes(), 0, returnByte, k, szBuffer.length());
			k = k + szBuffer.length();
		} else {
			// A "{C" with no digits after it, and the text after it, are copied as they are.
			int ComPus = szBuffer.indexOf("{C");
			System.arraycopy(szBuffer.getBytes(), ComPus, returnByte, k, szBuffer.length() - ComPus);
			k = k + szBuffer.length() - ComPus;
		}
		chinaLen[0] = k;
		return returnByte;
	}

	/**
	 * 重置设备
	 * 
	 * @param iType
	 *            参数类型，1 代表软复位，为了后面的扩展作判断
	 * @return 1000:操作成功<br>
	 *         1001:操作失败<br>
	 */
	public int systemResetDevice(String iType) {
		error_code = pos_command._systemResetDevice(iType);
		return error_code;
	}

	/**
	 * 打印自测页
	 * 
	 * @return 1000:操作成功<br>
	 *         1001:操作失败<br>
	 */
	public int systemPrintSelftest() {
		error_code = pos_command._systemPrintSelfTest();
		return error_code;
	}
}
