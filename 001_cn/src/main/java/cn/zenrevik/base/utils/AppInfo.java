/*
 * Collects app identity once at startup and keeps it in static fields: package name, version,
 * debug and system flags, install channel, APK name, run count and a short session id. After
 * `init` has run, the getters return those cached values. `init` also persists the first-install
 * channel, the first-install version and a per-APK run counter in the private "AppInfo"
 * SharedPreferences. Other helpers use that same preferences file: they cache the server beauty
 * switch, track foreground state by scanning running processes and notifying
 * `ObserverType.OBSERVER_APP` observers, and keep the located city. Codec and native-library
 * capability checks are computed lazily and cached for the life of the process.
 */
package cn.zenrevik.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import cn.zenrevik.base.config.ChannelEncoder;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.codec.ChannelDecoder;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.event.AppEvent;
import cn.zenrevik.live.App;
import cn.zenrevik.mod.loader.CityData;
import cn.zenrevik.mod.status.ServerStatusChecker;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * App信息，包括版本，包名等
 */
public final class AppInfo {
    public static final String appId = "1102001001";

    /**
     * Set by `init` from `incrementRunCount`, so it already includes the current launch (1 on the
     * first run of a given APK name).
     */
    private static long runCount;

    public static String appKey;

    public static String extraInfo;

    public static boolean enabled = true;

    /**
     * Filled once by `ensureSessionId` during `init` and kept for the whole process; it is only
     * regenerated while empty.
     */
    public static String sessionId = "";

    public static final String appName = "KuwoLive";

    public static String apkName;

    /**
     * Last foreground state seen by `checkForeground`; observers are notified only when a new
     * check disagrees with this value.
     */
    public static boolean inForeground = false;

    private static final String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String PACK_TIME_KEY = "packtime";
    private static final String FIRST_INSTALL_VER_CODE_KEY = "first_install_ver_code";
    private static final String FIRST_INSTALL_CHANNEL_KEY = "first_install_channel";
    private static final String SUPPORT_BEAUTY_KEY = "support_beauty";
    private static final String BEAUTY_UPDATE_TIME_KEY = "beauty_update_time";

    /**
     * Mirrors `pkgName`; unlike `pkgName` it is public, and `isDefaultChannel` compares against
     * it.
     */
    public static String packageName;
    private static String pkgName;
    private static String channel;
    public static String versionName = "0.0.0.0";
    public static String arDirName;
    private static final String arPrefix = "kwlive_ar_";
    private static String installChannel;
    private static boolean debuggable;
    private static boolean systemApp;
    private static boolean versionChanged;
    private static long timestamp = 0;
    private static boolean ready = false;
    public static int count;
    private static boolean activityVisible;
    private static String packTime = "";
    private static String encodedCity = null;
    private static String cityName = null;

    /**
     * Guards the `init` precondition that most getters assert; volatile so a thread other than the
     * one running `init` sees the final write.
     */
    private static volatile boolean initialized = false;
    private static volatile boolean timestampSet = false;

