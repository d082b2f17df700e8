/*
 * Keeps the current Music, its index and an active flag in plain fields, with active starting as
 * true. Deactivating stops the accompaniment player, and isMusicPlaying reports playback only
 * while active. Both check ModuleManager.isCreated first, so this class never creates the player
 * module. init and release do nothing.
 */
package cn.zenrevik.mod.musicholder;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.mod.accompany.AccompanyPlayerApi;

public class MusicHolderImpl implements MusicHolder {

	private Music music;
	private int index;
	private boolean active = true;
	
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
	public void setActive(boolean active) {
		this.active = active;
		if (!active && ModuleManager.isCreated(AccompanyPlayerApi.class)) {
			AccompanyPlayerApi player = ModuleManager.getModule(AccompanyPlayerApi.class);
			// Only a player that is playing is stopped, and setting active back to true does not
			// restart it.
			if (player.isPlaying()) {
				player.stop();
			}
		}
	}

	@Override
	public boolean isMusicPlaying() {
		// 没有创建过伴奏播放模块时不去创建它
		return active && ModuleManager.isCreated(AccompanyPlayerApi.class)
				&& ModuleManager.getModule(AccompanyPlayerApi.class).isPlaying();
	}

	@Override
	public void init() {
	}

	@Override
	public void release() {
	}

}
