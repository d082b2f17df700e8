/*
 * Lays a menu container and a content container on top of each other inside one FrameLayout, and
 * opens the menu by shifting the content sideways with a translation. attach takes over the
 * activity's content view, and setMenuView and setMenuSize give the menu its layout and size.
 * Touch handling turns a horizontal drag into an offset that is clamped to the menu size and, on
 * release, snaps fully open or closed. Only LEFT and RIGHT respond to dragging.
 */
package cn.zenrevik.base.uilib.menudrawer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu that lies behind the activity's content. attach wraps the activity's content view;
 * dragging the content sideways (when touch is on) uncovers the menu.
 */
public class MenuDrawer extends FrameLayout {

    public enum Type {
        BEHIND, STATIC, OVERLAY
    }

    /** Dragging from anywhere on the content moves it. */
    public static final int TOUCH_MODE_FULLSCREEN = 0;
    /** Dragging only from the content's edge moves it. */
    public static final int TOUCH_MODE_BEZEL = 1;
    /** The menu does not follow the finger. */
    public static final int TOUCH_MODE_NONE = 2;

    private final FrameLayout menuContainer;
    private final FrameLayout contentContainer;
    private final Position position;
    private int menuSize;
    private int dropShadowSize;
    private int touchMode = TOUCH_MODE_FULLSCREEN;
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;
    /**
     * Current translation of the content in pixels: 0 when closed, up to menuSize when open (down
     * to -menuSize for RIGHT).
     */
    private float offset;

    private MenuDrawer(Context context, Position position) {
        super(context);
        this.position = position;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The order of the addView calls matters: the menu goes in first and is drawn underneath,
        // so it shows only where the translated content has moved off it.
        menuContainer = new FrameLayout(context);
        contentContainer = new FrameLayout(context);
        addView(menuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The default menu size is 80% of the screen width, e.g. 864 px on a 1080 px screen; it
        // reaches the layout only once setMenuView or setMenuSize runs applyMenuSize.
        menuSize = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
    }

    /**
     * Moves whatever the activity shows into the drawer's content and puts the drawer in its
     * place. dragMode is kept for the caller's compatibility; the content is always what moves.
     */
    public static MenuDrawer attach(Activity activity, Type type, Position position, int dragMode) {
        MenuDrawer drawer = new MenuDrawer(activity, position);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Always takes index 0, so the children keep their order; only children present at this
        // moment are moved, so call this after setContentView.
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            drawer.contentContainer.addView(child);
        }
        content.addView(drawer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return drawer;
    }

    public void setMenuView(int layoutResId) {
        menuContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, menuContainer, true);
        applyMenuSize();
    }

    public void setMenuSize(int size) {
        this.menuSize = size;
        applyMenuSize();
    }

    public void setDropShadowSize(int size) {
        this.dropShadowSize = size;
    }

    public void setTouchMode(int mode) {
        this.touchMode = mode;
        if (mode == TOUCH_MODE_NONE) {
            dragging = false;
        }
    }

    /**
     * Side menus take menuSize as their width and hug their side; TOP and BOTTOM take it as their
     * height.
     */
    private void applyMenuSize() {
        LayoutParams lp = (LayoutParams) menuContainer.getLayoutParams();
        if (position == Position.LEFT || position == Position.RIGHT) {
            lp.width = menuSize;
            lp.height = LayoutParams.MATCH_PARENT;
            lp.gravity = position == Position.LEFT ? android.view.Gravity.LEFT : android.view.Gravity.RIGHT;
        } else {
            lp.height = menuSize;
            lp.width = LayoutParams.MATCH_PARENT;
            lp.gravity = position == Position.TOP ? android.view.Gravity.TOP : android.view.Gravity.BOTTOM;
        }
        menuContainer.setLayoutParams(lp);
    }

    /**
     * Clamps the value to the open range, e.g. 1000 becomes 864 for LEFT, and for RIGHT it stays
     * between -864 and 0, so the content never moves past the open menu or the wrong way.
     */
    private void setOffset(float value) {
        float max = menuSize;
        if (position == Position.RIGHT) {
            value = Math.max(-max, Math.min(0, value));
        } else {
            value = Math.max(0, Math.min(max, value));
        }
        offset = value;
        contentContainer.setTranslationX(offset);
    }

    /**
     * In bezel mode with the menu closed, only a strip of touchSlop*3 plus the shadow size counts,
     * e.g. 24*3+0 = 72 px from the left edge (from the right edge for RIGHT); once the menu is
     * open, any point can start a drag.
     */
    private boolean canDragFrom(float x) {
        if (touchMode == TOUCH_MODE_NONE) {
            return false;
        }
        if (touchMode == TOUCH_MODE_BEZEL && offset == 0) {
            int bezel = touchSlop * 3 + dropShadowSize;
            return position == Position.RIGHT ? x > getWidth() - bezel : x < bezel;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Vertical positions never take over touches, so they cannot be dragged.
        if (position == Position.TOP || position == Position.BOTTOM) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag is judged from where the finger went down and starts once it has moved
                // more than touch slop sideways; after dragging turns true, the rest of the
                // gesture goes to onTouchEvent.
                if (canDragFrom(downX) && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's movement since the last event, so the content follows the
                // finger one-for-one within the clamp.
                setOffset(offset + ev.getX() - lastX);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel ends the drag; with menuSize 864, an offset of 500 passes half
                // (432) and opens fully, while 300 closes to 0.
                dragging = false;
                // Settles on whichever side is nearer.
                setOffset(Math.abs(offset) > menuSize / 2f ? (position == Position.RIGHT ? -menuSize : menuSize) : 0);
                break;
            default:
                break;
        }
        return true;
    }
}
