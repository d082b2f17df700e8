package cn.zenrevik.core.observers;

import cn.zenrevik.core.event.FollowCardHideListener;

/**
 * 关注卡片的观察者（OBSERVER_FOLLOWCARDHIDE）
 */
public interface FollowCardObserver extends FollowCardHideListener {
    default void onFollowCardChanged(boolean visible) {
    }

    default void onFollowCardEnabled(boolean enabled) {
    }
}
