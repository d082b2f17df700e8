/*
 * Adds four no-op callbacks for H5 page events: a raw JSON call, a named function result with
 * success flag, param and nid, page ready, and page closed.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.event.JavaScriptListener;
import org.json.JSONObject;

/**
 * H5页面交互事件（OBSERVER_JAVASCRIPT）
 */
public interface JavascriptListener extends JavaScriptListener {
    default void onJavascriptCall(JSONObject json) {
    }

    default void onJavascriptEvent(String function, boolean success, String param, int nid) {
    }

    default void onJavascriptClosed() {
    }

    default void onJavascriptReady() {
    }
}
