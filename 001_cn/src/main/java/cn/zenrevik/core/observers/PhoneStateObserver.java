/*
 * Implementers override the past-tense hooks. Overriding onCallStart or onCallEnd instead skips
 * them unless the default is called.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.event.PhoneStateListener;

/**
 * 来电状态观察者（OBSERVER_PHONESTATE）：来电开始/结束分别转给onCallStarted/onCallEnded
 */
public interface PhoneStateObserver extends PhoneStateListener {
    default void onCallEnded() {
    }

    default void onCallStarted() {
    }

    default void onCallStart() {
        onCallStarted();
    }

    default void onCallEnd() {
        onCallEnded();
    }
}
