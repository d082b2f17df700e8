/*
 * Adds two no-op room callbacks, destroy and resume, to the AppEvent set.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.event.AppEvent;

/**
 * OBSERVER_MV_APP的观察者：直播间在MV页面前后的状态
 */
public interface MvAppObserver extends AppEvent {
    default void onLiveRoomDestroy() {
    }

    default void onLiveRoomResume() {
    }
}
