/*
 * Fetches an encoded INI upgrade description from a URL, checks it, and stores its fields in a
 * private SharedPreferences file, then answers queries from that stored copy. fetchConfig runs the
 * request asynchronously. On success saveConfig copies the parsed update section into prefs, while
 * clearConfig wipes everything but still stamps the update date. The getters, hasNewVersion and
 * the time checks read only prefs, so they reflect the last successful fetch. It also tracks a
 * downloaded APK path, accepted only when the file exists and carries the same signing
 * certificates as the running app.
 */
package cn.zenrevik.base.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.text.TextUtils;

import cn.zenrevik.base.config2.IniConfig;
import cn.zenrevik.base.http.DownloadListenerBase;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.upgrade.util.VersionUtils;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.FileUtils2;
import cn.zenrevik.base.utils.RandomUtils;
import cn.zenrevik.base.utils.TimeFormatter;
import cn.zenrevik.base.utils.codec.Codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Properties;

public class UpgradeConfig {

    private static final String TAG = "upgrade-config";

    private static final String PREFS_NAME = "upgradeconf";

    /**
     * Holds every stored value, including the install path and the prompt count; clearConfig wipes
     * all of them.
     */
    private SharedPreferences prefs;

    private Context context;

    private static final String SECTION_UPDATE = "update";

    /**最新的客户端版本号*/
    private static final String KEY_VERSION = "version";

    /**最新版本客户端的下载地址*/
    private static final String KEY_SOURCE = "source";

    /**true/false。当值为true的时候，客户端“必须更新”*/
    private static final String KEY_FORCE = "force";

    /**天数，与上次未连wifi的时间比较*/
    private static final String KEY_DOWNDAYS = "downdays";

    /**更新提示信息*/
    private static final String KEY_HINT = "hint";

    /**最新版apk的大小*/
    private static final String KEY_SIZE = "size";

    /**客户端已经提示过的次数*/
    private static final String KEY_PROMPTED_TIMES = "prompedtimes";

    /**保存配置文件上次更新的时间*/
    private static final String KEY_UPDATE_DATE = "update_date";

    /**弹出框上次弹出的时间*/
    private static final String KEY_LAST_SHOW_TIME = "update_last_show_time";

    private static final String KEY_NOWIFI_TIME = "update_nowifi_time";

    private static final String KEY_RESERVED = "";

    private static final String KEY_RESERVED_2 = "";

    /**新版apk的本地绝对地址*/
    private static final String KEY_INSTALL_PATH = "upgrade_install_path";

    private String url;

    /**
     * Parses the decoded response; saveConfig reads from it right after a successful load.
     */
    private IniConfig configParser;

