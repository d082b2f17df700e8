/*
 * Drives a viewer's audio live room screen: it builds the room views, enters the live room, starts
 * and stops playback, and reacts to events delivered through ObserverManager. Control starts in
 * onViewCreated, where loadLive asks the play manager to enter the live. The result comes back
 * through livePlayObserver, whose success handler fills roomInfo and calls startPlay, which
 * resolves a play URL and hands it to the play manager. The flags liveLoaded, entered and playing
 * gate these steps, so login, Wi-Fi or room-info events can force a reload by clearing liveLoaded
 * and calling loadLive again. Observers are attached in onAttach and detached in onDetach, and the
 * views and controllers built in initContent are released in onDestroyView.
 */
package cn.zenrevik.ui.audiolive.audioliveplay;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.base.bean.LiveInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.MobileLiveInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.VideoH5;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.stat.StatEvents;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.event.AppEvent;
import cn.zenrevik.core.observers.FollowCardHideObserver;
import cn.zenrevik.core.observers.PhoneStateObserver;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.event.listener.AppObserver;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.event.listener.PlayerAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.audiolive.LivePlayNotifier;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.mod.init.LiveInitializer;
import cn.zenrevik.mod.live.LiveInfo2;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.mod.loader.FollowUserListLoader;
import cn.zenrevik.mod.phone.PhoneCallStateListener;
import cn.zenrevik.mod.share.EmptyShareListener;
import cn.zenrevik.mod.share.ShareDispatcher;
import cn.zenrevik.mod.share.ShareTextBuilder;
import cn.zenrevik.ui.audiolive.AudioLiveBaseFragment;
import cn.zenrevik.ui.audiolive.audiochat.AudioViewerChatView;
import cn.zenrevik.ui.audiolive.widget.AudioHeaderView;
import cn.zenrevik.ui.chat.listener.ViewMode;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.livebase.LiveFailedView;
import cn.zenrevik.ui.livebase.LiveLoadingView;
import cn.zenrevik.ui.livebase.listener.Dismissable;
import cn.zenrevik.ui.livebase.common.LiveMode;
import cn.zenrevik.ui.liveplay.PlayEndListener;
import cn.zenrevik.ui.liveplay.PlayEndView;
import cn.zenrevik.ui.room.control.MallFragmentController;
import cn.zenrevik.ui.room.control.OtherSingerPanel;
import cn.zenrevik.ui.room.control.RoomH5ListenControl;
import cn.zenrevik.ui.room.control.RoomH5VideoControl;
import cn.zenrevik.ui.room.widget.FrameRoomRootView;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class AudioLivePlayFragment extends AudioLiveBaseFragment {
    public static final String TAG6 = "AudioLivePlayFragment";

    /**
     * Share text built from roomInfo once the live is entered; it is null until then, which is why
     * initContent only passes it to chatView when present.
     */
    private LiveInfo2 liveConfig;

    /**
     * 进入房间时间戳
     */
    private long enterStartTime;
    /**
     * Milliseconds from enterStartTime to the enter-live callback; onStartPlaying subtracts it to
     * log how long playback took to start after entry.
     */
    private long enterDuration;

    /**
     * 创建时间戳
     */
    private long createTime;
    /**
     * 离开房间
     */
    private long destroyTime;

    /**
     * 来源
     */
    private String source;

    /**
     * Room controls created in initContent; each is null-checked and released in onDestroyView.
     */
    private RoomH5VideoControl chatControl;
    private MallFragmentController roomMenu;
    private RoomH5ListenControl bottomControl;

    private FrameRoomRootView roomRootView;
    /**
     * Also builds roomRootView and is handed to the chat view; released in onDestroyView.
     */
    private OtherSingerPanel viewerFrame;
    /**
     * Set from the room manager in onRoomInfoLoaded and passed to enterLive; null before that.
     */
    public Singer singer;

    /**
     * End-of-live view; it receives the follow state and is shown when the room closes.
     */
    protected PlayEndView livePlayHelper;

    /**
     * Used as the id in every stats event; newInstance can overwrite it with null when the bundle
     * lacks the key.
     */
    private String liveId = "";


    /**
     * Copies launch arguments into fields. With null args the empty-string defaults stay, while a
     * missing key yields null because Bundle.getString returns null for absent keys.
     */
    public static AudioLivePlayFragment newInstance(Bundle args) {
        AudioLivePlayFragment fragment = new AudioLivePlayFragment();
        if (args != null) {
            fragment.liveId = args.getString("liveid");
            fragment.userId = args.getString("uid");
            fragment.coverPic = args.getString("pic");
            fragment.enterFrom = args.getString("from");
        }
        return fragment;
    }

    /**
     * The source is passed to enterLive, enterChat and the stay-time report; set it before
     * onViewCreated or the first enterLive call receives null.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * One listener per fragment, registered in onAttach and unregistered in onDetach.
     */
    private PhoneStateListener2 phoneStateListener = new PhoneStateListener2();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each observer attached here is detached in onDetach, so events arrive only while the
        // fragment is attached.
        ObserverManager.attachObserver(ObserverType.OBSERVER_LIVEPLAY, livePlayObserver);
        // 注册电话状态监听器
        phoneStateListener.registerPhoneListener();
        //分享监听
        ObserverManager.attachObserver(ObserverType.OBSERVER_SHARE, shareObserver);
        // 注册网络变化观察者
        ObserverManager.attachObserver(ObserverType.OBSERVER_APP, appObserver);
        // 用户登录监听
        ObserverManager.attachObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        // 进入以及退出房间相关信息
        ObserverManager.attachObserver(ObserverType.OBSERVER_ROOM, roomObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 注销电话状态监听器
        phoneStateListener.unregisterPhoneListener();
        ObserverManager.detachObserver(ObserverType.OBSERVER_LIVEPLAY, livePlayObserver);
        ObserverManager.detachObserver(ObserverType.OBSERVER_SHARE, shareObserver);
        ObserverManager.detachObserver(ObserverType.OBSERVER_APP, appObserver);
        ObserverManager.detachObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.detachObserver(ObserverType.OBSERVER_ROOM, roomObserver);
        // Clears the live-active screen flag when the fragment leaves.
        ScreenUtils.setLiveActive(false);
    }

    /**
     * False until the live view has been built for this fragment instance.
     */
    private boolean viewReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModuleManager.getRoomTimeMgr().onRoomCreate();
        // Start of the enter timer; onStartPlaying moves it forward, so later durations count from
        // playback start.
        enterStartTime = System.currentTimeMillis();
        viewReady = false;
        createTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroyView() {
        destroyTime = System.currentTimeMillis();
        // Stay time in whole seconds from onCreate to view destruction; for example 65,400 ms
        // becomes 65 through integer division.
        ModuleManager.getRoomMgr().reportStayTime((int) ((destroyTime - createTime) / 1000), source);
        ModuleManager.getRoomTimeMgr().onRoomDestroy();
        if (viewerFrame != null) {
            viewerFrame.release();
        }
        // 退出房间
        ModuleManager.getChatMgr().leaveRoom();
        // 横屏切回竖屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Undoes the landscape request made in onEnterLiveSuccess for rooms with screen flag
            // "1".
            MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Cleared so a late startPlay call returns early after teardown.
        entered = false;
        ModuleManager.getLivePlayMgr().release();

        if (chatControl != null) {
            chatControl.release();
        }

        if (roomMenu != null) {
            roomMenu.release();
        }

        if (bottomControl != null) {
            bottomControl.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadLive(false);
    }

    /**
     * 直播内容构造
     */
    @Override
    protected void initContent(Bundle saveInstance) {
        // rootView2 is the container; the loading, room and failure layouts are added to it in
        // that order, so later children draw above earlier ones.
        rootView2 = createLiveView(saveInstance);
        getContentContainer().addView(rootView2);

        // Inflated with no parent; all three are attached to rootView2 just below.
        final View loadView = getInflater().inflate(R.layout.page_live_loading, null, false);
        final View viewerLayout = getInflater().inflate(R.layout.kwjx_audio_chat_frame_viewer, null, false);
        final View fail = getInflater().inflate(R.layout.page_live_failed, null, false);

        viewerFrame = new OtherSingerPanel(getContext(), viewerLayout);
        // The room root view is built by the panel from the same layout it wraps.
        roomRootView = viewerFrame.createRootView(viewerLayout);
        ((ViewGroup) rootView2).addView(loadView);
        ((ViewGroup) rootView2).addView(roomRootView);
        ((ViewGroup) rootView2).addView(fail);
        Logger.info(TAG6, "view cnt: " + ((ViewGroup) rootView2).getChildCount());
        // The loading and failure helpers bind to rootView2 only after all three children have
        // been added.
        liveController = new LiveLoadingView(rootView2, coverPic, true);
        liveTipView = new LiveFailedView(rootView2);

        userCountView = new AudioHeaderView(getContext(), rootView2, 1);


        // Starts with the loading state invisible and no tip; loadLive and initLiveContent make it
        // visible later.
        setLiveState(View.INVISIBLE);
        hideTip();
        // 聊天区
        chatView = new AudioViewerChatView(rootView2, bigGiftObserver, userCountView, viewerFrame);
        // liveConfig is null on a first build; onEnterLiveSuccess sets it and passes it again.
        if (liveConfig != null)
            chatView.setShareInfo(liveConfig);
        chatView.setViewType(0);

        chatControl = new RoomH5VideoControl(rootView2);
        roomMenu = new MallFragmentController(rootView2, getActivity());
        bottomControl = new RoomH5ListenControl(getActivity(), (ViewGroup) rootView2);
        livePlayHelper = new PlayEndView(getInflater());

        // Follow from the end view only proceeds when viewerState is 2, the value set on entry
        // when the singer's hasfav flag was not "2", and is refused with a toast when kickState is
        // 2.
        livePlayHelper.setListener(new PlayEndListener() {
            @Override
            public void onClose() {
                FragmentControl.getInstance().closeTop();
            }

            @Override
            public void onFollow() {
                if (viewerState == 2) {
                    if (kickState == 2) {
                        ToastUtils.show("您已被主播拉黑，无法关注");
                        return;
                    }
                    followSinger();
                }
            }
        });

        LiveInitializer.initialize();

        // Base setup runs last, after every view and controller here exists.
        super.initContent(saveInstance);
    }

    /**
     * Refreshes the follow list only for a logged-in, non-anonymous user; called after each
     * applied follow-state change.
     */
    private void requestFollowInfo() {
        if (ModuleManager.getUserMgr().getCurrentUser() != null
                && ModuleManager.getUserMgr().getCurrentUser().getType() != LoginInfo.TYPE.ANONY) {
            FollowUserListLoader followUserListLoader = new FollowUserListLoader();
            followUserListLoader.load(String.valueOf(ModuleManager.getUserMgr().getCurrentUserId()),
                    ModuleManager.getUserMgr().getCurrentUserSid());
        }
    }


    /**
     * 关注主播
     */
    private void followSinger() {
        // With no room or singer loaded there is nothing to follow.
        if (roomInfo == null || roomInfo.getSingerInfo() == null) {
            return;
        }
        if (!checkLogin()) {
            return;
        }
        if (StringUtils.isNotEmpty(roomInfo.getSingerInfo().getId())) {
            if (kickState == 2) {
                ToastUtils.show("您已被主播拉黑，无法关注");
                return;
            }
            // The outcome comes back through roomObserver.onFollowStateChanged.
            ModuleManager.getRoomMgr().followSinger(roomInfo.getSingerInfo().getId());
        }
    }

    /**
     * 检测登录状态
     */
    private boolean checkLogin() {

        // Shows the login dialog and returns false when no user is logged in.
        if (!ModuleManager.getUserMgr().isLogin()) {
            LiveDialogs.showLoginDialog();
            return false;
        }
        return true;
    }

    @Override
    protected View createLiveView(Bundle saveInstance) {
        return getInflater().inflate(R.layout.page_audio_live_play_fragment, null, false);
    }

    @Override
    protected void initLiveContent(Bundle saveInstanceState) {
        // Shows the loading state and passes a Dismissable whose onComplete closes the top
        // fragment.
        setLiveState(View.VISIBLE);
        setLiveInfo(new Dismissable() {
            @Override
            public void onComplete() {
                FragmentControl.getInstance().closeTop();
            }
        });
    }

    @Override
    protected void onLiveReady() {
        // Shows the same exit confirmation as the back key.
        confirmExit();
    }

    @Override
    protected ViewMode createMessageHandler() {
        return ViewMode.ViewerView;
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Returns true for the back key whatever happens, and false for any other key so the
        // caller can handle it.
        boolean rt = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 没有处理隐藏聊天区
            if (chatView == null || !chatView.handleBackPressed())
                confirmExit();
        } else {
            rt = false;
        }

        return rt;
    }

    private void confirmExit() {
        FragmentActivity activity = getActivity();
        // No dialog is shown when the fragment is detached from an activity.
        if (activity != null) {
            CommonDialog dialog = new CommonDialog(activity, -1);
            dialog.setTitle(R.string.alert_title);
            dialog.setContent("你确定要退出直播间吗？");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // On confirm: record room exit, close the fragment, stop playback, then report
                    // exit with the time since enterStartTime, which after playback starts is the
                    // playback start time.
                    ModuleManager.getRoomTimeMgr().onRoomExit();
                    FragmentControl.getInstance().closeTop();
                    stopPlay();
                    long current = System.currentTimeMillis();
                    StatEvents.outLive(liveId, current, current - enterStartTime);
                }
            });
            dialog.show();

        }
    }

    /**
     * 分享监听事件
     */
    private ShareObserver shareObserver = new EmptyShareListener() {
        /**
         * 分享成功
         */
        @Override
        public void onShareSuccess(int target) {
            Logger.info("AudioLivePlayFragment", "分享成功");
            ToastUtils.showRes(R.string.share_success);
            // Stats result codes are 1 for success, 0 for failure and 2 for cancel, with the last
            // share type and source read from ShareDispatcher's static fields.
            StatEvents.share(liveId, 1, ShareDispatcher.lastShareType, ShareDispatcher.lastShareSource);
        }

        /**
         * 分享失败
         */
        @Override
        public void onShareFailed(int target) {
            Logger.info("AudioLivePlayFragment", "分享失败");
            ToastUtils.showRes(R.string.share_failed);
            StatEvents.share(liveId, 0, ShareDispatcher.lastShareType, ShareDispatcher.lastShareSource);
        }

        /**
         * 分享取消
         */
        @Override
        public void onShareCancel() {
            Logger.info("AudioLivePlayFragment", "取消分享");
            ToastUtils.showRes(R.string.share_cancel);
            StatEvents.share(liveId, 2, ShareDispatcher.lastShareType, ShareDispatcher.lastShareSource);
        }
    };

    /**
     * Pauses playback when a call starts and resumes it only when this listener was the one that
     * paused it.
     */
    private class PhoneStateListener2 implements PhoneStateObserver {

        // 是否因为电话而暂停的
        private boolean pausedByCall = false;

        public void registerPhoneListener() {
            // Registers the call-state source before attaching this observer; unregistering only
            // detaches the observer.
            PhoneCallStateListener.register();
            ObserverManager.attachObserver(ObserverType.OBSERVER_PHONESTATE, this);
        }

        public void unregisterPhoneListener() {
            ObserverManager.detachObserver(ObserverType.OBSERVER_PHONESTATE, this);
        }

        @Override
        public void onCallEnded() {
            // A call ending while playback was already stopped does not start it.
            if (pausedByCall) {
                pausedByCall = false;
                ModuleManager.getLivePlayMgr().resume();
                Logger.debug("AudioLivePlayFragment", "电话挂断，继续播放");
            }
        }

        @Override
        public void onCallStarted() {
            if (ModuleManager.getLivePlayMgr().isPlaying()) {
                pausedByCall = true;
                ModuleManager.getLivePlayMgr().pause();
                Logger.debug("AudioLivePlayFragment", "电话行为, 暂停播放");
            }

        }

    }

    @Override
    protected void onLivePlan(JSONObject jsonObject) {
        // Reconnects the player only when the plan id matches the current singer's owner id; null
        // or empty ids are ignored.
        if (jsonObject != null) {
            String planId = jsonObject.optString("id");
            if (!TextUtils.isEmpty(planId)) {
                if (planId.equals(singer.getOwnerid())) {
                    ModuleManager.getLivePlayMgr().reconnect();
                }
            }
        }
    }

    EmptyUserListener userInfoObserver = new EmptyUserListener() {

        @Override
        public void onLogin(boolean success, LoginInfo info) {
            Logger.error(TAG6, "IUserInfoObserver_onLogin()");
            // Acts only on a successful login whose type matches the current user's type; it
            // refreshes the chat view and forces a fresh enterLive by clearing liveLoaded.
            if (success && info.getType() == ModuleManager.getUserMgr().getCurrentUser().getType()) {
                if (chatView != null) {
                    chatView.onLogin();
                }
                liveLoaded = false;
                loadLive(true);
            }
        }

        @Override
        public void onGetMyInfoFinish(boolean success, LoginInfo userInfo, String msg) {
            // Updates the coin display from the refreshed user info.
            if (success && chatView != null) {
                chatView.updateCoin(userInfo.getCoin());
            }
        }

        @Override
        public void onSendGift(boolean success, String coin, String toId, String msg) {
            if (success && chatView != null) {
                // Only a non-empty, numeric coin value is passed on.
                if (StringUtils.isNotEmpty(coin) && StringUtils.isNumber(coin)) {
                    chatView.updateCoin(coin);
                }
            }
        }

    };

    PlayerAdapter livePlayObserver = new PlayerAdapter() {

        @Override
        public void onEnterLiveSuccess(boolean success, String err, String msg, RoomJsonParser parser) {
            // Room config and room entry are requested before the result is checked, so they run
            // even when entry failed.
            ModuleManager.getRoomMgr().requestRoomConfig(1);
            // 加入房间
            ModuleManager.getRoomMgr().onEnterRoom();
            roomInfo = ModuleManager.getRoomMgr().getCurrentRoomInfo();
            enterDuration = System.currentTimeMillis() - enterStartTime;
            Logger.infoFormat(TAG6, "call ILivePlay_onEnterLiveSuccess, %d", enterDuration);

            // Entry counts as successful only for err "0" with room info available.
            boolean enterOk = "0".equals(err) && roomInfo != null;
            if (enterOk) {
                try {
                    entered = true;
                    // hasfav "2" maps to viewerState 1, which is pushed to the end view; any other
                    // value maps to 2, which lets the end view's follow button act.
                    if ("2".equals(roomInfo.getSingerInfo().getHasfav())) {
                        viewerState = 1;
                        livePlayHelper.setFollowState(viewerState);
                    } else {
                        viewerState = 2;
                    }
                    MobileLiveInfo info = roomInfo.getMobileLiveInfo();
                    // Screen flag "1" switches the activity to landscape; onDestroyView switches
                    // it back.
                    if (info != null && "1".equals(info.getScreen())) {
                        MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }

                    // entered was set just above, so startPlay passes its guard here.
                    startPlay();
                    // 聊天内容
                    chatView.enterRoom(roomInfo.getSingerInfo().getId(), roomInfo.getRoomId());
                    // 自己的钻石数
                    chatView.updateCoin(ModuleManager.getUserMgr().getCurrentUser().getCoin());
                    //主播头像信息等更新
                    userCountView.setSinger(roomInfo.getSingerInfo(), LiveMode.LIVE_PLAY);
                    if (info != null) {
                        userCountView.setWish(info.getWish());
                    }

                    userCountView.setRoomId(roomInfo.getRoomId());
                    // The online count is shown only when non-empty.
                    userCount = roomInfo.getOnlinecnt();
                    if (StringUtils.isNotEmpty(userCount)) {

                        if (userCountView != null) {
                            userCountView.setOnlineCount(userCount);
                        }
                    }

                    // Joins chat with the room's chat info, then builds the share text for the
                    // chat view.
                    sendChatInfo();
                    liveConfig = new ShareTextBuilder().build(roomInfo, getContext());
                    chatView.setShareInfo(liveConfig);

                } catch (Exception e) {
                    // Any exception while filling the views is shown as a failed view rather than
                    // propagated.
                    e.printStackTrace();
                    showTip("观看直播失败", null);
                }
            } else {
                // 异常情况
                if ("3".equals(err)) {
                    // err "3" shows the blocked message; both failure branches report inLive with
                    // status 0 and the time since enterStartTime.
                    Logger.info(TAG6, parser.getStrMsg());
                    showTip("你已被拉黑，无法进入该直播", null);
                    long duration = System.currentTimeMillis() - enterStartTime;
                    StatEvents.inLive(liveId, enterStartTime, duration, 0, enterFrom);
                } else {
                    showTip("观看直播失败", null);
                    long duration = System.currentTimeMillis() - enterStartTime;
                    StatEvents.inLive(liveId, enterStartTime, duration, 0, enterFrom);
                }
            }

        }


        @Override
        public void onEnterLiveFailed(String err) {
            Logger.error(TAG6, "call ILivePlay_onEnterLiveFailed, err:" + err);
            // Chooses the network-error text when no network is available.
            if (!NetworkStateUtil.isAvailable()) {
                showTip(getString(R.string.web_error), null);
            } else {
                showTip("观看直播失败", null);
            }
            long duration = System.currentTimeMillis() - enterStartTime;
            StatEvents.inLive(liveId, enterStartTime, duration, 0, enterFrom);
        }

        @Override
        public void onStartPlaying() {
            // Time from the enter callback to playback; with entry at 800 ms and playback at 2,000
            // ms after enterStartTime this logs 1,200.
            long d = System.currentTimeMillis() - enterStartTime - enterDuration;
            Logger.infoFormat(TAG6, "call ILivePlay_onStartPlaying, %d", d);
            // 隐藏加载动画
            setLiveState(View.GONE);

            // Reports watching once per fragment.
            markStarted();
            long current = System.currentTimeMillis();
            // Reports status 1 with the full time from enterStartTime; for example start 1,000 and
            // now 4,000 give 3,000, and enterStartTime then becomes 4,000, so the exit report
            // measures from playback start.
            d = current - enterStartTime;
            StatEvents.inLive(liveId, enterStartTime, d, 1, enterFrom);
            // 为下一次上传更新时间戳
            enterStartTime += d;
        }

        @Override
        public void onPlayerStopped() {
            Logger.info(TAG6, "call ILivePlay_onPlayerStopped");
            showTip("直播已结束", null);
        }

        @Override
        public void onEncounteredError() {
            Logger.info(TAG6, "call ILivePlay_onEncounteredError");
            showTip("观看直播出错啦", null);
            // Shows an error tip and stops the player; nothing retries here.
            stopPlay();
        }

        @Override
        public void onReconnectLiveSigSuccess(RoomJsonParser parser) {
            // Success resets the retry budget; a null parser keeps the previous play info.
            reconnectCount = 0;
            if (parser != null) {
                playUrlInfo = parser;
            }

            // Stops the current stream and clears playing so startPlay does not return early on
            // its guard.
            ModuleManager.getLivePlayMgr().stopPlay();
            playing = false;
            startPlay();

        }

        @Override
        public void onReconnectLiveSigFailed(String err) {

            // The error text is shown after UTF-8 decoding; if decoding throws, only the toast is
            // skipped and the retry logic still runs.
            try {
                ToastUtils.show(StringUtils.decode(err, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Logger.error(TAG6, "call ILiveRecord_onReconnectLiveSigFailed, err:" + err);
            // Retries up to MAX_RECONNECT_COUNT times in a row: with counts 0, 1 and 2 it
            // reconnects, and at 3 it stops playback.
            if (reconnectCount < MAX_RECONNECT_COUNT) {
                reconnectCount++;
                ModuleManager.getLivePlayMgr().reconnect();
            } else {
                stopPlay();
            }
        }
    };

    private void startPlay() {
        Logger.info(TAG6, "startPlay");
        // Runs only after a successful entry and when not already playing.
        if (!entered || playing) {
            return;
        }
        Logger.info(TAG6, "real startPlay");
        if (NetworkStateUtil.canPlayLive()) {
            // playing is set before the URL is resolved, so further calls return early until
            // stopPlay, loadLive or a reconnect success clears it.
            playing = true;
            // Records this room's id in the recent owner list before playback.
            saveOwnerIds();
            LoginInfo info = ModuleManager.getUserMgr().getCurrentUser();
            if (roomInfo == null || info == null) {
                showTip("观看直播失败", null);
            } else {
                LiveInfo liveInfo = roomInfo.getLiveInfo();
                if (liveInfo == null) {
                    showTip("观看直播失败", null);
                    return;
                }
                String playUrl = RoomJsonParser.getPlayUrl(liveInfo);
                // A failed first attempt stops the player and retries once; a second failure shows
                // the failure tip.
                try {
                    playUrl(playUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 第二次尝试
                    ModuleManager.getLivePlayMgr().stopPlay();
                    try {
                        playUrl(playUrl);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        showTip("观看直播失败", null);
                    }
                }
            }
        } else {
            showTip("当前网络不支持观看直播", null);
        }
    }

    /**
     * Passes the URL with flag true to the play manager and starts playback; exceptions propagate
     * to startPlay's retry.
     */
    private void playUrl(String url) {
        Logger.info(TAG6, "play url:" + url);
        ModuleManager.getLivePlayMgr().setPlayUrl(url, true);
        ModuleManager.getLivePlayMgr().play();
    }


    private void stopPlay() {
        Logger.info(TAG6, "call stopPlay");
        // The chat view is told first, then the flag is cleared and the player stopped.
        if (chatView != null) {
            chatView.onStopPlay();
        }

        playing = false;
        ModuleManager.getLivePlayMgr().stopPlay();

    }

    /**
     * Keeps a most-recent-first, comma-separated list of at most 20 owner ids in preferences. With
     * "b,a" stored and a new id "c", the result is "c,b,a". An empty new id, or one already in the
     * list, leaves the list unchanged.
     */
    public void saveOwnerIds() {
        if (roomInfo != null && roomInfo.getLiveInfo() != null) {
            String ownerId = roomInfo.getLiveInfo().getId();
            LiveRoomPrefs prefs = new LiveRoomPrefs(getActivity());
            String ownerids = prefs.getString(ownerIdKey, "");
            StringBuilder sBuilder = new StringBuilder();
            if (ownerids == null || TextUtils.isEmpty(ownerids)) {
                sBuilder.append(ownerId);
            } else {
                // Commas are added on both sides so only whole ids match: with "12,34" stored, id
                // "3" is not found but "34" is.
                if (TextUtils.isEmpty(ownerId) || ("," + ownerids + ",").contains("," + ownerId + ",")) {
                    sBuilder.append(ownerids);
                } else {
                    String[] strs = ownerids.split(",");
                    // With fewer than 20 stored ids, the new one is simply prepended.
                    if (strs.length < 20) {
                        sBuilder.append(ownerId + "," + ownerids);
                    } else {
                        sBuilder.append(ownerId + ",");
                        // At 20 or more, the new id plus the first 19 old ones are kept, so the
                        // oldest drop off and the list holds 20.
                        for (int i = 0; i < strs.length && i < 19; i++) {
                            sBuilder.append(strs[i] + ",");
                        }
                        // 去掉末尾的逗号
                        sBuilder.setLength(sBuilder.length() - 1);
                    }
                }
            }
            prefs.putString(ownerIdKey, sBuilder.toString());
        }
    }


    @Override
    public void onStopLive() {
        // Re-enters chat when the live stops.
        sendChatInfo();
    }

    private void sendChatInfo() {

        // Reads room info from the room manager rather than the field; does nothing when either
        // the room or its chat info is missing.
        RoomInfo roomInfo = ModuleManager.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo != null) {
            ChatInfo chatInfo = roomInfo.getChatInfo();
            if (chatInfo != null) {
                ModuleManager.getChatMgr().enterChat(chatInfo, source);
            }
        }
    }

    /**
     * 网络变化后，重新拉取直播间信息
     */
    private class NetworkStateObserver extends AppObserver {

        @Override
        public void onWifiStateChanged(boolean isWifiActive, boolean isAvailable) {
            super.onWifiStateChanged(isWifiActive, isAvailable);

            // On Wi-Fi the live is reloaded with force, so enterLive runs again rather than
            // reusing playUrlInfo.
            if (isWifiActive) {
                liveLoaded = false;
                loadLive(true);
            }

            // A mobile-only connection shows a tip without reloading.
            if (!isWifiActive && isAvailable) {
                ToastUtils.show(getContext().getString(R.string.live_network_not_wifi_tip));
            }
        }
    }

    private AppEvent appObserver = new NetworkStateObserver();

    private void markStarted() {
        // startReported limits reportWatching to once per fragment instance, however often
        // playback restarts.
        if (!startReported) {
            ModuleManager.getUserMgr().reportWatching();
            startReported = true;
        }
    }

    /**
     * Consecutive reconnect failures; reset on reconnect success.
     */
    private int reconnectCount = 0;
    public static final int MAX_RECONNECT_COUNT = 3;
    private boolean startReported = false;

    @Override
    public void onHide() {
        super.onHide();
        // Disables follow cards for registered observers while hidden; onShow enables them again.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_FOLLOWCARDHIDE, new ObserverManager.ObserverCallback<FollowCardHideObserver>() {
            @Override
            public void call() {
                ob.setFollowCardEnabled(false);
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        ObserverManager.notifyObservers(ObserverType.OBSERVER_FOLLOWCARDHIDE, new ObserverManager.ObserverCallback<FollowCardHideObserver>() {
            @Override
            public void call() {
                ob.setFollowCardEnabled(true);
            }
        });
    }

    LiveRoomAdapter roomObserver = new LiveRoomAdapter() {

        @Override
        public void onFollowStateChanged(LiveConstants.LoadResult result, String id, int state, String value) {
            // On success, any state reported for the current singer is applied to viewerState and
            // the end view, and the follow list is refreshed.
            if (result == LiveConstants.LoadResult.SUCCESS) {
                if (id.equals(roomInfo.getSingerInfo().getId())) {
                    if (value == null && state == 1) {
                        viewerState = state;
                        livePlayHelper.setFollowState(viewerState);
                        requestFollowInfo();
                    } else {
                        viewerState = state;
                        livePlayHelper.setFollowState(viewerState);
                        requestFollowInfo();
                    }
                }
            } else {
                // On failure, only state 1 with value "34" or state 2 with value "35" is applied;
                // other failures leave viewerState unchanged.
                if (id.equals(roomInfo.getSingerInfo().getId())) {
                    if (state == 1 && "34".equals(value)) {
                        viewerState = state;
                        livePlayHelper.setFollowState(viewerState);
                        requestFollowInfo();
                    } else if (state == 2 && "35".equals(value)) {
                        viewerState = state;
                        livePlayHelper.setFollowState(viewerState);
                        requestFollowInfo();
                    }
                }
            }
        }

        @Override
        public void onRoomInfoLoaded(boolean success, RoomJsonParser parser) {
            // Stores the parser and singer, then routes by live method: "4" reloads here without
            // force, so the new parser is reused; "1" or "2" close every instance of this fragment
            // and open the video live; "3" does the same for the H5 live; other values change
            // nothing more.
            if (success && parser != null) {
                playUrlInfo = parser;
                singer = ModuleManager.getRoomMgr().getCurrentSinger();
                if (singer != null) {
                    if ("4".equals(singer.getLiveMethod())) {
                        liveLoaded = false;
                        loadLive(false);
                        if (chatView != null) {
                            chatView.onAudioLiveReload();
                        }

                    } else if ("1".equals(singer.getLiveMethod()) || "2".equals(singer.getLiveMethod())) {
                        ScreenUtils.setH5Live(false);
                        FragmentControl.getInstance().closeFragmentsByClass(AudioLivePlayFragment.class.getName());
                        FragmentNavigator.openVideoLive(singer, playUrlInfo, false);

                    } else if ("3".equals(singer.getLiveMethod())) {

                        ScreenUtils.setH5Live(true);
                        FragmentControl.getInstance().closeFragmentsByClass(AudioLivePlayFragment.class.getName());
                        FragmentNavigator.openH5Live(singer, parser);
                    }

                }
            } else {
                ToastUtils.show("网络错误,请稍后重试");
            }
        }

        @Override
        public void onRoomClosed() {
            // Closes this fragment by tag, then shows the end view with the current follow state,
            // stops playback, reports exit time and leaves the chat room.
            FragmentControl.getInstance().closeFragment(getTag());
            livePlayHelper.setFollowState(viewerState);
            if (chatView != null) {
                chatView.onRoomClosed();
            }
            showStateView(livePlayHelper.getView());
            ModuleManager.getRoomTimeMgr().onRoomExit();
            stopPlay();
            long current = System.currentTimeMillis();
            StatEvents.outLive(liveId, current, current - enterStartTime);

            // 离开房间
            ModuleManager.getChatMgr().leaveRoom();
        }

        @Override
        public void onChatDisabled() {
            if (chatView != null) {
                chatView.setChatEnabled(false);
            }
        }

        @Override
        public void onChatEnabled() {
            if (chatView != null) {
                chatView.setChatEnabled(true);
            }
        }

        @Override
        public void onVideoH5Loaded(LiveConstants.LoadResult result, VideoH5 videoH5) {

        }


    };

    /**
     * Set once loadLive succeeds; callers clear it to allow another load.
     */
    private boolean liveLoaded = false;

    private void loadLive(boolean force) {

        // A repeat call while liveLoaded is set does nothing, so reload paths clear it first.
        if (!liveLoaded) {
            // Stops any current stream before loading.
            if (ModuleManager.getLivePlayMgr().isPlaying()) {
                ModuleManager.getLivePlayMgr().stopPlay();
            }
            playing = false;
            if (!NetworkStateUtil.isWifi()) {
                ToastUtils.show(getActivity().getResources().getString(R.string.network_not_wifi));
            }
            setLiveState(View.VISIBLE);
            boolean result;
            // Without force and with a stored parser, the stored play info is re-sent through
            // LivePlayNotifier instead of calling enterLive.
            if (playUrlInfo != null && !force) {
                LivePlayNotifier.notifyPlayInfo(playUrlInfo.type, playUrlInfo.value, playUrlInfo);
                result = true;
            } else {
                result = ModuleManager.getLivePlayMgr().enterLive(singer, source);
            }

            // On failure liveLoaded stays false so a later call can retry.
            if (!result) {
                showTip("观看直播失败", null);
            } else {
                ModuleManager.getGuardMgr().showGuardWindow(false);
                liveLoaded = true;
            }
        }
    }

    /**
     * True from startPlay until stopPlay, a reload or a reconnect success clears it.
     */
    private boolean playing = false;

    /**
     * Set on successful entry and cleared in onDestroyView; startPlay requires it.
     */
    private boolean entered = false;

    private String userId = "";

    private String coverPic = "";

    private String enterFrom = "";

    /**
     * -1 until entry; then 1 or 2 from hasfav, and later the state from follow events.
     */
    private int viewerState = -1;

    //直播的json串信息
    public RoomJsonParser playUrlInfo;

    /**
     * Preference key of the recent owner id list.
     */
    private final String ownerIdKey = "ownerid";
}
