/*
 * Six names for one lookup: each method passes its directory number unchanged to DirUtils.getDir
 * and returns that result.
 */
package cn.zenrevik.base.utils;

/**
 * 按目录编号取得目录路径（编号见DirUtils），路径以分隔符结尾
 */
public final class RandomUtils {

    private RandomUtils() {
    }

    /**
     * The same number given to any of these methods returns the same path.
     */
    public static String getDir(int type) {
        return DirUtils.getDir(type);
    }

    public static String getDirPath(int type) {
        return DirUtils.getDir(type);
    }

    public static String getPath(int type) {
        return DirUtils.getDir(type);
    }

    public static String getDirectory(int type) {
        return DirUtils.getDir(type);
    }

    public static String getFolderPath(int type) {
        return DirUtils.getDir(type);
    }

    public static String getStorageDir(int type) {
        return DirUtils.getDir(type);
    }
}
