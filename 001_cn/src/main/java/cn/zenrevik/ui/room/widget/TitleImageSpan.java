/*
 * Draws an image span with a short coloured text label on top of it, for use inside text. The
 * label is laid out once in the constructor as a single-line StaticLayout. getSize reserves the
 * drawable's width and sets the line's font metrics, and draw centres the drawable in the line and
 * paints the label at a fixed offset over it.
 */
package cn.zenrevik.ui.room.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ImageSpan;

import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;

public class TitleImageSpan extends ImageSpan {
	
	private final int textSize;
	private final int horizontalPadding;
	private final int verticalOffset;

	private final TextPaint textPaint;
	private final StaticLayout textLayout;
	
	/**
	 * Needs MainActivity.getInstance() to return an instance when the span is created. A zero
	 * textColor or an empty text argument keeps these defaults.
	 */
	private int textColor = MainActivity.getInstance().getResources().getColor(R.color.rgbff0);
	private String text = "真爱";

	public TitleImageSpan(String text, int textColor, Drawable d, int verticalAlignment) {
		super(d, verticalAlignment);
		if(StringUtils.isNotEmpty(text)){
			this.text = text;
		}
		if(textColor != 0){
			this.textColor = textColor;
		}
		textSize = DimenUtils.spToPx(8);
		horizontalPadding = DimenUtils.dpToPx(9);
		verticalOffset = DimenUtils.dpToPx(11);
		textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(this.textColor);
        textPaint.setTextSize(textSize);
		
        // The width is rounded up by one pixel after truncation, so the layout is never narrower
        // than the measured text and the label stays on one line.
        int textWidth = (int) (Layout.getDesiredWidth(this.text, 0, this.text.length(), textPaint)+1);
        textLayout = new StaticLayout(this.text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.f, false);
        
	}

	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;

			// Spreads a quarter of the font height around the drawable's middle. A 40px drawable
			// and 20px font give top 15 and bottom 25, so ascent is -25 and descent is 15.
			int top = drHeight / 2 - fontHeight / 4;
			int bottom = drHeight / 2 + fontHeight / 4;

			fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		}
		// The width is the drawable's right bound, which assumes its left bound is 0.
		return rect.right;
	}

	public void draw(Canvas canvas, CharSequence text, 
			int start, int end, float x, 
			int top, int y, int bottom, Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		Rect bounds = d.getBounds();
		// Centres the drawable in the line: line top 0, bottom 60 and drawable height 40 give a
		// shift of 10.
		int transY = top + (bottom - top - bounds.bottom) / 2;
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
		canvas.save();  
        // The label's vertical position is measured from the line's top using verticalOffset.
        canvas.translate(horizontalPadding*2 + x, top + verticalOffset/2); 
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textLayout.draw(canvas);  
		canvas.restore();
	}

}
