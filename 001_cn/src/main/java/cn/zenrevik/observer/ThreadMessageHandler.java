/*
 * Wraps an Android Handler. The no-argument constructor starts a dedicated HandlerThread and binds
 * to its looper, so posted messages run on that worker thread.
 */
package cn.zenrevik.observer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 *  消息处理器：消息处理在一个工作线程中
 */
public final class ThreadMessageHandler {
    private HandlerThread thread = null;
    private Handler handler = null;

    public Handler getHandler() {
        return handler;
    }

    public ThreadMessageHandler() {
        thread = new HandlerThread("core.ThreadMessageHandler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Binds to the given looper without starting a thread, so thread stays null.
     */
    public ThreadMessageHandler(Looper looper) {
        handler = new Handler(looper);
    }
}
