/*
 * Offers the room's singer a follow card once a delayed timer fires, but only while the follow
 * card is reported visible. start creates a DelayedTask that, after hideDelayMs, marks a follow as
 * pending and calls tryFollow unless the last OBSERVER_FOLLOWCARDHIDE report was "not visible". In
 * that case the pending flag waits until the observer reports the card visible again. tryFollow
 * reloads the singer from the room module and acts only for a logged-in user.
 */
package cn.zenrevik.ui.room.control;

import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.core.observers.FollowCardObserver;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.utils.FragmentNavigator;

/**
 * 歌手关注提醒控制器
 */
public class FavoriteSingerController {

    private UserInfo singerInfo;

    private static final int hideDelayMs = 20000;

    /**
     * autoFollowEnabled holds the last visibility report and pendingFollow records that the timer
     * has fired; together they defer tryFollow until the card is visible.
     */
    private boolean autoFollowEnabled = true;
    private boolean pendingFollow = false;

    private DelayedTask timer;

    private DelayedTask.DelayedTaskCallback timerCallback = new DelayedTask.DelayedTaskCallback() {
        @Override
        public void onTimer(DelayedTask delayedtask) {
            pendingFollow = true;
            if (autoFollowEnabled) tryFollow();
            // The timer runs once: stop nulls it, so a later start builds a fresh DelayedTask.
            stop();
        }
    };

    FollowCardObserver visibilityObserver = new FollowCardObserver() {
        @Override
        public void onFollowCardChanged(boolean visible) {
            if (!visible) {
                autoFollowEnabled = false;
            } else if (pendingFollow) {
                // pendingFollow stays true if tryFollow shows nothing, so every later visible
                // report retries.
                tryFollow();
                autoFollowEnabled = true;
            }
        }
    };

    public FavoriteSingerController() {
        ObserverManager.attach(ObserverType.OBSERVER_FOLLOWCARDHIDE, visibilityObserver);
    }


    public void start() {
        timer = new DelayedTask(timerCallback);
        timer.start(hideDelayMs);
    }

    public void stop() {
        if (timer != null) {
            timer.stop();
        }
        timer = null;
    }

    public void release() {
        stop();
        unregister();
    }

    public void unregister() {
        if(visibilityObserver!=null) {
            ObserverManager.detach(ObserverType.OBSERVER_FOLLOWCARDHIDE, visibilityObserver);
        }
        // Nulling the field makes a second unregister or release skip detach.
        visibilityObserver=null;
    }

    public void loadSinger() {
        RoomInfo roomInfo = LoginManager.getRoomModule().getRoomInfo();
        // When the room carries no singer the previous singerInfo is kept, so tryFollow may act on
        // an earlier singer.
        if (roomInfo != null && roomInfo.getSingerInfo() != null) {
            singerInfo = roomInfo.getSingerInfo();
        }
    }

    public void tryFollow() {
        if (LoginManager.getUserModule().isLogin()) {
            loadSinger();
            if (singerInfo != null) {
                // 是否已关注
                String hasfav = singerInfo.getHasfav();
                // Any non-null value other than "2" shows the card; null or "2" leaves
                // pendingFollow set.
                if (hasfav != null && !"2".equals(hasfav)) {
                    FragmentNavigator.showFollowCard(singerInfo, true);
                    pendingFollow = false;
                }
            }
        }
    }
}
