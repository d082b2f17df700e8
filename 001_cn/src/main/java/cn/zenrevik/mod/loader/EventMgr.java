/*
 * Sends a reserve or cancel request for a hall event with the logged-in user's id and session. The
 * outcome is shown as a toast. On success it sets the shared refresh flag so the hall reloads the
 * next time it is shown.
 */
package cn.zenrevik.mod.loader;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.net.EmptyResult;
import cn.zenrevik.base.net.HttpMethod;
import cn.zenrevik.base.net.NetRequestRunner;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.module.ModuleLifecycle;

/**
 * 大厅活动的预约：预约或取消预约一个活动（SetShowRemind）。成功后大厅下次显示时重新加载，活动显示新的预约状态。
 */
public class EventMgr implements ModuleLifecycle {
    private static final String TAG = "EventMgr";

    /**
     * status：1预约，0取消预约。没有登录时什么也不做
     */
    public void updateReserveStatus(final String eventId, final int status) {
        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
        // The login info and the logged-in flag must both be present, since the URL below needs
        // the user's id and sid.
        if (loginInfo == null || !LoginManager.getInstance().isLoggedIn()) {
            Logger.d(TAG, "not logged in, reserve ignored");
            return;
        }
        // eventId and status are final because the anonymous request below captures them.
        String url = UrlManager.setShowRemindUrl(status, eventId, loginInfo.getId(), loginInfo.getSid());
        NetRequestRunner<EmptyResult> request = new NetRequestRunner<EmptyResult>(url, HttpMethod.GET, EmptyResult.class) {
            @Override
            public void onFailure(String msg, Throwable error) {
                // A transport failure shows the runner's message and leaves the refresh flag
                // unset.
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(EmptyResult result) {
                // The request succeeded, but the server can still refuse the change; only its
                // success flag counts.
                if (result.isSuccess()) {
                    Logger.d(TAG, "event " + eventId + " reserve status " + status);
                    // Any status other than 1 is reported as a cancellation.
                    ToastUtils.show(status == 1 ? "预约成功" : "已取消预约");
                    LoginManager.getRefreshFlagMgr().setRefreshNeeded();
                } else {
                    ToastUtils.show(result.getStrMsg());
                }
            }
        };
        // The request is handed to ThreadUtils to run; this method returns without waiting for the
        // result.
        ThreadUtils.runRequest(request);
    }
}
