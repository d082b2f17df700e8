/*
 * Single abstract callback delivering parsed LyricData together with its lyric id.
 */
package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.mod.lyric.LyricData;

public interface LyricListener extends Observer {
    void onLyric(String lyricId, LyricData lyricData);

}
