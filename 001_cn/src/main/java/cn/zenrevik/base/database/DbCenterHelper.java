/*
 * Singleton SQLiteOpenHelper that builds the app's schema from the SQL strings in MusicTables.
 * Version upgrades run step by step in onUpgrade. onCreate reuses that path, so fresh installs and
 * upgraded installs end up with the same tables.
 */
package cn.zenrevik.base.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.live.App;

/**
 * 数据库帮助类，用于创建表和更新
 */
public class DbCenterHelper extends SQLiteOpenHelper {

    private static final String TAG = "DbCenter";

    private static DbCenterHelper sInstance;

    /**
     * Raising this adds a step to onUpgrade, where case i migrates the schema from version i to
     * version i+1.
     */
    private static int DB_VERSION = 2;
    public static String DB_NAME = "kwshow.db";

    private DbCenterHelper() {
        super(App.getInstance(), DB_NAME, null, DB_VERSION);

        if (Build.VERSION.SDK_INT >= 16) setWriteAheadLoggingEnabled(true);

        // Opening the database here makes onCreate or onUpgrade run while the singleton is being
        // built, rather than at the first DAO call.
        super.getWritableDatabase();
    }

    public static DbCenterHelper getInstance() {
        if (sInstance == null) {
            synchronized (DbCenterHelper.class) {
                if (sInstance == null) {
                    sInstance = new DbCenterHelper();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        executeSql(db, MusicTables.createMusicTable());
        // A fresh install first gets the music table and then replays every upgrade. With version
        // 2 the loop runs only i = 1, which creates both audio tables.
        onUpgrade(db, 1, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                case 1:
                    createAudioTables(db);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 执行sql语句，创建必须的表
     */
    private void executeSql(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            LogUtils.logException(false, e);
        }
    }

    private void createAudioTables(SQLiteDatabase db) {
        executeSql(db, MusicTables.createAudioMusicTable());
        executeSql(db, MusicTables.createAudioDownloadMusicTable());
    }
}
