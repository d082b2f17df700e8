/*
 * Every callback here does nothing by default, so implementers override only the playback events
 * they need. The events are room entry and parsing results, HTTP and string results, live state
 * and type, the player lifecycle (prepared, playing, paused, stopped, destroyed), and seek, volume
 * and bounds values.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.mod.audiolive.RoomJsonParser;

/**
 * 直播播放模块的观察者（OBSERVER_LIVEPLAY）
 */
public interface LivePlayObserver extends PlayerObserver {
    default void onEnterRoom(boolean success, String kuId, String quantity, RoomJsonParser parser) {
    }

    default void onLiveHttpResult(HttpResultData resultData) {
    }

    default void onLiveResult(String result) {
    }

    default void onLiveState(boolean state, String msg) {
    }

    default void onLiveType(String type) {
    }

    default void onRoomParsed(RoomJsonParser parser) {
    }

    default void onSeekTo(int time) {
    }

    default void onSetBounds(int x, int y, int w, int h) {
    }

    default void onSetVolume(float volume) {
    }

    default void onDestroy() {
    }

    default void onPaused() {
    }

    default void onPlaying() {
    }

    default void onPrepared() {
    }

    default void onStop() {
    }
}
