/*
 * Callbacks for a plume list and for actions on its users: follow, block, opening profiles, gifts,
 * private chat, mentions and popup closing. All methods have defaults. openPrivateChat and
 * onOpenPrivateChat both forward to onPrivateChat, and onPopupDismiss forwards to
 * onGiftPopupClosed, so overriding those targets covers every name.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.observer.Observer;

import java.util.ArrayList;

public interface PlumeListener extends Observer {
    default void onPlumeList(ArrayList<Plume> list) {
    }
    default void onRefresh() {
    }
    default void onFollow(UserInfo userInfo) {
    }
    default void onUnfollow(UserInfo userInfo) {
    }
    default void onBlock(UserInfo userInfo) {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    /** 打开用户（或主播）主页 */
    default void onShowUserInfo(UserInfo userInfo) {
    }

    /** 给某个用户送礼，只有0打开礼物面板 */
    default void onSendGift(UserInfo targetUser, int code) {
    }

    /** 私聊某个用户 */
    default void onPrivateChat(UserInfo targetUser) {
    }

    /** 对某个用户说（@） */
    default void onTalkTo(UserInfo targetUser) {
    }

    default void openPrivateChat(UserInfo userInfo) {
        onPrivateChat(userInfo);
    }

    /** 礼物面板关闭 */
    default void onGiftPopupClosed() {
    }

    default void onPopupDismiss() {
        onGiftPopupClosed();
    }

    default void onOpenPrivateChat(UserInfo userInfo) {
        onPrivateChat(userInfo);
    }

    /**
     * Forwards nothing and is unrelated to the user actions above.
     */
    default void onLiveStatusChanged(boolean success) {
    }
}
