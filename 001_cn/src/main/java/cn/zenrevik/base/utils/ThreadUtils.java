/*
 * Runs background work on a shared pool whose threads are created on demand and wrapped so that a
 * failing task is only logged. All public entry points forward to execute, which ignores null and
 * wraps the task before handing it over.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.log.trace.StackTraces;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务线程池。线程按需创建，空闲60秒回收；任务抛出的异常写进错误日志，不影响其他任务。
 * ObserverManager.EventCallback也是Runnable，可以直接交给这里执行。
 */
public final class ThreadUtils {

    private static final String TAG = "ThreadUtils";

    /**
     * Core size 0 with a SynchronousQueue means nothing waits in a queue. Each task goes to an
     * idle thread or a new one, with no upper bound, and idle threads end after 60 seconds.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered ThreadUtils-1, ThreadUtils-2 and so on; being daemon threads,
            // they do not keep the process alive.
            Thread t = new Thread(r, "ThreadUtils-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private ThreadUtils() {
    }

    /**
     * 在后台线程执行
     */
    public static void execute(Runnable task) {
        if (task == null) {
            return;
        }
        EXECUTOR.execute(wrap(task));
    }

    public static void runAsync(Runnable task) {
        execute(task);
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }

    public static void runOnBackground(Runnable task) {
        execute(task);
    }

    public static void runInThread(Runnable task) {
        execute(task);
    }

    public static void runTask(Runnable task) {
        execute(task);
    }

    public static void runThread(Runnable task) {
        execute(task);
    }

    public static void runRequest(Runnable task) {
        execute(task);
    }

    private static Runnable wrap(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    Logger.error(TAG, "task failed: " + StackTraces.stackTraceText(t));
                }
            }
        };
    }
}
