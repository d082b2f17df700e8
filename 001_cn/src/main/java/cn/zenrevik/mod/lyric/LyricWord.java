/*
 * Immutable timing for one sung word; a null text is stored as an empty string.
 */
package cn.zenrevik.mod.lyric;

/**
 * 逐字歌词中的一个字（或词）
 */
public class LyricWord {

    private final int index;
    private final String text;
    /**
     * Offset 400 with duration 300 means the word is sung from 400 to 700 ms after its line
     * starts.
     */
    private final long startOffset;
    private final long duration;

    /**
     * index 为该字在整行文本中的字符下标，startOffset 为相对行开始的毫秒数
     */
    public LyricWord(int index, String text, long startOffset, long duration) {
        this.index = index;
        this.text = text == null ? "" : text;
        this.startOffset = startOffset;
        this.duration = duration;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getDuration() {
        return duration;
    }
}
