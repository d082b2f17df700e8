/*
 * Wraps a lazily created IjkPlayerEngine behind synchronized playback calls and turns engine
 * events into overridable hooks. A caller sets the stream with setPlayUrl or setUri. startPlayback
 * then registers this object as the engine's listener, starts asynchronous preparation and takes
 * the keep-alive locks. stopPlayback stops and drops the engine, so the next getEngine call builds
 * a new one. cleanup does the release on a worker thread and also releases the locks and forgets
 * the stream. engine, currentUri and live are shared state guarded by this object's monitor.
 */
package cn.zenrevik.player;

import android.net.Uri;
import android.view.SurfaceView;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.keepalive.KeepAliveService;

public abstract class PlayerBase implements PlayerListener {
	private static final String TAG = "KwPlayerBase";

	protected boolean live = false;
	/**
	 * Created on first use by getEngine and set back to null by stopPlayback and cleanup, so null
	 * means no player is held.
	 */
	private PlayerEngine engine = null;

	/**
	 * Only setPlayUrl fills this and cleanup empties it, and restartAuto treats an empty value as
	 * nothing to reopen.
	 */
	protected String currentUri = "";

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
	 * Records live before parsing, so restartAuto can reuse it. A failing data source is only
	 * logged, so the caller gets no signal.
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

	public synchronized void startPlayback() {
		// The listener goes in before prepareAsync, so events raised during preparation already
		// reach this object.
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

	public synchronized void cleanup() {
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				// Locks the same monitor as the synchronized methods, so the release cannot
				// interleave with a play or stop call made in the meantime.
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

	public synchronized boolean isPlaying() {
		boolean playing = false;
		// Reads the field directly, so asking whether it plays does not create an engine just to
		// answer false.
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

	// ---------------------------------------------------------------- 播放控制（直播播放模块的调用名）

	/**
	 * Sets the stream to play and remembers it, so restartAuto can open it again.
	 */
	public synchronized void setPlayUrl(String url, boolean isLive) {
		// A null url becomes empty, which later makes restartAuto return without doing anything.
		currentUri = url == null ? "" : url;
		setUri(currentUri, isLive);
	}

	public void play() {
		startPlayback();
	}

	public void pause() {
		pausePlayback();
	}

	public void resume() {
		resumePlayback();
	}

	public void stop() {
		stopPlayback();
	}

	public void stopPlay() {
		stopPlayback();
	}

	/**
	 * Leaving the player: the engine is released on a worker thread (see cleanup).
	 */
	public void release() {
		cleanup();
	}

	public void setVolume(float volume) {
		setVolume(volume, volume);
	}

	public synchronized void seekTo(int time) {
		getEngine().seekTo(time);
	}

	/**
	 * Opens the current stream again, e.g. after the player stopped on an error. Nothing happens
	 * when no stream was set through setPlayUrl.
	 */
	public synchronized void restartAuto() {
		if (currentUri == null || currentUri.length() == 0) {
			return;
		}
		// stopPlayback nulls the engine, so setUri and startPlayback below run on a fresh engine
		// built by getEngine.
		stopPlayback();
		setUri(currentUri, live);
		startPlayback();
	}

	/**
	 * Where the video is shown; the base player draws into its SurfaceView and ignores it.
	 */
	public void setBounds(int x, int y, int w, int h) {
	}

	/**
	 * Called when a view attaches to this player; nothing to do in the base.
	 */
	public void onAttach() {
	}

	// ---------------------------------------------------------------- 播放事件

	/** Playback started. */
	public void onPlaying() {
	}

	/** Playback stopped. */
	public void onStop() {
	}

	/** Playback reached the end. */
	public void onFinish() {
	}

	@Override
	public void onStarted() {
		onPlaying();
	}

	@Override
	public void onPlayStop() {
		onStop();
	}

	@Override
	public void onPlayEnd() {
		onFinish();
	}
}
