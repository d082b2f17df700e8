/*
 * Keeps two layered settings stores and refreshes one of them from a server. Reads check the
 * server store, an IniConfig bound to server.dat under the config directory, and fall back to the
 * app's SharedPreferences store. Writes go only to the SharedPreferences store and may notify
 * ConfigObserver listeners. requestServerUpdate decides whether a refresh is due and starts an
 * async GET with this object as listener; onFinish decodes the reply, loads it into the server
 * store, records the date and apk name, and reports success or failure. updateRequest marks an
 * update in progress and is cleared when that update ends.
 */
package cn.zenrevik.base.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.zenrevik.base.config2.IniConfig;
import cn.zenrevik.base.config2.SharedPrefsConfig;
import cn.zenrevik.base.http.DownloadListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.FileUtils2;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.RandomUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.TimeFormatter;
import cn.zenrevik.base.utils.codec.DataCoder;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.observers.ConfigObserver;
import cn.zenrevik.live.App;

/**
 * 配置管理类
 *
 */

public final class ConfigManagerImpl implements DownloadListener {

    /**
     * ServerCof is the only constant, and it is the only type that makes analysisUpdateResult and
     * clearConfig act.
     */
    public static enum ConfigType {
        ServerCof
    }

    private static final String TAG         = "ConfigMgrImpl";

    private static final String SERVER_DAT_FILE     = "server.dat";

    /**
     * Names in the separate "ConfigMgr" preferences that record the apk name and the date of the
     * last successful update. needsUpdate compares against both.
     */
    private static final String UPDATE_VER_KEY      = "update_ver";
    private static final String UPDATE_DATE_KEY     = "update_date";

    private IniConfig serverConfig;
    private SharedPrefsConfig appConfig;

    // 更新配置用
    private HttpRequest updateRequest;

    /**
     * 初始化配置
     */
    public void init() {

        // timeTest marks the start, so the debug line at the end can log the elapsed time.
        TimeFormatter timeTest = new TimeFormatter();
        Logger.debug(TAG, "config init begin");

        // 初始化server config
        String path = getServerConfigPath();
        serverConfig = new IniConfig(path);

        // app config
        SharedPreferences prefs = getAppPrefs(App.getInstance());
        // The Context comes from App.getInstance(), so that object must exist before init is
        // called.
        appConfig = new SharedPrefsConfig(prefs);

        Logger.debug(TAG, String.format("config init finish, elapsed: %d",
            new TimeFormatter().getTime() - timeTest.getTime()));
    }

    /**
     * 释放配置
     */
    public void release() {
        // Cancels an update in progress. Clearing the field also lets a later needsUpdate pass its
        // no-concurrency check.
        if(null != updateRequest) {
            updateRequest.cancel();
            updateRequest = null;
        }
    }

    /**
     * 获取布尔配置
     *
     * @param section   段
     * @param key       键
     *
     * @return {true} 或 {false}
     */
    public synchronized boolean getBoolean(String section, String key, boolean defValue) {

       // A key present in the server store wins even over a value written locally, because no
       // setter touches serverConfig. Example: if the server store holds section s, key k, then
       // setBoolean(s, k, true, false) succeeds, yet getBoolean(s, k, true) keeps returning the
       // server store's value.
       if (serverConfig.hasKey(section, key)) {
           return serverConfig.getBoolean(section, key, defValue);
       } else {
           return appConfig.getBoolean(section, key, defValue);
       }
    }

    /**
     * 保存布尔配置
     *
     * @param section   段
     * @param key       键
     * @param value     保存的布尔值
     * @param isNotify  是否通知
     *
     * @return 是否保存成功
     */
    public synchronized boolean setBoolean(
        String section,
        String key,
        boolean value,
        boolean isNotify) {

        // Only the local store is written. The notification is posted asynchronously, and only
        // when the write reports success.
        boolean rlt = appConfig.setBoolean(section, key, value);
        if(rlt && isNotify) {
            // 通知
            notifyConfigChanged(section, key);
        }

        return rlt;
    }

