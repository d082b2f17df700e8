package cn.zenrevik.event;

import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.observer.Observer;

import java.util.ArrayList;

/**
 * onRefresh() has the same signature as RefreshListener's, so a class implementing both shares one
 * body.
 */
public interface PlumeListener extends Observer {
    void onLoadFinished(boolean success);
    void onPlumeList(ArrayList<Plume> list);
    void onRefresh();
    void onFollow(UserInfo userInfo);
    void onFollowResult(UserInfo userInfo,int status);
    void onUnfollow(UserInfo userInfo);
    void onBlock(UserInfo userInfo);
}
