/*
 * Runs the anchor's side of an audio live broadcast: a prepare view collects wish details and an
 * optional share platform, and the live-record observer callbacks (create, start, end) then
 * deliver push info that starts the shared recorder, enters the chat room and fills the header and
 * chat views. The real recording, playback, session and chat state lives in singletons reached
 * through LoginManager, while the fragment tracks liveState, isStopping and isClosed to decide
 * what back presses and late callbacks may still do. Observers are registered in onAttach and
 * unregistered in onDetach, so callbacks only reach an attached fragment. Ending goes through
 * stopRecording, and the end callbacks then show RecordEndView and navigate to the main fragment.
 * Stat events record start, cancel, share and stop, with durations measured from startTime.
 */
package cn.zenrevik.ui.audiolive.audiorecord;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.init.LogReporter;
import cn.zenrevik.mod.live.LiveInfo2;
import cn.zenrevik.mod.live2.LiveEndInfo;
import cn.zenrevik.mod.live2.LivePushInfo;
import cn.zenrevik.mod.share.EmptyShareListener;
import cn.zenrevik.mod.share.ShareDispatcher;
import cn.zenrevik.mod.share.ShareTextBuilder;
import cn.zenrevik.ui.audiolive.AudioLiveBaseFragment;
import cn.zenrevik.ui.audiolive.audiochat.AudioPlayMusicView;
import cn.zenrevik.ui.audiolive.audiochat.RecordChatView;
import cn.zenrevik.ui.audiolive.widget.AudioHeaderView;
import cn.zenrevik.ui.audiolive.widget.AudioRecordPrepareView;
import cn.zenrevik.ui.chat.listener.ViewMode;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.livebase.LiveFailedView;
import cn.zenrevik.ui.livebase.LiveLoadingView;
import cn.zenrevik.ui.livebase.common.LiveMode;
import cn.zenrevik.ui.livebase.listener.Completable;
import cn.zenrevik.ui.livebase.listener.Dismissable;
import cn.zenrevik.ui.livereord.RecordEndListener;
import cn.zenrevik.ui.livereord.RecordEndView;
import cn.zenrevik.ui.utils.ScreenShotHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * As a LiveRecordObserver registered under OBSERVER_LIVERECORD in onAttach, this fragment receives
 * the recorder's create, start, stop and end callbacks implemented below.
 */
public class AudioLiveRecordFragment extends AudioLiveBaseFragment implements LiveRecordObserver {
    public static final String TAG = "AudioLiveRecordFragment";

    public static final int MAX_COUNT = 3;

    /**
     * liveState stays IDLE until onStartSuccess sets STARTED; onStartFailed and onStopFailed set
     * FAILED. Back presses and configuration changes only separate IDLE from the rest, while
     * pausing and resuming act only in STARTED.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_FAILED = 2;

    /**** view ****/
    private FrameLayout contentFrame;
    /**
     * Built in createLiveView and shown by onEndSuccess or onEndFailed once the session has ended.
     */
    private RecordEndView recordEndView = null;

    /**** connection dialog ****/
    private ConnectionRequestListView requestListView;
    /**
     * Both panels are created at most once and kept, so rebuildChatFrame hands the same request
     * list and music panel to each new chat view; onDetach tells them the parent is gone.
     */
    private AudioPlayMusicView musicView;

    /**** chat frame ****/
    private View chatFrameView;

    /**** misc ****/
    private String liveTitle;
    /**
     * Built in initContent and dropped in onDestroy.
     */
    private ScreenShotHelper screenShotHelper;

    /**** live data ****/
    private LiveInfo2 shareInfo;
    /**
     * Stays null until handleLivePushInfo runs, so a stat event sent before push info arrives
     * (idle back press, create failure) carries a null live id.
     */
    private String liveId;
    private int liveState = STATE_IDLE;
    /**
     * Set in onCreate and moved to the current time by onStartSuccess and finishRecordPage, so
     * each later duration is measured from the most recent of these.
     */
    private long startTime;
    // 1 for landscape, 2 for portrait
    private int orientationType = 2;
    /**
     * Kept even when the network check in handleLivePushInfo fails, so a network change or
     * onStopLive can rejoin its chat room later.
     */
    private LivePushInfo pushInfo;
    private boolean isStopping = false;
    private boolean isClosed = false;
    /**
     * Set only when onStartRecord dispatches a start share; onShow then finishes the page when the
     * fragment is shown again.
     */
    private boolean hasStartedLive = false;
    /**
     * Created on the first pause and reused; each pause reschedules it and each resume cancels it.
     */
    private DelayedTask pauseTask;

