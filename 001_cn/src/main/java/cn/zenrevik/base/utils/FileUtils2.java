/*
 * Null-tolerant file helpers that report failure as false, 0 or an empty string.
 */
package cn.zenrevik.base.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件操作，失败时返回false或0，不抛异常
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return path != null && path.length() > 0 && new File(path).isFile();
    }

    /**
     * 路径中的文件名，不含扩展名
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot>0 keeps names that start with a dot whole: ".nomedia" stays ".nomedia", while
        // "a.b.mp3" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File f = new File(path);
        // A directory or a missing path reports 0.
        return f.isFile() ? f.length() : 0;
    }

    public static boolean mkdirs(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // An existing directory counts as success without calling mkdirs.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        // A missing file returns false, not true.
        return f.exists() && f.delete();
    }

    /**
     * 删除目录及其中的全部内容
     */
    public static boolean deleteDir(String path) {
        if (path == null) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File f) {
        if (!f.exists()) {
            return false;
        }
        // For a plain file listFiles returns null, so the loop is skipped and only the file itself
        // is deleted.
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are deleted first so the directory is empty when it is deleted. Their
                // results are not checked; the return value is the top-level delete alone.
                deleteRecursively(child);
            }
        }
        return f.delete();
    }

    /**
     * 以UTF-8写入文字，覆盖原文件，父目录不存在时先创建
     */
    public static boolean writeString(String path, String content) {
        if (path == null || content == null) {
            return false;
        }
        File f = new File(path);
        File parent = f.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the content replaces it.
            out = new FileOutputStream(f);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 下载目录所在存储的可用空间（字节）
     */
    public static long getAvailableSpace() {
        try {
            // Uses external storage when it is mounted, otherwise the data partition.
            File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            // Any failure, such as a path StatFs cannot read, reports 0 bytes.
            return 0;
        }
    }

    public static long getFreeSpace() {
        return getAvailableSpace();
    }
}
