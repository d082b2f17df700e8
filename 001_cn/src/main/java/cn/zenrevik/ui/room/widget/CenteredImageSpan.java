/*
 * Draws an inline drawable centered vertically on its text line. getSize reshapes the line's font
 * metrics around the drawable's height and reports the drawable's right edge as its width. draw
 * then shifts the canvas so the drawable sits midway between the line's top and bottom.
 */
package cn.zenrevik.ui.room.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable, int size) {
        super(drawable, size);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int textHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // The drawable's half-height is split by a quarter of the text height. A drawable 60
            // tall with text 40 tall gives top 20 and bottom 40, so ascent is -40, descent is 20,
            // and the line is 60 tall.
            int top = drHeight / 2 - textHeight / 4;
            int bottom = drHeight / 2 + textHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The width is the bounds' right edge, which equals the drawable's width only when its
        // left bound is 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // This centers the drawable in the line box: line top 0, line bottom 80 and drawable
        // bottom 60 give transY 10.
        int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