    /**** delete video ****/
    private boolean isVideoDeleted = false;
    /**
     * Read by the delete action of the end view to decide which toast to show.
     */
    private boolean isDeleting = false;

    /**** wish ****/
    private String wishType = "";
    /**
     * Filled by onStartRecord and sent with every startLive stat event; before that they are empty
     * strings.
     */
    private String wishId = "";
    private String wishName = "";
    private String wishLocation = "";

    private int pendingGiftCount = 0;

    private int pendingCode;

    /**
     * Replaced by a fresh instance on a configuration change while idle, so removeView calls must
     * use the current instance.
     */
    private AudioRecordPrepareView prepareView = null;

    /**
     * Handles the end view buttons; its share uses the "liveend" business tag, while the start
     * share in onStartRecord uses "livebegin".
     */
    private RecordEndListener recordEndListener = new RecordEndListener() {

        @Override
        public void onShare(int platform) {
            dispatchShare(platform, "liveend");
        }

        @Override
        public void onBackToMain() {
            FragmentControl.getInstance().closeCurrentFragment();
        }

        @Override
        public void onDelete() {
            // A finished delete is reported first, then one in progress; only when neither holds
            // is a new delete marked as running.
            if (isVideoDeleted) {
                ToastUtils.showToastRes(cn.zenrevik.juxing.R.string.record_delete_video_success);
            } else if (isDeleting) {
                ToastUtils.showToastRes(cn.zenrevik.juxing.R.string.record_deleting_video);
            } else {
                isDeleting = true;

            }
        }
    };

    private ConnectionRequestCallback connectionRequestCallback = new ConnectionRequestCallback() {

        @Override
        public void onStartRecord(String wishType, String wishId, String wishName, String wishLocation, int platform, String streamUrl) {
            LoginManager.getRecorder().streamUrl = streamUrl;
            if (userCountView != null) {
                userCountView.resetView();
            }
            chatView.setChatVisibility(View.VISIBLE);
            AudioLiveRecordFragment.this.wishType = wishType;
            AudioLiveRecordFragment.this.wishId = wishId;
            AudioLiveRecordFragment.this.wishName = wishName;
            AudioLiveRecordFragment.this.wishLocation = wishLocation;
            Logger.warn(TAG, "strwishID:" + wishId + ",strwishName:" + wishName + ",strlocation:" + wishLocation);


            if (platform != -1) {
                if (shareInfo != null) {
                    // Set before dispatching, so when the share screen returns to this fragment
                    // onShow can finish the page; isClosed keeps the share callback from finishing
                    // it a second time.
                    hasStartedLive = true;
                    dispatchShare(platform, "livebegin");
                } else {
                    ToastUtils.showToastRes(cn.zenrevik.juxing.R.string.share_failed);
                    finishRecordPage();
                }

            } else {
                finishRecordPage();
            }
        }

        @Override
        public void onClose() {
            FragmentControl.getInstance().closeCurrentFragment();
            //一键开播，点击返回按钮关闭页面，做开播取消埋点上传
            long endTime3 = System.currentTimeMillis();
            long spendTime3 = endTime3 - startTime;
            StatEvents.startLive(liveId, startTime, spendTime3, wishName, wishLocation, 2);
        }

        @Override
        public void onBackgroundSelected(int resId) {
            chatView.setBackgroundRes(AudioRecordPrepareView.BACKGROUND_RES_IDS[resId]);
        }
    };

