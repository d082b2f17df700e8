package cn.zenrevik.mod.accompany;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.DownloadListener;
import cn.zenrevik.core.module.ModuleLifecycle;

import java.util.List;

/**
 * Controls one playback track: volume, position and play state. Songs can be given as a Music
 * object, a file path or a list.
 */
public interface AccompanyTrackController extends ModuleLifecycle {
    void setVolume(float volume);

    void setProgress(int second);

    void playWithCallback(Music music, DownloadListener listener);

    void playWithPath(Music music, String path);

    void playPath(String path);

    void playList(List<Music> list, String infoString);

    boolean isPlayable(Music music);

    void stop();

    void pause();

    void resume();

    boolean isPlaying();

    void release();

    void clear();

    PlayController getTrack();

    /**
     * Switches between the tracks this controller holds.
     */
    void switchTrack();
}
