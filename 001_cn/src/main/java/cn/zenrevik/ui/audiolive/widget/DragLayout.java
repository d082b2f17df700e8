/*
 * isShow is the panel's only state. open and close return at once when the panel is already in the
 * requested state, so repeated calls never restart the animation. show is the same as open, and
 * toggle chooses between them from isShow.
 */
package cn.zenrevik.ui.audiolive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Panel that slides up from the bottom when opened and back down when closed. It starts
 * closed (hidden).
 */
public class DragLayout extends FrameLayout {

    /**
     * Length in milliseconds of both the slide-in and slide-out animations.
     */
    private static final int DURATION = 250;

    private boolean isShow = false;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts gone, to match isShow being false.
        setVisibility(View.GONE);
    }

    public boolean getIsShow() {
        return isShow;
    }

    public void open() {
        if (isShow) {
            return;
        }
        isShow = true;
        setVisibility(View.VISIBLE);
        // The Y offset goes from one full own height down to 0; a 300 px panel starts 300 px below
        // its place and slides up into it.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(DURATION);
        startAnimation(in);
    }

    public void show() {
        open();
    }

    public void close() {
        if (!isShow) {
            return;
        }
        isShow = false;
        // The Y offset goes from 0 to one own height, moving the panel down by its full height.
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        out.setDuration(DURATION);
        startAnimation(out);
        setVisibility(View.GONE);
    }

    public void toggle() {
        if (isShow) {
            close();
        } else {
            open();
        }
    }
}
