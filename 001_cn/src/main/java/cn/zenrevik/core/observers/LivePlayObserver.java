package cn.zenrevik.core.observers;

/**
 * 直播播放模块的观察者（OBSERVER_LIVEPLAY）
 */
public interface LivePlayObserver extends PlayerObserver {
    default void onDestroy() {
    }

    default void onEnterRoom() {
    }

    default void onLiveHttpResult() {
    }

    default void onLiveResult() {
    }

    default void onLiveState() {
    }

    default void onLiveType() {
    }

    default void onPaused() {
    }

    default void onPlaying() {
    }

    default void onPrepared() {
    }

    default void onRoomParsed() {
    }

    default void onSeekTo() {
    }

    default void onSetBounds() {
    }

    default void onSetVolume() {
    }

    default void onStop() {
    }
}
