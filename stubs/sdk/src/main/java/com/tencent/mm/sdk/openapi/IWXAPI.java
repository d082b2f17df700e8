/* Stand-in for the WeChat SDK: the app's handle on WeChat (see README). */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** API level of the installed WeChat, 0 when there is none. */
    int getWXAppSupportAPI();

    /** Hands a request to WeChat; false when WeChat did not take it. */
    boolean sendReq(BaseReq req);

    /** Reads a WeChat answer from the intent that opened an entry activity and passes it to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
