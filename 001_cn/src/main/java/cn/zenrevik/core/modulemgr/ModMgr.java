package cn.zenrevik.core.modulemgr;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.manager.RoomMgr;
import cn.zenrevik.core.manager.SongMgr;
import cn.zenrevik.core.manager.UserInfoMgr;
import cn.zenrevik.mod.accompany.AccompanyPlayerApi;
import cn.zenrevik.mod.live2.LiveRecordApi;

/**
 * 模块的简短入口，与LoginManager取得的是同一批模块。
 */
public final class ModMgr {
    private ModMgr() {
    }

    public static UserInfoMgr getUserInfoMgr() {
        return LoginManager.getUserInfoMgr();
    }

    public static RoomMgr getRoomMgr() {
        return LoginManager.getRoomMgr();
    }

    public static SongMgr getSongMgr() {
        return LoginManager.getSongMgr();
    }

    public static AccompanyPlayerApi getAccompanyMgr() {
        return LoginManager.getAccompanyMgr();
    }

    public static LiveRecordApi getLiveRecord() {
        return LoginManager.getLiveRecordMgr();
    }
}
