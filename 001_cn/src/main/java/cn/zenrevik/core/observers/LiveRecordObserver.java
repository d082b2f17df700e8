package cn.zenrevik.core.observers;

import cn.zenrevik.core.event.LiveRecordListener;

/**
 * 直播录制模块的观察者（OBSERVER_LIVERECORD）
 */
public interface LiveRecordObserver extends LiveRecordListener {
    default void onConnectClose() {
    }

    default void onConnectError() {
    }

    default void onConnectSuccess() {
    }

    default void onCreateLiveFailed() {
    }

    default void onCreateLiveSuccess() {
    }

    default void onFrameRate() {
    }

    default void onIOException() {
    }

    default void onMarkTimestamp() {
    }

    default void onPreviewFailed() {
    }

    default void onPreviewSuccess() {
    }

    default void onReconnectSuccess() {
    }

    default void onScreenOrientationChanged() {
    }

    default void onStreamingError() {
    }
}
