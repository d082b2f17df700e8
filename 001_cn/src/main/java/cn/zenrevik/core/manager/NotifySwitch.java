/*
 * Single volatile on/off flag for message notifications, off by default; the package-private
 * constructor keeps creation inside this package.
 */
package cn.zenrevik.core.manager;

/**
 * 消息通知开关，由LoginManager.getNotifySwitch()取得。
 */
public final class NotifySwitch {
    /**
     * Volatile makes a write from one thread visible to readers on other threads without locking.
     */
    private volatile boolean enabled = false;

    NotifySwitch() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
