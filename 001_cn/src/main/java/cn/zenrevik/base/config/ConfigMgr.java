/*
 * A static pass-through to ConfigManager. Each method forwards its arguments unchanged and returns
 * that call's result, so defaults, storage and the notify flag behave as ConfigManager defines
 * them.
 */
package cn.zenrevik.base.config;

/**
 * 账号相关设置的读写，存放在ConfigManager的应用配置中
 */
public final class ConfigMgr {

    private ConfigMgr() {
    }

    public static String getString(String section, String key, String defValue) {
        return ConfigManager.getString(section, key, defValue);
    }

    public static boolean setString(String section, String key, String value, boolean notify) {
        return ConfigManager.setString(section, key, value, notify);
    }

    public static boolean getBoolean(String section, String key, boolean defValue) {
        return ConfigManager.getBoolean(section, key, defValue);
    }

    public static boolean setBoolean(String section, String key, boolean value, boolean notify) {
        return ConfigManager.setBoolean(section, key, value, notify);
    }
}
