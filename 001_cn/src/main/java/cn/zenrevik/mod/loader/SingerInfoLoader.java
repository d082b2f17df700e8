/*
 * Loads several independent sets of user-page data over HTTP on background threads: the followed
 * count, banners, followed singers, events merged with the user's reservation flags, and reserve
 * or cancel actions. Each loader keeps its pending Runnable in its own field as an in-flight
 * guard, so a repeat call made while it runs is dropped with no callback, and run clears the field
 * before it finishes. Results reach callers only through notifications: ObserverManager observers,
 * the inherited listener for banners, and UserInfoNotifier for events and reservations. Loaded
 * banners are also kept in the public bannerList so they can be read later.
 */
package cn.zenrevik.mod.loader;

import cn.zenrevik.base.bean.EventBean;
import cn.zenrevik.base.bean.FollowSingerList;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.banner.Banner;
import cn.zenrevik.base.bean.banner.BannerList;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.UserInfoListener;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.mod.account.UserInfoNotifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerInfoLoader extends RequestCallbacks implements ModuleLifecycle {

    /**
     * In-flight guards, one per loader; each is set by its load method and cleared when its run
     * ends, and they never block one another.
     */
    private Runnable userInfoTask;
    private Runnable bannerTask;
    private Runnable followSingerTask;
    private Runnable eventTask;
    private Runnable reserveTask;

    /**
     * Replaced on each banner load whose "stat" is 1, and left unchanged when a load fails.
     */
    public BannerList bannerList = new BannerList();

    public SingerInfoLoader(){
        eventTask = null;
        reserveTask = null;
    }

    public void loadUserInfo(final String userId, final String sid){
        if (userInfoTask == null) {
            userInfoTask = new Runnable() {
                @Override
                public void run() {
                    // Same URL as FollowUserListLoader.loadUserCount, but the count reported here
                    // is the length of the "data" array, not a "cnt" field.
                    String url = UrlManager.getMyFocusForIndexUrl(2 ,userId, sid);
                    HttpResponse resp = request(url, 3);
                    // Set only once a success has been queued, so the single check after the try
                    // reports failure exactly once for a bad response, a parse error or a missing
                    // array.
                    boolean loaded = false;
                    if (resp != null && resp.isOk() && resp.getData() != null) {
                        final String data = resp.getData();
                        try {
                            JSONObject obj = new JSONObject(data);
                            if (obj == null) return;
                           // A missing or non-array "data" throws into the catch, so a failure
                           // is reported below, and the guard is still cleared.
                           final JSONArray jsonArray = obj.getJSONArray("data");
                            if (jsonArray != null){
                                loaded = true;
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
                                    @Override
                                    public void call() {
                                        // Example: a "data" array of 7 entries reports (true,
                                        // null, 7, ""), and an empty array reports success with a
                                        // count of 0.
                                        ob.onFocusCountLoaded(true, null, jsonArray.length(), "");
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!loaded) {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
                            @Override
                            public void call() {
                                ob.onFocusCountLoaded(false, null, 0, "");
                            }
                        });
                    }
                    userInfoTask = null;
                }
            };
            ThreadUtils.runAsync(userInfoTask);
        }
    }

    /**
     * 加载横幅
     * @param type int
     */
    public void loadBanners(final int type) {
        // Ignored while a banner load is running, even if the new type differs from the type of
        // the running load.
        if (bannerTask == null) {
            bannerTask = new Runnable() {

                @Override
                public void run() {
                    boolean flag = false;
                    String url = null;
                    // Type 4 reads the discovery URL with a fixed argument of 1; any other type is
                    // passed to the per-type URL builder.
                    if (type == 4){
                            url = UrlManager.getDiscoveryFocusMapUrl(1);
                    }else{
                            url = UrlManager.getAloneFocusMapUrl(type);
                        }
                    HttpResponse resp = request(url, 3);
                    if (resp != null && resp.isOk() && resp.getData() != null) {
                        String data = resp.getData();
                        try {
                            JSONObject obj = new JSONObject(data);
                            // optInt returns 0 for a missing "stat", so only an explicit 1 counts
                            // as success.
                            if (obj.optInt("stat") == 1) {
                                JSONArray array = obj.optJSONArray("focusPics");
                                List<Banner> list = new ArrayList<>();
                                if (array != null && array.length() > 0) {
                                    int size = array.length();
                                    for (int i = 0; i < size; i++) {
                                        Banner banner = Banner.fromJson(array.optJSONObject(i));
                                        // Only banner types 1 to 6 and 101 to 104 are kept; for
                                        // example, types [2, 7, 103] keep the banners of type 2
                                        // and 103, in their original order.
                                        if (banner.type >= 1 && banner.type <= 6 ||
                                                banner.type >= 101 && banner.type <= 104) {
                                            list.add(banner);
                                        }
                                    }
                                }
                                // Reached whenever "stat" is 1, so a missing or empty "focusPics"
                                // still replaces the list with an empty one and reports success.
                                bannerList.setBannerList(list);
                                flag = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (flag) {
                        // The listener is read when the callback runs and is skipped if null; the
                        // second argument is false on both paths.
                        ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                            @Override
                            public void call() {
                                if (listener != null)
                                    listener.onLoadFinish(true, false);
                            }
                        });
                    } else {
                        ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                            @Override
                            public void call() {
                                if (listener != null)
                                    listener.onLoadFinish(false, false);
                            }
                        });
                    }
                    bannerTask = null;
                }
            };
            ThreadUtils.runAsync(bannerTask);
        }
    }

    /**
     * 加载关注歌手
     * @param userId String
     * @param sid String
     */
    public void loadFollowSingers(final String userId, final String sid) {
        // While a followed-singer load runs, any other call is dropped, including one for a
        // different user or sid.
        if (followSingerTask == null) {
            followSingerTask = new Runnable() {

                @Override
                public void run() {
                    String url = UrlManager.getMyFocusForIndexByTypeUrl(userId, sid, 3);
                    HttpResponse resp = request(url, 3);
                    if (resp != null && resp.isOk() && resp.getData() != null) {
                        String data = resp.getData();
                        // Logs the whole response body at error level on each successful fetch.
                        Logger.e(getClass().getSimpleName(), "data:" + data);
                        try {
                            JSONObject obj = new JSONObject(data);
                            // A "stat" other than 1, including a missing one, reports failure; the
                            // guard is cleared here because the early return skips the clear at
                            // the end of run.
                            if (obj == null || 1 != obj.optInt("stat")) {
                                followSingerTask = null;
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
                                    @Override
                                    public void call() {
                                        ob.onFollowSingersLoaded(false, (String) null, (FollowSingerList) null);
                                    }
                                });
                                return;
                            }

                            // Any JSONException, whether from the constructor above or from
                            // FromJson, ends in the catch and reports (false, null, null).
                            final FollowSingerList followSingers = FollowSingerList.FromJson(obj);
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
                                @Override
                                public void call() {
                                    ob.onFollowSingersLoaded(true, null, followSingers);
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
                                @Override
                                public void call() {
                                    ob.onFollowSingersLoaded(false, (String) null, (FollowSingerList) null);
                                }
                            });
                        }
                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
                            @Override
                            public void call() {
                                ob.onFollowSingersLoaded(false, (String) null, (FollowSingerList) null);
                            }
                        });
                    }
                    followSingerTask = null;
                }
            };
            ThreadUtils.runAsync(followSingerTask);
        }
    }

    /**
     * 加载活动列表
     */
    public void loadEvents() {
        if (eventTask == null) {
            // The login id and sid are read on the calling thread when the task is created and are
            // null when nobody is logged in; the second request below still uses them in that
            // case.
            LoginInfo info = LoginManager.getInstance().getLoginInfo();
            final String userId;
            final String sid;
            if (info != null) {
                userId = info.getId();
                sid = info.getSid();
            } else {
                userId = null;
                sid = null;
            }
            eventTask = new Runnable() {

                @Override
                public void run() {
                    JSONObject eventData = null;
                    // First of two sequential requests on the same worker thread: the event list
                    // first, then the user's reservation flags for those events.
                    String eventUrl = UrlManager.getActivityReserveDataUrl();
                    HttpResponse eventResp = request(eventUrl, 3);
                    if (eventResp != null && eventResp.isOk() && eventResp.getData() != null) {
                        String eventDataStr = eventResp.getData();
                        Logger.e(getClass().getSimpleName(), "data:" + eventDataStr);
                        try {
                            eventData = new JSONObject(eventDataStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A failed request, an unparsable body or a "stat" other than 1 reports
                    // failure here, before the second request is made.
                    if (eventData == null || 1 != eventData.optInt("stat")) {
                        eventTask = null;
                        UserInfoNotifier.notifyEvents(false, (String) null, (List<EventBean>) null);
                        return;
                    }

                    JSONArray eventArray = eventData.optJSONArray("data");
                    if (eventArray == null) {
                        eventTask = null;
                        UserInfoNotifier.notifyEvents(false, (String) null, (List<EventBean>) null);
                        return;
                    }

                    int size = eventArray.length();
                    List<EventBean> eventList = new ArrayList<EventBean>(size);
                    for (int i = 0; i < size; i++) {
                        // One EventBean is added per element, so the list size equals the array
                        // length; optJSONObject gives null for a non-object element, and that null
                        // is handed to FromJson.
                        eventList.add(EventBean.FromJson(eventArray.optJSONObject(i)));
                    }
                    if (eventList == null) {
                        eventTask = null;
                        UserInfoNotifier.notifyEvents(false, (String) null, (List<EventBean>) null);
                        return;
                    }

                    JSONObject userEventData = null;
                    String userEventUrl = UrlManager.getUserActivityReserveUrl(userId, sid);
                    HttpResponse userEventResp = request(userEventUrl, 3);
                    if (userEventResp != null && userEventResp.isOk() && userEventResp.getData() != null) {
                        String userEventDataStr = userEventResp.getData();
                        Logger.e(getClass().getSimpleName(), "userEventData:" + userEventDataStr);
                        try {
                            userEventData = new JSONObject(userEventDataStr);
                        } catch (JSONException e) {
                            // A parse error is only logged here, and the method goes on to report
                            // success with the unmerged list.
                            e.printStackTrace();
                        }
                    }

                    // If the flags request fails or its "stat" is not 1, events are still reported
                    // as a success, only without the reservation status merged in.
                    if (userEventData != null && 1 == userEventData.optInt("stat")) {
                        JSONArray userEventArray = userEventData.optJSONArray("data");
                        mergeEventStatus(eventList, userEventArray);
                    }

                    UserInfoNotifier.notifyEvents(true, null, eventList);
                    // Cleared after the success notification, whereas the failure paths clear it
                    // before notifying.
                    eventTask = null;
                }
            };
            ThreadUtils.runAsync(eventTask);
        }
    }

    /**
     * Copies each event's reservation flag from flagArray by matching id strings; for each event
     * the scan stops at the first flag with the same id, so the cost is the number of events times
     * the number of flags.
     */
    private void mergeEventStatus(List<EventBean> eventList, JSONArray flagArray) {
        if (eventList == null || flagArray == null) {
            return;
        }

        int flagSize = flagArray.length();
        int eventSize = eventList.size();
        EventBean eventBean;
        JSONObject flag;
        for (int i = 0; i < eventSize; i++) {
            eventBean = eventList.get(i);
            for (int j = 0; j < flagSize; j++) {
                flag = flagArray.optJSONObject(j);
                // Example: events with ids a and b and flags [{"id":"b","flag":"2"}] set b's
                // status to 2 and leave a's status unchanged.
                if (eventBean.id.equals(flag.optString("id"))) {
                    String status = flag.optString("flag");
                    // An empty or missing flag keeps the event's current status; a non-empty flag
                    // must be a decimal integer, since Integer.parseInt throws
                    // NumberFormatException otherwise.
                    if (StringUtils.isNotEmpty(status)) {
                        eventBean.status = Integer.parseInt(status);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 预订或者取消预订活动
     * @param singerId String
     * @param opType int 0取消，其他为预订
     */
    public void reserveSinger(final String singerId, final int opType) {
        // While one reserve or cancel request runs, any other call is dropped, including one for a
        // different singer or opType.
        if (reserveTask == null) {
            LoginInfo info = LoginManager.getInstance().getLoginInfo();
            final String userId;
            final String sid;
            if (info != null) {
                userId = info.getId();
                sid = info.getSid();
            } else {
                userId = null;
                sid = null;
            }
            reserveTask = new Runnable() {

                @Override
                public void run() {
                    // opType is passed through to the URL builder; per the method's contract, 0
                    // cancels and any other value reserves.
                    String url = UrlManager.operaActivityReserveUrl(userId, sid, singerId, opType);
                    // A null result or a "stat" other than 1 counts as failure; the failure
                    // message names a cancel for opType 0 and a reservation otherwise, and
                    // singerId goes along so listeners can tell which singer it was.
                    JSONObject data = requestJson(url, 3);
                    if (data == null || 1 != data.optInt("stat")) {
                        reserveTask = null;
                        if (opType == 0) {
                            UserInfoNotifier.notifyReserveResult(false, "取消预订操作失败", singerId);
                        } else {
                            UserInfoNotifier.notifyReserveResult(false, "预订操作失败", singerId);
                        }
                        return;
                    }

                    UserInfoNotifier.notifyReserveResult(true, null, singerId);
                    reserveTask = null;
                }
            };
            ThreadUtils.runAsync(reserveTask);
        }
    }

    /**
     * Both lifecycle hooks do nothing: release neither cancels running tasks nor clears
     * bannerList.
     */
    @Override
    public void init() {
    }

    @Override
    public void release() {

    }
}
