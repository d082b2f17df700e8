package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

import org.json.JSONArray;

public interface JsonArrayListener extends Observer {

    /**
     * Same signature as FollowAnchorListener.onJsonArray, so a shared implementer gets one body.
     */
    void onJsonArray(JSONArray json);
}
