/*
 * Keeps the app active in the background. A service that is both started and bound creates one
 * Wi-Fi lock and one partial CPU wake lock, held in static fields. acquireLocks and releaseLocks
 * take and drop both locks together with a repeating alarm that fires WakeAlarmReceiver every 5
 * seconds. The receiver calls restartIfDisconnected, which binds the service again whenever
 * serviceConnected is false. Both lock methods use the static instance for the alarm, so that part
 * relies on onCreate having run; failures there are only logged.
 */
package cn.zenrevik.mod.keepalive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.live.App;

public class KeepAliveService extends Service {

    private static final String logTag = "KeepAliveService";
    private static WifiManager.WifiLock wifiWakeLock;
    private static PowerManager.WakeLock cpuWakeLock;
    private static KeepAliveService instance;
    private static boolean serviceConnected;

    /**
     * Starting the service keeps it running apart from any binding. Binding drives the
     * ServiceConnection callbacks that keep serviceConnected current. Any exception is printed and
     * swallowed.
     */
    public static void bindKeepAlive(Context context) {
        try {
            Intent intent = new Intent(context, KeepAliveService.class);

            context.startService(intent);
            ServiceConnection conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder bin) {
                    serviceConnected = true;
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    serviceConnected = false;
                }
            };
            context.bindService(intent, conn, BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void acquireLocks() {
        // The isHeld check, together with the non-reference-counted locks, keeps repeated calls
        // from stacking up acquisitions.
        if (wifiWakeLock != null && !wifiWakeLock.isHeld()) {
            try {
                wifiWakeLock.acquire();
                Logger.info(logTag, "wifiLock");
            } catch (Throwable e) {
                Logger.error(logTag, e);
            }
        }

        if (cpuWakeLock != null && !cpuWakeLock.isHeld()) {
            try {
                cpuWakeLock.acquire();
                Logger.info(logTag, "cpuLock");
            } catch (Throwable e) {
                e.printStackTrace();
                Logger.error(logTag, e);
            }
        }

        try {
            Intent alarm = new Intent(instance, WakeAlarmReceiver.class);
            // The same receiver intent and request code 0 are used in releaseLocks, so the
            // PendingIntent built there matches this one and cancel removes this alarm.
            PendingIntent pi = PendingIntent.getBroadcast(instance, 0, alarm, 0);
            AlarmManager am = (AlarmManager) instance.getSystemService(ALARM_SERVICE);
            // The first alarm fires immediately (the current elapsed time), then every 5000 ms,
            // until releaseLocks cancels it.
            am.setRepeating(2, SystemClock.elapsedRealtime(), 5000, pi);

            Logger.info(logTag, "wake alarm set");
        } catch (Throwable e) {
            Logger.error(logTag, e);
        }
    }

    public static void releaseLocks() {
        // Releasing only what is held lets this run safely after a partial acquire. Each step has
        // its own try, so one failure does not stop the rest.
        if (wifiWakeLock != null && wifiWakeLock.isHeld()) {
            try {
                wifiWakeLock.release();
                Logger.info(logTag, "wifiLock release");
            } catch (Throwable e) {
                Logger.error(logTag, e);
            }
        }

        if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
            try {
                cpuWakeLock.release();
                Logger.info(logTag, "cpuLock release");
            } catch (Throwable e) {
                Logger.error(logTag, e);
            }
        }

        try {
            Intent alarm = new Intent(instance, WakeAlarmReceiver.class);
            PendingIntent pi = PendingIntent.getBroadcast(instance, 0, alarm, 0);
            AlarmManager am = (AlarmManager) instance.getSystemService(ALARM_SERVICE);
            am.cancel(pi);

            Logger.info(logTag, "wake alarm canceled");
        } catch (Throwable e) {
            Logger.error(logTag, e);
        }
    }

    /**
     * Called by WakeAlarmReceiver on every alarm. It rebinds through the application context, so
     * it does not depend on instance.
     */
    protected static void restartIfDisconnected() {
        if (!serviceConnected)
            bindKeepAlive(App.getInstance().getApplicationContext());
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Both creators check their static field first, so the locks are built once per process
        // even if the service is created again.
        createWifiLock();
        createWakeLock();

        instance = this;
    }

    @Override
    public final void onDestroy() {
        // Clearing the flag lets the next alarm rebind and restart the service through
        // restartIfDisconnected.
        serviceConnected = false;
        instance = null;

        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // A plain Binder is enough; clients only need the connection callbacks, not an interface.
        return new Binder();
    }

    private void createWifiLock() {
        if (wifiWakeLock == null) {
            try {
                WifiManager wifiManager = (WifiManager) App.getInstance().getSystemService(WIFI_SERVICE);
                wifiWakeLock = wifiManager.createWifiLock(this.getClass().getName());
                // Without reference counting, a single release frees the lock however many times
                // acquire was called.
                wifiWakeLock.setReferenceCounted(false);
            } catch (Throwable e) {
                Logger.error(logTag, e);
            }
        }
    }

    private void createWakeLock() {
        if (cpuWakeLock == null) {
            try {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
                cpuWakeLock.setReferenceCounted(false);
            } catch (Throwable e) {
                Logger.error(logTag, e);
            }
        }
    }
}
