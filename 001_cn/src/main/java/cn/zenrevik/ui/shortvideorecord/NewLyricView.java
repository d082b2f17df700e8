/*
 * Draws a karaoke lyric block: setLyric and setPosition only store a value and post a redraw, and
 * onDraw works everything out again from lyric, position, lineCount and currentRow. onDraw asks
 * getCurrentLineIndex for the sung line and places that line on row currentRow. It draws each line
 * dim, then repaints the sung part of the current line brightly, clipped to the width from
 * measureSungWidth. onMeasure takes its height from lineCount, which setLine changes.
 */
package cn.zenrevik.ui.shortvideorecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.lyric.LyricData;
import cn.zenrevik.mod.lyric.LyricLine;
import cn.zenrevik.mod.lyric.LyricWord;

import java.util.List;

/**
 * 录制时跟着伴奏走的歌词：显示 lineCount 行，正在唱的行固定在第 currentRow 行（从 0 开始），
 * 该行已唱过的部分（逐字歌词按字的时间）用高亮色覆盖。
 */
public class NewLyricView extends View {
    static final String TAG = "NewLyricView";

    private LyricData lyric;
    private long position;
    private int lineCount = 3;
    private int currentRow = 1;
    private int lineHeight;
    private final Paint normalPaint = new Paint();
    private final Paint highlightPaint = new Paint();

    public NewLyricView(Context context) {
        super(context);
        init();
    }

    public NewLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Both paints share size and centre alignment, so the bright copy drawn over the dim one
        // covers it exactly.
        int textSize = DimenUtils.spToPx(16);
        lineHeight = DimenUtils.spToPx(30);

        normalPaint.setAntiAlias(true);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setTextSize(textSize);
        normalPaint.setColor(getResources().getColor(R.color.kw_common_cl_white_alpha_30));

        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setTextSize(textSize);
        highlightPaint.setColor(getResources().getColor(R.color.kw_common_cl_white));
    }

    /**
     * @param count      显示的行数，至少 1 行
     * @param currentRow 正在唱的行显示在第几行（0 为最上面），超出范围时放到最后一行
     */
    public void setLine(int count, int currentRow) {
        // Example: setLine(5, 7) puts the current line on row 4. Layout is redone because the
        // measured height depends on lineCount.
        this.lineCount = count < 1 ? 1 : count;
        if (currentRow < 0) {
            currentRow = 0;
        } else if (currentRow >= lineCount) {
            currentRow = lineCount - 1;
        }
        this.currentRow = currentRow;
        requestLayout();
        invalidate();
    }

    public void setLyric(LyricData lyric) {
        this.lyric = lyric;
        postInvalidate();
    }

    public LyricData getLyric() {
        return lyric;
    }

    /**
     * 歌曲中的播放位置（毫秒），可在播放线程调用
     */
    public void setPosition(long position) {
        this.position = position;
        // postInvalidate is used so this works from the playback thread.
        postInvalidate();
    }

    public long getPosition() {
        return position;
    }

    /**
     * 正在唱的行：开始时间不晚于 position 的最后一行；还没到第一行时为 -1
     */
    protected int getCurrentLineIndex(List<LyricLine> lines, long pos) {
        // Expects lines in start-time order and stops at the first later one: with starts 2000,
        // 4000 and 9000, pos 5000 gives 1 and pos 1000 gives -1, as does an empty list.
        int index = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getStartTime() <= pos) {
                index = i;
            } else {
                break;
            }
        }
        return index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, 3 rows of 90px with no padding want 270px, which the height spec may cap or
        // override.
        int wanted = lineCount * lineHeight + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(wanted, heightMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lyric == null || lyric.isEmpty()) {
            return;
        }
        List<LyricLine> lines = lyric.getLines();
        int current = getCurrentLineIndex(lines, position);
        // 还没到第一行时把第一行放在当前行的位置，但不高亮
        int anchor = current < 0 ? 0 : current;
        float centerX = getWidth() / 2f;
        int top = getPaddingTop();
        for (int row = 0; row < lineCount; row++) {
            int index = anchor - currentRow + row;
            if (index < 0 || index >= lines.size()) {
                continue;
            }
            LyricLine line = lines.get(index);
            // Puts the text roughly in the vertical middle of its row: row top plus half of row
            // height plus text size, less half the descent.
            float baseline = top + row * lineHeight + (lineHeight + normalPaint.getTextSize()) / 2f
                    - normalPaint.descent() / 2f;
            String text = line.getText();
            canvas.drawText(text, centerX, baseline, normalPaint);
            if (index == current) {
                float textWidth = normalPaint.measureText(text);
                float sung = measureSungWidth(line, position, textWidth);
                if (sung > 0) {
                    float left = centerX - textWidth / 2f;
                    // save and restore keep this clip from cutting the rows drawn after it.
                    canvas.save();
                    canvas.clipRect(left, top + row * lineHeight, left + sung, top + (row + 1) * lineHeight);
                    canvas.drawText(text, centerX, baseline, highlightPaint);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * 已唱部分的宽度：之前的字全宽，正在唱的字按它的时长比例
     */
    protected float measureSungWidth(LyricLine line, long pos, float textWidth) {
        // Each word already reached sets width to all text before it plus its sung part, and the
        // loop stops at the first word not yet reached. Example: offset 1500 and a word starting
        // at 1000 that lasts 1000, with 40px of text before it and 30px wide, give 40 + 15 = 55px.
        // A zero-duration word counts whole, and word bounds are clamped to the text length.
        long offset = pos - line.getStartTime();
        if (offset <= 0) {
            return 0;
        }
        if (offset >= line.getDuration()) {
            return textWidth;
        }
        String text = line.getText();
        float width = 0;
        for (LyricWord word : line.getWords()) {
            if (offset < word.getStartOffset()) {
                break;
            }
            int begin = Math.min(word.getIndex(), text.length());
            int end = Math.min(begin + word.getText().length(), text.length());
            float before = normalPaint.measureText(text, 0, begin);
            float wordWidth = normalPaint.measureText(text, begin, end);
            long inWord = offset - word.getStartOffset();
            if (word.getDuration() <= 0 || inWord >= word.getDuration()) {
                width = before + wordWidth;
            } else {
                width = before + wordWidth * inWord / word.getDuration();
            }
        }
        return Math.min(width, textWidth);
    }
}
