/*
 * Base class for DAOs: it lazily opens and caches the shared writable database from
 * DbCenterHelper, and it resolves column names from string resources.
 */
package cn.zenrevik.base.database;

import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.live.App;

public abstract class DatabaseDao {
    private SQLiteDatabase database;

    protected SQLiteDatabase getDatabase() {
        if(database == null) database = DbCenterHelper.getInstance().getWritableDatabase();
        return database;
    }

    protected static String getString(int resId) {
        return App.getInstance().getString(resId);
    }
}
