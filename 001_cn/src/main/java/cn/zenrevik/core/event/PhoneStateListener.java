package cn.zenrevik.core.event;

import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_PHONESTATE的观察者：来电状态
 */
public interface PhoneStateListener extends Observer {
}
