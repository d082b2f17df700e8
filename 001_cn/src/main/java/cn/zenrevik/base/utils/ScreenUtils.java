/*
 * Holds process-wide screen size, density, a device identifier and the display flags used by
 * live-room pages, all in static fields. initScreenSize stores the application context, normalizes
 * the size to portrait and derives the identifier. initDensity is separate and may run in either
 * order. Getters only read the fields, so sizes are 0 and density keeps its defaults until the
 * init calls run. getContext lazily falls back to the App instance so context-based queries still
 * work before init.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import cn.zenrevik.live.App;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 屏幕与设备信息，以及直播间的显示状态（全屏、夜间、语音直播……）。
 * App启动时调用initScreenSize/initDensity填好尺寸。
 */
public final class ScreenUtils {

    /**
     * Preferences file and key for the generated fallback identifier, so it stays the same across
     * restarts.
     */
    private static final String PREFS_NAME = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * Always the shorter side, and screenHeight the longer, whatever the orientation at init.
     * Example: metrics of 1920x1080 give screenWidth 1080 and screenHeight 1920.
     */
    public static int screenWidth;
    public static int screenHeight;
    /** 与screenWidth/screenHeight相同，供拼接设备分辨率参数 */
    public static int width;
    public static int height;
    /**
     * Further copies written only by initScreenSize; assigning one copy does not update the
     * others.
     */
    public static int WIDTH;
    public static int HEIGHT;
    /**
     * Defaults that stay in effect until initDensity runs.
     */
    public static float DENSITY = 1.0f;
    public static int DENSITY_DPI = DisplayMetrics.DENSITY_DEFAULT;
    /** 设备硬件地址，没有时为本机生成并保存的标识 */
    public static String macAddress;
    /** 伴奏暂停、继续时是否告诉开播管理器 */
    public static boolean notifyAccompanyPause = true;

    private static Context appContext;
    /**
     * Cached status bar height; 0 means not known yet.
     */
    private static int statusBarHeight;

    /**
     * Volatile so a flag written on one thread is seen by readers on others; each flag is set
     * independently.
     */
    private static volatile boolean fullScreen;
    private static volatile boolean darkMode;
    private static volatile boolean roomMode;
    private static volatile boolean audioLive;
    private static volatile boolean h5Live;
    private static volatile boolean liveMode;
    private static volatile boolean keepScreenOn;

    private ScreenUtils() {
    }

    // ---- 初始化

    public static void initScreenSize(Context context) {
        // Keeps the application context when available, so the static field is not tied to an
        // Activity's lifetime.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        width = screenWidth;
        height = screenHeight;
        WIDTH = screenWidth;
        HEIGHT = screenHeight;
        // The identifier is computed at most once; later init calls keep the existing value.
        if (macAddress == null) {
            macAddress = readMacAddress();
        }
    }

