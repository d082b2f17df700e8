/*
 * Abstract callbacks for starting, stopping, resetting, pausing, resuming, cancelling and
 * finishing a live session, plus HTTP results for start, stop and reset. Implementers must supply
 * all ten.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.observer.Observer;

public interface LiveControlListener extends Observer {
    void onStart();
    void onStop();
    void onReset();
    void onPause();
    void onResume();
    void onCancel();
    void onFinish();
    void onStartResult(HttpResultData liveStartResult);
    void onStopResult(HttpResultData httpResultData);
    void onResetResult(HttpResultData resetResult);

}
