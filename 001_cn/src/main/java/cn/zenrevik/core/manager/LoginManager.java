package cn.zenrevik.core.manager;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.core.session.LoginSession;
import cn.zenrevik.mod.accompany.AccompanyDownloadManager2;
import cn.zenrevik.mod.accompany.AccompanyPlayerApi;
import cn.zenrevik.mod.accompany.AccompanyPlaylistApi;
import cn.zenrevik.mod.accompany.AccompanyTrackController;
import cn.zenrevik.mod.account.LoginView;
import cn.zenrevik.mod.account.UserInfoMgrImpl;
import cn.zenrevik.mod.audiolive.AudioLivePlayImpl;
import cn.zenrevik.mod.audiolive.AudioLiveService;
import cn.zenrevik.mod.audiolive.LiveVideoService;
import cn.zenrevik.mod.live2.AudioRalteLix;
import cn.zenrevik.mod.live2.LiveRecordApi;
import cn.zenrevik.mod.live2.StickerDownloader;
import cn.zenrevik.mod.live3.RoomDataSource;
import cn.zenrevik.mod.musicholder.MusicHolder;
import cn.zenrevik.mod.rank.RankProvider;
import cn.zenrevik.mod.search.SearchService;
import cn.zenrevik.mod.show.SongRequestApi;
import cn.zenrevik.mod.singer.api.SingerDataManager;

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
        LoginView view = getLoginView();
        if (view instanceof UserInfoMgrImpl) {
            return ((UserInfoMgrImpl) view).getSid();
        }
        return null;
    }

    public String getSessionId() {
        return getSid();
    }

    public String getCurrentSid() {
        return getSid();
    }

    /** 服务器告知会话失效：注销当前登录 */
    public void onSessionInvalid() {
        getLoginView().onLogout();
        getLoginView().clearLoginState();
    }

    public void requestLogin() {
        getLoginView().requestLogin();
    }

    public void requestRefresh() {
        getLoginView().requestRefresh();
    }

    public void onLogout() {
        getLoginView().onLogout();
    }

    public RoomInfo getRoomInfo() {
        return getRoomMgr().getRoomInfo();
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

    public static StickerDownloader getStickerDownloadManager() {
        return ModuleManager.getModule(StickerDownloader.class);
    }

    // ---------------------------------------------------------------- 直播播放

    public static AudioLiveService getLivePlayMgr() {
        return ModuleManager.getModule(AudioLiveService.class);
    }

    public static AudioLiveService getLivePlayManager() {
        return getLivePlayMgr();
    }

    public static LiveVideoService getVideoPlayerMgr() {
        return ModuleManager.getModule(LiveVideoService.class);
    }

    public static AudioLivePlayImpl getAudioLiveMgr() {
        return ModuleManager.getModule(AudioLivePlayImpl.class);
    }

    public static AudioRalteLix getAudioManager() {
        return ModuleManager.getModule(AudioRalteLix.class);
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

    public static AccompanyTrackController getMusicPlayer() {
        return ModuleManager.getModule(AccompanyTrackController.class);
    }

    public static AccompanyPlaylistApi getPlaybackMgr() {
        return ModuleManager.getModule(AccompanyPlaylistApi.class);
    }

    public static AccompanyDownloadManager2 getAccompanyDownloadManager() {
        return ModuleManager.getModule(AccompanyDownloadManager2.class);
    }

    public static MusicHolder getMusicMgr() {
        return ModuleManager.getModule(MusicHolder.class);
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

    public static SearchService getSearchMgr() {
        return ModuleManager.getModule(SearchService.class);
    }

    public static SearchService getLocalMusicManager() {
        return getSearchMgr();
    }

    // ---------------------------------------------------------------- 榜单、歌手

    public static RankProvider getRankMgr() {
        return ModuleManager.getModule(RankProvider.class);
    }

    public static RankProvider getRankModule() {
        return getRankMgr();
    }

    public static SingerDataManager getSingerManager() {
        return ModuleManager.getModule(SingerDataManager.class);
    }

    public static SingerDataManager getFollowManager() {
        return getSingerManager();
    }

    public static SingerDataManager getFollowMgr() {
        return getSingerManager();
    }

    // ---------------------------------------------------------------- 开关

    public static NotifySwitch getNotifySwitch() {
        return notifySwitch;
    }

    public static PlayerSwitch getPlayerSwitch() {
        return playerSwitch;
    }
}
