/*
 * Draws a set of concentric circles in the middle of a RelativeLayout and animates them outward as
 * repeating, fading ripples. initAttributes reads the styled attributes once and builds one circle
 * view per ripple. It gives each circle three infinitely repeating animators and joins them all in
 * one AnimatorSet. startRippling shows the circles and starts the set, stopRippling ends it, and
 * the running flag makes a repeated call to either one do nothing.
 */
package cn.zenrevik.ui.audiolive.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;

import java.util.ArrayList;

public class RippleBackground extends RelativeLayout {

    private static final int DEFAULT_RIPPLE_COUNT = 6;
    private static final int DEFAULT_DURATION = 3000;
    private static final int DEFAULT_STYLE = 0;
    private static final float DEFAULT_SCALE = 6.0f;

    private int rippleColor;
    private float rippleStrokeWidth;
    private float rippleRadius;
    private int rippleDuration;
    private int rippleCount;
    private int frameDelay;
    private float rippleScale;
    private int rippleType;
    private Paint paint;
    private boolean running = false;
    private AnimatorSet animatorSet;
    private ArrayList<Animator> animators;
    private ArrayList<RippleView> ripples = new ArrayList<>();
    private RelativeLayout.LayoutParams layoutParams;

    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Skipped in the layout editor preview; outside it, attributes are required. Indices 0 to 6
     * give the color, stroke width, radius, duration, count, scale and type, with defaults from
     * resources or the constants above.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;

        if (null == attrs) {
            throw new IllegalArgumentException("Attributes should be provided to this view,");
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.styleable.RippleBackground);
        rippleColor = typedArray.getColor(0, getResources().getColor(R.color.white));
        rippleStrokeWidth = typedArray.getDimension(1,
                getResources().getDimension(R.dimen.rippleStrokeWidth));
        rippleRadius = typedArray.getDimension(2,
                getResources().getDimension(R.dimen.rippleRadius));
        rippleDuration = typedArray.getInt(3, DEFAULT_DURATION);
        rippleCount = typedArray.getInt(4, DEFAULT_RIPPLE_COUNT);
        rippleScale = typedArray.getFloat(5, DEFAULT_SCALE);
        rippleType = typedArray.getInt(6, DEFAULT_STYLE);
        typedArray.recycle();

        // Spreads the ripple starts evenly over one cycle. With the defaults, 3000 / 6 = 500ms, so
        // ripple i starts i * 500ms late. rippleCount must not be 0, because it is the divisor.
        frameDelay = rippleDuration / rippleCount;

        paint = new Paint();
        paint.setAntiAlias(true);
        // Type 0 draws filled discs, so the stroke width is set to zero and takes no room in the
        // view size below; any other type draws rings.
        if (rippleType == DEFAULT_STYLE) {
            rippleStrokeWidth = 0;
            paint.setStyle(Paint.Style.FILL);
        } else
            paint.setStyle(Paint.Style.STROKE);
        paint.setColor(rippleColor);
        paint.setStrokeWidth(rippleStrokeWidth);

        // Each circle view is a square that fits the radius plus the stroke on each side. For
        // example, radius 50px and stroke 2px give 104px. It is centered in the parent, so every
        // ripple grows from the same point.
        layoutParams =
                new LayoutParams((int) (2 * (rippleRadius + rippleStrokeWidth)), (int) (2 * (rippleRadius + rippleStrokeWidth)));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animators = new ArrayList<>();

        for (int i = 0; i < rippleCount; i++) {
            RippleView rippleView = new RippleView(getContext());
            addView(rippleView, layoutParams);
            ripples.add(rippleView);
            // Each ripple scales from 1 to rippleScale while its alpha goes from 1 to 0 over
            // rippleDuration, restarting without end. With the default scale, it grows to 6 times
            // its size as it fades out.
            final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, rippleScale);
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleXAnimator.setStartDelay(i * frameDelay);
            scaleXAnimator.setDuration(rippleDuration);
            animators.add(scaleXAnimator);
            final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, rippleScale);

            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleYAnimator.setStartDelay(i * frameDelay);
            scaleYAnimator.setDuration(rippleDuration);
            animators.add(scaleYAnimator);
            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha", 1.0f, 0f);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setStartDelay(i * frameDelay);
            alphaAnimator.setDuration(rippleDuration);
            animators.add(alphaAnimator);
        }

        animatorSet.playTogether(animators);
    }

    /**
     * The circles start INVISIBLE and are shown only here, so nothing appears before the first
     * start.
     */
    public void startRippling() {
        if (!isRunning()) {
            for (RippleView rippleView : ripples)
                rippleView.setVisibility(VISIBLE);
            animatorSet.start();
            running = true;
        }

    }

    public void stopRippling() {
        if (isRunning()) {
            animatorSet.end();
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Ripple entity.
     */
    private class RippleView extends View {

        public RippleView(Context context) {
            super(context);
            this.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Uses half the shorter side so the circle fits the view. Subtracting the stroke width
            // keeps a stroked edge inside the bounds, and the animators do the scaling, not this
            // method.
            int radius = (Math.min(getWidth(), getHeight())) / 2;

            canvas.drawCircle(radius, radius, radius - rippleStrokeWidth, paint);
        }
    }
}
