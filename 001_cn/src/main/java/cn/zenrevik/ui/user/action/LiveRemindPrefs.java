package cn.zenrevik.ui.user.action;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local switches of the live remind page (whether the user turned the reminders off). Kept in the
 * live room's preferences, where the room's LiveRemindController reads the same key.
 */
public class LiveRemindPrefs {

    private static final String PREFS_NAME = "live_room_prefs";

    private SharedPreferences prefs;

    public LiveRemindPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
