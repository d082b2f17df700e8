/*
 * Plays a viewer's live video stream inside a fragment and keeps the room's chat, header, follow,
 * share and tip views in step with it. On attach it registers observers for play, share, app,
 * user, room and phone-call events, and on detach it removes them. Once the view exists, enterLive
 * asks the live-play manager to enter the room, or replays a cached room response. Playback starts
 * in startPlay only after three flags are all set: surfaceReady from the surface callback,
 * enterSuccess from the enter response, and playStarted still false. Room-state events can close
 * this fragment and open a room or audio page, depending on the singer's live method.
 * onDestroyView reports how long the viewer stayed and releases the player and the view controls.
 */
package cn.zenrevik.ui.liveplay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.base.bean.LiveInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.MobileLiveInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.VideoH5;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.stat.StatEvents;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.AppEvent;
import cn.zenrevik.core.observers.FollowCardHideObserver;
import cn.zenrevik.core.observers.PhoneStateObserver;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.event.listener.AppObserver;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.event.listener.PlayerAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.audiolive.LivePlayNotifier;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.mod.init.LogReporter;
import cn.zenrevik.mod.live.LiveInfo2;
import cn.zenrevik.mod.loader.FollowUserListLoader;
import cn.zenrevik.mod.phone.PhoneCallStateListener;
import cn.zenrevik.mod.live3.RoomLoader;
import cn.zenrevik.mod.share.EmptyShareListener;
import cn.zenrevik.mod.share.ShareDispatcher;
import cn.zenrevik.mod.share.ShareTextBuilder;
import cn.zenrevik.ui.chat.ViewerChatView;
import cn.zenrevik.ui.chat.listener.ViewMode;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.livebase.LiveBaseFragment;
import cn.zenrevik.ui.livebase.LiveFailedView;
import cn.zenrevik.ui.livebase.LiveLoadingView;
import cn.zenrevik.ui.livebase.listener.Completable;
import cn.zenrevik.ui.livebase.listener.Dismissable;
import cn.zenrevik.ui.livebase.common.LiveHeaderView;
import cn.zenrevik.ui.livebase.common.LiveMode;
import cn.zenrevik.ui.room.control.MallFragmentController;
import cn.zenrevik.ui.room.control.OtherSingerPanel2;
import cn.zenrevik.ui.room.control.RoomH5ListenControl;
import cn.zenrevik.ui.room.control.RoomH5VideoControl;
import cn.zenrevik.ui.room.control.TipsViewFactory;
import cn.zenrevik.ui.room.fragment.RoomFragment;
import cn.zenrevik.ui.room.widget.FrameRoomRootView;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;
import cn.zenrevik.ui.utils.ScreenShotHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Fields such as surfaceView, roomInfo, chatView, roomCallback, rootView5, speakState and
 * userCount are not declared here, so they are inherited from LiveBaseFragment. This class assigns
 * and reads them as shared state across its callbacks.
 */
public class LivePlayFragment extends LiveBaseFragment {

    /**
     * Tag passed to every Logger call in this fragment and its inner classes.
     */
    public static final String TAG8 = "LivePlayFragment";

    private RoomH5VideoControl messageControl;
    private MallFragmentController toolbarControl;
    private RoomH5ListenControl giftControl;

    private FrameRoomRootView chatFrame;

    /**
     * Number of reconnect attempts onReconnectLiveSigFailed makes before it gives up. With 3, the
     * first three failures each call reconnect and the fourth calls stopPlay; a successful
     * reconnect resets the counter.
     */
    public static final int MAX_RETRY = 3;
    /**
     * Set from the room manager in onStateChanged. Its live method decides whether this fragment
     * plays the stream or hands over to another page. It can still be null on the first enterLive,
     * in which case the manager receives a null singer.
     */
    public Singer singer;

    /**
     * Preference key under which saveOwnerIds keeps its comma-separated, most-recent-first list of
     * live ids.
     */
    private final String ownerIdKey = "ownerid";

    /**
     * These four values are filled from the newInstance bundle. Bundle.getString returns null for
     * a missing key, so they can be null even though they start as empty strings.
     */
    private String liveId = "";
    private String userId = "";
    private String coverPic = "";
    private String fromSource = "";

    /**
     * Set by surfaceCreated; one of the three conditions startPlay checks.
     */
    private boolean surfaceReady = false;

    /**
     * Set only when the enter response reports result "0" with a room present; cleared again in
     * onDestroyView.
     */
    private boolean enterSuccess = false;

    /**
     * Keeps startPlay from starting the same stream twice. stopPlay, enterLive and
     * onReconnectLiveSigSuccess clear it so that playback can start again.
     */
    private boolean playStarted = false;

    /**
     * Starts at -1 before any enter response. The enter response sets it to 1 when the singer's
     * hasfav is "2" and to 2 otherwise, and room events overwrite it with their onOff value. The
     * follow button in followView acts only while it is 2.
     */
    private int followState = -1;

    /**
     * Room response cached from onStateChanged or a successful reconnect; enterLive replays it
     * instead of sending a new request unless forceRefresh is set.
     */
    public RoomJsonParser playInfo;

    /**
     * Recorded in onCreate; onDestroyView subtracts it from destroyTime to get the stay time it
     * reports.
     */
    private long createTime;

    private long destroyTime;

    /**
     * View shown by onRoomStopped when the live ends; it offers a way back to the main page and a
     * follow button.
     */
    protected PlayEndView followView;

    private AppEvent appObserver = new LiveNetworkObserver();
    private ScreenshotListener screenshotListener = new ScreenshotListener();

    /**
     * Counts consecutive reconnect failures; compared with MAX_RETRY.
     */
    private int reconnectCount = 0;

    /**
     * Makes sure reportWatchLive is called at most once per fragment instance, however many times
     * playback starts.
     */
    private boolean firstPlayReported = false;

