/*
 * Receives an operation's current result together with a byte count passed as bytesTransferred.
 */
package cn.zenrevik.base.result.callback;

import cn.zenrevik.base.result.OpResult;

public interface ProgressListener {

    /**
     * 进度回调
     *
     * @param result 当前结果
     */
    void onProgress(OpResult result, long bytesTransferred);
}
