/*
 * Handles the result of Sina Weibo authorization: it stores the access token, reads the user id
 * and, unless stopped, requests the user's profile from the Weibo users API. The inner
 * UserInfoListener parses that JSON. In LOGIN_MODE it builds a THIRD_SINA LoginInfo and posts a
 * call to LoginManager.thirdPartyLogin through ObserverManager. BIND_MODE is set through the int
 * constructor; it stops before the profile request when the stored Sina uid equals the new one,
 * and it does not log in after the request.
 */
package cn.zenrevik.ui.user.login;

import android.os.Bundle;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.share.AccessTokenUtils;

import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

/**
 *  新浪微博授权监听
 *
 */
public class SinaAuthListener implements WeiboAuthListener {
    private static final String LOG_TAG = "SinaOAuthUiListener";
    private Oauth2AccessToken accessToken;
    private String token;
    private long uidNumber;
    private String uid;

    public static final int LOGIN_MODE = 1;
    public static final int BIND_MODE = 2;

    private String expiresIn;
    /**
     * Defaults to LOGIN_MODE, which the no-argument constructor keeps.
     */
    private int mode = LOGIN_MODE;

    public SinaAuthListener() {
    }

    public SinaAuthListener(int m) {
        mode = m;
    }

    /*
     * (non-Javadoc)
     * @see com.sina.weibo.sdk.auth.WeiboAuthListener#onComplete(android.os.Bundle)
     */
    public void onComplete(Bundle values) {
        accessToken = Oauth2AccessToken.parseAccessToken(values);
        // The token is saved before any check, so it is stored even when the flow stops below.
        AccessTokenUtils.saveSinaToken(MainActivity.getInstance(), accessToken);

        String uidStr = AccessTokenUtils.getUid(MainActivity.getInstance(), "sina");
        uid = accessToken.getUid();
        try {
            // A null or non-numeric uid throws NumberFormatException, which is logged and leaves
            // uidNumber at 0, ending the flow below.
            uidNumber = Long.valueOf(uid).longValue();
        } catch(NumberFormatException n) {
            Logger.warn(LOG_TAG, "invalid uid");
        }

        token = accessToken.getToken();
        expiresIn = values.getString("expires_in");

        // Stops when no numeric uid was parsed, or in BIND_MODE when the stored Sina uid equals
        // this token's uid.
        if (uidNumber == 0 || (mode == BIND_MODE && uidStr.equals(uid))) {
            return;
        }

        UsersAPI usersAPI = new UsersAPI(MainActivity.getInstance(), "YOUR_SINA_APP_KEY", accessToken);
        usersAPI.show(uidNumber, new UserInfoListener());
    }

    /*
     * (non-Javadoc)
     * @see com.sina.weibo.sdk.auth.WeiboAuthListener#onCancel()
     */
    public void onCancel() {
        ToastUtils.show("认证取消");
    }

    /*
     * (non-Javadoc)
     * @see com.sina.weibo.sdk.auth.WeiboAuthListener#onWeiboException(com.sina.weibo.sdk.exception.WeiboException)
     */
    public void onWeiboException(WeiboException arg0) {
        Logger.info("Tagwebo", arg0.getMessage());
        ToastUtils.show(R.string.network_fail_unknown);
    }

    /**
     *  用户信息类
     *
     */
    class UserInfoListener implements RequestListener {
        public void onComplete(String response) {
            JSONObject json = null;
            try {
                // A malformed response is logged and json stays null, so nothing further happens.
                json = new JSONObject(response);
            } catch(Exception e) {
                Logger.logException(LOG_TAG, e);
            }

            if(json != null) {
                final String nickName = json.optString("name");
                // Only login mode uses the profile; in bind mode the response is parsed and then
                // dropped.
                if(mode == LOGIN_MODE) {
                    final String headerPic = json.optString("profile_image_url");

                    final LoginInfo loginInfo_ = new LoginInfo(LoginInfo.TYPE.THIRD_SINA);
                    loginInfo_.setAccessToken(token);
                    loginInfo_.setExpiresIn(expiresIn);
                    loginInfo_.setNickName(nickName);
                    loginInfo_.setHeadPic(headerPic);

                    final ObserverManager.EventCallback callback = new ObserverManager.EventCallback() {
                        @Override
                        public void call() {
                            LoginManager.getInstance().thirdPartyLogin(loginInfo_);
                        }
                    };
                    // The login call is wrapped in an EventCallback and handed to
                    // ObserverManager.post instead of being made directly from this SDK callback.
                    ObserverManager.post(callback);
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // A failed profile request only shows a toast; no login is attempted.
            ToastUtils.show(R.string.network_fail_unknown);
        }
    }
}
