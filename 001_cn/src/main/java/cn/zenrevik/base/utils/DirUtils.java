/*
 * Turns a directory number into a path and creates the directory if it is missing. Sound and
 * screenshot folders have an external and an internal form, built from external storage or the
 * app's files dir plus appFolderName. Every other number maps through folderName() to a subfolder
 * under FileStorage.getBaseDir(). The returned path always ends with the file separator.
 */
package cn.zenrevik.base.utils;

import android.os.Environment;

import cn.zenrevik.live.App;

import java.io.File;

/**
 * 应用目录：按编号取得应用文件夹（FileStorage.appFolderName）下的子目录。
 * 返回的路径以分隔符结尾，目录不存在时先创建。
 */
public final class DirUtils {

    /** 聊天记录 */
    public static final int DIR_CHAT_LOG = 8;
    /** 拍照、裁剪等临时图片 */
    public static final int DIR_TEMP_PIC = 9;
    /** 日志 */
    public static final int DIR_LOG = 10;
    /** 服务端配置 */
    public static final int DIR_CONFIG = 15;
    /** 设备uid */
    public static final int DIR_UID = 16;
    /** 礼物动画 */
    public static final int DIR_GIFT = 17;
    /** 音效（外部存储） */
    public static final int DIR_SOUND_EXTERNAL = 18;
    /** 音效（内部存储） */
    public static final int DIR_SOUND_INTERNAL = 19;
    /** 截屏（外部存储） */
    public static final int DIR_SCREEN_EXTERNAL = 20;
    /** 截屏（内部存储） */
    public static final int DIR_SCREEN_INTERNAL = 21;
    /** 短视频录制 */
    public static final int DIR_SHORT_VIDEO = 23;
    /** 伴奏数据 */
    public static final int DIR_MUSIC_DATA = 24;

    private DirUtils() {
    }

    /**
     * 取得编号对应的目录，以分隔符结尾；目录创建失败时仍返回路径
     */
    public static String getDir(int type) {
        String path;
        // Only these four numbers choose the storage root themselves; all the others sit under
        // FileStorage.getBaseDir().
        switch (type) {
            case DIR_SOUND_EXTERNAL:
                path = getExternalBase() + FileStorage.soundFolder;
                break;
            case DIR_SOUND_INTERNAL:
                path = getInternalBase() + FileStorage.soundFolder;
                break;
            case DIR_SCREEN_EXTERNAL:
                path = getExternalBase() + FileStorage.screenImgsFolder;
                break;
            case DIR_SCREEN_INTERNAL:
                path = getInternalBase() + FileStorage.screenImgsFolder;
                break;
            default:
                String name = folderName(type);
                // A number folderName() does not know returns the base directory itself instead of
                // failing.
                path = name == null ? FileStorage.getBaseDir() : FileStorage.getBaseDir() + name;
                break;
        }
        // The separator is added so callers can append a file name straight onto the returned
        // string.
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getStorageDir(int type) {
        return getDir(type);
    }

    /**
     * Maps a number to its subfolder name; these are the on-disk names, so changing one moves
     * where the data is looked for.
     */
    private static String folderName(int type) {
        switch (type) {
            case DIR_CHAT_LOG:
                return "chatlog";
            case DIR_TEMP_PIC:
                return "temp";
            case DIR_LOG:
                return "log";
            case DIR_CONFIG:
                return "config";
            case DIR_UID:
                return "uid";
            case DIR_GIFT:
                return "gift";
            case DIR_SHORT_VIDEO:
                return "shortvideo";
            case DIR_MUSIC_DATA:
                return "musicdata";
            default:
                return null;
        }
    }

    private static String getExternalBase() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + FileStorage.appFolderName + File.separator;
    }

    private static String getInternalBase() {
        // Depends on App.getInstance() returning the running application.
        return App.getInstance().getFilesDir().getAbsolutePath() + File.separator
                + FileStorage.appFolderName + File.separator;
    }
}
