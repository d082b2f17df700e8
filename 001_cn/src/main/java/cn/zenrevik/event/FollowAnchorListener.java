package cn.zenrevik.event;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.follow.FollowAnchor;
import cn.zenrevik.observer.Observer;

import java.util.List;

import org.json.JSONArray;

public interface FollowAnchorListener extends Observer {

    /**
     * The first boolean is isFirstLoad here, but isSuccess in the refresh and update callbacks.
     */
    void onAnchors(boolean isFirstLoad, List<FollowAnchor> livingList);

    void onAnchorsRefresh(boolean isSuccess, List<FollowAnchor> livingList);

    void onAnchorsUpdate(boolean isSuccess, List<FollowAnchor> livingList);

    void onError(boolean flag, int code, String info);

    void onJsonArray(JSONArray json);
    void onSingers(boolean isFirstLoad, List<Singer> livingList);

}
