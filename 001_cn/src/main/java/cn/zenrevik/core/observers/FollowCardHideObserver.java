package cn.zenrevik.core.observers;

/**
 * 关注卡片显示/隐藏（OBSERVER_FOLLOWCARDHIDE）
 */
public interface FollowCardHideObserver extends FollowCardObserver {
    default void setFollowCardEnabled(boolean enabled) {
    }

    default void setFollowCardVisible(boolean visible) {
    }
}
