/*
 * Logs memory use and thread count at a fixed interval while running. A single shared instance
 * owns at most one Timer. start and stop synchronize on that instance, so they can be called from
 * any thread.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播间调试监视：start 后每 10 秒记录一次内存占用，stop 结束。重复 start 不会开第二个
 */
public final class DebugMonitor {
    private static final String TAG = "DebugMonitor";
    /**
     * Interval in milliseconds, so a memory line is logged every 10 seconds.
     */
    private static final long PERIOD = 10000;

    private static final DebugMonitor instance = new DebugMonitor();

    private Timer timer;

    private DebugMonitor() {
    }

    public static DebugMonitor getInstance() {
        return instance;
    }

    public synchronized void start() {
        if (timer != null) {
            return;
        }
        // The daemon Timer thread is named after the tag and does not keep the process alive.
        timer = new Timer(TAG, true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Runtime rt = Runtime.getRuntime();
                // Used heap in KB, for example (64 MB total minus 16 MB free) / 1024 = 49152 KB.
                long usedKb = (rt.totalMemory() - rt.freeMemory()) / 1024;
                long maxKb = rt.maxMemory() / 1024;
                // The first line is logged at once, because the initial delay below is 0.
                Logger.d(TAG, "memory used " + usedKb + "KB of " + maxKb + "KB, threads " + Thread.activeCount());
            }
        }, 0, PERIOD);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // start builds a new one.
            timer = null;
        }
    }
}
