package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_APP / OBSERVER_MV_APP的观察者：应用前后台、内存、退出等事件
 */
public interface AppEvent extends Observer {
    default void onAppExit() {
    }

    default void onAppLowMemory() {
    }

    default void onBackground() {
    }

    default void onForeground() {
    }

    default void onLowMemory() {
    }

    default void onMvAppPause() {
    }

    default void onMvAppResume() {
    }

    default void onPause() {
    }

    default void onResume() {
    }
}
