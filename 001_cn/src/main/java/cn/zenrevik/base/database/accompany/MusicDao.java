/*
 * Stores and reads music records in the SQLite tables defined by MusicTables, through one
 * process-wide instance. Accompaniment entries go to the music table. Plain Music items go to the
 * audio table, or to the download table when isbg is true. Each write first updates rows that
 * match the music id and inserts only when none matched, inside a transaction whose errors are
 * printed and swallowed. Reads turn each cursor row back into a bean and keep only entries whose
 * referenced local file still exists on disk.
 */
package cn.zenrevik.base.database.accompany;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.database.DatabaseDao;
import cn.zenrevik.base.database.MusicTables;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.utils.FileSizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicDao extends DatabaseDao {
    private static MusicDao instance;

    public static MusicDao getInstance() {
        if (instance == null) {
            synchronized (MusicDao.class) {
                if (instance == null) {
                    instance = new MusicDao();
                }
            }
        }
        return instance;
    }

    public void saveAccompanyMusic(AccompanyMusic model) {
        SQLiteDatabase database = null;
        if (model == null) return;
        try {
            database = getDatabase();
            database.beginTransaction();
            ContentValues values = toContentValues(model);
            int count = database.update(MusicTables.MUSIC_TABLE, values,
                    getString(R.string.music_id) + " = ?", new String[]{model.getId()});
            // No row had this music id. The values carry no primary key and music_id is not
            // unique, so replace has nothing to conflict with and inserts a new row with an id
            // assigned by SQLite.
            if (count <= 0) {
                database.replace(MusicTables.MUSIC_TABLE, null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If an exception skips setTransactionSuccessful, endTransaction rolls the update
            // back. database is null here only when getDatabase itself threw.
            if (database != null) database.endTransaction();
        }
    }

    public void saveMusics(List<Music> musics) {
        saveMusics(musics, false);
    }

    /**
     * 保存音频列表到数据库
     *
     * @param isbg 是否是下载后台歌曲
     */
    public void saveMusics(List<Music> musics, boolean isbg) {
        SQLiteDatabase database = null;
        // A null or empty list writes nothing.
        if (musics == null || musics.size() == 0) return;
        // isbg true selects the download table; false selects the regular audio table.
        String table = isbg ? MusicTables.AUDIO_DOWNLOAD_MUSIC_TABLE : MusicTables.AUDIO_MUSIC_TABLE;
        for (Music music : musics) {
            // Each song gets its own transaction, so a failure on one item is printed and skipped
            // while the other items still commit.
            try {
                database = getDatabase();
                database.beginTransaction();
                ContentValues values = toContentValues(music);
                int count = database.update(table, values,
                        getString(R.string.music_id) + " = ?", new String[]{music.getId()});
                if (count <= 0) {
                    database.replace(table, null, values);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) database.endTransaction();
            }
        }
    }

    /**
     * 保存音频到数据库
     *
     * @param isbg  是否是下载后台歌曲
     */
    public void saveMusic(Music model, boolean isbg) {
        SQLiteDatabase database = null;
        if (model == null) return;
        String table = isbg ? MusicTables.AUDIO_DOWNLOAD_MUSIC_TABLE : MusicTables.AUDIO_MUSIC_TABLE;
        // Single-item form of saveMusics, with the same table choice and the same
        // update-then-insert rule.
        try {
            database = getDatabase();
            database.beginTransaction();
            ContentValues values = toContentValues(model);
            int count = database.update(table, values,
                    getString(R.string.music_id) + " = ?", new String[]{model.getId()});
            if (count <= 0) {
                database.replace(table, null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) database.endTransaction();
        }
    }

    public void deleteMusics(List<Music> musics) {
        if (musics == null || musics.size() == 0) {
            return;
        }

        SQLiteDatabase database = null;
        for (Music model : musics) {
            try {
                database = getDatabase();
                database.beginTransaction();
                // Deletes only from the regular audio table, matching on music id. Each song has
                // its own transaction, so one failure still leaves the other songs deleted.
                database.delete(MusicTables.AUDIO_MUSIC_TABLE,
                        getString(R.string.music_id) + " = ?", new String[]{model.getId()});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) database.endTransaction();
            }
        }
    }

    public ArrayList<Music> getMusics() {
        // Reads the regular audio table, not the download table.
        return queryMusics(false);
    }

    public ArrayList<Music> queryMusics(boolean isbg) {
        Cursor cursor = null;
        String table = isbg ? MusicTables.AUDIO_DOWNLOAD_MUSIC_TABLE : MusicTables.AUDIO_MUSIC_TABLE;
        SQLiteDatabase database = getDatabase();
        // Stays null when the query returns no cursor or throws. If the loop throws partway
        // through, the rows collected up to that point are returned.
        ArrayList<Music> list = null;
        try {
            cursor = database.query(table, null, null, null, null, null, null);
            if (cursor != null) {
                list = new ArrayList<Music>();
                // Rows whose localpath is empty or whose file no longer exists are left out of the
                // list, but they stay in the table.
                while (cursor.moveToNext()) {
                    Music model = cursorToMusic(cursor);
                    if (model == null) continue;
                    // 音频文件是否存在
                    if (hasLocalFile(model)) {
                        list.add(model);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return list;
    }

    public ArrayList<AccompanyMusic> getAccompanyMusics() {
        Cursor cursor = null;
        SQLiteDatabase database = getDatabase();
        // Same null and partial-list behaviour as queryMusics.
        ArrayList<AccompanyMusic> list = null;
        try {
            cursor = database.query(MusicTables.MUSIC_TABLE, null, null, null, null, null, null);
            if (cursor != null) {
                list = new ArrayList<AccompanyMusic>();
                while (cursor.moveToNext()) {
                    AccompanyMusic model = cursorToAccompanyMusic(cursor);
                    if (model == null) continue;
                    // 原唱或伴奏文件是否存在
                    if (hasSrcLocalFile(model) || hasAccompanyFile(model)) {
                        // An entry is kept when at least one of its two files exists, so a song
                        // with only its accompaniment on disk still appears.
                        list.add(model);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return list;
    }

    /**
     * Short-circuits in order: a null model or an empty path returns false before any disk access.
     * Otherwise File.exists decides, and it also returns true for a directory.
     */
    public boolean hasSrcLocalFile(AccompanyMusic model) {
        return model != null && StringUtils.isNotEmpty(model.getSrcLocal()) && new File(model.getSrcLocal()).exists();
    }

    /**
     * Same check, applied to the accompaniment path.
     */
    public boolean hasAccompanyFile(AccompanyMusic model) {
        return model != null && StringUtils.isNotEmpty(model.getAccompayLocal()) && new File(model.getAccompayLocal()).exists();
    }

    /**
     * Same check, applied to the localpath of a plain Music item, and used to filter queryMusics.
     */
    public boolean hasLocalFile(Music model) {
        return model != null && StringUtils.isNotEmpty(model.getLocalPath()) && new File(model.getLocalPath()).exists();
    }

    /**
     * Null strings become empty strings so each column gets a value. msduration is left out
     * because the music table has no such column, and the id column is left for SQLite to assign.
     */
    private ContentValues toContentValues(AccompanyMusic model) {
        ContentValues values = new ContentValues();
        values.put(getString(R.string.music_id), model.getId() == null ? "" : model.getId());
        values.put(getString(R.string.music_name), model.getName() == null ? "" : model.getName());
        values.put(getString(R.string.music_artist), model.getArtist() == null ? "" : model.getArtist());
        // Duration is boxed to Long so ContentValues stores it as an integer.
        values.put(getString(R.string.music_duration), Long.valueOf(model.getDuration()));
        values.put(getString(R.string.music_picpath), model.getPicPath() == null ? "" : model.getPicPath());
        values.put(getString(R.string.music_localpath), model.getLocalPath() == null ? "" : model.getLocalPath());
        values.put(getString(R.string.music_srclocal), model.getSrcLocal() == null ? "" : model.getSrcLocal());
        values.put(getString(R.string.music_accompaylocal), model.getAccompayLocal() == null ? "" : model.getAccompayLocal());
        return values;
    }

    /**
     * Counterpart for the audio tables: it includes msduration but none of the accompaniment
     * paths, which those tables lack.
     */
    private ContentValues toContentValues(Music model) {
        ContentValues values = new ContentValues();
        values.put(getString(R.string.music_id), model.getId() == null ? "" : model.getId());
        values.put(getString(R.string.music_name), model.getName() == null ? "" : model.getName());
        values.put(getString(R.string.music_artist), model.getArtist() == null ? "" : model.getArtist());
        values.put(getString(R.string.music_duration), Long.valueOf(model.getDuration()));
        values.put(getString(R.string.music_msduration), Long.valueOf(model.getMsDuration()));
        values.put(getString(R.string.music_picpath), model.getPicPath() == null ? "" : model.getPicPath());
        values.put(getString(R.string.music_localpath), model.getLocalPath() == null ? "" : model.getLocalPath());
        return values;
    }

    /**
     * Returns null only for a null cursor; otherwise it returns a bean filled from the current
     * row. Column indexes are looked up by resource name, so the cursor must contain every
     * music-table column, as the all-column query in getAccompanyMusics does.
     */
    public AccompanyMusic cursorToAccompanyMusic(Cursor cursor) {
        AccompanyMusic model = null;
        if (cursor != null) {
            model = new AccompanyMusic();
            model.setId(cursor.getString(cursor.getColumnIndex(getString(R.string.music_id))));
            model.setName(cursor.getString(cursor.getColumnIndex(getString(R.string.music_name))));
            model.setArtist(cursor.getString(cursor.getColumnIndex(getString(R.string.music_artist))));
            model.setDuration(cursor.getInt(cursor.getColumnIndex(getString(R.string.music_duration))));
            model.setPicPath(cursor.getString(cursor.getColumnIndex(getString(R.string.music_picpath))));
            model.setLocalPath(cursor.getString(cursor.getColumnIndex(getString(R.string.music_localpath))));
            model.setSrcLocal(cursor.getString(cursor.getColumnIndex(getString(R.string.music_srclocal))));
            model.setAccompayLocal(cursor.getString(cursor.getColumnIndex(getString(R.string.music_accompaylocal))));
        }
        return model;
    }

    /**
     * Same mapping for audio-table rows, including msduration. The caller must already have moved
     * the cursor onto a row.
     */
    public Music cursorToMusic(Cursor cursor) {
        Music model = null;
        if (cursor != null) {
            model = new Music();
            model.setId(cursor.getString(cursor.getColumnIndex(getString(R.string.music_id))));
            model.setName(cursor.getString(cursor.getColumnIndex(getString(R.string.music_name))));
            model.setArtist(cursor.getString(cursor.getColumnIndex(getString(R.string.music_artist))));
            model.setDuration(cursor.getInt(cursor.getColumnIndex(getString(R.string.music_duration))));
            model.setMsDuration(cursor.getInt(cursor.getColumnIndex(getString(R.string.music_msduration))));
            model.setPicPath(cursor.getString(cursor.getColumnIndex(getString(R.string.music_picpath))));
            model.setLocalPath(cursor.getString(cursor.getColumnIndex(getString(R.string.music_localpath))));
        }
        return model;
    }

    private String getPlayablePath(AccompanyMusic model) {
        if (model != null) {
            String path = null;
            if (hasSrcLocalFile(model)) {
                if (StringUtils.isNotEmpty(model.getSrcLocal())) {
                    path = FileSizeUtils.getFormattedFileSize(model.getSrcLocal());
                }
            } else if (hasAccompanyFile(model)) {
                if (StringUtils.isNotEmpty(model.getAccompayLocal())) {
                    path = FileSizeUtils.getFormattedFileSize(model.getAccompayLocal());
                }
            }
            if (StringUtils.isNotEmpty(path)) return path;
        }
        return null;
    }

}
