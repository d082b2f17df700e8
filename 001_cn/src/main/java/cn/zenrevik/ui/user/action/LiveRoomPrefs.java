package cn.zenrevik.ui.user.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Local settings of the live room pages: switches (red packet, live remind, first tips), the last
 * logged-in user id and the black list of user ids that the server returned ("backList", ids joined
 * by commas, "-1" when the list is known to be empty, "" when it has to be fetched again).
 */
public class LiveRoomPrefs {

    private static final String PREFS_NAME = "live_room_prefs";
    private static final String KEY_BACK_LIST = "backList";

    private SharedPreferences prefs;

    public LiveRoomPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Whether the id is in the saved black list.
     */
    public static boolean isBlocked(Context context, String userId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return false;
        }
        String list = new LiveRoomPrefs(context).getString(KEY_BACK_LIST, "");
        for (String id : splitIds(list)) {
            if (userId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the id to the saved black list, once.
     */
    public static void addToBackList(Context context, String userId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        LiveRoomPrefs helper = new LiveRoomPrefs(context);
        String list = helper.getString(KEY_BACK_LIST, "");
        if (TextUtils.isEmpty(list)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String id : splitIds(list)) {
            if (userId.equals(id)) {
                return;
            }
            builder.append(id).append(",");
        }
        builder.append(userId);
        helper.putString(KEY_BACK_LIST, builder.toString());
    }

    /**
     * Removes the id from the saved black list. When the last id goes, the list is marked empty
     * ("-1") so that it is not fetched again.
     */
    public static void removeId(Context context, String userId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        LiveRoomPrefs helper = new LiveRoomPrefs(context);
        String list = helper.getString(KEY_BACK_LIST, "");
        if (TextUtils.isEmpty(list)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String id : splitIds(list)) {
            if (userId.equals(id)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(id);
        }
        helper.putString(KEY_BACK_LIST, builder.length() > 0 ? builder.toString() : "-1");
    }

    private static String[] splitIds(String list) {
        if (TextUtils.isEmpty(list) || "-1".equals(list)) {
            return new String[0];
        }
        String[] parts = list.split(",");
        int n = 0;
        for (int i = 0; i < parts.length; i++) {
            String id = parts[i].trim();
            if (id.length() > 0) {
                parts[n++] = id;
            }
        }
        String[] ids = new String[n];
        System.arraycopy(parts, 0, ids, 0, n);
        return ids;
    }
}
