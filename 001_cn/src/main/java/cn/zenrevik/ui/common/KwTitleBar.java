/*
 * Builds a fixed-height header row in code: a back control pinned left, a single-line title
 * centred between 56 dp side margins, and a right slot holding either a text view or an icon view,
 * both wired to one click handler. Back and right clicks are forwarded to listeners stored by the
 * setters and are ignored while those are null. setRightText and setRightIcon each show one right
 * view and hide the other, so the later call decides which one is visible.
 */
package cn.zenrevik.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Page header: a back button on the left, the page title in the middle and an optional text or
 * icon button on the right. Setters return the bar so they can be chained.
 */
public class KwTitleBar extends RelativeLayout {

    /**
     * Callers may pass this or OnBackClickListener, which only gives it another name.
     */
    public interface BackClickListener {
        void onBackClick();
    }

    public interface OnBackClickListener extends BackClickListener {
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    private final TextView backView;
    private final TextView titleView;
    private final TextView rightTextView;
    private final ImageView rightIconView;
    private BackClickListener backListener;
    private OnRightClickListener rightListener;

    public KwTitleBar(Context context) {
        this(context, null);
    }

    public KwTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background from XML attributes is kept; white is applied only when none was given.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // 48 dp is both the minimum bar height and each child's height, and the icon slot is made
        // square from it.
        int height = dp(48);
        setMinimumHeight(height);

        backView = new TextView(context);
        // The back control is a text glyph rather than an image, so it is sized and coloured like
        // text.
        backView.setText("‹");
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        backView.setTextColor(Color.parseColor("#333333"));
        backView.setGravity(Gravity.CENTER);
        backView.setPadding(dp(14), 0, dp(14), 0);
        backView.setContentDescription("返回");
        LayoutParams backLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        backLp.addRule(ALIGN_PARENT_LEFT);
        backLp.addRule(CENTER_VERTICAL);
        addView(backView, backLp);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBackClick();
                }
            }
        });

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        titleLp.addRule(CENTER_IN_PARENT);
        // The 56 dp side margins keep a long title clear of the back and right controls; past that
        // width it is cut with an ellipsis at the end.
        titleLp.leftMargin = dp(56);
        titleLp.rightMargin = dp(56);
        addView(titleView, titleLp);

        // One handler serves both right views, so rightListener fires for whichever of them is
        // showing.
        View.OnClickListener rightClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onRightClick();
                }
            }
        };
        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTextView.setTextColor(Color.parseColor("#8d77f3"));
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setPadding(dp(14), 0, dp(14), 0);
        // Both right views start hidden; the right slot stays empty until setRightText or
        // setRightIcon is called.
        rightTextView.setVisibility(View.GONE);
        rightTextView.setOnClickListener(rightClick);
        LayoutParams rightLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        rightLp.addRule(CENTER_VERTICAL);
        addView(rightTextView, rightLp);

        rightIconView = new ImageView(context);
        rightIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightIconView.setPadding(dp(12), dp(12), dp(12), dp(12));
        rightIconView.setVisibility(View.GONE);
        rightIconView.setOnClickListener(rightClick);
        LayoutParams iconLp = new LayoutParams(height, height);
        iconLp.addRule(ALIGN_PARENT_RIGHT);
        iconLp.addRule(CENTER_VERTICAL);
        addView(rightIconView, iconLp);
    }

    /**
     * dp to pixels with truncation; at density 3.0, 48 dp gives 144.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public KwTitleBar setMainTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public KwTitleBar setMainTitle(int titleId) {
        titleView.setText(titleId);
        return this;
    }

    /**
     * Both setTitle overloads forward to setMainTitle and return the same bar.
     */
    public KwTitleBar setTitle(CharSequence title) {
        return setMainTitle(title);
    }

    public KwTitleBar setTitle(int titleId) {
        return setMainTitle(titleId);
    }

    public KwTitleBar setBackListener(BackClickListener listener) {
        this.backListener = listener;
        return this;
    }

    public KwTitleBar setBackClickListener(BackClickListener listener) {
        return setBackListener(listener);
    }

    /**
     * The back listener stays stored; it just gets no clicks while the view is gone.
     */
    public KwTitleBar hideBackBtn() {
        backView.setVisibility(View.GONE);
        return this;
    }

    /** Shows the right button as text, in place of any icon. */
    public KwTitleBar setRightText(CharSequence text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(View.VISIBLE);
        rightIconView.setVisibility(View.GONE);
        return this;
    }

    public KwTitleBar setRightText(int textId) {
        // Loads the resource through getText, which keeps any styling, and reuses the CharSequence
        // overload.
        return setRightText(getResources().getText(textId));
    }

    /** Shows the right button as an icon, in place of any text. */
    public KwTitleBar setRightIcon(int drawableId) {
        rightIconView.setImageResource(drawableId);
        rightIconView.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.GONE);
        return this;
    }

    public KwTitleBar setRightListener(OnRightClickListener listener) {
        this.rightListener = listener;
        return this;
    }

    public KwTitleBar setOnRightClickListener(OnRightClickListener listener) {
        return setRightListener(listener);
    }
}
