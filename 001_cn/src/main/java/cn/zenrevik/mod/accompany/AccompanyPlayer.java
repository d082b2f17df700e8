/*
 * Plays an accompaniment song on two PlayController tracks, the backing track and the original
 * vocal, and keeps a playlist of songs waiting to play. play starts at once when files are cached
 * and nothing is playing; otherwise the song joins musicList and, unless its files are all cached
 * or it has failed before, the download manager's queue. Download outcomes and playback end or
 * stop events call playNext, which pops the head of musicList and plays it, so the list advances
 * by itself. Switching between original and backing swaps volumes and observer flags on tracks
 * already playing together; init must run first, as it creates musicList and attaches both
 * observers.
 */
package cn.zenrevik.mod.accompany;

import android.text.TextUtils;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.base.database.accompany.MusicDao;
import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.AccompanyMusicListener;
import cn.zenrevik.core.event.PlayMusicObserver;
import cn.zenrevik.event.listener.TimerAdapter;
import cn.zenrevik.core.manager.AccompanyMgr;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.ijkplayer.exceptions.IjkMediaException;

/**
 * Both tracks are created with the object and reused for every song; currentMusic and usingSrc
 * describe what they currently hold.
 */
public class AccompanyPlayer implements AccompanyMgr {
    /**
     * Backing track player.
     */
    private PlayController accompanyTrack = new PlayController();
    /**
     * Original vocal player; muted while the backing track is the audible one.
     */
    private PlayController srcTrack = new PlayController();
    private AccompanyMusic currentMusic;
    /**
     * True when the original is the audible track.
     */
    private boolean usingSrc = false;
    /**
     * Waiting songs, head played next; exists only between init and destroy.
     */
    private List<AccompanyMusic> musicList;

    /**
     * While anything plays, the song is only listed via enqueueIfAbsent. Otherwise a song marked
     * as failed is skipped with a toast and the next one is tried.
     */
    public void play(AccompanyMusic music) {
        // 正在播放,加入到等待队列
        if (isPlaying()) {
            enqueueIfAbsent(music);
        } else {// 没有正在播放
            if (music.downloadAccSrcFail) {
                ToastUtils.show(music.getName() + "  " + App.getInstance().getResources().getString(R.string.music_download_fail));
                // 播放列表中的下一首
                playNext();
            } else {
                // Both files cached: each track loads its file and starts together, with the
                // original at volume 0 so switchToSrc can unmute it without restarting. Every
                // playing branch first stops current playback, then applies the record mode and
                // adds a history entry.
                if (LoginManager.getAccompanyDownloadManager().isSrcCached(music) && LoginManager.getAccompanyDownloadManager().isAccompanyCached(music)) {
                    stop();
                    currentMusic = music;
                    accompanyTrack.playPath(music.getAccompayLocal());
                    srcTrack.playPath(music.getSrcLocal());
                    usingSrc = false;
                    accompanyTrack.setVolume(1);
                    srcTrack.setVolume(0);
                    // The audible track gets true, the muted one false, in every branch.
                    accompanyTrack.startPlayback(true);
                    srcTrack.startPlayback(false);
                    applyRecordMode();
                    LoginManager.getPlayHistoryManager().addRecord(music, 1);
                } else if (LoginManager.getAccompanyDownloadManager().isSrcCached(music)) {
                    stop();
                    currentMusic = music;
                    srcTrack.playPath(music.getSrcLocal());
                    usingSrc = true;
                    srcTrack.setVolume(1);
                    srcTrack.startPlayback(true);
                    applyRecordMode();
                    LoginManager.getPlayHistoryManager().addRecord(music, 1);
                } else if (LoginManager.getAccompanyDownloadManager().isAccompanyCached(music)) {
                    stop();
                    currentMusic = music;
                    accompanyTrack.playPath(music.getAccompayLocal());
                    usingSrc = false;
                    accompanyTrack.setVolume(1);
                    accompanyTrack.startPlayback(true);
                    applyRecordMode();
                    LoginManager.getPlayHistoryManager().addRecord(music, 1);
                } else {// 文件都不存在 按照预下载顺序下载
                    enqueueIfAbsent(music);
                }
            }
        }
    }

