/*
 * Lazily builds and caches one Tencent instance and one Weibo SsoHandler for third-party login,
 * each created from MainActivity on first request. Each instance is reused until its clear method
 * drops it, and the next getter call then rebuilds it. A failed creation is logged and leaves the
 * field null, so either getter can return null.
 */
package cn.zenrevik.ui.user.login;

import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.live.activities.MainActivity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

public class ThirdPartyAuthManager {
    public static final int QQ_REQUEST_CODE = 32973;
    public static Tencent tencent = null;
    public static SsoHandler ssoHandler = null;

    public static Tencent getTencent() {
        // The null check is not synchronized. A failed build keeps the field null, so the next
        // call tries again.
        if (tencent == null) {
            try {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MainActivity.getInstance().getApplicationContext());
            } catch (Throwable e) {
                LogUtils.logThrowable(false, e);
            }
        }
        return tencent;
    }


    /**
     * sina weibo
     */
    public static SsoHandler getSsoHandler() {
        if (ssoHandler == null) {
            try {
                AuthInfo authInfo = new AuthInfo(
                        MainActivity.getInstance(),
                        "YOUR_WEIBO_APP_KEY",
                        "http://auth.example/US/platform/sinaweibo.jsp",
                        "email,direct_messages_read,direct_messages_write,"
                                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                + "follow_app_official_microblog,"
                                + "invitation_write");
                ssoHandler = new SsoHandler(MainActivity.getInstance(), authInfo);
            } catch (Throwable e) {
                LogUtils.logThrowable(false, e);
            }
        }
        return ssoHandler;
    }

    /**
     * After this, getTencent creates a fresh instance from the current MainActivity context.
     */
    public static void clearTencent() {
        tencent = null;
    }

    public static void clearSsoHandler() {
        ssoHandler = null;
    }
}
