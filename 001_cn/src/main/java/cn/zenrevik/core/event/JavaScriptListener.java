package cn.zenrevik.core.event;

import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_JAVASCRIPT的观察者：H5页面交互
 */
public interface JavaScriptListener extends Observer {
}
