/*
 * Plays a queue of tracks and allows at most one song download at a time. play and playAll replace
 * pendingList, and playNext takes its head. Tracks with a local path go straight to
 * PlayController; others get a streaming address from PlayUrlTask on a background thread and play
 * once it answers. After each start, switchTrack applies inner recording according to the room's
 * record type and restarts the amix path. The downloader field guards downloads requested through
 * isPlayable and playWithCallback, and downloadObserver clears it, but only while attached between
 * onResume and onPause.
 */
package cn.zenrevik.mod.accompany;

import android.text.TextUtils;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.DownloadListener;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.MusicActionListener;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.manager.MusicPlayer;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.ijkplayer.exceptions.IjkMediaException;

public class PlayManager implements AccompanyTrackController, MusicPlayer {
    /**
     * Track most recently taken from the queue. It is set before its URL lookup completes and kept
     * after playback stops.
     */
    private Music playingItem = null;
    /**
     * Raw list holding Music items, consumed from index 0.
     */
    private List pendingList = new LinkedList();
    private PlayController playController = new PlayController();
    /**
     * Non-null while a download started here is in progress. A second download is refused until
     * downloadObserver clears this field.
     */
    MusicDownloader downloader = null;

    MusicActionListener downloadObserver = new MusicActionListener() {
        @Override
        public void onAlreadyDownloaded(Music music) {

        }

        @Override
        public void onDownloadFinished(Music music) {
            // Only a finish for the same music id releases the guard; finishes for other songs are
            // ignored.
            if (downloader != null && downloader.getMusic() != null && music != null) {
                // 如果下载完成的是当前下载任务的音乐，则置为null
                if (music.getId().equals(downloader.getMusic().getId())) {
                    downloader = null;
                }
            }
        }

        @Override
        public void onDownloadProgress(Music music, int progress) {

        }

        @Override
        public void onDownloadFailed(int errorType, String observerParam) {
            // Any failure clears the guard, whichever song it came from, because the failure
            // callback carries no music.
            downloader = null;
        }
    };

    @Override
    public void onResume() {
        playController.onResume();
        // Download events that arrive outside the onResume to onPause window never clear
        // downloader.
        ObserverManager.attachObserver(ObserverType.OBSERVER_MUSCIDOWNLOAD, downloadObserver);
    }

    @Override
    public void onPause() {
        playController.onPause();
        ObserverManager.detachObserver(ObserverType.OBSERVER_MUSCIDOWNLOAD, downloadObserver);
    }

    @Override
    public void play(Music music, String liveId) {
        pendingList.clear();
        pendingList.add(music);
        playController.setLiveId(liveId);
        // Replaces the queue with a single track; the live id is stored for stats before playback
        // begins.
        playNext();
    }

    @Override
    public void playAll(List<Music> musicList, String liveId) {
        pendingList.clear();
        playController.setLiveId(liveId);
        for (Music music : musicList) {
            pendingList.add(music);
        }
        playNext();
    }

    @Override
    public void stop() {
        // Does nothing when idle. Otherwise it drops queued tracks and stops the current one.
        if (isBusy()) {
            pendingList.clear();
            playController.stop();
        }
    }

    @Override
    public void stopAll() {
        // Unlike stop(), this clears the queue even when nothing is playing.
        pendingList.clear();

        if (isBusy()) {
            pendingList.clear();
            playController.stop();
        }
    }

    @Override
    public void next() {
        playNext();
    }

    @Override
    public boolean isBusy() {
        // Busy while the controller counts as playing or tracks are still queued.
        return playController.isPlaying() || !pendingList.isEmpty();
    }

    @Override
    public void pause() {
        if (playController.isPlaying())
            playController.pause();
    }

    @Override
    public void resume() {
        playController.resume();
    }

