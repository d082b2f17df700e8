/*
 * Sends a barrage message as a POST request carrying objid, liveid and msg, reports the outcome as
 * a barrage stat event and, on a successful reply, stores the returned count as the current user's
 * coin value before passing the result to the caller's listener.
 */
package cn.zenrevik.ui.chat.barrage;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.net.HttpMethod;
import cn.zenrevik.base.net.NetRequestRunner;
import cn.zenrevik.base.net.ResultListener;
import cn.zenrevik.base.stat.StatEvent;
import cn.zenrevik.base.stat.StatManager;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.core.manager.LoginManager;

/**
 * 弹幕发送管理器
 * 
 */
public class BulletScreenManager {

    private static final String TAG = "bullet-screen-mgr";
    private static final String MSG = "msg";

    /**
     * Returns true on every call whatever happens to the request; the outcome reaches the caller
     * only through listener, which must be non-null since both callbacks call it.
     */
    public static boolean sendBarrage(final String objId, final String liveId, String words,
            final ResultListener<BarrageResponse> listener) {

        NetRequestRunner<BarrageResponse> runner = new NetRequestRunner<BarrageResponse>("", HttpMethod.POST,
                BarrageResponse.class) {

            @Override
            public void onFailure(String error, Throwable cause) {
                Logger.e(TAG, String.format("请求发送弹幕失败:%s", error));
                reportStatus(objId, liveId, 0);
                listener.onFailure(error, cause);
            }

            @Override
            public void onSuccess(BarrageResponse resp) {
                // Status 1 and the coin update happen only when the reply reports success; an
                // unsuccessful reply reports 0 yet still goes to listener.onSuccess.
                if (resp.isSuccess()) {
                    reportStatus(objId, liveId, 1);
                    LoginManager.getLoginModule().getCurrentUser().setCoin(resp.getCountText());
                } else {
                    reportStatus(objId, liveId, 0);
                }
                listener.onSuccess(resp);
            }
        };
        runner.onNotice("objid", objId);
        runner.onNotice("liveid", liveId);
        runner.onNotice(MSG, words);
        ThreadUtils.runAsync(runner);
        return true;
    }


    /**
     * bstatus is 1 for a successful reply and 0 for a request failure or an unsuccessful reply.
     */
    private static void reportStatus(String dstUid, String liveId, int status) {
        StatEvent e = new StatEvent("barrage");
        e.put("dstuid", dstUid)
                .put("liveid", liveId)
                .put("bstatus", status);
        StatManager.submit(e);
    }
}