    /**
     * Rebuilds the chat layer for a new orientation while still idle. The old frame is removed and
     * a new one is inserted at child index 2 instead of appended, so it keeps a fixed place in the
     * drawing order among the sibling views.
     */
    private void rebuildChatFrame() {
        ViewGroup contentRoot = (ViewGroup) rootView2;
        contentRoot.removeView(chatFrameView);
        chatFrameView = getInflater().inflate(cn.zenrevik.juxing.R.layout.chat_frame_record, null, false);
        contentRoot.addView(chatFrameView, 2);
        userCountView = new AudioHeaderView(getContext(), rootView2, 2);
        chatView = new RecordChatView(rootView2, bigGiftObserver, userCountView, liveTitle);
        if (requestListView == null) {
            requestListView = new ConnectionRequestListView(getActivity(), rootView2);
        }
        ((RecordChatView) chatView).setRecordController(requestListView);
        if (musicView == null) {
            musicView = new AudioPlayMusicView(getActivity(), rootView2);
        }
        ((RecordChatView) chatView).setSongOrderPanel(musicView);
        // The chat stays hidden until onStartRecord makes it visible.
        chatView.setChatVisibility(View.INVISIBLE);
        // The gift observer must point at the new chat view, or gift effects would go to the
        // discarded one.
        bigGiftObserver.setChatView(chatView);
        if (shareInfo != null) {
            chatView.setShareInfo(shareInfo);
        }
    }

    /**
     * Releases the recorder and stops the player before the session is stopped; every caller in
     * this class passes true, so the session is always asked to end the live.
     */
    private void stopRecording(boolean isNeedEndLive) {
        LoginManager.getRecorder().stopRecord();
        LoginManager.getRecorder().release();
        LoginManager.getPlayer().stopPlayer();
        LoginManager.getSongManager().fetchSelectedSongs();
        // Set before the session is stopped. From here on, onRoomStopped, showExitConfirm,
        // finishRecordPage, the pause timer and resumeRecording all treat the live as ending and
        // do nothing.
        isStopping = true;
        LoginManager.getLiveSession().stopSession(isNeedEndLive);
        // Because onStartSuccess moved startTime to the start moment, spendTime is the length of
        // the live itself when the start succeeded.
        long endTime = System.currentTimeMillis();
        long spendTime = endTime - startTime;
        StatEvents.stopLive(liveId, endTime, spendTime);
    }

    /**
     * Each outcome shows a toast, finishes the page and logs the share with status 1 for success,
     * 0 for failure or 2 for cancel, along with the type and source ShareDispatcher last recorded.
     * A share from the end view also lands here, and finishRecordPage then returns early because
     * isStopping is already set.
     */
    private ShareObserver shareListener = new EmptyShareListener() {
        @Override
        public void onShareSuccess(int platform) {
            Logger.debug(TAG, "分享成功");

            ToastUtils.showToast(cn.zenrevik.juxing.R.string.share_success);
            finishRecordPage();
            StatEvents.share(liveId, 1, ShareDispatcher.lastShareType, ShareDispatcher.lastShareSource);
        }

        @Override
        public void onShareFailed(int platform) {
            Logger.debug(TAG, "分享失败");

            ToastUtils.showToast(cn.zenrevik.juxing.R.string.share_failed);
            finishRecordPage();
            StatEvents.share(liveId, 0, ShareDispatcher.lastShareType, ShareDispatcher.lastShareSource);

        }

        @Override
        public void onShareCancel() {
            Logger.debug(TAG, "取消分享");

            ToastUtils.showToast(cn.zenrevik.juxing.R.string.share_cancel);
            finishRecordPage();
            StatEvents.share(liveId, 2, ShareDispatcher.lastShareType, ShareDispatcher.lastShareSource);

        }
    };

    /**
     * Only network changes do real work; the background and foreground callbacks just log.
     */
    private AppEvent appObserver = new AppObserver() {

        @Override
        public void onBackground() {
            Logger.info(TAG, "主界面到后台");
        }

        @Override
        public void onForeground() {
            Logger.info(TAG, "主界面到前台 ");

        }

        @Override
        public void onNetworkChanged(boolean hasNet, boolean mobileNet) {
            super.onNetworkChanged(hasNet, mobileNet);
            if (hasNet) {
                if (pushInfo != null) {
                    // Before push info arrives there is no room to rejoin, so nothing happens.
                    LoginManager.getChatManager().enterChat(pushInfo.roomInfo.getChatInfo(), AppInfo.getDeviceHash());
                    LoginManager.getRoomManager().setRoomId(pushInfo.roomInfo.getRoomId());
                }
            }
            // The non-Wi-Fi tip shows only when there is a connection and it is a mobile one.
            if (hasNet && !mobileNet) {
                ToastUtils.showToast(getContext().getString(cn.zenrevik.juxing.R.string.live_network_not_wifi_tip));
            }
        }
    };

