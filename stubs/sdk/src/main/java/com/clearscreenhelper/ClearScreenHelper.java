/* Replacement for the clearscreenhelper library (small outside library): moves the bound views with
 * the drag its root view reports and passes the root view's events to the app (see README). */
package com.clearscreenhelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ClearScreenHelper {
    private final ViewGroup rootView;
    private final List<View> boundViews = new ArrayList<View>();

    /**
     * The root view drives the helper when it is an IClearRootView; any other view group has no
     * gestures to report, so the bound views stay where they are and no event comes.
     */
    public ClearScreenHelper(Context context, ViewGroup rootView) {
        this.rootView = rootView;
        if (rootView instanceof IClearRootView) {
            ((IClearRootView) rootView).setIPositionCallBack(new IPositionCallBack() {
                @Override
                public void onPositionChange(int offsetX, int offsetY) {
                    for (View v : boundViews) {
                        v.setTranslationX(offsetX);
                        v.setTranslationY(offsetY);
                    }
                }
            });
        }
    }

    /** Views that slide away when the screen is cleared. */
    public void bind(View... views) {
        for (View v : views) {
            if (v != null && !boundViews.contains(v)) {
                boundViews.add(v);
            }
        }
    }

    public void setIClearEvent(IClearEvent event) {
        if (rootView instanceof IClearRootView) {
            ((IClearRootView) rootView).setIClearEvent(event);
        }
    }
}
