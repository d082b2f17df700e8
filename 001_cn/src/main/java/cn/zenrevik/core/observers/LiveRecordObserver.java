/*
 * Collects live-push callbacks from creation through preview, streaming, reconnection and ending,
 * all of them no-ops by default so an implementer overrides only what it handles. Three defaults
 * forward instead of ignoring their event. onConnectSuccess reaches onStartSuccess, and
 * onCreateLiveFailed and onCreateLiveSuccess reach onCreateFailed and onCreateSuccess. A subclass
 * that overrides only the short names still sees those events.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.core.event.LiveRecordListener;
import cn.zenrevik.mod.live2.LiveEndInfo;
import cn.zenrevik.mod.live2.LivePushInfo;

/**
 * 直播录制模块的观察者（OBSERVER_LIVERECORD）
 */
public interface LiveRecordObserver extends LiveRecordListener {
    default void onChatReconnect() {
    }

    default void onCreateFailed(String error) {
    }

    default void onCreateSuccess(LivePushInfo info) {
    }

    default void onEndFailed(String err) {
    }

    default void onEndSuccess(LiveEndInfo live) {
    }

    default void onFrameRate(float frameRate1) {
    }

    default void onNetDisconnect() {
    }

    default void onNetRecovery() {
    }

    default void onOrientationChanged() {
    }

    default void onPreviewReady() {
    }

    default void onPublishResult(HttpResultData info) {
    }

    default void onReconnectLiveSigFailed(String error) {
    }

    default void onReconnectLiveSigSuccess(LivePushInfo pushInfo) {
    }

    default void onRecordMessage(String message) {
    }

    default void onRecordProgress(float mediaLength) {
    }

    default void onRecordStarted() {
    }

    default void onRecordUpdated(LivePushInfo info) {
    }

    default void onRecordingError() {
    }

    default void onRecreatePreview() {
    }

    default void onStartFailed() {
    }

    default void onStartSuccess() {
    }

    default void onStopFailed() {
    }

    default void onStopSuccess() {
    }

    default void onConnectClose() {
    }

    default void onConnectError() {
    }

    /** The video push's STARTSUCCES (LiveRecordImpl): the push has started. */
    default void onConnectSuccess() {
        // If onConnectSuccess is overridden without calling the interface default, onStartSuccess
        // is no longer reached from a connect event.
        onStartSuccess();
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

    /** 没有相机权限 */
    default void onCameraPermissionDenied() {
    }

    default void onCreateLiveFailed(String msg) {
        // Overriding onCreateFailed alone handles failures reported under either name. Overriding
        // onCreateLiveFailed without the default breaks that link.
        onCreateFailed(msg);
    }

    default void onCreateLiveSuccess(LivePushInfo info) {
        // Same pairing for success: the push info passes through unchanged to onCreateSuccess.
        onCreateSuccess(info);
    }
}
