/*
 * Publish/subscribe hub: observers are kept per ObserverType, and a notification walks that list
 * on the main thread, handing each observer to an ObserverCallback whose generic type also filters
 * which observers it accepts. Callers pick synchronous delivery through runOnMainAndWait or
 * asynchronous delivery queued on the lazily created main handler; EventCallback offers the same
 * two routes for code aimed at no observer. MessageManager keeps one frame per running walk, and
 * attachNow and detachNow adjust those frames. Many public methods are aliases of attach, detach,
 * syncNotify, asyncNotify or asyncRun.
 */
package cn.zenrevik.observer;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import cn.zenrevik.base.log.Logger;

/**
 * 观察者管理：按ObserverType登记观察者，并在主线程中通知它们。
 *
 * 规则：
 * 1. 观察者列表只在主线程中改动和遍历。在其他线程调用attach/detach时，改动被投递到主线程执行。
 * 2. 同步通知（notifyObservers、syncNotify ...）在主线程中立即遍历；在其他线程调用时，投递到主线程
 *    并等待遍历结束。
 * 3. 异步通知（asyncNotify、post ...）总是投递到主线程消息队列，按调用顺序执行。
 * 4. 通知过程中增加或删除观察者是安全的：MessageManager记录每层通知的位置，删除当前位置之前（含）
 *    的观察者时位置前移，不会跳过也不会重复；通知过程中新增的观察者在本次通知中也会收到。
 */
public final class ObserverManager {
    private static final String TAG = "ObserverManager";

    /**
     * EnumMap is not synchronized; attach, detach and release reach it from the main thread by
     * posting there when called elsewhere.
     */
    private static final EnumMap<ObserverType, ArrayList<Observer>> observers =
            new EnumMap<ObserverType, ArrayList<Observer>>(ObserverType.class);

    /**
     * Created lazily by getMainHandler; its handler is the one release clears.
     */
    private static ThreadMessageHandler mainHandler = null;

    private ObserverManager() {
    }

    /**
     * 通知回调：call()中通过ob访问当前被通知的观察者。
     */
    public static abstract class ObserverCallback<T> {
        /**
         * Set to each accepted observer just before call() and cleared in notifyNow's finally
         * block, so it is only meaningful inside call().
         */
        public T ob;

        /**
         * Maps a callback subclass to its resolved observer type; null results are cached too,
         * which is why lookups use containsKey rather than a null check.
         */
        private static final HashMap<Class<?>, Class<?>> targetCache = new HashMap<Class<?>, Class<?>>();

        public abstract void call();

        /**
         * 由匿名子类的泛型参数得出观察者类型；得不到时返回null（不做类型过滤）。
         */
        final Class<?> getTargetClass() {
            Class<?> c = getClass();
            synchronized (targetCache) {
                if (targetCache.containsKey(c)) {
                    return targetCache.get(c);
                }
            }
            // Resolved outside the lock: two threads may both resolve the same class, but they
            // compute and store the same answer.
            Class<?> target = resolveTarget(c);
            synchronized (targetCache) {
                targetCache.put(c, target);
            }
            return target;
        }

        private static Class<?> resolveTarget(Class<?> c) {
            // Walks up to the first parameterized superclass, e.g. new
            // ObserverCallback<LyricListener>(){} yields LyricListener, an ObserverHelper<Foo>
            // subclass yields Foo and an argument like List<String> yields List; a type-variable
            // argument or a wrong argument count gives null.
            while (c != null && c != ObserverCallback.class) {
                Type t = c.getGenericSuperclass();
                if (t instanceof ParameterizedType) {
                    Type[] args = ((ParameterizedType) t).getActualTypeArguments();
                    if (args.length == 1) {
                        Type a = args[0];
                        if (a instanceof Class) {
                            return (Class<?>) a;
                        }
                        if (a instanceof ParameterizedType && ((ParameterizedType) a).getRawType() instanceof Class) {
                            return (Class<?>) ((ParameterizedType) a).getRawType();
                        }
                    }
                    return null;
                }
                c = c.getSuperclass();
            }
            return null;
        }
    }

