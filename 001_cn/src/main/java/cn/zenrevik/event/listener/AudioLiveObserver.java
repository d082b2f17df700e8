/*
 * Lists join and mic-connection events for voice live rooms as no-op defaults. The join request,
 * the cancellation and the allow-join switch carry HttpResultData, while the other events are
 * plain signals.
 */
package cn.zenrevik.event.listener;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.core.observers.AudioObserver;

/**
 * 语音直播连麦相关的观察者（OBSERVER_AUDIO），只需实现关心的事件
 */
public interface AudioLiveObserver extends AudioObserver {
    default void onCancelJoin(HttpResultData cancelData) {
    }

    default void onConnMicRequest() {
    }

    default void onConnMicRequestEnd() {
    }

    default void onEndJoin() {
    }

    default void onJoining() {
    }

    default void onRecordUpdateJoinList() {
    }

    default void onRejectRequest() {
    }

    default void onRequestJoin(HttpResultData requestData) {
    }

    default void onSwitchIsAllowJoin(HttpResultData data) {
    }
}
