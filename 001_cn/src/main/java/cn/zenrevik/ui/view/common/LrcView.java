/*
 * Draws lyric lines stacked vertically around the current line. setPosition scans the start times
 * to find the current index, and it invalidates only when that index changes. onDraw places each
 * line a fixed step above or below the centre according to its distance from that index, and it
 * skips lines that are off screen. setLyric resets the index to -1.
 */
package cn.zenrevik.ui.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.zenrevik.mod.lyric.LyricData;
import cn.zenrevik.mod.lyric.LyricLine;

import java.util.List;

/**
 * Lyric lines around the one being sung: the current line in the highlight colour in the middle,
 * the lines before and after it above and below in the normal colour.
 */
public class LrcView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LyricData lyric;
    private int currentLine = -1;
    private int normalColor = Color.WHITE;
    private int highlightColor = Color.YELLOW;
    private float fontSize;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setFontSize(14f);
    }

    /** Text size in sp. */
    public void setFontSize(float sp) {
        // Stored in pixels; onDraw also uses it for the spacing between lines.
        fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        paint.setTextSize(fontSize);
        invalidate();
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
        invalidate();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setLyric(LyricData lyric) {
        this.lyric = lyric;
        currentLine = -1;
        invalidate();
    }

    /** Moves the highlight to the last line that starts at or before the position (ms). */
    public void setPosition(long position) {
        int line = -1;
        List<LyricLine> lines = lyric != null ? lyric.getLines() : null;
        if (lines != null) {
            for (int i = 0; i < lines.size(); i++) {
                long start = lines.get(i).getStartTime();
                if (start <= position) {
                    line = i;
                } else {
                    break;
                }
            }
        }
        // Frequent position updates trigger a redraw only when the current line changes.
        if (line != currentLine) {
            currentLine = line;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<LyricLine> lines = lyric != null ? lyric.getLines() : null;
        if (lines == null || lines.isEmpty()) {
            return;
        }
        // Each row is 1.8 times the text size, so 28px text gives rows 50.4px apart.
        float lineHeight = fontSize * 1.8f;
        float centerY = getHeight() / 2f;
        int center = Math.max(currentLine, 0);
        float x = getWidth() / 2f;
        for (int i = 0; i < lines.size(); i++) {
            float y = centerY + (i - center) * lineHeight;
            // Lines more than one row beyond the top or bottom edge are not drawn, though the loop
            // still visits every line.
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            String text = lines.get(i).getText();
            if (text == null) {
                continue;
            }
            paint.setColor(i == currentLine ? highlightColor : normalColor);
            // The baseline is shifted by half of ascent plus descent so each line of text is
            // centred on y.
            canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }
}
