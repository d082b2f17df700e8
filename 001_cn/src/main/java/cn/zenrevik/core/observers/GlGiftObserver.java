/*
 * Six differently named enable and visibility notifications all funnel into onGlGiftEnabled. That
 * method passes the same flag to four no-op callbacks in a fixed order, so an implementer can
 * override whichever callback name suits it and still see every notification.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.listeners.GiftObserver;

/**
 * 全局礼物显示的观察者（OBSERVER_GLGIFT）。各种启用/停用通知的参数都表示全局礼物是否显示，统一转给onGlGiftEnabled，再由它转给各个便捷回调
 */
public interface GlGiftObserver extends GiftObserver {
    default void onGiftVisibilityChanged(boolean visible) {
    }

    default void onGlGiftShow(boolean show) {
    }

    default void onGlGiftStateChanged(boolean isOn) {
    }

    default void onPlayGift(boolean isPlayGift) {
    }

    default void onGiftStateChanged(boolean enabled) {
        onGlGiftEnabled(enabled);
    }

    default void onStateChanged(boolean enabled) {
        onGlGiftEnabled(enabled);
    }

    default void onGiftChanged(boolean enabled) {
        onGlGiftEnabled(enabled);
    }

    default void setEnabled(boolean enabled) {
        onGlGiftEnabled(enabled);
    }

    default void setGiftVisible(boolean visible) {
        onGlGiftEnabled(visible);
    }

    default void setActive(boolean active) {
        onGlGiftEnabled(active);
    }

    /**
     * This calls onGlGiftStateChanged first and onPlayGift last. An override of this method itself
     * cuts off all four callbacks unless it calls the interface default.
     */
    default void onGlGiftEnabled(boolean enabled) {
        onGlGiftStateChanged(enabled);
        onGiftVisibilityChanged(enabled);
        onGlGiftShow(enabled);
        onPlayGift(enabled);
    }
}
