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
    default void onLoadFinished(boolean success) {
    }
    default void onPlumeList(ArrayList<Plume> list) {
    }
    default void onRefresh() {
    }
    default void onFollow(UserInfo userInfo) {
    }
    default void onFollowResult(UserInfo userInfo,int status) {
    }
    default void onUnfollow(UserInfo userInfo) {
    }
    default void onBlock(UserInfo userInfo) {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onPlumeFlag(boolean boolValue) {
    }

    default void onPlumeUserCode(UserInfo userInfo, int plumeStatus) {
    }

    default void onPlumeUserLast(UserInfo userInfo) {
    }

    default void onPlumeUser(UserInfo userInfo) {
    }

    default void onPlumeUserAlt(UserInfo userInfo) {
    }

    default void onPlumeEmpty() {
    }

    default void onSendGift(UserInfo targetUser, int code) {
        onFollowResult(targetUser, code);
        onPlumeUserCode(targetUser, code);
    }

    /** 私聊某个用户 */
    default void onPrivateChat(UserInfo targetUser) {
        onPlumeUserAlt(targetUser);
    }

    /** 对某个用户说（@） */
    default void onTalkTo(UserInfo targetUser) {
        onPlumeUser(targetUser);
    }

    default void openPrivateChat(UserInfo userInfo) {
        onPlumeUserAlt(userInfo);
    }

    /** 礼物面板关闭 */
    default void onGiftPopupClosed() {
        onPlumeEmpty();
    }

    default void onPopupDismiss() {
        onPlumeEmpty();
    }

    default void onOpenPrivateChat(UserInfo userInfo) {
        onPlumeUserAlt(userInfo);
    }

    default void onLiveStatusChanged(boolean success) {
        onLoadFinished(success);
        onPlumeFlag(success);
    }
}
