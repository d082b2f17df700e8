/*
 * Extends LiveRoomAdapter with an empty onRoomSingers that receives a load result and the singer
 * list. Subclasses override it to use the list.
 */
package cn.zenrevik.core.listener.room;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.mod.live3.LiveConstants;
import java.util.ArrayList;

/**
 * 房间观察者（OBSERVER_ROOM）的空实现，另有主播列表回调
 */
public class RoomObserver extends LiveRoomAdapter {
    public void onRoomSingers(LiveConstants.LoadResult result, ArrayList<Singer> data) {
    }
}