    public UpgradeConfig(Context context, String url, String outFileName) {
        this.url = url;
        this.context = context;
        configParser = new IniConfig(outFileName);
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the result of asyncGet, which UpgradeManager treats as whether the request started;
     * the callback comes later. A true result in the callback means a config with version, source
     * and hint was saved, not that it is newer; hasNewVersion decides that.
     */
    public synchronized boolean fetchConfig(final CheckCallback callback) {
        HttpRequest request = new HttpRequest();
        return request.asyncGet(url, new DownloadListenerBase() {
            @Override
            public void onFinish(HttpRequest request, HttpResponse response) {
                try {
                    String content = response.getBody();

                    // The response body is decoded with Codec before INI parsing.
                    byte[] decoded = Codec.decode(content);

                    try {
                        content = new String(decoded, "");
                        Logger.d(TAG, content);
                    } catch (UnsupportedEncodingException e) {

                    }

                    boolean parseSucc = configParser.loadFromString(content);
                    if (!parseSucc) {
                        Logger.e(TAG, "");
                        clearConfig();
                        callback.onCheckResult(true);
                        return;
                    }

                    String version = configParser.getString(SECTION_UPDATE, KEY_VERSION, null);
                    String source = configParser.getString(SECTION_UPDATE, KEY_SOURCE, null);
                    String hint = configParser.getString(SECTION_UPDATE, KEY_HINT, null);

                    //配置文件中如果里面有数值为空需要判定一下
                    if (TextUtils.isEmpty(version) ||
                            TextUtils.isEmpty(source) ||
                            TextUtils.isEmpty(hint)) {
                        // A config missing any of version, source or hint counts as no update, and
                        // the stored copy is cleared.
                        clearConfig();
                        callback.onCheckResult(false);
                    } else {
                        saveConfig();
                        callback.onCheckResult(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while decoding, parsing or saving clears the stored config and
                    // reports false.
                    clearConfig();
                    callback.onCheckResult(false);
                }
            }

            @Override
            public void onFail(HttpRequest request, HttpResponse response) {
                // A network failure leaves the previously saved config untouched.
                Logger.e(TAG, response.errorMessage);
                callback.onCheckResult(false);
            }
        });
    }

    public boolean hasNewVersion() {
        String serverVersion = getVersion();
        // A positive compare means the saved server version is newer than the installed
        // versionName.
        return VersionUtils.compare(serverVersion, AppInfo.getVersionName()) > 0;
    }

    public boolean isApkReady() {
        String path = prefs.getString(KEY_INSTALL_PATH, null);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // A recorded path whose file is gone is dropped, so later calls skip the file check.
            if (!file.exists()) {
                prefs.edit().remove(KEY_INSTALL_PATH).apply();
            } else {
                return isInstallPathValid(path);
            }
        }
        return false;
    }

    public boolean isInstallPathValid(String path) {
        if (TextUtils.isEmpty(path) || context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Reads the signing certificates from the APK file without installing it. A null
            // result or no signatures means the file cannot be used.
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo selfInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (selfInfo == null || selfInfo.signatures == null || selfInfo.signatures.length == 0) {
                return false;
            }
            Signature[] archiveSigs = archiveInfo.signatures;
            Signature[] selfSigs = selfInfo.signatures;
            // Arrays.equals needs the same certificates in the same count and order; any exception
            // above also yields false.
            return Arrays.equals(archiveSigs, selfSigs);
        } catch (Exception e) {
            Logger.e(TAG, "");
            return false;
        }
    }

    public String getInstallPath() {
        return prefs.getString(KEY_INSTALL_PATH, null);
    }

    public void setInstallPath(String path) {
        prefs.edit().putString(KEY_INSTALL_PATH, path).apply();
    }

    public String getApkFilePath() {
        String fileName = getApkFileName();

        // The directory comes from RandomUtils.getPath(13). When isSpecialRom is false, an extra
        // piece ending in File.separator is added.
        String relPath = RandomUtils.getPath(13);
        StringBuilder sb = new StringBuilder();
        sb.append(relPath);
        if (!isSpecialRom()) {
            sb.append("").append(File.separator);
        }

        relPath = sb.toString();

        // The directory is created before returning, so callers can write the file directly. The
        // file name depends on the saved version, so a new version gives a new path.
        if (!FileUtils2.exists(relPath)) {
            FileUtils2.mkdirs(relPath);
        }

        return sb.append(fileName).toString();
    }

    /**必须更新*/
    public boolean isForce() {
        return prefs.getBoolean(KEY_FORCE, false);
    }

    public String getVersion() {
        return prefs.getString(KEY_VERSION, "");
    }

    public String getSource() {
        return prefs.getString(KEY_SOURCE, "");
    }

    public String getHint() {
        return prefs.getString(KEY_HINT, "");
    }

    public int getPromptedTimes() {
        return prefs.getInt(KEY_PROMPTED_TIMES, 0);
    }

    /**
     * Counts prompts shown. saveConfig resets the count to 0 when a newer version arrives, and
     * clearConfig removes it.
     */
    public void incrementPromptedTimes() {
        int promtedTimes = getPromptedTimes();
        prefs.edit().putInt(KEY_PROMPTED_TIMES, promtedTimes + 1).apply();
    }

    public long getUpdateDate() {
        // This is 0 until clearConfig or saveConfig has stored a time. UpgradeManager fetches only
        // when the current time is past this value.
        return prefs.getLong(KEY_UPDATE_DATE, 0l);
    }

    public void setLastShowTime(String time) {
        prefs.edit().putString(KEY_LAST_SHOW_TIME, time).apply();
    }

    public boolean isNoWifiExpired() {
        final String lastTime = prefs.getString(KEY_NOWIFI_TIME, "");
        final TimeFormatter timeFormatterLast = new TimeFormatter(lastTime);
        final TimeFormatter timeFormatterNow = new TimeFormatter(TimeFormatter.currentTime());
        // Takes the diff from the saved no-wifi time with a 24*60*60 unit. With the default
        // downdays of 3 the result is true from a diff of 3 upward, since the check is diff > 2.
        long diffTime = TimeFormatter.diff(timeFormatterNow, timeFormatterLast, 24 * 60 * 60);

        int daysExpired = prefs.getInt(KEY_DOWNDAYS, 3);
        return diffTime > daysExpired - 1;
    }

    public boolean isShownToday() {
        final String lastTime = prefs.getString(KEY_LAST_SHOW_TIME, "");
        final TimeFormatter timeLast = new TimeFormatter(lastTime);
        final TimeFormatter timeNow = new TimeFormatter(TimeFormatter.currentTime());
        // True when the diff from the last show time is above zero, that is once at least one full
        // 24*60*60 unit has passed.
        return TimeFormatter.diff(timeNow, timeLast, 24 * 60 * 60) > 0;
    }

    public void clearConfig() {
        // Removes every key, including the install path and prompted times, then stamps the update
        // date. UpgradeManager.checkIfExpired will not fetch again until the time moves past that
        // stamp.
        prefs.edit().clear()
                .putLong(KEY_UPDATE_DATE, TimeFormatter.currentTime())
                .apply();
    }

    /**
     * 当检查到正常版本更新的时候，处理本地持久化数据：
     * 配置的版本号大于已保存的版本号时，已被提示次数清零，否则保持不变。
     */
    private void saveConfig() {
        boolean force = false;
        String version = configParser.getString(SECTION_UPDATE, KEY_VERSION, KEY_RESERVED);
        String source = configParser.getString(SECTION_UPDATE, KEY_SOURCE, KEY_RESERVED);
        String hint = configParser.getString(SECTION_UPDATE, KEY_HINT, KEY_RESERVED);
        String size = configParser.getString(SECTION_UPDATE, KEY_SIZE, KEY_RESERVED);
        force = configParser.getBoolean(SECTION_UPDATE, KEY_FORCE, force);

        //网络传输下来的版本号和已保存的版本号比较，如果更大则设置存储的KEY_PROMPTED_TIMES为0；
        final int i_State = VersionUtils.compare(version, prefs.getString(KEY_VERSION, ""));
        // For example, saved 1.2 and fetched 1.3 give a positive compare and a count of 0.
        // Fetching 1.2 again keeps the saved count.
        int promtedTimes = i_State <= 0 ? prefs.getInt(KEY_PROMPTED_TIMES, 0) : 0;

        //更新日期
        long updateDate = TimeFormatter.currentTime();

        // The old source is read before the edit below overwrites it, so a changed download URL
        // can be detected.
        String apkUrl = prefs.getString(KEY_SOURCE, "");

        prefs.edit()
                .putString(KEY_VERSION, version)
                .putString(KEY_SOURCE, source)
                .putString(KEY_HINT, hint)
                .putString(KEY_SIZE, size)
                .putBoolean(KEY_FORCE, force)
                .putLong(KEY_UPDATE_DATE, updateDate)
                .putInt(KEY_PROMPTED_TIMES, promtedTimes)
                .apply();

        // A new download URL drops any previously downloaded APK path so that file is not
        // installed.
        if (!apkUrl.equals(source)) {
            prefs.edit().remove(KEY_INSTALL_PATH).apply();
        }
    }

    public String getApkFileName() {
        final String version = getVersion();
        StringBuilder sb = new StringBuilder();
        // For example, version 2.1.0 gives Aurora_2.1.0.apk, and an unsaved version gives
        // Aurora_.apk.
        sb.append("Aurora_").append(version == null ? "" : version).append(".apk");
        return sb.toString();
    }

    private static boolean isSpecialRom() {
        Properties prop = new Properties();
        try {
            // Reads build.prop from the system root directory. If loading fails the properties
            // stay empty, getProperty returns null, and the method returns false.
            prop.load(new FileInputStream(new File(Environment.getRootDirectory(),
                            "build.prop")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String id = prop.getProperty("");
        if (id != null
                && (id.toUpperCase().equals("")
                || id.equals("") || id.equals(""))) {
            return true;
        }
        return false;
    }
}
