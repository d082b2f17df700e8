/* Stand-in for the WeChat SDK: creates the WeChat handle. No WeChat is installed here: sign-in and
 * share requests are refused; a payment is refused too unless a test has said how WeChat answers it
 * (see README). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {
    /** Error code WeChat answers payments with, set only by tests; null: no WeChat, payments are refused. */
    private static volatile Integer testPayResult = null;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    /**
     * For tests only: from now on a payment request is taken and answered with this error code
     * (0 paid, -2 cancelled) through the app's wxapi.WXPayEntryActivity, as WeChat does. null
     * goes back to refusing payments.
     */
    public static void setTestPayResult(Integer errCode) {
        testPayResult = errCode;
    }

    private static final class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Integer payResult = testPayResult;
            if (!(req instanceof PayReq) || payResult == null || context == null) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = payResult.intValue();
            resp.transaction = req.transaction;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(extras);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            BaseResp resp;
            switch (BaseResp.typeOf(extras)) {
                case 1:
                    resp = new SendAuth.Resp();
                    break;
                case 2:
                    resp = new SendMessageToWX.Resp();
                    break;
                case 5:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(extras);
            if (handler != null) {
                handler.onResp(resp);
            }
            return true;
        }
    }
}
