/*
 * Static façade over ObserverManager: attach and detach observers, notify the observers of an
 * ObserverId's type, and run Runner tasks now, after a delay or on the main thread. Caller and
 * Runner only re-export ObserverManager's callback types, so users need only this class. Every
 * call is passed on unchanged except the null checks in asyncNotify and runOnMainThread.
 */
package cn.zenrevik.core.messagemgr;

import cn.zenrevik.core.messages.ObserverId;
import cn.zenrevik.observer.Observer;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

/**
 * ObserverManager的另一组入口：登记观察者、通知观察者、在主线程执行。
 * 所有调用都交给ObserverManager，规则与它相同。
 */
public final class MessageManager {

    private MessageManager() {
    }

    /** 通知回调，call()中通过ob访问当前观察者；也可作为在主线程执行的任务 */
    public static abstract class Caller<T> extends ObserverManager.ObserverCallback<T> {
    }

    /** 在主线程执行的任务 */
    public static abstract class Runner extends ObserverManager.EventCallback {
    }

    public static void attach(ObserverType type, Observer observer) {
        ObserverManager.attach(type, observer);
    }

    public static void detach(ObserverType type, Observer observer) {
        ObserverManager.detach(type, observer);
    }

    public static <T> void asyncNotify(ObserverId id, Caller<T> caller) {
        // A null id is dropped silently, since calling getType() on it would throw.
        if (id == null) {
            return;
        }
        ObserverManager.asyncNotify(id.getType(), caller);
    }

    public static void asyncRun(Runner runner) {
        ObserverManager.asyncRun(runner);
    }

    public static void post(Runner runner) {
        ObserverManager.post(runner);
    }

    public static void runDelayed(long delay, Runner runner) {
        ObserverManager.runDelayed(delay, runner);
    }

    /** 已在主线程时直接执行caller.call()，否则投递到主线程 */
    public static void runOnMainThread(final Caller<?> caller) {
        // A null caller is also ignored instead of being wrapped.
        if (caller == null) {
            return;
        }
        // Caller is an ObserverCallback rather than an EventCallback, so it is wrapped in an
        // EventCallback whose call() forwards to it.
        ObserverManager.runOnMainThread(new ObserverManager.EventCallback() {
            @Override
            public void call() {
                caller.call();
            }
        });
    }
}
