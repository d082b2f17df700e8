/*
 * Runs a music-synced short video recording screen. The camera preview binds to a GL surface, and
 * a prepare view handles setup; its callback starts a three-step countdown, after which playback
 * and recording begin together. Playback progress drives the lyric view and progress bar and ends
 * recording at the chosen end time. finishRecord then asks the record manager to compound the
 * video with the cut music and thumbnails, and onVideoEdited opens the publish page. The flags
 * started, finished, paused, restartRecord and composed, together with state, gate each step, and
 * going to the background cancels the countdown, pauses and schedules an automatic finish.
 */
package cn.zenrevik.ui.shortvideorecord;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.event.listener.MusicDataAdapter;
import cn.zenrevik.event.listener.TimerAdapter;
import cn.zenrevik.event.PlaybackListener;
import cn.zenrevik.event.MusicListener;
import cn.zenrevik.event.AppEvent;
import cn.zenrevik.core.event.LiveRecordListener;
import cn.zenrevik.event.listener.AppObserver;
import cn.zenrevik.core.event.listener.LiveRecordAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.videorecord.PrepareStart;
import cn.zenrevik.base.bean.videorecord.ShortRecordResult;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.stat.StatEvents;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.livereord.RecordEndView;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.List;

public class VideoRecordFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "VideoRecordFragment";
    /**
     * Number of countdown steps before recording starts or resumes; countDown is reset to this
     * value after each run.
     */
    public static final int COUNT_DOWN_START = 3;
    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_PAUSED = 2;
    /**
     * Created on the first move to the background; when it fires, it finishes recording unless
     * recording is already finished.
     */
    private DelayedTask pauseTimer;
    private FrameLayout recordContainer;
    private View mainView;
    private long startTime;
    private PrepareStart prepareStart;
    /**
     * Path of the raw camera recording, regenerated from the music id at each start or restart.
     */
    private String videoSavePath;
    /**
     * Holds the compound video output path chosen in finishRecord.
     */
    private String cutMusicSavePath;
    private String picDir;
    private LoadingDialog progressDialog;
    private View hostView;
    private View backImg;
    private TextView titleText;
    private View titleRightImg;
    private NewLyricView lyricView;
    private ImageView pauseResumeImg;
    private View resetImg;
    private ImageView countDownImg;
    private boolean paused;
    /**
     * Set by resetRecord so that the next countdown end restarts recording rather than starting
     * it.
     */
    private boolean restartRecord;
    private ProgressBar progressBar;
    private Music music;
    private int savedSoftInputMode;
    private int recordCount;
    private String pageSource;
    private String extraText;

    public static VideoRecordFragment newInstance() {
        return new VideoRecordFragment();
    }

    /**
     * Starts the flow only when it has not started and the resumed flag is set; startRecordingFlow
     * also guards against repeat calls.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        Logger.debug(TAG, "Resume");
        if (!started && resumed) {
            startRecordingFlow();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        Logger.debug(TAG, "Pause");
    }

    protected Context $context = null;
    /**
     * Stays STATE_IDLE until startRecordingFlow runs; back press, pause, resume and the playback
     * callbacks all check it.
     */
    private int state = STATE_IDLE;
    private boolean finished = false;
    private boolean started = false;
    private boolean resumed = false;
    private boolean stopRequested = false;
    private boolean ready = false;
    private boolean composed = false;
    private ShortVideoPrepareView prepareView = null;
    private RecordEndView liveRecordListener = null;
    private String liveWish = "";
    private String liveLocation = "";
    private String liveFrom = "";
    private String liveTarget = "";
    /**
     * Replaced in onCreate with the orientation opposite to the current configuration;
     * startLiveRecord chooses the video parameters from it.
     */
    private int orientation = Configuration.ORIENTATION_LANDSCAPE;
    protected SurfaceView surfaceView = null;

    /**
     * Registers four observers on attach; onDetach removes the same four and also unregisters the
     * prepare view's observers.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        ObserverManager.attachObserver(ObserverType.OBSERVER_LIVERECORD, liveRecordObserver);
        ObserverManager.attachObserver(ObserverType.OBSERVER_APP, appObserver);
        ObserverManager.attachObserver(ObserverType.OBSERVER_PLAYMUSIC, playMusicObserver);
        ObserverManager.attachObserver(ObserverType.OBSERVER_SHORTVIDEO, shortVideoObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detachObserver(ObserverType.OBSERVER_LIVERECORD, liveRecordObserver);
        ObserverManager.detachObserver(ObserverType.OBSERVER_APP, appObserver);
        ObserverManager.detachObserver(ObserverType.OBSERVER_PLAYMUSIC, playMusicObserver);
        ObserverManager.detachObserver(ObserverType.OBSERVER_SHORTVIDEO, shortVideoObserver);
        if (prepareView != null) {
            prepareView.unregisterObservers();
        }
    }

    /**
     * Saves the window's soft input mode so onDestroy can restore it, and initialises the recorder
     * that later binds to the preview surface.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        $context = getActivity();
        this.autoInit = false;
        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            this.orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        // Reset again when the recording flow starts. Until then it measures time spent on the
        // setup screen, which the back-press statistic reports.
        startTime = System.currentTimeMillis();

        LoginManager.getVideoRecordMgr().initRecorder();
    }

    /**
     * Order matters: the views must exist before startLiveRecord adds the prepare view and before
     * bindListeners uses prepareView and the buttons.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        hostView = this.createRecordView(savedInstanceState);
        getContentContainer().addView(hostView);
        this.initViews();
        this.startLiveRecord(savedInstanceState);
        this.bindListeners();
    }

    @Override
    protected View createView(LayoutInflater inflater, Object param, List list) {
        return null;
    }

    /**
     * Builds the preview container with the GL surface and creates the prepare view. Music set
     * through setMusic before this point is handed to the prepare view as pending.
     */
    protected View createRecordView(Bundle savedInstanceState) {
        recordContainer = (FrameLayout) getInflater().inflate(R.layout.page_live_record_fragment, null, false);

        surfaceView = (GLSurfaceView) recordContainer.findViewById(R.id.record_video_glsurfaceview);
        surfaceView.setVisibility(View.VISIBLE);

        prepareView = new ShortVideoPrepareView(getContext(), this.getInflater(), prepareListener);
        if (music != null) {
            prepareView.setPendingMusic(music);
        }
        return recordContainer;
    }

    /**
     * mainView is inflated here but is attached to the host view only when the prepare callback
     * fires.
     */
    private void initViews() {
        mainView = getInflater().inflate(R.layout.page_video_record_main, null, false);
        backImg = mainView.findViewById(R.id.back_img);
        titleText = (TextView) mainView.findViewById(R.id.title_tv);
        titleRightImg = mainView.findViewById(R.id.title_right_img);
        lyricView = (NewLyricView) mainView.findViewById(R.id.play_lyric_view);
        lyricView.setLine(3, 1);
        pauseResumeImg = (ImageView) mainView.findViewById(R.id.pause_resume_img);
        resetImg = mainView.findViewById(R.id.reset_img);
        countDownImg = (ImageView) mainView.findViewById(R.id.count_down_img);
        progressBar = (ProgressBar) mainView.findViewById(R.id.video_record_progressBar);
    }

    private void bindListeners() {
        prepareView.setBackClickListener(this);
        backImg.setOnClickListener(this);
        titleRightImg.setOnClickListener(this);
        pauseResumeImg.setOnClickListener(this);
        resetImg.setOnClickListener(this);
    }

    /**
     * Adds the prepare view on top, configures the recorder for the stored orientation, binds the
     * preview and listens for surface changes.
     */
    protected void startLiveRecord(Bundle savedInstanceState) {
        this.getStateContainer().addView(prepareView.getView());
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The first two values are swapped between the two orientations; the other values are
            // the same.
            LoginManager.getVideoRecordMgr().setVideoParams(368, 640, 128 * 1024, 48000, orientation);
        } else {
            LoginManager.getVideoRecordMgr().setVideoParams(640, 368, 128 * 1024, 48000, orientation);
        }
        LoginManager.getVideoRecordMgr().bindPreview($context, surfaceView);
        surfaceView.getHolder().addCallback(surfaceCallback);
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
     * Surface creation is forwarded to the record manager, and destruction of the surface pauses
     * it.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LoginManager.getVideoRecordMgr().onSurfaceCreated();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LoginManager.getVideoRecordMgr().pause();
        }
    };
    /**
     * countDown runs 3, 2, 1, 0, and each tick decrements it and shows the matching image. From 3,
     * the first tick shows 2, the second shows 1, the third changes nothing, and the fourth, with
     * countDown at 0, starts the action.
     */
    private int countDown = COUNT_DOWN_START;
    private DelayedTask countDownTimer = new DelayedTask(new DelayedTask.DelayedTaskCallback() {
        @Override
        public void onTimer(DelayedTask task) {
            if (countDown > 0) {
                countDown--;
                switch (countDown) {
                    case 1:
                        countDownImg.setImageResource(R.drawable.short_record_count_down_1);
                        break;
                    case 2:
                        countDownImg.setImageResource(R.drawable.short_record_count_down_2);
                        break;
                    case 3:
                        countDownImg.setImageResource(R.drawable.short_record_count_down_3);
                        break;
                    default:
                        break;
                }
            } else {
                // Countdown done: re-enable the buttons, stop the timer and reset the image to 3
                // for the next run. Then resume, restart or start recording depending on the
                // flags.
                pauseResumeImg.setEnabled(true);
                resetImg.setEnabled(true);
                countDownTimer.stop();
                countDown = COUNT_DOWN_START;
                countDownImg.setVisibility(View.GONE);
                countDownImg.setImageResource(R.drawable.short_record_count_down_3);
                // paused is checked first, so a countdown started by the pause button resumes
                // recording.
                if (paused){
                    resumeRecord();
                } else if (restartRecord){

                    videoSavePath = RecordPathUtils.getVideoPath(prepareStart.music.getId());
                    // Playback starts before recording, and onPlayRequested seeks it to beginTime.
                    LoginManager.getPlayMgr().play(prepareStart.music, LoginManager.getAppMgr().getPlaySource());
                    LoginManager.getVideoRecordMgr().restartRecord(videoSavePath);
                    restartRecord = false;
                } else {
                    // First start: a fresh output path from the music id, then playback, then
                    // recording to that path.
                    videoSavePath = RecordPathUtils.getVideoPath(prepareStart.music.getId());
                    LoginManager.getPlayMgr().play(prepareStart.music, LoginManager.getAppMgr().getPlaySource());
                    LoginManager.getVideoRecordMgr().startRecord(videoSavePath);
                }
            }
        }
    });

    /**
     * Runs at most once per fragment: started blocks repeats and finished blocks starting after
     * completion. Removes the prepare view and begins the countdown.
     */
    private void startRecordingFlow() {
        if (started || finished) {
            return;
        }
        started = true;
        state = STATE_RECORDING;

        this.getStateContainer().removeView(prepareView.getView());
        startCountDown();

        startTime = System.currentTimeMillis();
    }

    /**
     * Clears any pause (icon, flag and pending auto-finish timer), stops the music and counts down
     * again. The countdown end then restarts recording to a new path.
     */
    private void resetRecord(){
        if (paused) {
            pauseResumeImg.setImageResource(R.drawable.short_video_record_pause);
            paused = false;
            if(pauseTimer != null){
                pauseTimer.stop();
            }
        }
        LoginManager.getPlayMgr().stop();
        restartRecord = true;
        startCountDown();
    }

    /**
     * Confirming stops recording and music and closes the page without composing a video.
     */
    private void showExitDialog() {
        if (finished) {
            return;
        }
        CommonDialog b = new CommonDialog(getActivity(), -1);
        b.setTitle(R.string.alert_title);
        b.setMessage("确定结束录制吗？");
        b.setNegativeButton("取消", null);
        b.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopLiveRecord();
                LoginManager.getPlayMgr().stop();
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });

        b.show();
    }

    /**
     * Stops recording and music and shows a dialog the user cannot cancel. Unless the video is
     * already composed, it starts composing. finished is set last and blocks further progress
     * handling and restarts.
     */
    private void finishRecord(boolean fromTimer) {
        stopLiveRecord();
        LoginManager.getPlayMgr().stop();
        showProcessingDialog();
        if(!composed){
            // Output path for the compounded video and a freshly emptied thumbnail directory, both
            // keyed by the music id.
            cutMusicSavePath = RecordPathUtils.getCompoundVideoPath(prepareStart.music.getId());
            picDir = RecordPathUtils.getThumbDir(prepareStart.music.getId());
            // The inputs are the raw recording and the cut music path from prepareStart; the
            // result arrives through onVideoEdited.
            LoginManager.getVideoRecordMgr().compoundVideo(videoSavePath, prepareStart.cutMusicSavePath, cutMusicSavePath, picDir);
        }
        finished = true;
    }

    /**
     * Stops the countdown, music and recorder, and restores the saved soft input mode. If the
     * configuration is landscape, it asks the main activity for portrait.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if(countDownTimer != null) {
            countDownTimer.stop();
        }
        LoginManager.getPlayMgr().stop();
        LoginManager.getVideoRecordMgr().release();
        getActivity().getWindow().setSoftInputMode(savedSoftInputMode);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void stopLiveRecord() {
        LoginManager.getVideoRecordMgr().stopRecord();
    }

    /**
     * Three cases. After finishing, the page just closes. Before recording starts, it stops the
     * recorder, closes and reports the setup time to the statistic. While recording, it asks for
     * confirmation first.
     */
    @Override
    public void onBackPressed() {
        if (finished) {
            FragmentControl.getInstance().closeCurrentFragment();
        } else if (state == STATE_IDLE) {
            LoginManager.getVideoRecordMgr().stopRecord();
            FragmentControl.getInstance().closeCurrentFragment();
            long duration = System.currentTimeMillis() - startTime;
            StatEvents.startLive(pageSource, startTime, duration, liveFrom, liveTarget, 2);
        } else {
            showExitDialog();
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            consumed = true;
        }
        return consumed;
    }

    /**
     * Pauses only while recording, not finished and not already paused, and only if the music is
     * playing; otherwise paused stays false.
     */
    private void pauseRecord() {
        if (finished || state != STATE_RECORDING || paused) {
            return;
        }
        Logger.info(TAG, "暂停录制");
        if (LoginManager.getPlayMgr().isPlaying()) {
            LoginManager.getPlayMgr().pause();
            LoginManager.getVideoRecordMgr().pauseRecord();
            pauseResumeImg.setImageResource(R.drawable.short_video_record_resume);
            paused = true;
        }
        Logger.info(TAG, "离开界面 直播暂停");
    }

    PlaybackListener playMusicObserver = new TimerAdapter() {

        // Each play request seeks to beginTime, so both start and restart begin at the chosen
        // music segment.
        @Override
        public void onPlayRequested() {
            if (prepareStart != null) {
                LoginManager.getPlayMgr().seekTo(prepareStart.beginTime);
            }
            Logger.debug(TAG, "IPlayMusic_onPlayMusic");
        }

        // Ignored before recording starts or after it finishes. Example: beginTime 10000, endTime
        // 40000 and position 25000 give 15000 * 100 / 30000 = 50 percent. At 40000 or beyond, the
        // bar is set to 100 and recording finishes.
        @Override
        public void onPlayProgress(long position) {
            Logger.debug(TAG, "IPlayMusic_onPlayerProgress position:" + position);
            if (finished || state != STATE_RECORDING) {
                return;
            }
            lyricView.setPosition(position);
            if (position >= prepareStart.endTime) {
                progressBar.setProgress(100);
                finishRecord(true);
            } else {
                int totalTime = prepareStart.endTime - prepareStart.beginTime;
                // Avoids division by zero when beginTime equals endTime.
                if (totalTime != 0) {
                    int progress = (int) (position - prepareStart.beginTime) * 100 / totalTime;
                    progressBar.setProgress(progress);
                }
            }
        }

        // Music ending before endTime also finishes the recording, as long as a prepared music
        // setup exists.
        @Override
        public void onPlayEnd() {
            if (state == STATE_RECORDING) {
                if (prepareStart != null && prepareStart.music != null) {
                    progressBar.setProgress(100);
                    finishRecord(true);
                }
            }
        }
    };


    /**
     * pauseTimer is stopped even when the guard below returns. The music is resumed only if the
     * player reports playing, and then the recorder is resumed.
     */
    private void resumeRecord() {
        if(pauseTimer != null){
            pauseTimer.stop();
        }
        if (finished || state != STATE_RECORDING || !paused) {
            return;
        }
        Logger.info(TAG, "恢复录制");

        if (!finished) {
            if (LoginManager.getPlayMgr().isPlaying()) {
                LoginManager.getPlayMgr().resume();
            }
        }
        if (!finished) {
            LoginManager.getVideoRecordMgr().resumeRecord();
        }
        pauseResumeImg.setImageResource(R.drawable.short_video_record_pause);
        paused = false;
        Logger.info(TAG, "直播恢复");
    }

    /**
     * Reuses one dialog, which stays up until onVideoEdited or onDestroy dismisses it.
     */
    private void showProcessingDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(MainActivity.getInstance());
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("处理中，请等待...");
        progressDialog.show();
    }

    LiveRecordListener liveRecordObserver = new LiveRecordAdapter() {
        @Override
        public void onStartSuccess() {
            Logger.debug(TAG, "ILiveRecord_onStartSuccess");
        }
    };


    /**
     * Composition result: marks the video composed, stops the music, releases the recorder, closes
     * this page and opens the publish page with the paths gathered during recording.
     */
    MusicListener shortVideoObserver = new MusicDataAdapter() {
        @Override
        public void onVideoEdited(String compoundVideoSavePath) {
            super.onVideoEdited(compoundVideoSavePath);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            composed = true;
            LoginManager.getPlayMgr().stop();
            LoginManager.getVideoRecordMgr().release();
            FragmentControl.getInstance().closeCurrentFragment();
            ShortRecordResult result = new ShortRecordResult();
            result.prepareStart = prepareStart;
            result.videoSavePath = videoSavePath;
            result.compoundVideoSavePath = compoundVideoSavePath;
            result.picDir = picDir;
            FragmentNavigator.openShortVideoPublish(result);
        }
    };

    private AppEvent appObserver = new AppObserver() {

        // Acts only while recording. It aborts any running countdown and arms the auto-finish
        // timer for livepausetime seconds from the app config; the default of 300 gives 300000 ms.
        // Then it pauses.
        @Override
        public void onAppToBackground() {
            Logger.info(TAG, "主界面到后台");
            if (state != STATE_RECORDING) {
                return;
            }
            if (countDownTimer != null) {
                countDownTimer.stop();
                countDown = COUNT_DOWN_START;
                countDownImg.setVisibility(View.GONE);
                countDownImg.setImageResource(R.drawable.short_record_count_down_3);
            }
            // The timer is created once and reused on later moves to the background.
            if (pauseTimer == null) {
                pauseTimer = new DelayedTask(new DelayedTask.DelayedTaskCallback() {

                    @Override
                    public void onTimer(DelayedTask task) {
                        if (!finished) {
                            finishRecord(true);
                            Logger.info(TAG, "离开界面太久 停止直播！");
                        }
                    }
                });
            }
            int second = ConfigManager.getInt("appconfig",
                    "livepausetime", 300);
            pauseTimer.start(second * 1000, 1);

            pauseRecord();
        }

        // On return to the foreground while recording, the auto-finish timer is cancelled and a
        // countdown runs before recording continues.
        @Override
        public void onAppToForeground() {
            Logger.info(TAG, "主界面到前台 ");
            if (state == STATE_RECORDING && !finished) {
                if (pauseTimer != null) {
                    pauseTimer.stop();
                }
                startCountDown();
            }
        }

        @Override
        public void onNetworkStateChanged(boolean mobilestate, boolean wifiState) {
            super.onNetworkStateChanged(mobilestate, wifiState);
            // Shows a tip when the device is on mobile data without Wi-Fi.
            if (mobilestate && !wifiState) {
                ToastUtils.show(getContext().getString(R.string.live_network_not_wifi_tip));
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img :
                onBackPressed();
                break;
            case R.id.title_right_img :
                LoginManager.getVideoRecordMgr().switchCamera();
                break;
            // Pausing is immediate, while resuming goes through the countdown, whose end calls
            // resumeRecord because paused is true.
            case R.id.pause_resume_img :
                if (!paused){
                    pauseRecord();
                } else {
                    startCountDown();
                }
                break;
            case R.id.reset_img :
                resetRecord();
                break;
            default:
                break;
        }
    }

    /**
     * Called by the prepare view when setup is done. It stores the setup, shows the recording
     * controls and the lyrics at beginTime, then starts the flow.
     */
    private PrepareStartCallback prepareListener = new PrepareStartCallback() {

        @Override
        public void onPrepareStart(PrepareStart prepareStart) {
            VideoRecordFragment.this.prepareStart = prepareStart;
            ((ViewGroup) hostView).addView(mainView);
            lyricView.setLyric(prepareStart.lyric);
            lyricView.setPosition(prepareStart.beginTime);
            startRecordingFlow();
        }
    };

    /**
     * The buttons stay disabled until the countdown ends, so pause or reset cannot interleave with
     * it.
     */
    private void startCountDown() {
        pauseResumeImg.setEnabled(false);
        resetImg.setEnabled(false);
        countDownImg.setVisibility(View.VISIBLE);
        countDownTimer.start(1000);
    }

    /**
     * Must be called before createRecordView for the music to reach the prepare view as pending.
     */
    public void setMusic(Music music) {
        this.music = music;
    }
}
