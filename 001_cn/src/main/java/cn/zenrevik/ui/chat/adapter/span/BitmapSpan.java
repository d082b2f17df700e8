/*
 * Draws a bitmap inline in text at a fixed width and height, reserving exactly that width and
 * centring the image vertically between the line's top and bottom.
 */
package cn.zenrevik.ui.chat.adapter.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

public class BitmapSpan extends ReplacementSpan {

    private int width;
    
    private int height;
    
    private Drawable drawable;
    
    private Bitmap bitmap;
    
    public BitmapSpan(Bitmap bitmap,int width,int height) {
    	this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    	drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, width , height);
    }

    /**
     * Reports only the fixed width and leaves fm untouched, so the line's height comes from the
     * surrounding text, not from the bitmap.
     */
    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
        return width;
    }

	@Override
	public void draw(Canvas canvas, CharSequence text, int start,int end, float x, int top, int y, int bottom,
			Paint paint) {
        canvas.save();
        
        // center the bitmap vertically within the line
        canvas.translate(x, top + (bottom - top - height) / 2);
        // A null source rectangle scales the whole bitmap into width by height; e.g. top 0, bottom
        // 40, height 20 translates 10 pixels down.
        canvas.drawBitmap(bitmap, null, new RectF(0,0,width,height), null);
        canvas.restore();
	}
}
