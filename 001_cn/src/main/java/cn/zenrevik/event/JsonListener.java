package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

import org.json.JSONObject;

public interface JsonListener extends Observer {
    default void onStart() {
    }

    /**
     * onJson(JSONObject) matches PageResultListener.onJson, so a shared implementer has one body.
     */
    default void onJson(JSONObject jsonObj) {
    }

    default void onJsonUpdate(JSONObject jsonObj) {
    }

    default void onJsonError(JSONObject jsonObj) {
    }


    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onJsonStart(JSONObject obj) {
    }

    default void onJsonStop() {
    }

    default void onJsonCommand(JSONObject obj) {
    }

    default void onLiveStop() {
    }

    default void onRoomNotify(JSONObject json) {
    }

    default void onChatMessage(JSONObject json) {
    }

    default void onUserMessage(JSONObject observable) {
    }

    default void onNotifyMessage(JSONObject jsonObject) {
    }

    default void onCommandMessage(JSONObject object) {
    }

    default void onConnectionReset() {
    }

    default void onCommand(JSONObject object) {
    }

    default void onChatEvent(JSONObject object) {
    }

    default void onRawMessage(JSONObject object) {
    }

    default void onChatReady() {
    }

    default void onNotify(JSONObject jsonObject) {
    }

    default void onMessage(JSONObject jsonObject) {
    }

    default void onResult(JSONObject jsonObject) {
    }

    default void onReset() {
    }

    default void onPrivateMessage(JSONObject json) {
    }

    default void onChatUpdate(JSONObject json) {
    }

    default void onChatNotice(JSONObject json) {
    }

    default void onChatClear() {
        onStart();
        onJsonStop();
        onLiveStop();
        onConnectionReset();
        onChatReady();
        onReset();
    }

    default void onReceiveJson(JSONObject js) {
    }
}
