package cn.zenrevik.player;

import android.net.Uri;
import android.view.SurfaceView;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.keepalive.KeepAliveService;

public abstract class PlayerBase implements PlayerListener {
	private static final String TAG = "KwPlayerBase";

	protected boolean live = false;
	private PlayerEngine engine = null;

	protected String currentUri = "";

	/**
	 * The engine is created on first use, and again after stopPlayback or cleanup clears it. A new
	 * engine has no data source or listener until setUri and startPlayback run again.
	 */
	private synchronized PlayerEngine getEngine() {
		if (engine == null) {
			engine = new IjkPlayerEngine();
		}
		return engine;
	}

	public synchronized void setDisplay(final SurfaceView surfaceView) {
		getEngine().setDisplay(surfaceView);
		getEngine().setScreenOnWhilePlaying(true);
	}
	
	public synchronized void setDisplayDisabled(boolean mDisabled) {
		getEngine().setDisplayDisabled(mDisabled);
	}

	/**
	 * Failures are only logged; the caller is not told that the source was not set.
	 */
	public synchronized void setUri(final String path, boolean isLive) {
		this.live = isLive;
		Uri uri = Uri.parse(path);
		try {
			if (isLive) {
				getEngine().setLiveDataSource(uri);
			} else {
				getEngine().setDataSourceUri(uri);
			}
		} catch (Exception e) {
			Logger.e(TAG, "setUri, exception occurs");
			e.printStackTrace();
		}
	}

	/**
	 * The listener is attached before prepareAsync so that callbacks raised during preparation
	 * reach this object. Locks acquired here are released only in cleanup.
	 */
	public synchronized void startPlayback() {
		getEngine().setPlayerListener(this);
		getEngine().prepareAsync();
		KeepAliveService.acquireLocks();
	}

	public synchronized void stopPlayback() {
		if (engine != null) {
			getEngine().stop();
			getEngine().release();
			engine = null;
		}
	}

	/**
	 * The release runs on a worker thread, so this returns before the engine is freed. Locking
	 * PlayerBase.this makes it wait for any synchronized call in progress.
	 */
	public synchronized void cleanup() {
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				synchronized (PlayerBase.this) {
					if (engine != null) {
						Logger.debug("cleanup1", ""+System.currentTimeMillis());
						engine.release();
						Logger.debug("cleanup2", ""+System.currentTimeMillis());						
						engine = null;
					}
					currentUri = "";
					KeepAliveService.releaseLocks();
					Logger.debug("cleanup3", ""+System.currentTimeMillis());
				}
			}
		});
	}

	public synchronized void playNext(String path, int fmt) {
		try {
			PlayerEngine engine = getEngine();
			engine.playNext(path, fmt);
		} catch (Exception e) {
			Logger.e(TAG, "playNext, exception occurs");
			e.printStackTrace();
		}
	}

	/**
	 * 获取缩略图
	 */
	public synchronized byte[] getScreenshot() {
		return getEngine().getScreenshot();
	}

	public synchronized void pausePlayback() {
		getEngine().pause();
	}

	public synchronized void resumePlayback() {
		getEngine().start();
	}

	public synchronized void setMaxCacheTime(int ms) {
		getEngine().seekTo(ms);
	}

	public synchronized long getDuration() {
		return getEngine().getDuration();
	}

	public synchronized long getCurrentPosition() {
		return getEngine().getCurrentPosition();
	}

	/**
	 * Reads the field directly so a stopped player reports false without creating a new engine.
	 */
	public synchronized boolean isPlaying() {
		boolean playing = false;
		if (engine != null) {
			playing = getEngine().isPlaying();
		}
		return playing;
	}

	public synchronized String getCurrentUri() {
		return currentUri;
	}

	public synchronized void reset() {
		getEngine().reset();
	}

	@Override
	public void onCompletion() {

	}

	@Override
	public void onRelease() {

	}

	public void setVolume(final float left, final float right) {
		getEngine().setVolume(left, right);
	}

	public int getVideoWidth() {
		return getEngine().getVideoWidth();
	}

	public int getVideoHeight() {
		return getEngine().getVideoHeight();
	}
}