    /**
     * Delays the first-time tips by a fixed period. It is non-null only between startTipsTimer and
     * stopTipsTimer.
     */
    private DelayedTask tipsTimer;

    /**
     * Kept so onDestroyView can remove exactly the callback that createContentView added to the
     * surface holder.
     */
    private SurfaceHolder.Callback surfaceCallback;

    private OtherSingerPanel2 chatLayoutControl;
    private TipsViewFactory roomControl;
    /**
     * enterTime starts in onCreate and is moved forward to the first-play moment in
     * onStartPlaying. enterDuration holds the milliseconds from enterTime to the enter response.
     */
    private long enterTime, enterDuration;
    /**
     * Share content built after a successful enter. initContent re-applies it when the view is
     * rebuilt after a share payload already exists.
     */
    private LiveInfo2 playParams;

    private ScreenShotHelper screenshotHelper;
    /**
     * Passed to the manager's enter request, the chat enter call and the stay-time report.
     */
    private String source;

    /**
     * Attached in onAttach and detached in onDetach, alongside the other observers.
     */
    private PhoneCallObserver phoneObserver = new PhoneCallObserver();

    /**
     * Copies the liveid, uid, pic and from entries onto the new fragment. With a null bundle those
     * fields keep their empty-string defaults.
     */
    public static LivePlayFragment newInstance(@Nullable Bundle bundle) {
        LivePlayFragment fragment = new LivePlayFragment();
        if (bundle != null) {
            fragment.liveId = bundle.getString("liveid");
            fragment.userId = bundle.getString("uid");
            fragment.coverPic = bundle.getString("pic");
            fragment.fromSource = bundle.getString("from");
        }
        return fragment;
    }

    /**
     * Should be called before the view is created, because enterLive reads source during
     * onViewCreated.
     */
    public void setSource(String sstr) {
        source = sstr;
    }

    /**
     * Attaches the five ObserverManager listeners plus the phone observer. onDetach detaches the
     * same set, so any observer added here must also be removed there.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverManager.attach(ObserverType.OBSERVER_LIVEPLAY, livePlayObserver);

        phoneObserver.register();
        ObserverManager.attach(ObserverType.OBSERVER_SHARE, shareObserver);
        ObserverManager.attach(ObserverType.OBSERVER_APP, appObserver);
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO,userInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_ROOM,roomObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        phoneObserver.unregister();
        ObserverManager.detach(ObserverType.OBSERVER_LIVEPLAY, livePlayObserver);
        ObserverManager.detach(ObserverType.OBSERVER_SHARE, shareObserver);
        ObserverManager.detach(ObserverType.OBSERVER_APP, appObserver);
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO,userInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_ROOM,roomObserver);
    }

    /**
     * Sets enterTime and createTime at creation. enterTime feeds the enter and exit statistics,
     * and createTime feeds the stay time. Clearing the inherited emptyViewEnabled flag happens
     * before any view is built.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterTime = System.currentTimeMillis();
        emptyViewEnabled = false;
        createTime = System.currentTimeMillis();
    }

    /**
     * The stay time is reported in whole seconds. For example, created at 10000 ms and destroyed
     * at 75500 ms gives 65500 / 1000 = 65, because integer division drops the fraction.
     */
    @Override
    public void onDestroyView() {
        destroyTime = System.currentTimeMillis();
        int controlSec = (int) ((destroyTime - createTime)/1000);
        LoginManager.getRoomMgr().reportStayTime(controlSec, source);

        stopTipsTimer();

        if (chatLayoutControl != null) {
            chatLayoutControl.release();
        }

        LoginManager.getChatMgr().leaveChat();
        // An enter response with screen "1" switches the activity to landscape, so leaving
        // restores portrait for the rest of the app.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Clears the play gates so that a rebuilt view has to wait for a new surface and a new
        // enter success before playing.
        surfaceReady = false;
        enterSuccess = false;
        screenshotHelper = null;
        LoginManager.getLivePlayMgr().release();

        if (messageControl != null) {
            messageControl.release();
        }
        if (toolbarControl != null) {
            toolbarControl.release();
        }

        if (giftControl != null) {
            giftControl.release();
        }

        // Removes the holder callback before the base class tears the view down, so a late surface
        // event cannot call startPlay on a dead fragment.
        if (surfaceView != null && surfaceView.getHolder() != null && surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
            surfaceCallback = null;
        }

        super.onDestroyView();
    }

