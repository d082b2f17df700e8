/*
 * Interface for watching live streams: entering a singer's live or room, binding a surface and a
 * URL, then playing, pausing, resuming, stopping and releasing. It also covers reconnecting,
 * capturing the current frame, and handing playback over while a mic join is active.
 */
package cn.zenrevik.core.manager;

import android.view.SurfaceView;

import cn.zenrevik.base.bean.Singer;

/**
 * 观看直播：进入主播的直播、取直播流并播放、断线重连、暂停和停止，连麦时让出播放。
 * 由LoginManager.getLivePlayMgr()等交给调用者，实现是mod.audiolive.LivePlayImpl。
 */
public interface LivePlayMgr {

    /** 取主播的直播信息，结果经LivePlayNotifier通知；请求发出后返回true */
    boolean enterLive(Singer singer, String from);

    boolean enterRoom(Singer singer, String password);

    /** 从列表等处进入主播的房间：取到直播信息后打开对应的房间页面 */
    void enterRoom(String singerId, String from);

    /** 同enterRoom，主播已在直播（livestatus为1）时转到target */
    void enterRoomWithCdn(String singerId, String from, String target);

    /** 正在播放的直播的id */
    String getPlayingId();

    void seekTo(int time);

    /**
     * Takes the password first and the singer id second, the reverse of the argument order of
     * enterRoom(Singer, String).
     */
    void enterRoomWithPassword(String password, String singerId);

    /** 重新取直播流地址并播放；PK时取对手的直播流 */
    void reconnect();

    void reconnectEnemy();

    void setSurfaceView(SurfaceView surfaceView);

    void setUri(String url, boolean live);

    void setPlayUrl(String url, boolean live);

    /** true：回放（点播）方式，false：直播 */
    void setPlaybackMode(boolean playback);

    void play();

    void start();

    void pause();

    void resume();

    void stop();

    void stopPlay();

    void release();

    boolean isPlaying();

    /** 当前画面 */
    byte[] captureFrame();

    /** 播放器放完了 */
    void onPlayCompleted();

    /** 连麦开始时停下直播流，结束后重新播放 */
    void onJoinStart();

    void onJoinEnd();
}
