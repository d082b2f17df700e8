/*
 * Collects room user-action callbacks as no-op defaults: block, follow and unfollow with a result
 * status, private chat, refresh, load completion and Plume lists. Only onTalkTo and onSendGift do
 * any work, and each hands its arguments unchanged to another hook. An implementer that overrides
 * onTalkTo or onSendGift directly replaces that forwarding.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.event.PlumeListener;
import java.util.ArrayList;

/**
 * 房间输入事件（OBSERVER_ROOM_INPUT_EVENT）
 */
public interface RoomInputEventObserver extends PlumeListener {
    default void onBlock(UserInfo userInfo) {
    }

    default void onFollow(UserInfo userInfo) {
    }

    default void onFollowResult(UserInfo userInfo, int status) {
    }

    default void onLoadFinished(boolean success) {
    }

    default void onPlumeList(ArrayList<Plume> list) {
    }

    default void onPrivateChat(UserInfo userInfo) {
    }

    default void onRefresh() {
    }

    default void onUnfollow(UserInfo userInfo) {
    }

    // 聊天区（ChatView）实现的名字；PlumeListener通知的同一事件转给它们，与AudioChatPanel的onTalkTo、onSendGift一一对应。
    /** @某个用户 */
    default void onMention(UserInfo userInfo) {
    }

    /** 给某个用户送礼，只有0打开礼物面板 */
    default void onGiftClick(UserInfo userInfo, int i) {
    }

    default void onTalkTo(UserInfo userInfo) {
        onMention(userInfo);
    }

    /**
     * plumeStatus arrives as onGiftClick's int argument with no check or mapping on the way.
     */
    default void onSendGift(UserInfo userInfo, int plumeStatus) {
        onGiftClick(userInfo, plumeStatus);
    }
}
