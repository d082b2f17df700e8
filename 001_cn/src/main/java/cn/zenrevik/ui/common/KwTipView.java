/*
 * Builds a vertically centred tip panel in code from an image, two text lines and two buttons, and
 * keeps it hidden until a page calls showTip or setTipType. Every part is set through setTip,
 * which passes each resource id through isRes, so -1 or 0 hides that child and clears its content.
 * setTipType maps a TipType to a preset group of ids and then shows the whole view. Button clicks
 * go to one stored ButtonClickListener, whose default methods forward along a chain so a page can
 * receive the call under any of several names.
 */
package cn.zenrevik.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.juxing.R;

/**
 * Full-page state tip: an image, a line of text, an optional second line and up to two buttons
 * (top, bottom). It starts hidden; pages show it for "no network", "nothing found" and the like.
 * A resource id of -1 (or 0) leaves that part hidden.
 */
public class KwTipView extends LinearLayout {

    /**
     * HIDE only hides the view; each of the other three picks a preset in setTipType, and NO_NET's
     * preset is also the default branch.
     */
    public enum TipType {
        HIDE, NO_CONNECT, NO_WIFI, NO_NET
    }

    /**
     * Clicks on the tip's buttons. Pages name the two callbacks in different ways; each name
     * falls through to the next, so a page overrides the pair it uses.
     */
    public interface ButtonClickListener {
        /**
         * Top-button chain: onTopButtonClick, onFirstButtonClick, onPrimaryClick,
         * onTipButtonClick, onTipRetry, then onNetworkButtonClick, which does nothing. Overriding
         * onTipRetry, for example, catches a top click because the four links above it forward to
         * it.
         */
        default void onTopButtonClick(View v) {
            onFirstButtonClick(v);
        }

        default void onFirstButtonClick(View v) {
            onPrimaryClick(v);
        }

        default void onPrimaryClick(View v) {
            onTipButtonClick(v);
        }

        default void onTipButtonClick(View v) {
            onTipRetry(v);
        }

        default void onTipRetry(View v) {
            onNetworkButtonClick(v);
        }

        default void onNetworkButtonClick(View v) {
        }

        /**
         * Bottom-button chain: onBottomButtonClick, onSecondButtonClick, onSecondaryClick,
         * onTipSecondButtonClick, onTipSetNetwork, then onTipLeftClick, which does nothing.
         */
        default void onBottomButtonClick(View v) {
            onSecondButtonClick(v);
        }

        default void onSecondButtonClick(View v) {
            onSecondaryClick(v);
        }

        default void onSecondaryClick(View v) {
            onTipSecondButtonClick(v);
        }

        default void onTipSecondButtonClick(View v) {
            onTipSetNetwork(v);
        }

        default void onTipSetNetwork(View v) {
            onTipLeftClick(v);
        }

        default void onTipLeftClick(View v) {
        }
    }

    /**
     * Adds no methods; since it extends ButtonClickListener, setOnButtonClickListener accepts it
     * as well.
     */
    public interface OnButtonClickListener extends ButtonClickListener {
    }

    private final ImageView tipImage;
    private final TextView topText;
    private final TextView bottomText;
    private final Button topButton;
    private final Button bottomButton;
    /**
     * Null until setOnButtonClickListener is called; both button handlers check it, so clicks
     * before then do nothing.
     */
    private ButtonClickListener listener;

    public KwTipView(Context context) {
        this(context, null);
    }

    public KwTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Clickable, so touches on the tip area are consumed here rather than reaching views
        // behind it.
        setClickable(true);

        tipImage = new ImageView(context);
        // The image has no top margin; each later child is spaced from the one above by its own
        // top margin of 12, 6, 16 and 10 dp.
        addView(tipImage, centered(ViewGroup.LayoutParams.WRAP_CONTENT, 0));

        topText = new TextView(context);
        topText.setTextColor(Color.parseColor("#666666"));
        topText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        topText.setGravity(Gravity.CENTER);
        addView(topText, centered(ViewGroup.LayoutParams.WRAP_CONTENT, dp(12)));

