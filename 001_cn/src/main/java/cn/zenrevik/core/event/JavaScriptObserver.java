package cn.zenrevik.core.event;

import cn.zenrevik.core.observers.JavascriptListener;

/**
 * H5页面交互的观察者（OBSERVER_JAVASCRIPT）
 */
public interface JavaScriptObserver extends JavascriptListener {
}
