package cn.zenrevik.base.result.callback;

import cn.zenrevik.base.result.OpResult;

/**
 * Failure counterpart of SuccessCallback; receives the failed operation's result.
 */
public interface FailureCallback {

    /**
     * 失败回调
     *
     * @param result 当前结果
     */
    void onFailure(OpResult result);
}
