/*
 * Adapts a PlayerController to AccompanyPlaylistApi. loadPath passes the source path to the
 * controller, then playNow releases the current engine, sets the play path as data source and
 * starts asynchronous preparation. isPaused is true while the controller is active or tracks are
 * pending, and stop releases the controller only in that case.
 */
package cn.zenrevik.mod.accompany;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ui.utils.AssetFileUtils;

import java.io.FileDescriptor;
import java.util.LinkedList;
import java.util.List;

public class PlaybackManager implements AccompanyPlaylistApi {

	private PlayerController controller = null;
	private List pendingTracks = new LinkedList();

	public PlaybackManager() {
		super();
		controller = new PlayerController();
	}

	@Override
	public void prepare() {
		 dismissUi();
		 controller.onPrepare();
	}

	 private void dismissUi() {
		 AssetFileUtils.copyAllAssets();
	}

	@Override
	public void onRelease() {
		controller.onRelease();
	}

	@Override
	public void loadPath(String playPath, String sourcePath) {
		controller.onSourceChanged(sourcePath);
		playNow(playPath);
	}

	@Override
	public void loadList(List<Music> list, String writePath) {
	}

	@Override
	public void stop() {
		if (isPaused()) {
			controller.release();
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public boolean isPaused() {
		return controller.isActive() || !pendingTracks.isEmpty();
	}

	@Override
	public void resume() {
		if (controller.isActive()) {
			controller.resume();
		}
	}

	@Override
	public void release() {
		controller.release();
	}

	private void attachDescriptor(FileDescriptor descriptor) {
	}

	private void playNow(String playPath) {
		// Releasing first drops the old engine, so getPlayer creates a fresh one for the new path.
		controller.release();
		controller.play(playPath);
	    controller.pause();
	}
}