    public static void initDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        DENSITY = dm.density;
        DENSITY_DPI = dm.densityDpi;
    }

    // ---- 尺寸

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getWidth() {
        return screenWidth;
    }

    public static int getHeight() {
        return screenHeight;
    }

    public static float getDensity() {
        return DENSITY;
    }

    public static float getScreenDensity() {
        return DENSITY;
    }

    public static int getScreenDpi() {
        return DENSITY_DPI;
    }

    /**
     * 两列网格中一格的宽度
     */
    public static int getGridItemWidth() {
        // Integer division drops the remainder, e.g. a width of 1081 gives 540.
        return screenWidth / 2;
    }

    public static void setStatusBarHeight(int h) {
        // Non-positive values are ignored, so a failed measurement cannot wipe a good one.
        if (h > 0) {
            statusBarHeight = h;
        }
    }

    /**
     * 状态栏高度：Activity量到的值，没有量过时取系统尺寸
     */
    public static int getStatusBarHeight() {
        // The system dimension is looked up only while nothing is cached; if the resource is
        // missing the value stays 0 and the lookup is retried on the next call.
        if (statusBarHeight <= 0) {
            Context context = getContext();
            if (context != null) {
                int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (id > 0) {
                    statusBarHeight = context.getResources().getDimensionPixelSize(id);
                }
            }
        }
        return statusBarHeight;
    }

    public static boolean isTablet() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        // Large and extra-large size buckets both count as tablets.
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // ---- 设备信息

    /**
     * 厂商 型号
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * 型号,宽*高
     */
    public static String getScreenInfo() {
        // Uses the portrait-normalized fields, so the width is always the shorter side, e.g.
        // "MODEL,1080*1920".
        return Build.MODEL + "," + screenWidth + "*" + screenHeight;
    }

    public static String getAndroidId() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId() {
        // If no hardware address is found and no context exists yet, this stays null and the next
        // call tries again.
        if (macAddress == null) {
            macAddress = readMacAddress();
        }
        return macAddress;
    }

    /**
     * 第一个非回环的IPv4地址，没有网络时为空串
     */
    public static String getLocalIp(Context context) {
        // Returns the first non-loopback IPv4 address in the order the platform lists interfaces;
        // any exception ends the search with an empty string.
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> addrs = ni.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    private static String readMacAddress() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                byte[] hw = ni.getHardwareAddress();
                // Skips interfaces without a hardware address, and loopback.
                if (hw == null || hw.length == 0 || ni.isLoopback()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : hw) {
                    // Masking gives each byte as two unsigned hex digits, e.g. byte -1 becomes
                    // "FF", so the result is 12 characters with no separators.
                    sb.append(String.format("%02X", b & 0xff));
                }
                String mac = sb.toString();
                // These two fixed values are skipped like missing addresses, and the scan moves
                // on.
                if (!"000000000000".equals(mac) && !"020000000000".equals(mac)) {
                    return mac;
                }
            }
        } catch (Exception e) {
        }
        // 取不到硬件地址时生成一个标识并保存，以后保持不变
        Context context = getContext();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            // Takes the first 12 of the UUID's 32 hex digits and uppercases them, matching the
            // length and case of a formatted hardware address.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
            // apply writes asynchronously, but the in-memory preferences update at once, so later
            // reads already see the id.
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    private static Context getContext() {
        if (appContext == null) {
            appContext = App.getInstance();
        }
        return appContext;
    }

    // ---- 显示状态

    public static boolean isExiting() {
        return App.isExiting();
    }

    public static void setFullScreen(boolean full) {
        fullScreen = full;
    }

    public static boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * 系统当前是横屏
     */
    public static boolean isLandscape() {
        Context context = getContext();
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setDarkMode(boolean dark) {
        darkMode = dark;
    }

    public static boolean isDarkMode() {
        return darkMode;
    }

    /**
     * 聊天区的夜间样式（深色背景上的浅色文字）
     */
    public static boolean isNightMode() {
        return darkMode;
    }

    public static void setRoomMode(boolean room) {
        roomMode = room;
    }

    public static boolean isRoomMode() {
        return roomMode;
    }

    public static void setAudioLive(boolean audio) {
        audioLive = audio;
    }

    /**
     * Both audio setters write the same flag that isVoiceMode reads.
     */
    public static void setAudioLiving(boolean audio) {
        audioLive = audio;
    }

    /**
     * 语音直播页关闭时清除语音直播状态
     */
    public static void setLiveActive(boolean active) {
        // Passing true does nothing; this only clears the voice-live flag.
        if (!active) {
            audioLive = false;
        }
    }

    /**
     * 当前在语音直播间
     */
    public static boolean isVoiceMode() {
        return audioLive;
    }

    public static void setH5Live(boolean h5) {
        h5Live = h5;
    }

    public static void setLiveMode(boolean live) {
        liveMode = live;
    }

    public static void setKeepScreenOn(boolean on) {
        keepScreenOn = on;
    }

}
