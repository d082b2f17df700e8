package cn.zenrevik.mod.musicholder;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.module.ModuleLifecycle;

/**
 * Shared slot for one Music and its index, with module lifecycle.
 */
public interface MusicHolder extends ModuleLifecycle{

	void setMusic(Music music);
	Music getMusic();
	
	void setIndex(int index);
	int getIndex();
	
}
