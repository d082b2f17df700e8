/*
 * Immutable value for one timed lyric line: the constructor turns null text and a null word list
 * into empty values and keeps its own copy of the words, and getWords hands out a read-only view
 * of that copy, so the line cannot change once built.
 */
package cn.zenrevik.mod.lyric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一行歌词：开始时间、时长（毫秒）、文本和逐字信息
 */
public class LyricLine {

    private final int index;
    private final long startTime;
    private final long duration;
    private final String text;
    private final List<LyricWord> words;

    public LyricLine(int index, long startTime, long duration, String text, List<LyricWord> words) {
        this.index = index;
        this.startTime = startTime;
        this.duration = duration;
        this.text = text == null ? "" : text;
        this.words = words == null ? new ArrayList<LyricWord>() : new ArrayList<LyricWord>(words);
    }

    /**
     * 行号，从 0 开始
     */
    public int getIndex() {
        return index;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        // End time is derived, e.g. start 12000 ms with duration 3500 ms gives 15500.
        return startTime + duration;
    }

    public String getText() {
        return text;
    }

    public List<LyricWord> getWords() {
        return Collections.unmodifiableList(words);
    }
}
