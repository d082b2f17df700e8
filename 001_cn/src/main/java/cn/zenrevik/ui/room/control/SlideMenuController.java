/*
 * Base for side menus that slide in over a room view. The constructor replaces the anchor in its
 * parent with a FrameRoomRootView that wraps it, and binds a ClearScreenHelper to the anchor. The
 * helper's menu-in and menu-out callbacks play the slide animations on the menu view and call the
 * subclass hooks onMenuShow and onMenuHide. Those callbacks do nothing until setMenuView has
 * supplied the menu view and animations. showMenu, hideMenu and the enable setters forward to the
 * root view.
 */
package cn.zenrevik.ui.room.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.livebase.common.VisibilityAnimationListener;
import cn.zenrevik.ui.room.widget.FrameRoomRootView;

import com.clearscreenhelper.ClearScreenHelper;
import com.clearscreenhelper.IClearEvent;

public abstract class SlideMenuController {
    protected Context context;
    protected View anchorView;
    /**
     * Listener for the slide-out animation; subclasses read isAnimating to refuse actions
     * mid-hide.
     */
    protected VisibilityAnimationListener hideAnimationListener;
    private FrameRoomRootView rootView;
    private Animation inAnimation, outAnimation;
    private final boolean gestureAllowed;
    private View menuView;

    public SlideMenuController(Context context, View anchorView, boolean gestureAllowed) {
        this.context = context;
        this.anchorView = anchorView;
        this.gestureAllowed = gestureAllowed;
        setupRootView(anchorView);
    }

    /**
     * Builds the wrapper only if it is missing; the constructor has normally created it already.
     */
    public FrameRoomRootView getRootView(View anchorView) {
        if (rootView == null) {
            setupRootView(anchorView);
        }
        return rootView;
    }

    /**
     * The root view that now holds the anchor (created in the constructor).
     */
    public FrameRoomRootView createRootView(View anchorView) {
        return getRootView(anchorView);
    }

    /**
     * A null view is ignored, leaving the previous menu and animations in place; each call loads
     * fresh animations and replaces hideAnimationListener.
     */
    public void setMenuView(View view) {
        if (view != null) {
            menuView = view;
            inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
            inAnimation.setAnimationListener(new VisibilityAnimationListener(true, view));
            hideAnimationListener = new VisibilityAnimationListener(false, view);
            outAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
            outAnimation.setAnimationListener(hideAnimationListener);
        }
    }

    private void setupRootView(View anchor) {
        rootView = new FrameRoomRootView(context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The wrapper goes at the index of the first sibling tagged "clear_screen", so it sits
        // below that layer; e.g. children [A, anchor, clear] give index 2.
        ViewGroup parent = (ViewGroup) anchor.getParent();
        int index = 0;
        if (parent != null) {
            int N = parent.getChildCount();
            for (index = 0; index < N; index++) {
                View child = parent.getChildAt(index);
                if (child != null) {
                    Object tag = child.getTag();
                    if ("clear_screen".equals(tag)) {
                        break;
                    }
                }
            }
            // without a clear-screen layer the root view goes to the front
            if (index >= N) {
                index = 0;
            }
            // Removing the anchor shifts later children down by one; in the example, the anchor at
            // 1 moves index from 2 to 1, placing the wrapper between A and clear.
            if (parent.indexOfChild(anchor) < index) {
                index--;
            }
            parent.removeView(anchor);
            rootView.addView(anchor);
            parent.addView(rootView, index);
        } else {
            // With no parent the anchor is only wrapped, and the wrapper is left unattached.
            rootView.addView(anchor);
        }
        boolean isTablet = ScreenUtils.isTablet();
        // Gestures are turned on only on tablets when gestureAllowed is false; setGestureEnabled
        // applies the same rule.
        if (isTablet && !gestureAllowed) {
            rootView.setEnableGesture(true);
        }
        rootView.setEnableOtherSinger(true);
        ClearScreenHelper helper = new ClearScreenHelper(context, rootView);
        helper.bind(anchor);
        helper.setIClearEvent(new IClearEvent() {
            @Override
            public void onRoomMenuIn() {
                // Does nothing until setMenuView has supplied both the view and the slide-in
                // animation.
                if (menuView != null && inAnimation != null) {
                    menuView.setVisibility(View.VISIBLE);
                    menuView.setAnimation(inAnimation);
                    menuView.startAnimation(inAnimation);
                    onMenuShow();
                }
            }

            @Override
            public void onRoomMenuOut() {
                // Ignored while a slide-out is already running, and the slide-out starts only when
                // the menu is actually on screen.
                if (menuView != null && outAnimation != null && hideAnimationListener != null
                        && !hideAnimationListener.isAnimating() && menuView != null) {
                    if (menuView.isShown()) {
                        menuView.startAnimation(outAnimation);
                        menuView.setAnimation(outAnimation);
                        onMenuHide();
                    }
                }
            }

            @Override
            public void onClearEnd() {
            }

            @Override
            public void onRecovery() {
            }
        });
    }

    protected abstract void onMenuShow();

    protected abstract void onMenuHide();

    public boolean isRoomMenuShown() {
        if (rootView != null) {
            return rootView.isMenuOpened();
        }
        return false;
    }

    public void showMenu() {
        if (rootView != null) {
            rootView.openMenu();
        }
    }

    public void hideMenu() {
        if (rootView != null) {
            rootView.closeMenu();
        }
    }

    public void setGestureEnabled(boolean enabled) {
        if (rootView != null) {
            boolean isTablet = ScreenUtils.isTablet();
            // Only tablets without gestureAllowed honour the flag; in every other case gestures
            // are forced off.
            if (isTablet && !gestureAllowed) {
                rootView.setEnableGesture(enabled);
            } else {
                rootView.setEnableGesture(false);
            }
        }
    }

    public void setOtherSingerEnabled(boolean enabled) {
        if (rootView != null) {
            rootView.setEnableOtherSinger(enabled);
        }
    }

    /**
     * Sliding from the left edge opens the room menu (the menu gesture). Locked while the chat
     * input or emoticon panel is open.
     */
    public void setLeftSlideEnabled(boolean enabled) {
        setGestureEnabled(enabled);
    }

    /**
     * Sliding to the right brings up the other singers' list.
     */
    public void setRightSlideEnabled(boolean enabled) {
        setOtherSingerEnabled(enabled);
    }
}
