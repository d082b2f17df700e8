/*
 * Gives no-op defaults for the config-change and server-config-updated callbacks, so observers
 * override only what they handle.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.event.ConfigListener;

/**
 * 配置观察者（OBSERVER_CONF）
 */
public interface ConfigObserver extends ConfigListener {
    default void onConfigChanged(String section, String key) {
    }

    default void onServerConfigUpdated(boolean isSuc) {
    }
}
