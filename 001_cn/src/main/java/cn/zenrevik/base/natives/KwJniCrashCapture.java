/*
 * Makes sure the default uncaught-exception handler is a CrashHandler, installing a new one only
 * when the current handler is not one already, and then logs the process name at INFO. The method
 * is synchronized, so parallel calls cannot both install a handler.
 */
package cn.zenrevik.base.natives;

import android.content.Context;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.CrashHandler;

/**
 * 崩溃捕获。本程序不带本地库，native层的崩溃无从捕获；这里确保Java层的
 * CrashHandler已经装好，崩溃记录由CrashHandler写入日志目录。
 */
public final class KwJniCrashCapture {

    private static final String TAG = "KwJniCrashCapture";

    private KwJniCrashCapture() {
    }

    public static synchronized void init(Context context, String processName) {
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }
        Logger.info(TAG, "crash capture ready, process:" + processName);
    }
}
