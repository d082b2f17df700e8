package cn.zenrevik.core.observers;

import cn.zenrevik.core.event.PhoneStateListener;

/**
 * 来电状态观察者（OBSERVER_PHONESTATE）
 */
public interface PhoneStateObserver extends PhoneStateListener {
    default void onCallEnded() {
    }

    default void onCallStarted() {
    }

    default void onCallEnd() {
    }

    default void onCallStart() {
    }
}
