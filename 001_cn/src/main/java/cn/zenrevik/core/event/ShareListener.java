package cn.zenrevik.core.event;

import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_SHARE的观察者：分享结果
 */
public interface ShareListener extends Observer {
}
