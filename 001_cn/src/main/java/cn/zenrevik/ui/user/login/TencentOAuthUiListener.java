/*
 * Handles the result of a QQ authorization from the Tencent SDK. On success it copies the returned
 * access token, openid and expiry into the stored QQ request and saves it, then either logs in
 * with a QQ-type LoginInfo or only shows a success toast, depending on the mode given at
 * construction. An exception inside onComplete, or an SDK error, ends in the "授权失败" toast.
 */
package cn.zenrevik.ui.user.login;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.share.AccessTokenUtils;
import cn.zenrevik.mod.share.OAuthRequest;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class TencentOAuthUiListener implements IUiListener {
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_BIND = 2;
    private static final String TAG = "TencentOAuthUiListener";
    /**
     * Defaults to TYPE_LOGIN, so the no-argument constructor gives a login listener; any other
     * value takes the bind path in onComplete.
     */
    private int mode = TYPE_LOGIN;

    public TencentOAuthUiListener() {

    }

    /**
     * @param mode {@link #TYPE_LOGIN}{@link #TYPE_BIND}
     */
    public TencentOAuthUiListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onComplete(Object o) {
        JSONObject obj = (JSONObject) o;
        try {
            // 没有ret字段时抛出异常
            obj.getInt("ret");
            String access_token = obj.optString("access_token" , "");
            String openid = obj.optString("openid" , "");
            // optString returns "" for a missing field, so only a missing ret aborts the flow;
            // empty token values are still saved.
            String expires_in = obj.optString("expires_in" , "");

            // 保存token
            OAuthRequest req = AccessTokenUtils.loadQqRequest(App.getInstance().getApplicationContext());
            req.setAccessToken(access_token);
            req.setOpenId(openid);
            req.setExpiresIn(expires_in);

            AccessTokenUtils.saveQqToken(MainActivity.getInstance(), req);
            // Only login mode hands the token to LoginManager; the bind path stops once the token
            // is saved.
            if (mode == TYPE_LOGIN) {
                LoginInfo userInfo  = new LoginInfo(LoginInfo.TYPE.THIRD_QQ);
                userInfo.setAccessToken(access_token);
                userInfo.setExpiresIn(expires_in);
                LoginManager.getInstance().login(userInfo);
            } else {
                ToastUtils.show("认证成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("授权失败");
        }
    }

    @Override
    public void onError(UiError e) {
        ToastUtils.show("授权失败");
        Logger.debug("qauth", e.toString());
    }

    @Override
    public void onCancel() {

    }
}
