/*
 * Bridges event-style callbacks to player-specific ones. The defaults of onLiveHttpResult,
 * onPrepared, onPlaying, onPaused, onStop and onDestroy forward to the matching onPlayer methods.
 * onEnterLiveFailed forwards to onPlayerText. Entering a room chains onEnterRoom to
 * onEnterLiveSuccess, and then to onPlayerError, with the arguments unchanged. Every other
 * callback is empty, so an implementer normally overrides the onPlayer methods and leaves the
 * bridges alone.
 */
package cn.zenrevik.core.event;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.core.observers.LivePlayObserver;
import cn.zenrevik.mod.audiolive.RoomJsonParser;

/**
 * 播放器事件（OBSERVER_LIVEPLAY），PlayerAdapter是它的空实现。直播播放模块的通知转给对应的onPlayerXxx回调
 */
public interface PlayerListener extends LivePlayObserver {
    default void onCompletion() {
    }

    default void onPlayerComplete() {
    }

    default void onPlayerError(boolean boolValue, String codeRes, String msgRes, RoomJsonParser jsonParser) {
    }

    default void onPlayerErrorInfo(RoomJsonParser jsonParser) {
    }

    default void onPlayerPause() {
    }

    default void onPlayerPrepared() {
    }

    default void onPlayerProgress(int positionInt) {
    }

    default void onPlayerRect(int topType, int leftType, int heightType, int widthType) {
    }

    default void onPlayerRelease() {
    }

    default void onPlayerResult(HttpResultData jsonDataObject) {
    }

    default void onPlayerSpeed(float speedFloat) {
    }

    default void onPlayerStart() {
    }

    default void onPlayerStatus(boolean boolValue, String msgRes) {
    }

    default void onPlayerStop() {
    }

    default void onPlayerText(String msgText) {
    }

    default void onPlayerTextAlt(String msgText) {
    }

    default void onRelease() {
    }

    default void onLiveHttpResult(HttpResultData resultData) {
        onPlayerResult(resultData);
    }

    default void onPrepared() {
        onPlayerPrepared();
    }

    /**
     * Overriding onPlaying without calling the default stops both onPlayerStart and onStartPlaying
     * from firing.
     */
    default void onPlaying() {
        onPlayerStart();
        onStartPlaying();
    }

    default void onPaused() {
        onPlayerPause();
    }

    /**
     * onPlayerStop runs first and onPlayerStopped second. Overriding onStop itself silences both.
     */
    default void onStop() {
        onPlayerStop();
        onPlayerStopped();
    }

    default void onDestroy() {
        onPlayerRelease();
    }

    default void onEnterRoom(boolean success, String kuId, String quantity, RoomJsonParser parser) {
        // The arguments are passed by position, so kuId becomes result and quantity becomes error
        // in onEnterLiveSuccess.
        onEnterLiveSuccess(success, kuId, quantity, parser);
    }

    /** 进入直播间的结果：result为"0"时成功 */
    default void onEnterLiveSuccess(boolean fromCache, String result, String error, RoomJsonParser json) {
        // All four arguments are handed unchanged to onPlayerError. A listener overriding
        // onPlayerError therefore receives every room-entry result unless this method is
        // overridden.
        onPlayerError(fromCache, result, error, json);
    }

    default void onEnterLiveFailed(String err) {
        onPlayerText(err);
    }

    default void onStartPlaying() {
    }

    default void onPlayerStopped() {
    }

    default void onEncounteredError() {
    }

    /** 重新取得播放信息 */
    default void onReconnectLiveSigSuccess(RoomJsonParser json) {
    }

    default void onReconnectLiveSigFailed(String err) {
    }
}
