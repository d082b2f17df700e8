/*
 * Declares a module-lifecycle playback contract whose methods match AccompanyPlayer's public API:
 * playing or listing songs, advancing the playlist, pausing, resuming, and switching audibility
 * between original and backing tracks.
 */
package cn.zenrevik.mod.accompany;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.core.module.ModuleLifecycle;

import java.util.List;

public interface AccompanyPlayerApi extends ModuleLifecycle {
    void play(AccompanyMusic music);

    void addToList(AccompanyMusic music);

    void playNext();

    void stop();

    void stopAndClear();

    boolean isPlaying();

    void pause();

    void resume();

    void switchToAccompany();

    void switchToSrc();

    boolean isUsingSrc();

    AccompanyMusic getCurrentMusic();

    List<AccompanyMusic> getPlaylist();

    void onProgress(int progress);
}
