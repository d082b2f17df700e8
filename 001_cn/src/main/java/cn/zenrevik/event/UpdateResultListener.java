/*
 * Abstract callbacks for a result flag, an update flag, and a result with message.
 */
package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

public interface UpdateResultListener extends Observer {
    void onResult(boolean success);
    void onUpdate(boolean success);
    void onResultMessage(boolean success, String message);
}
