/*
 * Builds an alert dialog in code. It is a white card with rounded corners holding a title bar, a
 * message, a custom body, a choice list and a row of buttons, and each part stays hidden until
 * something fills it. The many setter names all lead into setTitle, setMessage, setButton,
 * setContentView or setListItems. Button and list clicks go through wrap(), which runs the
 * caller's listener and then dismisses if autoDismiss is on, while the close mark cancels instead.
 * The window size is worked out in show(), not when the dialog is built.
 */
package cn.zenrevik.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's alert: a title, a message, an optional custom view or list of choices, and up to
 * three buttons (cancel, middle, ok). Parts that are not set stay hidden. A button or list click
 * runs its listener, then closes the dialog unless setAutoDismiss(false) was called.
 */
public class CommonDialog extends Dialog {

    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_SUB_TEXT = Color.parseColor("#666666");
    private static final int COLOR_ACCENT = Color.parseColor("#8d77f3");
    private static final int COLOR_LINE = Color.parseColor("#e5e5e5");

    /**
     * Requested window size in pixels, resolved against the screen only in show().
     */
    private final int width;
    private final int height;
    private final LinearLayout titleBar;
    private final TextView titleView;
    private final TextView closeView;
    private final TextView messageView;
    private final FrameLayout customContainer;
    private final LinearLayout listContainer;
    private final LinearLayout buttonBar;
    private final TextView cancelButton;
    private final TextView midButton;
    private final TextView okButton;
    private final View buttonLine;
    /**
     * Read when a click happens, not when a button is set, so changing it later also affects
     * buttons already set.
     */
    private boolean autoDismiss = true;
    /**
     * Once hideTitle sets this, later titles stay hidden. Only setTitleBarVisibility(View.VISIBLE)
     * clears it.
     */
    private boolean titleHidden = false;
    private int contentType = 0;

    public CommonDialog(Context context) {
        this(context, 0, 0);
    }

    /**
     * @param width window width in pixels; -1 (MATCH_PARENT) fills the screen's width less a
     *              margin, 0 or less than -1 uses the default width
     */
    public CommonDialog(Context context, int width) {
        this(context, width, 0);
    }

