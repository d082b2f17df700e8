/*
 * Receives a JSONArray through the abstract onJsonArray. onLiveGameList forwards there by default,
 * so overriding onJsonArray alone covers both names.
 */
package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

import org.json.JSONArray;

public interface JsonArrayListener extends Observer {

    void onJsonArray(JSONArray json);

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onLiveGameList(JSONArray jsonArray) {
        onJsonArray(jsonArray);
    }
}
