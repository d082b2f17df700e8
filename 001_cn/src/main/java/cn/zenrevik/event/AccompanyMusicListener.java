package cn.zenrevik.event;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.observer.Observer;

/**
 * No method has a default body, so every implementer must define all three onAccompanyMusic
 * overloads.
 */
public interface AccompanyMusicListener extends Observer {
    void onAccompanyMusic(AccompanyMusic accompanyMusic);
    /**
     * A call with (music, 5) picks this index overload, not the time overload.
     */
    void onAccompanyMusic(AccompanyMusic accompanyMusic, int index);
    void onAccompanyMusic(AccompanyMusic accompanyMusic, int time, String switchTime);
    void onAccompanyMusicSelected(AccompanyMusic accompanyMusic);
    void onAccompanyMusicRemoved(AccompanyMusic accompanyMusic);
}
