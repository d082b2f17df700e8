/*
 * Handles the user-info reply. It parses the UTF-8 JSON body and requires status 1 and a user
 * object with a signin child. It then fills the constructor's LoginInfo with sign-in data, server
 * time and the fields LoginInfo.fromJS reads from user, and reports through
 * UserInfoNotifier.notifyGetMyInfoFinish. When systm is numeric, it also posts an ObserverManager
 * callback that gives the server time in milliseconds to LoginManager. Failures report false with
 * the server's decoded statusdesc, the HTTP error message or a generic parse-error text.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 *
 */
public class SignInInfoRequest extends ResponseHandler {

    private String logTag = getClass().getName();

    /**
     * Updated in place and passed to the success callback; failure callbacks pass null instead.
     */
    LoginInfo loginInfo = null;

    public SignInInfoRequest(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response != null && response.isSuccess() && response.data != null) {
            String s = null;
            try {
                s = new String(response.data, "UTF-8");
                // Logs the whole body at error level under the class name.
                Logger.error(logTag, "sresult:" + s);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                UserInfoNotifier.notifyGetMyInfoFinish(false, null, "数据解析异常");
                return;
            }

            JSONObject j = null;
            try {
                j = new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
                UserInfoNotifier.notifyGetMyInfoFinish(false, null, "数据解析异常");
                return;
            }
            // optInt gives 0 when status is missing, so a reply without it takes the failure
            // branch.
            int status = j.optInt("status");
            if (status != 1) {
                // Stays as the generic text if decoding statusdesc throws.
                String statusDesc = "数据解析异常";
                try {
                    statusDesc = StringUtils.decode(j.optString("statusdesc"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                UserInfoNotifier.notifyGetMyInfoFinish(false, null, statusDesc);
                return;
            } else {
                String systemTime = null;
                systemTime = j.optString("systm");
                JSONObject user = j.optJSONObject("user");
                if (user != null) {
                    JSONObject signin = user.optJSONObject("signin");
                    // A user object without signin counts as failure even when status is 1.
                    if (signin == null) {// 签到信息都没有也算失败
                        UserInfoNotifier.notifyGetMyInfoFinish(false, null, "数据解析异常");
                    } else {
                        SignInfo info = new SignInfo();
                        info.setCurmap(signin.optString("curmap"));
                        info.setLastmap(signin.optString("lastmap"));
                        info.setDays(signin.optString("days"));
                        loginInfo.setSignInfo(info);
                        loginInfo.setSystemtime(systemTime);
                        // Records the local fetch time in seconds; 123456789 ms becomes 123456.
                        loginInfo.setLastGetUserPageInfoTime(System.currentTimeMillis() / 1000);
                        if (StringUtils.isNumeric(systemTime)) {
                            // systm is in seconds, so "1500" becomes 1500000 ms. A missing or
                            // non-numeric systm skips this and leaves the server time as it was.
                            final long systemTimeMillis = Long.valueOf(systemTime) * 1000;
                            // Handed to ObserverManager.post rather than calling LoginManager
                            // here; the final local lets the anonymous callback capture the value.
                            ObserverManager.post(new ObserverManager.EventCallback() {
                                @Override
                                public void call() {
                                    LoginManager.getInstance().setServerTime(systemTimeMillis);
                                }
                            });
                        }

                        // 解析用户信息
                        cn.zenrevik.base.bean.LoginInfo.fromJS(user, loginInfo);
                        // Keeps the raw response text on the LoginInfo as well as the parsed
                        // fields.
                        loginInfo.setMyinfoJsonObject(s);// 保存个人中心信息
                        UserInfoNotifier.notifyGetMyInfoFinish(true, loginInfo, null);
                    }
                } else {
                    UserInfoNotifier.notifyGetMyInfoFinish(false, null, "数据解析异常");
                }
            }
        } else {
            // errorMessage is read only when a response exists, so a null response gives a null
            // message.
            UserInfoNotifier.notifyGetMyInfoFinish(false, null, response != null ? response.errorMessage : null);
        }
    }

    @Override
    protected void release() {

    }
}
