package cn.zenrevik.core.observers;

import cn.zenrevik.core.event.ShareListener;

/**
 * 分享结果的观察者（OBSERVER_SHARE）
 */
public interface ShareObserver extends ShareListener {
    default void onShareAction() {
    }

    default void onShareCancel() {
    }

    default void onShareEvent() {
    }

    default void onShareFailed() {
    }

    default void onShareResult() {
    }

    default void onShareSuccess() {
    }
}
