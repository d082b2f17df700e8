/*
 * Static relay from the response parsers to every SingerListener registered under
 * OBSERVER_ONLINELIST. Each notify method copies its arguments into final parameters, wraps one
 * listener call in an ObserverCallback and passes it to ObserverManager.notify; the class keeps no
 * state. Several names differ from the callback they reach: notifyUserList goes to
 * onSingerListMore, notifySingerInfo to onMyFansListMore, notifySingerDetail to onMyFansListLast,
 * notifyFollowIds to onSingerResult, and notifyPayConfig to onConfigList.
 */
package cn.zenrevik.mod.singer.api;

import cn.zenrevik.base.bean.ConfigInfo;
import cn.zenrevik.base.bean.FasInfo;
import cn.zenrevik.base.bean.MyFansInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.SingerGiftInfo;
import cn.zenrevik.base.bean.SingerZXGiftInfo;
import cn.zenrevik.event.SingerListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverManager.ObserverCallback;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.mod.singer.api.HallConfig.ResultStatus;

import java.util.ArrayList;

import org.json.JSONArray;

public final class SingerEventDispatcher {
  

    /**
     * Fans-list result. SingerDataManager uses it only to clear fasInfoTask.
     */
    public static void notifyFasInfo(final ResultStatus status, final ArrayList<FasInfo> list, final String firstTm, final String onlineCount) {
        ObserverManager.notify(ObserverType.OBSERVER_ONLINELIST, new ObserverCallback<SingerListener>() {
            @Override
            public void call() {
                ob.onFansList(status, list, firstTm, onlineCount);
            }
        });
    }

    /**
     * Carries the admin list as a raw JSONArray, unparsed, to onSingerJsonResult.
     */
    public static void notifyAccountInfo(final ResultStatus status, final JSONArray adminlist) {
        ObserverManager.notify(ObserverType.OBSERVER_ONLINELIST, new ObserverCallback<SingerListener>() {
            @Override
            public void call() {
                ob.onSingerJsonResult(status, adminlist);
            }
        });
    }

    /**
     * Reaches onSingerList. SingerDataManager.loadWatchedSingers also sends SUCCESS with null here when
     * no watch list is stored.
     */
    public static void notifyWatchList(final ResultStatus status, final ArrayList<Singer> list) {
        ObserverManager.notify(ObserverType.OBSERVER_ONLINELIST, new ObserverCallback<SingerListener>() {
            @Override
            public void call() {
                ob.onSingerList(status, list);
            }
        });
    }

    /**
     * Used by SingerUserListParser. A null list comes with FAILED on errors and with SUCCESS when
     * no users came back, so status tells the two apart.
     */
    public static void notifyUserList(final ResultStatus status, final ArrayList<Singer> list) {
        ObserverManager.notify(ObserverType.OBSERVER_ONLINELIST, new ObserverCallback<SingerListener>() {
            @Override
            public void call() {
                ob.onSingerListMore(status, list);
            }
        });
    }

    /**
     * Used by SingerGiftParser, where SUCCESS with a null list means the gift array was missing or
     * empty.
     */
    public static void notifyGifts(final ResultStatus status, final ArrayList<SingerGiftInfo> list, final String msg) {
        ObserverManager.notify(ObserverType.OBSERVER_ONLINELIST, new ObserverCallback<SingerListener>() {
            @Override
            public void call() {
                ob.onSingerGiftList(status, list, msg);
            }
        });
    }

    public static void notifyFansList(final ResultStatus status, final ArrayList<MyFansInfo> list, final String msg) {
        ObserverManager.notify(ObserverType.OBSERVER_ONLINELIST, new ObserverCallback<SingerListener>() {
            @Override
            public void call() {
                ob.onMyFansList(status, list, msg);
            }
        });
    }

    /**
     * Used by ZxGiftParser, with the same null-list rule as notifyGifts.
     */
    public static void notifyZxGifts(final ResultStatus status, final ArrayList<SingerZXGiftInfo> list, final String msg) {
        ObserverManager.notify(ObserverType.OBSERVER_ONLINELIST, new ObserverCallback<SingerListener>() {
            @Override
            public void call() {
                ob.onZxGiftList(status, list, msg);
            }
        });
    }

    /**
     * Takes a plain boolean instead of ResultStatus. PayConfigParser sends true with null when the
     * pay array is missing or empty.
     */
    public static void notifyPayConfig(final boolean isSuceess, final ArrayList<ConfigInfo> list, final String msg) {
        ObserverManager.notify(ObserverType.OBSERVER_ONLINELIST, new ObserverCallback<SingerListener>() {
            @Override
            public void call() {
                ob.onConfigList(isSuceess, list, msg);
            }
        });
    }

    public static void notifySingerInfo(final ResultStatus status, final ArrayList<MyFansInfo> list, final String msg) {

        ObserverManager.notify(ObserverType.OBSERVER_ONLINELIST, new ObserverCallback<SingerListener>() {
            @Override
            public void call() {
                ob.onMyFansListMore(status, list, msg);
            }
        });

    }

    public static void notifySingerDetail(final ResultStatus status, final ArrayList<MyFansInfo> list, final String msg) {

        ObserverManager.notify(ObserverType.OBSERVER_ONLINELIST, new ObserverCallback<SingerListener>() {
            @Override
            public void call() {
                ob.onMyFansListLast(status, list, msg);
            }
        });
    }

    /**
     * ids is the raw string from the response, passed on unsplit. It is null on failure and when
     * totalSize was 0.
     */
    public static void notifyFollowIds(final boolean success, final String ids, final String msg) {

        ObserverManager.notify(ObserverType.OBSERVER_ONLINELIST, new ObserverCallback<SingerListener>() {
            @Override
            public void call() {
                ob.onSingerResult(success, ids, msg);
            }
        });
    }
}
