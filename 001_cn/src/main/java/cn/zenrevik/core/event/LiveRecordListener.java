/*
 * Declares streaming callbacks, each with an empty default. They cover getting a live id, push
 * info, a result and a player URL, and then start, pause, resume, stop, end, error and record
 * events. Nothing here calls them or fixes their order.
 */
package cn.zenrevik.core.event;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.mod.live2.LivePushInfo;
import cn.zenrevik.mod.live2.LiveRecordInfo;
import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_LIVERECORD的观察者：直播推流事件
 */
public interface LiveRecordListener extends Observer {
    default void onLiveId(String liveId) {
    }

    default void onLivePushInfo(LivePushInfo info) {
    }

    default void onLiveResult(HttpResultData liveIdResult) {
    }

    default void onLiveUrl(String playerUrl) {
    }

    default void onLiveEnd() {
    }

    default void onLiveError() {
    }

    default void onLiveEvent() {
    }

    default void onLivePause() {
    }

    default void onLiveRecord(LiveRecordInfo record) {
    }

    default void onLiveResume() {
    }

    default void onLiveStart() {
    }

    default void onLiveStop() {
    }
}
