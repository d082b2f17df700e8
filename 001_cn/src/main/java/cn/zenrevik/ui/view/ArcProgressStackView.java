package cn.zenrevik.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Concentric progress rings, one per model, the first outermost. Setting the models runs the
 * rings from empty up to their progress; the animator listener hears that run.
 */
public class ArcProgressStackView extends View {

    public static class Model {
        private final String title;
        private final float progress;
        private final int bgColor;
        private final int color;

        /**
         * @param progress percent, 0 to 100
         */
        public Model(String title, float progress, int bgColor, int color) {
            this.title = title;
            this.progress = Math.max(0, Math.min(100, progress));
            this.bgColor = bgColor;
            this.color = color;
        }
    }

    private final List<Model> models = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float strokeWidth;
    private Animator.AnimatorListener animatorListener;
    private ValueAnimator animator;
    private float fraction = 1f;

    public ArcProgressStackView(Context context) {
        this(context, null);
    }

    public ArcProgressStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    public void setModels(List<Model> models) {
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        animateProgress();
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        if (animator != null && animatorListener != null) {
            animator.removeListener(animatorListener);
        }
        this.animatorListener = listener;
        if (animator != null && listener != null) {
            animator.addListener(listener);
        }
    }

    private void animateProgress() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f - strokeWidth / 2f;
        for (Model model : models) {
            if (radius <= 0) {
                break;
            }
            arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            if (model.bgColor != 0) {
                paint.setColor(model.bgColor);
                canvas.drawArc(arcRect, 0, 360, false, paint);
            }
            paint.setColor(model.color);
            canvas.drawArc(arcRect, -90, 360f * model.progress / 100f * fraction, false, paint);
            radius -= strokeWidth * 1.5f;
        }
    }
}
