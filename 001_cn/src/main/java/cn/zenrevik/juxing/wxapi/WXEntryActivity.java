/*
 * Receives WeChat SDK callbacks delivered to this activity by intent and routes each response by
 * its type. An auth result stores the returned code and starts a WeChat login, a share result goes
 * to the share module, and any other type just closes the screen. onCreate builds and registers
 * the API object before it handles the launch intent, and later intents reuse that same object.
 */
package cn.zenrevik.juxing.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.kwactivity.KwActivity;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.mod.share.ShareWx;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends KwActivity implements IWXAPIEventHandler {

    private Context context = this;
    /**
     * Created in onCreate; handleIntent uses it, so both intent paths depend on onCreate having
     * run first.
     */
    private IWXAPI api;

    private void handleIntent(Intent intent) {
        api.handleIntent(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");

        handleIntent(getIntent());
    }

    @Override
    protected void handleNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent() returns the newest callback, not the
        // one that launched the activity.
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
        // Every type calls finish(), which only schedules the close, so the handler calls that
        // follow still run.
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
        // Only success (0), refusal (-4) and cancel (-2) are handled; any other error code leaves
        // no message.
        switch (error_code) {
            case 0: {
                final String code = ((SendAuth.Resp) baseResp).code;
                // The code is written to config under the key wx_code before the login request is
                // started with it.
                ConfigManager.setString("", "wx_code", code, false);
                LoginManager.getInstance().wxLogin(code);
            }
            break;

            // User refused to authorize this application
            case -4:
                ToastUtils.show("未能成功授权，请稍后重试");
                break;

            // User cancelled authorization
            case -2:
                ToastUtils.show("取消登录");
                break;
        }
    }

    /**
     * 响应分享请求
     */
    private void dispatchResp(BaseResp baseResp) {
        ShareWx.getInstance().onResponse(baseResp);
    }
}