    /**
     * 首先需要进行AppInfo初始化，传入Context和Channel，必须调用
     */
    public static void init(Context app, String defaultChannel) {
        // `init` must be called exactly once. A second call fails the assertion and then returns
        // early, leaving every value from the first call unchanged.
        LogUtils.assertTrue(initialized == false);
        if (initialized == true)
            return;
        appContext = app;

        pkgName = appContext.getPackageName();
        packageName = pkgName;
        channel = defaultChannel;

        // The first check runs without ApplicationInfo, so only the marker file counts. The
        // manifest debuggable flag is added below once the ApplicationInfo is available.
        debuggable = isDebugBuild(null);
        ensureSessionId();
        ApplicationInfo appInfo = null;
        try {
            appInfo = appContext.getPackageManager().getApplicationInfo(
                    appContext.getPackageName(), PackageManager.GET_META_DATA);
            // `packTime` comes from the manifest meta-data entry "packtime".
            Bundle bundle = appInfo.metaData;
            packTime = bundle.getString(PACK_TIME_KEY);
            if (!debuggable) {
                debuggable = isDebugBuild(appInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.assertTrue(false);
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), 0);
            versionName = readVersionName(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.assertTrue(false, e);
        }

        arDirName = arPrefix + versionName;
        installChannel = resolveChannel(appContext, appInfo);
        apkName = arDirName + "_" + installChannel + ".apk";

        systemApp = isSystemPackage(packageInfo);
        // Must run after `versionName` is read, because it compares against or stores the current
        // version.
        versionChanged = checkVersionChanged(appContext);

        runCount = incrementRunCount(appContext);

        initialized = true;
    }

    /**
     * 获取渠道信息，需要在init后调用
     */
    public static String getChannel() {
        LogUtils.assertTrue(initialized);
        return channel;
    }

    /**
     * 获取包名，需要在init后调用
     */
    public static String getPackageName() {
        LogUtils.assertTrue(initialized);
        return pkgName;
    }

    /**
     * 获取是否为默认渠道，需要在init后调用
     */
    public static boolean isDefaultChannel() {
        LogUtils.assertTrue(initialized);
        // True when the default channel passed to `init` equals the package name.
        return packageName.equals(channel);
    }

    /**
     * 获取版本号，需要在init后调用
     */
    public static String getVersionName() {
        LogUtils.assertTrue(initialized);
        return versionName;
    }

    /**
     * 获取AR资源目录，需要在init后调用
     */
    public static String getArDirName() {
        LogUtils.assertTrue(initialized);
        return arDirName;
    }

    /**
     * 获取安装渠道，需要在init后调用
     */
    public static String getInstallChannel() {
        LogUtils.assertTrue(initialized);
        return installChannel;
    }

    /**
     * 获取安装包名，需要在init后调用
     */
    public static String getApkName() {
        LogUtils.assertTrue(initialized);
        return apkName;
    }

    /**
     * 获取是否为debug版本
     */
    public static boolean isDebuggable() {
        // Before `init`, this reports a failed assertion. `initialized` is set around that call
        // and then restored to false, so the flag is unchanged afterward.
        if (!initialized) {
            initialized = true;
            LogUtils.assertTrue(false);
            initialized = false;
        }
        return debuggable;
    }

    /**
     * 获取是否为系统APP，需要在init后调用
     */
    public static boolean isSystemApp() {
        LogUtils.assertTrue(initialized);
        return systemApp;
    }

    /**
     * 获取打包时间，需要在init后调用
     */
    public static String getPackTime() {
        LogUtils.assertTrue(initialized);
        return packTime;
    }

    /**
     * 获取版本是否改变，需要在init后调用
     */
    public static boolean isVersionChanged() {
        LogUtils.assertTrue(initialized);
        return versionChanged;
    }

    /**
     * 获取软件运行次数，需要在init后调用
     */
    public static long getRunCount() {
        LogUtils.assertTrue(initialized);
        return runCount;
    }

    /**
     * 设置时间戳，只能进行一次设置
     */
    public static void setTimestamp(long time) {
        // One-shot setter: a second call fails the assertion but still overwrites the value.
        LogUtils.assertTrue(timestampSet == false);

        timestamp = time;
        timestampSet = true;
    }

    /**
     * 获取时间戳，需要在设置后调用
     */
    public static long getTimestamp() {
        LogUtils.assertTrue(timestampSet);
        return timestamp;
    }

    /**
     * 设置配置数据就绪
     */
    public static void setReady() {
        ready = true;
    }

    /**
     * 配置数据是否就绪
     */
    public static boolean isReady() {
        return ready;
    }

    /**
     * 保存美颜是否支持
     */
    public static void saveSupportBeauty(boolean support) {
        SharedPreferences sp = getPrefs(App.getInstance());
        sp.edit().putBoolean(SUPPORT_BEAUTY_KEY, support).putLong(BEAUTY_UPDATE_TIME_KEY,
                TimeFormatter.getCurrentTime()).apply();
    }

    /**
     * 美颜是否支持
     */
    public static boolean supportsBeauty() {
        //美颜支持Android4.3及以上系统,屏蔽 vivo X5L,HUAWEI MT7-TL10,Coolpad 8675-HD
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !(("vivo X5L,HUAWEI " +
                "MT7-TL10,Coolpad 8675-HD").toUpperCase().contains(Build.MODEL.toUpperCase())));
    }

    /**
     * 需要时重新检查美颜开关
     */
    public static void updateBeautySupport() {
        // Only asks the server for status when `shouldUpdateBeauty` says the cached switch is
        // missing or outdated.
        if (shouldUpdateBeauty()) {
            ServerStatusChecker.checkServerStatus();
        }
    }

    /**
     * 是否更新服务器美颜开关
     */
    private static boolean shouldUpdateBeauty() {
        SharedPreferences sp = getPrefs(App.getInstance());
        if (sp.contains(SUPPORT_BEAUTY_KEY)) {
            long beautyUpdateTime = sp.getLong(BEAUTY_UPDATE_TIME_KEY, 0);
            long currentTime = TimeFormatter.getCurrentTime();
            // Returns false only when a switch is stored and the current time has not passed its
            // save time. Otherwise, including when no switch has ever been saved, an update is
            // needed.
            if (currentTime <= beautyUpdateTime) {
                return false;
            }
        }
        return true;
    }

    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    // - private helpers

