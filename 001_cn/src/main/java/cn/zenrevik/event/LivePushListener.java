/*
 * Abstract callbacks for a live push session: lifecycle events, messages, retry, push info, stream
 * data and a float progress. Each implementer must write every one, so an added method breaks them
 * all.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.observer.Observer;
import cn.zenrevik.mod.live2.LivePushInfo;
import cn.zenrevik.mod.live2.LiveStreamData;

public interface LivePushListener extends Observer {
    void onStart();
    void onStop();
    void onClose();
    void onCancel();
    void onMessage(String message);
    void onName(String name);
    void onRetry();
    void onPause();
    void onResume();
    void onFinish();
    void onDone();
    void onReset();
    void onResult(HttpResultData liveStartResult);
    /**
     * onLivePushInfoUpdate has this same signature and is a separate name, so implement the one
     * the notifier calls.
     */
    void onLivePushInfo(LivePushInfo livePushInfo);
    void onLiveData(LiveStreamData liveData);
    void onLivePushInfoUpdate(LivePushInfo livePushInfo);
    void onCancelMessage(String msg);
    void onProgress(float progress);

}
