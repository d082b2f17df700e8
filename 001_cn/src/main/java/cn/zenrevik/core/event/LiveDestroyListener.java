package cn.zenrevik.core.event;

import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_LIVE_DESTROY的观察者
 */
public interface LiveDestroyListener extends Observer {
}
