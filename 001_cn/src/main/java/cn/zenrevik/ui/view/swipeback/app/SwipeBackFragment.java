package cn.zenrevik.ui.view.swipeback.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment that closes on a swipe from its left edge to the right. Swipe-back is off until
 * setSwipeBackEnabled(true). A thin strip along the left edge of the page's frame catches the
 * swipe; the page follows the finger, and a swipe over a third of the width calls onSwipeBack,
 * which the page implements. A shorter one puts the page back.
 */
public class SwipeBackFragment extends Fragment {

    private static final int EDGE_DP = 20;

    private boolean swipeBackEnabled = false;
    private float downX;
    private boolean tracking;

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The strip lies over the page, so it needs a frame to sit in; other views get none.
        if (!(view instanceof FrameLayout)) {
            return;
        }
        int edge = (int) (EDGE_DP * view.getResources().getDisplayMetrics().density);
        View strip = new View(view.getContext());
        ((FrameLayout) view).addView(strip, new FrameLayout.LayoutParams(edge, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        strip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Without swipe-back the touch goes on to the page below the strip.
                        tracking = swipeBackEnabled;
                        downX = event.getRawX();
                        return tracking;
                    case MotionEvent.ACTION_MOVE:
                        if (tracking) {
                            view.setTranslationX(Math.max(0, event.getRawX() - downX));
                        }
                        return tracking;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!tracking) {
                            return false;
                        }
                        tracking = false;
                        float dx = event.getRawX() - downX;
                        boolean close = event.getActionMasked() == MotionEvent.ACTION_UP
                                && dx > view.getWidth() / 3f;
                        view.setTranslationX(0);
                        if (close) {
                            onSwipeBack();
                        }
                        return true;
                    default:
                        return tracking;
                }
            }
        });
    }

    public void setSwipeBackEnabled(boolean enabled) {
        this.swipeBackEnabled = enabled;
    }

    /**
     * Called when a swipe-back finishes. Does nothing by default.
     */
    public void onSwipeBack() {
    }
}
