package cn.zenrevik.core.observers;

import cn.zenrevik.core.listeners.GiftObserver;

/**
 * 全局礼物显示的观察者（OBSERVER_GLGIFT）
 */
public interface GlGiftObserver extends GiftObserver {
    default void onGiftStateChanged(boolean enabled) {
    }

    default void onGiftVisibilityChanged(boolean visible) {
    }

    default void onGlGiftEnabled(boolean enabled) {
    }

    default void onGlGiftShow(boolean show) {
    }

    default void onGlGiftStateChanged(boolean isOn) {
    }

    default void onPlayGift(boolean isPlayGift) {
    }

    default void onStateChanged(boolean enabled) {
    }

    default void setEnabled(boolean enabled) {
    }

    default void setGiftVisible(boolean visible) {
    }
}
