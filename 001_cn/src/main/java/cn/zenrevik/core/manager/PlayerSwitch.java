/*
 * Three independent volatile player flags: enabled, auto-play and wifi-only download, each false
 * until set. Volatile lets a write on one thread be seen by readers on another without locking,
 * and the package-private constructor keeps creation inside this package.
 */
package cn.zenrevik.core.manager;

/**
 * 播放器开关：是否启用、是否自动播放、是否只在wifi下下载，由LoginManager.getPlayerSwitch()取得。
 */
public final class PlayerSwitch {
    private volatile boolean enabled = false;
    private volatile boolean autoPlay = false;
    private volatile boolean downloadOnWifi = false;

    PlayerSwitch() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setDownloadOnWifi(boolean downloadOnWifi) {
        this.downloadOnWifi = downloadOnWifi;
    }

    public boolean isDownloadOnWifi() {
        return downloadOnWifi;
    }
}