    private static Context appContext;

    private static String readVersionName(PackageInfo pi) {
        return pi != null ? pi.versionName : "0.0.0.0";
    }

    /**
     * The channel recorded on first install wins. The APK is read only when nothing is stored yet,
     * and that result is stored. The channel therefore survives app updates, even if the new APK
     * carries a different marker.
     */
    private static String resolveChannel(Context context, ApplicationInfo appInfo) {
        String out_channel = readInstallChannel(context);
        if (TextUtils.isEmpty(out_channel)) {
            out_channel = readChannelFromApk(appInfo);
            saveInstallChannel(context, out_channel);
        }
        Logger.i("AppInfo", "channel:" + out_channel);
        return out_channel;
    }

    private static String readInstallChannel(Context context) {
        SharedPreferences sp = getPrefs(context);
        return sp.getString(FIRST_INSTALL_CHANNEL_KEY, null);
    }

    private static void saveInstallChannel(Context context, String inst_channel) {
        SharedPreferences sp = getPrefs(context);
        sp.edit().putString(FIRST_INSTALL_CHANNEL_KEY, inst_channel).apply();
    }

    /**
     * Returns "noappinfo" without ApplicationInfo. Otherwise it uses the channel decoded from an
     * APK entry whose name contains ".kuwo". If that yields nothing, it uses the manifest
     * UMENG_CHANNEL meta-data, and "readsrcerr" when that is absent too.
     */
    private static String readChannelFromApk(ApplicationInfo appInfo) {
        String channel = null;
        String srcPath = null;
        if (appInfo == null) {
            channel = "noappinfo";
        } else {
            srcPath = appInfo.sourceDir;
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(srcPath);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (zipFile != null) {
                // find channel name from source path.
                String name = "";
                try {
                    Enumeration<?> entries = zipFile.entries();
                    // Stops at the first entry whose name contains ".kuwo". Each non-matching
                    // entry resets `name` to "", so if no entry matches, `name` ends empty and no
                    // key is built.
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        name = entry.getName();
                        if (name.contains(".kuwo")) {
                            break;
                        }
                        name = "";
                    }
                    // Keeps only the file name after the last '/'. For example, "META-INF/x.kuwo"
                    // becomes "x.kuwo".
                    int pos = name.lastIndexOf('/');
                    if (pos != -1) {
                        name = name.substring(pos + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // every three characters of the entry name encode one key character
                int start = 0;
                int end = name.length();
                StringBuilder sb = new StringBuilder(8);
                // Decoding stops at the first '.', so any extension is ignored. An empty `name`
                // skips the loop and leaves the key empty.
                for (int i = start; i < end; ) {
                    char ch = name.charAt(i++);
                    if (ch == '.') {
                        break;
                    }
                    char nextOr1 = name.charAt(i++);
                    char nextOr2 = name.charAt(i++);
                    // Each triple is decoded as (letter parity) plus twice the two-digit number.
                    // For example, 'A' (65, odd) with "32" gives 1 + 64 = 65, 'A'; 'b' (98, even)
                    // with "49" gives 0 + 98 = 98, 'b'.
                    int org = ((nextOr1 - '0') * 10 + nextOr2 - '0') * 2;
                    sb.append((char) (ch % 2 + org));
                }

                String key = sb.toString();
                if (!TextUtils.isEmpty(key)) {
                    byte[] keyByte = null;
                    try {
                        // Any failure in `ChannelDecoder` is swallowed and leaves `keyByte` null,
                        // so the meta-data fallback below applies.
                        keyByte = ChannelDecoder.decode(key);
                    } catch (Exception e) {
                    }
                    String keyStr = null;
                    if (keyByte != null) {
                        keyStr = new String(keyByte);
                        if (!TextUtils.isEmpty(keyStr)) {
                            channel = keyStr;
                        }
                    }
                }
            }

            // Reached when no key was built, decoding failed, or the decoded string was empty.
            if (TextUtils.isEmpty(channel)) {
                Object channelObj = appInfo.metaData.get(UMENG_CHANNEL_KEY);
                if (channelObj != null) {
                    channel = channelObj.toString();
                } else {
                    channel = "readsrcerr";
                }
            }
        }

        return channel;
    }

    private static boolean isDebugBuild(ApplicationInfo appInfo) {
        // A "kwdebug.zhp" file in the directory from `RandomUtils.getDirectory(0)` forces debug
        // mode regardless of the manifest flags.
        boolean result = FileUtils2.exists(RandomUtils.getDirectory(0) + "kwdebug.zhp");
        if (result || appInfo == null) {
            return result;
        }
        return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static boolean isSystemPackage(PackageInfo pkgInfo) {
        // Counts both preinstalled system apps and updated system apps. A null PackageInfo counts
        // as not a system app.
        return pkgInfo != null
                && (((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) || ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0));
    }

    private static boolean checkVersionChanged(Context context) {
        boolean version_changed = false;
        SharedPreferences sp = getPrefs(context);
        // The first run stores the current version and reports no change. The stored value is
        // never rewritten afterward, so every later launch compares against the first-installed
        // version. Once an update happens, this stays true on all following launches.
        String ver_code = sp.getString(FIRST_INSTALL_VER_CODE_KEY, null);
        if (TextUtils.isEmpty(ver_code)) {
            sp.edit().putString(FIRST_INSTALL_VER_CODE_KEY, versionName).apply();
        } else {
            version_changed = !versionName.equals(ver_code);
        }

        return version_changed;
    }

    private static long incrementRunCount(Context context) {
        final String PREF_KEY = "run_count_";
        SharedPreferences sp = getPrefs(context);
        String key = PREF_KEY + apkName;
        long run_count = sp.getLong(key, 0);
        ++run_count;
        sp.edit().putLong(key, run_count).apply();
        return run_count;
    }

    private static final String prefsName = "AppInfo";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void scheduleProcessCheck() {
        // Runs the process scan through `ObserverManager.asyncRun` instead of on the caller's
        // thread.
        ObserverManager.asyncRun(new ObserverManager.EventCallback() {
            @Override
            public void call() {
                checkForeground();
            }
        });
    }

    /**
     * Finds this app's main process by matching the process name to the package name and decides
     * whether it is on top. Observers are notified only when the state flips, so repeated checks
     * in the same state are silent.
     */
    private static void checkForeground() {
        App app = App.getInstance();
        Context context = app.getApplicationContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String myName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> procs = activityManager.getRunningAppProcesses();

        if (procs != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : procs) {
                if (procInfo.processName.equals(myName)) {
                    boolean isOnTop = isAppOnTop(context, activityManager, procInfo);
                    if (inForeground != isOnTop) {
                        inForeground = isOnTop;
                        if (isOnTop) {
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<AppEvent>() {
                                @Override
                                public void call() {
                                    ob.onForeground();
                                }
                            });
                        } else {
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<AppEvent>() {
                                @Override
                                public void call() {
                                    ob.onBackground();
                                }
                            });
                        }
                    }
                    // Only the first matching process is examined. If no process matches,
                    // `inForeground` is left as it was.
                    return;
                }
            }
        } else {
            LogUtils.assertTrue(false);
        }
    }

