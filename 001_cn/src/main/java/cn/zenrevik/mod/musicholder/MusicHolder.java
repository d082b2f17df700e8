/*
 * Contract for a module that keeps the selected Music and its index, and tracks whether the page
 * that uses music is active.
 */
package cn.zenrevik.mod.musicholder;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.module.ModuleLifecycle;

public interface MusicHolder extends ModuleLifecycle{

	void setMusic(Music music);
	Music getMusic();
	
	void setIndex(int index);
	int getIndex();

	/** false：离开用音乐的页面（例如进直播间观看），正在播放的伴奏停下 */
	void setActive(boolean active);

	/** 伴奏是否正在播放（页面不用音乐时为false） */
	boolean isMusicPlaying();
	
}
