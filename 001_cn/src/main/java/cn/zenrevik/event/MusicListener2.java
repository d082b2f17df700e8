package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_MUSCILISTREFRESH的观察者：歌曲列表刷新
 */
public interface MusicListener2 extends Observer {
}
