/*
 * Tracks the soft keyboard for an input area made of a panel and a text field, and keeps the
 * layout in step with it. A global layout listener on the field measures the keyboard as the root
 * view height minus the bottom of the visible window frame and saves each new height in shared
 * preferences. Padding changes and listener callbacks happen only after showKeyboard has set the
 * request flag. showKeyboard pads ahead of time from the saved height, hides the panel and raises
 * the soft input. With the input-type trick, the field keeps TYPE_NULL while the keyboard is away.
 */
package cn.zenrevik.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;

import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.ui.room.control.OtherSingerPanel2;

/**
 * Unless a HeightChangeCallback is set, setTargetView must be called before any keyboard event,
 * because applyPanelPadding reads targetView.
 */
public class AdjustPanManager {
    private static final String TAG = "adjustpan-mgr";

    /**
     * onKeyboardShow fires synchronously from showKeyboard, before anything is measured;
     * onKeyboardHeightChanged fires from the layout listener with the measured height, or 0 on
     * hide, and only while a show request is active.
     */
    public interface KeyboardListener {
        void onKeyboardShow();

        void onKeyboardHeightChanged(int heightDiff);
    }

    /**
     * When set, this callback replaces the padding of targetView entirely.
     */
    public interface HeightChangeCallback {
        void onHeightChanged(int height);
    }

    /**
     * Key in the "keyboard" preferences file; a stored 0, or no entry, means no height is known
     * yet.
     */
    private static final String KEYBOARD_HEIGHT_KEY = "keyboardheight";

    private boolean useInputTypeTrick;
    private int savedInputType;
    /**
     * Resting bottom padding from setTargetView; padding is always rebuilt from this base, so
     * repeated heights never add up.
     */
    private int basePaddingBottom;

    private View panel;
    private EditText editText;

    /**
     * Raw last measurement, updated on every change, including values of 100 or less that count as
     * hidden.
     */
    private int keyboardHeight;
    private boolean keyboardShown;
    /**
     * Set by showKeyboard and cleared when a hide is seen; keyboard changes made without it only
     * update keyboardShown and the saved height.
     */
    private boolean keyboardRequested;
    private boolean layoutListenerPaused = false;

    private KeyboardListener listener;
    private HeightChangeCallback heightCallback;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private View targetView;
    private final OtherSingerPanel2 controlBar;

    /**
     * setupEditText registers the layout listener, which stays attached until removeLayoutListener
     * is called. The activity's soft input mode is read only for logging.
     */
    public AdjustPanManager(View panel, EditText editText,
                            boolean useInputTypeTrick, OtherSingerPanel2 controlBar) {
        this.useInputTypeTrick = useInputTypeTrick;
        this.controlBar = controlBar;

        Activity activity = MainActivity.getInstance();
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        boolean isAdjustPan = (attrs.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) != 0;
        LogUtils.logFlag(isAdjustPan);

        this.panel = panel;
        this.editText = editText;
        this.layoutListenerPaused = false;

        setupEditText();
    }

