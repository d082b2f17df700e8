package cn.zenrevik.core.event;

import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_CONF的观察者：配置变化
 */
public interface ConfigListener extends Observer {
}
