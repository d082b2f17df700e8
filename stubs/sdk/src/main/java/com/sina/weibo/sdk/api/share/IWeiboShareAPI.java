/* Stand-in for the Weibo SDK: the app's handle on the Weibo client (see README). */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    boolean registerApp();

    /** Hands a share request to Weibo; false when Weibo did not take it. */
    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener);

    /** Reads Weibo's answer from the intent that brought it and passes it on; false when there is none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
