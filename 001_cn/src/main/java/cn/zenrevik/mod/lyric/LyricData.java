/*
 * Parses LRC text into lines sorted by start time, each with its duration and per-word timing.
 * parse first collects every time tag and the index of its text, sorts them by time, then derives
 * each duration from the next line's start. buildLine splits a line's text into timed words. A
 * line with several time tags yields one line per tag, all sharing the same text.
 */
package cn.zenrevik.mod.lyric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一首歌的歌词，按开始时间排好的行。
 * parse 读 LRC 文本：每行一个或多个时间标签 [mm:ss.xx]，后跟歌词；歌词里可带逐字标签 &lt;偏移,时长&gt;字
 * （偏移、时长为相对行开始的毫秒数）。没有逐字标签的行整行算一个字。[ti:] 等信息标签不计入。
 */
public class LyricData {

    /**
     * Captures minutes, seconds and an optional 1 to 3 digit fraction after '.' or ':'.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
    /**
     * Captures offset, duration and the text up to the next '<'.
     */
    private static final Pattern WORD_TAG = Pattern.compile("<(\\d+),(\\d+)>([^<]*)");
    /** 最后一行没有下一行可参照时的时长 */
    private static final long LAST_LINE_DURATION = 5000;

    private final List<LyricLine> lines;

    public LyricData(List<LyricLine> lines) {
        // The list is copied, so later changes to the caller's list do not reach this object.
        this.lines = lines == null ? new ArrayList<LyricLine>() : new ArrayList<LyricLine>(lines);
    }

    public List<LyricLine> getLines() {
        return lines;
    }

    public boolean isEmpty() {
        return lines.isEmpty();
    }

    /**
     * 解析 LRC 文本；null 或没有带时间的行时返回没有行的 LyricData
     */
    public static LyricData parse(String content) {
        List<long[]> times = new ArrayList<long[]>();
        List<String> texts = new ArrayList<String>();
        if (content != null) {
            for (String raw : content.split("\r?\n")) {
                Matcher m = TIME_TAG.matcher(raw);
                int end = 0;
                List<Long> lineTimes = new ArrayList<Long>();
                // Only tags running on from the line start count, so a tag after the lyric text,
                // or a line such as "[ti:x]", adds no time.
                while (m.find() && m.start() == end) {
                    long min = Long.parseLong(m.group(1));
                    long sec = Long.parseLong(m.group(2));
                    long frac = 0;
                    if (m.group(3) != null) {
                        String f = m.group(3);
                        frac = Long.parseLong(f);
                        // The fraction is scaled by digit count: "5" gives 500 ms, "30" gives 300
                        // ms, "123" stays 123 ms.
                        if (f.length() == 1) {
                            frac *= 100;
                        } else if (f.length() == 2) {
                            frac *= 10;
                        }
                    }
                    // Example: [01:02.30] gives 1*60000 + 2*1000 + 300 = 62300 ms.
                    lineTimes.add(min * 60000 + sec * 1000 + frac);
                    end = m.end();
                }
                if (lineTimes.isEmpty()) {
                    continue;
                }
                String text = raw.substring(end).trim();
                for (Long t : lineTimes) {
                    // Each entry holds the time and the index of its text, so lines can be sorted
                    // while their text is still found.
                    times.add(new long[]{t, texts.size()});
                    texts.add(text);
                }
            }
        }
        // Collections.sort is stable, so lines with equal times keep their file order.
        Collections.sort(times, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return a[0] < b[0] ? -1 : (a[0] == b[0] ? 0 : 1);
            }
        });
        List<LyricLine> lines = new ArrayList<LyricLine>();
        for (int i = 0; i < times.size(); i++) {
            long start = times.get(i)[0];
            long duration = i + 1 < times.size() ? times.get(i + 1)[0] - start : LAST_LINE_DURATION;
            String source = texts.get((int) times.get(i)[1]);
            lines.add(buildLine(i, start, duration, source));
        }
        return new LyricData(lines);
    }

    private static LyricLine buildLine(int index, long start, long duration, String source) {
        List<LyricWord> words = new ArrayList<LyricWord>();
        Matcher m = WORD_TAG.matcher(source);
        StringBuilder text = new StringBuilder();
        while (m.find()) {
            String word = m.group(3);
            // The first argument is the word's character position in the line's tag-free text,
            // taken before the word is appended.
            words.add(new LyricWord(text.length(), word, Long.parseLong(m.group(1)), Long.parseLong(m.group(2))));
            text.append(word);
        }
        if (words.isEmpty()) {
            text.append(source);
            // A line without word tags becomes one word spanning the whole line, from offset 0 to
            // the line's full duration.
            words.add(new LyricWord(0, source, 0, duration));
        }
        return new LyricLine(index, start, duration, text.toString(), words);
    }
}
