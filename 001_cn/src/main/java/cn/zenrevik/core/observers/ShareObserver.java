/*
 * Five share callbacks receive an int platform code and onShareCancel receives none. All do
 * nothing by default, and IShareObserver inherits them unchanged.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.event.ShareListener;

/**
 * 分享结果的观察者（OBSERVER_SHARE）
 */
public interface ShareObserver extends ShareListener {
    default void onShareAction(int platform) {
    }

    default void onShareEvent(int platform) {
    }

    default void onShareFailed(int platform) {
    }

    default void onShareResult(int platform) {
    }

    default void onShareSuccess(int platform) {
    }

    default void onShareCancel() {
    }
}