    /**
     * Moves the song to the front: the first entry equal to it or sharing its id is removed, then
     * it is inserted at index 0 so playNext plays it next. It is also queued for download unless
     * both files are cached or it is marked failed.
     */
    public void addToList(AccompanyMusic music) {
        int size = musicList.size();
        for (int i = 0; i < size; i++) {
            AccompanyMusic oldone = musicList.get(i);
            if (oldone.equals(music) || oldone.getId().equals(music.getId())) {
                musicList.remove(i);
                break;
            }
        }
        musicList.add(0, music);
        // 资源不全且未下载失败时加入下载队列
        if (LoginManager.getAccompanyDownloadManager().isSrcCached(music) && LoginManager.getAccompanyDownloadManager().isAccompanyCached(music)) {

        } else if (music.downloadAccSrcFail) {
        } else {
            LoginManager.getAccompanyDownloadManager().enqueue(music);
        }
    }

    /**
     * Appends only when no entry equals the song or shares its id, so a listed song keeps its
     * position; the download rule matches addToList.
     */
    private void enqueueIfAbsent(AccompanyMusic music) {
        boolean isInQueue = false;
        int size = musicList.size();
        for (int i = 0; i < size; i++) {
            AccompanyMusic oldone = musicList.get(i);
            if (oldone.equals(music) || oldone.getId().equals(music.getId())) {
                isInQueue = true;
                break;
            }
        }
        if (!isInQueue) {
            musicList.add(music);
            // 资源不全且未下载失败时加入下载队列
            if (LoginManager.getAccompanyDownloadManager().isSrcCached(music) && LoginManager.getAccompanyDownloadManager().isAccompanyCached(music)) {

            } else if (music.downloadAccSrcFail) {

            } else {
                LoginManager.getAccompanyDownloadManager().enqueue(music);
            }
        }
    }

    /**
     * Removes the head before playing it; a song whose files are still missing is re-appended at
     * the tail by play, and a failed one is dropped after its toast. An empty list does nothing.
     */
    public void playNext() {
        if (CollectionUtil.isNotEmpty(musicList)) {
            play(musicList.remove(0));
        }
    }

    /**
     * Acts only while a track is playing, and also stops internal recording; the playlist is kept.
     */
    public void stop() {
        if (isPlaying()) {
            accompanyTrack.stop();
            srcTrack.stop();
            LoginManager.getLiveRecordManager().stopInternalRecord();
        }
    }

    /**
     * Empties the playlist and asks the download manager to clear its waiting queue, then stops
     * playback and internal recording if anything is playing.
     */
    public void stopAndClear() {
        musicList.clear();
        LoginManager.getAccompanyDownloadManager().clearQueue();
        if (isPlaying()) {
            accompanyTrack.stop();
            srcTrack.stop();
            LoginManager.getLiveRecordManager().stopInternalRecord();
        }
    }

    /**
     * True if either track is playing.
     */
    public boolean isPlaying() {
        return accompanyTrack.isPlaying() || srcTrack.isPlaying();
    }

    /**
     * Pauses only tracks that play; the recorder is told only when
     * ScreenUtils.notifyAccompanyPause is set.
     */
    public void pause() {
        if (accompanyTrack.isPlaying()) {
            accompanyTrack.pause();
        }
        if (srcTrack.isPlaying()) {
            srcTrack.pause();
        }
        if (ScreenUtils.notifyAccompanyPause) {
            LoginManager.getLiveRecordManager().setAccompanyPaused(true);
        }
    }

    /**
     * Calls resume on both tracks without checking their state.
     */
    public void resume() {
        accompanyTrack.resume();
        srcTrack.resume();
        if (ScreenUtils.notifyAccompanyPause) {
            LoginManager.getLiveRecordManager().setAccompanyPaused(false);
        }
    }

    /**
     * Takes effect only while the backing track plays; audibility and observer events move to it.
     * In original-only mode this does nothing, just as switchToSrc does nothing in backing-only
     * mode.
     */
    public void switchToAccompany() {
        if (accompanyTrack.isPlaying()) {
            usingSrc = false;
            accompanyTrack.setVolume(1);
            srcTrack.setVolume(0);
            accompanyTrack.setObserverEnabled(true);
            srcTrack.setObserverEnabled(false);
        }
    }

