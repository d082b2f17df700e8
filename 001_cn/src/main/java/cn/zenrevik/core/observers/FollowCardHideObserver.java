/*
 * Supplies no-op defaults for the enable and visibility setters on top of FollowCardHideListener.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.event.FollowCardHideListener;

/**
 * 关注卡片显示/隐藏（OBSERVER_FOLLOWCARDHIDE）
 */
public interface FollowCardHideObserver extends FollowCardHideListener {
    default void setFollowCardEnabled(boolean enabled) {
    }

    default void setFollowCardVisible(boolean visible) {
    }
}
