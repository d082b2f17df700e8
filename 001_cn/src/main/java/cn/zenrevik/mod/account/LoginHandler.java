/*
 * Completes a login by filling in the LoginInfo passed to the constructor and reporting it through
 * notifyLogin. The body is decoded with StringCodec and parsed as JSON. A "result" of "succ"
 * stores the uid and sid on the LoginInfo, then writes them and the other login fields to
 * ConfigManager before notifying success. Each failure path sets an error type and description on
 * the same LoginInfo before notifying, so listeners read the reason from it.
 */
package cn.zenrevik.mod.account;

import android.text.TextUtils;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.codec.StringCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler extends ResponseHandler {
    /**
     * Every path dereferences this field, so the constructor must receive a non-null LoginInfo.
     */
    LoginInfo loginInfo = null;

    public LoginHandler(LoginInfo loginfo) {
        this.loginInfo = loginfo;
    }

    @Override
    public void onResponse(HttpResponse response) {
        JSONObject json;
        if (response == null || !response.isSuccess() || response.data == null) {
            this.loginInfo.setErrorType(0);
            this.loginInfo.setErrorDesc("网络");
            UserInfoNotifier.notifyLogin(false, this.loginInfo);
            return;
        }
        String result = StringCodec.decode(response.getData());
        // The response carries the session id, so only its length is logged
        Logger.e(getClass().getSimpleName(), "sresult length:" + (result == null ? 0 : result.length()));
        if (TextUtils.isEmpty(result)) {
            this.loginInfo.setErrorType(0);
            this.loginInfo.setErrorDesc("系统");
            UserInfoNotifier.notifyLogin(false, this.loginInfo);
            return;
        }
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        if (json == null) {
            this.loginInfo.setErrorType(0);
            this.loginInfo.setErrorDesc("系统");
            UserInfoNotifier.notifyLogin(false, this.loginInfo);
        } else if ("succ".equals(json.optString("result"))) {
            String uid = json.optString("uid");
            String sid = json.optString("sid");
            this.loginInfo.setId(uid);
            this.loginInfo.setSid(sid);
            ConfigManager.setValue("", "login_uid", this.loginInfo.getId(), false);
            ConfigManager.setValue("", "login_sid", this.loginInfo.getSid(), false);
            ConfigManager.setValue("", "login_nickname", this.loginInfo.getNickName(), false);
            ConfigManager.setValue("", "login_headpic", this.loginInfo.getHeadPic(), false);
            ConfigManager.setValue("", "login_username", this.loginInfo.getName(), false);
            ConfigManager.setValue("", "login_password", this.loginInfo.getPwd(), false);
            ConfigManager.setValue("", "login_type", this.loginInfo.getType().toString(), false);
            UserInfoNotifier.notifyLogin(true, this.loginInfo);
        } else if ("fail".equals(json.optString("result"))) {
            String msg = json.optString("msg");
            // A "fail" result starts at error type 1. If StringUtils.isMatched accepts the
            // server's "msg", the type becomes 11. In both cases the message itself becomes the
            // description.
            this.loginInfo.setErrorType(1);
            if (StringUtils.isMatched(msg)) {
                this.loginInfo.setErrorType(11);
            }
            this.loginInfo.setErrorDesc(msg);
            UserInfoNotifier.notifyLogin(false, this.loginInfo);
        } else {
            // Any other or missing "result" value is reported like a transport failure, with error
            // type 0.
            this.loginInfo.setErrorType(0);
            this.loginInfo.setErrorDesc("网络");
            UserInfoNotifier.notifyLogin(false, this.loginInfo);
        }
    }

    @Override
    protected void release() {
    }
}
