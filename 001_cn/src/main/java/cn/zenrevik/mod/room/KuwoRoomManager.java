/*
 * Holds no state and cannot be instantiated; getInstance just returns whatever
 * RoomManager.getInstance returns.
 */
package cn.zenrevik.mod.room;

import cn.zenrevik.mod.live3.RoomManager;

/**
 * 当前直播间的数据（房间信息、背包礼物）由 mod.live3.RoomManager 持有，getInstance 返回它
 */
public final class KuwoRoomManager {

    private KuwoRoomManager() {
    }

    public static RoomManager getInstance() {
        return RoomManager.getInstance();
    }
}
