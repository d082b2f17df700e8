/*
 * Exposes the config store as static methods that forward to one shared ConfigManagerImpl. init
 * must run before any read or write: it sets up the impl's stores, and getInstance asserts that
 * init has run. initAsync then asks the impl to refresh the server config on a task handed to
 * ObserverManager.asyncRun, and the result is reported to config observers. Several alias methods
 * forward to the same typed getters and setters.
 */
package cn.zenrevik.base.config;

import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.observer.ObserverManager;

public final class ConfigManager {

    /**
     * Created when the class loads, but its stores stay unset until init calls impl.init().
     */
    private static ConfigManagerImpl impl = new ConfigManagerImpl();
    private static boolean initialized = false;

    /**
     * Reads prefer a value held by the server store over one stored locally; see
     * ConfigManagerImpl.getBoolean.
     */
    public static boolean getBoolean(String section, String key, boolean defValue) {
        ConfigManagerImpl impl = getInstance();
        return impl.getBoolean(section, key, defValue);
    }

    /**
     * Despite its name, defValue is the value written, not a fallback; the same holds for every
     * set method here. When isNotify is true and the write succeeds, observers are told which
     * section and key changed.
     */
    public static boolean setBoolean(String section, String key, boolean defValue, boolean isNotify) {
        ConfigManagerImpl impl = getInstance();
        return impl.setBoolean(section, key, defValue, isNotify);
    }

    public static String getString(String section, String key, String defValue) {
        ConfigManagerImpl impl = getInstance();
        return impl.getString(section, key, defValue);
    }

    public static boolean setString(String section, String key, String defValue, boolean isNotify) {
        ConfigManagerImpl impl = getInstance();
        return impl.setString(section, key, defValue, isNotify);
    }

    public static int getInt(String section, String key, int defValue ) {
        ConfigManagerImpl impl = getInstance();
        return impl.getInt(section, key, defValue);
    }

    public static boolean setInt(String section, String key, int defValue, boolean isNotify) {
        ConfigManagerImpl impl = getInstance();
        return impl.setInt(section, key, defValue, isNotify);
    }

    public static long getLong(String section, String key, long defValue) {
        ConfigManagerImpl impl = getInstance();
        return impl.getLong(section, key, defValue);
    }

    public static boolean setLong(String section, String key, long defValue, boolean isNotify) {
        ConfigManagerImpl impl = getInstance();
        return impl.setLong(section, key, defValue, isNotify);
    }

    public static float getFloat(String section, String key, float defValue) {
        ConfigManagerImpl impl = getInstance();
        return impl.getFloat(section, key, defValue);
    }

    public static boolean setFloat(String section, String key, float defValue, boolean isNotify) {
        ConfigManagerImpl impl = getInstance();
        return impl.setFloat(section, key, defValue, isNotify);
    }

    // Other names the callers use for the same reads and writes.

    public static boolean setValue(String section, String key, String value, boolean isNotify) {
        return setString(section, key, value, isNotify);
    }

    /**
     * Writes without notifying observers.
     */
    public static boolean setValue(String section, String key, String value) {
        return setString(section, key, value, false);
    }

    public static boolean setValue(String section, String key, boolean value, boolean isNotify) {
        return setBoolean(section, key, value, isNotify);
    }

    public static boolean setStringValue(String section, String key, String value, boolean isNotify) {
        return setString(section, key, value, isNotify);
    }

    public static boolean putString(String section, String key, String value, boolean isNotify) {
        return setString(section, key, value, isNotify);
    }

    public static boolean setBoolValue(String section, String key, boolean value, boolean isNotify) {
        return setBoolean(section, key, value, isNotify);
    }

    public static boolean putLong(String section, String key, long value, boolean isNotify) {
        return setLong(section, key, value, isNotify);
    }

    public static int getIntValue(String section, String key, int defValue) {
        return getInt(section, key, defValue);
    }

    public static boolean getBoolValue(String section, String key, boolean defValue) {
        return getBoolean(section, key, defValue);
    }

    /**
     * Synchronized on the class like getInstance, so a reader cannot see initialized as true
     * before impl.init has returned.
     */
    public static synchronized void init() {

        LogUtils.checkThread();

        // A second call fails the assertion. The check below still keeps impl.init from running
        // twice if the assertion does not throw.
        if(initialized) {
            LogUtils.assertWithMessage(false, "ConfMgr重复初始化");
        }

        if(!initialized) {

            impl.init();
            initialized = true;
        }
    }

    /**
     * 异步从配置服务器更新配置,完成后通知对应的监听者
     */
    public static void initAsync() {

        // Only schedules the work and returns. The outcome arrives later through
        // ConfigObserver.onServerConfigUpdated.
        ObserverManager.asyncRun(new ObserverManager.EventCallback() {

            @Override
            public void call() {
                updateServerConfig();
            }
        });
    }


    /**
     * 更新服务端配置
     */
    private static void updateServerConfig() {

        ConfigManagerImpl impl = getInstance();
        impl.requestServerUpdate();
    }

    /**
     * Every static accessor goes through here, so each call briefly takes the class lock before
     * the impl's own lock.
     */
    private static synchronized ConfigManagerImpl getInstance() {

        if(!initialized) {
            LogUtils.assertTrue(false);
        }

        return impl;
    }
}
