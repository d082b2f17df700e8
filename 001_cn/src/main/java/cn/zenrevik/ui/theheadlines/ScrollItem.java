package cn.zenrevik.ui.theheadlines;

import android.graphics.Canvas;

/**
 * One line moving across a danmaku track (THDanmakuViewTwo): it draws itself at its scroll
 * position, which each draw advances, and reports when it has gone.
 */
public interface ScrollItem {

    void draw(Canvas canvas);

    void setTextSize(int size);

    void setTextColor(int color);

    void setY(int ry, int y);

    void setScrollSpeed(float scrollSpeed);

    float getScrollSpeed();

    boolean isScrolledOut();

    void clearContext();

    int getTextWidth();

    int getTextHeight();

    int getScrollX();

    int getScrollY();

    /** The user tapped the line. */
    void handleClick();

    /** Whether this line would run into the given line on the same track. */
    boolean collidesWith(ScrollItem item);
}
