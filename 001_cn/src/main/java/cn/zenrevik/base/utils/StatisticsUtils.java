/*
 * Wraps MobclickAgent analytics calls behind a static enabled flag and builds a device-identity
 * JSON string. Every reporting method does nothing until init sets the flag, so init must run
 * before any lifecycle, page or event call has an effect. Event reporting funnels through onEvent,
 * which passes App.getInstance() as the context. getDeviceInfo uses hasPermission to decide
 * whether the telephony device ID may be read, then falls back to a network MAC address and then
 * the Android ID.
 */
package cn.zenrevik.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.zenrevik.live.App;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsUtils {

    /**
     * Only init assigns this, always to true, so reporting cannot be switched off again.
     */
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 初始化
     */
    public static void init() {
        // Set before setActivityDurationTrack, because that method checks the flag and would
        // otherwise skip the MobclickAgent call.
        enabled = true;
        StatisticsUtils.setActivityDurationTrack(false);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    public static void onResume(Context context) {
        if (enabled) {
            MobclickAgent.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (enabled) {
            MobclickAgent.onPause(context);
        }
    }

    /**
     * Main Activity or some fragment
     *
     * @param tag 只有一个string的pagename
     */
    public static void onPageStart(String tag) {
        if (enabled) {
            MobclickAgent.onPageStart(tag);
        }
    }

    /**
     * Main Activity or some fragment
     *
     * @param tag 只有一个string的pagename
     */
    public static void onPageEnd(String tag) {
        if (enabled) {
            MobclickAgent.onPageEnd(tag);
        }
    }

    public static void onEvent(String tag) {
        if (enabled) {
            MobclickAgent.onEvent(App.getInstance(), tag);
        }
    }

    // Other names the callers use for reporting one event.

    public static void logEvent(String tag) {
        onEvent(tag);
    }

    public static void sendEvent(String tag) {
        onEvent(tag);
    }

    public static void record(String tag) {
        onEvent(tag);
    }

    public static void reportEvent(String tag) {
        onEvent(tag);
    }

    public static void recordEvent(String tag) {
        onEvent(tag);
    }

    public static void event(String tag) {
        onEvent(tag);
    }

    /**
     * Unlike the single-tag methods, this passes the attribute map and the numeric value through
     * unchanged.
     */
    public static void onEventValue(String eventId, Map<String, String> event, int value) {
        if (enabled) {
            MobclickAgent.onEventValue(App.getInstance(), eventId, event, value);
        }
    }

    public static void setActivityDurationTrack(boolean set) {
        if (enabled) {
            MobclickAgent.openActivityDurationTrack(set);
        }
    }

    /**
     * 检查权限, API 23 及以上通过反射调用 checkSelfPermission
     */
    public static boolean hasPermission(Context context, String permission) {
        // From API 23 the check uses Context.checkSelfPermission, found by reflection; any failure
        // in the lookup, the invoke or the Integer cast counts as not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> context_class = Class.forName("android.content.Context");
                Method checkSelfPermission = context_class.getMethod("checkSelfPermission", String.class);
                int c = (Integer) checkSelfPermission.invoke(context, permission);
                return c == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                return false;
            }
        } else {
            // Below API 23, the grant state for this app's own package decides.
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            // Without READ_PHONE_STATE, device_id stays null and falls through to the fallbacks
            // below.
            if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                device_id = tm.getDeviceId();
            }
            String mac = null;
            FileReader fstream = null;
            try {
                // The wlan0 address file is tried first, then eth0; only the first line of
                // whichever file opens is kept.
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException fnfe) {
                // If eth0 is also missing or unreadable, fstream stays null and mac stays null.
                try {
                    fstream = new FileReader("/sys/class/net/eth0/address");
                } catch (FileNotFoundException e) {
                    fstream = null;
                }
            }
            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    // An IOException here leaves mac null, and the finally block still closes both
                    // readers.
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // org.json removes the key when the value is null, so an unreadable MAC leaves no mac
            // entry in the output.
            json.put("mac", mac);
            // 没有设备号时依次退回到 mac 和 android_id
            if (!StringUtils.isNotEmpty(device_id)) {
                device_id = mac;
            }
            // Example: with no permission and no readable address file, device_id and mac are both
            // null, so the Android ID becomes device_id.
            if (!StringUtils.isNotEmpty(device_id)) {
                String androidId = Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID);
                device_id = androidId;
            }
            json.put("device_id", device_id);
            // The result has the form {"mac":"...","device_id":"..."}; any exception while
            // building it, such as a null telephony manager, ends in the null return below.
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
