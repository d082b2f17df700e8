package cn.zenrevik.base.bean.videorecord;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.lyric.LyricData;

/**
 * What a short video is recorded to: the song, its lyric, the cut of the song (milliseconds from
 * beginTime to endTime) and the file the cut was saved to.
 */
public class PrepareStart {

	public Music music;
	public LyricData lyric;
	public int beginTime;
	public int endTime;
	public String cutMusicSavePath;
}
