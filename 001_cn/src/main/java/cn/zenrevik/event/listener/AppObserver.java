/*
 * Adapts the no-op AppEvent callbacks into several overlapping hooks. Each foreground or
 * background event fires two single-purpose hooks and then onAppStateChanged. Exit fires only
 * onAppStateChanged. A network change fires four hooks with the same two flags, so a subclass
 * should override just one of each group to avoid handling an event twice.
 */
package cn.zenrevik.event.listener;

import cn.zenrevik.core.observers.MvAppObserver;

/**
 * AppEvent的适配器：把应用的前后台、退出和网络事件转给下面的便捷回调，
 * 子类只覆盖关心的回调。
 */
public class AppObserver implements MvAppObserver {

    @Override
    public void onForeground() {
        onAppForeground();
        onAppToForeground();
        // Foreground maps to playing=true, finishing=false. Background gives false,false and exit
        // gives false,true, so true,true never occurs here.
        onAppStateChanged(true, false);
    }

    @Override
    public void onBackground() {
        onAppBackground();
        onAppToBackground();
        onAppStateChanged(false, false);
    }

    @Override
    public void onAppExit() {
        onAppStateChanged(false, true);
    }

    @Override
    public void onNetworkStateChanged(boolean available, boolean wifi) {
        onNetStateChanged(available, wifi);
        onNetworkChanged(available, wifi);
        onStateChanged(available, wifi);
        // onWifiStateChanged takes the flags in swapped order, wifi first: (available=true,
        // wifi=false) arrives as (false, true).
        onWifiStateChanged(wifi, available);
    }

    /** 回到前台 */
    public void onAppForeground() {
    }

    /** 回到前台 */
    public void onAppToForeground() {
    }

    /** 退到后台 */
    public void onAppBackground() {
    }

    /** 退到后台 */
    public void onAppToBackground() {
    }

    /**
     * 应用状态变化。
     * @param playing 应用在前台，可以继续播放
     * @param finishing 应用正在退出
     */
    public void onAppStateChanged(boolean playing, boolean finishing) {
    }

    /** 网络变化：isConnected 是否有网络，isWifi 是否为wifi */
    public void onNetStateChanged(boolean isConnected, boolean isWifi) {
    }

    /** 网络变化：connected 是否有网络，wifi 是否为wifi */
    public void onNetworkChanged(boolean connected, boolean wifi) {
    }

    /** 网络变化：isNetworkAvailable 是否有网络，isWifi 是否为wifi */
    public void onStateChanged(boolean isNetworkAvailable, boolean isWifi) {
    }

    /** 网络变化：isWifiActive 是否为wifi，isAvailable 是否有网络 */
    public void onWifiStateChanged(boolean isWifiActive, boolean isAvailable) {
    }
}
