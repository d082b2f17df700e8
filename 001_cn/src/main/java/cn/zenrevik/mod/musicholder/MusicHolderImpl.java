package cn.zenrevik.mod.musicholder;

import cn.zenrevik.base.bean.Music;

/**
 * Plain holder without synchronization. music is null and index is 0 until set, and init and
 * release do nothing.
 */
public class MusicHolderImpl implements MusicHolder {

	private Music music;
	private int index;
	
	@Override
	public void setMusic(Music music) {
		this.music = music;
	}

	@Override
	public Music getMusic() {
		return music;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void init() {
	}

	@Override
	public void release() {
	}

}