    /**
     * 获取字符串配置
     *
     * @param section   段
     * @param key       键
     *
     * @return 返回配置的字符串
     */
    public synchronized String getString(String section, String key, String defValue) {

        // Same server-first lookup as getBoolean; defValue goes to whichever store answers.
        // getInt, getLong and getFloat below follow the same order.
        if (serverConfig.hasKey(section, key)) {
            return serverConfig.getString(section, key, defValue);
        } else {
            return appConfig.getString(section, key, defValue);
        }
    }

    /**
     * 保存字符串配置
     *
     * @param section   段
     * @param key       键
     * @param value     待保存的字符串值
     * @param isNotify  是否通知
     *
     * @return  是否保存成功
     */
    public synchronized boolean setString(
        String section,
        String key,
        String value,
        boolean isNotify) {

        // Same write-then-notify rule as setBoolean, as in setInt, setLong and setFloat.
        boolean rlt = appConfig.setString(section, key, value);
        if(rlt && isNotify) {
            // 通知
            notifyConfigChanged(section, key);
        }

        return rlt;
    }

    /**
     * 获取整型配置
     *
     * @param section   段
     * @param key       键
     *
     * @return 返回配置的整型值
     */
    public synchronized int getInt(String section, String key,int defValue) {

        if (serverConfig.hasKey(section, key)) {
            return serverConfig.getInt(section, key, defValue);
        } else {
            return appConfig.getInt(section, key, defValue);
        }
    }

    /**
     * 保存整型配置
     *
     * @param section   段
     * @param key       键
     * @param value     待保存的整型值
     * @param isNotify  是否通知
     *
     * @return 是否保存成功
     */
    public synchronized boolean setInt(
        String section,
        String key,
        int value,
        boolean isNotify) {

        boolean rlt = appConfig.setInt(section, key, value);
        if(rlt && isNotify) {
            // 通知
            notifyConfigChanged(section, key);
        }

        return rlt;
    }

    /***
     * 获取 long 配置
     *
     * @param section   段
     * @param key       键
     *
     * @return  返回配置的长整型值
     */
    public synchronized long getLong(String section, String key, long defValue) {

        if (serverConfig.hasKey(section, key)) {
            return serverConfig.getLong(section, key, defValue);
        } else {
            return appConfig.getLong(section, key, defValue);
        }
    }

    /**
     * 保存长整型配置
     *
     * @param section   段
     * @param key       键
     * @param value     待保存的长整型值
     * @param isNotify  是否通知
     *
     * @return 是否保存成功
     */
    public synchronized boolean setLong(
        String section,
        String key,
        long value,
        boolean isNotify) {

        boolean rlt = appConfig.setLong(section, key, value);
        if(rlt && isNotify) {
            // 通知
            notifyConfigChanged(section, key);
        }

        return rlt;
    }

    /**
     * 获取浮点型配置
     *
     * @param section   段
     * @param key       键
     *
     * @return 返回配置的浮点型值
     */
    public synchronized float getFloat(String section, String key, float defValue) {

        if (serverConfig.hasKey(section, key)) {
            return serverConfig.getFloat(section, key, defValue);
        } else {
            return appConfig.getFloat(section, key, defValue);
        }
    }

    /**
     * 保存浮点型配置
     *
     * @param section   段
     * @param key       键
     * @param value     待保存的浮点型值
     * @param isNotify  是否通知
     *
     * @return 是否保存成功
     */
    public synchronized boolean setFloat(
        String section,
        String key,
        float value,
        boolean isNotify) {

        boolean rlt = appConfig.setFloat(section, key, value);
        if(rlt && isNotify) {
            // 通知
            notifyConfigChanged(section, key);
        }

        return rlt;
    }

    private String getServerConfigPath() {
        // The file name is appended directly to the directory string; no separator is inserted
        // here.
        final String savePath = RandomUtils.getDir(DirUtils.DIR_CONFIG) + SERVER_DAT_FILE;
        return savePath;
    }

