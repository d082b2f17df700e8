/* Stand-in for the Weibo SDK: single sign-on through the Weibo client. No client is installed here,
 * so authorize ends at once in the listener's onWeiboException (see README). */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("未安装微博客户端"));
        }
    }

    /** Reads the answer of a sign-in page; none is ever opened here, so there is nothing to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