    /**
     * Removes the listener added in setupEditText, using the older method name before JELLY_BEAN.
     */
    public void removeLayoutListener() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            editText.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(layoutListener);
        } else {
            editText.getViewTreeObserver().removeOnGlobalLayoutListener(
                    layoutListener);
        }
    }

    /**
     * While paused, onGlobalLayout returns at once, so changes in this period go unrecorded and
     * the first layout after resume compares against the old height.
     */
    public void pauseLayoutListener() {
        layoutListenerPaused = true;
    }

    public void resumeLayoutListener() {
        layoutListenerPaused = false;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void setHeightCallback(HeightChangeCallback callback) {
        this.heightCallback = callback;
    }

    /**
     * Call this while the target's padding is at rest, since that value becomes the base.
     */
    public void setTargetView(View view) {
        targetView = view;
        basePaddingBottom = targetView.getPaddingBottom();
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    /**
     * keyboardShown is set only by the layout listener, so this reflects the last measured layout.
     */
    public void hideKeyboardIfShown() {
        if (keyboardShown) {
            hideKeyboard();
        }
    }

    /**
     * The request flag is set first so that the layout change the keyboard causes is acted on;
     * pre-padding from the saved height makes room before the keyboard appears. Soft input is
     * posted so it runs after the current message, and the panel is hidden so the two never share
     * the space.
     */
    public void showKeyboard() {
        if (keyboardShown) {
            return;
        }

        keyboardRequested = true;

        Logger.debug(TAG, "showKeyboard");
        // On a first run this is 0, so no pre-padding happens and padding waits for the listener's
        // measurement.
        final int savedHeight = getSavedKeyboardHeight();
        if (savedHeight != 0) {
            applyPanelPadding(savedHeight);
        }
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.setVisibility(View.VISIBLE);
                CommonUiUtils.showSoftInput(editText);
            }
        });
        if (listener != null) {
            listener.onKeyboardShow();
        }
        hidePanel();
        editText.post(new Runnable() {
            @Override
            public void run() {
                /**
                 * 如果是首次弹出软键盘，则不立即显示编辑框
                 */
                if (savedHeight == 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        editText.setVisibility(View.INVISIBLE);
                    } else {
                        // One device model, matched by its lower-cased model name, keeps the field
                        // visible.
                        if (!Build.MODEL.toLowerCase().equals("m1 note")) {
                            editText.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // Restored here, after the posted showSoftInput, because setupEditText or
                // hideKeyboard parked the field at TYPE_NULL.
                if (useInputTypeTrick) {
                    editText.setInputType(savedInputType);
                }
            }
        });
    }

    /**
     * keyboardRequested is not cleared here; the layout listener clears it once it sees the height
     * drop.
     */
    public void hideKeyboard() {
        if (useInputTypeTrick) {
            editText.setInputType(InputType.TYPE_NULL);
        }
        CommonUiUtils
                .hideSoftInputForEditText(editText.getContext(), editText);
    }

    /**
     * Returns true only when it changed the visibility; while the panel shows, the control bar's
     * gestures are turned off.
     */
    public boolean showPanel() {
        boolean bShow = false;
        if (panel != null && !panel.isShown()) {
            panel.setVisibility(View.VISIBLE);
            bShow = true;
            if (controlBar != null) {
                controlBar.setGestureEnabled(false);
                controlBar.setOtherSingerEnabled(false);
            }
        }
        return bShow;
    }

    /**
     * Mirror of showPanel: hides the panel and turns the control bar's gestures back on.
     */
    public boolean hidePanel() {
        boolean bHide = false;
        if (panel != null && panel.isShown()) {
            panel.setVisibility(View.GONE);
            bHide = true;
            if (controlBar != null) {
                controlBar.setGestureEnabled(true);
                controlBar.setOtherSingerEnabled(true);
            }
        }
        return bHide;
    }

    private void requestEditFocus() {
        editText.requestFocus();
    }

    /**
     * On Lollipop and later, focus alone does not open the keyboard, so opening goes through the
     * touch listener and showKeyboard.
     */
    private void setupEditText() {
        if (useInputTypeTrick) {
            savedInputType = editText.getInputType();
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            editText.clearFocus();
        }
        editText.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(false);
        }

        layoutListener = new KeyboardLayoutListener();
        editText.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AdjustPanManager.this.showKeyboard();
                }
                // Returning false lets the field still handle the touch itself, such as placing
                // the cursor.
                return false;
            }
        });
    }

    /**
     * The bottom padding target is base + height. A hide (0) always restores the base, while a
     * show only ever grows the padding. Example: base 20, height 800 gives 820 and is applied; a
     * later 700 gives 720, which is below 820 and so is skipped; 0 gives 20 and is applied.
     */
    private void applyPanelPadding(int keyboardHeight) {
        if (heightCallback != null) {
            heightCallback.onHeightChanged(keyboardHeight);
            return;
        }

        LogUtils.logView(targetView);
        int x = targetView.getPaddingLeft();
        int y = targetView.getPaddingTop();
        int w = targetView.getPaddingRight();
        int h = basePaddingBottom;
        if (keyboardHeight > 0) {
            h += keyboardHeight;
        }

        int paddingBottom = targetView.getPaddingBottom();
        if (paddingBottom != h
                && (keyboardHeight == 0 || paddingBottom <= h)) {
            targetView.setPadding(x, y, w, h);
        }
    }

    private SharedPreferences getKeyboardPrefs() {
        return editText.getContext().getSharedPreferences("keyboard",
                Context.MODE_PRIVATE);
    }

    private int getSavedKeyboardHeight() {
        SharedPreferences sp = getKeyboardPrefs();
        return sp != null ? sp.getInt(KEYBOARD_HEIGHT_KEY, 0) : 0;
    }

    private void saveKeyboardHeight(int height) {
        SharedPreferences sp = getKeyboardPrefs();
        if (sp != null) {
            sp.edit().putInt(KEYBOARD_HEIGHT_KEY, height).apply();
        }
    }

    /**
     * Example: root height 2000 and r.bottom 1200 give 800, which is above 100, so the keyboard
     * counts as shown. Work happens only when the value differs from the last one.
     */
    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            if (layoutListenerPaused) {
                return;
            }
            Rect r = new Rect();
            editText.getWindowVisibleDisplayFrame(r);
            int screenHeight = editText.getRootView().getHeight();

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            int keypadHeight = screenHeight - r.bottom;

            if (keyboardHeight != keypadHeight) {
                keyboardHeight = keypadHeight;
                Logger.debug(TAG,
                        "keyboardHeight:" + keyboardHeight);
                if (keyboardHeight > 100) {
                    keyboardShown = true;
                    // Saved even without a request, so the next showKeyboard can pre-pad.
                    saveKeyboardHeight(keyboardHeight);
                    if (keyboardRequested) {
                        applyPanelPadding(getKeyboardHeight());
                        if (listener != null) {
                            listener.onKeyboardHeightChanged(keyboardHeight);
                        }
                        // Makes the field visible, undoing the first-show invisibility, focuses
                        // it, and with the trick moves the cursor to the end of the text.
                        ObserverManager.notifyEvent(new ObserverManager.EventCallback() {
                            @Override
                            public void call() {
                                if (editText.getVisibility() != View.VISIBLE) {
                                    editText.setVisibility(View.VISIBLE);
                                }
                                if (!editText.hasFocus()) {
                                    requestEditFocus();
                                }
                                if (useInputTypeTrick) {
                                    Editable editable = editText
                                            .getEditableText();
                                    if (editable.length() > 0) {
                                        editText.setSelection(editable.length(),
                                                editable.length());
                                    }
                                }
                            }
                        });
                    }
                } else {
                    keyboardShown = false;
                    // A hide counts only after a show request: it clears the request, restores the
                    // base padding, parks the input type and reports 0.
                    if (keyboardRequested) {
                        keyboardRequested = false;
                        applyPanelPadding(0);
                        if (useInputTypeTrick) {
                            editText.setInputType(InputType.TYPE_NULL);
                        }
                        if (listener != null) {
                            listener.onKeyboardHeightChanged(0);
                        }
                    }
                }
            }
        }

    }

}
