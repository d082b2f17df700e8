package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_APP / OBSERVER_MV_APP的观察者：应用前后台、内存不足、退出、网络变化等事件。
 * 观察者只需实现关心的事件，其余默认什么也不做。
 */
public interface AppEvent extends Observer {
    /** 应用退出（App.exitApp） */
    default void onAppExit() {
    }

    /** 系统内存不足（App.onLowMemory） */
    default void onAppLowMemory() {
    }

    /** 主界面收到内存不足（MainActivity.onLowMemory） */
    default void onLowMemory() {
    }

    /** 应用回到前台 */
    default void onForeground() {
    }

    /** 应用退到后台 */
    default void onBackground() {
    }

    /** 主界面onResume */
    default void onResume() {
    }

    /** 主界面onPause */
    default void onPause() {
    }

    /** MV页面onResume（OBSERVER_MV_APP） */
    default void onMvAppResume() {
    }

    /** MV页面onPause（OBSERVER_MV_APP） */
    default void onMvAppPause() {
    }

    /** 网络状态变化：available 是否有网络，wifi 是否为wifi */
    default void onNetworkStateChanged(boolean available, boolean wifi) {
    }
}
