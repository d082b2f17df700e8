package cn.zenrevik.core.observers;

import cn.zenrevik.event.PlumeListener;

/**
 * 房间输入事件（OBSERVER_ROOM_INPUT_EVENT）
 */
public interface RoomInputEventObserver extends PlumeListener {
    default void onPrivateChat() {
    }
}
