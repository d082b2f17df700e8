/*
 * Builds file paths for short-video recording files under directories from RandomUtils.getDirPath,
 * each keyed by an id or name. Most getters create the parent directory before returning, so
 * callers can write to the path straight away. getMusicDataPath creates nothing, and getThumbDir
 * empties a directory that already exists.
 */
package cn.zenrevik.ui.shortvideorecord;

import cn.zenrevik.base.utils.FileUtils2;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.RandomUtils;

import java.io.File;

public class RecordPathUtils {

    /**
     * Example: path "abc" gives <short video dir>/cut_music/abc.dat, and the cut_music folder is
     * created on first use.
     */
    public static String getCutMusicPath(String path) {
        String ret = RandomUtils.getDirPath(DirUtils.DIR_SHORT_VIDEO) + "/cut_music/" + path + ".dat";
        File targetFile = new File(ret);
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        return ret;
    }

    public static String getMusicDataPath(String id) {
        return RandomUtils.getDirPath(DirUtils.DIR_MUSIC_DATA) + "/" + id + ".dat";
    }

    public static String getVideoPath(String id){
        String ret = RandomUtils.getDirPath(DirUtils.DIR_SHORT_VIDEO) + "/video/" + id + ".mp4";
        File targetFile = new File(ret);
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        return ret;
    }

    public static String getCompoundVideoPath(String id){
        String ret = RandomUtils.getDirPath(DirUtils.DIR_SHORT_VIDEO) + "/compound_video/" + id + ".mp4";
        File targetFile = new File(ret);
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        return ret;
    }

    /**
     * Returns a directory ending in a slash, not a file. An existing directory is deleted through
     * FileUtils2 and recreated if it is gone, so each call starts without leftover thumbnails.
     */
    public static String getThumbDir(String id) {
        String ret = RandomUtils.getDirPath(DirUtils.DIR_SHORT_VIDEO) + "/thum/" + id + "/";
        File dir = new File(ret);
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            FileUtils2.deleteDir(ret.toString());
            if (!dir.exists()) {
                // mkdir is enough here because the parent already held this directory.
                dir.mkdir();
            }
        }
        return ret;
    }

    public static String getCoverPath(String id) {
        String ret = RandomUtils.getDirPath(DirUtils.DIR_SHORT_VIDEO) + "/cover/" + id + ".png";
        File targetFile = new File(ret);
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        return ret;
    }
}