    /**
     * Starts entering the room as soon as the view exists, without forcing a refresh, so a cached
     * playInfo is reused. The tips timer is armed afterwards.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enterLive(false);
        startTipsTimer();
    }

    /**
     * Uses reflection to read DrawerLayout's private left dragger and widen its edge size to
     * whichever is larger: the current edge or the screen width times scren. For example, a 1080
     * px wide screen with scren 0.1 gives 108, which replaces a 40 px edge. Any exception,
     * including a missing field, leaves the drawer unchanged, and a null activity or drawer
     * returns at once.
     */
    public void adjustDrawerEdge(Activity act, DrawerLayout drawerLayout, float scren) {
        try {
            if (act == null || drawerLayout == null) {
                return;
            }
            Field mDragger = drawerLayout.getClass().getDeclaredField("mLeftDragger");
            mDragger.setAccessible(true);
            ViewDragHelper draggerObj = (ViewDragHelper) mDragger.get(drawerLayout);

            Field mEdgeSize = draggerObj.getClass().getDeclaredField("mEdgeSize");
            mEdgeSize.setAccessible(true);
            int edge = mEdgeSize.getInt(draggerObj);

            DisplayMetrics dm = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);
            mEdgeSize.setInt(draggerObj, Math.max(edge, (int) (dm.widthPixels * scren)));
        } catch (Exception e) {
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The content view is added first, and then the loading, chat and failed layouts are
        // stacked above it in that order. The failed layout therefore ends up on top.
        rootView5 = createContentView(savedInstanceState);
        getContentContainer().addView(rootView5);

        View loadingLayout = getInflater().inflate(R.layout.page_live_loading, null, false);
        View chatLayout = getInflater().inflate(R.layout.chat_frame_viewer, null, false);
        View failedLayout = getInflater().inflate(R.layout.page_live_failed, null, false);

        // chat root view
        chatLayoutControl = new OtherSingerPanel2(getContext(), chatLayout, null);
        chatFrame = chatLayoutControl.createRootView(chatLayout);

        ((ViewGroup) rootView5).addView(loadingLayout);
        ((ViewGroup) rootView5).addView(chatFrame);
        ((ViewGroup) rootView5).addView(failedLayout);

        Logger.info(TAG8, "view cnt: " + ((ViewGroup) rootView5).getChildCount());

        // The loading, failed and header controls all locate their children inside rootView5, so
        // the layouts must already be added above this point.
        this.liveControl = new LiveLoadingView(rootView5, coverPic, true);
        this.failedView = new LiveFailedView(rootView5);
        this.roomCallback = new LiveHeaderView(getContext(), rootView5, 1);
        notifyControlState(4);
        hideFailedView();

        screenshotHelper = new ScreenShotHelper.ScreenShotBuilder(getActivity().getApplicationContext()).build();
        this.chatView = new ViewerChatView(rootView5,
                this.bigGift,
                this.roomCallback,
                screenshotListener, userId, chatLayoutControl);

        if (playParams != null) {
            chatView.setShareInfo(playParams);
        }
        this.chatView.setCoin(0);
        this.messageControl = new RoomH5VideoControl(rootView5);
        this.toolbarControl = new MallFragmentController(rootView5, getActivity());
        this.giftControl = new RoomH5ListenControl(getActivity(), (ViewGroup) rootView5);

        // The follow button only works while followState is 2, which the enter response sets when
        // the singer is not yet followed. A speakState of 2 shows the blocked notice instead of
        // following.
        this.followView = new PlayEndView(getInflater());
        this.followView.setListener(new PlayEndListener() {
            @Override
            public void onBackToMain() {
                FragmentControl.getInstance().closeCurrentFragment();
            }

            @Override
            public void onFollowUser() {
                if (followState == 2) {
                    if (speakState == 2) {
                        ToastUtils.show("您已被主播拉黑，无法关注");
                    } else {
                        followCurrentSinger();
                    }
                }
            }
        });
        LogReporter.reportLoginStatus();
        super.initContent(savedInstanceState);
    }

    /**
     * Anonymous users are skipped. Otherwise the follow counts for the current user id and session
     * are reloaded after each follow-state change.
     */
    private void syncUserData() {
        if(LoginManager.getUserMgr().getUserInfo()!=null && LoginManager.getUserMgr().getUserInfo().getType()!= LoginInfo.TYPE.ANONY){
            FollowUserListLoader loader = new FollowUserListLoader();
            loader.loadUserCount(String.valueOf(  LoginManager.getUserMgr().getUserId()),
                    LoginManager.getUserMgr().getSessionId());
        }
    }

    /**
     * Follows only when room and singer info exist, the user is logged in and the singer id is
     * non-empty. A speakState of 2 shows the blocked notice instead.
     */
    private void followCurrentSinger(){
        if(roomInfo != null && roomInfo.getSingerInfo() != null) {
            if(isLoggedIn() && StringUtils.isNotEmpty(roomInfo.getSingerInfo().getId())){
                if (speakState == 2) {
                    ToastUtils.show("您已被主播拉黑，无法关注");
                } else {
                    LoginManager.getRoomMgr().followSinger(roomInfo.getSingerInfo().getId());
                }
            }
        }
    }

    /**
     * Has a side effect: when the user is not logged in it shows the login hint before returning
     * false.
     */
    private boolean isLoggedIn() {
        if (LoginManager.getUserMgr().isLogin()) {
            return true;
        } else {
            LiveDialogs.showMainRootHint();
            return false;
        }
    }

    /**
     * Sizes the surface to the full screen width and the screen height minus the status bar. The
     * holder callback is created once and then added, which is how surfaceReady eventually becomes
     * true.
     */
    @Override
    protected View createContentView(Bundle savedInstanceState) {
        View root = getInflater().inflate(R.layout.page_live_play_fragment, null, false);
        surfaceView = (SurfaceView) root.findViewById(R.id.play_video_view);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();

        lp.height = ScreenUtils.screenHeight - ScreenUtils.getStatusBarHeight();
        lp.width = ScreenUtils.screenWidth;

        surfaceView.setLayoutParams(lp); // set surface layout
        if (surfaceCallback == null) {
            surfaceCallback = new SurfaceStateCallback();
        }
        surfaceView.getHolder().addCallback(surfaceCallback);
        return root;
    }

