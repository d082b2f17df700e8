/*
 * No-op PlayMusicObserver with two empty timer callbacks: one for a pause and one carrying a
 * boolean flag.
 */
package cn.zenrevik.event.listener;

import cn.zenrevik.core.event.PlayMusicObserver;
import cn.zenrevik.event.PlaybackListener;

public class TimerAdapter implements PlayMusicObserver {

    @Override
    public void onTimerPause() {

    }

    @Override
    public void onTimerFlag(boolean bResult) {

    }
}
