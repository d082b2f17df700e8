/* Replacement for com.rex.utils (small outside library): device helpers (see README). */
package com.rex.utils;

import android.content.Context;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** Converts density-independent pixels to pixels on this screen, rounded. */
    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
