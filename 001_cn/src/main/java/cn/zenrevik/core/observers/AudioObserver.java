/*
 * Adds three no-op default callbacks to AudioListener, so implementers override only the ready,
 * start or extra-result events they need.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.core.event.AudioListener;

/**
 * 语音播放模块的观察者（OBSERVER_AUDIO），比AudioListener多就绪/开始/附加结果事件
 */
public interface AudioObserver extends AudioListener {
    default void onAudioExtraResult(HttpResultData result) {
    }

    default void onAudioReady() {
    }

    default void onAudioStart() {
    }
}
