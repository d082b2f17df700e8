package cn.zenrevik.core.modulemgr;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.mod.accompany.AccompanyPlayerApi;
import cn.zenrevik.mod.account.LoginView;
import cn.zenrevik.mod.live2.LiveRecordApi;
import cn.zenrevik.mod.live3.RoomDataSource;
import cn.zenrevik.mod.show.SongRequestApi;

/**
 * 模块的简短入口，与LoginManager取得的是同一批模块。
 */
public final class ModMgr {
    private ModMgr() {
    }

    public static LoginView getUserInfoMgr() {
        return LoginManager.getUserInfoMgr();
    }

    public static RoomDataSource getRoomMgr() {
        return LoginManager.getRoomMgr();
    }

    public static SongRequestApi getSongMgr() {
        return LoginManager.getSongMgr();
    }

    public static AccompanyPlayerApi getAccompanyMgr() {
        return LoginManager.getAccompanyMgr();
    }

    public static LiveRecordApi getLiveRecord() {
        return LoginManager.getLiveRecordMgr();
    }
}
