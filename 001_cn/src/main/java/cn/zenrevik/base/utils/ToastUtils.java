/*
 * Shows short or long toasts from any thread by routing the text to the main looper before
 * display. Resource-id variants resolve the string on the calling thread and then join the text
 * path. lastToast is touched only inside doShow, which always runs on the main thread, so no lock
 * is needed for it. The many public names differ only in argument type and duration.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenrevik.live.App;

/**
 * 提示工具，任何线程都可以调用，提示总在主线程弹出。
 * 新的提示替换还在显示的上一条，空文字不提示。
 */
public final class ToastUtils {

    private static Toast lastToast;
    private static Handler mainHandler;

    private ToastUtils() {
    }

    public static void show(String text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        showRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        showRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showText(String text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void showRes(int resId) {
        showRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showResource(int resId) {
        showRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(int resId) {
        showRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showTip(int resId) {
        showRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        showRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showLong(int resId) {
        showRes(resId, Toast.LENGTH_LONG);
    }

    private static void showRes(int resId, int duration) {
        // Returns silently if the App instance is not available yet.
        Context context = App.getInstance();
        if (context == null) {
            return;
        }
        showText(context.getString(resId), duration);
    }

    private static void showText(final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doShow(text, duration);
        } else {
            // The handler is created lazily under the class lock, so concurrent first calls from
            // background threads build only one.
            synchronized (ToastUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    doShow(text, duration);
                }
            });
        }
    }

    private static void doShow(String text, int duration) {
        Context context = App.getInstance();
        if (context == null) {
            return;
        }
        // Cancels the toast still showing so the new one replaces it instead of queueing behind
        // it.
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(context, text, duration);
        lastToast.show();
    }
}
