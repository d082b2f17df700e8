/*
 * Custom view that draws a grey full ring and, over it, a purple arc that sweeps clockwise from
 * the top in proportion to a 0–100 progress value, with the percentage centred inside. setProgress
 * clamps the value and schedules a redraw with postInvalidate, and onDraw reads the value through
 * the synchronized getter.
 */
package cn.zenrevik.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring that fills clockwise from the top with a download's progress (0 to 100), the percentage
 * written in the middle.
 */
public class RoundProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float ringWidth;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 2dp stroke converted to pixels; it is also taken off the radius in onDraw.
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        textPaint.setColor(Color.parseColor("#8d77f3"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics()));
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Clamped to 0..100; may be called from any thread. */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking the stroke width off the radius keeps the outer half of the stroke inside the
        // view; for example, a 100x80 view with a 2px stroke gives a radius of 38.
        float radius = Math.min(cx, cy) - ringWidth;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setColor(Color.parseColor("#dddddd"));
        canvas.drawCircle(cx, cy, radius, ringPaint);
        ringPaint.setColor(Color.parseColor("#8d77f3"));
        // An angle of -90 is the top of the circle, and the sweep is 3.6 degrees per percent, so
        // 25 draws a quarter ring ending at three o'clock.
        canvas.drawArc(oval, -90, 360f * getProgress() / 100f, false, ringPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so moving the baseline down by half of ascent plus descent centres
        // the glyphs vertically on cy.
        canvas.drawText(getProgress() + "%", cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
