/*
 * Abstract callbacks for a paged load's start, stop, outcome with page index, and raw JSONObject.
 */
package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

import org.json.JSONObject;

public interface PageResultListener extends Observer {
    void onStart();
    void onStop();
    void onResult(String action, boolean isFirstLoad, String msg, int pageIndex);
    void onJson(JSONObject jsonObject);

}
