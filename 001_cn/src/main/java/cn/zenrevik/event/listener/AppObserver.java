package cn.zenrevik.event.listener;

import cn.zenrevik.core.observers.MvAppObserver;

/**
 * AppEvent的适配器：把前后台事件转给onAppForeground/onAppBackground等便捷回调，子类只覆盖关心的
 */
public class AppObserver implements MvAppObserver {
    public void onAppBackground() {
    }

    public void onAppForeground() {
    }

    public void onAppStateChanged(boolean playing, boolean finishing) {
    }

    public void onAppToBackground() {
    }

    public void onAppToForeground() {
    }

    public void onBackground() {
    }

    public void onForeground() {
    }

    public void onNetStateChanged(boolean isConnected, boolean isWifi) {
    }

    public void onNetworkChanged(boolean connected, boolean wifi) {
    }

    public void onNetworkStateChanged(boolean network, boolean wifi) {
    }

    public void onStateChanged(boolean isNetworkAvailable, boolean isWifi) {
    }

    public void onWifiStateChanged(boolean isWifiActive, boolean isAvailable) {
    }
}