    public CommonDialog(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        // Window features must be requested before content is set, so this comes ahead of
        // super.setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The rounded corners only show because the window background is made transparent at the
        // end of the constructor.
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(dp(16), dp(14), dp(8), dp(4));
        titleView = new TextView(context);
        titleView.setTextColor(COLOR_TEXT);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        // Weight 1 lets the title take the width the close mark leaves, so it is centred in that
        // remaining space.
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        closeView.setTextColor(COLOR_SUB_TEXT);
        closeView.setPadding(dp(8), 0, dp(8), 0);
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls cancel() rather than dismiss(), so an OnCancelListener hears the close
                // mark just as it hears a back-key cancel.
                cancel();
            }
        });
        titleBar.addView(closeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Stays GONE until updateTitleBar finds a title or a visible close mark.
        titleBar.setVisibility(View.GONE);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextColor(COLOR_SUB_TEXT);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(dp(20), dp(16), dp(20), dp(16));
        messageView.setVisibility(View.GONE);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        customContainer = new FrameLayout(context);
        customContainer.setVisibility(View.GONE);
        root.addView(customContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        listContainer = new LinearLayout(context);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setVisibility(View.GONE);
        root.addView(listContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setVisibility(View.GONE);
        cancelButton = createButton(context, COLOR_SUB_TEXT);
        midButton = createButton(context, COLOR_TEXT);
        okButton = createButton(context, COLOR_ACCENT);
        // Equal weights with zero width share the row among the visible buttons. A GONE button
        // takes no space, so one button fills the row and two split it in half.
        buttonBar.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttonBar.addView(midButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttonBar.addView(okButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttonLine = new View(context);
        buttonLine.setBackgroundColor(COLOR_LINE);
        buttonLine.setVisibility(View.GONE);
        // The line sits above the button bar and is shown together with it in setButton.
        root.addView(buttonLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // super is called because the overridden setContentView would put root inside
        // customContainer, which is root's own child.
        super.setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Made transparent so the rounded card, not the default dialog frame, is what shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private TextView createButton(Context context, int color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        // Each button starts GONE; only setButton shows it.
        button.setVisibility(View.GONE);
        return button;
    }

    /**
     * The int cast rounds down: at density 2.75, dp(8) is 22 pixels.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private CharSequence text(int resId) {
        // Ids of 0 or less map to null. That clears the title, hides the message, or gives a
        // button its default label.
        return resId > 0 ? getContext().getText(resId) : null;
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            int w;
            // Width 0 or -1 becomes the screen width less 60 dp: a 1080 px screen at density 3
            // gives 1080 - 180 = 900 px. Width -2 (WRAP_CONTENT) and positive widths go to
            // setLayout as they are.
            if (width == ViewGroup.LayoutParams.MATCH_PARENT || width <= 0 && width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                w = screenWidth - dp(60);
            } else {
                w = width;
            }
            // Height 0 or -1 becomes WRAP_CONTENT, so the dialog is as tall as its content. -2 and
            // positive values pass through unchanged.
            int h = height == 0 || height == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
            window.setLayout(w, h);
        }
        super.show();
    }

    // ---- title ----

    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            // Called by the framework before this dialog has built its views.
            super.setTitle(title);
            return;
        }
        titleView.setText(title);
        updateTitleBar();
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(text(titleId));
    }

    public void setTitleRes(int titleId) {
        setTitle(text(titleId));
    }

    public void setTitleText(int titleId) {
        setTitle(text(titleId));
    }

    public void hideTitle() {
        titleHidden = true;
        updateTitleBar();
    }

    public void setTitleBarVisibility(int visibility) {
        // Sets the bar directly, without updateTitleBar's check, so VISIBLE shows the bar even
        // with no title and no close mark. Any value other than VISIBLE counts as hidden for later
        // updates.
        titleHidden = visibility != View.VISIBLE;
        titleBar.setVisibility(visibility);
    }

    public void setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateTitleBar();
    }

    private void updateTitleBar() {
        // The bar shows for a non-empty title or a visible close mark, unless the caller has
        // hidden it. With neither, it stays GONE, so no empty padding shows.
        boolean hasTitle = !TextUtils.isEmpty(titleView.getText()) || closeView.getVisibility() == View.VISIBLE;
        titleBar.setVisibility(!titleHidden && hasTitle ? View.VISIBLE : View.GONE);
    }

    // ---- message ----

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // An empty or null message hides the view, so its padding leaves no gap.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(text(messageId));
    }

    public void setMessageRes(int messageId) {
        setMessage(text(messageId));
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setContent(CharSequence message) {
        setMessage(message);
    }

    public void setContentRes(int messageId) {
        setMessage(text(messageId));
    }

    public void setContentText(CharSequence message) {
        setMessage(message);
    }

    public void setContentText(int messageId) {
        setMessage(text(messageId));
    }

    public void setContentTextRes(int messageId) {
        setMessage(text(messageId));
    }

    public void setContentMessage(int messageId) {
        setMessage(text(messageId));
    }

    public void setTipMessage(int messageId) {
        setMessage(text(messageId));
    }

    /**
     * Kind of body the caller builds; kept for the caller, the body follows what is set.
     */
    public void setContentType(int type) {
        this.contentType = type;
    }

    // ---- custom body ----

    /**
     * Puts the view in the dialog's body, between the message and the buttons. The dialog's
     * title and buttons stay available; findViewById finds the view's children.
     */
    @Override
    public void setContentView(View view) {
        // Any earlier custom view is removed first, so the body holds at most one, and null just
        // hides the container. Only this View overload goes into the body; the layout-id and
        // params overloads come from Dialog and replace the whole content.
        customContainer.removeAllViews();
        if (view != null) {
            customContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            customContainer.setVisibility(View.VISIBLE);
        } else {
            customContainer.setVisibility(View.GONE);
        }
    }

    public void setListItems(String[] items, final View.OnClickListener[] listeners) {
        // Rebuilding clears the old entries. Null or empty items hide the list.
        listContainer.removeAllViews();
        if (items == null || items.length == 0) {
            listContainer.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < items.length; i++) {
            // Separators go only between items, so n items get n - 1 lines.
            if (i > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(COLOR_LINE);
                listContainer.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView item = new TextView(getContext());
            item.setText(items[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(COLOR_TEXT);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // A missing or short listener array leaves the item without a listener of its own, but
            // a click still dismisses through wrap().
            final View.OnClickListener listener = listeners != null && i < listeners.length ? listeners[i] : null;
            item.setOnClickListener(wrap(listener));
            listContainer.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        }
        listContainer.setVisibility(View.VISIBLE);
    }

    // ---- buttons ----

    private View.OnClickListener wrap(final View.OnClickListener listener) {
        // The caller's listener runs first, so it can still read the dialog's views before the
        // dismiss.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // isShowing() keeps a listener that already closed the dialog from causing a
                // second dismiss.
                if (autoDismiss && isShowing()) {
                    dismiss();
                }
            }
        };
    }

    private void setButton(TextView button, CharSequence label, View.OnClickListener listener) {
        // An empty label falls back to the usual word for the button's place.
        if (TextUtils.isEmpty(label)) {
            // The middle button has no default word, so with an empty label it stays blank.
            label = button == okButton ? "确定" : button == cancelButton ? "取消" : "";
        }
        button.setText(label);
        // Setting a button again replaces its label and listener. Once shown, a button, the bar
        // and the line are never hidden again.
        button.setOnClickListener(wrap(listener));
        button.setVisibility(View.VISIBLE);
        buttonBar.setVisibility(View.VISIBLE);
        buttonLine.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(CharSequence label, View.OnClickListener listener) {
        setButton(okButton, label, listener);
    }

    public void setPositiveButton(int labelId, View.OnClickListener listener) {
        setButton(okButton, text(labelId), listener);
    }

    public void setOkButton(CharSequence label, View.OnClickListener listener) {
        setButton(okButton, label, listener);
    }

    public void setOkButton(int labelId, View.OnClickListener listener) {
        setButton(okButton, text(labelId), listener);
    }

    public void setOkBtn(CharSequence label, View.OnClickListener listener) {
        setButton(okButton, label, listener);
    }

    public void setOkBtn(int labelId, View.OnClickListener listener) {
        setButton(okButton, text(labelId), listener);
    }

    public void setOkBtnText(CharSequence label, View.OnClickListener listener) {
        setButton(okButton, label, listener);
    }

    public void setOkButtonRes(int labelId, View.OnClickListener listener) {
        setButton(okButton, text(labelId), listener);
    }

    public void setPositiveRes(int labelId, View.OnClickListener listener) {
        setButton(okButton, text(labelId), listener);
    }

    public void setPositiveText(CharSequence label, View.OnClickListener listener) {
        setButton(okButton, label, listener);
    }

    public void setNegativeButton(CharSequence label, View.OnClickListener listener) {
        setButton(cancelButton, label, listener);
    }

    public void setNegativeButton(int labelId, View.OnClickListener listener) {
        setButton(cancelButton, text(labelId), listener);
    }

    public void setCancelButton(CharSequence label, View.OnClickListener listener) {
        setButton(cancelButton, label, listener);
    }

    public void setCancelButton(int labelId, View.OnClickListener listener) {
        setButton(cancelButton, text(labelId), listener);
    }

    public void setCancelBtn(CharSequence label, View.OnClickListener listener) {
        setButton(cancelButton, label, listener);
    }

    public void setCancelBtn(int labelId, View.OnClickListener listener) {
        setButton(cancelButton, text(labelId), listener);
    }

    public void setCancelButtonRes(int labelId, View.OnClickListener listener) {
        setButton(cancelButton, text(labelId), listener);
    }

    public void setNegativeRes(int labelId, View.OnClickListener listener) {
        setButton(cancelButton, text(labelId), listener);
    }

    public void setNegativeText(CharSequence label, View.OnClickListener listener) {
        setButton(cancelButton, label, listener);
    }

    public void setMidBtn(CharSequence label, View.OnClickListener listener) {
        setButton(midButton, label, listener);
    }

    // ---- closing ----

    /**
     * With false, button and list clicks leave the dialog open; the listener closes it.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setOutsideCancelable(boolean cancelable) {
        // Passing true also turns on back-key cancelling, as Dialog.setCanceledOnTouchOutside
        // does. The three outside-touch setters all behave the same way.
        setCanceledOnTouchOutside(cancelable);
    }

    public void setCloseOnTouchOutside(boolean close) {
        setCanceledOnTouchOutside(close);
    }

    public void setTouchOutsideDismiss(boolean dismiss) {
        setCanceledOnTouchOutside(dismiss);
    }
}
