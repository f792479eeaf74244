/*
 * Keeps one log file per app in one static setup. init records the context and file name, then
 * picks a target: external storage when it is mounted and has at least MAX_FILE_LENGTH free,
 * otherwise the app's files directory when at least 1 MiB is free. writeLog checks the level
 * letter and data, then hands the chosen path to append, which starts the file afresh once it is
 * too long. write and create use the same name in the private files area through the Context. init
 * must run before any of these, since they read its fields.
 */
package JALDAZA;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

// 测试记录数据的类
public class RecordData{
	private static final String LOG_TAG = "WriteLog";

	private static boolean sdCardCanWrite = false; 
	private static boolean LocalCanWrite = false;
	private static String pathOfSDCard;
	private static long LocalSpace;
	private static String LocalFilePath;
	/**
	 * 5*1024*1024 = 5,242,880 bytes, used both as the least free SD space and as the length that
	 * makes append start the file afresh.
	 */
	private static final int MAX_FILE_LENGTH = 5*1024*1024;    // 文件一次的大小限制
	private static Context context;
	
	public static String FILE_NAME;      // 日志文件名称，由init设置
	
	private RecordData(){
	}
	
	/**
	 * Free bytes on the data partition, found as available blocks times block size; for example,
	 * 1000 blocks of 4096 bytes give 4,096,000.
	 */
	public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        Log.d(LOG_TAG, "path=" + path.getPath());

        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }
	
	/**
	 * 这个方法需要放在使用到日志之前，并且不多次调用
	 * @param c 上下文
	 * @param log_name 日志文件名称
	 */
	public static void init(Context c, String log_name){
		context = c;
		FILE_NAME = log_name;
		// After this branch exactly one flag is true, and the space checks below may still clear
		// it.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			sdCardCanWrite = true;
			LocalCanWrite = false;
			Log.d(LOG_TAG, "SD卡已挂在，并且可以读写");
		}else{
			sdCardCanWrite = false;
			LocalCanWrite = true;
			Log.d(LOG_TAG,"SD卡不存在");
		}
		// 如果sd卡已挂载，则读出其卡上信息
		if(sdCardCanWrite){
			pathOfSDCard = Environment.getExternalStorageDirectory().getAbsolutePath();
			Log.d(LOG_TAG, "SD卡路径为：" + pathOfSDCard);
		}
		
		// 如果sd卡已经挂载，则读出其空间信息
		if(sdCardCanWrite){
			StatFs statfs = new StatFs(pathOfSDCard);
			long blockSize = statfs.getBlockSize();
			long availabeBlocks = statfs.getAvailableBlocks();
			long available = blockSize * availabeBlocks;
			Log.d(LOG_TAG, "SD卡剩余容量（byte）：" + available);
			// LocalCanWrite was set false above, so when the SD card is too small writeLog refuses
			// every write.
			if(available < MAX_FILE_LENGTH){
				sdCardCanWrite = false;
				Log.d(LOG_TAG, "SD卡剩余容量过小，停止写日志。");
			}
		}else{
			LocalSpace = getAvailableInternalMemorySize();
			Log.d(LOG_TAG, "手机内存剩余容量为：" + LocalSpace);
			LocalFilePath = context.getFilesDir().getAbsolutePath();
			Log.d(LOG_TAG, "手机内存日志文件路径：" + LocalFilePath);
			// The internal limit is 1,048,576 bytes.
			if(LocalSpace < 1024 * 1024){
				Log.d(LOG_TAG, "手机内存剩余容量过小，停止写日志。");
				LocalCanWrite = false;
			}
		}
	}
	
	public static boolean writeLog(String value, byte[] data){
		// The check is case-sensitive: "d" is rejected, and a null value throws.
		if(!value.equals("V") && !value.equals("D") && !value.equals("I") && !value.equals("W") && !value.equals("E")){
			return false;
		}
		if(data.length == 0){
			return false;
		}
		File file;
		// 如果SD卡可写则写入SD卡，否则看手机内存是否支持写入日志，都不满足则写入失败。
		if(sdCardCanWrite){
			file = new File(pathOfSDCard + File.separator + FILE_NAME);
		}else{
			if(LocalCanWrite){
				file = new File(LocalFilePath + File.separator + FILE_NAME);
			}else{
				return false;
			}
		}
		return append(file, data);
	}

	/**
	 * Appends the data to the file, starting the file afresh once it has passed MAX_FILE_LENGTH.
	 * LogManager writes its log lines through here too.
	 */
	static boolean append(File file, byte[] data){
		boolean result = true;
		// 检查文件长度，如果超过要限制的长度，则重新创建新的文件
		if(file.exists()){
			try{
				long len = file.length();
				// The length is checked before writing, so a 5,242,000-byte file still takes a
				// 2,000-byte write and is only cleared on the next call.
				if(len > MAX_FILE_LENGTH){
					file.delete();
				}
			}catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		// Append mode creates the file when it is missing, so after a delete the data starts a new
		// file.
		try (FileOutputStream fos = new FileOutputStream(file, true)) {
			
			Calendar.getInstance().getTime();
			fos.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	private static boolean isExist(){
		// fileList covers only the app's private files directory, never the SD card path.
		String files[] = context.fileList();
		for(int i = 0; i < files.length; i++){
			if(files[i].equals(FILE_NAME)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Opening and then closing the stream leaves an empty file; false means the file already
	 * existed or could not be opened.
	 */
	private static boolean create(){
		if(isExist()){
			return false;
		}
		FileOutputStream output = null;
		try {
			output = context.openFileOutput(FILE_NAME, Context.MODE_WORLD_READABLE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if(output != null){
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}else{
			return false;
		}
	}

	public static boolean write(String info){
		// When the private file is missing, nothing is written, yet true is returned.
		if(!isExist()){
			return true;
		}
		FileOutputStream output = null;
		boolean result = true;
		try {
			output = context.openFileOutput(FILE_NAME, Context.MODE_APPEND);
		} catch (FileNotFoundException e) {
			result = false;
			e.printStackTrace();
		}
		// Each entry ends in a newline and is encoded with the platform's default charset.
		byte[] value = (info + "\n").getBytes();
		if(output != null){
			try {
				output.write(value);
			} catch (IOException e) {
				result = false;
				e.printStackTrace();
			}
			// Close is tried even after a failed write, and a close failure also makes the result
			// false.
			try {
				output.close();
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
		}
		return result;
	}
}