    /**
     * Only API 20 (above KitKat's 19, below Lollipop's 21) uses the top task's package. On API 19,
     * 21 and later, the process importance must be exactly IMPORTANCE_FOREGROUND.
     */
    private static boolean isAppOnTop(Context context, ActivityManager am, ActivityManager.RunningAppProcessInfo procInfo) {
        // Above KitKat and below Lollipop the top task's activity package decides; otherwise the
        // process importance decides.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (am != null) {
                List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
                if (!taskList.isEmpty()) {
                    ComponentName topActivity = taskList.get(0).topActivity;
                    return topActivity != null && context != null && topActivity.getPackageName().equals(context.getPackageName());
                }
            }
            return false;
        } else {
            return procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
    }

    private static String cachedHash = null;

    // uid相关
    public static String getAppUid() {
        String value = ConfigManager.getString("appconfig", "appuid", "");
        // An empty or "0" uid triggers `fetchAppUid`. The value read before the fetch is still
        // returned, so this call can hand back "" or "0".
        if (TextUtils.isEmpty(value) || value.equals("0")) {
            fetchAppUid();
        }
        return value;
    }

    public static void fetchAppUid() {
        String value = ConfigManager.getString("appconfig", "appuid", "");
        Logger.d("UidFetcher", "appUid = " + value);
        UidFetcher.fetchUid(value);
    }

    public static void onActivityVisibility(Activity activity, boolean visible) {
        activityVisible = visible;
        // Runs the foreground check synchronously on the calling thread, unlike
        // `scheduleProcessCheck`.
        checkForeground();
    }

    private static synchronized void ensureSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            // Takes the first 8 characters of the millisecond clock; the "12345678" suffix only
            // pads clocks shorter than 8 digits. For example, 1234567890123 gives "12345678".
            sessionId = (String.valueOf(System.currentTimeMillis()) + "12345678").substring(0, 8);
        }
    }

    public static String getEncodedCity() {
        return encodedCity;
    }

    public static String getCityName() {
        return cityName;
    }

    public static void setCity(String ct) {
        // Empty or null input clears the city code and stores the input as-is for the name.
        if (TextUtils.isEmpty(ct)) {
            cityName = ct;
            encodedCity = null;
        } else {
            // Strips every "省" and "市" before the lookup, so "广东省" becomes "广东" and "广州市" becomes
            // "广州".
            cityName = ct.replace("省", "").replace("市", "");
            encodedCity = CityData.getCityCode(cityName);
        }
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceHash() {
        // 由安装渠道生成，只计算一次
        if (TextUtils.isEmpty(cachedHash)) {
            // Computed once from the install channel and cached; it is recomputed only while the
            // cached result is empty. Needs `init` to have set `installChannel`.
            cachedHash = ChannelEncoder.encode(installChannel);
        }
        return cachedHash;
    }

    // - 调用方用到的其他信息

    /** 设备能否播放视频直播（Android 4.1起） */
    public static boolean videoSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    /**
     * Boxed so that null means "not yet computed"; after the first synchronized call, it holds the
     * cached answer.
     */
    private static Boolean hardwareEncodeSupported;
    private static Boolean ralteLixEnabled;

    /**
     * 安装来源（上报和请求参数里的src）：安装包名
     */
    public static String getInstallSource() {
        // No `init` assertion here, so before `init` this returns null.
        return apkName;
    }

    public static String getAppSource() {
        return apkName;
    }

    /**
     * 请求里的appversion
     */
    public static String getAppVersion() {
        return arDirName;
    }

    /**
     * 本次运行的会话id
     */
    public static String getSsid() {
        return sessionId;
    }

    /**
     * 服务端分配给本机的uid（请求里的macid）
     */
    public static String getMacId() {
        return getAppUid();
    }

    /**
     * 支付等接口里标识本机的id，与macid相同
     */
    public static String getClientId() {
        return getAppUid();
    }

    /**
     * 进聊天室时上报的设备标识
     */
    public static String getDeviceId() {
        return ScreenUtils.getDeviceId();
    }

    public static boolean isDebug() {
        return isDebuggable();
    }

    /**
     * 美颜：机型支持，并且服务端开关（saveSupportBeauty保存的，没有保存过时为开）打开
     */
    public static boolean isBeautySupported() {
        if (!supportsBeauty()) {
            return false;
        }
        // The server switch defaults to on when `saveSupportBeauty` has never been called.
        return getPrefs(App.getInstance()).getBoolean(SUPPORT_BEAUTY_KEY, true);
    }

    /**
     * 贴纸依赖美颜
     */
    public static boolean isStickerSupported() {
        return isBeautySupported();
    }

    /**
     * 有H264硬件编码器
     */
    public static synchronized boolean isHardwareEncodeSupported() {
        if (hardwareEncodeSupported == null) {
            boolean found = false;
            try {
                MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
                for (MediaCodecInfo info : infos) {
                    if (!info.isEncoder()) {
                        continue;
                    }
                    // Skips the platform software codecs (the "OMX.google." and "c2.android."
                    // prefixes), so only a vendor encoder advertising "video/avc" counts.
                    if (info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.")) {
                        continue;
                    }
                    for (String type : info.getSupportedTypes()) {
                        if ("video/avc".equalsIgnoreCase(type)) {
                            found = true;
                        }
                    }
                }
            } catch (Throwable t) {
                // Any Throwable, including a missing MediaCodecList API on older systems, is
                // treated as no hardware encoder. That false result is cached like any other.
                found = false;
            }
            hardwareEncodeSupported = found;
        }
        return hardwareEncodeSupported;
    }

    /**
     * 录制混音库（libRalteLix）能否加载
     */
    public static synchronized boolean isRalteLixEnabled() {
        if (ralteLixEnabled == null) {
            boolean loaded;
            try {
                System.loadLibrary("RalteLix");
                loaded = true;
            } catch (Throwable t) {
                loaded = false;
            }
            // Failure is cached too, so the library load is attempted at most once per process.
            ralteLixEnabled = loaded;
        }
        return ralteLixEnabled;
    }

    /**
     * 定位所在省份的代码（CityData的省份代码），没有定位时为空串
     */
    public static String getProvinceId() {
        // Maps a missing location to "" so callers and `getProvinceName` never receive null.
        return encodedCity == null ? "" : encodedCity;
    }

    /**
     * 定位所在省份的名称，没有定位时为空串
     */
    public static String getProvinceName() {
        return CityData.getProvinceName(getProvinceId());
    }
}
