/*
 * Contract for on-demand video (MV) playback: attach a SurfaceView, set a source or call play with
 * a start position in milliseconds, then seek, pause, resume, stop and release; duration and
 * position are read as longs.
 */
package cn.zenrevik.core.manager;

import android.view.SurfaceView;

/**
 * 点播视频（MV）的播放：画面、地址、从某个位置开始播、拖动、进度。
 * 由LoginManager.getPlaybackMgr()交给调用者，实现是mod.playback.PlayBackController。
 */
public interface PlaybackMgr {

    void setSurface(SurfaceView surfaceView);

    void setDataSource(String url, boolean live);

    void start();

    /** 播放url，从position（毫秒）开始 */
    void play(String url, int position);

    void seekTo(int position);

    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();

    void pause();

    void resume();

    void stop();

    void release();
}
