package cn.zenrevik.core.manager;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.core.session.LoginSession;
import cn.zenrevik.mod.accompany.AccompanyPlayerApi;
import cn.zenrevik.mod.accompany.AccompanyPlaylistApi;
import cn.zenrevik.mod.account.LoginView;
import cn.zenrevik.mod.live2.LiveRecordApi;
import cn.zenrevik.mod.live3.RoomDataSource;
import cn.zenrevik.mod.show.SongRequestApi;

import java.util.List;

/**
 * 登录用户和各功能模块的入口。模块由ModuleManager在第一次取用时创建并登记，
 * 这里的getXxx()按功能把它们交给调用者；getInstance()上的方法是当前登录状态的便捷查询。
 */
public final class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static final NotifySwitch notifySwitch = new NotifySwitch();
    private static final PlayerSwitch playerSwitch = new PlayerSwitch();
    private static LoginSession session = null;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /** 退出时释放全部模块 */
    public static void release() {
        synchronized (LoginManager.class) {
            session = null;
        }
        ModuleManager.release();
    }

    // ---------------------------------------------------------------- 登录状态

    public LoginInfo getLoginInfo() {
        return getLoginView().getLoginInfo();
    }

    public String getUserId() {
        return getLoginView().getUserId();
    }

    public boolean isLoggedIn() {
        return getLoginView().isLoggedIn();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public String getUid() {
        return getUserId();
    }

    public String getCurrentUid() {
        return getUserId();
    }

    public String getCurrentUserId() {
        return getUserId();
    }

    public LoginInfo getUserInfo() {
        return getLoginInfo();
    }

    public String getSid() {
        LoginInfo info = getLoginInfo();
        return info == null ? null : info.getSid();
    }

    public String getSessionId() {
        return getSid();
    }

    public String getCurrentSid() {
        return getSid();
    }

    /**
     * 自动登录：选择了自动登录并保存过登录信息时用保存的帐号登录，否则匿名登录。
     */
    public void autoLogin() {
        getLoginView().clearLoginState();
    }

    /** 服务器告知会话失效：重新自动登录，取得新的会话 */
    public void onSessionInvalid() {
        autoLogin();
    }

    /** 还没有登录信息时请求登录，即自动登录 */
    public void requestLogin() {
        autoLogin();
    }

    // ---------------------------------------------------------------- 当前房间

    public RoomInfo getRoomInfo() {
        return getRoomMgr().getRoomInfo();
    }

    /** 当前房间的主播 */
    public Singer getCurrentSinger() {
        return getRoomMgr().getSinger();
    }

    // ---------------------------------------------------------------- 伴奏演唱

    /** 是否正在播放伴奏演唱 */
    public boolean isSinging() {
        return getAccompanyMgr().isPlaying();
    }

    /** 是否在播原唱（否则是伴奏） */
    public boolean isOriginalSinging() {
        return getAccompanyMgr().isUsingSrc();
    }

    public AccompanyMusic getCurrentMusic() {
        return getAccompanyMgr().getCurrentMusic();
    }

    /** 待唱的歌曲列表 */
    public List<AccompanyMusic> getSongList() {
        return getAccompanyMgr().getPlaylist();
    }

    public void switchToAccompany() {
        getAccompanyMgr().switchToAccompany();
    }

    public void switchToOriginal() {
        getAccompanyMgr().switchToSrc();
    }

    public void pause() {
        getAccompanyMgr().pause();
    }

    public void resume() {
        getAccompanyMgr().resume();
    }

    public void stop() {
        getAccompanyMgr().stop();
    }

    public void playNext() {
        getAccompanyMgr().playNext();
    }

    public static synchronized LoginSession getCurrentSession() {
        if (session == null) {
            session = new LoginSession(getLoginView());
        }
        return session;
    }

    public static LoginSession getSession() {
        return getCurrentSession();
    }

    // ---------------------------------------------------------------- 用户

    public static LoginView getLoginView() {
        return ModuleManager.getModule(LoginView.class);
    }

    public static LoginView getUserInfoMgr() {
        return getLoginView();
    }

    public static LoginView getUserMgr() {
        return getLoginView();
    }

    public static LoginView getUserManager() {
        return getLoginView();
    }

    public static LoginView getUserModule() {
        return getLoginView();
    }

    public static LoginView getUserInfoManager() {
        return getLoginView();
    }

    public static LoginView getLoginMgr() {
        return getLoginView();
    }

    public static LoginView getLoginState() {
        return getLoginView();
    }

    public static LoginView getLoginModule() {
        return getLoginView();
    }

    // ---------------------------------------------------------------- 房间

    public static RoomDataSource getRoomMgr() {
        return ModuleManager.getModule(RoomDataSource.class);
    }

    public static RoomDataSource getRoomManager() {
        return getRoomMgr();
    }

    public static RoomDataSource getRoomDataSource() {
        return getRoomMgr();
    }

    public static RoomDataSource getRoomSession() {
        return getRoomMgr();
    }

    public static RoomDataSource getRoomHolder() {
        return getRoomMgr();
    }

    public static RoomDataSource getRoomModule() {
        return getRoomMgr();
    }

    public static RoomDataSource getRoomState() {
        return getRoomMgr();
    }

    public static RoomDataSource getLiveModule() {
        return getRoomMgr();
    }

    public static RoomDataSource getGiftMgr() {
        return getRoomMgr();
    }

    public static RoomDataSource getGiftManager() {
        return getRoomMgr();
    }

    public static RoomDataSource getGiftModule() {
        return getRoomMgr();
    }

    public static RoomDataSource getChatGiftModule() {
        return getRoomMgr();
    }

    public static RoomDataSource getBookedGiftManager() {
        return getRoomMgr();
    }

    // ---------------------------------------------------------------- 直播录制

    public static LiveRecordApi getLiveRecordMgr() {
        return ModuleManager.getModule(LiveRecordApi.class);
    }

    public static LiveRecordApi getLiveRecordManager() {
        return getLiveRecordMgr();
    }

    public static LiveRecordApi getVideoRecordMgr() {
        return getLiveRecordMgr();
    }

    public static LiveRecordApi getRecordMgr() {
        return getLiveRecordMgr();
    }

    public static LiveRecordApi getRecorder() {
        return getLiveRecordMgr();
    }

    public static LiveRecordApi getCameraMgr() {
        return getLiveRecordMgr();
    }

    public static LiveRecordApi getPreviewManager() {
        return getLiveRecordMgr();
    }

    public static LiveRecordApi getLivePlayer() {
        return getLiveRecordMgr();
    }

    public static LiveRecordApi getStickerManager() {
        return getLiveRecordMgr();
    }

    public static LiveRecordApi getLiveManager() {
        return getLiveRecordMgr();
    }

    public static LiveRecordApi getAudioMixMgr() {
        return getLiveRecordMgr();
    }

    // ---------------------------------------------------------------- 伴奏、歌曲

    public static AccompanyPlayerApi getAccompanyMgr() {
        return ModuleManager.getModule(AccompanyPlayerApi.class);
    }

    public static AccompanyPlayerApi getAccompanyManager() {
        return getAccompanyMgr();
    }

    public static AccompanyPlayerApi getPlayControl() {
        return getAccompanyMgr();
    }

    public static AccompanyPlayerApi getPlayer() {
        return getAccompanyMgr();
    }

    public static AccompanyPlaylistApi getPlaybackMgr() {
        return ModuleManager.getModule(AccompanyPlaylistApi.class);
    }

    public static SongRequestApi getSongMgr() {
        return ModuleManager.getModule(SongRequestApi.class);
    }

    public static SongRequestApi getSongManager() {
        return getSongMgr();
    }

    public static SongRequestApi getSongSelectMgr() {
        return getSongMgr();
    }

    public static SongRequestApi getSelectSongMgr() {
        return getSongMgr();
    }

    // ---------------------------------------------------------------- 开关

    public static NotifySwitch getNotifySwitch() {
        return notifySwitch;
    }

    public static PlayerSwitch getPlayerSwitch() {
        return playerSwitch;
    }
}
