/*
 * Assertions that only log. A failed check writes a message and a stack trace to the error log and
 * returns false, and nothing is thrown. Most public methods are aliases that pass through to
 * assertTrue, which calls fail() only when the condition is false. There are also main-thread
 * checks and a few debug dumps of the call stack, a flag or a view's padding and size.
 */
package cn.zenrevik.base.utils;

import android.os.Looper;
import android.view.View;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.log.trace.StackTraces;

import java.lang.ref.WeakReference;

/**
 * 断言与线程检查。断言失败不抛异常，只把原因和调用栈写进错误日志，程序继续运行。
 */
public final class LogUtils {

    private static final String TAG = "LogUtils";

    /** 当前直播间的聊天面板，只弱引用，页面销毁后自动释放 */
    private static WeakReference<Object> chatViewRef;

    private LogUtils() {
    }

    // ---- 断言

    public static boolean assertTrue(boolean condition) {
        // The condition is returned, so a caller can write "if (!assertTrue(x)) return;" to log
        // and bail out in one step.
        if (!condition) {
            fail("assert failed", null);
        }
        return condition;
    }

    public static boolean assertTrue(boolean condition, String msg) {
        if (!condition) {
            fail(msg, null);
        }
        return condition;
    }

    public static boolean assertTrue(boolean condition, Throwable t) {
        if (!condition) {
            // With a Throwable, its own stack trace is logged instead of the stack at this call.
            fail(null, t);
        }
        return condition;
    }

    public static boolean assertWithMessage(boolean condition, String msg) {
        return assertTrue(condition, msg);
    }

    public static boolean check(boolean condition) {
        return assertTrue(condition);
    }

    public static boolean debugAssert(boolean condition) {
        return assertTrue(condition);
    }

    public static boolean debugAssert(boolean condition, String msg) {
        return assertTrue(condition, msg);
    }

    public static boolean checkNotNull(Object obj) {
        return assertTrue(obj != null, "object is null");
    }

    public static boolean assertNotNull(Object obj) {
        return assertTrue(obj != null, "object is null");
    }

    public static boolean log(boolean condition, String msg) {
        return assertTrue(condition, msg);
    }

    public static boolean logThrowable(boolean condition, Throwable t) {
        return assertTrue(condition, t);
    }

    public static boolean logError(boolean condition, Throwable t) {
        return assertTrue(condition, t);
    }

    public static boolean logException(boolean condition, Throwable t) {
        return assertTrue(condition, t);
    }

    public static boolean error(boolean condition, Throwable t) {
        return assertTrue(condition, t);
    }

    // ---- 线程检查

    private static boolean isMainThread() {
        // A thread without a Looper has myLooper() null, so it does not count as the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 必须在主线程调用
     */
    public static boolean checkMainThread() {
        return assertTrue(isMainThread(), "must be called on the main thread, now on " + Thread.currentThread().getName());
    }

    public static boolean assertMainThread() {
        return checkMainThread();
    }

    public static boolean checkThread() {
        return checkMainThread();
    }

    public static boolean verify() {
        return checkMainThread();
    }

    /**
     * 不能在主线程调用（读写磁盘、网络）
     */
    public static boolean checkNotMainThread() {
        return assertTrue(!isMainThread(), "must not be called on the main thread");
    }

    // ---- 调试输出

    /**
     * 输出当前调用栈
     */
    public static void trace() {
        // A new Throwable records the caller's stack without throwing anything.
        Logger.debug(TAG, StackTraces.stackTraceText(new Throwable("trace")));
    }

    public static void logFlag(boolean flag) {
        Logger.debug(TAG, "flag: " + flag);
    }

    public static void logView(View view) {
        if (view == null) {
            Logger.debug(TAG, "view: null");
            return;
        }
        // Padding is logged as left, top, right, bottom. Width and height are 0 until the view has
        // been laid out.
        Logger.debug(TAG, "view: " + view.getClass().getSimpleName()
                + " padding(" + view.getPaddingLeft() + "," + view.getPaddingTop() + ","
                + view.getPaddingRight() + "," + view.getPaddingBottom() + ")"
                + " size " + view.getWidth() + "x" + view.getHeight());
    }

    public static void setChatView(Object chatView) {
        chatViewRef = chatView == null ? null : new WeakReference<Object>(chatView);
    }

    public static void setChatPanel(Object chatPanel) {
        setChatView(chatPanel);
    }

    private static void fail(String msg, Throwable t) {
        // Without a Throwable, a new one captures the stack at the point of failure. With a null
        // message only the trace is logged, which is what the Throwable-only overloads give.
        Throwable where = t != null ? t : new Throwable(msg);
        Logger.error(TAG, (msg != null ? msg + "\n" : "") + StackTraces.stackTraceText(where));
    }
}
