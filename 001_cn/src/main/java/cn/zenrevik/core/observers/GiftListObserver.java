/*
 * Adds to GlobalGiftListener a setActive hook that ignores its argument by default.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.event.GlobalGiftListener;

/**
 * 礼物列表页面状态（OBSERVER_GLGIFT）
 */
public interface GiftListObserver extends GlobalGiftListener {
    default void setActive(boolean active) {
    }
}
