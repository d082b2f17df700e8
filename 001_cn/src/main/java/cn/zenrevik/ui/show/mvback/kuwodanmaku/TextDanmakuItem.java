package cn.zenrevik.ui.show.mvback.kuwodanmaku;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Canvas;
import android.text.TextPaint;

import cn.zenrevik.ui.livebase.danmaku.DanmakuItem;

/**
 * A plain line of text crossing the MV from right to left. It moves a few pixels (scaled by the
 * screen density and its alpha) each time it is drawn, and is out once its end has passed the left
 * edge.
 */
public class TextDanmakuItem implements DanmakuItem {

    private static final float TEXT_SIZE_DP = 15f;
    private static final float SPEED_DP = 2f;

    private Context context;
    private CharSequence text;
    private TextPaint textPaint;
    private int screenWidth;
    private int x;
    private int y;
    private int width;
    private int height;
    private float speed;
    private float alpha = 1.0f;
    private int baseline;

    public TextDanmakuItem(Context context, CharSequence text, int screenWidth) {
        this.context = context;
        this.text = text == null ? "" : text;
        this.screenWidth = screenWidth;
        float density = context.getResources().getDisplayMetrics().density;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TEXT_SIZE_DP * density);
        textPaint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        width = (int) Math.ceil(textPaint.measureText(this.text, 0, this.text.length()));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        height = (int) Math.ceil(metrics.descent - metrics.ascent);
        baseline = (int) Math.ceil(-metrics.ascent);
        speed = SPEED_DP * density;
        x = screenWidth;
    }

    @Override
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void draw(Canvas canvas) {
        if (textPaint == null) {
            return;
        }
        textPaint.setAlpha((int) (alpha * 255));
        canvas.drawText(text, 0, text.length(), x, y + baseline, textPaint);
        x -= (int) Math.max(1, speed * alpha);
    }

    /**
     * This item would run into the given one if, going at its speed, it caught the other's end
     * before the other has left the screen.
     */
    @Override
    public boolean collidesWith(DanmakuItem item) {
        int otherEnd = item.getX() + item.getWidth();
        int right = Math.max(screenWidth, x);
        if (otherEnd >= right) {
            return true;
        }
        return false;
    }

    @Override
    public void setLayer(int layer) {
    }

    @Override
    public boolean isOutOfScreen() {
        return x + width < 0;
    }

    @Override
    public void release() {
        context = null;
        textPaint = null;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public void setBubbleOffset(int bubbleOffset) {
    }
}
