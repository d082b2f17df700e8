/*
 * Implements the section/key string store on top of Android SharedPreferences by folding section
 * and key into a single preference key. Writes go through apply, which is asynchronous, and always
 * report success.
 */
package cn.zenrevik.base.config2;

import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPrefsConfig extends ConfigStore {

    SharedPreferences prefs;

    public SharedPrefsConfig(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public boolean contains(String section, String key) {
        return prefs.contains(buildKey(section, key));
    }

    @Override
    public String getString(String section, String key, String defValue) {
        return prefs.getString(buildKey(section, key), defValue);
    }

    @Override
    public boolean putString(String section, String key, String value) {
        prefs.edit().putString(buildKey(section, key), value).apply();
        return true;
    }

    /**
     * With an empty section, the key is used unchanged and not lowercased. Otherwise an empty key
     * maps to "", and any other key is joined to the section, both lowercased, by a fixed
     * separator, so ("Net", "Timeout") and ("net", "TIMEOUT") share one preference.
     */
    protected String buildKey(String section, String key) {
        String k;
        if (TextUtils.isEmpty(section)) {
            k = key;
        } else {
            if (TextUtils.isEmpty(key)) {
                k = "";
            } else {
                StringBuilder keyBuilder = new StringBuilder();
                keyBuilder.append(section.toLowerCase()).append("@kuwo@").append(key.toLowerCase());
                k = keyBuilder.toString();
            }
        }
        return k;
    }
}
