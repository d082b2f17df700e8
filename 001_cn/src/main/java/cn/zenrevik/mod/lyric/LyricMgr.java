/*
 * Tracks the song that lyrics are wanted for and turns its fetched details into a LyricData
 * broadcast, plus two lookups that map a play position to a line and a word. setCurrentMusic
 * starts a fetch, and onCoffeeSongsInfoFetched drops results for any other song, parses the rest
 * and posts them to OBSERVER_LYRIC listeners on the main thread. currentMusic is the shared state
 * and is guarded by this object's lock.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.coffee.CoffeeSongsInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.core.event.LyricListener;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.event.CoffeeListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.show.coffee.CoffeeRequester;

import java.util.List;

/**
 * 歌词：为当前选中的歌取歌词（音乐详情里的LRC文本），解析后经OBSERVER_LYRIC的onLyricLoaded通知；
 * 并按播放位置找出当前的歌词行和字。
 */
public class LyricMgr implements ModuleLifecycle, CoffeeListener {
    private static final String TAG = "LyricMgr";

    /** 正在为它取歌词的歌，null表示没有 */
    private Music currentMusic = null;

    @Override
    public void registerObserver() {
        ObserverManager.register(ObserverType.OBSERVER_COFFEE, this);
    }

    @Override
    public void unregisterObserver() {
        ObserverManager.unregister(ObserverType.OBSERVER_COFFEE, this);
    }

    /**
     * 换当前的歌并请求它的歌词；null表示不再需要歌词，之后到达的结果都被丢弃
     */
    public synchronized void setCurrentMusic(Music music) {
        currentMusic = music;
        if (music == null || TextUtils.isEmpty(music.getId())) {
            return;
        }
        // 每首歌用自己的请求者：请求者一次只发一个详情请求，换歌时前一首的请求可能还没回来
        new CoffeeRequester().fetchCoffeeSongsInfo(LoginManager.getInstance().getUid(), LoginManager.getInstance().getSid(), music.getId());
    }

    @Override
    public void onCoffeeSongsInfoFetched(boolean success, final String id, CoffeeSongsInfo info) {
        synchronized (this) {
            // 只要当前这首歌的结果
            if (currentMusic == null || id == null || !id.equals(currentMusic.getId())) {
                return;
            }
        }
        // A failed fetch or missing info is parsed from null and still announced, so listeners
        // hear back for every fetch of the current song; parsing runs outside the lock.
        final LyricData data = LyricData.parse(success && info != null ? info.getLyric() : null);
        Logger.d(TAG, "lyric of " + id + ": " + data.getLines().size() + " lines");
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LYRIC, new ObserverManager.ObserverCallback<LyricListener>() {
            @Override
            public void call() {
                ob.onLyricLoaded(id, data);
            }
        });
    }

    /**
     * time所在的行：开始时间不晚于time的最后一行；在第一行之前或没有行时返回-1
     */
    public int getLineIndex(long time, LyricData lyric) {
        if (lyric == null || lyric.getLines() == null) {
            return -1;
        }
        List<LyricLine> lines = lyric.getLines();
        // Binary search that needs lines ordered by start time: with starts 0, 5000, 9000 and time
        // 7000, mid 1 fits (found 1, low 2), mid 2 starts later (high 1), so the result is 1. An
        // empty list leaves high at -1 and returns -1.
        int low = 0;
        int high = lines.size() - 1;
        int found = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (lines.get(mid).getStartTime() <= time) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return found;
    }

    /**
     * 行里time正在唱的字：相对行开始的偏移不晚于time的最后一个字；还没唱到第一个字或行没有字时返回null
     */
    public LyricWord getCurrentWord(long time, LyricLine line) {
        if (line == null || line.getWords() == null) {
            return null;
        }
        // Offsets are relative to the line start and the loop stops at the first later word, so
        // words must be in ascending offset order; start 10000, offsets 0, 400, 900 and time 10500
        // give offset 500 and the word at 400.
        long offset = time - line.getStartTime();
        LyricWord current = null;
        for (LyricWord word : line.getWords()) {
            if (word.getStartOffset() <= offset) {
                current = word;
            } else {
                break;
            }
        }
        return current;
    }
}
