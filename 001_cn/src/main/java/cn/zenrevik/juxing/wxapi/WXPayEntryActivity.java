/*
 * Receives WeChat SDK callbacks for the payment entry point and routes them by response type. A
 * pay result with error code 0 shows a toast, notifies pay-success observers, logs a statistics
 * event and schedules a user-info refresh; a pay result with any other code only closes the
 * screen. An auth refusal or cancel is reported to user-info observers with a null user and a
 * message. Share results go to the share module. onCreate must create the API object before any
 * intent is handled.
 */
package cn.zenrevik.juxing.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.kwactivity.KwActivity;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.ApplySingerListener;
import cn.zenrevik.event.PlayStateListener;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.mod.share.ShareWx;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends KwActivity implements IWXAPIEventHandler {

    private Context context = this;
    /**
     * Set in onCreate and used by handleIntent for both the launch intent and later intents.
     */
    private IWXAPI api;

    private void handleIntent(Intent intent) {
        api.handleIntent(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");

        handleIntent(getIntent());
    }

    @Override
    protected void handleNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent() returns this callback rather than the one that
        // started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {

        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Each branch calls finish() first; it only schedules the close, so the work after it in
        // the same branch still runs.
        switch (baseResp.getType()) {
            case 1: { // 用于Auth认证回调
                finish();
                handleAuthResp(baseResp);
            }
            break;

            case 2: { //用于分享回调。
                finish();
                dispatchResp(baseResp);
            }
            break;

            case 5: { // 微信支付回调
                finish();
                // Only errCode 0 counts as paid. Any other pay result, including a cancel, ends
                // with just finish() and no toast or event.
                if (baseResp.errCode == 0) {
                    ToastUtils.show("支付成功");
                    // The user-info refresh waits 1000 ms. The observer notification and
                    // statistics event below run right after it is scheduled, not after the
                    // refresh.
                    ObserverManager.runDelayed(1000, new ObserverManager.EventCallback() {
                        @Override
                        public void call() {
                            LoginManager.getInstance().refreshUserInfo();
                        }
                    });
                    // Observers registered under the pay-success type get onPaySuccess(true); ob
                    // is typed as PlayStateListener, so they must implement it.
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_PAYSUCCESS, new ObserverManager.ObserverCallback<PlayStateListener>() {
                        @Override
                        public void call() {
                            ob.onPaySuccess(true);
                        }
                    });
                    StatisticsUtils.onEvent("recharge_weixin_success");
                }
            }
            break;

            default:
                finish();
                break;
        }
    }


    /**
     * 响应授权请求
     */
    private void handleAuthResp(BaseResp baseResp) {
        // 根据授权回调错误码进行处理
        int error_code = baseResp.errCode;
        // Refusal (-4) and cancel (-2) each show a toast and send a null UserInfo with the same
        // text to user-info observers; other codes send nothing.
        switch (error_code) {
            case 0: {
                final String code = ((SendAuth.Resp) baseResp).code;
            }
            break;

            // User refused to authorize this application
            case -4:
                ToastUtils.show("未能成功授权，请稍后重试");

                ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<ApplySingerListener>() {
                    @Override
                    public void call() {
                        ob.onUserInfoResult((UserInfo) null, "未能成功授权，请稍后重试");
                    }
                });
                break;

            // User cancelled authorization
            case -2:
                ToastUtils.show("取消登录");
                ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<ApplySingerListener>() {
                    @Override
                    public void call() {
                        ob.onUserInfoResult((UserInfo) null, "取消登录");
                    }
                });
                break;
        }
    }

    /**
     * 响应分享请求
     */
    private void dispatchResp(BaseResp baseResp) {
        // Share results are passed unchanged to the share module's singleton.
        ShareWx.getInstance().onResponse(baseResp);
    }
}
