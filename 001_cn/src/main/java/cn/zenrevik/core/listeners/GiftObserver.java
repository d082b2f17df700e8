/*
 * Three empty default callbacks each take one enabled flag. Nothing here links them, so an
 * implementer overrides whichever one is called.
 */
package cn.zenrevik.core.listeners;

import cn.zenrevik.core.observers.GiftListObserver;

/**
 * 礼物显示状态（OBSERVER_GLGIFT）
 */
public interface GiftObserver extends GiftListObserver {
    default void onGiftChanged(boolean enabled) {
    }

    default void onGiftStateChanged(boolean enabled) {
    }

    default void onStateChanged(boolean enabled) {
    }
}
