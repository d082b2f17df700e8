/*
 * Callbacks carrying JSONObject payloads for generic results and chat traffic. Every method has a
 * default body, and most are empty. onPrivateMessage and onChatUpdate both forward to
 * onUserMessage, so one override of onUserMessage covers echoed and received private messages
 * alike.
 */
package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

import org.json.JSONObject;

public interface JsonListener extends Observer {
    default void onJson(JSONObject jsonObj) {
    }

    default void onJsonUpdate(JSONObject jsonObj) {
    }

    default void onJsonError(JSONObject jsonObj) {
    }


    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onJsonStart(JSONObject obj) {
    }

    /** 聊天服务器推来的聊天（cmd=channel） */
    default void onChatMessage(JSONObject json) {
    }

    default void onUserMessage(JSONObject observable) {
    }

    default void onCommandMessage(JSONObject object) {
    }

    default void onMessage(JSONObject jsonObject) {
    }

    default void onResult(JSONObject jsonObject) {
    }

    /** 发出私聊后的本地回显（primsgTo） */
    default void onPrivateMessage(JSONObject json) {
        onUserMessage(json);
    }

    /** 本地生成的收到的私聊（primsg） */
    default void onChatUpdate(JSONObject json) {
        onUserMessage(json);
    }

    /** 聊天服务器推来的每一条消息（按cmd区分） */
    default void onChatNotice(JSONObject json) {
    }

    /**
     * onChatClear carries no payload, unlike every other callback here.
     */
    default void onChatClear() {
    }

    default void onReceiveJson(JSONObject js) {
    }
}
