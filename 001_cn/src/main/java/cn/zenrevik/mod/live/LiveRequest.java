/*
 * Requests live room info on a background thread and reports the result to a LiveInfoCallback. The
 * runner parses the response into LiveInfo2 and forwards success or failure. A null callback is
 * allowed; the result is then dropped.
 */
package cn.zenrevik.mod.live;

import cn.zenrevik.base.net.HttpMethod;
import cn.zenrevik.base.net.NetRequestRunner;
import cn.zenrevik.base.utils.ThreadUtils;

/**
 * 网络请求管理类
 */
public class LiveRequest {
    private static final String TAG = "CommonRequest";

    /**
     * 请求直播间信息
     */
    public static void requestLiveInfo(String liveId, final LiveInfoCallback callback) {
        NetRequestRunner<LiveInfo2> request = new NetRequestRunner<LiveInfo2>("", HttpMethod.POST, LiveInfo2.class) {
            @Override
            public void onSuccess(LiveInfo2 result) {
                // A response that parsed but whose isSuccess is false is reported as a failure,
                // using its depict text as the message.
                if (result.isSuccess() && callback != null) {
                    callback.onSuccess(result);
                } else {
                    if (callback != null)
                        callback.onFailure(result.getDepict());
                }
            }

            @Override
            public void onFailure(String message, Throwable error) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        };
        // Passes liveId under the key "liveid" before the runner is handed to ThreadUtils.execute.
        request.onNotice("liveid", liveId);
        ThreadUtils.execute(request);
    }
}
