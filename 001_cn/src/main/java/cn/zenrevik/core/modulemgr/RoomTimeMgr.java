package cn.zenrevik.core.modulemgr;

/**
 * 观看直播的时长：直播间页面创建、用户退出直播间、页面销毁时各记一次。
 * 由ModuleManager.getRoomTimeMgr()交给调用者，实现是mod.live3.RoomTimeMgrImpl。
 */
public interface RoomTimeMgr {

    /** 进入直播间（页面创建），开始计时 */
    void onRoomCreate();

    /** 用户离开直播间（确认退出或直播结束），本次观看计时结束 */
    void onRoomExit();

    /** 直播间页面销毁；还没有记过退出时，在这里结束计时 */
    void onRoomDestroy();
}
