package cn.zenrevik.mod.room;

import cn.zenrevik.mod.live3.LiveConstants;

/**
 * Name under which the gift data manager reaches the enums of LiveConstants. It declares none of
 * its own: RoomResult.LoadResult is LiveConstants.LoadResult, the type the room listeners report
 * with.
 */
public class RoomResult extends LiveConstants {

}
