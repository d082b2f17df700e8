/*
 * Draws its text twice, first as a translucent black outline and then filled in its own colour on
 * top, so the letters keep an edge over changing backgrounds.
 */
package cn.zenrevik.ui.room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text with a dark outline, readable over the video.
 */
public class StrokeTextView extends TextView {

    /**
     * Outline width, 1.5 dp in pixels: 3 px at density 2.0.
     */
    private final float strokeWidth;
    private boolean drawingStroke;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());
    }

    @Override
    public void invalidate() {
        // Colour changes made while drawing the outline must not schedule another draw.
        if (!drawingStroke) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        // Saved before the outline colour replaces it, so the fill pass can put it back.
        int textColor = getCurrentTextColor();
        drawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        setTextColor(Color.parseColor("#99000000"));
        super.onDraw(canvas);
        // The fill pass is drawn second, so it covers the inner half of the stroke and only the
        // outer edge stays dark.
        paint.setStyle(Paint.Style.FILL);
        setTextColor(textColor);
        drawingStroke = false;
        super.onDraw(canvas);
    }
}
