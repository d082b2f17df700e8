/*
 * No-op JsonArrayListener; a subclass overrides onJsonArray to receive the JSONArray result.
 */
package cn.zenrevik.event.listener;

import cn.zenrevik.event.JsonArrayListener;

import org.json.JSONArray;

public class JsonArrayAdapter implements JsonArrayListener {
    /**
     * 获取Json结果
     */
    @Override
    public void onJsonArray(JSONArray jsArray){}
}
