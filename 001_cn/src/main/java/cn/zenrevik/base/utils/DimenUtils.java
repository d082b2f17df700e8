/*
 * Converts dp and sp values to whole pixels, rounded to the nearest pixel. Without a Context the
 * system display metrics are used.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp、sp换算成像素（四舍五入）
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int dip2px(float dp) {
        return toPx(Resources.getSystem().getDisplayMetrics(), dp);
    }

    public static int dip2px(Context context, float dp) {
        return toPx(metrics(context), dp);
    }

    public static int dipToPx(float dp) {
        return dip2px(dp);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int spToPx(float sp) {
        // sp uses scaledDensity, so the result follows the user's font-size setting as well as the
        // screen density.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to the system display metrics.
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    private static int toPx(DisplayMetrics dm, float dp) {
        // The +0.5 rounds the value: at density 1.5, 3dp is 4.5, and 4.5+0.5=5.0 truncates to 5
        // px.
        return (int) (dp * dm.density + 0.5f);
    }
}
