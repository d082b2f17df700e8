/*
 * Gives LiveDestroyListener an onLiveDestroy callback that does nothing unless overridden.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.event.LiveDestroyListener;

/**
 * 直播页面销毁的观察者（OBSERVER_LIVE_DESTROY）
 */
public interface LiveDestroyObserver extends LiveDestroyListener {
    default void onLiveDestroy() {
    }
}
