/*
 * Stores and reads one data file in an app folder. The folder is on external storage when that is
 * mounted, and in the app's internal files directory otherwise. getDataFilePath builds on
 * getBaseDir, which works out the folder again on each call and creates it if it is missing.
 * saveDataString and readDataString go through writeBytes and readFileBytes, turning text to and
 * from bytes with the platform default charset. Failures are printed and reported as false or null
 * rather than thrown.
 */
package cn.zenrevik.base.utils;

import android.os.Environment;

import cn.zenrevik.live.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileStorage {

    /**  应用的文件夹名 */
    public static String appFolderName ="kuwohangmu";
    public static String soundFolder = "sound";
    public static String dataFileName = "data.txt";	//数据存储文件
    /**
     * Holds the last path computed by getBaseDir, always ending in a separator; it is reassigned
     * on every call rather than cached.
     */
    public static String basePath;
    /** 截屏保存文件夹*/
    public static String screenImgsFolder = "screenImgs";


    /**
     * Checks for fileName inside the directory DirUtils.getDir returns for type; nothing is
     * created.
     */
    public static boolean fileExists(int type, String fileName) {
        File file = new File(DirUtils.getDir(type), fileName);
        return file.exists();
    }

    public static String getDataFilePath() {
        return getBaseDir() + dataFileName;
    }

    public static String getBaseDir() {
        // External storage is chosen only when its state equals mounted, so the returned folder
        // can move between calls if that state changes.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appFolderName + File.separator;
        } else {
            basePath = App.getInstance().getFilesDir().getAbsolutePath() + File.separator + appFolderName + File.separator;
        }

        File f = new File(basePath);
        if (!f.exists()) {
            // Creates any missing parent folders along with the app folder.
            f.mkdirs();
        }

        return basePath;
    }

    public static boolean saveDataString(String str) {
        boolean result = false;
        String filePath = getDataFilePath();
        File file = new File(filePath);
        // getBytes without a charset uses the platform default, matching the new String built in
        // readDataString.
        byte[] bytes = str.getBytes();
        result = writeBytes(bytes, file);
        return result;
    }

    public static String readDataString() {
        String result = null;
        String filePath = getDataFilePath();
        File file = new File(filePath);
        byte[] bytes = readFileBytes(file);
        // A missing file and an empty file both yield null here.
        if ((bytes != null) && (bytes.length > 0)) {
            result = new String(bytes);
        }
        return result;
    }


    public static byte[] readFileBytes(File file) {
        FileInputStream fis = null;
        FileChannel fc = null;
        byte[] bytes = null;
        try {
            fis = new FileInputStream(file);
            fc = fis.getChannel();
            // The array is sized from the channel size cast to int and filled by a single read
            // call; if opening the file fails, bytes stays null and null is returned.
            bytes = new byte[(int) fc.size()];
            ByteBuffer bb = ByteBuffer.wrap(bytes);
            fc.read(bb);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return bytes;
    }

    public static boolean writeBytes(byte[] data, File f) {
        boolean result = false;
        if (data != null) {
            FileOutputStream fos = null;
            try {
                // Opened without append, so any earlier contents of the file are replaced.
                fos = new FileOutputStream(f);
                fos.write(data);
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Flush and close errors are swallowed, so the result only tells whether write
                // returned without throwing.
                if (fos != null) {
                    try {
                        fos.flush();
                    } catch (Exception e) {
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return result;
    }
}
