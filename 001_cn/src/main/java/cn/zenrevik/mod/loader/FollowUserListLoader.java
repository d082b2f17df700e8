/*
 * Fetches follow-related data for a user over HTTP on a background thread and reports each result
 * only through observer notifications, never as a return value. loadUserList and loadSingerList
 * read the same "userliststr" array from the users-info URL: the first passes the raw JSONArray
 * on, and the second turns each element into a Singer. loadUserCount reads a "cnt" count from a
 * different URL and notifies user-info observers instead of follow observers. The first two keep
 * their pending Runnable in a field as an in-flight guard, so a call made while one is running is
 * dropped without any callback, and run clears that field as its last step so the next call can
 * start.
 */
package cn.zenrevik.mod.loader;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.FollowAnchorListener;
import cn.zenrevik.event.UserInfoListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowUserListLoader extends RequestCallbacks {

    /**
     * Non-null while a loadUserList request is running; loadUserList starts nothing while it is
     * set, and the task's run clears it as its final statement.
     */
    private Runnable userListTask;
    /**
     * Same in-flight guard as userListTask, but for loadSingerList; the two guards are
     * independent, so both requests may run at the same time.
     */
    private Runnable singerListTask;
    /** Task of loadUserCount; it is not used as a guard. */
    private Runnable userCountTask;

    /**
     * 获取关注歌手的用户列表
     * @param userId String
     */
    public void loadUserList(final String userId) {
        if (userListTask == null) {
            // The Runnable captures userId, so a later call with a different userId made while
            // this one runs is ignored, not queued.
            userListTask = new Runnable() {
                @Override
                public void run() {
                    String url = UrlManager.getUsersInfoUrl(userId);
                    // request comes from RequestCallbacks; a null response, a non-OK status or a
                    // null body goes to the final else branch and reports null to observers.
                    HttpResponse resp = request(url, 3);
                    if (resp != null && resp.isOk() && resp.getData() != null) {
                        final String data = resp.getData();
                        try {
                            JSONObject obj = new JSONObject(data);
                            if (obj == null) {
                                return;
                            }
                            // getJSONArray throws when "userliststr" is absent or is not an array,
                            // which lands in the catch, where null is reported.
                            final JSONArray array = obj.getJSONArray("userliststr");
                            if (array != null) {
                                // An empty array is still non-null and is delivered as is, so
                                // observers must handle an array of length 0 as well as null.
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
                                    @Override
                                    public void call() {
                                        ob.onUserListLoaded(array);
                                    }
                                });
                            } else {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
                                    @Override
                                    public void call() {
                                        ob.onUserListLoaded(null);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
                                @Override
                                public void call() {
                                    ob.onUserListLoaded(null);
                                }
                            });
                        }
                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
                            @Override
                            public void call() {
                                ob.onUserListLoaded(null);
                            }
                        });
                    }
                    // Cleared last, so the guard stays set through the request, the parse and the
                    // queuing of the notification.
                    userListTask = null;
                }
            };
            ThreadUtils.runAsync(userListTask);
        }
    }

    /**
     * 获取关注歌手的用户列表
     * @param userId String
     */
    public void loadSingerList(final String userId) {
        // Guarded by singerListTask rather than userListTask, so this may run alongside a
        // loadUserList for the same user and fetch the same URL twice.
        if (singerListTask == null) {
            singerListTask = new Runnable() {
                @Override
                public void run() {
                    String url = UrlManager.getUsersInfoUrl(userId);
                    HttpResponse resp = request(url, 3);
                    if (resp != null && resp.isOk() && resp.getData() != null) {
                        final String data = resp.getData();
                        try {
                            JSONObject obj = new JSONObject(data);
                            if (obj == null) {
                                return;
                            }
                            // optJSONArray yields null instead of throwing when the key is
                            // missing, so a missing key and an empty array both take the else
                            // branch and report (false, null).
                            final JSONArray array = obj.optJSONArray("userliststr");
                            if (array != null && array.length() > 0) {
                                // Singers are added in array order, one per element, each filled
                                // by paresentJson from its object; for example a two-element array
                                // yields a list of two Singers reported as (true, list).
                                final List<Singer> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    Singer singer = new Singer();
                                    // getJSONObject throws if any element is not an object, so one
                                    // bad element discards the whole list and reports (false, null).
                                    singer.paresentJson(array.getJSONObject(i));
                                    list.add(singer);
                                }
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
                                    @Override
                                    public void call() {
                                        ob.onSingerListLoaded(true, list);
                                    }
                                });
                            } else {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
                                    @Override
                                    public void call() {
                                        ob.onSingerListLoaded(false, null);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
                                @Override
                                public void call() {
                                    ob.onSingerListLoaded(false, null);
                                }
                            });
                        }
                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_FOLLOW, new ObserverManager.ObserverCallback<FollowAnchorListener>() {
                            @Override
                            public void call() {
                                ob.onSingerListLoaded(false, null);
                            }
                        });
                    }
                    // Cleared after whichever notification was queued, so no second singer-list
                    // request starts until this one has finished.
                    singerListTask = null;
                }
            };
            ThreadUtils.runAsync(singerListTask);
        }
    }

    /**
     * 进房时同步用户数据：取关注用户数，同loadUserCount。
     */
    public void load(final String userId, final String sid) {
        // loadUserCount has no in-flight check, so each call here issues its own request and
        // produces its own onFocusCountLoaded notification.
        loadUserCount(userId, sid);
    }

    /**
     * 获取关注用户数
     * @param userId String
     */
    public void loadUserCount(final String userId, final String sid){
        // No guard check here. The task is kept in its own field, apart from userListTask.
        userCountTask = new Runnable() {
            @Override
            public void run() {
                // The first argument 2 is passed as-is to the URL builder;
                // SingerInfoLoader.loadUserInfo calls the same builder with the same arguments but
                // counts the "data" array instead of reading "cnt".
                String url = UrlManager.getMyFocusForIndexUrl(2 ,userId, sid);
                HttpResponse resp = request(url, 3);
                // A failed HTTP response reports (false, null, 0, "").
                if (resp != null && resp.isOk() && resp.getData() != null) {
                    final String data = resp.getData();
                    try {
                        JSONObject obj = new JSONObject(data);
                        if (obj == null){
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
                                @Override
                                public void call() {
                                    ob.onFocusCountLoaded(false, null, 0, "");
                                }
                            });
                            return;
                        }
                        // getInt throws JSONException when "cnt" is missing or not numeric, which
                        // ends in the catch and reports (false, null, 0, "").
                        final int count = obj.getInt("cnt");
                        // A zero count is sent with success false, the same arguments a failure
                        // gets, so to observers a zero count and a failed request look alike; any
                        // non-zero count, for example 5, gives (true, null, 5, "").
                        if (count == 0){
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
                                @Override
                                public void call() {
                                    ob.onFocusCountLoaded(false, null, count, "");
                                }
                            });
                        }else{
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
                                @Override
                                public void call() {
                                    ob.onFocusCountLoaded(true, null, count, "");
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
                            @Override
                            public void call() {
                                ob.onFocusCountLoaded(false, null, 0, "");
                            }
                        });
                    }
                } else {
                    ObserverManager.asyncNotify(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
                        @Override
                        public void call() {
                            ob.onFocusCountLoaded(false, null, 0, "");
                        }
                    });
                }
                userCountTask = null;
            }
        };
        ThreadUtils.runAsync(userCountTask);
    }

}
