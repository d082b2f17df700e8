package cn.zenrevik.mod.live3;

/**
 * Name under which part of the room code reaches the enums of LiveConstants. It declares none of
 * its own: RoomDefine.LoadResult and the rest are the LiveConstants types, so values pass freely between
 * code that uses either name.
 */
public class RoomDefine extends LiveConstants {

}
