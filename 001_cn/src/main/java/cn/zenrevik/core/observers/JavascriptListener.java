package cn.zenrevik.core.observers;

import cn.zenrevik.core.event.JavaScriptListener;

/**
 * H5页面交互事件（OBSERVER_JAVASCRIPT）
 */
public interface JavascriptListener extends JavaScriptListener {
    default void onJavascriptCall() {
    }

    default void onJavascriptClosed() {
    }

    default void onJavascriptEvent() {
    }

    default void onJavascriptReady() {
    }
}
