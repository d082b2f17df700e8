/*
 * Supplies empty bodies for join start, join stop and play-side join-list updates; subclasses
 * override selectively.
 */
package cn.zenrevik.core.observers.adapters;

import cn.zenrevik.event.listener.AudioLiveObserver;

/**
 * AudioLiveObserver的空实现，子类只覆盖关心的事件
 */
public class AudioLiveAdapter implements AudioLiveObserver {
    public void onJoinStart() {
    }

    public void onJoinStop() {
    }

    public void onPlayUpdateJoinList() {
    }
}