    /** 与ObserverCallback相同，供不同调用方使用的名字 */
    public static abstract class ObserverHelper<T> extends ObserverCallback<T> {
    }

    public static abstract class ObserverRunner<T> extends ObserverCallback<T> {
    }

    public static abstract class ObserverCaller<T> extends ObserverCallback<T> {
    }

    public static abstract class Caller<T> extends ObserverCallback<T> {
    }

    /**
     * 不针对观察者的事件：在主线程（或线程池，作为Runnable）中执行call()。
     */
    public static abstract class EventCallback implements Runnable {
        public abstract void call();

        @Override
        public void run() {
            call();
        }
    }

    public static abstract class Task extends EventCallback {
    }

    // ---------------------------------------------------------------- 线程

    private static synchronized Handler getMainHandler() {
        // Synchronized so concurrent first callers create only one ThreadMessageHandler.
        if (mainHandler == null) {
            mainHandler = new ThreadMessageHandler(Looper.getMainLooper());
        }
        return mainHandler.getHandler();
    }

    private static boolean isMainThread() {
        // Compares loopers, so it is true only on the thread running the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static void postToHandler(Runnable r, long delay) {
        Handler h = getMainHandler();
        // A zero or negative delay posts without delay.
        if (delay > 0) {
            h.postDelayed(r, delay);
        } else {
            h.post(r);
        }
    }

    /** 在主线程执行r并等待它结束；已在主线程时直接执行 */
    private static void runOnMainAndWait(final Runnable r) {
        if (isMainThread()) {
            r.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        // Holds an exception thrown on the main thread so it can be rethrown on the waiting
        // thread; the latch's countDown and await make the write visible after await.
        final Throwable[] failure = new Throwable[1];
        // 不经由mainHandler投递，release()清除投递时不会丢掉这里的等待
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            // If the waiting thread is interrupted it restores the interrupt flag and stops
            // waiting; r may then still run on the main thread later, and a failure from it is not
            // seen here.
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Logger.e(TAG, "wait for main thread interrupted");
        }
        if (failure[0] != null) {
            Logger.e(TAG, "sync call failed on main thread: " + failure[0]);
            // RuntimeException and Error are rethrown as they are; anything else is wrapped in a
            // RuntimeException.
            if (failure[0] instanceof RuntimeException) {
                throw (RuntimeException) failure[0];
            }
            if (failure[0] instanceof Error) {
                throw (Error) failure[0];
            }
            throw new RuntimeException(failure[0]);
        }
    }

    // ---------------------------------------------------------------- 登记

