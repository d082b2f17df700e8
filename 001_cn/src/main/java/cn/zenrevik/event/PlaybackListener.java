/*
 * Playback callbacks with empty defaults, except onBuffering, which forwards its flag to
 * onTimerFlag. An override of onTimerFlag therefore also receives buffering changes.
 */
package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

public interface PlaybackListener extends Observer {
    default void onStart() {
    }
    default void onBuffering(boolean isBuffering) {
        onTimerFlag(isBuffering);
    }
    default void onPause() {
    }
    default void onResume() {
    }
    default void onComplete() {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onTimerPause() {
    }

    /**
     * Also reached from onBuffering, so bResult may be a buffering flag.
     */
    default void onTimerFlag(boolean bResult) {
    }

    /** 播放完毕 */
    default void onPlayEnd() {
    }

    /**
     * The position is a long, unlike the int progress in other listeners.
     */
    default void onPlayProgress(long value) {
    }

    /** 播放已开始 */
    default void onPlayStarted() {
    }

    /** 播放停止 */
    default void onPlayStop() {
    }

    /** 开始播放（已请求，尚未出声） */
    default void onPlayRequested() {
    }
}