    /**
     * A room stop ends the live here unless this fragment is already stopping, which keeps
     * stopRecording from running a second time.
     */
    LiveRoomAdapter liveRoomObserver = new LiveRoomAdapter() {
        @Override
        public void onRoomStopped() {
            if (!isStopping) {
                // 关播
                stopRecording(true);
            }
        }
    };

    public static AudioLiveRecordFragment newInstance() {
        return new AudioLiveRecordFragment();
    }

    /**
     * Coming back to this fragment after a start share finishes the page, unless it is already
     * closed.
     */
    @Override
    public void onShow() {
        super.onShow();
        Logger.warn(TAG, "Resume");
        if (!isClosed && hasStartedLive) {
            finishRecordPage();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        Logger.warn(TAG, "Pause");
    }

    /**
     * Registers all four observers that onDetach removes, and sets the shared permission state to
     * not allowed.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        ObserverManager.register(ObserverType.OBSERVER_LIVERECORD, this);
        ObserverManager.register(ObserverType.OBSERVER_SHARE, shareListener);
        ObserverManager.register(ObserverType.OBSERVER_APP, appObserver);
        ObserverManager.register(ObserverType.OBSERVER_ROOM, liveRoomObserver);
        LoginManager.getPermissionState().setAllowed(false);


    }

    /**
     * The null checks are needed because both panels are created only in initContent and
     * rebuildChatFrame.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.unregister(ObserverType.OBSERVER_LIVERECORD, this);
        ObserverManager.unregister(ObserverType.OBSERVER_SHARE, shareListener);
        ObserverManager.unregister(ObserverType.OBSERVER_APP, appObserver);
        ObserverManager.unregister(ObserverType.OBSERVER_ROOM, liveRoomObserver);
        if (requestListView != null)
            requestListView.onParentDestroyed();
        if (musicView != null)
            musicView.onParentDestroyed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.getRecorder().prepare();
        LoginManager.getRecorder().reset();
        emptyViewEnabled = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationType = 1;
        } else {
            orientationType = 2;
        }
        //语音直播开始时间
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The loading, chat and failed pages are appended in that order, so the failed page is
        // drawn above the other two.
        rootView2 = createLiveView(savedInstanceState);
        getContentContainer().addView(rootView2);
        View liveLoading = getInflater().inflate(cn.zenrevik.juxing.R.layout.page_live_loading, null, false);
        chatFrameView = getInflater().inflate(cn.zenrevik.juxing.R.layout.kwjx_audio_chat_frame_record, null, false);
        final View liveFailed = getInflater().inflate(cn.zenrevik.juxing.R.layout.page_live_failed, null, false);

        ((ViewGroup) rootView2).addView(liveLoading);
        ((ViewGroup) rootView2).addView(chatFrameView);
        ((ViewGroup) rootView2).addView(liveFailed);
        Logger.debug(TAG, "view cnt: " + ((ViewGroup) rootView2).getChildCount());
        liveController = new LiveLoadingView(rootView2, null, true);
        liveTipView = new LiveFailedView(rootView2);
        userCountView = new AudioHeaderView(getContext(), rootView2, 2);

        setLiveState(View.INVISIBLE);
        hideTip();
        screenShotHelper = new ScreenShotHelper.ScreenShotBuilder(getActivity().getApplicationContext()).build();
        // The chat view starts hidden and gets the share content only if some was built earlier;
        // initLiveContent and handleLivePushInfo set it later.
        chatView = new RecordChatView(rootView2, bigGiftObserver, userCountView, liveTitle);

        if (requestListView == null) {
            requestListView = new ConnectionRequestListView(getActivity(), rootView2);
        }
        ((RecordChatView) chatView).setRecordController(requestListView);
        if (musicView == null) {
            musicView = new AudioPlayMusicView(getActivity(), rootView2);
        }
        ((RecordChatView) chatView).setSongOrderPanel(musicView);
        chatView.setChatVisibility(View.INVISIBLE);

        if (shareInfo != null) {
            chatView.setShareInfo(shareInfo);
        }

        // The base class setup runs last, after the header, chat and panel views exist.
        super.initContent(savedInstanceState);
    }

    @Override
    protected void showTip(String msg, String arg2) {
        super.showTip(msg, arg2);
        if (LoginManager.getPlayer().isPlaying()) {
            LoginManager.getPlayer().stopPlayer();
        }
    }

    @Override
    protected View createLiveView(Bundle savedInstanceState) {
        contentFrame = (FrameLayout)
                getInflater().inflate(cn.zenrevik.juxing.R.layout.page_audio_live_record_fragment, null, false);

        prepareView = new AudioRecordPrepareView(getContext(), getInflater(), connectionRequestCallback);

        recordEndView = new RecordEndView(getInflater());
        recordEndView.setListener(recordEndListener);
        return contentFrame;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (liveState == STATE_IDLE) {
            getStateContainer().removeView(prepareView.getView());
            prepareView = new AudioRecordPrepareView(getContext(), getInflater(), connectionRequestCallback);
            getStateContainer().addView(prepareView.getView());
            rebuildChatFrame();
        }
    }

    /**
     * Needs shareInfo to be non-null; onStartRecord checks this before calling. The business tag
     * tells a start share from an end share.
     */
    private void dispatchShare(int platform, String bussiness) {
        String picUrt = shareInfo.getBannerPic();
        String webUrl = shareInfo.getLiveUrl();
        ShareDispatcher.dispatch(platform, picUrt, shareInfo.getDepict(), webUrl, shareInfo.getTitle(), bussiness);
    }

    @Override
    protected void initLiveContent(Bundle savedInstanceState) {
        getStateContainer().addView(prepareView.getView());
        setLiveInfo(new Dismissable() {
            @Override
            public void onComplete() {
                // When the live info is dismissed, the live is stopped before the fragment closes.
                stopRecording(true);
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });

        shareInfo = new ShareTextBuilder().buildShareContent(
                LoginManager.getUserManager().getUserInfo().getName(),
                LoginManager.getUserManager().getUserInfo().getPic(),
                LoginManager.getUserManager().getUserInfo().getRid(), getContext());
        chatView.setShareInfo(shareInfo);
    }

    @Override
    protected void onLiveReady() {
        showExitConfirm();
    }

    @Override
    protected ViewMode createMessageHandler() {
        return ViewMode.RecordView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Tears the page down at most once. The share callbacks, onShow and onStartRecord can all
     * reach here, and isClosed keeps later calls from finishing the session twice. isStopping
     * skips it once stopRecording has already run.
     */
    private void finishRecordPage() {

        // runs only once per page
        if (isClosed || isStopping) {
            return;
        }
        isClosed = true;
        // Both branches end the session the same way and differ only in the recorded orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationType = 1;
            LoginManager.getLiveSession().finishSession();
        } else {
            orientationType = 2;
            LoginManager.getLiveSession().finishSession();
        }
        // The prepare view is removed so it no longer covers the page.
        getStateContainer().removeView(prepareView.getView());
        long endTime = System.currentTimeMillis();
        // Resets the clock, so any later duration is measured from the moment the page finished.
        startTime = endTime;
    }

    /**
     * A Completable whose completion does nothing.
     */
    public class NoopCompletable implements Completable {
        @Override
        public void onComplete() {

        }
    }

    /**
     * Stores the push info and live id before the network check, so even without a network the
     * page knows its room and can rejoin it later. With a network it starts the recorder and then
     * sets the push URL, fills the header, enters chat and rebuilds the share content from the
     * room.
     */
    private void handleLivePushInfo(LivePushInfo info) {
        roomInfo = LoginManager.getRoomManager().getRoomInfo();
        String rtmpUrl = info.getPushStreamUrl();
        pushInfo = info;

        liveId = info.getLiveId();
        if (chatView != null)
            chatView.setAnchorName(info.getExtra());
        if (NetworkStateUtil.isNetworkAvailable()) {
            Log.w("rtmp url", rtmpUrl);
            LoginManager.getRecorder().startRecord(LoginManager.getUserManager().getUserId(), LoginManager.getUserManager().getUserId(), false);
            LoginManager.getRecorder().setPushUrl(rtmpUrl);
            userCountView.bindUser(info.roomInfo.getSingerInfo(), LiveMode.LIVE_RECORD);
            userCountView.setSingerId(info.roomInfo.getRoomId());
            userCount = info.roomInfo.getOnlinecnt();
            // The audience count is shown only when StringUtils accepts it as a valid count;
            // otherwise the header keeps its current text.
            if (StringUtils.isValidCount(userCount)) {
                if (userCountView != null) {
                    userCountView.setAudienceText(userCount);
                }
            }
            LoginManager.getChatManager().enterChat(info.roomInfo.getChatInfo(), AppInfo.getDeviceHash());
            chatView.setRoomInfo(info.roomInfo.getSingerInfo().getId(), info.roomInfo.getRoomId());
            shareInfo = new ShareTextBuilder().buildRoomShareContent(info.roomInfo, getContext());
            chatView.setShareInfo(shareInfo);
        } else {
            showTip("当前网络不支持直播", null);
            Log.w("Living ", "The network not opened");
        }
    }

    /**
     * Builds a new dialog on each call. Only the confirm button stops the live; cancelling leaves
     * the live running with isStopping still false.
     */
    private void showExitConfirm() {
        if (isStopping) {
            return;
        }
        CommonDialog dialog = new CommonDialog(getActivity(), -1);
        dialog.setTitle(cn.zenrevik.juxing.R.string.alert_title);
        dialog.setMessage("确定结束直播吗？");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStopping = false;
            }
        });

        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording(true);
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        if (isStopping) {
            FragmentControl.getInstance().closeCurrentFragment();
        } else {
            if (liveState == STATE_IDLE) {
                FragmentControl.getInstance().closeCurrentFragment();
                //一键开播，点击返回按钮关闭页面，做开播取消埋点上传
                long endTime = System.currentTimeMillis();
                long spendTime = endTime - startTime;
                StatEvents.startLive(liveId, startTime, spendTime, wishName, wishLocation, 2);
            } else {
                showExitConfirm();
            }

        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chatView != null && chatView.handleBackPressed()) {

            } else {
                onBackPressed();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audiomanage = (AudioManager) MainActivity.getInstance()
                    .getSystemService(Context.AUDIO_SERVICE);
            audiomanage.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager audiomanage = (AudioManager) MainActivity.getInstance()
                    .getSystemService(Context.AUDIO_SERVICE);
            audiomanage.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        }
        return false;
    }

    @Override
    public void onCreateSuccess(LivePushInfo info) {
        Logger.verbose(TAG, "call ILiveRecord_onCreateSuccess");
        handleLivePushInfo(info);
    }

    @Override
    public void onCreateFailed(String msg) {
        try {
            ToastUtils.showToast(StringUtils.decode(msg, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.warn(TAG, "call ILiveRecord_onCreateFailed, err:" + msg);
        setLiveState(View.VISIBLE);
        showTip("创建直播失败", null);
        //一键开播，直播创建失败，做开播取消埋点上传
        long endTime = System.currentTimeMillis();
        long spendTime = endTime - startTime;
        StatEvents.startLive(liveId, startTime, spendTime, wishName, wishLocation, 0);

    }

    @Override
    public void onStartSuccess() {
        Logger.verbose(TAG, "call ILiveRecord_onStartSuccess");
        liveState = STATE_STARTED;
        //一键开播，直播开播成功
        long endTime = System.currentTimeMillis();
        long spendTime = endTime - startTime;
        StatEvents.startLive(liveId, startTime, spendTime, wishName, wishLocation, 1);
        startTime = startTime + spendTime;
    }

    @Override
    public void onRecordStarted() {

    }

    @Override
    public void onCameraPermissionDenied() {
        getStateContainer().removeView(prepareView.getView());
        showTip("亲，请在设置中开启『示例直播』App的摄像权限，不然无法直播哦", null);
    }

    @Override
    public void onRecordProgress(float mediaLength) {

    }

    @Override
    public void onStartFailed() {
        Logger.warn(TAG, "call ILiveRecord_onStartFailed");
        liveState = STATE_FAILED;
    }

    @Override
    public void onEndSuccess(LiveEndInfo live) {
        Logger.debug(TAG, "call ILiveRecord_onEndSuccess");
        recordEndView.setEndInfo(live);
        FragmentControl.getInstance().naviMainFragment(getTag());
        showStateView(recordEndView.getView());
        Logger.debug(TAG, "showStateView(liveEnd.getView())");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MainActivity.getInstance().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        LoginManager.getChatManager().leaveChat();
        Logger.debug(TAG, "ILiveRecord_onEndSuccess end");
    }

    @Override
    public void onEndFailed(String err) {
        Logger.verbose(TAG, "call ILiveRecord_onEndFailed");
        recordEndView.hideStats();
        FragmentControl.getInstance().naviMainFragment(getTag());
        showStateView(recordEndView.getView());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MainActivity.getInstance().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        LoginManager.getChatManager().leaveChat();
    }

    @Override
    public void onStopSuccess() {
        Logger.verbose(TAG, "call ILiveRecord_onStopSuccess");


    }

    @Override
    public void onNetRecovery() {
        Logger.verbose(TAG, "call ILiveRecord_onNetRecovery");
    }

    @Override
    public void onStopFailed() {
        Logger.warn(TAG, "call ILiveRecord_onStopFailed");
        liveState = STATE_FAILED;
    }

    @Override
    public void onRecordingError() {
        Logger.warn(TAG, "call ILiveRecord_onRecordingError");
        showTip("直播出错了，返回重新试试吧", null);
    }

    @Override
    public void onNetDisconnect() {
        Logger.verbose(TAG, "call ILiveRecord_onNetDisconnect");
    }

    @Override
    public void onRecordUpdated(LivePushInfo info) {

    }

    @Override
    public void onRecordMessage(String message) {

    }

    @Override
    public void onOrientationChanged() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationType = 1;
        } else {
            orientationType = 2;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getRecorder().destroy();
        LoginManager.getChatManager().leaveChat();
        LoginManager.getLiveSession().destroySession();
        screenShotHelper = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MainActivity.getInstance().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        LogReporter.reportPlayQuality();
    }

    @Override
    public void onPublishResult(HttpResultData result) {
        if (result == null) {
            ToastUtils.showToast("发布失败");
        } else if (1 != result.code) {
            if (TextUtils.isEmpty(result.msg)) {
                ToastUtils.showToast("发布失败");
            } else {
                ToastUtils.showToast(result.msg);
            }
        } else {
            ToastUtils.showToast("发布成功");
        }
    }

    /**
     * Acts only while STARTED and not stopping. It schedules an automatic stop after livepausetime
     * seconds (default 30, so 30,000 ms), pauses playback if it was playing, and pauses and mutes
     * the recorder.
     */
    private void pauseRecording() {
        if (isStopping) return;
        if (liveState == STATE_STARTED) {
            Logger.info(TAG, "暂停录制");
            if (pauseTask == null) {
                pauseTask = new DelayedTask(new DelayedTask.DelayedTaskCallback() {
                    @Override
                    public void onTimeout(DelayedTask task) {
                        if (!isStopping) {
                            // The timer checks isStopping again, because the live may have been
                            // stopped after the timer was scheduled.
                            stopRecording(true);
                            Logger.info(TAG, "离开界面太久 停止直播！");
                        }
                    }
                });
            }

            int pauseTime = ConfigManager.getInt("appconfig", "livepausetime", 30);
            pauseTask.schedule(pauseTime * 1000, 1);

            if (LoginManager.getPlayer().isPlaying()) {
                LoginManager.getPlayer().pausePlayer();
            }
            LoginManager.getRecorder().pauseRecord();
            LoginManager.getRecorder().setMuted(true);
            Logger.info(TAG, "离开界面 直播暂停");
        }
    }

    private void resumeRecording() {
        // The timer is cancelled before the isStopping check, so a pending auto-stop is cancelled
        // even when the rest of the resume is skipped.
        if (pauseTask != null) {
            pauseTask.cancel();
        }
        if (isStopping) return;
        if (liveState == STATE_STARTED) {
            Logger.info(TAG, "恢复录制");
            if (!isStopping && LoginManager.getPlayer().isPlaying()) {
                LoginManager.getPlayer().resumePlayer();
            }
            if (!isStopping) {
                LoginManager.getRecorder().resumeRecord();
                LoginManager.getRecorder().setMuted(false);
            }
            Logger.info(TAG, "直播恢复");
        }
    }

    @Override
    protected void onLivePlan(JSONObject livePlan) {
        if (livePlan == null) {
            return;
        }
        String strwishID = livePlan.optString("id");
        if (LoginManager.getUserManager().getUserId().equals(strwishID)) {
            pendingGiftCount = 0;
            LoginManager.getRecorder().clearRecord();
        }
    }

    @Override
    public void onStopLive() {
        if (pushInfo != null) {
            LoginManager.getChatManager().enterChat(pushInfo.roomInfo.getChatInfo(), AppInfo
                    .getDeviceHash());
        }
    }

}