    private void playNext() {
        if (!pendingList.isEmpty()) {
            // The cast is needed because the list is raw. playNext runs on play, playAll and next,
            // and after a failed URL lookup.
            Music music = (Music) pendingList.remove(0);
            playingItem = music;
            // An empty local path means the track must be streamed. getLocalPath must not return
            // null here.
            if (music.getLocalPath().isEmpty())
                downloadAndPlay(music);
            else
                playLocal(music);
        }
    }

    private void downloadAndPlay(final Music music) {
        // 判断当前是否有网络，无网络时停止播放
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.showRes(R.string.playmusic_neterror);
            stop();
        } else {
            ThreadUtils.runInBackground(new PlayUrlTask(music, new PlayUrlTask.UrlCallback() {
                @Override
                public void onSuccess(String url) {
                    // 停止当前播放
                    playController.stop();
                    // Runs through ObserverManager.syncRun. The old track is stopped, the fetched
                    // url is set, playback starts, the recording mode is reapplied and the play is
                    // counted.
                    playController.playSource(url, music);
                    playController.start();
                    switchTrack();
                    LoginManager.getSongManager().addPlayCount(music, 1);
                }

                @Override
                public void onFailure() {
                    // playSource with an empty url only records a zero-duration stat for the
                    // failed track. The next queued track is then tried, and this repeats until
                    // one succeeds or the queue is empty.
                    playController.playSource("", music);
                    playNext();
                }
            }));
        }
    }

    private void playLocal(Music music) {
        // stop() comes before the new source because it releases the engine; play() then fills a
        // freshly created one.
        playController.stop();
        playController.play(music);
        playController.start();
        switchTrack();
        LoginManager.getSongManager().addPlayCount(music, 1);
    }

    @Override
    public PlayController getTrack() {
        return playController;
    }

    @Override
    public void setProgress(int msec) {
        playController.seekTo(msec);
    }

    @Override
    public void playPath(String localPath) {
        playController.stop();
        playController.playPath(localPath);
        playController.start();
        switchTrack();
    }

    @Override
    public boolean isPlayable(final Music music) {
        boolean playFlag = true;

        // Tracks without a local path are not playable here. With a path set, a missing file and
        // no downloader, a download starts and true is returned; a second call while it runs
        // returns false.
        if (!music.getLocalPath().isEmpty()) {
            if (!new File(music.getLocalPath()).exists()) {
                if (downloader == null) {
                    downloader = new MusicDownloader(music);
                    downloader.download();
                    ToastUtils.show("\u7f13\u5b58\u6b4c\u66f2\u8bf7\u7b49\u5f85");
                } else {
                    ToastUtils.show("\u8bf7\u7b49\u5f85\u5f53\u524d\u6b4c\u66f2\u4e0b\u8f7d\u5b8c");
                    playFlag = false;
                }
            } else {
                // When the file is already on disk, observers get onAlreadyDownloaded and the
                // result stays true.
                ObserverManager.asyncNotify(ObserverType.OBSERVER_MUSCIDOWNLOAD, new ObserverManager.ObserverCallback<MusicActionListener>() {
                    @Override
                    public void call() {
                        ob.onAlreadyDownloaded(music);
                    }
                });
            }
        } else {
            playFlag = false;
        }
        return playFlag;
    }

    @Override
    public void playWithCallback(final Music music, DownloadListener listener) {
        // Same guard as isPlayable, but HTTP events go to listener. The method returns nothing, so
        // a refused request shows up only as the toast.
        if (!music.getLocalPath().isEmpty()) {
            if (!new File(music.getLocalPath()).exists()) {
                if (downloader == null) {
                    downloader = new MusicDownloader(music);
                    downloader.downloadInBackground(listener);
                } else {
                    ToastUtils.show("\u8bf7\u7b49\u5f85\u5f53\u524d\u6b4c\u66f2\u4e0b\u8f7d\u5b8c");
                }
            } else {
                ObserverManager.asyncNotify(ObserverType.OBSERVER_MUSCIDOWNLOAD, new ObserverManager.ObserverCallback<MusicActionListener>() {
                    @Override
                    public void call() {
                        ob.onAlreadyDownloaded(music);
                    }
                });
            }
        }
    }

    @Override
    public void setVolume(float volume) {
        // The volume applies only while playing, and is sent as the controller's amix volume.
        if (playController.isPlaying()) {
            playController.setSpeed(volume);
        }
    }

    @Override
    public void switchTrack() {
        // With no record type, recording is left alone. The text "3" selects the room manager and
        // "4" the accompany manager; any other value keeps code at 0 and takes the success branch.
        if (!TextUtils.isEmpty(LoginManager.getRoomManager().getRecordType())) {
            int code = 0;
            String reason = null;
            if ("3".equals(LoginManager.getRoomManager().getRecordType())) {
                LoginManager.getRoomManager().startInnerRecord();
                code = LoginManager.getRoomManager().getInnerRecordCode();
                if (code < 0) {
                    reason = LoginManager.getRoomManager().getInnerRecordMessage();
                }
            } else if ("4".equals(LoginManager.getRoomManager().getRecordType())) {
                LoginManager.getAccompanyManager().startInnerRecord();
                code = LoginManager.getAccompanyManager().getInnerRecordCode();
                if (code < 0) {
                    reason = LoginManager.getAccompanyManager().getInnerRecordMessage();
                }
            }
            if (code < 0) {
                ToastUtils.show("\u5185\u5f55\u6a21\u5f0f\u5f00\u542f\u5931\u8d25");
                String exceptionReason = null;
                if (TextUtils.isEmpty(reason)) {
                    // For example, code -5 with no message builds "server error code:-5, message
                    // is null", which goes to the error report and the log.
                    exceptionReason = "server error code:" + code + ", message is null";
                } else {
                    exceptionReason = "server error code:" + code + ", message:" + reason;
                }
                IjkMediaException e = new IjkMediaException(exceptionReason);
                MobclickAgent.reportError(App.getInstance(), e);
                LogUtils.log(false, exceptionReason);
            } else {
                // On success the amix path is restarted, stop then start, but only while playing.
                if (playController.isPlaying() && code >= 0) {
                    playController.reset();
                    playController.prepareAsync();
                }
            }
        }
    }

    // ---------------------------------------------------------------- MusicPlayer

    @Override
    public void play(String localPath) {
        playPath(localPath);
    }

    @Override
    public void play(Music music, int count) {
        // count is ignored, and the live id passed on is empty.
        play(music, "");
    }

    @Override
    public void play(Music music) {
        play(music, "");
    }

    @Override
    public void play(AccompanyMusic music) {
        LoginManager.getAccompanyMgr().play(music);
    }

    @Override
    public void download(Music music, DownloadListener listener) {
        playWithCallback(music, listener);
    }

    @Override
    public Music getPlayingItem() {
        return playingItem;
    }

    @Override
    public boolean isPlaying() {
        // isPlaying and isActive both mean busy, so tracks that are queued but not yet started
        // count as playing.
        return isBusy();
    }

    @Override
    public void seekTo(int position) {
        setProgress(position);
    }

    @Override
    public void enterRoom(String singerId, String from) {
        LoginManager.getLivePlayMgr().enterRoom(singerId, from);
    }

    @Override
    public void enterRoomWithCdn(String singerId, String from, String target) {
        LoginManager.getLivePlayMgr().enterRoomWithCdn(singerId, from, target);
    }

    @Override
    public String getPlayingId() {
        return LoginManager.getLivePlayMgr().getPlayingId();
    }

    @Override
    public boolean isActive() {
        return isBusy();
    }

    @Override
    public void refresh() {
        switchTrack();
    }

    @Override
    public void pausePlayer() {
        pause();
    }

    @Override
    public void resumePlayer() {
        resume();
    }

    @Override
    public void stopPlayer() {
        stop();
    }
}
