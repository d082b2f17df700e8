/*
 * A repeating timer on the main thread. start() posts one Runnable with a delay, and each run
 * reposts itself until the count runs out or stop() is called. running, remaining and interval are
 * shared between the start and stop calls and the Runnable. They are only safe to touch from the
 * main thread, where the Runnable also runs. Each tick calls fire(), which passes the event to
 * every method of the callback.
 */
package cn.zenrevik.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程定时器：每隔interval毫秒回调一次，回调指定次数后自动停止；次数不大于0时一直重复到stop。
 * 回调在主线程执行，回调里可以stop或重新start。
 */
public class DelayedTask {

    /**
     * 定时回调。各页面按自己的叫法实现其中一个方法，其余为空实现。
     */
    public interface DelayedTaskCallback {
        default void onTimer(DelayedTask task) {
        }

        default void onTimeout(DelayedTask task) {
        }

        default void onExpired(DelayedTask task) {
        }

        default void onTimerFinished(DelayedTask task) {
        }

        default void onTaskExecute(DelayedTask task) {
        }

        default void onTick(DelayedTask task) {
        }

        default void onTask(DelayedTask task) {
        }
    }

    public interface Listener extends DelayedTaskCallback {
    }

    public interface TaskCallback extends DelayedTaskCallback {
    }

    /**
     * Bound to the main looper, so ticks always run on the main thread, whatever thread created
     * the task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DelayedTaskCallback callback;
    private long interval;
    /**
     * How many ticks are left; 0 or below means repeat without limit, because it is only counted
     * down while it is above 0.
     */
    private int remaining;
    private boolean running;

    /**
     * The next tick is posted before fire(). So a stop() inside the callback removes it, and a
     * start() inside the callback replaces it. Example, times=3: remaining goes 3→2→1→0; the third
     * tick sets running to false, does not repost, and still fires, so there are exactly three
     * callbacks.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (remaining > 0) {
                remaining--;
                if (remaining == 0) {
                    running = false;
                }
            }
            if (running) {
                handler.postDelayed(this, interval);
            }
            fire();
        }
    };

    public DelayedTask(DelayedTaskCallback callback) {
        this.callback = callback;
    }

    /**
     * 每隔interval毫秒回调一次，直到stop
     */
    public void start(long interval) {
        start(interval, 0);
    }

    /**
     * 每隔interval毫秒回调一次，共times次；已在运行时重新开始计时
     */
    public void start(long interval, int times) {
        // Any pending tick is removed first, so restarting never leaves two ticks running at the
        // same time.
        handler.removeCallbacks(tick);
        // A negative interval is clamped to 0.
        this.interval = Math.max(0, interval);
        this.remaining = times;
        this.running = true;
        handler.postDelayed(tick, this.interval);
    }

    public void schedule(long interval, int times) {
        start(interval, times);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void cancel() {
        stop();
    }

    /**
     * 停止，之后可以重新start
     */
    public void reset() {
        stop();
    }

    public boolean isRunning() {
        return running;
    }

    private void fire() {
        if (callback == null) {
            return;
        }
        // Every callback method is called on each tick, in this order. An implementer overrides
        // only the one it uses, and the empty defaults make the rest do nothing.
        callback.onTimer(this);
        callback.onTimeout(this);
        callback.onExpired(this);
        callback.onTimerFinished(this);
        callback.onTaskExecute(this);
        callback.onTick(this);
        callback.onTask(this);
    }
}
