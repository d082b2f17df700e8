package cn.zenrevik.core.event;

import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_LIVERECORD的观察者：直播推流事件
 */
public interface LiveRecordListener extends Observer {
    default void onLiveEnd() {
    }

    default void onLiveError() {
    }

    default void onLiveEvent() {
    }

    default void onLiveId() {
    }

    default void onLivePause() {
    }

    default void onLivePushInfo() {
    }

    default void onLiveRecord() {
    }

    default void onLiveResult() {
    }

    default void onLiveResume() {
    }

    default void onLiveStart() {
    }

    default void onLiveStop() {
    }

    default void onLiveUrl() {
    }
}
