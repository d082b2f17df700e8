/*
 * Tracks whether the device is online and whether that link is Wi-Fi, and tells app observers when
 * either changes. Every query reads the active network fresh through activeNetwork; nothing is
 * cached except the two last* flags. init stores the application context, records the current
 * state as a baseline and registers one connectivity receiver. Each broadcast goes to
 * onConnectivityChanged, which compares against the baseline. The wifi-only setting is layered on
 * top so that mobile-only connections can be blocked, and live playback checks both.
 */
package cn.zenrevik.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.zenrevik.base.config.ConfigKeys;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.event.AppEvent;
import cn.zenrevik.live.App;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

/**
 * 网络状态：每次从ConnectivityManager读取当前网络。
 * init之后监听网络变化，连接状态或wifi/移动网络切换时通知OBSERVER_APP的onNetworkStateChanged。
 */
public final class NetworkStateUtil {

    private static final String TAG = "NetworkStateUtil";

    private static Context appContext;
    private static BroadcastReceiver receiver;
    /**
     * Baseline for change detection, written by init and by each broadcast that shows a real
     * change; broadcasts with no change leave them untouched.
     */
    private static boolean lastConnected;
    private static boolean lastWifi;

    private NetworkStateUtil() {
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Baseline must be taken before registering, or the first broadcast would compare against
        // false/false and could report a change that did not happen.
        lastConnected = isAvailable();
        lastWifi = isWifi();
        // Registers only once; a repeat init refreshes the context and baseline but keeps the
        // existing receiver.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    onConnectivityChanged();
                }
            };
            appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void release(Context context) {
        if (receiver != null) {
            try {
                // Unregisters through the same stored context used for registering, falling back
                // to the argument only when init never ran.
                Context ctx = appContext != null ? appContext : context;
                ctx.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Logger.warn(TAG, "receiver not registered");
            }
            // Cleared even when unregistering failed, so the next init registers a fresh receiver.
            receiver = null;
        }
    }

    private static void onConnectivityChanged() {
        final boolean connected = isAvailable();
        final boolean wifi = isWifi();
        // Example: Wi-Fi drops and mobile takes over, so baseline (true, true) becomes (true,
        // false); the pair differs, observers get (true, false). A repeat broadcast with the same
        // pair returns here.
        if (connected == lastConnected && wifi == lastWifi) {
            return;
        }
        lastConnected = connected;
        lastWifi = wifi;
        Logger.info(TAG, "network changed, connected:" + connected + " wifi:" + wifi);
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<AppEvent>() {
            @Override
            public void call() {
                ob.onNetworkStateChanged(connected, wifi);
            }
        });
    }

    private static NetworkInfo activeNetwork() {
        // Before init, falls back to the App instance. No context, no service or a
        // SecurityException from the query all yield null, which every caller treats as offline.
        Context context = appContext != null ? appContext : App.getInstance();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    // ---- 连接

    /**
     * 有可用的网络连接
     */
    public static boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isAvailable();
    }

    public static boolean isConnected() {
        return isAvailable();
    }

    // ---- 网络类型

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // Ethernet counts as Wi-Fi here and in getNetworkType, so a wired link is never treated as
        // metered.
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    /**
     * 已连接，但不是wifi（会产生流量费用）
     */
    public static boolean isMobileNetwork() {
        return isAvailable() && !isWifi();
    }

    public static boolean isMobile() {
        return isMobileNetwork();
    }

    public static boolean isMobileConnected() {
        return isMobileNetwork();
    }

    public static boolean isNonWifi() {
        return isMobileNetwork();
    }

    /**
     * 统计上报用的网络类型：WIFI、2G、3G、4G、MOBILE，没有网络时为NONE
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return "WIFI";
        }
        // Only reached for a connected non-Wi-Fi link. Subtype codes follow the labels beside
        // them, for example 13 gives "4G"; any code not listed falls to "MOBILE".
        switch (info.getSubtype()) {
            case 1: // GPRS
            case 2: // EDGE
            case 4: // CDMA
            case 7: // 1xRTT
            case 11: // IDEN
                return "2G";
            case 3: // UMTS
            case 5: // EVDO_0
            case 6: // EVDO_A
            case 8: // HSDPA
            case 9: // HSUPA
            case 10: // HSPA
            case 12: // EVDO_B
            case 14: // EHRPD
            case 15: // HSPAP
                return "3G";
            case 13: // LTE
                return "4G";
            default:
                return "MOBILE";
        }
    }

    // ---- 仅wifi开关

    /**
     * 用户打开了“仅限WiFi下使用”
     */
    private static boolean isWifiOnlySetting() {
        try {
            // Any failure reading the config counts as the setting being off, so a config error
            // never blocks the network.
            return ConfigManager.getBoolean("", ConfigKeys.AUDITION_WIFI_ONLY, false);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 打开了仅wifi开关，当前却在移动网络上：不能自动联网
     */
    public static boolean isWifiOnlyBlocked() {
        // False on Wi-Fi and when offline, whatever the setting; true only for a mobile link with
        // the switch on.
        return isMobileNetwork() && isWifiOnlySetting();
    }

    public static boolean isOnlyWifiConnect() {
        return isWifiOnlyBlocked();
    }

    public static boolean isWifiOnly() {
        return isWifiOnlyBlocked();
    }

    public static boolean isOfflineMode() {
        // Shares the wifi-only result, so with no network at all this still returns false.
        return isWifiOnlyBlocked();
    }

    // ---- 直播

    /**
     * 能看直播：有网络，并且没有被仅wifi开关挡住
     */
    public static boolean isLiveSupported() {
        // Example: a mobile link with the switch on gives true && !true, so live is refused; the
        // same link with the switch off is allowed.
        return isAvailable() && !isWifiOnlyBlocked();
    }

    public static boolean canPlayLive() {
        return isLiveSupported();
    }
}
