package cn.zenrevik.core.listener;

import cn.zenrevik.core.observers.RoomInputEventObserver;

/**
 * 房间输入事件的观察者（OBSERVER_ROOM_INPUT_EVENT）
 */
public interface IRoomInputObserver extends RoomInputEventObserver {
}
