/* Replacement for the kuwo skin loader (small outside library): serves drawables for skinnable
 * views. The app loads no skin package, so every resource comes from the app's own resources
 * (see README). */
package com.kuwo.skin.loader;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.drawable.Drawable;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /** The drawable with this id from the app's resources, in the app's theme. */
    public Drawable getDrawable(int resId) {
        Context context = ActivityThread.currentApplication();
        return context.getResources().getDrawable(resId, context.getTheme());
    }
}
