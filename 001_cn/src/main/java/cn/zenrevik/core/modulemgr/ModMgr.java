/*
 * Static shortcuts with a private constructor: five getters forward to LoginManager, while
 * getAudioMgr and getMusicMgr go straight to ModuleManager.getModule, which creates the module on
 * first use.
 */
package cn.zenrevik.core.modulemgr;

import cn.zenrevik.core.manager.AccompanyMgr;
import cn.zenrevik.core.manager.LiveRecordMgr;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.manager.RoomMgr;
import cn.zenrevik.core.manager.SongMgr;
import cn.zenrevik.core.manager.UserInfoMgr;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.mod.audiolive.AudioMgr;
import cn.zenrevik.mod.musicholder.MusicHolder;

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

    public static AccompanyMgr getAccompanyMgr() {
        return LoginManager.getAccompanyMgr();
    }

    public static LiveRecordMgr getLiveRecord() {
        return LoginManager.getLiveRecordMgr();
    }

    /** 语音直播的背景选择与音效 */
    public static AudioMgr getAudioMgr() {
        // AudioMgr is mapped to itself in ModuleManager, so this returns an instance of that same
        // class.
        return ModuleManager.getModule(AudioMgr.class);
    }

    /** 选中的音乐与伴奏播放状态 */
    public static MusicHolder getMusicMgr() {
        // The map in ModuleManager builds this from MusicHolderImpl.
        return ModuleManager.getModule(MusicHolder.class);
    }
}
