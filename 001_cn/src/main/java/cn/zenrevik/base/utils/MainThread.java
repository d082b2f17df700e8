/*
 * Schedules Runnables on the Looper of the thread that first initializes this class: each one is
 * wrapped in a Message that RunnableHandler unwraps and runs.
 */
package cn.zenrevik.base.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 作为调度主线程的工具类, 安排代码在主线程中执行.
 * 封装了一层{@link Handler}
 */
public class MainThread {

    private static final int MSG_RUN = 1000;
    /**
     * post uses this 16 ms delay, so even post does not run the task immediately.
     */
    public static final int DEFAULT_DELAY = 16;
    private static final Handler handler = new RunnableHandler();

    private MainThread() {
        // Blocks instantiation, even through reflection.
        throw new UnsupportedOperationException();
    }

    public static void post(Runnable runnable) {
        Message msg = new Message();
        msg.what = MSG_RUN;
        msg.obj = runnable;

        handler.sendMessageDelayed(msg, DEFAULT_DELAY);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        Message msg = new Message();
        msg.what = MSG_RUN;
        msg.obj = runnable;

        handler.sendMessageDelayed(msg, delay);
    }

    private static class RunnableHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RUN:
                    // Messages whose obj is null are dropped silently.
                    if (msg.obj != null) {
                        ((Runnable) msg.obj).run();
                    }
                    break;

                default:
            }
        }


    }
}
