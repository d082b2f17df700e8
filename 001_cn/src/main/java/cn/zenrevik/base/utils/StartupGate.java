/*
 * Counts arrivals down from count and calls onOpen exactly once, on the arrival that brings the
 * remainder to zero or below. Example: count 2 opens on the second arrive(). A count of 0 or less
 * opens on the first arrive(). The fields are unsynchronized, so all calls belong on one thread.
 */
package cn.zenrevik.base.utils;

/**
 * 启动门闸：等count件事都到齐（arrive）后回调一次onOpen，之后的arrive不再回调。
 * 在主线程使用。
 */
public class StartupGate {

    public interface Callback {
        void onOpen();
    }

    private int remaining;
    private final Callback callback;
    private boolean opened;

    public StartupGate(int count, Callback callback) {
        this.remaining = count;
        this.callback = callback;
    }

    public void arrive() {
        if (opened) {
            return;
        }
        remaining--;
        if (remaining <= 0) {
            opened = true;
            if (callback != null) {
                callback.onOpen();
            }
        }
    }
}
