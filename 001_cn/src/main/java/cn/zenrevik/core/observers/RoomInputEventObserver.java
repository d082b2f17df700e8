package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.Plume;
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
}