    public void switchToSrc() {
        if (srcTrack.isPlaying()) {
            usingSrc = true;
            accompanyTrack.setVolume(0);
            srcTrack.setVolume(1);
            accompanyTrack.setObserverEnabled(false);
            srcTrack.setObserverEnabled(true);
        }
    }

    public boolean isUsingSrc() {
        return usingSrc;
    }

    public AccompanyMusic getCurrentMusic() {
        return currentMusic;
    }

    public List<AccompanyMusic> getPlaylist() {
        return musicList;
    }

    /**
     * Record mode "3" restarts internal recording and mode "4" starts audio capture; any other
     * mode leaves code at 0. A negative code shows a toast and reports an error built from the
     * code and message. Otherwise every playing track is reset, re-prepared and given the speed
     * derived from the mic volume.
     */
    private void applyRecordMode() {
        int code = 0;
        String message = null;
        if ("3".equals(LoginManager.getLiveRecordManager().getRecordMode())) {
            // Any running internal recording is stopped before it is started again.
            LoginManager.getLiveRecordManager().stopInternalRecord();
            code = LoginManager.getLiveRecordManager().startInternalRecord();
            if (code < 0) {
                message = LoginManager.getLiveRecordManager().getInternalRecordError();
            }
        } else if ("4".equals(LoginManager.getLiveRecordManager().getRecordMode())) {
            LoginManager.getAudioCaptureManager().start();
            code = LoginManager.getAudioCaptureManager().getResultCode();
            if (code < 0) {
                message = LoginManager.getAudioCaptureManager().getErrorMessage();
            }
        }
        if (code < 0) {
            ToastUtils.show("内录模式开启失败");
            if (TextUtils.isEmpty(message)) {
                // With no message the report still carries the code, for example "server error
                // code:-1, message is null".
                message = "server error code:" + code + ", message is null";
            } else {
                message = "server error code:" + code + ", message:" + message;
            }
            IjkMediaException e = new IjkMediaException(message);
            MobclickAgent.reportError(App.getInstance(), e);
            LogUtils.assertTrue(false, message);
        } else {
            if (srcTrack.isPlaying() && code >= 0) {
                srcTrack.reset();
                srcTrack.prepareAsync();
                setTrackVolume(srcTrack, LoginManager.getLiveRecordManager().getMicVolume());
            }
            if (accompanyTrack.isPlaying() && code >= 0) {
                accompanyTrack.reset();
                accompanyTrack.prepareAsync();
                setTrackVolume(accompanyTrack, LoginManager.getLiveRecordManager().getMicVolume());
            }
        }
    }

    /**
     * Maps the value to setSpeed(volume / 25f): 25 gives 1.0, 50 gives 2.0, 0 gives 0.0.
     */
    private void setTrackVolume(PlayController track, int meicVolume) {
        track.setSpeed(meicVolume / 25f);
    }

    /**
     * Ignores the progress value; while internal recording runs, it re-applies the mic-volume
     * speed to each playing track on every call.
     */
    public void onProgress(int progress) {
        if (LoginManager.getLiveRecordManager().isInternalRecording()) {
            if (srcTrack.isPlaying()) {
                setTrackVolume(srcTrack, LoginManager.getLiveRecordManager().getMicVolume());
            }
            if (accompanyTrack.isPlaying()) {
                setTrackVolume(accompanyTrack, LoginManager.getLiveRecordManager().getMicVolume());
            }
        }
    }

    /**
     * Attaches both observers and calls onResume on each track; musicList is created here, so
     * play, addToList and the observers need init to have run.
     */
    public void init() {
        ObserverManager.attachMessage(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, downloadObserver);
        ObserverManager.attachMessage(ObserverType.OBSERVER_PLAYMUSIC, playObserver);
        accompanyTrack.onResume();
        srcTrack.onResume();
        musicList = new ArrayList<>();
    }

    /**
     * Detaches the observers before dropping musicList, which they read.
     */
    public void destroy() {
        ObserverManager.detachMessage(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, downloadObserver);
        ObserverManager.detachMessage(ObserverType.OBSERVER_PLAYMUSIC, playObserver);
        accompanyTrack.onPause();
        srcTrack.onPause();
        musicList.clear();
        musicList = null;
    }

