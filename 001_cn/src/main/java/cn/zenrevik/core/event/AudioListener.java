/*
 * All four callbacks have empty default bodies, so an implementation overrides only the audio
 * events it needs.
 */
package cn.zenrevik.core.event;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_AUDIO的观察者：语音直播的播放事件
 */
public interface AudioListener extends Observer {
    default void onAudioResult(HttpResultData httpResultData) {
    }

    default void onAudioPause() {
    }

    default void onAudioResume() {
    }

    default void onAudioStop() {
    }
}
