/*
 * Plays one MV at a time on a SurfaceView through the shared playback manager from LoginManager,
 * with a progress bar, a danmaku overlay, a comment box and two child tabs (the video list and the
 * comments). Setup runs from createContentView: views are bound, then a request goes out through
 * MvRequestManager. Its answer returns asynchronously to mvObserver, which starts playback.
 * playbackObserver then starts progressTimer, and its 100-step ticks drive the control bar. When a
 * stop is reported, playNext walks the playlist that the list tab supplied and reloads info for
 * the next id through onMvSelected. The observers are attached in onAttach and must be detached in
 * onDetach. The keyboard listener and the screen orientation switch the input bars and the
 * fullscreen layout.
 */
package cn.zenrevik.ui.show.mvback;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.mv.MVInfoComment;
import cn.zenrevik.base.bean.mv.MVInfoVideo;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.AppEvent;
import cn.zenrevik.event.listener.AppObserver;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.playback.PlayBackResult;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.coffee.MvRequestManager;
import cn.zenrevik.ui.show.mvback.playback.PlaybackControlCallback;
import cn.zenrevik.ui.show.mvback.playback.PlaybackControlView;
import cn.zenrevik.ui.livebase.danmaku.DanmakuItem;
import cn.zenrevik.ui.show.mvback.kuwodanmaku.DanmakuView;
import cn.zenrevik.ui.show.mvback.kuwodanmaku.TextDanmakuItem;
import cn.zenrevik.ui.show.mvback.observer.IPlayback;
import cn.zenrevik.ui.show.mvback.callback.defaults.DefaultMvInfoListener;
import cn.zenrevik.ui.show.mvback.callback.defaults.DefaultPlayerListener;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.PageNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类说明：
 *         直播播放
 */
public class MVFragment extends BaseFragment implements View.OnClickListener, MVListVideoFragment.OnMvListListener {
    public static final String TAG = MVFragment.class.getSimpleName();
    /**
     * Interval handed to progressTimer.start at every place that starts the progress poll; it is
     * in whatever unit DelayedTask uses.
     */
    private static final int PROGRESS_INTERVAL = 100;
    protected Context context = null;
    protected View rootView = null;
    protected SurfaceView surfaceView = null;
    private boolean isResumed = false;
    private View mainContainer;
    /**
     * Keyboard state last inferred by layoutListener, so the input bars are switched only on a
     * change and not on every layout pass.
     */
    private boolean keyboardShown;
    private boolean isStopped = false;
    private View playerContainer;
    private TextView commentCountView;
    private TextView commentTabText;
    private EditText commentEditText;
    private TextView topNameView;
    /**
     * Set by the list fragment through setPlaylist. While it is null, playNext does nothing.
     */
    private ArrayList<MvInfo> playlist;
    /**
     * Position of the playing MV in playlist. Zero also stands for "not located yet", which makes
     * playNext search the playlist for mvId.
     */
    private int currentIndex = 0;
    /**
     * 后台视频控制
     */
    private boolean resumeAfterBackground = false;
    /**
     * Measured once, on the first layout whose height loss exceeds the status bar. It stays 0
     * until then.
     */
    private int keyboardHeight;
    /**
     * Threshold for keyboard detection: a height difference at or below this counts as no
     * keyboard.
     */
    private int statusBarHeight;
    /**
     * 全屏
     */
    public boolean isFullScreen;
    /**
     * Length of the current MV in the units of the playback manager. Zero means unknown.
     * onMvSelected resets it, and the first onStartPlaying after that fills it in.
     */
    private long totalDuration = 0;
    private MVListVideoFragment listVideoFragment;
    /**
     * Replaced by a new transaction on each click, because a committed transaction cannot be
     * committed again.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private MVCommentFragment commentFragment;
    private View liveCommentView;
    private View commentTabView;
    private View infoContainer;
    private View infoVideoView;
    private TextView infoTextView;
    private View inputHiddenBar;
    private View inputVisibleBar;
    private View sendButton;
    private View topBar;
    private ProgressBar progressBar;
    private ImageView backImage;
    private String mvId;
    private String videoTid;
    private SimpleDraweeView followHeadPic;
    private ImageView followButton;
    private TextView followUserName;
    private TextView followUserNumber;
    PlaybackControlView progressController;
    private boolean unusedFlag;
    private DanmakuView danmakuView;
    /**
     * 当前播放视频
     */
    private MVInfoVideo playingVideo;
    /**
     * Info from the last successful load. onCommentPosted raises its comment count string locally,
     * without reloading.
     */
    private MVInfoVideo currentVideo;
    /**
     * 评论监听,将评论通过回调传递出去
     */
    private CommentListener commentListener;
    /**
     * 切换MV后是否从头播放
     */
    private boolean startFromBeginning;
    private boolean pendingResume;
    /**
     * Time at which the latest playback started, taken from System.currentTimeMillis in
     * onStartPlaying.
     */
    private long playStartTime;

