/*
 * Turns horizontal swipes over a room into clear-screen moves and other-singers menu changes.
 * onInterceptTouchEvent takes over a gesture once the horizontal move passes the touch slop and is
 * more than twice the vertical one. onTouchEvent then reports the drag offset through the position
 * callback and, on release, uses a quarter-width threshold to clear, restore, open or close the
 * menu, or snap back. The cleared and menuOpened flags hold the state between gestures, and the
 * clear-event callbacks report each change. With both features off, touches pass through.
 */
package cn.zenrevik.ui.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.clearscreenhelper.IClearEvent;
import com.clearscreenhelper.IClearRootView;
import com.clearscreenhelper.IPositionCallBack;

/**
 * Root of a live room. With gestures on, a swipe to the right slides the room's controls off
 * screen (clear screen) and a swipe to the left brings them back; with other singers on, a swipe
 * to the left on a full screen brings in the other-singers menu, and a swipe to the right takes
 * it away.
 */
public class FrameRoomRootView extends FrameLayout implements IClearRootView {

    /**
     * Minimum move in pixels before a swipe counts, taken from the system touch slop.
     */
    private final int touchSlop;
    private IPositionCallBack positionCallBack;
    private IClearEvent clearEvent;
    private boolean gestureEnabled = false;
    private boolean otherSingerEnabled = false;
    private boolean menuOpened = false;
    private boolean cleared = false;
    /**
     * Where the gesture started; both touch methods measure dx from it.
     */
    private float downX;
    private float downY;
    /**
     * Once true, interception holds for the rest of the gesture; reset on the next down and on
     * release.
     */
    private boolean dragging;

    public FrameRoomRootView(Context context) {
        this(context, null);
    }

    public FrameRoomRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setIPositionCallBack(IPositionCallBack callBack) {
        this.positionCallBack = callBack;
    }

    @Override
    public void setIClearEvent(IClearEvent event) {
        this.clearEvent = event;
    }

    public void setEnableGesture(boolean enabled) {
        this.gestureEnabled = enabled;
    }

    public void setEnableOtherSinger(boolean enabled) {
        this.otherSingerEnabled = enabled;
    }

    public boolean isMenuOpened() {
        return menuOpened;
    }

    /**
     * Fires onRoomMenuIn only on a real change, so repeated calls report once.
     */
    public void openMenu() {
        if (!menuOpened) {
            menuOpened = true;
            if (clearEvent != null) {
                clearEvent.onRoomMenuIn();
            }
        }
    }

    public void closeMenu() {
        if (menuOpened) {
            menuOpened = false;
            if (clearEvent != null) {
                clearEvent.onRoomMenuOut();
            }
        }
    }

    /**
     * Offsets are horizontal only: 0 keeps the controls in place, and getWidth() moves them fully
     * off to the right.
     */
    private void moveTo(int offsetX) {
        if (positionCallBack != null) {
            positionCallBack.onPositionChange(offsetX, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!gestureEnabled && !otherSingerEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Example with slop 16 and dx 40: dy 15 gives 40 > 30, a drag; dy 25 gives 40 <
                // 50, no drag, so mostly vertical moves stay with the children.
                if (dx > touchSlop && dx > dy * 2) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!gestureEnabled && !otherSingerEnabled) {
            return super.onTouchEvent(ev);
        }
        // dx keeps its sign here: positive is a swipe to the right, negative to the left.
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claiming the down keeps the rest of the gesture here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (gestureEnabled && !menuOpened) {
                    // Not cleared: follow a right swipe out from 0. Cleared: follow a left swipe
                    // back from the full width, e.g. width 1080 and dx -300 moves to 780.
                    if (!cleared && dx > 0) {
                        moveTo((int) dx);
                    } else if (cleared && dx < 0) {
                        moveTo((int) (getWidth() + dx));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // On a 1080-pixel-wide room, a swipe must pass 270 pixels to count.
                float threshold = getWidth() / 4f;
                // An open menu comes first: only a right swipe past the threshold closes it, and
                // nothing else is changed.
                if (menuOpened) {
                    if (dx > threshold) {
                        closeMenu();
                    }
                } else if (gestureEnabled && !cleared && dx > threshold) {
                    cleared = true;
                    moveTo(getWidth());
                    if (clearEvent != null) {
                        clearEvent.onClearEnd();
                    }
                } else if (gestureEnabled && cleared && dx < -threshold) {
                    cleared = false;
                    moveTo(0);
                    if (clearEvent != null) {
                        clearEvent.onRecovery();
                    }
                } else if (otherSingerEnabled && !cleared && dx < -threshold) {
                    openMenu();
                } else if (gestureEnabled) {
                    moveTo(cleared ? getWidth() : 0);
                }
                return true;
            default:
                return true;
        }
    }
}
