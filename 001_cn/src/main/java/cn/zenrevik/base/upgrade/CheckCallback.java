/*
 * Callback through which an asynchronous upgrade config fetch reports its outcome.
 */
package cn.zenrevik.base.upgrade;

public interface CheckCallback {
    
    /**
     * 升级检查的回调函数
     */
    void onCheckResult(boolean updateExists);

}
