/*
 * Shows the recorded short video for preview with the song's lyrics kept in step, and runs the
 * publish chain when the user taps publish. Playback goes through the shared video player manager
 * and starts only once the SurfaceView's surface exists. Player progress arrives through
 * positionObserver and moves the lyric view. Publishing is three server steps chained through
 * publishObserver: the cover upload triggers the video upload, its success triggers publishRecord,
 * and that success opens the success page. Both observers are registered in onAttach and removed
 * in onDetach after playback is stopped.
 */
package cn.zenrevik.ui.shortvideorecord;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.videorecord.ShortRecordResult;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.MusicListener;
import cn.zenrevik.core.observers.PlayerObserver;
import cn.zenrevik.event.listener.MusicDataAdapter;
import cn.zenrevik.event.listener.PlayerAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.PageJumper;

import java.util.List;

/**
 * 视频发布，视频预览及引导发布界面
 */

public class ShortVideoPublishFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ShortVideoPublishFragment";
    private View backView;
    private SurfaceView videoSurface = null;
    private TextView publishButton = null;
    private View playButton = null;
    private ProgressBar progressBar = null;
    /**
     * surfaceReady gates startPlayback, playStarted keeps a second start from reloading the video,
     * and paused decides between pause and resume on a tap.
     */
    private boolean surfaceReady = false;
    private boolean playStarted = false;
    private boolean paused = false;
    private ShortRecordResult recordResult;
    private TextView musicNameView;
    private PlayDrawLyricView lyricView;
    private String thumbnailPath;

    public ShortRecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(ShortRecordResult recordResult) {
        this.recordResult = recordResult;
    }

    /**
     * The record must be supplied this way before the view is created, because createContentView
     * reads its picDir and prepareStart without a null check.
     */
    public static ShortVideoPublishFragment newInstance(ShortRecordResult recordResult) {
        ShortVideoPublishFragment fragment = new ShortVideoPublishFragment();
        fragment.setRecordResult(recordResult);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Player progress and upload results reach this page only while it is attached.
        ObserverManager.attach(ObserverType.OBSERVER_LIVEPLAY, positionObserver);
        ObserverManager.attach(ObserverType.OBSERVER_SHORTVIDEO, publishObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Playback is stopped before the observers are removed.
        stopPlayback();
        ObserverManager.detach(ObserverType.OBSERVER_LIVEPLAY, positionObserver);
        ObserverManager.detach(ObserverType.OBSERVER_SHORTVIDEO, publishObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoSurface != null) {
            videoSurface.setKeepScreenOn(false);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
        // The screen stays on while this page exists; onDestroy clears the flag.
        if (videoSurface != null) {
            videoSurface.setKeepScreenOn(true);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object source, List data) {
        View view = inflater.inflate(R.layout.page_short_video_pubish_fragment, null);
        videoSurface = view.findViewById(R.id.play_video_view);
        videoSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Logger.debug("ShortVideoPublishFragment", "surfaceCreated");
                // The display must be bound to the new surface before playback starts on it.
                LoginManager.getVideoPlayerMgr().setDisplay(videoSurface);
                surfaceReady = true;
                startPlayback();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Logger.debug("ShortVideoPublishFragment", "surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Logger.debug("ShortVideoPublishFragment", "surfaceDestroyed");
                // Playback stops with the surface; surfaceCreated binds the display and starts it again.
                surfaceReady = false;
                stopPlayback();
            }
        });

        backView = view.findViewById(R.id.back_img);
        playButton = view.findViewById(R.id.play_img);
        publishButton = view.findViewById(R.id.publish_txt);
        progressBar = view.findViewById(R.id.publish_progressBar);
        // Cover image path, uploaded first when publishing and later passed to the success page.
        thumbnailPath = recordResult.picDir + "/thum_1.png";
        musicNameView = view.findViewById(R.id.music_name_txt);

        if (recordResult != null && recordResult.prepareStart != null && recordResult.prepareStart.music != null) {
            musicNameView.setText(String.format("歌名：%s", recordResult.prepareStart.music.getName()));
        }

        lyricView = view.findViewById(R.id.play_lyric_view);
        // Lyric times are song times and the recorded clip begins at prepareStart.beginTime, so
        // the lyric view starts there rather than at 0.
        lyricView.setLyric(recordResult.prepareStart.lyric);
        //设置一下起始时间
        lyricView.setPosition(recordResult.prepareStart.beginTime);

        bindClickListeners();
        return view;
    }

    private void bindClickListeners() {
        backView.setOnClickListener(this);
        videoSurface.setOnClickListener(this);
        publishButton.setOnClickListener(this);
    }

    private void startPlayback() {
        Logger.debug("ShortVideoPublishFragment", "startPlay");
        // Does nothing until the surface exists. Once started, further calls do nothing until
        // stopPlayback clears playStarted, so each real start sets the video path again.
        if (!surfaceReady) {
            return;
        }
        if (!playStarted) {
            Logger.debug("ShortVideoPublishFragment", "real startPlay");
            playButton.setVisibility(View.GONE);
            playStarted = true;
            LoginManager.getVideoPlayerMgr().setVideoPath(recordResult.compoundVideoSavePath, false);
            LoginManager.getVideoPlayerMgr().start();
        }
    }

    private void stopPlayback() {
        // Stops the player and shows the play button every time, even if playback never started.
        playButton.setVisibility(View.VISIBLE);
        Logger.debug("ShortVideoPublishFragment", "call stopPlay");
        playStarted = false;
        LoginManager.getVideoPlayerMgr().stop();
    }

    private void pausePlayback() {
        // Pause and resume do nothing before playback has started.
        if (!playStarted)
            return;
        playButton.setVisibility(View.VISIBLE);
        Logger.debug("ShortVideoPublishFragment", "call pausePlay");
        LoginManager.getVideoPlayerMgr().pause();
        paused = true;
    }

    private void resumePlayback() {
        if (!playStarted) {
            return;
        }
        playButton.setVisibility(View.GONE);
        Logger.debug("ShortVideoPublishFragment", "call resumePlay");
        LoginManager.getVideoPlayerMgr().resume();
        paused = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                FragmentControl.getInstance().closeCurrentFragment();
                break;
            case R.id.publish_txt:
                // Starts the publish chain with the cover upload. The button stays disabled until
                // a step fails or the chain finishes, which blocks a second publish meanwhile.
                LoginManager.getShortVideoMgr().uploadCover(thumbnailPath);
                publishButton.setEnabled(false);
                publishButton.setText(String.format("发布中...%s", 0) + "%");
                break;
            case R.id.play_video_view:
                // While playing, a tap toggles pause and resume. After a stop it rebinds the
                // display and starts again, still subject to the surface check.
                if (playStarted) {
                    if (paused) {
                        resumePlayback();
                    } else {
                        pausePlayback();
                    }
                } else {
                    LoginManager.getVideoPlayerMgr().setDisplay(videoSurface);
                    startPlayback();
                }
                break;
            default:
                break;
        }
    }

    PlayerObserver positionObserver =   new PlayerAdapter() {

        @Override
        public void onPlayerProgress(int position) {
            // The player position counts from the clip start, so it is shifted by beginTime:
            // beginTime 30 000 ms and position 2 500 ms set the lyric to 32 500 ms.
            lyricView.setPosition(recordResult.prepareStart.beginTime + position);
        }

        @Override
        public void onPlayerComplete() {
            // At the end the player is stopped and the play button shown, and a tap on the video
            // restarts it.
            stopPlayback();
        }
    };

    MusicListener publishObserver = new MusicDataAdapter() {
        @Override
        public void onCoverUploaded(HttpResultData<String> musicBaseResult) {
            // Result code 1 means success. The returned data is stored as picURL before the video
            // upload begins, so the later publishRecord call carries it.
            if (1 == musicBaseResult.code) {
                recordResult.picURL = musicBaseResult.data;
                /**
                 * 上传视频
                 */
                LoginManager.getShortVideoMgr().uploadVideo(recordResult.compoundVideoSavePath);
            } else {
                // A failed cover upload restores the button so the user can publish again.
                publishButton.setEnabled(true);
                publishButton.setText(R.string.publish_btn);
                ToastUtils.show(musicBaseResult.msg);
            }
        }

        @Override
        public void onUploadProgress(int progress) {
            progressBar.setProgress(progress);
            // At 100 the text keeps its last percentage until onVideoUploaded replaces it.
            if (progress < 100) {
                publishButton.setText(String.format("发布中...%s", progress) + "%");
            }
            publishButton.invalidate();
        }

        @Override
        public void onVideoUploaded(HttpResultData<String> musicBaseResult) {
            if (1 == musicBaseResult.code) {
                //视频上传成功
                publishButton.setText("处理中，请等待");
                publishButton.invalidate();
                // The returned ID is stored on recordResult before publishRecord sends the whole
                // record.
                recordResult.shortVideoID = musicBaseResult.data;
                LoginManager.getShortVideoMgr().publishRecord(recordResult);
            } else {
                publishButton.setText("上传失败，点击重新发布");
                publishButton.setEnabled(true);
                ToastUtils.show(musicBaseResult.msg);
            }
        }

        @Override
        public void onVideoPublished(HttpResultData<String> musicBaseResult) {
            if (1 == musicBaseResult.code) {
                //视频记录上传成功
                recordResult.showId = musicBaseResult.data;
                // Closes this page and opens the success page with the thumbnail and the completed
                // record.
                FragmentControl.getInstance().closeCurrentFragment();
                PageJumper.openShortVideoPublishSuccess(thumbnailPath, recordResult);
                publishButton.setText(R.string.publish_finish);
                ToastUtils.show(R.string.publish_finish);

            } else {
                // A failed publish re-enables the button. The video and cover are already
                // uploaded, but a retry runs the whole chain again from the cover.
                ToastUtils.show(R.string.publish_fail);
                publishButton.setText(R.string.publish_btn);
                publishButton.setEnabled(true);
                ToastUtils.show(musicBaseResult.msg);
            }
        }

    };
}