    /**
     * 发布配置变化通知
     */
    private void notifyConfigChanged(final String section, final String key) {

        // Delivery is asynchronous, so this returns before observers run. Each observer's
        // onConfigChanged receives the section and key, not the new value.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_CONF,
            new ObserverManager.ObserverCallback<ConfigObserver>() {

                @Override
                public void call() {
                    ob.onConfigChanged(section, key);
                }
            });
    }

    // 收到的分段数据
    @Override
    public void onData(HttpRequest request, int nID, int maxLen, byte[] datData, int ndatLen) {
        // ignore
    }

    // 下载完成
    @Override
    public void onFinish(HttpRequest request, final HttpResponse response) {

        // Identity check: only the response to the current updateRequest is handled, so other
        // requests finishing with this listener are ignored.
        if(request == updateRequest) { // 配置更新

            // Decoding and loading are handed to ThreadUtils.runThread rather than done inside the
            // callback.
            ThreadUtils.runThread(new Runnable() {
                @Override
                public void run() {

                    boolean isSuc = false;
                    // A response that is not OK, or OK with null data, counts as failure. Only a
                    // successful load stores the update mark, so after a failed load needsUpdate
                    // asks again on the next call.
                    if(response.isOk() && null != response.data) {

                        isSuc = analysisUpdateResult(response.dataToString(), ConfigType.ServerCof);
                        if(isSuc) {
                            saveUpdateMark();
                        }

                    }
                    else {
                        Logger.debug(TAG,
                            String.format("[IHttpNotifyFinish] update finish but failed:  %s",
                                response.errorDescription));
                    }

                    // Observers hear the result in both branches, and updateRequest is cleared
                    // afterwards, which lets a new update start.
                    notifyUpdateResult(isSuc);
                    updateRequest = null;
                }
            });
        }
    }

    // 下载出错或取消
    @Override
    public void onFailed(HttpRequest request, HttpResponse response) {

        // A failure of any other request is ignored; for the update request, observers get false.
        if(request == updateRequest) { // 配置更新
            Logger.debug(TAG, String.format("[IHttpNotifyFailed] update failed:  %s", response.errorDescription));
            notifyUpdateResult(false);
            updateRequest = null;
        }
    }

    // 下载状态
    @Override
    public void onStatus(HttpRequest request, int statusCode, HttpResponse response) {
        // ignore
    }

    /**
     * 清除配置
     *
     * @param type 配置类型
     */
    private void clearConfig(ConfigType type) {

        Logger.debug(TAG, "clearConf");
        // Only ServerCof clears anything, and it calls clear on the server store, not on the local
        // preferences.
        if(type.equals(ConfigType.ServerCof)) {
            serverConfig.clear();
        }
    }

    /**
     * 获取app配置
     *
     * @param ctx 上下文
     */
    private SharedPreferences getAppPrefs(Context ctx) {
        // Local settings live in the private preferences file named "appconf".
        return ctx.getSharedPreferences("appconf", Context.MODE_PRIVATE);
    }

    /**
     * 需要更新时发起更新请求,否则直接通知结果
     */
    public synchronized void requestServerUpdate() {

        // When no update is due, observers still get true, so initAsync callers receive a result
        // even when no request is made.
        if(!needsUpdate()) {

            Logger.debug(TAG, "[updateServerConfig] not need update server config");
            notifyUpdateResult(true);
            return;
        }

        // Uses the URL built without the "update" tag; see ConfigUrlUtil.buildUrl.
        String url = ConfigUrlUtil.buildDefaultUrl();
        Logger.debug(TAG, String.format("[updateServerConfig] request url: %s", url));

        // updateRequest is set before asyncGet, so a reply arriving quickly on another thread
        // still passes the identity check in onFinish.
        updateRequest = new HttpRequest();
        // If the request cannot be started, the marker is cleared and observers get false.
        if(!updateRequest.asyncGet(url, this)) {

            Logger.debug(TAG, "[updateServerConfig] call asyncGet failed");

            updateRequest = null;
            notifyUpdateResult(false);
        }
    }

    /**
     * 分析更新结果
     *
     * @param data 待分的解析的字符串
     * @param type 解析对应的目标类型
     *
     * @return 是否分析成功
     */
    private synchronized boolean analysisUpdateResult(String data, ConfigType type) {

        boolean rlt = false;
        try {

            // Null or empty input fails before any decoding.
            if(TextUtils.isEmpty(data)) {
                Logger.debug(TAG, "emtpy data");
                return false;
            }

            byte[] decodeData = DataCoder.decode(data);
            // The decoded bytes are read as GBK text before the empty check below.
            String strData = new String(decodeData, "gbk");
            Logger.debug(TAG, strData);
            if(TextUtils.isEmpty(strData)) {
                Logger.debug(TAG, "[analysisUpdateResult] emtpy string after decode");
                return false;
            }

            if(type == ConfigType.ServerCof) { // 服务配置
                // rlt takes whatever loadFromString reports; any other type leaves it false.
                rlt = serverConfig.loadFromString(strData);
            }

        } catch (Exception e) {
           // Exceptions are logged, and other Throwables, errors included, are dropped silently.
           // Either way rlt was never assigned, so the method returns false.
           Logger.error(TAG, e);
        } catch (Throwable e) {
            // 其他错误忽略
        }

        return rlt;
    }

    /**
     * 检查是否需要更新
     *
     * @return 是否需要更新
     */
    protected boolean needsUpdate() {
        // An update already in flight blocks a new one.
        if(null != updateRequest) { // 不允许并发
            return false;
        }

        // 检查是否有更新
        Context ctx = App.getInstance();
        SharedPreferences prefs = getUpdatePrefs(ctx);

        // 1) 日期变化
        long lastUpdate = prefs.getLong(UPDATE_DATE_KEY, 0L);
        // Any current date later than the saved one triggers a refresh. The stored default is 0L,
        // so with nothing saved the first run refreshes whenever getCurrentDate returns a positive
        // value.
        if(TimeFormatter.getCurrentDate() > lastUpdate) {
            return true;
        }

        // 2) 安装包有更新
        String lastVer = prefs.getString(UPDATE_VER_KEY, "");
        // An apk name different from the one saved at the last successful update also triggers a
        // refresh, even on the same date.
        if(!AppInfo.getApkName().equals(lastVer)) { // 版本号变化
            return true;
        }

        // 3) 配置被删了
        String strPath = getServerConfigPath();
        // A missing or empty server.dat triggers a refresh even when date and version match.
        if(!FileUtils2.exists(strPath)) {
            return true;
        }

        long nLen = FileUtils2.getFileSize(strPath);
        if(nLen <= 0) {
            return true;
        }

        return false;
    }

    /**
     * 存储更新记录的配置
     *
     * @param ctx 上下文
     */
    private SharedPreferences getUpdatePrefs(Context ctx) {
        return ctx.getSharedPreferences("ConfigMgr", Context.MODE_PRIVATE);
    }

    /**
     * 保存更新标记
     */
    private void saveUpdateMark() {

        Context ctx = App.getInstance();
        long nCurDate = TimeFormatter.getCurrentDate();

        SharedPreferences prefs = getUpdatePrefs(ctx);
        // Date and apk name go through one editor. apply() updates the in-memory preferences at
        // once and writes to disk in the background, so a needsUpdate call right after already
        // sees the new values.
        SharedPreferences.Editor ed = prefs.edit().putLong(UPDATE_DATE_KEY, nCurDate);
        ed.putString(UPDATE_VER_KEY, AppInfo.getApkName());
        ed.apply();
    }

    /**
     * 通知更新结果
     *
     * @param isSuc 更新是否成功
     */
    private void notifyUpdateResult(final boolean isSuc) {

        // Posted asynchronously to ConfigObserver listeners as onServerConfigUpdated.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_CONF,
                new ObserverManager.ObserverCallback<ConfigObserver>() {

                    @Override
                    public void call() {
                        ob.onServerConfigUpdated(isSuc);
                    }
                });
    }
}
