/*
 * Every event has an empty default body, so an implementation overrides only what it needs and the
 * engine can call all of them without checks. PlayerCallback and PlayerEventListener add no
 * members.
 */
package cn.zenrevik.player;

/**
 * 播放引擎的事件。同一事件在各处有不同的方法名，IjkPlayerEngine 对每种写法都调用一次，实现方只覆盖自己用的那个
 */
public interface PlayerListener {

	default void onPrepared() {
	}

	default void onStarted() {
	}

	default void onPaused() {
	}

	default void onStopped() {
	}

	default void onPlayStop() {
	}

	default void onCompletion() {
	}

	default void onCompleted() {
	}

	default void onPlayEnd() {
	}

	default void onError() {
	}

	default void onPlayerError(int errorCode) {
	}

	default void onPlayFailed() {
	}

	default void onBufferingStart() {
	}

	default void onBufferingEnd() {
	}

	/**
	 * 缓冲进度 0～100
	 */
	default void onBufferingUpdate(int bufferingProgress) {
	}

	default void onBufferingUpdate(int what, int extra, int bufPercent, int streamPercent) {
	}

	/**
	 * IjkPlayerEngine always passes a sample aspect ratio of 1/1.
	 */
	default void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
	}

	default void onSeekComplete() {
	}

	/**
	 * 播放位置，毫秒
	 */
	default void onProgress(float position) {
	}

	default void onPositionChanged(float position) {
	}

	/**
	 * 播放进度 0～100
	 */
	default void onProgressChanged(int progress) {
	}

	/**
	 * Not called by IjkPlayerEngine.
	 */
	default void onSpeedChanged(float speed) {
	}

	default void onRelease() {
	}
}
