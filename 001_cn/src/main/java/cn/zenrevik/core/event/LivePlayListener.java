package cn.zenrevik.core.event;

import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_LIVEPLAY的观察者：直播播放事件
 */
public interface LivePlayListener extends Observer {
}
