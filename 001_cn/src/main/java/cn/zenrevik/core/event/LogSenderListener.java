package cn.zenrevik.core.event;

import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_LOGSENDER的观察者
 */
public interface LogSenderListener extends Observer {
}
