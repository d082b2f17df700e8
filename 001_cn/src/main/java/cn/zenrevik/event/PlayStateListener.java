/*
 * Observer for play-state changes. The default onPaySuccess passes its flag unchanged to
 * onStateChanged, so implementors need to override only onStateChanged.
 */
package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

public interface PlayStateListener extends Observer {

    /**
     * 播放状态改变回调
     */
    public void onStateChanged(boolean isPlaying);

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onPaySuccess(boolean success) {
        onStateChanged(success);
    }
}