        bottomText = new TextView(context);
        bottomText.setTextColor(Color.parseColor("#999999"));
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        bottomText.setGravity(Gravity.CENTER);
        addView(bottomText, centered(ViewGroup.LayoutParams.WRAP_CONTENT, dp(6)));

        topButton = new Button(context);
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopButtonClick(v);
                }
            }
        });
        // Buttons get a fixed 160 dp width instead of wrapping their label.
        addView(topButton, centered(dp(160), dp(16)));

        bottomButton = new Button(context);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBottomButtonClick(v);
                }
            }
        });
        addView(bottomButton, centered(dp(160), dp(10)));

        // Every part is hidden first, then the view itself, because resetTip leaves the view's own
        // visibility alone.
        resetTip();
        setVisibility(View.GONE);
    }

    private LayoutParams centered(int width, int topMargin) {
        LayoutParams lp = new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = topMargin;
        return lp;
    }

    /**
     * Converts dp to pixels with the display density and truncates; at density 2.0, dp(12) gives
     * 24.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Both -1 and 0 mean no resource; 0 is Android's null resource id and -1 is the marker the
     * callers here pass.
     */
    private static boolean isRes(int resId) {
        return resId != -1 && resId != 0;
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    public void showTip() {
        setVisibility(View.VISIBLE);
    }

    public void show() {
        showTip();
    }

    public void showTipView() {
        showTip();
    }

    public void hideTip() {
        setVisibility(View.GONE);
    }

    public void hide() {
        hideTip();
    }

    /** Clears every part; the tip's visibility is left as it is. */
    public void resetTip() {
        setTip(-1, -1, -1, -1, -1);
    }

    /**
     * Sets all parts at once; a part given -1 is hidden.
     */
    public void setTip(int imageId, int topTextId, int bottomTextId, int topButtonTextId, int bottomButtonTextId) {
        // Each part is handled on its own, so -1 for one part leaves the others as given; the
        // view's own visibility is not changed here.
        setTipImage(imageId);
        setTopTextTip(topTextId);
        setText(bottomText, bottomTextId);
        setTopButtonText(topButtonTextId);
        setBottomButtonText(bottomButtonTextId);
    }

    /**
     * Sets the parts before making the view visible, so it appears with the new content already in
     * place.
     */
    public void showTip(int imageId, int topTextId, int bottomTextId, int topButtonTextId, int bottomButtonTextId) {
        setTip(imageId, topTextId, bottomTextId, topButtonTextId, bottomButtonTextId);
        showTip();
    }

    public void setTipImage(int imageId) {
        if (isRes(imageId)) {
            tipImage.setImageResource(imageId);
            tipImage.setVisibility(View.VISIBLE);
        } else {
            // Clears the drawable as well as hiding, so the old image is not held while the view
            // is gone.
            tipImage.setImageDrawable(null);
            tipImage.setVisibility(View.GONE);
        }
    }

    public void setTopTextTip(int textId) {
        setText(topText, textId);
    }

    public void setTopButtonText(int textId) {
        setText(topButton, textId);
    }

    public void setBottomButtonText(int textId) {
        setText(bottomButton, textId);
    }

    /**
     * Shared by both text lines and both buttons, as Button is a TextView; a missing id empties
     * the text and hides the view, so a button without a label is not shown.
     */
    private void setText(TextView view, int textId) {
        if (isRes(textId)) {
            view.setText(textId);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setText("");
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the preset tip of a kind, or hides the tip for HIDE.
     */
    public void setTipType(TipType type) {
        // Null is treated like HIDE; only visibility changes, so the parts keep what was set
        // before.
        if (type == null || type == TipType.HIDE) {
            hideTip();
            return;
        }
        switch (type) {
            case NO_CONNECT:
                // All presets use the same image and leave out the second line and bottom button;
                // they differ only in the message and the top button's label.
                setTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
                break;
            case NO_WIFI:
                setTip(R.drawable.net_unavailable, R.string.list_onlywifi, -1, R.string.set_net_connection, -1);
                break;
            case NO_NET:
            // HIDE and null have already returned, so only NO_NET, or any other constant, gets
            // this preset.
            default:
                setTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, -1);
                break;
        }
        showTip();
    }
}
