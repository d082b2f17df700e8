/*
 * Runs the host's live-broadcast screen: a prepare panel collects title, wish and location, the
 * recorder from LoginManager.getLiveRecordMgr() previews into a GLSurfaceView, and startLive is
 * sent once the preview is ready and any chosen share has finished. Recorder results come back
 * through the LiveRecordObserver callbacks registered in onAttach: onCreateSuccess starts pushing
 * and joins chat and room, onStartSuccess marks the live running, and onEndSuccess or onEndFailed
 * swap in the end panel. The flags restartSent, liveStopped and liveState are shared by all paths,
 * so startLive goes out at most once per instance and nothing restarts after a stop. Going to the
 * background pauses the push and arms a timer that ends the live if the app stays away. Network
 * and chat events rejoin the chat and request a new push address, with a bounded number of
 * retries.
 */
package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.AppEvent;
import cn.zenrevik.core.observers.LiveRecordObserver;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.event.listener.AppObserver;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.stat.StatEvents;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live.LiveInfo2;
import cn.zenrevik.mod.live2.LiveEndInfo;
import cn.zenrevik.mod.live2.LivePushInfo;
import cn.zenrevik.mod.init.LogReporter;
import cn.zenrevik.mod.share.EmptyShareListener;
import cn.zenrevik.mod.share.ShareDispatcher;
import cn.zenrevik.mod.share.ShareTextBuilder;
import cn.zenrevik.ui.chat.RecordChatView;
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
import cn.zenrevik.ui.utils.ScreenShotHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class LiveRecordFragment extends LiveBaseFragment implements LiveRecordObserver {
    /**
     * onReconnectLiveSigFailed retries while reconnectCount is below this, so failures one to
     * three each trigger another request (count 0→1, 1→2, 2→3), and the fourth failure resets the
     * count to 0 without retrying.
     */
    public static final int MAX_RECONNECT_COUNT = 3;
    public static final String TAG = "LiveRecordFragment";
    /**
     * 直播id
     */
    private String liveId;
    private String chatExtra;

    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_ERROR = 2;
    private int pendingState;

    /**
     * Stays STATE_IDLE until onStartSuccess sets STATE_RUNNING; onStartFailed and onStopFailed set
     * STATE_ERROR. Idle makes back close without confirmation and lets configuration changes
     * rebuild the prepare panel, while pause and resume act only while running.
     */
    private int liveState = STATE_IDLE;
    /**
     * Set by stopRecording and never cleared in this class; it blocks restartRecording, the exit
     * dialog, the pause timer's stop and pause/resume.
     */
    private boolean liveStopped = false;
    /**
     * Guards restartRecording so startLive is sent only once, however many share callbacks or
     * onShow calls arrive.
     */
    private boolean restartSent = false;
    /**
     * True once the user picked a share target at start; onShow uses it to start the live if no
     * share callback has started it yet.
     */
    private boolean liveBegun = false;

    private boolean deleteDone = false;
    private boolean deleteRequested = false;

    private RecordPrepareView prepareView = null;
    private RecordEndView endView = null;
    private TextView frameRateText = null;

    private String recordTitle = "";
    private String wishId = ""; // 愿望id
    private String wishName = ""; // 愿望名
    private String location = ""; // 位置信息

    private FrameLayout recordLayout;

    private SurfaceHolder.Callback surfaceCallback;

    private DelayedTask pauseTask; // 离开界面超时后停止直播
    private LiveInfo2 liveInfo;// 分享 需要 的信息

    /**
     * Set in onCreate, reset when startLive is sent, then moved to the start-success moment, so
     * each stat call measures from the last of these points.
     */
    private long startTime; // 直播开始的时间，用于统计直播时长

    private RecordEndListener recordEndListener = new RecordEndListener() {

        @Override
        public void onShare(int iComefrom) {
            // notifyLiveStatus reads liveInfo without a null check, so liveInfo must already be
            // set when the end panel offers sharing.
            notifyLiveStatus(iComefrom, "liveend");
        }

        @Override
        public void onBackToMain() {
            FragmentControl.getInstance().closeCurrentFragment();
        }

        @Override
        public void onDelete() {
            // The first tap only records the request; later taps show a "deleting" toast, or a
            // success toast once deleteDone is true.
            if (deleteDone) {
                ToastUtils.showShort(R.string.record_delete_video_success);
            } else if (deleteRequested) {
                ToastUtils.showShort(R.string.record_deleting_video);
            } else {
                deleteRequested = true;
            }
        }
    };

    private PrepareListener prepareListener = new PrepareListener() {

        @Override
        public void onStartRecord(String title, String wishId, String wishName, String location, int iComefrom) {
            // 画面显示之前不能开始录制
            if (!LoginManager.getLiveRecordMgr().isPreviewReady()) {
                ToastUtils.show("请等待画面显示后，再点击开始");
                return;
            }

            // Moves the chat panel out of state 4, which initContent and rebuildChatView set while
            // the prepare panel is showing.
            chatView.setChatState(0);

            recordTitle = title;

            LiveRecordFragment.this.wishId = wishId;
            LiveRecordFragment.this.wishName = wishName;
            LiveRecordFragment.this.location = location;
            Logger.error(TAG, "strwishID:" + LiveRecordFragment.this.wishId + ",strwishName:" + LiveRecordFragment.this.wishName
                            + ",strlocation:" + LiveRecordFragment.this.location);

            if (iComefrom != -1) {
                if (liveInfo != null) { // 有直播信息才可以分享
                    liveBegun = true;
                    notifyLiveStatus(iComefrom, "livebegin");
                } else { // 没有直播信息则直接开启直播
                    ToastUtils.showShort(R.string.share_failed); // 分享失败
                    restartRecording(); // 开启录制
                }
            } else { // 选择不分享，直接开启
                restartRecording();
            }
        }

        @Override
        public void onClose() {
            // Leaving from the prepare panel stops the preview push, closes the page and reports
            // the same stat, with code 2, as a back press in the idle state.
            LoginManager.getLiveRecordMgr().stopPush();

            FragmentControl.getInstance().closeCurrentFragment();

            // 记录时长
            long currentTime = System.currentTimeMillis();
            final long duration = currentTime - startTime;
            StatEvents.startLive(liveId, startTime, duration, wishName, location, 2);
        }
    };

    private ShareObserver shareListener = new EmptyShareListener() {
        // Every outcome (success, failure, cancel) calls restartRecording, so a share never blocks
        // the live; only the result code passed to StatEvents.share differs (1, 0, 2).
        @Override
        public void onShareSuccess(int type) {
            Logger.info(TAG, "分享成功");
            ToastUtils.show(R.string.share_success);
            // 重启直播
            restartRecording();
            StatEvents.share(liveId, 1,
                    ShareDispatcher.lastShareType,
                    ShareDispatcher.lastShareSource);
        }

        @Override
        public void onShareFailed(int type) {
            Logger.info(TAG, "分享失败");
            ToastUtils.show(R.string.share_failed); // 分享失败
            // 重启直播
            restartRecording();
            StatEvents.share(liveId, 0,
                    ShareDispatcher.lastShareType,
                    ShareDispatcher.lastShareSource);
        }

        @Override
        public void onShareCancel() {
            Logger.info(TAG, "取消分享");
            ToastUtils.show(R.string.share_cancel); // 分享取消，继续直播
            // 重启直播
            restartRecording();
            StatEvents.share(liveId, 2,
                    ShareDispatcher.lastShareType,
                    ShareDispatcher.lastShareSource);
        }
    };

    private AppEvent appEvent = new AppObserver() {
        @Override
        public void onAppBackground() {
            Logger.debug(TAG, "主界面到后台");
            pauseRecording();
        }

        @Override
        public void onAppForeground() {
            // 主界面到前台
            Logger.debug(TAG, "主界面到前台 ");
            resumeRecording();
        }

        @Override
        public void onNetStateChanged(boolean isConnected, boolean isWifi) {
            super.onNetStateChanged(isConnected, isWifi);

            // Rejoining needs the room info that handleLiveCreated stores, so before the live is
            // created a reconnect does nothing here.
            if (isConnected && livePushInfo != null && livePushInfo.roomInfo != null) {
                // 网络恢复后重新进入聊天室和房间
                LoginManager.getChatMgr().joinChat(livePushInfo.roomInfo.getChatInfo(), AppInfo.getDeviceId());
                LoginManager.getRoomMgr().enterRoom(livePushInfo.roomInfo.getRoomId());
            }

            // Any non-Wi-Fi connection shows a hint toast, independent of whether the room was
            // rejoined.
            if (isConnected && !isWifi) {
                ToastUtils.show(getContext().getString(R.string.live_network_not_wifi_tip));
            }

        }
    };

    LiveRoomAdapter roomAdapter = new LiveRoomAdapter() {
        // When the room is stopped from outside, the live ends the same way as a confirmed exit,
        // unless stopRecording already ran.
        @Override
        public void onRoomStopped() {
            if (!liveStopped) {
                stopRecording(true);
            }
        }
    };

    public static LiveRecordFragment newInstance() {
        return new LiveRecordFragment();
    }

    @Override
    public void onShow() {
        super.onShow();
        Logger.error(TAG, "Resume");

        // Covers a share flow that returns to this screen without a share callback: the live still
        // starts, and restartSent keeps a later callback from sending startLive twice.
        if (!restartSent && liveBegun) {
            restartRecording();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        Logger.error(TAG, "Pause");
    }

    @Override
    public void onAttach(Context context) {
        // Observers are attached here and detached in onDetach, so recorder, share, app and room
        // events reach this fragment only while it is attached.
        super.onAttach(context);
        ObserverManager.attach(ObserverType.OBSERVER_LIVERECORD, this);
        ObserverManager.attach(ObserverType.OBSERVER_SHARE, shareListener);
        ObserverManager.attach(ObserverType.OBSERVER_APP, appEvent);
        ObserverManager.attach(ObserverType.OBSERVER_ROOM, roomAdapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_LIVERECORD, this);
        ObserverManager.detach(ObserverType.OBSERVER_SHARE, shareListener);
        ObserverManager.detach(ObserverType.OBSERVER_APP, appEvent);
        ObserverManager.detach(ObserverType.OBSERVER_ROOM, roomAdapter);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        emptyViewEnabled = false;
        // The current soft-input mode is saved before switching to adjust-pan; onDestroy puts it
        // back.
        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // recordOrientation uses 1 for landscape and 2 for portrait; that value selects 640×368 or
        // 368×640 in configure, startLive and requestLiveSig.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recordOrientation = 1;
        } else {
            recordOrientation = 2;
        }

        startTime = System.currentTimeMillis();
    }

    /**
     * 创建视图
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The loading, chat and failed views are added on top of the record layout;
        // LiveLoadingView, LiveFailedView and LiveHeaderView then take hold of them through
        // rootView5.
        rootView5 = createContentView(savedInstanceState);
        getContentContainer().addView(rootView5);

        View stateView0 = getInflater().inflate(R.layout.page_live_loading, null, false);
        chatFrameView = getInflater().inflate(R.layout.chat_frame_record, null, false);
        View stateView2 = getInflater().inflate(R.layout.page_live_failed, null, false);

        ((ViewGroup) rootView5).addView(stateView0);
        ((ViewGroup) rootView5).addView(chatFrameView);
        ((ViewGroup) rootView5).addView(stateView2);

        Logger.info(TAG, "view cnt: " + ((ViewGroup) rootView5).getChildCount());


        // 直播loading状态View的控制View
        liveControl = new LiveLoadingView(rootView5, null, true);
        // failedView 加载失败状态View的控制View
        failedView = new LiveFailedView(rootView5);

        roomCallback = new LiveHeaderView(getContext(), rootView5, 2);
        notifyControlState(4);

        hideFailedView();

        screenShotHelper = new ScreenShotHelper.ScreenShotBuilder(getActivity().getApplicationContext()).build();

        // liveInfo is normally still null on first creation and is handed to the chat view in
        // initContent2; the check applies when the view is created again.
        chatView = new RecordChatView(rootView5, bigGift, roomCallback, screenshotCallback, chatExtra);
        chatView.setChatState(4);

        if (liveInfo != null) {
            chatView.setLiveInfo(liveInfo);// 设置分享的直播信息
        }

        super.initContent(savedInstanceState);
    }

    /**
     * Inflates the chat frame again under the current configuration and puts it back at child
     * index 2, then builds a new header and chat view and points bigGift at the new chat view so
     * gift display follows it. Only onConfigurationChanged calls this, and only while idle.
     */
    private void rebuildChatView() {
        ViewGroup rootView = (ViewGroup) rootView5;
        rootView.removeView(chatFrameView);

        chatFrameView = getInflater().inflate(R.layout.chat_frame_record, null,
                false);
        rootView.addView(chatFrameView, 2);

        roomCallback = new LiveHeaderView(getContext(), rootView5, 2);
        chatView = new RecordChatView(rootView5, bigGift, roomCallback, screenshotCallback, chatExtra);
        chatView.setChatState(4);
        bigGift.setChatView(chatView);
    }

    @Override
    protected void showFailedTip(String tip, String onlineCount) {
        super.showFailedTip(tip, onlineCount);
        // A failure screen also ends any running link-mic session so it does not continue behind
        // the error.
        if (LoginManager.getLinkMicMgr().isRunning()) {
            LoginManager.getLinkMicMgr().stop();
        }
    }

    @Override
    protected View createContentView(Bundle savedInstanceState) {
        // Both branches use the same GLSurfaceView; the hardware branch additionally turns on
        // hardware encoding and, in debug builds, shows the frame-rate text that onFrameRate
        // updates.
        recordLayout = (FrameLayout) getInflater().inflate(R.layout.page_live_record_fragment, null, false);

        frameRateText = (TextView) recordLayout.findViewById(R.id.frame_rate_txt);

        if (AppInfo.isHardwareEncodeSupported()) {
            // 判断是否支持H264硬编码
            surfaceView = (GLSurfaceView) recordLayout.findViewById(R.id.record_video_glsurfaceview);
            if (AppInfo.isDebug()) {
                frameRateText.setVisibility(View.VISIBLE);
            }
            LoginManager.getLiveRecordMgr().enableHardwareEncode();
        } else {
            surfaceView = (GLSurfaceView) recordLayout.findViewById(R.id.record_video_glsurfaceview);
        }
        surfaceView.setVisibility(View.VISIBLE);
        // The prepare panel is built here but added to the state container only in initContent2;
        // restartRecording and onCameraPermissionDenied remove it.
        prepareView = new RecordPrepareView(getContext(), getInflater(), prepareListener);
        endView = new RecordEndView(getInflater());
        endView.setListener(recordEndListener);
        return recordLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only before the live starts are the prepare panel and chat frame rebuilt; once running
        // or failed, the existing views stay in place.
        if (liveState == STATE_IDLE) {
            getStateContainer().removeView(prepareView.getView());
            prepareView = new RecordPrepareView(getContext(), getInflater(), prepareListener);
            getStateContainer().addView(prepareView.getView());

            rebuildChatView();
        }
    }

    /**
     * 分享直播状态
     *
     * @param source 分享的源
     * @param status 直播的状态
     */
    private void notifyLiveStatus(int source, String status) {
        String title = liveInfo.getTitle();
        String desc = liveInfo.getDepict();
        String url = liveInfo.getLiveUrl();
        ShareDispatcher.dispatch(source, title, url, desc, liveInfo.getBannerPic(), status);
    }

    @Override
    protected void initContent2(Bundle savedInstanceState) {
        // Configures the recorder with width and height swapped by orientation, then sets the
        // preview view. onRecreatePreview repeats the same configure call for a new surface.
        getStateContainer().addView(prepareView.getView());

        if (recordOrientation == 2) {
            LoginManager.getLiveRecordMgr().configure(368, 640, 131072, 48000, recordOrientation);
        } else {
            LoginManager.getLiveRecordMgr().configure(640, 368, 131072, 48000, recordOrientation);
        }

        LoginManager.getLiveRecordMgr().setPreviewView(context, surfaceView);
        // The surface callback is created once and reused; onDestroyView removes it and nulls it,
        // so a later view gets a fresh one.
        if (surfaceCallback == null) {
            surfaceCallback = new RecordSurfaceCallback();
        }
        surfaceView.getHolder().addCallback(surfaceCallback);
        // Dismissing the failed view stops the push and closes the page.
        setFailedCallback(new Dismissable() {
            @Override
            public void onComplete() {
                LoginManager.getLiveRecordMgr().stopPush(); // 结束推流
                FragmentControl.getInstance().closeCurrentFragment(); // 关闭当前页面
            }
        });
        ShareTextBuilder shareBuilder = new ShareTextBuilder();
        // This share content is built from the current user's name, picture and rid before a room
        // exists; handleLiveCreated replaces it with room-based content.
        liveInfo = shareBuilder.buildShareContent(LoginManager.getUserInfoMgr().getCurrentUser().getName(),
                LoginManager.getUserInfoMgr().getCurrentUser().getPic(),
                LoginManager.getUserInfoMgr().getCurrentUser().getRid(), getContext());
        chatView.setLiveInfo(liveInfo);
    }

    @Override
    protected void onChatReady() {
        showExitConfirm();
    }

    @Override
    protected ViewMode createChatHandler() {
        return ViewMode.RecordView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // Removing the callback before the view is torn down keeps surfaceDestroyed from reaching
        // the recorder through a stale holder.
        if (surfaceView != null && surfaceView.getHolder() != null && surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
            surfaceCallback = null;
        }

        super.onDestroyView();
    }

    /**
     * 开始推流，只执行一次
     */
    private void restartRecording() {
        // Landscape sends 640×368 and portrait 368×640, refreshing recordOrientation from the
        // current configuration first. The prepare panel is removed, and startTime is reset so
        // onStartSuccess measures from this request.
        if (restartSent || liveStopped) return;

        restartSent = true;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recordOrientation = 1;
            LoginManager.getLiveRecordMgr().startLive(recordTitle, wishId, wishName, location, recordOrientation, 640, 368);
        } else {
            recordOrientation = 2;
            LoginManager.getLiveRecordMgr().startLive(recordTitle, wishId, wishName, location, recordOrientation, 368, 640);
        }
        getStateContainer().removeView(prepareView.getView());
        startTime = System.currentTimeMillis();
    }

    /**
     * 记录直播状态信息
     */
    private LivePushInfo livePushInfo;

    /**
     * 创建直播回调
     */
    private void handleLiveCreated(LivePushInfo pushInfo) {
        // Stores the push info, which network and chat reconnects read later, and liveId, which
        // stats and the screenshot URL use. Pushing, binding the header, setting the online count,
        // joining chat and building room share content happen only when the network is available;
        // otherwise the failed tip is shown.
        roomInfo = LoginManager.getRoomMgr().getCurrentRoom();
        String pushStreamUrl = pushInfo.getPushStreamUrl();
        this.livePushInfo = pushInfo;
        liveId = pushInfo.getLiveId();
        if (chatView != null) {
            // 存储控制信息
            chatView.setExtra(pushInfo.getExtra());
        }
        if (NetworkStateUtil.isAvailable()) {
            // Logs only whether the push URL is empty, not the URL itself.
            Log.w("rtmp url", TextUtils.isEmpty(pushStreamUrl) ? "empty" : "received");
            LoginManager.getLiveRecordMgr().startPush(pushStreamUrl);

            roomCallback.bindUser(pushInfo.roomInfo.getSingerInfo(), LiveMode.LIVE_RECORD);
            roomCallback.setSingerId(pushInfo.roomInfo.getRoomId());

            userCount = pushInfo.roomInfo.getOnlinecnt();
            if (StringUtils.isNotEmpty(userCount) && roomCallback != null) {
                roomCallback.setOnlineCount(userCount);
            }
            LoginManager.getChatMgr().joinChat(pushInfo.roomInfo.getChatInfo(), AppInfo.getDeviceId());
            ShareTextBuilder shareBuilder = new ShareTextBuilder();
            liveInfo = shareBuilder.buildRoomShareContent(pushInfo.roomInfo, getContext());
            // The chat view gets the anchor id and room id for room actions, plus the room-based
            // share info built just above.
            if (chatView != null) {
                // 直播间时设置直播信息
                chatView.setAnchorInfo(pushInfo.roomInfo.getSingerInfo().getId(), pushInfo.roomInfo.getRoomId());
                chatView.setLiveInfo(liveInfo);// 设置分享的直播信息
            }
        } else {
            showFailedTip("当前网络不支持直播", null);
            Log.w("Living ", "The network not opened");
        }
    }

    private void showExitConfirm() {
        // Once the live has stopped the dialog is not shown; confirming it ends the live through
        // stopRecording(true).
        if (!liveStopped) {
            CommonDialog dialog = new CommonDialog(getActivity(), -1);
            dialog.setTitle(R.string.alert_title);
            dialog.setMessage("确定结束直播吗？");
            dialog.setCancelButton("取消", null);
            dialog.setOkButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    stopRecording(true);
                }
            });
            dialog.show();
        }
    }

    private void stopRecording(boolean able) {
        // resetSurface blanks the preview to black and stops the push. The link-mic session is
        // stopped next, and liveStopped is set before endLive so that restart, pause timer and
        // exit dialog are already blocked while the end result is pending. able goes straight to
        // endLive.
        resetSurface();
        LoginManager.getLinkMicMgr().stop();
        liveStopped = true;
        LoginManager.getLiveRecordMgr().endLive(able);
        long stopTime = System.currentTimeMillis();
        // The reported duration runs from the last startTime update, normally the start-success
        // moment, to now.
        StatEvents.stopLive(liveId, stopTime, stopTime - startTime);
    }

    private int savedSoftInputMode;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the chat, releases the recorder, restores the saved soft-input mode and returns
        // the main activity to portrait if it was in landscape.
        LoginManager.getChatMgr().leaveChat();
        LoginManager.getLiveRecordMgr().release();
        getActivity().getWindow().setSoftInputMode(savedSoftInputMode);
        screenShotHelper = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        LogReporter.stop();
    }

    private void resetSurface() {
        surfaceView.setBackgroundResource(R.color.kw_common_cl_black);
        surfaceView.requestLayout();
        LoginManager.getLiveRecordMgr().stopPush();
    }

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        // After a stop, back just closes. While idle it stops the preview push, closes and reports
        // the same stat as the prepare panel's close. While running or after an error it asks for
        // confirmation.
        if (liveStopped) {
            FragmentControl.getInstance().closeCurrentFragment();
        } else if (liveState == STATE_IDLE) {
            LoginManager.getLiveRecordMgr().stopPush();

            FragmentControl.getInstance().closeCurrentFragment();

            // 记录时长
            long currentTime = System.currentTimeMillis();
            final long duration = currentTime - startTime;
            StatEvents.startLive(liveId, startTime, duration, wishName, location, 2);
        } else {
            showExitConfirm();
        }
    }

    /**
     * 返回键回调
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Only the back key is consumed (returns true). The chat view gets the first chance to
        // handle it, and unlike onBackPressed, this path asks for confirmation without checking
        // liveState.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // chatView 未处理返回键时弹出退出确认
            if (chatView == null || !chatView.handleBack()) {
                showExitConfirm();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Forwards surface creation and destruction to the recorder so it can attach to and detach
     * from the GL surface; size changes are ignored.
     */
    private class RecordSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LoginManager.getLiveRecordMgr().onSurfaceCreated();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LoginManager.getLiveRecordMgr().onSurfaceDestroyed();
        }

    }

    @Override
    public void onCreateSuccess(LivePushInfo pushInfo) {
        Logger.warn(TAG, "call ILiveRecord_onCreateSuccess");
        handleLiveCreated(pushInfo);
    }

    @Override
    public void onCreateFailed(String error) {
        // The error text is decoded with StringUtils.decode as UTF-8 before the toast; if decoding
        // throws, only the stack trace is printed and the failed tip still appears.
        try {
            ToastUtils.show(StringUtils.decode(error, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.error(TAG, "call ILiveRecord_onCreateFailed, err:" + error);
        setStopIndicatorVisibility(View.VISIBLE);
        showFailedTip("创建直播失败", null);

        // 记录时长
        long currentTime = System.currentTimeMillis();
        final long duration = currentTime - startTime;
        // Stat code 0 marks a failed creation, 1 a successful start and 2 leaving before the
        // start.
        StatEvents.startLive(liveId, startTime, duration, wishName, location, 0);
    }

    @Override
    public void onStartSuccess() {
        Logger.warn(TAG, "call ILiveRecord_onStartSuccess");
        // The elapsed time since startLive is reported, then startTime is moved to now. For
        // example, startLive at 1000 ms and success at 1800 ms report 800, and a stop at 61800 ms
        // then reports 60000.
        notifyControlState(8);
        liveState = STATE_RUNNING;

        // 记录时长
        long currentTime = System.currentTimeMillis();
        final long duration = currentTime - startTime;
        StatEvents.startLive(liveId, startTime, duration, wishName, location, 1);
        // 保存录制的真实开始时间
        startTime += duration;
    }

    @Override
    public void onPreviewReady() {
    }

    @Override
    public void onCameraPermissionDenied() {
        // Without camera permission the prepare panel is removed so the failed tip is not hidden
        // behind it.
        getStateContainer().removeView(prepareView.getView());
        showFailedTip("亲，请在设置中开启『示例直播』App的摄像权限，不然无法直播哦", null);
    }

    @Override
    public void onStartFailed() {
        Logger.error(TAG, "call ILiveRecord_onStartFailed");
        liveState = STATE_ERROR;
    }

    @Override
    public void onEndSuccess(LiveEndInfo liveEnd) {
        Logger.info(TAG, "call ILiveRecord_onEndSuccess");
        // Fills the end panel with the end data, navigates the fragment stack back to the main
        // fragment, shows the end panel, hides the recorder preview, forces portrait if needed and
        // leaves the chat.
        endView.bindData(liveEnd);
        FragmentControl.getInstance().naviMainFragment(getTag());
        showStateView(endView.getView());
        Logger.info(TAG, "showStateView(liveEnd.getView())");
        LoginManager.getLiveRecordMgr().setVisibility(View.INVISIBLE);
        Logger.info(TAG, "ModMgr.getLiveRecord().setVisibility(View.INVISIBLE)");

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        LoginManager.getChatMgr().leaveChat();
        Logger.info(TAG, "ILiveRecord_onEndSuccess end");
    }

    @Override
    public void onEndFailed(String error) {
        Logger.warn(TAG, "call ILiveRecord_onEndFailed");
        // Takes the same steps as onEndSuccess, but the end panel shows its failure state instead
        // of end data.
        endView.showEndFailed();
        FragmentControl.getInstance().naviMainFragment(getTag());
        showStateView(endView.getView());
        LoginManager.getLiveRecordMgr().setVisibility(View.INVISIBLE);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        LoginManager.getChatMgr().leaveChat();
    }

    @Override
    public void onStopSuccess() {
        Logger.warn(TAG, "call ILiveRecord_onStopSuccess");
    }

    @Override
    public void onNetRecovery() {
        Logger.warn(TAG, "call ILiveRecord_onNetRecovery");
    }

    @Override
    public void onStopFailed() {
        Logger.error(TAG, "call ILiveRecord_onStopFailed");
        liveState = STATE_ERROR;
    }

    @Override
    public void onRecordingError() {
        // A recording error stops the push and shows a failed tip; liveStopped is not set, so back
        // still goes through the exit dialog.
        LoginManager.getLiveRecordMgr().stopPush();
        Logger.error(TAG, "call ILiveRecord_onRecordingError");
        showFailedTip("直播出错了，返回重新试试吧", null);
    }

    /**
     * Set to 1 by onNetDisconnect and 0 by onLivePlan; onReconnectLiveSigSuccess uses it to choose
     * between a full reconnect and only swapping the push URL.
     */
    private int netDisconnected = 0;
    private int reconnectCount = 0; // 断线重连次数

    @Override
    public void onNetDisconnect() {
        // 网络掉线
        netDisconnected = 1;
        reconnectLive();
        Logger.warn(TAG, "call ILiveRecord_onNetDisconnect");
    }

    @Override
    public void onRecreatePreview() {
        // Stops the push and replaces the GLSurfaceView with a new one at index 0 of the frame
        // layout, so it is drawn beneath the overlays. The surface callback is attached again, and
        // the recorder is reconfigured for the current orientation before it receives the new
        // preview view.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recordOrientation = 1;
        } else {
            recordOrientation = 2;
        }

        LoginManager.getLiveRecordMgr().stopPush(); // 结束推流
        surfaceView.destroyDrawingCache();
        recordLayout.removeView(surfaceView);
        surfaceView = new GLSurfaceView(getContext());
        if (surfaceCallback == null) {
            surfaceCallback = new RecordSurfaceCallback();
        }
        surfaceView.getHolder().addCallback(surfaceCallback);
        recordLayout.addView(surfaceView, 0);

        if (recordOrientation == 2) {
            LoginManager.getLiveRecordMgr().configure(368, 640, 131072, 48000, recordOrientation);
        } else {
            LoginManager.getLiveRecordMgr().configure(640, 368, 131072, 48000, recordOrientation);
        }

        LoginManager.getLiveRecordMgr().setPreviewView(context, surfaceView);
    }

    @Override
    public void onReconnectLiveSigSuccess(LivePushInfo pushInfo) {
        // Any success clears the retry count, so a later failure series again gets the full number
        // of retries.
        reconnectCount = 0;
        // 断网后重连，否则只更新推流地址
        if (netDisconnected == 1) {
            String liveSig = pushInfo.getPushStreamUrl();
            LoginManager.getLiveRecordMgr().reconnect(liveSig);
        } else {
            String liveSig = pushInfo.getPushStreamUrl();
            LoginManager.getLiveRecordMgr().updatePushUrl(liveSig);
        }
    }

    /**
     * Each failure toasts the decoded error and asks for a new address until the retry limit is
     * reached.
     */
    @Override
    public void onReconnectLiveSigFailed(String error) {
        // 请求重新连接的时候，获取推流地址失败
        try {
            ToastUtils.show(StringUtils.decode(error, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.error(TAG, "call ILiveRecord_onReconnectLiveSigFailed, err:" + error);
        if (reconnectCount < MAX_RECONNECT_COUNT) {
            reconnectCount++;
            reconnectLive();
        } else {
            reconnectCount = 0;
        }
    }

    @Override
    public void onFrameRate(float frameRate) {
        // The text is updated on every report even when the view is hidden (non-debug or software
        // encoding).
        frameRateText.setText(String.valueOf(frameRate));
    }

    @Override
    public void onPublishResult(HttpResultData info) {
        // A null result or any code other than 1 is a failure, shown with the server's message
        // when it has one; code 1 is a success.
        if (info == null) {
            ToastUtils.show("发布失败");
        } else if (1 != info.code) {
            if (TextUtils.isEmpty(info.msg)) {
                ToastUtils.show("发布失败");
            } else {
                ToastUtils.show(info.msg);
            }
        } else {
            ToastUtils.show("发布成功");
        }
    }

    /**
     * 通知的id是当前用户时重新获取推流地址
     */
    @Override
    protected void onLivePlan(JSONObject data) {
        // Reacts only when the notified id matches the current user. Clearing netDisconnected
        // first makes the next successful address request update the push URL rather than do a
        // full reconnect.
        if (data != null) {
            String pid = data.optString("id");
            if (LoginManager.getUserInfoMgr().getCurrentUserId().equals(pid)) {
                netDisconnected = 0;
                reconnectLive();
            }
        }

    }

    /**
     * The chat connection was reset: join the live's chat room again.
     */
    @Override
    public void onReconnect() {
        onChatReconnect();
    }

    @Override
    public void onChatReconnect() {
        // Does nothing until handleLiveCreated has stored the push info, since the chat info comes
        // from its room.
        if (livePushInfo != null) {
            LoginManager.getChatMgr().joinChat(livePushInfo.roomInfo.getChatInfo(), AppInfo.getDeviceId());
        }
    }

    @Override
    public void onDjNotify(JSONObject data) {
    }

    /**
     * Reads the current frame pixels from the recorder and turns them into a fixed 368×640 bitmap.
     * It captures the chat overlay separately, then saves both with a watermark and a share URL
     * built from liveId. If there is no pixel data, it only shows a toast.
     */
    public class ScreenshotCallback implements Completable {
        @Override
        public void onComplete() {
            int[] pixels = LoginManager.getLiveRecordMgr().getFramePixels();

            if (pixels != null && pixels.length > 0) {
                Bitmap screenshot = screenShotHelper.createBitmapFromPixels(pixels, 368, 640);
                Bitmap bitmapToSave = screenShotHelper.captureView(chatFrameView);
                String shareurl = screenShotHelper.buildLiveUrl(liveId);
                screenShotHelper.saveWithWatermark(getActivity()
                        .getApplicationContext(), screenshot, bitmapToSave,
                        liveId, shareurl);
            } else {
                ToastUtils.show(R.string.screen_shots_back_data);
            }
        }
    }

    private ScreenShotHelper screenShotHelper;
    private View chatFrameView;
    private ScreenshotCallback screenshotCallback = new ScreenshotCallback();
    private int recordOrientation = 2;

    /**
     * 重新连接获取livesig
     */
    private void reconnectLive() {
        // Asks again for a push address with the same title, wish, location and
        // orientation-dependent size that startLive used. The answer arrives in
        // onReconnectLiveSigSuccess or onReconnectLiveSigFailed.
        Logger.error(TAG, "getLiveSig()");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recordOrientation = 1;
            LoginManager.getLiveRecordMgr().requestLiveSig(recordTitle, wishId, wishName, location, recordOrientation, 640, 368);
        } else {
            recordOrientation = 2;
            LoginManager.getLiveRecordMgr().requestLiveSig(recordTitle, wishId, wishName, location, recordOrientation, 368, 640);
        }
    }

    private void pauseRecording() {
        // Acts only on a running live that is not stopped. The delayed task is created once and
        // reused, and each pause restarts it with the configured "livepausetime" in seconds
        // (default 30, so 30000 ms); if it fires before the app returns, the live ends.
        if (!liveStopped && liveState == STATE_RUNNING) {
            Logger.debug(TAG, "暂停录制");
            if (pauseTask == null) {
                pauseTask = new DelayedTask(new DelayedTask.DelayedTaskCallback() {
                    @Override
                    public void onTimer(DelayedTask task) {
                        if (!liveStopped) {
                            stopRecording(true); // 离开界面太久 停止推流
                            Logger.debug(TAG, "离开界面太久 停止直播！");
                        }
                    }
                });
            }
            int pauseTime = ConfigManager.getIntValue("appconfig", "livepausetime", 30);
            pauseTask.start(pauseTime * 1000, 1);

            if (LoginManager.getLinkMicMgr().isRunning()) {
                LoginManager.getLinkMicMgr().pause();
            }
            LoginManager.getLiveRecordMgr().pause();
            Logger.debug(TAG, "离开界面 直播暂停");
        }
    }

    private void resumeRecording() {
        // The pending stop timer is cancelled on every return to the foreground, even when the
        // live is not running, so a late timer cannot end a live after the user is back.
        if (pauseTask != null) {
            pauseTask.cancel();
        }

        if (!liveStopped && liveState == STATE_RUNNING) {
            Logger.debug(TAG, "恢复录制");
            if (!liveStopped) {
                if (LoginManager.getLinkMicMgr().isRunning()) {
                    LoginManager.getLinkMicMgr().resume(); // 恢复通话
                }
            }
            if (!liveStopped) {
                LoginManager.getLiveRecordMgr().resume(); // 恢复推流
            }
            Logger.debug(TAG, "直播恢复");
        }
    }
}
