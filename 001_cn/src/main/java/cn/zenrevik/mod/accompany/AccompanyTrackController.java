/*
 * Declares control of one playback track: volume, seeking by seconds, playing a Music item, path
 * or list, checking playability, pausing and resuming, plus getTrack and switchTrack. Several
 * defaults route to other names: playWithPath calls play, playList calls playAll, isPlaying
 * returns isBusy, and clear calls stopAll. Those targets default to doing nothing or returning
 * false, so an implementer that does not override them gets silent no-ops and an isPlaying that
 * always reports false.
 */
package cn.zenrevik.mod.accompany;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.DownloadListener;
import cn.zenrevik.core.module.ModuleLifecycle;

import java.util.List;

public interface AccompanyTrackController extends ModuleLifecycle {
    void setVolume(float volume);

    void setProgress(int second);

    void playWithCallback(Music music, DownloadListener listener);

    default void playWithPath(Music music, String path) {
        play(music, path);
    }

    void playPath(String path);

    default void playList(List<Music> list, String infoString) {
        playAll(list, infoString);
    }

    boolean isPlayable(Music music);

    void stop();

    void pause();

    void resume();

    default boolean isPlaying() {
        return isBusy();
    }

    default void release() {
    }

    default void clear() {
        stopAll();
    }

    PlayController getTrack();

    void switchTrack();

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void play(Music music, String liveId) {
    }

    default void playAll(List<Music> musicList, String liveId) {
    }

    default void stopAll() {
    }

    default void next() {
    }

    default boolean isBusy() {
        return false;
    }
}
