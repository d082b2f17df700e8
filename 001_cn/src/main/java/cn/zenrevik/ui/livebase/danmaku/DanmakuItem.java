/*
 * Contract between LiveDanmakuView and anything it scrolls: positioning, per-frame drawing,
 * screen-exit and collision tests, and releasing resources once an item leaves.
 */
package cn.zenrevik.ui.livebase.danmaku;

import android.graphics.Canvas;

public interface DanmakuItem {

    public void setPosition(int x, int y);
    public void draw(Canvas canvas);
    public boolean collidesWith(DanmakuItem item);
    public void setLayer(int layer);
    public boolean isOutOfScreen();
    public void release();
    public int getWidth();
    public int getHeight();
    public int getX();
    public int getY();
    public void setAlpha(float alpha);
    public float getAlpha();
    public void setBubbleOffset(int bubbleOffset);
}
