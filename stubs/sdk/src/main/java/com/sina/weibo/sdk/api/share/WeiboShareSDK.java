/* Stand-in for the Weibo SDK: no Weibo client is installed here, so share requests are refused
 * (the auth listener hears why); an answer intent is read the way Weibo writes it (see README). */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public final class WeiboShareSDK {
    private static final String KEY_ERR_CODE = "_weibo_resp_errcode";
    private static final String KEY_ERR_MSG = "_weibo_resp_errstr";
    private static final String KEY_TRANSACTION = "_weibo_transaction";

    private WeiboShareSDK() {
    }

    /**
     * The context and app key are ignored in this stub, while the Weibo SDK keeps them to register
     * the app with the Weibo client.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api();
    }

    private static final class Api implements IWeiboShareAPI {
        @Override
        public boolean registerApp() {
            return false;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                   WeiboAuthListener listener) {
            if (listener != null) {
                listener.onWeiboException(new WeiboException("未安装微博客户端"));
            }
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || response == null || !intent.hasExtra(KEY_ERR_CODE)) {
                return false;
            }
            BaseResponse resp = new BaseResponse();
            resp.errCode = intent.getIntExtra(KEY_ERR_CODE, 0);
            resp.errMsg = intent.getStringExtra(KEY_ERR_MSG);
            resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
            response.onResponse(resp);
            return true;
        }
    }
}
