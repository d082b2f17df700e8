/*
 * Supplies empty bodies for gift clicks, mentions and user-info requests, each taking the UserInfo
 * involved. Subclasses override just the ones they need.
 */
package cn.zenrevik.core.listener.base;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.listener.IRoomInputObserver;

/**
 * IRoomInputObserver的空实现
 */
public class RoomInputObserverAdapter implements IRoomInputObserver {
    public void onGiftClick(UserInfo userInfo, int i) {
    }

    public void onMention(UserInfo userInfo) {
    }

    public void onShowUserInfo(UserInfo userInfo) {
    }
}
