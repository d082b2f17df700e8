/*
 * Funnels setFollowCardEnabled, setFollowCardVisible and onFollowCardEnabled into one
 * onFollowCardChanged callback, which is a no-op by default, so implementers override just that
 * one. Enabled and visible values arrive through the same boolean, with no way to tell them apart.
 */
package cn.zenrevik.core.observers;

/**
 * 关注卡片的观察者（OBSERVER_FOLLOWCARDHIDE）：各种显示/启用通知都转给onFollowCardChanged
 */
public interface FollowCardObserver extends FollowCardHideObserver {
    default void onFollowCardChanged(boolean visible) {
    }

    default void setFollowCardEnabled(boolean enabled) {
        onFollowCardChanged(enabled);
    }

    default void setFollowCardVisible(boolean visible) {
        onFollowCardChanged(visible);
    }

    default void onFollowCardEnabled(boolean enabled) {
        onFollowCardChanged(enabled);
    }
}