    /**
     * Shows loading state 0 and makes dismissing the failed view close this fragment.
     */
    @Override
    protected void initContent2(Bundle savedInstanceState) {
        notifyControlState(0);
        setFailedCallback(new Dismissable() {
            @Override
            public void onComplete() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
    }

    /**
     * Closes the fragment, stops playback and reports the exit with the time elapsed since
     * enterTime.
     */
    @Override
    protected void onChatReady() {
        FragmentControl.getInstance().closeCurrentFragment();
        stopPlay();
        long now = System.currentTimeMillis();
        StatEvents.outLive(liveId, now, now - enterTime);
    }

    @Override
    protected ViewMode createChatHandler() {
        return ViewMode.ViewerView;
    }

    /**
     * Back is always consumed: chatView gets the first chance to handle it, and if it declines,
     * the exit dialog is shown. Every other key returns false so the caller can handle it.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chatView == null || !chatView.onBackPressed()) {
                showExitDialog();
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Confirming closes the fragment, stops playback and reports the exit, the same steps as
     * onChatReady. Cancel simply dismisses the dialog.
     */
    private void showExitDialog() {
        FragmentActivity act = getActivity();
        if (act != null) {
            CommonDialog dialog = new CommonDialog(act, -1);
            dialog.setTitle(R.string.alert_title);
            dialog.setMessage("你确定要退出直播间吗？");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentControl.getInstance().closeCurrentFragment();
                    stopPlay();
                    long now = System.currentTimeMillis();
                    StatEvents.outLive(liveId, now, now - enterTime);
                }
            });
            dialog.show();
        }
    }

    /**
     * Can be called from surfaceCreated, from the enter response and from a reconnect. Whichever
     * of the first two arrives last passes the gate and starts playback.
     */
    private void startPlay() {

        Logger.info(TAG8, "startPlay");

        if (!(surfaceReady && enterSuccess && !playStarted)) {
            return;
        }

        Logger.info(TAG8, "real startPlay");

        boolean networkSupported = NetworkStateUtil.isLiveSupported();
        if (!networkSupported) {
            showFailedTip("当前网络不支持观看直播", null);
            return;
        }

        // playStarted is set before the room and user checks, so repeated calls stop at the gate
        // from here on.
        this.playStarted = true;

        saveOwnerIds();

        LoginInfo info = LoginManager.getUserMgr().getUserInfo();
        if (roomInfo == null || info == null) {
            showFailedTip("观看直播失败", null);
            return;
        }

        LiveInfo liveInfo = roomInfo.getLiveInfo();
        if (liveInfo == null) {
            showFailedTip("观看直播失败", null);
            return;
        }

        // The stream URL is built from the room's LiveInfo.
        String url = RoomJsonParser.buildPlayUrl(liveInfo);

        // When the first play attempt throws, the player is stopped, the surface is bound again
        // and play is tried once more. The failure tip appears only if the second attempt also
        // throws.
        try {
            playUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            LoginManager.getLivePlayMgr().stopPlay();
            LoginManager.getLivePlayMgr().setSurfaceView(surfaceView);

            try {
                playUrl(url);
            } catch (Exception e2) {
                e2.printStackTrace();
                showFailedTip("观看直播失败", null);
            }
        }
    }

    /**
     * Hands the URL to the shared live-play manager and starts it.
     */
    private void playUrl(String url) {
        Logger.info(TAG8, "play url:" + url);
        LoginManager.getLivePlayMgr().setPlayUrl(url, true);
        LoginManager.getLivePlayMgr().play();
    }

    /**
     * Stops the chat view and the player and clears playStarted, so that a later startPlay can run
     * again.
     */
    private void stopPlay() {
        Logger.info(TAG8, "call stopPlay");
        if (chatView != null) {
            chatView.stop();
        }
        this.playStarted = false;
        LoginManager.getLivePlayMgr().stopPlay();
    }

    /**
     * Receives enter, play and reconnect events from the live-play manager between onAttach and
     * onDetach.
     */
    PlayerAdapter livePlayObserver = new PlayerAdapter() {

        @Override
        public void onEnterLiveSuccess(boolean fromCache, String result, String error, RoomJsonParser json) {
            // Live methods "1" and "2" belong to the room fragment, so this fragment closes itself
            // and hands the response over instead of playing; the room fragment plays them itself.
            if (!(LivePlayFragment.this instanceof RoomFragment) && singer != null && ("1".equals(singer.getLiveMethod()) || "2".equals(singer.getLiveMethod()))) {
                // When this is a plain LivePlayFragment and the singer's live method is "1" or
                // "2", audio-live mode is turned off. The fragment then closes and the room page
                // opens with the same response instead of playing here.
                ScreenUtils.setAudioLive(false);
                FragmentControl.getInstance().closeFragmentInclude(LivePlayFragment.class.getName());
                FragmentNavigator.openRoom(singer, json ,false);
                return;
            }

            // The room used from here on comes from the room manager after syncRoomInfo, not from
            // the json argument.
            LoginManager.getRoomMgr().setEnterType(1);
            LoginManager.getRoomMgr().syncRoomInfo();
            roomInfo = LoginManager.getRoomMgr().getCurrentRoom();
            enterDuration = System.currentTimeMillis() - enterTime;
            Logger.debugFormat(TAG8, "call ILivePlay_onEnterLiveSuccess, %d", enterDuration);
            // Result "0" with a room present is treated as success, "3" shows the blocked message,
            // and anything else is a generic failure. Only the two failure branches report the
            // enter statistic at once, with status 0.
            if ("0".equals(result) && roomInfo != null) {
                try {
                    enterSuccess = true;
                    // A singer hasfav of "2" sets followState to 1 and updates the end view. Any
                    // other value sets 2, which enables the follow button.
                    if ("2".equals(roomInfo.getSingerInfo().getHasfav())) {
                        followState = 1;
                        followView.updateFollowState(followState);
                    } else {
                        followState = 2;
                    }

                    MobileLiveInfo liveInfo = roomInfo.getMobileLiveInfo();
                    if (liveInfo != null) {
                        // Screen "1" switches to landscape; onDestroyView switches back.
                        if ("1".equals(liveInfo.getScreen())) {
                            MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }

                    // enterSuccess was set just above, so playback starts now if the surface is
                    // ready. Otherwise surfaceCreated starts it later.
                    startPlay();

                    chatView.setRoomInfo(roomInfo.getSingerInfo().getId(), roomInfo.getRoomId());
                    chatView.setCoin(LoginManager.getUserMgr().getUserInfo().getCoin());

                    roomCallback.bindUser(roomInfo.getSingerInfo(), LiveMode.LIVE_PLAY);

                    if (liveInfo != null) {
                        roomCallback.showGiftWish(liveInfo.getWish());
                    }
                    roomCallback.setSingerId(roomInfo.getRoomId());

                    // Online count from the room, shown in the header only when non-empty.
                    userCount = roomInfo.getOnlinecnt();
                    if (StringUtils.isNotEmpty(userCount) && roomCallback != null) {
                        roomCallback.setGiftId(userCount);
                    }

                    sendChatInfo();

                    playParams = new ShareTextBuilder().buildRoomShareContent(roomInfo, getContext());
                    chatView.setShareInfo(playParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    showFailedTip("观看直播失败", null);
                }
            } else if ("3".equals(result)) {
                Logger.info(TAG8, json.getStrMsg());
                showFailedTip("你已被拉黑，无法进入该直播", null);
                long now = System.currentTimeMillis();
                StatEvents.inLive(liveId, enterTime, now - enterTime, 0, fromSource);
            } else {
                showFailedTip("观看直播失败", null);
                long now = System.currentTimeMillis();
                StatEvents.inLive(liveId, enterTime, now - enterTime, 0, fromSource);
            }
        }

        // Shows the network-error text when no network is available and the generic failure
        // otherwise. Either way the enter statistic is reported with status 0.
        @Override
        public void onEnterLiveFailed(String err) {
            Logger.error(TAG8, "call ILivePlay_onEnterLiveFailed, err:" + err);
            if (!NetworkStateUtil.isAvailable()) {
                showFailedTip(getString(R.string.web_error), null);
            } else {
                showFailedTip("观看直播失败", null);
            }
            long now = System.currentTimeMillis();
            StatEvents.inLive(liveId, enterTime, now - enterTime, 0, fromSource);
        }

        // duration is the time from the enter response to the first frame. For example, enterTime
        // 1000, enterDuration 400 and now 2500 give 2500 - 1000 - 400 = 1100 ms.
        @Override
        public void onStartPlaying() {

            long duration = System.currentTimeMillis() - enterTime - enterDuration;
            Logger.debugFormat(TAG8, "call ILivePlay_onStartPlaying, %d", duration);

            notifyControlState(8);
            reportFirstPlay();

            long now = System.currentTimeMillis();
            StatEvents.inLive(liveId, enterTime, now - enterTime, 1, fromSource);
            // This makes enterTime equal to now, so later exit reports measure from the first
            // frame. It also means a later onStartPlaying measures from this moment.
            enterTime += (now - enterTime);
        }

        @Override
        public void onPlayerStopped() {
            Logger.info(TAG8, "call ILivePlay_onPlayerStopped");
            showFailedTip("直播已结束", null);
        }

        // Playback errors show a tip and stop the player. No reconnect is attempted here.
        @Override
        public void onEncounteredError() {
            Logger.info(TAG8, "call ILivePlay_onEncounteredError");
            showFailedTip("观看直播出错啦", null);
            stopPlay();
        }

        // A successful reconnect resets the retry count and keeps any new room response. It then
        // restarts the player on the current surface by clearing playStarted and calling
        // startPlay.
        @Override
        public void onReconnectLiveSigSuccess(RoomJsonParser json) {
            reconnectCount = 0;
            if(json!=null){
                playInfo = json;
            }
            LoginManager.getLivePlayMgr().stopPlay();
            playStarted = false;
            LoginManager.getLivePlayMgr().setSurfaceView(surfaceView);
            startPlay();
        }

        // The error is URL-decoded as UTF-8 for the toast. The fragment asks to reconnect until
        // MAX_RETRY failures have been counted, and after that it stops playback.
        @Override
        public void onReconnectLiveSigFailed(String err) {
            try {
                ToastUtils.show( StringUtils.decode(err,"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Logger.error(TAG8, "call ILiveRecord_onReconnectLiveSigFailed, err:" + err);

            if (reconnectCount < MAX_RETRY) {
                reconnectCount++;
                LoginManager.getLivePlayMgr().reconnect();
            } else {
                stopPlay();
            }
        }
    };

    /**
     * User events: a re-login re-enters the room, coin changes update the chat view, and a closed
     * login popup resumes a pending task tip.
     */
    EmptyUserListener userInfoObserver = new EmptyUserListener() {
        @Override
        public void onLogin(boolean success, LoginInfo result) {
            Logger.error(TAG8, "IUserInfoObserver_onLogin()");
            // This re-enters with a forced refresh only for a successful login whose type matches
            // the current user.
            if (success && result.getType() == LoginManager.getUserMgr().getUserInfo().getType()) {
                // enterLive runs only while enterRequested is false, so the flag is cleared here
                // to force a new enter.
                enterRequested = false;
                enterLive(true); // 重新登录后，进入
            }
        }

        // On success the chat view's coin balance is refreshed from the returned user info.
        @Override
        public void onGetMyInfoFinish(boolean success, LoginInfo result, String error) {
            if (success && chatView != null) {
                chatView.setCoin(result.getCoin());
            }
        }

        // pendingResume is set only by the type-2 tip click, which runs after roomControl has been
        // created. Both branches refresh tasks and show the other-tips view, but only a logged-in
        // user also triggers the task click.
        @Override
        public void onLoginPopupClosed(boolean result) {
            if (result && pendingResume) {
                pendingResume = false;
                if (LoginManager.getUserMgr().isLogin()) {
                    if(chatLayoutControl!=null) {
                        chatLayoutControl.onTaskClick();
                        chatLayoutControl.refreshTasks();
                    }
                    setAboveView(roomControl.createOtherTips(0));
                } else {
                    if(chatLayoutControl!=null) {
                        chatLayoutControl.refreshTasks();
                    }
                    setAboveView(roomControl.createOtherTips(0));
                }
            }
        }

        // Only a non-empty numeric coin string from a successful gift updates the balance.
        @Override
        public void onSendGift(boolean success, String coin, String err, String cmdDesc) {
            if (success && chatView != null && StringUtils.isNotEmpty(coin) && StringUtils.isNumeric(coin)) {
                chatView.setCoin(coin);
            }
        }
    };

    /**
     * Room events: H5 video, flag changes, live-method switches, follow results and room stop,
     * close or resume.
     */
    LiveRoomAdapter roomObserver = new LiveRoomAdapter() {

        @Override
        public void onRoomVideo(RoomLoader.LoadResult result, VideoH5 h5) {
            if (messageControl != null) {
                messageControl.showVideo(result, h5);
            }
        }

        // Gifts are shown and refreshed only on a successful load that allows them.
        @Override
        public void onRoomFlagsChanged(RoomLoader.LoadResult result, boolean allow, boolean vipIn) {
            if (result == RoomLoader.LoadResult.SUCCESS && allow) {
                if (chatView != null) {
                    chatView.setGiftVisibility(View.VISIBLE);
                    chatView.refreshGift();
                }
            }
        }

        // Dispatches on the new singer's live method. "3" re-enters here using the cached
        // response, "1" and "2" open the room page, and "4" opens the audio live page. Any other
        // value does nothing, and a failed or empty response shows a network-error toast.
        @Override
        public void onStateChanged(boolean success, RoomJsonParser json) {
            if (success && json != null) {
                playInfo = json;
                singer = LoginManager.getRoomMgr().getCurrentSinger();
                if (singer != null) {
                    if ("3".equals(singer.getLiveMethod())) {
                        enterRequested = false;
                        enterLive(false);
                        if (chatView != null) {
                            chatView.onResume();
                        }
                    } else if ("1".equals(singer.getLiveMethod()) || "2".equals(singer.getLiveMethod())) {
                        ScreenUtils.setAudioLive(false);
                        FragmentControl.getInstance().closeFragmentInclude(LivePlayFragment.class.getName());
                        FragmentNavigator.openRoom(singer, playInfo ,false);
                    } else if ("4".equals(singer.getLiveMethod())) {
                        ScreenUtils.setAudioLive(true);
                        FragmentControl.getInstance().closeFragmentInclude(LivePlayFragment.class.getName());
                        FragmentNavigator.openAudioLivePlay(singer, playInfo);
                    }
                }
            } else {
                ToastUtils.show( "网络错误,请稍后重试");
            }
        }

        // Applies only to the current singer. On success, followState takes onOff whatever desc
        // holds, because both branches do the same thing. On failure, only onOff 1 with desc "34"
        // or onOff 2 with desc "35" updates the state and reloads follow counts.
        @Override
        public void onRoomEvent(RoomLoader.LoadResult result, String ownerId, int onOff, String desc) {
            if (result == RoomLoader.LoadResult.SUCCESS) {
                if (ownerId.equals(roomInfo.getSingerInfo().getId())) {
                    if (desc == null && onOff == 1) {
                        followState = onOff;
                        followView.updateFollowState(followState);
                        syncUserData();
                    }else{
                        followState = onOff;
                        followView.updateFollowState(followState);
                        syncUserData();
                    }
                }
            } else {
                if (ownerId.equals(roomInfo.getSingerInfo().getId())) {
                    if (onOff == 1 && "34".equals(desc)) {
                        followState = onOff;
                        followView.updateFollowState(followState);
                        syncUserData();
                    } else if (onOff == 2 && "35".equals(desc)) {
                        followState = onOff;
                        followView.updateFollowState(followState);
                        syncUserData();
                    }
                }
            }
        }

        // Navigates to the main fragment, pauses chat and shows the end view with the current
        // follow state. It then stops playback, reports the exit and leaves the chat.
        @Override
        public void onRoomStopped() {
            FragmentControl.getInstance().naviMainFragment(getTag());
            followView.updateFollowState(followState);
            if (chatView != null) {
                chatView.onPause();
            }
            showStateView(followView.getView());
            stopPlay();
            long now = System.currentTimeMillis();
            StatEvents.outLive(liveId, now, now - enterTime);
            LoginManager.getChatMgr().leaveChat();

        }

        // A closed room locks the chat input; onRoomResumed unlocks it.
        @Override
        public void onRoomClosed() {
            if (chatView != null) {
                chatView.setChatLocked(true);
            }
        }

        @Override
        public void onRoomResumed() {
            if (chatView != null) {
                chatView.setChatLocked(false);
            }
        }
    };

    /**
     * Each outcome shows a toast and reports the share with status 1 for success, 0 for failure
     * and 2 for cancel, together with the dispatcher's last share type and source.
     */
    private ShareObserver shareObserver = new EmptyShareListener() {
        @Override
        public void onShareSuccess(int type) {
            Logger.info(TAG8, "分享成功");
            ToastUtils.showToast(R.string.share_success);
            StatEvents.share(liveId, 1, ShareDispatcher.lastShareType, ShareDispatcher.lastShareSource);
        }

        @Override
        public void onShareFailed(int result) {
            Logger.info(TAG8, "分享失败");
            ToastUtils.showToast(R.string.share_failed);
            StatEvents.share(liveId, 0, ShareDispatcher.lastShareType, ShareDispatcher.lastShareSource);
        }

        @Override
        public void onShareCancel() {
            Logger.info(TAG8, "取消分享");
            ToastUtils.showToast(R.string.share_cancel);
            StatEvents.share(liveId, 2, ShareDispatcher.lastShareType, ShareDispatcher.lastShareSource);
        }
    };

    /**
     * Pauses the player when a call starts and resumes it when the call ends. pausedByCall makes
     * sure only a pause made here is undone, so a stream that was already stopped stays stopped.
     */
    private class PhoneCallObserver implements PhoneStateObserver {

        private boolean pausedByCall = false;

        /**
         * Touches the PhoneCallStateListener singleton before attaching this observer for
         * phone-state events.
         */
        public void register() {
            PhoneCallStateListener.getInstance();
            ObserverManager.attach(ObserverType.OBSERVER_PHONESTATE, this);
        }

        public void unregister() {
            ObserverManager.detach(ObserverType.OBSERVER_PHONESTATE, this);
        }

        @Override
        public void onCallEnded() {
            if (pausedByCall) {
                pausedByCall = false;
                LoginManager.getLivePlayMgr().resume();
                Logger.warn(TAG8, "电话挂断，继续播放");
            }
        }

        @Override
        public void onCallStarted() {
            if (LoginManager.getLivePlayMgr().isPlaying()) {
                pausedByCall = true;
                LoginManager.getLivePlayMgr().pause();
                Logger.warn(TAG8, "电话行为, 暂停播放");
            }
        }
    }

    /**
     * Does nothing while enterRequested is true; callers that need a new enter clear it first.
     * Otherwise it stops any running playback, binds the surface, clears playStarted and shows
     * loading. It then either replays the cached playInfo or asks the manager to enter.
     */
    private void enterLive(boolean forceRefresh) {
        if(!enterRequested) {
            if (LoginManager.getLivePlayMgr().isPlaying()) {
                LoginManager.getLivePlayMgr().stopPlay();
            }
            LoginManager.getLivePlayMgr().setSurfaceView(surfaceView);
            playStarted = false;
            // Warns once per enter when the device is not on Wi-Fi.
            if (!NetworkStateUtil.isWifi()) {
                ToastUtils.show(getActivity().getResources().getString(R.string.network_not_wifi));
            }

            notifyControlState(0);

            boolean addSuccess = false;
            // A cached room response from onStateChanged is replayed unless forceRefresh is set.
            // Otherwise the manager issues a new enter request.
            if(playInfo!=null && !forceRefresh){
                LivePlayNotifier.enterLiveRoom(playInfo.type,
                        playInfo.value,
                        playInfo);
                addSuccess = true;
            }else{
                addSuccess = LoginManager.getLivePlayMgr().enterLive(singer, source);
            }

            // Only a request that was accepted marks enterRequested and deactivates the music
            // manager. A rejected request shows the failure tip and leaves enterRequested false,
            // so a later call can try again.
            if (!addSuccess) {
                showFailedTip("观看直播失败", null);
            } else {
                LoginManager.getMusicMgr().setActive(false);
                enterRequested = true;
            }
        }
    }

    /**
     * Set once an enter has been requested, to stop repeated requests; cleared by re-login,
     * network changes, live-method events and DJ notifications.
     */
    private boolean enterRequested  = false;

    /**
     * Reads the current room from the manager again, not the roomInfo field, and enters chat only
     * when that room has chat info.
     */
    private void sendChatInfo() {
        RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoom();
        if (roomInfo != null) {
            ChatInfo chatInfo = roomInfo.getChatInfo();
            if (chatInfo != null) {
                LoginManager.getChatMgr().enterChat(chatInfo, source);
            }
        }
    }

    /**
     * Captures the current video frame as bytes and decodes it. It then captures the chat overlay
     * and saves both with a watermark that includes the live URL for this liveId. A null or empty
     * frame shows a toast instead.
     */
    public class ScreenshotListener implements Completable {
        @Override
        public void onComplete() {
            byte[] buffers = LoginManager.getLivePlayMgr().captureFrame();
            if (buffers != null && buffers.length > 0) {
                Bitmap screenBitmap = BitmapFactory.decodeByteArray(buffers, 0, buffers.length);
                Bitmap chatBitmap = screenshotHelper.captureView(chatFrame);
                String qrcodeContent = screenshotHelper.buildLiveUrl(liveId);
                screenshotHelper.saveWithWatermark(getActivity().getApplicationContext(), screenBitmap, chatBitmap, liveId, qrcodeContent);
            } else {
                ToastUtils.show(R.string.screen_shots_back_data);
            }
        }
    }

    /**
     * Only surface creation matters: it binds the surface and tries startPlay. Size changes and
     * destruction are only logged.
     */
    private class SurfaceStateCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.info(TAG8, "surfaceCreated");
            LoginManager.getLivePlayMgr().setSurfaceView(surfaceView);
            surfaceReady = true;
            startPlay();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.info(TAG8, "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.info(TAG8, "surfaceDestroyed");
        }
    }

    /**
     * Whenever the network reports as available, the room is re-entered with a forced refresh. If
     * that network is not Wi-Fi, a tip is also shown.
     */
    private class LiveNetworkObserver extends AppObserver {
        @Override
        public void onNetworkStateChanged(boolean network, boolean wifi) {
            super.onNetworkStateChanged(network, wifi);

            if (network) {
                enterRequested = false;
                enterLive(true);
            }

            if (network && !wifi) {
                ToastUtils.show(getContext().getString(R.string.live_network_not_wifi_tip));
            }
        }
    }

    /**
     * Keeps up to 20 live ids, most recent first, skipping any id already stored. For example,
     * stored "a,b" and new id "c" give "c,a,b". With 20 stored, the new id plus the first 19 old
     * ones are written, and the trailing comma is trimmed. Wrapping both sides in commas stops id
     * "1" from matching inside "11".
     */
    public void saveOwnerIds() {
        if (roomInfo != null && roomInfo.getLiveInfo() != null) {
            String ownerId = roomInfo.getLiveInfo().getId();
            LiveRoomPrefs prefs = new LiveRoomPrefs(getActivity());
            String id = prefs.getString(ownerIdKey, "");
            StringBuilder stringBuilder = new StringBuilder();
            if (id != null && !TextUtils.isEmpty(id)) {
                if (!TextUtils.isEmpty(ownerId) && !("," + id + ",").contains("," + ownerId + ",")) {
                    String ownerIdsArray[] = id.split(",");
                    if (ownerIdsArray.length < 20) {
                        stringBuilder.append(ownerId + "," + id);
                    } else {
                        stringBuilder.append(ownerId + ",");
                        for (int i = 0; i < ownerIdsArray.length && i < 19; i++) {
                            stringBuilder.append(ownerIdsArray[i] + ",");
                        }
                        stringBuilder.setLength(stringBuilder.length() - 1);
                    }
                } else {
                    stringBuilder.append(id);
                }
            } else {
                stringBuilder.append(ownerId);
            }
            prefs.putString(ownerIdKey, stringBuilder.toString());
        }
    }

    /**
     * Reports the first watched live only once for this fragment.
     */
    private void reportFirstPlay() {
        if (!firstPlayReported) {
            LoginManager.getUserMgr().reportWatchLive();
            firstPlayReported = true;
        }
    }

    /**
     * After a reconnect the chat room is entered again with the current room's chat info.
     */
    @Override
    public void onReconnect() {
        sendChatInfo();
    }

    /**
     * A livemethod of 1 or 2 closes any RoomFragment and opens live play for the current singer. A
     * livemethod of 3 forces a new enter here. A missing key reads as 0 through optInt and is
     * ignored.
     */
    @Override
    public void onDjNotify(JSONObject json) {
        if (json == null) {
            return;
        }
        int live = json.optInt("livemethod");
        if (1 == live || 2 == live) {
            FragmentControl.getInstance().closeFragmentInclude(RoomFragment.class.getName());
            FragmentNavigator.openLivePlay(singer,null);
        } else if(3 == live){
            enterRequested = false;
            enterLive(true);
        }
    }

    /**
     * Reconnects the player when the plan's id matches the current singer's owner id; an empty id
     * is ignored.
     */
    @Override
    protected void onLivePlan(JSONObject object) {
        if (object == null) {
            return;
        }

        String ownerId = object.optString("id");
        if (!TextUtils.isEmpty(ownerId)) {
            if (ownerId.equals(singer.getOwnerid())) {
                LoginManager.getLivePlayMgr().reconnect();
            }
        }
    }

    /**
     * Also refreshes the roomInfo field as a side effect. It returns true only when a room exists,
     * its livestatus is not "1", and the first-tips flag is still true, which is the default.
     */
    @Override
    protected boolean hasExtraView() {
        boolean isFirstShowTips = new LiveRoomPrefs(getActivity()).getBoolean("isFirstShowTips", true);
        roomInfo = LoginManager.getRoomMgr().getCurrentRoom();
        return roomInfo != null && !"1".equals(roomInfo.getLivestatus()) && isFirstShowTips;
    }

    /**
     * Returns null until the timer has created roomControl. Otherwise it builds the tips view and
     * clears the first-tips flag, so hasExtraView is false on later entries.
     */
    @Override
    protected View createShadeView(LayoutInflater inflater) {
        if(roomControl ==null ){
            return null;
        }
        View dynamicView = roomControl.createMoreTips();
        new LiveRoomPrefs(getActivity()).putBoolean("isFirstShowTips", false);
        return dynamicView;
    }

    /**
     * 启动定时器
     */
    private void startTipsTimer() {
        // The delay is 60000 ms, that is 60 seconds after the view is created.
        if (hasExtraView() && tipsTimer == null) { //确保只调用一次就可以了
            tipsTimer = new DelayedTask(timerCallback);
            tipsTimer.start(60000);
        }
    }

    /**
     * On expiry the tips factory is created and its click handling wired up, then the shade view
     * is shown and the timer released. Tip type 1 hides gifts and shows the robot with task tips.
     * Type 2 opens tasks for a logged-in user or defers them until login. Type 5 clears the tips
     * container.
     */
    private DelayedTask.DelayedTaskCallback timerCallback = new DelayedTask.DelayedTaskCallback() {
        @Override
        public void onExpired(DelayedTask task) {

            roomControl = new TipsViewFactory(getInflater(), getAboveContainer());

            roomControl.setListener(new TipsViewFactory.TipsClickListener() {
                @Override
                public void onTipClick(int type) {
                    if (type == 1) {
                        if (chatLayoutControl != null ) {
                            if(chatView!=null){
                                chatView.setGiftVisibility(View.GONE);
                            }
                            chatLayoutControl.showRobot();
                        }
                        setAboveView(roomControl.createTaskTips());
                    } else if (type == 2) {
                        if (isLoggedIn()) {
                            if(chatLayoutControl!=null) {
                                chatLayoutControl.onTaskClick();
                                chatLayoutControl.refreshTasks();
                            }
                            setAboveView(roomControl.createOtherTips(0));
                        }else{
                            // The task view is opened later from onLoginPopupClosed once login
                            // succeeds.
                            pendingResume = true;
                        }
                    } else if (type == 5) {
                        getAboveContainer().removeAllViews();
                    }
                }
            });

            setAboveView(createShadeView(getInflater()));
            stopTipsTimer();
        }
    };

    /**
     * Set when a type-2 tip is clicked while logged out; consumed by onLoginPopupClosed.
     */
    private boolean pendingResume = false;

    /**
     * Cancels and drops the timer; safe to call when none is pending.
     */
    private void stopTipsTimer() {
        if (tipsTimer != null) {
            tipsTimer.cancel();
            tipsTimer = null;
        }
    }

    /**
     * Tells follow-card observers to hide the card while this fragment is hidden; onShow shows it
     * again.
     */
    @Override
    public void onHide() {
        super.onHide();
        ObserverManager.notifyObservers(ObserverType.OBSERVER_FOLLOWCARDHIDE, new ObserverManager.ObserverCallback<FollowCardHideObserver>() {
            @Override
            public void call() {
                ob.setFollowCardVisible(false);
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        ObserverManager.notifyObservers(ObserverType.OBSERVER_FOLLOWCARDHIDE, new ObserverManager.ObserverCallback<FollowCardHideObserver>() {
            @Override
            public void call() {
                ob.setFollowCardVisible(true);
            }
        });
    }
}
