/*
 * Keeps static logging state for the app and appends text lines to a log file. init must run
 * first: it stores the Context and the file name, then picks external storage when it is mounted
 * with at least 5 MB free. Only when no card is mounted does it fall back to the app's internal
 * files directory, and then only if at least 1 MB is free there. writeLog reads the two flags init
 * set to choose that directory and hands the line to RecordData.append. isExist and write work
 * only on the app-private file list reached through the stored Context.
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

public class LogManager {

    /** 日志的最大存储空间为5M */
    private static final int MAX_FILE_LENGTH = 5 * 1024 * 1024;
    /**
     * True only after init finds external storage mounted with at least MAX_FILE_LENGTH bytes
     * free; writeLog checks it before LocalCanWrite, so the card wins when both could apply.
     */
    private static boolean sdCardCanWrite = false;
    private static Context context;
    private static String pathOfSDCard;

    /** 手机内存可用空间 */
    private static long LocalSpace;

    /** 手机可写入的路径 */
    private static String LocalFilePath;
    /**
     * True only when init finds no mounted card and at least 1 MB of internal space; a mounted but
     * nearly full card leaves both flags false, so writeLog returns false.
     */
    private static boolean LocalCanWrite = false;

    private static final String LOG_TAG = "WriteLog";
    /**
     * Set by init and used as the name in whichever directory writeLog picks, and also as the
     * entry name matched in the app-private file list.
     */
    public static String FILE_NAME;

    private LogManager() {
    }

    // 获取内存中的可用空间
    public static long getAvailableInternalMemorySize() {
        // Free bytes are available blocks times block size, both long, so the product does not
        // overflow int; e.g. 1000 blocks of 4096 bytes gives 4,096,000.
        File path = Environment.getDataDirectory();
        Log.d(LOG_TAG, "path=" + path.getPath());
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize(); // 数据块大小
        long availableBlocks = stat.getAvailableBlocks(); // 可用数据块数
        return availableBlocks * blockSize;
    }


    /**
     * 日志的初始化
     *
     * @param mcontext
     * @param File_Name
     *            文件名
     */
    public static void init(Context mcontext, String File_Name) {

        context = mcontext;
        FILE_NAME = File_Name;
        // 检查SD卡能否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdCardCanWrite = true;
            LocalCanWrite = false;
            Log.d(LOG_TAG, "SD卡已挂在，并且可以读写");
        } else {
            sdCardCanWrite = false;
            LocalCanWrite = true;
            Log.d(LOG_TAG, "SD卡不存在");
        }
        // 获取SD卡路径
        if (sdCardCanWrite) {
            // 获取SD卡路径
            pathOfSDCard = Environment.getExternalStorageDirectory().getAbsolutePath();
            Log.d(LOG_TAG, "SD卡路径为：" + pathOfSDCard);
        }

        if (sdCardCanWrite) {
            StatFs statFs = new StatFs(pathOfSDCard);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // SD卡剩余容量
            long availableSpare = blocks * blockSize;
            Log.d(LOG_TAG, "SD卡剩余容量（byte）：" + availableSpare);
            // The limit is 5 * 1024 * 1024 = 5,242,880 bytes; with 4,000,000 bytes free the card
            // is dropped, and LocalCanWrite was already set false above.
            if (availableSpare < MAX_FILE_LENGTH) {
                sdCardCanWrite = false;
                Log.d(LOG_TAG, "SD卡剩余容量过小，停止写日志。");
            }
        }
        else
        {
            LocalSpace=getAvailableInternalMemorySize();
            Log.d(LOG_TAG, "手机内存剩余容量为：" + LocalSpace);

            LocalFilePath = context.getFilesDir().getAbsolutePath();
            Log.d(LOG_TAG, "手机内存日志文件路径：" +LocalFilePath);
            // The internal threshold is 1,048,576 bytes, lower than the 5 MB required of the card.
            if(LocalSpace < 1024 * 1024)
            {
                Log.d(LOG_TAG, "手机内存剩余容量过小，停止写日志。");
                LocalCanWrite=false;
            }

        }
    }

    public static void writeLogUtilLog(String content) {
    }

    /**
     * Appends the content as one line, after its level, to the file that init chose. Returns false
     * when init found no writable storage or never ran.
     */
    public static boolean writeLog(String tag, String content) {
        String path;
        if (sdCardCanWrite) {
            path = pathOfSDCard;
        } else if (LocalCanWrite) {
            path = LocalFilePath;
        } else {
            return false;
        }
        return RecordData.append(new File(path, FILE_NAME), (tag + " " + content + "\n").getBytes());
    }

    /**
     * 判断文件是否存在
     */
    private static boolean isExist() {
        // Needs init to have stored the Context first; only files in the app's private storage are
        // listed, not the card directory.
        String[] files = context.fileList();
        for (int i = 0; i < files.length; i++) {
            if (files[i].equals(FILE_NAME)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 创建文件
     */
    private static boolean create() {
        boolean flag = false;
        if (!isExist()) {
            FileOutputStream fos = null;
            try {
                fos = context.openFileOutput(
                        pathOfSDCard + File.separator + FILE_NAME,
                        Context.MODE_PRIVATE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fos != null) {
                flag = true;
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * 写入文件
     */
    public static boolean write(String content) {
        boolean flag = true;
        FileOutputStream fos = null;
        // Appends only when isExist finds the private file; the stream is opened in append mode
        // and one newline is added per call, and close is still attempted after a failed write,
        // with any failure turning the result false.
        if (isExist()) {
            try {
                fos = context.openFileOutput(FILE_NAME, Context.MODE_APPEND);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                flag = false;
            }
            byte[] buff = (content + "\n").getBytes();
            if (fos != null) {
                try {
                    fos.write(buff);
                } catch (IOException e) {
                    e.printStackTrace();
                    flag = false;
                }
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = false;
                }
            }
        }
        return flag;
    }
}
