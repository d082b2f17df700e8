/*
 * Runs three account requests on background threads: changing the password, loading the
 * blacklisted user ids and sending a blacklist action. Each kind has its own pending task field,
 * so a call made while that kind is still running is ignored, and the task clears the field at its
 * end to accept the next call. Each task sends an HTTP request, reads a status code from the JSON
 * reply and reports the outcome to listeners through ObserverManager rather than by return value.
 * Password results go to user-info observers, and the two blacklist results go to blacklist
 * observers.
 */
package cn.zenrevik.ui.show.coffee;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.http.HttpHelper;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.UserInfoListener;
import cn.zenrevik.ui.show.mvback.callback.MvDataListener;
import cn.zenrevik.mod.loader.RequestCallbacks;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRequester extends RequestCallbacks {

    /**
     * Non-null from the moment a password change is scheduled until its task finishes; while it is
     * set, changePassword does nothing.
     */
    private Runnable pendingPasswordTask;
    private Runnable pendingListTask;
    private Runnable pendingActionTask;

    /**
     * Built on the calling thread and read by the password task; it is rebuilt only when no
     * password task is pending, so the running task always posts the map made for it.
     */
    private Map<String, String> requestParams;


    public void changePassword(final String oldPwd, final String newPwd,final String resolution)

    {
        // 若有正在执行的任务，则忽略
        if (pendingPasswordTask == null) {

            requestParams = HttpHelper.newParams();

            try {
                // The login uid and sid are sent only when they are non-empty.
                if (!TextUtils.isEmpty(LoginManager.getInstance().getUid())) {
                    requestParams.put("uid", LoginManager.getInstance().getUid());
                }
                if (!TextUtils.isEmpty(LoginManager.getInstance().getSid())) {
                    requestParams.put("sid", LoginManager.getInstance().getSid());
                }

                requestParams.put("oldpwd", oldPwd);
                requestParams.put("newpwd", newPwd);
                requestParams.put("dev_id", AppInfo.getAndroidId());
                // Both device name fields carry the device model string.
                requestParams.put("dev_name", "" + android.os.Build.MODEL);
                requestParams.put("devType", "" + Build.MODEL);
                requestParams.put("devResolution", resolution);
                requestParams.put("version", AppInfo.versionName);
                requestParams.put("src", AppInfo.apkName);

            } catch (Exception e) {
                // A failure while filling the map is printed, and the request is still sent with
                // whatever was added.
                e.printStackTrace();
            }

            pendingPasswordTask = new Runnable() {

                @Override
                public void run() {


                    // Blocks the background thread until the reply arrives.
                    String response = HttpHelper.post(UrlManager.getChangePwdUrl(), requestParams);

                    // A null or empty reply is reported as a failed change with a fixed message.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject root = new JSONObject(response);
                            if (root == null) {
                                return;
                            }

                            // A missing stat reads as 0, so only an explicit 200 counts as
                            // success; the server's info text goes to listeners in both cases,
                            // empty when absent.
                            final int stat = root.optInt("stat", 0);
                            final String info = root.optString("info", "");

                            if (stat == 200) {
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
                                    @Override
                                    public void call() {

                                        ob.onChangePasswordResult(true, info);

                                    }
                                });
                            } else {
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
                                    @Override
                                    public void call() {

                                        ob.onChangePasswordResult(false, info);

                                    }
                                });
                            }


                        } catch (org.json.JSONException e1) {
                            // An unparsable reply is reported as a failure with the fixed message
                            // instead of the server's text.
                            e1.printStackTrace();

                            ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
                                @Override
                                public void call() {

                                    ob.onChangePasswordResult(false, "修改失败");

                                }
                            });
                        }
                    } else {
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {
                            @Override
                            public void call() {

                                ob.onChangePasswordResult(false, "修改失败");

                            }
                        });

                    }


                    // Cleared last, so a new change request is accepted only after listeners have
                    // been told.
                    pendingPasswordTask = null;
                }
            };
            ThreadUtils.runInThread(pendingPasswordTask);
        }
    }


    public void fetchUserList(final String uid, final String sid) {
        if (pendingListTask == null) {
            pendingListTask = new Runnable() {
                @Override
                public void run() {
                    String url = UrlManager.getChatBlacklistUrl(uid, sid);
                    // Sent through the request helper inherited from RequestCallbacks.
                    HttpResponse response = request(url, 3);
                    // When the response is missing, not OK or has no body, no listener is
                    // notified, and the pending field is still cleared.
                    if (response != null && response.isOk() && response.getBody() != null) {
                        String s = response.getBody();
                        try {
                            JSONObject root = new JSONObject(s);
                            if (root == null) {
                                return;
                            }
                            int status = root.optInt("status", 0);
                            // Only status 1 counts as success; a missing status reads as 0.
                            if (status == 1) {
                                JSONArray jsonArray = root.optJSONArray("userlist");
                                final StringBuilder builder = new StringBuilder();

                                // Example: ids "7" and "9" build "7,9,", and the trailing comma is
                                // then cut to give "7,9". An entry without an id adds an empty
                                // element.
                                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                    // An entry that is not an object throws JSONException, which
                                    // is reported as a failed load.
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String userId = jsonObject.optString("id", "");
                                    builder.append(userId + ",");
                                }
                                if (builder.length() > 0) {
                                    final String userIds = builder.substring(0, builder.length() - 1);
                                    ObserverManager.notifyObservers(ObserverType.OBSERVER_BACK_LIST, new ObserverManager.ObserverCallback<cn.zenrevik.ui.show.mvback.callback.MvDataListener>() {
                                        @Override
                                        public void call() {

                                            ob.onBlackListLoaded(true, userIds);
                                        }
                                    });
                                } else {
                                    // A missing or empty array still counts as success, but is
                                    // reported with null instead of an empty string.
                                    ObserverManager.notifyObservers(ObserverType.OBSERVER_BACK_LIST, new ObserverManager.ObserverCallback<cn.zenrevik.ui.show.mvback.callback.MvDataListener>() {
                                        @Override
                                        public void call() {

                                            ob.onBlackListLoaded(true, null);
                                        }
                                    });
                                }
                            } else {
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_BACK_LIST, new ObserverManager.ObserverCallback<cn.zenrevik.ui.show.mvback.callback.MvDataListener>() {
                                    @Override
                                    public void call() {

                                        ob.onBlackListLoaded(false, null);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_BACK_LIST, new ObserverManager.ObserverCallback<cn.zenrevik.ui.show.mvback.callback.MvDataListener>() {
                                @Override
                                public void call() {

                                    ob.onBlackListLoaded(false, null);
                                }
                            });
                        }
                    }
                    // Cleared after every outcome so the next fetch can run.
                    pendingListTask = null;
                }
            };
            ThreadUtils.runInThread(pendingListTask);
        }
    }

    /**
     * resultCode is not sent to the server; it is only handed back in the callback so the caller
     * can tell which action finished.
     */
    public void sendAction(final String uid, final String sid, final String roomId, final int resultCode) {
        if (pendingActionTask == null) {
            pendingActionTask = new Runnable() {
                @Override
                public void run() {
                    // The operation argument is "2" on every call.
                    String url = UrlManager.opChatBlacklistUrl(uid, sid, roomId, "2");
                    HttpResponse response = request(url, 3);
                    // As in the fetch, when there is no usable reply, no listener hears about the
                    // action.
                    if (response != null && response.isOk() && response.getBody() != null) {
                        String s = response.getBody();
                        try {
                            JSONObject root = new JSONObject(s);
                            if (root == null) {
                                return;
                            }
                            int status = root.optInt("status", 0);
                            // Status 1 is success; any other value, including a missing status, is
                            // a failure.
                            if (status == 1) {
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_BACK_LIST, new ObserverManager.ObserverCallback<cn.zenrevik.ui.show.mvback.callback.MvDataListener>() {
                                    @Override
                                    public void call() {

                                        ob.onBlackListOperated(true, resultCode);
                                    }
                                });

                            } else {
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_BACK_LIST, new ObserverManager.ObserverCallback<cn.zenrevik.ui.show.mvback.callback.MvDataListener>() {
                                    @Override
                                    public void call() {

                                        ob.onBlackListOperated(false, resultCode);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A parse error is printed and reported as a failure carrying the same
                            // resultCode.
                            e.printStackTrace();
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_BACK_LIST, new ObserverManager.ObserverCallback<cn.zenrevik.ui.show.mvback.callback.MvDataListener>() {
                                @Override
                                public void call() {

                                    ob.onBlackListOperated(false, resultCode);
                                }
                            });
                        }
                    }
                    // Cleared after every outcome, so a later action call is accepted.
                    pendingActionTask = null;
                }
            };
            ThreadUtils.runInThread(pendingActionTask);
        }
    }
}
