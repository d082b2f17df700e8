/*
 * No-op JsonObjectListener covering the empty, object and status callbacks. onJsonEmpty and
 * onJsonEmptyAlt both take no arguments, so override whichever one the notifier invokes.
 */
package cn.zenrevik.event.listener;

import cn.zenrevik.core.event.JsonObjectListener;

import org.json.JSONObject;

public class JsonObjectAdapter implements JsonObjectListener {
    @Override
    public void onJsonEmpty(){}

    @Override
    public void onJsonObject(JSONObject jsonResult){}

    @Override
    public void onJsonStatus(String codeRes, boolean boolValue, String objId, int friend){}

    @Override
    public void onJsonEmptyAlt(){}
}