    /**
     * Every download outcome except start and progress tries to play the next song when nothing is
     * playing.
     */
    AccompanyMusicListener downloadObserver = new AccompanyMusicListener() {
        public void onAccompanyReady(AccompanyMusic fromInstance) {
            if (!AccompanyPlayer.this.isPlaying()) {
                AccompanyPlayer.this.playNext();
            }
        }

        public void onAccompanyDownloadStart(AccompanyMusic fromInstance) {
        }

        // A newly downloaded song is also saved to the music database.
        public void onAccompanyDownloaded(AccompanyMusic fromInstance) {
            if (!AccompanyPlayer.this.isPlaying()) {
                AccompanyPlayer.this.playNext();
            }
            MusicDao.getInstance().saveAccompanyMusic(fromInstance);
        }

        public void onAccompanyDownloadProgress(AccompanyMusic fromInstance, int progress) {

        }

        // Copies the failure flag onto the list entry matching both hashCode and id, so play will
        // later skip it with a toast; then plays the next song if idle.
        public void onAccompanyDownloadFailed(AccompanyMusic fromInstance, int errorCode, String message) {
            // 更新列表中对应任务的fail状态
            int size = musicList.size();
            for (int i = 0; i < size; i++) {
                AccompanyMusic oldone = musicList.get(i);
                if (oldone.hashCode() != fromInstance.hashCode()) {
                    continue;
                }
                if (oldone.getId().equals(fromInstance.getId())) {
                    oldone.downloadAccSrcFail = fromInstance.downloadAccSrcFail;
                    break;
                }
            }
            if (!AccompanyPlayer.this.isPlaying()) {
                AccompanyPlayer.this.playNext();
            }
        }
    };

    /**
     * Subscribed to OBSERVER_PLAYMUSIC in init.
     */
    PlayMusicObserver playObserver = new TimerAdapter() {
        public void onPlayEnd() {
            // 播放列表中的下一首
            AccompanyPlayer.this.playNext();
        }

        public void onPlayStop() {
            AccompanyPlayer.this.playNext();
        }

        // The indefinite flag is ignored; each timer flag re-applies the record mode.
        public void onTimerFlag(boolean indefinite) {
            AccompanyPlayer.this.applyRecordMode();
        }

        public void onPlayStarted() {
            AccompanyPlayer.this.notifyPlayMusic();
        }
    };

    /**
     * Saves the current song to the database on a background thread after playback starts; nothing
     * is saved when no song is current.
     */
    private void notifyPlayMusic() {
        ThreadUtils.runInBackground(new Runnable() {
            public void run() {
                if (currentMusic != null) {
                    MusicDao.getInstance().saveAccompanyMusic(currentMusic);
                }
            }
        });
    }

    // ---------------------------------------------------------------- AccompanyMgr

    @Override
    public void startAccompany(AccompanyMusic music) {
        // AccompanyMgr methods delegate to the player's own API.
        play(music);
    }

    @Override
    public void stopAccompany() {
        stop();
    }

    @Override
    public boolean isAccompanyPlaying() {
        return isPlaying();
    }

    @Override
    public AccompanyMusic getCurrentAccompany() {
        return getCurrentMusic();
    }

    @Override
    public List<AccompanyMusic> getMusicList() {
        return getPlaylist();
    }

    /**
     * Returns the same live playlist as getMusicList.
     */
    @Override
    public List<AccompanyMusic> getDownloadList() {
        return getPlaylist();
    }

    /**
     * Sets only the backing track's speed, using the volume / 25 mapping; the original track is
     * untouched.
     */
    @Override
    public void setMusicVolume(int volume) {
        setTrackVolume(accompanyTrack, volume);
    }

    /**
     * Starts audio capture without the record-mode check or error reporting of applyRecordMode;
     * read the outcome with getInnerRecordCode and getInnerRecordMessage.
     */
    @Override
    public void startInnerRecord() {
        LoginManager.getAudioCaptureManager().start();
    }

    @Override
    public int getInnerRecordCode() {
        return LoginManager.getAudioCaptureManager().getResultCode();
    }

    @Override
    public String getInnerRecordMessage() {
        return LoginManager.getAudioCaptureManager().getErrorMessage();
    }
}
