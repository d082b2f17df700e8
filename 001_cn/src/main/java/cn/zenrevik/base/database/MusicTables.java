/*
 * Builds the CREATE TABLE statements for the three music tables. Every column name comes from a
 * string resource, and the DAO looks up the same resource ids, so reads and writes target matching
 * columns. The music table holds accompaniment entries with original and accompaniment file paths.
 * The two audio tables share one schema that includes a millisecond duration, and they differ only
 * in table name.
 */
package cn.zenrevik.base.database;

import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;

public class MusicTables {

    /**
     * Holds accompaniment entries and is created in onCreate on a fresh install.
     */
    public static final String MUSIC_TABLE = "music";

    // 音频表
    public static final String AUDIO_MUSIC_TABLE = "audio_music";

    // 音频缓存表
    public static final String AUDIO_DOWNLOAD_MUSIC_TABLE = "audio_download_music";

    /**
     * 创建音频缓存表SQL语句
     */
    public static String createAudioDownloadMusicTable() {
        // There is no IF NOT EXISTS, so running this on an existing table throws, and
        // DbCenterHelper catches and logs that. The id column is an integer primary key, so SQLite
        // fills it in when an insert leaves it out.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE  ").append(AUDIO_DOWNLOAD_MUSIC_TABLE).append(" ( ")
                .append(getString(R.string.id)).append(" integer PRIMARY KEY, ")
                .append(getString(R.string.music_id)).append(" nvarchar(50) not null , ")
                .append(getString(R.string.music_name)).append(" nvarchar(50) , ")
                .append(getString(R.string.music_artist)).append(" nvarchar(50) , ")
                .append(getString(R.string.music_duration)).append(" integer , ")
                .append(getString(R.string.music_msduration)).append(" integer , ")
                .append(getString(R.string.music_picpath)).append(" nvarchar(50) , ")
                .append(getString(R.string.music_localpath)).append(" nvarchar(50) )");
        return sb.toString();
    }

    /**
     * 创建音乐表SQL语句
     */
    public static String createMusicTable() {
        // Unlike the audio tables, this table has no msduration column. It adds the two extra
        // local file paths that the accompaniment reads and writes use.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE  ").append(MUSIC_TABLE).append(" ( ").append(getString(R.string.id)).append(" integer PRIMARY KEY, ")
                .append(getString(R.string.music_id)).append(" nvarchar(50) not null , ")
                .append(getString(R.string.music_name)).append(" nvarchar(50) , ")
                .append(getString(R.string.music_artist)).append(" nvarchar(50) , ")
                .append(getString(R.string.music_duration)).append(" integer , ")
                .append(getString(R.string.music_picpath)).append(" nvarchar(50) , ")
                .append(getString(R.string.music_localpath)).append(" nvarchar(50) , ")
                .append(getString(R.string.music_srclocal)).append(" nvarchar(50) , ")
                .append(getString(R.string.music_accompaylocal)).append(" nvarchar(50) )");
        return sb.toString();
    }

    /**
     * 创建音频表SQL语句
     */
    public static String createAudioMusicTable() {
        StringBuilder sb = new StringBuilder();
        // Same columns as the download table. nvarchar(50) gets SQLite text affinity, and SQLite
        // does not enforce its length.
        sb.append("CREATE TABLE  ").append(AUDIO_MUSIC_TABLE).append(" ( ").append(getString(R.string.id)).append(" integer PRIMARY KEY, ")
                .append(getString(R.string.music_id)).append(" nvarchar(50) not null , ")
                .append(getString(R.string.music_name)).append(" nvarchar(50) , ")
                .append(getString(R.string.music_artist)).append(" nvarchar(50) , ")
                .append(getString(R.string.music_duration)).append(" integer , ")
                .append(getString(R.string.music_msduration)).append(" integer , ")
                .append(getString(R.string.music_picpath)).append(" nvarchar(50) , ")
                .append(getString(R.string.music_localpath)).append(" nvarchar(50) )");
        return sb.toString();
    }

    /**
     * Needs the App instance to exist already, because every column name is read from its
     * resources.
     */
    private static String getString(int resId) {
        return App.getInstance().getString(resId);
    }


}
