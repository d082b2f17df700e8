/*
 * Measures the byte size of a file, or of a directory by recursively summing every regular file
 * beneath it, and returns it either as a number in a chosen unit or as a readable string. Both
 * public methods run the same walk. If it throws, they log the error and fall back to a length of
 * 0. Units step by 1024.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.base.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtils {
    /**
     * Unit codes for getFileSize; any other value makes convertSize return 0.0.
     */
    public static final int UNIT_B = 1;
    public static final int UNIT_KB = 2;
    public static final int UNIT_MB = 3;
    public static final int UNIT_GB = 4;

    /**
     * 获取文件大小数值
     */
    public static double getFileSize(String filePath, int size) {
        File file = new File(filePath);
        long fileLength = 0;
        try {
            if (file.isDirectory()) {
                fileLength = getDirectoryLength(file);
            } else {
                fileLength = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("获取文件大小", "获取失败!");
        }
        // Example: 1536 bytes with UNIT_KB gives 1536 / 1024 = 1.5, which is formatted as "1.50"
        // and parsed back to 1.5.
        return convertSize(fileLength, size);
    }

    /**
     * 获取文件大小字符串格式
     */
    public static String getFormattedFileSize(String filePath) {
        File file = new File(filePath);
        long fileLength = 0;
        try {
            if (file.isDirectory()) {
                fileLength = getDirectoryLength(file);
            } else {
                fileLength = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("获取文件大小", "获取失败!");
        }
        return formatSize(fileLength);
    }

    /**
     * A missing path is created as an empty file, logged, and counted as 0. An existing file is
     * opened and closed before its length is read, so a file that cannot be opened throws to the
     * public caller, which then reports 0.
     */
    private static long getFileLength(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                size = file.length();
            } finally {
                fis.close();
            }
        } else {
            file.createNewFile();
            Logger.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    private static long getDirectoryLength(File directory) throws Exception {
        long size = 0;
        File fileList[] = directory.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                // Recursion adds each subdirectory's total, so nested files are all counted; the
                // directory entries themselves add nothing.
                size += getDirectoryLength(fileList[i]);
            } else {
                size += getFileLength(fileList[i]);
            }
        }
        return size;
    }

    /**
     * Uses the largest unit the size reaches: under 1024 stays in B, under 1024² becomes KB, under
     * 1024³ becomes MB, and anything larger becomes GB. For example, 1536 gives "1.50KB". Zero
     * returns "0B" with no decimals. The default locale decides the decimal separator.
     */
    private static String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        }
        if (size < 1024) {
            return decimalFormat.format((double) size) + "B";
        } else if (size < 1048576) {
            return decimalFormat.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return decimalFormat.format((double) size / 1048576) + "MB";
        } else {
            return decimalFormat.format((double) size / 1073741824) + "GB";
        }
    }

    private static double convertSize(long size, int unit) {
        // US symbols keep the separator a dot so Double.valueOf can parse the formatted text. The
        // format-then-parse round trip rounds the result to two decimals.
        DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double result = 0.00;
        switch (unit) {
            case UNIT_B:
                result = Double.valueOf(decimalFormat.format((double) size));
                break;
            case UNIT_KB:
                result = Double.valueOf(decimalFormat.format((double) size / 1024));
                break;
            case UNIT_MB:
                result = Double.valueOf(decimalFormat.format((double) size / 1048576));
                break;
            case UNIT_GB:
                result = Double.valueOf(decimalFormat.format((double) size / 1073741824));
                break;
            default:
                break;
        }
        return result;
    }

}
