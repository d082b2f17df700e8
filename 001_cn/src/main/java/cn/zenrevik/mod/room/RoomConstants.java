package cn.zenrevik.mod.room;

import cn.zenrevik.mod.live3.LiveConstants;

/**
 * Name under which the PK tabs reach the enums of LiveConstants. It declares none of its own:
 * RoomConstants.LoadResult is LiveConstants.LoadResult, the type the room listeners report with.
 */
public class RoomConstants extends LiveConstants {

}
