package cn.zenrevik.ui.view.swipeback.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Fragment that closes on a swipe from its left edge to the right. Swipe-back is off until
 * setSwipeBackEnabled(true); a finished swipe calls onSwipeBack, which the page implements.
 */
public class SwipeBackFragment extends Fragment {

    private boolean swipeBackEnabled = false;
    private float downX;
    private float downY;
    private boolean tracking;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int edge = (int) (20 * view.getResources().getDisplayMetrics().density);
        final int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!swipeBackEnabled) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        tracking = downX <= edge;
                        return tracking;
                    case MotionEvent.ACTION_UP:
                        if (tracking) {
                            tracking = false;
                            float dx = event.getX() - downX;
                            float dy = Math.abs(event.getY() - downY);
                            // The swipe counts when it went a third of the page to the right,
                            // more sideways than up or down.
                            if (dx > v.getWidth() / 3f && dx > dy && dx > slop) {
                                onSwipeBack();
                            }
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_CANCEL:
                        tracking = false;
                        return false;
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
