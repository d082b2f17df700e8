/*
 * Renders a View inline in text: it is measured and given bounds once at construction, its
 * measured width plus extraWidth is reserved, and it is drawn vertically centred in the line.
 */
package cn.zenrevik.ui.chat.adapter.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;

public class ViewSpan extends ReplacementSpan {

	View view;
	// add extra width for text span
	int extraWidth;

	public ViewSpan(View view,int widthMeasureSpec,int heightMeasureSpec) {
		this.view = view;
		this.view.measure(widthMeasureSpec, heightMeasureSpec);
		// Bounds are set by hand to the measured size so the view has that size when draw() paints
		// it onto the text canvas.
		this.view.setLeft(0);
		this.view.setTop(0);
		this.view.setRight(this.view.getMeasuredWidth());
		this.view.setBottom(this.view.getMeasuredHeight());
	}

	public ViewSpan(View view,int widthMeasureSpec,int heightMeasureSpec,int extraWidth) {
		this(view, widthMeasureSpec, heightMeasureSpec);
		this.extraWidth = extraWidth;
	}
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {

		// Overwrites the metrics with ascent -1 and descent 0 so the span asks for almost no line
		// height; e.g. measured width 60 and extraWidth 8 return 68, the 8 left blank after the
		// view since drawing starts at x.
		if (fm != null) {
			fm.ascent = -1;
			fm.descent = 0;
			fm.top = fm.ascent;
			fm.bottom = 0;

		}
		return this.view.getMeasuredWidth() + extraWidth;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		canvas.save();

		// center the view vertically within the line
		canvas.translate(x, top + (bottom - top - view.getMeasuredHeight())
				/ 2);
		view.draw(canvas);

		canvas.restore();
	}
}
