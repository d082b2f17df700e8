/*
 * Shutdown step: saves the cache, logs that the utilities are released, then clears the log file.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.Logger;

/**
 * 退出程序时释放工具层：清理过期缓存，关闭日志文件
 */
public final class Initializer {

    private static final String TAG = "Initializer";

    private Initializer() {
    }

    public static void release() {
        try {
            // A failure in save is logged and does not stop the log file from being cleared.
            CacheManager.getInstance().save();
        } catch (Throwable t) {
            Logger.error(TAG, t);
        }
        Logger.info(TAG, "utilities released");
        // This runs last, so the release message above still goes to the log file.
        LogMgr.setLogFile(null);
    }
}
