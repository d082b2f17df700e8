package cn.zenrevik.core.event;

import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_SEARCHSONG的观察者
 */
public interface SearchSongListener extends Observer {
}
