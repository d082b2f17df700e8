/*
 * Adds four empty default callbacks on top of JavaScriptObserver, so implementers override only
 * the JSON results they handle.
 */
package cn.zenrevik.core.event;

import org.json.JSONObject;

/**
 * 以JSON结果回调的H5交互观察者，JsonObjectAdapter是它的空实现
 */
public interface JsonObjectListener extends JavaScriptObserver {
    default void onJsonEmpty() {
    }

    default void onJsonEmptyAlt() {
    }

    default void onJsonObject(JSONObject jsonResult) {
    }

    default void onJsonStatus(String codeRes, boolean boolValue, String objId, int friend) {
    }
}
