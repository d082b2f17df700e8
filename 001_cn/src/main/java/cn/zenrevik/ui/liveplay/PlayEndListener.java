/*
 * Play-end page callbacks; each defaults to a no-op, so implementers override only what they need.
 */
package cn.zenrevik.ui.liveplay;

/**
 * 播放结束页面事件监听接口
 *
 */
public interface PlayEndListener {
    default void onFollowUser() {
    }

    default void onBackToMain() {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onClose() {
    }

    default void onFollow() {
    }
}