    /**
     * On each tick it does nothing while the player is idle. During playback it pushes the current
     * position to the control bar and stops playback once the position reaches totalDuration.
     */
    private class ProgressCallback implements DelayedTask.DelayedTaskCallback {
        @Override
        public void onTick(DelayedTask delayedTask) {
            if (LoginManager.getPlaybackMgr().isPlaying()) {
                long position = LoginManager.getPlaybackMgr().getCurrentPosition();
                progressController.updateCurrentTime(position);
                // stopPlayback also stops this timer. If the player then reports a stop,
                // onPlayerStopped in playbackObserver advances the playlist.
                if (position >= totalDuration) {
                    stopPlayback();
                }
            }
        }
    }

    /**
     * 控制Progress更新的定时器
     */
    private DelayedTask progressTimer = new DelayedTask(new ProgressCallback());
    /**
     * App 观察着,用于后台播放暂停
     */
    private AppEvent appObserver = new AppObserver() {
        @Override
        public void onBackground() {
            Logger.info(TAG, "主界面到后台");
            LoginManager.getPlayControl().resume();
            if (LoginManager.getPlaybackMgr().isPlaying()) {
                LoginManager.getPlaybackMgr().pause();
                progressTimer.stop();
                // True only when playback was running, so a video the user had paused stays paused
                // on return.
                resumeAfterBackground = true;
            } else {
                resumeAfterBackground = false;
            }
        }

        @Override
        public void onForeground() {
            Logger.info(TAG, "主界面到前台 ");
            if (LoginManager.getPlayControl().isPlaying()) {
                LoginManager.getPlayControl().pause();
            }
            // The timer is restarted only if it is not running, which avoids starting a second
            // one.
            if (resumeAfterBackground) {
                LoginManager.getPlaybackMgr().resume();
                if (!progressTimer.isRunning()) {
                    progressTimer.start(PROGRESS_INTERVAL);
                }
            }
        }
    };
    private final int DEFAULT_DELAY = 1000;
    private int lastOrientation = -1;
    /**
     * 键盘出现监听器
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            mainContainer.getWindowVisibleDisplayFrame(r);
            int screenHeight = mainContainer.getRootView().getHeight();
            int heightDifference = screenHeight - (r.bottom - r.top);
            // Runs before the fullscreen check, so the height is measured even in landscape.
            if (0 == keyboardHeight && heightDifference > statusBarHeight) {
                keyboardHeight = heightDifference - statusBarHeight;
            }

            // In fullscreen, onConfigurationChanged has already hidden both input bars.
            // keyboardShown stays as it was so the bars are not brought back.
            if (isFullScreen) {
                return;
            }

            if (keyboardShown) {
                if (heightDifference <= statusBarHeight) {
                    // keyboard probably just became hidden
                    keyboardShown = false;
                    hideInputBar();
                }
            } else {
                if (heightDifference > statusBarHeight) {
                    // keyboard probably just became visible
                    keyboardShown = true;
                    showInputBar();
                }
            }

        }
    };

    /**
     * 创建MVFragment实例
     *
     * @param mvId mvId
     * @return MVFragment
     */
    public static MVFragment newInstance(String mvId) {
        MVFragment mvFragment = new MVFragment();
        mvFragment.mvId = mvId;
        return mvFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverManager.attach(ObserverType.OBSERVER_PLAYBACK, playbackObserver);
        ObserverManager.attach(ObserverType.OBSERVER_MV_APP, appObserver);
        ObserverManager.attach(ObserverType.OBSERVER_MV, mvObserver);
        // 手机默认方向
        getActivity().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, rotationObserver);
    }

    @Override
    public void onDetach() {
        // Undoes every registration made in onAttach, using the same observer instances, so no
        // callbacks reach this fragment after detach.
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_PLAYBACK, playbackObserver);
        ObserverManager.detach(ObserverType.OBSERVER_MV_APP, appObserver);
        ObserverManager.detach(ObserverType.OBSERVER_MV, mvObserver);
        getActivity().getContentResolver().unregisterContentObserver(rotationObserver);

    }

    @Override
    public void onShow() {
        super.onShow();
        danmakuView.resume();
    }

    @Override
    public void onHide() {
        super.onHide();
        danmakuView.pause();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        View rootView = createContentView(getInflater(), null, null);
        showContentView(rootView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object container, List list2) {
        rootView = inflater.inflate(R.layout.page_live_playback_fragment, null, false);
        playerContainer = rootView.findViewById(R.id.mv_mian);
        context = getActivity();
        // 弹幕
        initDanmaku();
        bindViews();
        loadMvInfo();
        return rootView;
    }

    /**
     * Looks up the follow header views in the given container and routes clicks on the follow
     * button to onClick.
     */
    private void bindFollowViews(View container) {
        followHeadPic = (SimpleDraweeView) container.findViewById(R.id.mv_follow_small_head_pic);
        followUserName = (TextView) container.findViewById(R.id.mv_follow_user_name);
        followUserNumber = (TextView) container.findViewById(R.id.mv_follow_user_name_number);
        followButton = (ImageView) container.findViewById(R.id.mv_live_follow);
        followButton.setOnClickListener(this);
    }

    /**
     * Binds the page views and sets the starting tab to the info tab. It then adds both child
     * fragments to the same container in one transaction, with the list shown and the comments
     * hidden. Later tab clicks only show or hide them.
     */
    private void bindViews() {
        // Computed before layoutListener is registered below, so the keyboard threshold is ready
        // for the first layout pass.
        statusBarHeight = getStatusBarHeight(getActivity().getApplicationContext());
        progressController = new PlaybackControlView(context, rootView);
        progressController.setCallback(seekListener);
        progressController.setControlsVisibility(View.VISIBLE);

        liveCommentView = rootView.findViewById(R.id.mv_live_comment);
        commentTabView = rootView.findViewById(R.id.mv_info_comment); // 评论Container
        commentTabText = (TextView) rootView.findViewById(R.id.mv_live_comment_text);
        infoContainer = rootView.findViewById(R.id.mv_info);
        infoVideoView = rootView.findViewById(R.id.mv_info_video);
        infoTextView = (TextView) rootView.findViewById(R.id.mv_info_text);

        // input bar, 平时只显示普通的那个bar, 键盘出现时显示有输入框的bar
        inputHiddenBar = rootView.findViewById(R.id.inout_none);
        inputVisibleBar = rootView.findViewById(R.id.input_visible);
        mainContainer = rootView.findViewById(R.id.mv_live_main_container);
        sendButton = rootView.findViewById(R.id.inout_btn_send);
        sendButton.setOnClickListener(this);
        commentEditText = (EditText) rootView.findViewById(R.id.mv_chat_edittext);
        commentEditText.setOnEditorActionListener(new SendEditorListener());
        topBar = rootView.findViewById(R.id.mv_main_top);
        progressBar = (ProgressBar) rootView.findViewById(R.id.mv_progress);
        mainContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        commentCountView = (TextView) rootView.findViewById(R.id.mv_comment_count);
        backImage = (ImageView) rootView.findViewById(R.id.mv_back_img);
        topNameView = (TextView) rootView.findViewById(R.id.mv_top_name);
        liveCommentView.setOnClickListener(this);
        infoContainer.setOnClickListener(this);
        inputHiddenBar.setOnClickListener(this);
        inputVisibleBar.setOnClickListener(this);
        updateTabs(R.id.mv_info);
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        listVideoFragment = MVListVideoFragment.newInstance(mvId);
        commentFragment = MVCommentFragment.newInstance(mvId);

        fragmentTransaction.add(R.id.mv_live_main, listVideoFragment, MVListVideoFragment.class.getSimpleName());
        fragmentTransaction.add(R.id.mv_live_main, commentFragment, MVCommentFragment.class.getSimpleName());
        fragmentTransaction.show(listVideoFragment);
        fragmentTransaction.hide(commentFragment);
        // Commits even if the host state has already been saved, at the cost of losing this change
        // on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * onCommentPosted calls this listener on every success, so it has to be set before a comment
     * can be sent.
     */
    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Swaps in the bar with the text field, makes the field focusable, focuses it and asks for the
     * soft keyboard.
     */
    private void showInputBar() {
        inputHiddenBar.setVisibility(View.GONE);
        inputVisibleBar.setVisibility(View.VISIBLE);
        commentEditText.setFocusable(true);
        commentEditText.setFocusableInTouchMode(true);
        commentEditText.requestFocus();
        CommonUiUtils.showSoftInput(commentEditText);
    }

    /**
     * Only swaps the bars back; focus and the text in the field are left as they are.
     */
    private void hideInputBar() {
        inputHiddenBar.setVisibility(View.VISIBLE);
        inputVisibleBar.setVisibility(View.GONE);
    }

    /**
     * Reads the resource id of the status_bar_height field through reflection on the internal
     * dimen class and converts it to pixels. Any exception leaves the result at 0, and
     * layoutListener then treats any positive height loss as a keyboard.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {

            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            int resourceId = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
            result = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the user id, session id and mvId. Nothing comes back from this call: the result
     * arrives later in mvObserver.onVideoInfoLoaded.
     */
    private void loadMvInfo() {
        String uid = LoginManager.getUserInfoMgr().getUserId();
        int status = 0;
        final String sid = LoginManager.getUserInfoMgr().getSessionId();
        MvRequestManager requestManager = null;
        if (0 == status) {
            requestManager = new MvRequestManager();
        }
        if (null != requestManager) {
            requestManager.loadMvVideo(uid, sid, mvId);
        }

    }

    /**
     * Builds ten numbered text items, 0 to 9. Each is given the width the danmaku view has at that
     * moment.
     */
    private List<DanmakuItem> buildDanmakuList() {
        List<DanmakuItem> list = new ArrayList<DanmakuItem>();
        for (int i = 0; i < 10; i++) {
            list.add(new TextDanmakuItem(getActivity(), i + " : plain text danmuku", danmakuView.getWidth()));
        }
        return list;
    }

    /**
     * Registers surfaceCallback so the playback manager receives the surface once it exists, keeps
     * the screen on while the surface is visible, and loads the danmaku view with the items in
     * shuffled order.
     */
    private void initDanmaku() {
        surfaceView = (SurfaceView) rootView.findViewById(R.id.play_back_1);
        surfaceView.getHolder().addCallback(surfaceCallback);
        if (null != surfaceView) {
            surfaceView.setKeepScreenOn(true);
        }

        danmakuView = (DanmakuView) playerContainer.findViewById(R.id.danmakuView);
        List<DanmakuItem> list = buildDanmakuList();
        Collections.shuffle(list);
        danmakuView.addItems(list, true);
    }

    /**
     * Opens a transaction at the start and commits it at the end. The two tab cases swap the
     * visible child fragment. The send case commits an empty transaction, and its early return on
     * logout leaves the transaction uncommitted.
     */
    @Override
    public void onClick(View v) {
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.mv_info:
                fragmentTransaction.show(listVideoFragment);
                fragmentTransaction.hide(commentFragment);
                updateTabs(v.getId());
                break;
            case R.id.mv_live_comment:
                fragmentTransaction.show(commentFragment);
                fragmentTransaction.hide(listVideoFragment);
                updateTabs(v.getId());
                break;
            case R.id.inout_btn_send:
                if (!isLoggedIn()) {
                    return;
                }
                String userId = LoginManager.getUserInfoMgr().getUserId();
                String sessionId = LoginManager.getUserInfoMgr().getSessionId();
                String comment = commentEditText.getText().toString();
                if (!TextUtils.isEmpty(comment)) {
                    // The limit is checked on the String length: 101 characters are refused with a
                    // toast and the text is kept, while 100 characters are sent.
                    if (comment.length() > 100) {
                        ToastUtils.showRes(R.string.mv_comment_count);
                    } else {
                        MvRequestManager requestManager = new MvRequestManager();
                        try {
                            // The text is encoded with StringUtils.encode before it is sent. The
                            // server's answer arrives in mvObserver.onCommentPosted.
                            requestManager.loadComment(6, userId, sessionId, mvId,
                                    StringUtils.encode(comment));
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        // The keyboard is hidden and the field cleared as soon as the request is
                        // issued, before the result is known. A failure therefore only shows a
                        // toast.
                        CommonUiUtils.hideSoftInput(commentEditText);
                        commentEditText.setText("");
                    }
                }
                break;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Marks the selected state on the tab and label pair that matches the id. Any other id leaves
     * both tabs as they are.
     */
    public void updateTabs(int viewId) {
        if (viewId == R.id.mv_info) {
            infoVideoView.setSelected(true);
            commentTabView.setSelected(false);
            infoTextView.setSelected(true);
            commentTabText.setSelected(false);

        } else if (viewId == R.id.mv_live_comment) {
            commentTabView.setSelected(true);
            infoVideoView.setSelected(false);
            infoTextView.setSelected(false);
            commentTabText.setSelected(true);
        }

    }

    /**
     * Returns false after opening the login panel, so callers only need to stop.
     */
    private boolean isLoggedIn() {
        if (!LoginManager.getUserInfoMgr().isLogin()) {
            showLoginDialog();
            return false;
        }
        return true;
    }

    /**
     * 类说明：如果用户在评论界面没有登录，弹出登录页面
     */
    public void showLoginDialog() {
        PageNavigator.showMvPanel();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginManager.getPlaybackMgr().stop();
        LoginManager.getPlaybackMgr().release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        progressTimer.stop();
        danmakuView.release();
        if (Build.VERSION.SDK_INT < 16) {
            mainContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        } else {
            mainContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                stopPlayback();
                FragmentControl.getInstance().closeCurrentFragment();
                handled = true;
                break;
        }
        return handled;
    }
    /**
     * 开始播放视频
     */
    private void startPlay(String url) {
        Logger.debug(TAG, "startPlay");
        try {
            playUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            LoginManager.getPlaybackMgr().stop();
            LoginManager.getPlaybackMgr().setSurface(surfaceView);
            playUrl(url);
        }
    }

    /**
     * Sets the source and starts only when the manager reports that nothing is playing; otherwise
     * the URL is ignored. onMvSelected pauses playback before new info arrives.
     */
    private void playUrl(String url) {
        if (!LoginManager.getPlaybackMgr().isPlaying()) {
            LoginManager.getPlaybackMgr().setDataSource(url, false);
            LoginManager.getPlaybackMgr().start();
        }
    }
    /**
     * 停止播放
     */
    private void stopPlayback() {
        LoginManager.getPlaybackMgr().stop();
        progressTimer.stop();
    }

    /**
     * 暂停播放
     */
    private void pausePlayback() {
        LoginManager.getPlaybackMgr().pause();
    }

    /**
     * 评论接口,通过回调将评论内容传送出去
     */
    public interface CommentListener {
        /**
         * 用户成功提交评论后被回调
         *
         * @param info 评论内容
         * @param cnt  评论cnt
         */
        void onCommentAdded(MVInfoComment info, int cnt);
    }

    /**
     * Mv信息观察者,接口请求获取MV信息
     */
    DefaultMvInfoListener mvObserver = new DefaultMvInfoListener() {
        @Override
        public void onVideoInfoLoaded(boolean success, MVInfoVideo info) {
            super.onVideoInfoLoaded(success, info);
            if (success) {
                videoTid = info.getTid();
                currentVideo = info;
                try {
                    topNameView.setText(StringUtils.decode(info.getName()));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // The count string is shown in brackets, so "12" appears as "(12)".
                commentCountView.setText("(" + currentVideo.getCommentCnt() + ")");
                // Halted while new media loads; onStartPlaying starts it again.
                progressTimer.stop();
                if (null != info) {
                    playingVideo = info;
                    // The flag is set only by onMvSelected and cleared as soon as it is read, so a
                    // selected MV plays from position 0. Any other load goes through startPlay.
                    if (startFromBeginning) {
                        startFromBeginning = false;
                        LoginManager.getPlaybackMgr().play(playingVideo.getMvPlayUrl(), 0);
                    } else {
                        startPlay(playingVideo.getMvPlayUrl());
                    }
                } else {
                    Logger.debug(TAG, "status: " + info.getStatus());
                }
            }
        }

        @Override
        public void onCommentPosted(boolean success, MVInfoComment ret) {
            super.onCommentPosted(success, ret);
            if (success) {
                ToastUtils.show("发送成功");
                if (null != currentVideo) {
                    int cnt = Integer.parseInt(currentVideo.getCommentCnt()) + 1;
                    commentCountView.setText("(" + cnt + ")");
                    currentVideo.setCommentCnt(cnt + "");
                }
                commentListener.onCommentAdded(ret, 0);
            } else {
                ToastUtils.show("发送失败");
            }
        }

    };

    /**
     * SurfaceView的Surface创建监听
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.debug(TAG, "surfaceCreated");
            LoginManager.getPlaybackMgr().setSurface(surfaceView);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3) {
            Logger.debug(TAG, "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.debug(TAG, "surfaceDestroyed");
        }
    };
    /**
     * 接口监听器,主要用于播放控制
     */
    private PlaybackControlCallback seekListener = new PlaybackControlCallback() {

        @Override
        public boolean onPlayPauseRequest(boolean shouldPlay) {
            if (LoginManager.getPlaybackMgr().isPlaying()) {
                if (!shouldPlay) { //点击暂停
                    LoginManager.getPlaybackMgr().pause();
                    progressTimer.stop();
                }
            } else {
                if (shouldPlay) { //点击播放
                    LoginManager.getPlaybackMgr().resume();
                    if (!progressTimer.isRunning()) {
                        progressTimer.start(PROGRESS_INTERVAL);
                    }
                }
            }
            return true;
        }

        @Override
        public void seekTo(int position) {
            Logger.verbose(TAG, "seekBar onProgressChanged:%d total:%d", position, totalDuration);
            progressTimer.stop();
            progressController.updateCurrentTime(position);
            if (position < totalDuration) {
                if (LoginManager.getPlaybackMgr().isPlaying()) {
                    LoginManager.getPlaybackMgr().seekTo(position);
                }
            } else {
                playNext();
            }
        }

        @Override
        public void onFullScreenToggle(boolean isFullScreen) {
            // 切换横竖屏
            if (!isFullScreen) {
                // 旋转屏幕为横向
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // 旋转屏幕为纵向
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        @Override
        public void onBarrageToggle(boolean barrageOn) {
            if (danmakuView.isPaused()) {
                danmakuView.resume();
            } else {
                danmakuView.pause();
            }
        }

    };
    /**
     * 系统旋转监听
     */
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (selfChange) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_USER);
            }

        }
    };
    /**
     * 视频播放观察者-监听播放过程中进度变化,播放结束时切换下一个等
     */
    IPlayback playbackObserver = new DefaultPlayerListener() {

        @Override
        public void onPlayBackResult(PlayBackResult result) {
        }

        @Override
        public void onSuccess(MVInfoVideo info) {
            Logger.error(TAG, "call IPlayBack_onSuccess");
        }

        @Override
        public void onFailed(String result) {
            Logger.error(TAG, "call IPlayBack_onFailed, err:" + result);
            if (!NetworkStateUtil.isAvailable()) {

            }
        }

        @Override
        public void onBuffering(float percent) {
            Logger.verbose(TAG, "call IPlayBack_onBuffering, percent: %f", percent);
        }

        @Override
        public void onProgress(int percent) {
            Logger.verbose(TAG, "call IPlayBack_onProgress, percent: %d", percent);
        }

        @Override
        public void onStartPlaying() {
            Logger.verbose(TAG, "call IPlayBack_onStartPlaying");
            showPlayer();
            progressController.setControlsVisibility(View.VISIBLE);
            if (!progressTimer.isRunning()) {
                progressTimer.start(PROGRESS_INTERVAL);
            }
            progressController.setPlaying(false);
            long duration = LoginManager.getPlaybackMgr().getDuration();
            if (totalDuration == 0) {
                totalDuration = duration;
                progressController.setTotalDuration(totalDuration);
            }
            playStartTime = System.currentTimeMillis();
        }

        @Override
        public void onPlayerPaused() {
            Logger.verbose(TAG, "call IPlayBack_onPlayerPaused");
        }

        @Override
        public void onPlayerStopped() {
            // Each reported stop moves on to the next entry in the playlist.
            Logger.verbose(TAG, "call IPlayBack_onPlayerStopped");
            playNext();
        }

        @Override
        public void onEncounteredError() {
            // Stops the player and the poll after an error; it does not move on by itself.
            Logger.verbose(TAG, "call IPlayBack_onEncounteredError");
            stopPlayback();
        }

        @Override
        public void onSeekComplete() {
            // Restarts the poll that seekTo stopped.
            Logger.verbose(TAG, "call IPlayBack_onSeekComplete");
            if (!progressTimer.isRunning()) {
                progressTimer.start(PROGRESS_INTERVAL);
            }
        }

    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏设置参数
            isFullScreen = true;
            inputHiddenBar.setVisibility(View.GONE);
            inputVisibleBar.setVisibility(View.GONE);
            CommonUiUtils.hideSoftInput(commentEditText);
            // 系统栏隐藏
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
            relativeParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            relativeParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            playerContainer.setLayoutParams(relativeParams);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isFullScreen = false;
            inputHiddenBar.setVisibility(View.VISIBLE);
            inputVisibleBar.setVisibility(View.GONE);
            // 竖屏恢复状态，显示状态栏
            WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
            relativeParams.height = (int) getResources().getDimension(R.dimen.video_height);
            relativeParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            playerContainer.setLayoutParams(relativeParams);
        }
    }

    /**
     * The spinner and the top bar are shown one at a time: here the player is ready.
     */
    public void showPlayer() {
        progressBar.setVisibility(View.GONE);
        topBar.setVisibility(View.VISIBLE);
    }

    /**
     * The spinner is shown and the top bar hidden while the next MV loads.
     */
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.GONE);
    }

    /**
     * At index 0 it looks up mvId and steps one past it. With ids [a, b, c] and mvId b, the search
     * finds 1, the index becomes 2 and c plays. At any other index it simply adds one. An index
     * past the end plays nothing. If mvId is not found, the index stays 0 and the first entry
     * plays.
     */
    private void playNext() {
       if (playlist != null) {
           if (currentIndex == 0) {
            for (int i = 0; i < playlist.size(); i++) {
                if (mvId.equals(playlist.get(i).getId())) {
                    currentIndex = i;
                    currentIndex++;
                    break;
                }
            }
        } else {
            currentIndex++;
        }
        if (currentIndex < playlist.size()) {
            onMvSelected(playlist.get(currentIndex).getId(), currentIndex);
        }
    }
    }

    @Override
    public void onMvSelected(String id, int index) {
        this.currentIndex = index;
        showLoading();
        pausePlayback();
        mvId = id;
        totalDuration = 0;
        listVideoFragment.setSelectedMvId(mvId);
        // 重新加载MV信息
        startFromBeginning = true;
        loadMvInfo();
    }

    @Override
    public void setPlaylist(ArrayList<MvInfo> playlist) {
        this.playlist = playlist;
    }

    /**
     * Sends from the keyboard's send action, following the same checks as the send button; a
     * comment over 100 characters returns early and keeps its text. It returns true for every
     * action, so the editor's default handling of any action is consumed.
     */
    public class SendEditorListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEND:
                    if (!isLoggedIn()) {
                        return true;
                    }
                    String userId = LoginManager.getUserInfoMgr().getUserId();
                    String sessionId = LoginManager.getUserInfoMgr().getSessionId();
                    String comment = commentEditText.getText().toString();
                    if (!TextUtils.isEmpty(comment)) {
                        if (comment.length() > 100) {
                            ToastUtils.showRes(R.string.mv_comment_count);
                            return true;
                        }
                        MvRequestManager requestManager = new MvRequestManager();
                        try {
                            requestManager.loadComment(6, userId, sessionId, mvId,
                                    StringUtils.encode(comment));
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        CommonUiUtils.hideSoftInput(commentEditText);
                        commentEditText.setText("");
                    }
                    break;
            }
            return true;
        }

    }

}
