/*
 * Single-song player contract used for café songs and for short-video and radio background music.
 * Callers pick a song or a local path, songs are fetched before playback, and isPlayable reports
 * whether a download can start. It also passes room entry on to the live-watching side and reports
 * which live is being watched.
 */
package cn.zenrevik.core.manager;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.DownloadListener;

/**
 * 播放一首歌（咖啡厅的歌、短视频和电台的背景音乐）：按歌曲或本地文件播放，先下载再播放。
 * 由LoginManager.getMusicPlayer()等交给调用者，实现是mod.accompany.PlayManager。
 */
public interface MusicPlayer {

    /** 播放本地文件 */
    void play(String localPath);

    /** 播放一首歌，liveId是在哪个直播里播的 */
    void play(Music music, String liveId);

    void play(Music music, int count);

    void play(Music music);

    /** 作为伴奏播放，交给伴奏播放器 */
    void play(AccompanyMusic music);

    /** 下载歌曲，下载完后由listener通知 */
    void download(Music music, DownloadListener listener);

    /** 本地文件不在时下载歌曲（经OBSERVER_MUSCIDOWNLOAD通知），在时通知已下载过；没有本地路径或另一首正在下载时返回false */
    boolean isPlayable(Music music);

    Music getPlayingItem();

    /**
     * See isActive for the broader check, which also counts a song still waiting to play.
     */
    boolean isPlaying();

    void pause();

    void resume();

    void stop();

    void pausePlayer();

    void resumePlayer();

    void stopPlayer();

    void setVolume(float volume);

    /** 跳到position毫秒处 */
    void seekTo(int position);

    /** 从列表进入主播的房间，交给看直播的模块 */
    void enterRoom(String singerId, String from);

    void enterRoomWithCdn(String singerId, String from, String target);

    /** 正在看的直播的id */
    String getPlayingId();

    /** 有歌在播或等着播 */
    boolean isActive();

    /** 推流重开后重新接上内录 */
    void refresh();
}
