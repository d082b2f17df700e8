/*
 * Static hub that resolves each feature module by type through ModuleManager on every call. Many
 * getters are aliases that return the same module under another name. The singleton instance
 * offers convenience queries for login state, the current room and the accompaniment, each
 * delegating to the module resolved at call time. Three switch objects are created eagerly here
 * rather than by ModuleManager. A LoginSession is built lazily and dropped by release() before the
 * modules are released.
 */
package cn.zenrevik.core.manager;

import android.content.Context;
import android.graphics.Bitmap;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.base.bean.GetSysNoticeInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.core.session.LoginSession;
import cn.zenrevik.mod.account.GiftSize;
import cn.zenrevik.ui.room.control.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 登录用户和各功能模块的入口。模块由ModuleManager在第一次取用时创建并登记，
 * 这里的getXxx()按功能把它们交给调用者；getInstance()上的方法是当前登录状态的便捷查询。
 */
public final class LoginManager {
    /**
     * The constructor is private, so getInstance() is the only way to reach the instance methods.
     */
    private static final LoginManager instance = new LoginManager();
    /**
     * These three are plain static fields, not modules; release() does not touch them, so the same
     * objects are returned before and after it, and their getters never return null.
     */
    private static final NotifySwitch notifySwitch = new NotifySwitch();
    private static final PlayerSwitch playerSwitch = new PlayerSwitch();
    private static final ScreenLiveMgr screenLiveMgr = new ScreenLiveMgr();
    /**
     * Created on the first getCurrentSession() call and cleared by release(); both places use the
     * LoginManager class lock.
     */
    private static LoginSession session = null;
    /**
     * Held by the singleton rather than a module, so release() leaves it in place; nothing in this
     * class clears it.
     */
    private final HashMap<String, String> blockedUsers = new HashMap<String, String>();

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
        // Modules are released after the lock is dropped; the next getCurrentSession() builds a
        // session from whatever user module ModuleManager returns at that time.
        ModuleManager.release();
    }

    // ---------------------------------------------------------------- 登录状态

    public LoginInfo getLoginInfo() {
        // Each call looks up the user module again, so the result follows whichever module
        // ModuleManager currently holds.
        return getLoginView().getLoginInfo();
    }

    public String getUserId() {
        return getLoginView().getUserId();
    }

    public boolean isLoggedIn() {
        return getLoginView().isLoggedIn();
    }

    /**
     * Alias of isLoggedIn(). The uid, sid and login info getters below follow the same pattern,
     * each returning exactly what its target returns.
     */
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
        // This is null while there is no login info yet, so callers of getSid(), getSessionId(),
        // getCurrentSid() and getToken() must handle null.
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
        // The choice between the saved account and an anonymous login is made inside the user
        // module.
        getLoginView().autoLogin();
    }

    /** 服务器告知会话失效：重新自动登录，取得新的会话 */
    public void onSessionInvalid() {
        // Recovery is just another auto login; nothing held here is cleared first.
        autoLogin();
    }

    /** 还没有登录信息时请求登录，即自动登录 */
    public void requestLogin() {
        autoLogin();
    }

    public String getToken() {
        // The token is the session id, so it is null under the same conditions as getSid().
        return getSid();
    }

    /** 第三方登录得到的access token */
    public String getAccessToken() {
        LoginInfo info = getLoginInfo();
        return info == null ? null : info.getAccessToken();
    }

    /** 第三方登录的open id：第三方帐号在本站的用户id */
    public String getOpenId() {
        LoginInfo info = getLoginInfo();
        // There is no login info, or the login type is ANONY: null in both cases. Otherwise the
        // login info's id is returned, so any non-anonymous login gets an id here.
        return info == null || info.getType() == LoginInfo.TYPE.ANONY ? null : info.getId();
    }

    /** 还没有登录信息时登录 */
    public void login() {
        autoLogin();
    }

    public void login(String name, String pwd) {
        // Account login, registration and logout return nothing here, so their outcome has to be
        // observed through the user module.
        getUserInfoMgr().login(name, pwd);
    }

    public void accountLogin(String name, String pwd) {
        login(name, pwd);
    }

    /** 用QQ、微博得到的access token登录 */
    public void login(LoginInfo loginInfo) {
        // Both third-party login names end in the user module's thirdPartyLogin().
        getUserInfoMgr().thirdPartyLogin(loginInfo);
    }

    public void thirdPartyLogin(LoginInfo loginInfo) {
        login(loginInfo);
    }

    public boolean weChatLogin(Context context) {
        return getUserInfoMgr().loginByWx(context);
    }

    /** 用微信授权得到的code登录 */
    public void wxLogin(String code) {
        getUserInfoMgr().wxLogin(code);
    }

    public void register(String name, String pwd) {
        getUserInfoMgr().register(name, pwd);
    }

    public void logout() {
        getUserInfoMgr().logout();
    }

    public void onLogout() {
        logout();
    }

    public void refreshUserInfo() {
        getUserInfoMgr().refreshUserInfo();
    }

    public void requestUserInfo() {
        refreshUserInfo();
    }

    /** 取关注的用户列表 */
    public void requestRefresh() {
        // Only the followed uids are requested; onDataRefreshed() reaches the same call.
        getUserInfoMgr().requestFollowedUids();
    }

    /** 关注、粉丝列表刷新后，重新取关注的用户 */
    public void onDataRefreshed() {
        requestRefresh();
    }

    /** 在关注、粉丝页里拉黑的用户：uid -> uid */
    public HashMap<String, String> getBlockedUsers() {
        // The field itself is returned, not a copy, so a change made by one caller is seen by
        // every other caller.
        return blockedUsers;
    }

    public void modifyName(String name) {
        getUserInfoMgr().modifyName(name);
    }

    public void changeGender(String gender) {
        getUserInfoMgr().changeGender(gender);
    }

    public void setUserPic(Bitmap bitmap, String path) {
        getUserInfoMgr().updateUserPic(bitmap, path);
    }

    public void requestUserPageInfo(String userId) {
        getUserInfoMgr().requestUserPageInfo(userId);
    }

    public void requestUserPhotos(String userId, GiftSize callback) {
        getUserInfoMgr().requestUserPhotos(userId, callback);
    }

    public void requestPhotoAlbum(String userId) {
        getUserInfoMgr().requestPhotos(userId);
    }

    public void requestConsumeList(String userId, String sid) {
        getUserInfoMgr().requestConsumeList(userId, sid);
    }

    /** 使用（续用）座驾 */
    public void renewMount(String fid, String giftId) {
        // Maps to the user module's useMount() with fid and giftId unchanged.
        getUserInfoMgr().useMount(fid, giftId);
    }

    public void deleteNotice(GetSysNoticeInfo info) {
        getUserInfoMgr().deleteNotice(info);
    }

    public void deleteSystemNotice(GetSysNoticeInfo info) {
        getUserInfoMgr().deleteSystemNotice(info);
    }

    public void setServerTime(long serverTime) {
        getUserInfoMgr().setServerTime(serverTime);
    }

    /** 按和服务器对时的结果推算出的服务器当前时间 */
    public long getServerTime() {
        // Both getServerTime() and setServerTime() go to the user module, which getTimeMgr() also
        // returns.
        return getUserInfoMgr().getServerTime();
    }

    // ---------------------------------------------------------------- 当前房间

    public RoomInfo getRoomInfo() {
        // The room queries below look up the room module on each call rather than caching it here.
        return getRoomMgr().getRoomInfo();
    }

    /** 当前房间的主播 */
    public Singer getCurrentSinger() {
        // AppMgr.getPlaySource() reads this and treats null as being outside a room.
        return getRoomMgr().getCurrentSinger();
    }

    public RoomInfo getCurrentRoom() {
        return getRoomMgr().getCurrentRoom();
    }

    public ArrayList<UserInfo> getAudienceList() {
        return getRoomMgr().getAudienceList();
    }

    public void loadAudienceList(String roomId) {
        // Maps to the room module's requestRoomUsers(); getAudienceList() reads the list the room
        // module holds at that moment.
        getRoomMgr().requestRoomUsers(roomId);
    }

    /** 超星、周星等明星礼物的id，来自礼物列表 */
    public ArrayList<String> getStarGiftIds() {
        // Maps to the room module's getComboIds().
        return getRoomMgr().getComboIds();
    }

    /** 推荐的其他主播 */
    public void requestList(MediaType type, String count) {
        // count is passed on as a string, unchanged.
        getRoomMgr().loadSingerList(type, count);
    }

    // ---------------------------------------------------------------- 伴奏演唱

    /** 是否正在播放伴奏演唱 */
    public boolean isSinging() {
        // isPlaying() comes from AccompanyPlayerApi, not from AccompanyMgr.isAccompanyPlaying();
        // the two are separate methods.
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
        // Reads the player API's getPlaylist(), not AccompanyMgr.getMusicList().
        return getAccompanyMgr().getPlaylist();
    }

    public void switchToAccompany() {
        getAccompanyMgr().switchToAccompany();
    }

    public void switchToOriginal() {
        getAccompanyMgr().switchToSrc();
    }

    /**
     * pause(), resume(), stop() and playNext() act on the accompaniment player, not on the music
     * player or live playback.
     */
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

    /**
     * As a static synchronized method it holds the same class lock that release() takes, so the
     * null check and creation happen once per cleared session.
     */
    public static synchronized LoginSession getCurrentSession() {
        if (session == null) {
            // Built from the user module resolved at this moment.
            session = new LoginSession(getLoginView());
        }
        return session;
    }

    public static LoginSession getSession() {
        return getCurrentSession();
    }

    // ---------------------------------------------------------------- 用户

    public static UserInfoMgr getLoginView() {
        // Every user-module getter below, including getTimeMgr(), goes through this line.
        return ModuleManager.getModule(UserInfoMgr.class);
    }

    public static UserInfoMgr getUserInfoMgr() {
        return getLoginView();
    }

    public static UserInfoMgr getUserMgr() {
        return getLoginView();
    }

    public static UserInfoMgr getUserManager() {
        return getLoginView();
    }

    public static UserInfoMgr getUserModule() {
        return getLoginView();
    }

    public static UserInfoMgr getUserInfoManager() {
        return getLoginView();
    }

    public static UserInfoMgr getLoginMgr() {
        return getLoginView();
    }

    public static UserInfoMgr getLoginState() {
        return getLoginView();
    }

    public static UserInfoMgr getLoginModule() {
        return getLoginView();
    }

    // ---------------------------------------------------------------- 房间

    public static RoomMgr getRoomMgr() {
        // All room getters below, including the gift, follow and red packet names, return this
        // same room module.
        return ModuleManager.getModule(RoomMgr.class);
    }

    public static RoomMgr getRoomManager() {
        return getRoomMgr();
    }

    public static RoomMgr getRoomDataSource() {
        return getRoomMgr();
    }

    public static RoomMgr getRoomSession() {
        return getRoomMgr();
    }

    public static RoomMgr getRoomHolder() {
        return getRoomMgr();
    }

    public static RoomMgr getRoomModule() {
        return getRoomMgr();
    }

    public static RoomMgr getRoomState() {
        return getRoomMgr();
    }

    public static RoomMgr getLiveModule() {
        return getRoomMgr();
    }

    public static RoomMgr getGiftMgr() {
        return getRoomMgr();
    }

    public static RoomMgr getFollowMgr() {
        return getRoomMgr();
    }

    public static RoomMgr getFollowManager() {
        return getRoomMgr();
    }

    public static RoomMgr getRedPacketMgr() {
        return getRoomMgr();
    }

    // ---------------------------------------------------------------- 礼物

    public static GiftStore getGiftStore() {
        // All seven gift getters below return this one GiftStore module.
        return ModuleManager.getModule(GiftStore.class);
    }

    public static GiftStore getNewGiftStore() {
        return getGiftStore();
    }

    public static GiftStore getGiftManager() {
        return getGiftStore();
    }

    public static GiftStore getGiftModule() {
        return getGiftStore();
    }

    public static GiftStore getBookedGiftManager() {
        return getGiftStore();
    }

    public static GiftStore getChatGiftModule() {
        return getGiftStore();
    }

    public static GiftStore getChatGiftManager() {
        return getGiftStore();
    }

    public static GiftStore getLiveGiftManager() {
        return getGiftStore();
    }

    // ---------------------------------------------------------------- 聊天

    public static ChatMgr getChatMgr() {
        // getChatManager() returns the same module.
        return ModuleManager.getModule(ChatMgr.class);
    }

    public static ChatMgr getChatManager() {
        return getChatMgr();
    }

    // ---------------------------------------------------------------- 看直播

    public static LivePlayMgr getLivePlayMgr() {
        // getLivePlayManager() and getPlayModule() return this same module.
        return ModuleManager.getModule(LivePlayMgr.class);
    }

    public static LivePlayMgr getLivePlayManager() {
        return getLivePlayMgr();
    }

    /**
     * getLivePlayer() returns this PreviewMgr, not the LivePlayMgr used for watching.
     */
    public static PreviewMgr getPreviewManager() {
        return ModuleManager.getModule(PreviewMgr.class);
    }

    public static PreviewMgr getLivePlayer() {
        return getPreviewManager();
    }

    /**
     * MicHostMgr, LinkMicMgr and MicClientMgr are three separate module types, each resolved on
     * its own.
     */
    public static MicHostMgr getMicHostMgr() {
        return ModuleManager.getModule(MicHostMgr.class);
    }

    public static LinkMicMgr getLinkMicMgr() {
        return ModuleManager.getModule(LinkMicMgr.class);
    }

    public static MicClientMgr getMicClientMgr() {
        return ModuleManager.getModule(MicClientMgr.class);
    }

    /** 电台连麦，同ModuleManager.getAudioLiveMgr() */
    public static AudioLiveMgr getAudioLiveMgr() {
        // Resolved by a dedicated ModuleManager method rather than getModule().
        return ModuleManager.getAudioLiveMgr();
    }

    /** 进房时服务器给出的电台麦上用户 */
    public static MicListMgr getMicListMgr() {
        // AudioLiveMgr.with() hands this module's micList to the listener side once and then
        // clears it.
        return ModuleManager.getModule(MicListMgr.class);
    }


    // ---------------------------------------------------------------- 直播录制

    public static LiveRecordMgr getLiveRecordMgr() {
        // Every recording, camera and sticker getter below returns this module; getLiveMgr() and
        // the getters built on it also cast it to its concrete class.
        return ModuleManager.getModule(LiveRecordMgr.class);
    }

    public static LiveRecordMgr getLiveRecordManager() {
        return getLiveRecordMgr();
    }

    public static LiveRecordMgr getVideoRecordMgr() {
        return getLiveRecordMgr();
    }

    public static LiveRecordMgr getRecordMgr() {
        return getLiveRecordMgr();
    }

    /**
     * The recorder, engine, show and session getters resolve four separate interface types.
     */
    public static AudioRecorder getRecorder() {
        return ModuleManager.getModule(AudioRecorder.class);
    }

    public static AudioEngineMgr getAudioManager() {
        return ModuleManager.getModule(AudioEngineMgr.class);
    }

    public static AudioShowMgr getAudioShowMgr() {
        return ModuleManager.getModule(AudioShowMgr.class);
    }

    public static LiveSession getLiveSession() {
        return ModuleManager.getModule(LiveSession.class);
    }

    public static LiveRecordMgr getCameraMgr() {
        return getLiveRecordMgr();
    }

    public static LiveRecordMgr getStickerManager() {
        return getLiveRecordMgr();
    }

    public static LiveRecordMgr getStickerMgr() {
        return getLiveRecordMgr();
    }

    public static LiveRecordMgr getLiveManager() {
        return getLiveRecordMgr();
    }

    public static LiveRecordMgr getRecordSettings() {
        return getLiveRecordMgr();
    }

    // ---------------------------------------------------------------- 伴奏、歌曲

    public static AccompanyMgr getAccompanyMgr() {
        // getAccompanyManager() and getAudioMixMgr() return this same module.
        return ModuleManager.getModule(AccompanyMgr.class);
    }

    public static AccompanyMgr getAccompanyManager() {
        return getAccompanyMgr();
    }

    public static AccompanyMgr getAudioMixMgr() {
        return getAccompanyMgr();
    }

    public static AccompanyDownloadMgr getAccompanyDownloadManager() {
        return ModuleManager.getModule(AccompanyDownloadMgr.class);
    }

    public static AudioCaptureMgr getAudioCaptureManager() {
        return ModuleManager.getModule(AudioCaptureMgr.class);
    }

    public static MusicPlayer getMusicPlayer() {
        // getPlayMgr(), getPlayerManager(), getPlayer() and getPlayControl() all return this
        // module; MV playback goes to PlaybackMgr instead.
        return ModuleManager.getModule(MusicPlayer.class);
    }

    public static MusicPlayer getPlayMgr() {
        return getMusicPlayer();
    }

    public static MusicPlayer getPlayerManager() {
        return getMusicPlayer();
    }

    public static PlayHistoryMgr getPlayHistoryManager() {
        return ModuleManager.getModule(PlayHistoryMgr.class);
    }

    public static MusicPlayer getPlayer() {
        return getMusicPlayer();
    }

    public static MusicPlayer getPlayControl() {
        return getMusicPlayer();
    }

    /**
     * getMvMgr() returns this same module.
     */
    public static PlaybackMgr getPlaybackMgr() {
        return ModuleManager.getModule(PlaybackMgr.class);
    }

    /**
     * getSongManager(), getSongSelectMgr() and getSelectSongMgr() return this module.
     */
    public static SongMgr getSongMgr() {
        return ModuleManager.getModule(SongMgr.class);
    }

    public static SongMgr getSongManager() {
        return getSongMgr();
    }

    public static SongMgr getSongSelectMgr() {
        return getSongMgr();
    }

    public static SongMgr getSelectSongMgr() {
        return getSongMgr();
    }

    // ---------------------------------------------------------------- 开关

    public static NotifySwitch getNotifySwitch() {
        return notifySwitch;
    }

    public static PlayerSwitch getPlayerSwitch() {
        return playerSwitch;
    }

    public static ScreenLiveMgr getScreenLiveMgr() {
        return screenLiveMgr;
    }

    // ---------------------------------------------------------------- 主播、榜单、搜索

    /** 主播的周心礼物、粉丝与关注列表、搜索主播 */
    public static cn.zenrevik.mod.singer.api.FollowView getSingerMgr() {
        // getShowManager(), getRequestManager() and getSearchMgr() return this same FollowView
        // module.
        return ModuleManager.getModule(cn.zenrevik.mod.singer.api.FollowView.class);
    }

    public static cn.zenrevik.mod.singer.api.FollowView getShowManager() {
        return getSingerMgr();
    }

    public static cn.zenrevik.mod.singer.api.FollowView getRequestManager() {
        return getSingerMgr();
    }

    public static cn.zenrevik.mod.singer.api.FollowView getSearchMgr() {
        return getSingerMgr();
    }

    /** 大厅的PK主播分类 */
    public static cn.zenrevik.mod.loader.HallContract getSingerManager() {
        // Although the name is close to getSingerMgr(), this returns the hall module, not
        // FollowView.
        return ModuleManager.getModule(cn.zenrevik.mod.loader.HallContract.class);
    }

    public static cn.zenrevik.mod.rank.RankProvider getRankMgr() {
        return ModuleManager.getModule(cn.zenrevik.mod.rank.RankProvider.class);
    }

    public static cn.zenrevik.mod.rank.RankProvider getRankModule() {
        return getRankMgr();
    }

    /** 请求排行榜，结果通过OBSERVER_RANK送给RankListener */
    public cn.zenrevik.mod.rank.RankRequest requestRankList(int rankType, int rankPeriod) {
        // This is an instance method, unlike the static getters, and returns the request object
        // produced by the rank module's getRanking().
        return getRankMgr().getRanking(rankType, rankPeriod);
    }

    /** 本地音乐：搜索模块里的本地歌曲列表 */
    public static cn.zenrevik.mod.search.SearchService getLocalMusicManager() {
        return ModuleManager.getModule(cn.zenrevik.mod.search.SearchService.class);
    }

    public static cn.zenrevik.mod.live2.StickerDownloader getStickerDownloadManager() {
        return ModuleManager.getModule(cn.zenrevik.mod.live2.StickerDownloader.class);
    }

    /** 选中的音乐，同ModMgr.getMusicMgr() */
    public static cn.zenrevik.mod.musicholder.MusicHolder getMusicMgr() {
        return ModuleManager.getModule(cn.zenrevik.mod.musicholder.MusicHolder.class);
    }

    /** 语音直播的背景选择与音效，同ModMgr.getAudioMgr() */
    public static cn.zenrevik.mod.audiolive.AudioMgr getAudioMgr() {
        // getSoundEffectMgr() resolves the same AudioMgr type.
        return ModuleManager.getModule(cn.zenrevik.mod.audiolive.AudioMgr.class);
    }

    /** 和服务器对时 */
    public static UserInfoMgr getTimeMgr() {
        // Time sync lives in the user module; see setServerTime() and getServerTime().
        return getLoginView();
    }

    // ---------------------------------------------------------------- 短视频、歌词、状态

    public static cn.zenrevik.mod.lyric.LyricMgr getLyricMgr() {
        return ModuleManager.getModule(cn.zenrevik.mod.lyric.LyricMgr.class);
    }

    public static PublishMgr getPublishMgr() {
        return ModuleManager.getModule(PublishMgr.class);
    }

    /** 封面列表的当前项，即选中的封面 */
    public static PublishMgr getPlayQueue() {
        // Returns the publish module itself, not a separate queue object.
        return getPublishMgr();
    }

    public static PermissionState getPermissionState() {
        return ModuleManager.getModule(PermissionState.class);
    }

    public static RefreshFlagMgr getRefreshFlagMgr() {
        return ModuleManager.getModule(RefreshFlagMgr.class);
    }

    /** 本场直播推流的帧率与画面尺寸，由直播录制模块给出 */
    public static cn.zenrevik.mod.live2.LiveRecordImpl getPlayStats() {
        // The same object getLiveMgr() returns, already cast to the concrete class.
        return getLiveMgr();
    }

    public static cn.zenrevik.player.VideoPlayerMgr getVideoPlayerMgr() {
        return ModuleManager.getModule(cn.zenrevik.player.VideoPlayerMgr.class);
    }

    /** 短视频背景音乐的下载 */
    public static cn.zenrevik.mod.accompany.DownloadMgr getDownloadMgr() {
        return ModuleManager.getModule(cn.zenrevik.mod.accompany.DownloadMgr.class);
    }

    public static AppMgr getAppMgr() {
        // AppMgr reads the current singer back through getInstance().getCurrentSinger().
        return ModuleManager.getModule(AppMgr.class);
    }

    /** 大厅活动的预约 */
    public static cn.zenrevik.mod.loader.EventMgr getEventMgr() {
        return ModuleManager.getModule(cn.zenrevik.mod.loader.EventMgr.class);
    }

    public static cn.zenrevik.mod.show.SongLibraryManager getSongLibraryManager() {
        return ModuleManager.getModule(cn.zenrevik.mod.show.SongLibraryManager.class);
    }

    /** 语音直播的音效 */
    public static cn.zenrevik.mod.audiolive.AudioMgr getSoundEffectMgr() {
        return ModuleManager.getModule(cn.zenrevik.mod.audiolive.AudioMgr.class);
    }

    /** MV的播放 */
    public static PlaybackMgr getMvMgr() {
        return getPlaybackMgr();
    }

    /** 开播提醒等直播操作，由直播录制模块完成 */
    public static cn.zenrevik.mod.live2.LiveRecordImpl getLiveMgr() {
        // The cast throws ClassCastException when the registered LiveRecordMgr is not a
        // LiveRecordImpl; getPlayStats() and getShortVideoMgr() depend on it.
        return (cn.zenrevik.mod.live2.LiveRecordImpl) getLiveRecordMgr();
    }

    /** 短视频的截取音乐、上传与发布，由直播录制模块完成 */
    public static cn.zenrevik.mod.live2.LiveRecordImpl getShortVideoMgr() {
        return getLiveMgr();
    }

    /** 直播的播放 */
    public static LivePlayMgr getPlayModule() {
        // Returns the same LivePlayMgr module as getLivePlayMgr() and getLivePlayManager().
        return getLivePlayMgr();
    }
}
