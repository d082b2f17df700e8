package cn.zenrevik.core.event;

import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_GLGIFT的观察者：全局推送礼物
 */
public interface GlobalGiftListener extends Observer {
}