    public static void attach(final ObserverType type, final Observer observer) {
        if (type == null || observer == null) {
            return;
        }
        // Off the main thread the change is queued, so it has not happened yet when attach
        // returns; attaches and detaches queued from one thread keep their order.
        if (!isMainThread()) {
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    attachNow(type, observer);
                }
            }, 0);
            return;
        }
        attachNow(type, observer);
    }

    private static void attachNow(ObserverType type, Observer observer) {
        ArrayList<Observer> list = observers.get(type);
        if (list == null) {
            list = new ArrayList<Observer>();
            observers.put(type, list);
        }
        // Duplicates, judged by equals, are ignored, so an observer is notified once per
        // notification however often it is attached.
        if (list.contains(observer)) {
            return;
        }
        list.add(observer);
        // 正在进行中的同类通知也要通知到新观察者
        MessageManager.increaseCount(type.ordinal());
    }

    public static void detach(final ObserverType type, final Observer observer) {
        if (type == null || observer == null) {
            return;
        }
        if (!isMainThread()) {
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    detachNow(type, observer);
                }
            }, 0);
            return;
        }
        detachNow(type, observer);
    }

    private static void detachNow(ObserverType type, Observer observer) {
        ArrayList<Observer> list = observers.get(type);
        if (list == null) {
            return;
        }
        // The index is taken before removing so MessageManager can compare it with each running
        // walk's current position.
        int index = list.indexOf(observer);
        if (index < 0) {
            return;
        }
        list.remove(index);
        // 修正正在进行中的同类通知的位置和数目
        MessageManager.decreaseCount(type.ordinal(), index);
    }

    /**
     * This and the following attach/detach pairs are aliases with identical behavior.
     */
    public static void attachObserver(ObserverType type, Observer observer) {
        attach(type, observer);
    }

    public static void detachObserver(ObserverType type, Observer observer) {
        detach(type, observer);
    }

    public static void register(ObserverType type, Observer observer) {
        attach(type, observer);
    }

    public static void unregister(ObserverType type, Observer observer) {
        detach(type, observer);
    }

    public static void registerObserver(ObserverType type, Observer observer) {
        attach(type, observer);
    }

    public static void unregisterObserver(ObserverType type, Observer observer) {
        detach(type, observer);
    }

    public static void attachMessage(ObserverType type, Observer observer) {
        attach(type, observer);
    }

    public static void detachMessage(ObserverType type, Observer observer) {
        detach(type, observer);
    }

    public static void addObserver(ObserverType type, Observer observer) {
        attach(type, observer);
    }

    public static void removeObserver(ObserverType type, Observer observer) {
        detach(type, observer);
    }

    public static void add(ObserverType type, Observer observer) {
        attach(type, observer);
    }

    public static void remove(ObserverType type, Observer observer) {
        detach(type, observer);
    }

    /** 当前登记在type下的观察者数目（只应在主线程中读取） */
    public static int getObserverCount(ObserverType type) {
        // Reads the list without going to the main thread, so from another thread the count may
        // miss queued attaches and detaches.
        ArrayList<Observer> list = observers.get(type);
        return list == null ? 0 : list.size();
    }

    // ---------------------------------------------------------------- 通知

    @SuppressWarnings("unchecked")
    private static <T> void notifyNow(ObserverType type, ObserverCallback<T> callback) {
        ArrayList<Observer> list = observers.get(type);
        if (list == null || list.isEmpty()) {
            return;
        }
        // Observers not of the callback's type are logged and skipped; a null target passes every
        // observer to call().
        Class<?> target = callback.getTargetClass();
        // The frame starts at index 0 with count equal to the current list size; the loop reads
        // frame.index and frame.count on every pass, so adjustments MessageManager makes during
        // call() change which observers this walk visits.
        MessageManager.Frame frame = MessageManager.push(type.ordinal(), list.size());
        try {
            for (; frame.index < frame.count; ++frame.index) {
                Observer o = list.get(frame.index);
                if (target != null && !target.isInstance(o)) {
                    Logger.d(TAG, type + ": " + o.getClass().getName() + " is not " + target.getName());
                    continue;
                }
                callback.ob = (T) o;
                callback.call();
            }
        } finally {
            callback.ob = null;
            MessageManager.pop();
        }
    }

    /**
     * 同步通知：在主线程中立即通知；在其他线程中投递到主线程并等待通知结束。
     */
    public static <T> void syncNotify(final ObserverType type, final ObserverCallback<T> callback) {
        if (type == null || callback == null) {
            return;
        }
        // On the main thread this notifies at once, ahead of anything already queued; elsewhere
        // the caller blocks until the walk ends and receives any exception an observer threw.
        runOnMainAndWait(new Runnable() {
            @Override
            public void run() {
                notifyNow(type, callback);
            }
        });
    }

    /**
     * 异步通知：投递到主线程消息队列，按投递顺序依次通知。
     */
    public static <T> void asyncNotify(final ObserverType type, final ObserverCallback<T> callback) {
        asyncNotify(0, type, callback);
    }

    private static <T> void asyncNotify(long delay, final ObserverType type, final ObserverCallback<T> callback) {
        if (type == null || callback == null) {
            return;
        }
        // The list is read when the post runs, not when it is queued, so observers attached or
        // detached in between are taken into account.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                notifyNow(type, callback);
            }
        }, delay);
    }

    /**
     * notifyObservers, notifyObserversNow, notify, dispatch and sendNotify are synchronous aliases
     * of syncNotify.
     */
    public static <T> void notifyObservers(ObserverType type, ObserverCallback<T> callback) {
        syncNotify(type, callback);
    }

    public static <T> void notifyObserversNow(ObserverType type, ObserverCallback<T> callback) {
        syncNotify(type, callback);
    }

    public static <T> void notify(ObserverType type, ObserverCallback<T> callback) {
        syncNotify(type, callback);
    }

    public static <T> void dispatch(ObserverType type, ObserverCallback<T> callback) {
        syncNotify(type, callback);
    }

    public static <T> void sendNotify(ObserverType type, ObserverCallback<T> callback) {
        syncNotify(type, callback);
    }

    /**
     * This overload takes a callback and notifies synchronously; it registers nothing.
     */
    public static <T> void register(ObserverType type, ObserverCallback<T> callback) {
        syncNotify(type, callback);
    }

    /**
     * postNotify and post with a callback are asynchronous aliases.
     */
    public static <T> void postNotify(ObserverType type, ObserverCallback<T> callback) {
        asyncNotify(type, callback);
    }

    public static <T> void post(ObserverType type, ObserverCallback<T> callback) {
        asyncNotify(type, callback);
    }

    // ---------------------------------------------------------------- 事件

    /** 投递到主线程执行 */
    public static void asyncRun(final EventCallback callback) {
        asyncRun(0, callback);
    }

    private static void asyncRun(long delay, final EventCallback callback) {
        if (callback == null) {
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                callback.call();
            }
        }, delay);
    }

    /** 在主线程执行并等待结束；已在主线程时直接执行 */
    public static void syncRun(final EventCallback callback) {
        if (callback == null) {
            return;
        }
        runOnMainAndWait(new Runnable() {
            @Override
            public void run() {
                callback.call();
            }
        });
    }

    /** 已在主线程时直接执行，否则投递到主线程 */
    public static void runOnMainThread(EventCallback callback) {
        if (callback == null) {
            return;
        }
        // Unlike syncRun it never waits: off the main thread it queues the callback and returns.
        if (isMainThread()) {
            callback.call();
        } else {
            asyncRun(callback);
        }
    }

    /**
     * runOnMain is an alias of runOnMainThread, while run is an alias of syncRun and so blocks.
     */
    public static void runOnMain(EventCallback callback) {
        runOnMainThread(callback);
    }

    public static void run(EventCallback callback) {
        syncRun(callback);
    }

    /**
     * post, postToMain, postCallback, postRun, notifyEvent and runTask all queue the callback
     * without delay.
     */
    public static void post(EventCallback callback) {
        asyncRun(callback);
    }

    public static void postToMain(EventCallback callback) {
        asyncRun(callback);
    }

    public static void postCallback(EventCallback callback) {
        asyncRun(callback);
    }

    public static void postRun(EventCallback callback) {
        asyncRun(callback);
    }

    public static void notifyEvent(EventCallback callback) {
        asyncRun(callback);
    }

    public static void runTask(EventCallback callback) {
        asyncRun(callback);
    }

    /** delay毫秒后在主线程执行 */
    public static void postDelayed(long delay, EventCallback callback) {
        // Negative delays are clamped to 0, e.g. -50 posts immediately.
        asyncRun(delay < 0 ? 0 : delay, callback);
    }

    public static void runDelayed(long delay, EventCallback callback) {
        postDelayed(delay, callback);
    }

    // ---------------------------------------------------------------- 退出

    /**
     * 退出时调用：清除所有观察者和尚未执行的投递（等待中的同步调用除外）。之后仍可投递新的事件。
     */
    public static void release() {
        if (!isMainThread()) {
            // Called off the main thread, it re-posts itself and returns before anything is
            // cleared.
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    release();
                }
            }, 0);
            return;
        }
        for (ObserverType type : ObserverType.values()) {
            ArrayList<Observer> list = observers.get(type);
            if (list == null) {
                continue;
            }
            // 逐个删除，正在进行的通知（如果有）随之结束
            while (!list.isEmpty()) {
                // Removing from the end passes detachNow the last index each time.
                detachNow(type, list.get(list.size() - 1));
            }
        }
        // Also drops queued attaches, detaches and async notifications posted through mainHandler;
        // the emptied lists stay in the map.
        getMainHandler().removeCallbacksAndMessages(null);
    }
}
