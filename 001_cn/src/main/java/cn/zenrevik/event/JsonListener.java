package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

import org.json.JSONObject;

public interface JsonListener extends Observer {
    void onStart();

    /**
     * onJson(JSONObject) matches PageResultListener.onJson, so a shared implementer has one body.
     */
    void onJson(JSONObject jsonObj);

    void onJsonUpdate(JSONObject jsonObj);

    void onJsonError(JSONObject jsonObj);

}
