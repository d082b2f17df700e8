package cn.zenrevik.base.result.callback;

import cn.zenrevik.base.result.OpResult;

/**
 * 成功回调
 */
public interface SuccessCallback {

    /**
     * 成功回调
     *
     * @param result 结果
     */
    void onSuccess(OpResult result);
}
