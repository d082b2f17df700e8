package cn.zenrevik.core.listeners;

import cn.zenrevik.core.observers.GiftListObserver;

/**
 * 礼物显示状态（OBSERVER_GLGIFT）
 */
public interface GiftObserver extends GiftListObserver {
    default void onGiftChanged() {
    }

    default void onGiftStateChanged() {
    }

    default void onStateChanged() {
    }
}
