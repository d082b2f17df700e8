/*
 * Wraps one lazily created Android MediaPlayer behind PlayerEngine and forwards its callbacks to a
 * single PlayerListener. getPlayer builds the player on first use, wires every MediaPlayer
 * listener and attaches the current surface; release clears the field, so the next call builds a
 * fresh player. The prepared flag is shared by the callbacks and the public methods. It gates
 * position, duration and seeks; a seek made before preparation waits in seekOnPrepared and is
 * applied in onPrepared, which also starts playback. A main-looper Handler runs the progress task
 * during playback; stop, reset, release, completion, error and a successful pause remove it.
 */
package cn.zenrevik.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.zenrevik.base.log.Logger;

import java.io.IOException;

/**
 * 基于系统 MediaPlayer 的播放引擎。事件经 PlayerListener 送出（各种写法都调用），播放中每 500 毫秒报一次进度。
 * 不支持截图与混音：getScreenshot 返回 null，startAmix / stopAmix 返回 -1。
 */
public class IjkPlayerEngine implements PlayerEngine {
	private static final String TAG = "IjkPlayerEngine";
	private static final int PROGRESS_INTERVAL = 500;

	/**
	 * Bound to the main looper, so progress events reach the listener on the main thread whichever
	 * thread called start.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	private PlayerListener listener;
	private SurfaceView surfaceView;
	private boolean displayDisabled = false;
	/**
	 * Set true only in onPrepared and cleared by a new data source, stop, reset, release and
	 * error; while false, position and duration read 0 and seekTo is deferred.
	 */
	private boolean prepared = false;
	/**
	 * Pending seek in milliseconds; -1 means none, and only the latest deferred request is kept.
	 */
	private long seekOnPrepared = -1;
	/**
	 * Kept so attachDisplay can apply it again whenever a surface holder is attached.
	 */
	private boolean screenOnWhilePlaying = false;
	private float amixVolume = 1.0f;

	/**
	 * Reposts itself every PROGRESS_INTERVAL ms even while paused, unprepared or without a
	 * listener; only removeCallbacks ends the loop.
	 */
	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			MediaPlayer p = player;
			PlayerListener l = listener;
			if (p != null && prepared && l != null) {
				try {
					if (p.isPlaying()) {
						int position = p.getCurrentPosition();
						int duration = p.getDuration();
						l.onProgress(position);
						l.onPositionChanged(position);
						if (duration > 0) {
							// The long product avoids int overflow past about 21,474,836 ms; e.g.
							// position 30000 and duration 120000 give 3000000 / 120000 = 25.
							l.onProgressChanged((int) (position * 100L / duration));
						}
					}
				} catch (IllegalStateException e) {
					// 状态切换中，下次再报
				}
			}
			handler.postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	public IjkPlayerEngine() {
	}

	/**
	 * Synchronized on this, like the field swap in release, so creation and clearing of the player
	 * use the same lock.
	 */
	private synchronized MediaPlayer getPlayer() {
		if (player == null) {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Set before notifying, so a listener that reads position or duration in
					// onPrepared gets real values.
					prepared = true;
					PlayerListener l = listener;
					if (l != null) {
						l.onPrepared();
					}
					// as ijkplayer, a seek asked for while preparing applies once prepared
					if (seekOnPrepared >= 0) {
						mp.seekTo((int) seekOnPrepared);
						seekOnPrepared = -1;
					}
					// as ijkplayer (start-on-prepared): callers only prepareAsync and expect the play to start
					if (mp == player) {
						start();
					}
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					handler.removeCallbacks(progressTask);
					PlayerListener l = listener;
					if (l != null) {
						l.onCompletion();
						l.onCompleted();
						l.onPlayEnd();
					}
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Logger.e(TAG, "play error what=" + what + " extra=" + extra);
					handler.removeCallbacks(progressTask);
					prepared = false;
					PlayerListener l = listener;
					if (l != null) {
						l.onError();
						l.onPlayerError(what);
						l.onPlayFailed();
					}
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the completion listener.
					return true;
				}
			});
			player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					PlayerListener l = listener;
					if (l != null) {
						l.onBufferingUpdate(percent);
						// MediaPlayer reports a single percentage, so what and extra are 0 and the
						// same value fills both percent arguments.
						l.onBufferingUpdate(0, 0, percent, percent);
					}
				}
			});
			player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					PlayerListener l = listener;
					if (l != null) {
						if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
							l.onBufferingStart();
						} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
							l.onBufferingEnd();
						}
					}
					return false;
				}
			});
			player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
					PlayerListener l = listener;
					if (l != null) {
						// MediaPlayer's callback carries no sample aspect ratio, so 1/1 is passed.
						l.onVideoSizeChanged(width, height, 1, 1);
					}
				}
			});
			player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					PlayerListener l = listener;
					if (l != null) {
						l.onSeekComplete();
					}
				}
			});
			// Applies a surface that setDisplay stored before the player existed.
			attachDisplay();
		}
		return player;
	}

	@Override
	public void setDataSourceUri(Uri path) throws IOException {
		// A new source drops the old prepared state and any seek meant for the previous media.
		prepared = false;
		seekOnPrepared = -1;
		if (path == null) {
			throw new IOException("data source is null");
		}
		boolean local = path.getScheme() == null || "file".equals(path.getScheme());
		getPlayer().setDataSource(local ? path.getPath() : path.toString());
	}

	@Override
	public void setDataSource(String path) throws IOException {
		prepared = false;
		seekOnPrepared = -1;
		getPlayer().setDataSource(path);
	}

	@Override
	public void setLiveDataSource(Uri uri) {
		try {
			setDataSourceUri(uri);
		} catch (IOException e) {
			// A null live URI is reported through the three error events with MEDIA_ERROR_IO
			// instead of throwing.
			Logger.e(TAG, "bad live source: " + uri);
			PlayerListener l = listener;
			if (l != null) {
				l.onError();
				l.onPlayerError(MediaPlayer.MEDIA_ERROR_IO);
				l.onPlayFailed();
			}
		}
	}

	@Override
	public void prepareAsync() {
		try {
			getPlayer().prepareAsync();
		} catch (IllegalStateException e) {
			Logger.e(TAG, "prepareAsync in wrong state");
		}
	}

	@Override
	public void start() {
		try {
			getPlayer().start();
		} catch (IllegalStateException e) {
			Logger.e(TAG, "start in wrong state");
			return;
		}
		// Removing before posting keeps repeated start calls from running two progress loops.
		handler.removeCallbacks(progressTask);
		handler.post(progressTask);
		PlayerListener l = listener;
		if (l != null) {
			l.onStarted();
		}
	}

	@Override
	public void stop() {
		handler.removeCallbacks(progressTask);
		MediaPlayer p = player;
		if (p != null) {
			try {
				p.stop();
			} catch (IllegalStateException e) {
				// 未开始播放
			}
		}
		boolean wasPrepared = prepared;
		prepared = false;
		PlayerListener l = listener;
		if (l != null) {
			l.onStopped();
			// PlayController stops again on this event: only a stop that ended a prepared playback reports it
			if (wasPrepared) {
				l.onPlayStop();
			}
		}
	}

	@Override
	public void reset() {
		handler.removeCallbacks(progressTask);
		prepared = false;
		MediaPlayer p = player;
		if (p != null) {
			// Returns the player to its idle state, where setDataSource is accepted again; no
			// listener event is sent.
			p.reset();
		}
	}

	@Override
	public void pause() {
		MediaPlayer p = player;
		if (p != null) {
			try {
				p.pause();
			} catch (IllegalStateException e) {
				// If pause fails in the wrong state, progress keeps running and no onPaused is
				// sent; with no player at all, onPaused is still sent.
				return;
			}
		}
		handler.removeCallbacks(progressTask);
		PlayerListener l = listener;
		if (l != null) {
			l.onPaused();
		}
	}

	@Override
	public void release() {
		handler.removeCallbacks(progressTask);
		prepared = false;
		MediaPlayer p;
		// The field is swapped under the lock and the old player is released outside it; onRelease
		// fires even when no player existed.
		synchronized (this) {
			p = player;
			player = null;
		}
		if (p != null) {
			p.release();
		}
		PlayerListener l = listener;
		if (l != null) {
			l.onRelease();
		}
	}

	@Override
	public void seekTo(long time) {
		MediaPlayer p = player;
		// Seeks are deferred both while unprepared and while no player exists yet.
		if (p != null && prepared) {
			p.seekTo((int) time);
		} else {
			seekOnPrepared = time;
		}
	}

	@Override
	public byte[] getScreenshot() {
		return null;
	}

	@Override
	public boolean isPlaying() {
		MediaPlayer p = player;
		try {
			return p != null && p.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	@Override
	public long getCurrentPosition() {
		MediaPlayer p = player;
		return p != null && prepared ? p.getCurrentPosition() : 0;
	}

	@Override
	public long getDuration() {
		MediaPlayer p = player;
		return p != null && prepared ? p.getDuration() : 0;
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		// Goes through getPlayer, so volume can be set before any data source.
		getPlayer().setVolume(leftVolume, rightVolume);
	}

	/**
	 * 换下一首：重置后设置新地址并异步准备。fmt 为格式提示，系统播放器按内容识别，不使用
	 */
	@Override
	public boolean playNext(String path, int fmt) throws IOException {
		// Reset comes first because setDataSource needs an idle player; an IOException from
		// setDataSource propagates, otherwise the result is always true.
		reset();
		setDataSource(path);
		prepareAsync();
		return true;
	}

	@Override
	public void setDisplay(SurfaceView sh) {
		this.surfaceView = sh;
		attachDisplay();
	}

	@Override
	public void setDisplayDisabled(boolean b) {
		this.displayDisabled = b;
		attachDisplay();
	}

	private void attachDisplay() {
		MediaPlayer p = player;
		if (p == null) {
			return;
		}
		// A null holder detaches video when there is no surface or display is disabled; screen-on
		// is applied only when a holder is attached.
		SurfaceHolder holder = (surfaceView == null || displayDisabled) ? null : surfaceView.getHolder();
		try {
			p.setDisplay(holder);
		} catch (IllegalStateException e) {
			// 已释放
		}
		if (holder != null) {
			p.setScreenOnWhilePlaying(screenOnWhilePlaying);
		}
	}

	@Override
	public int getVideoWidth() {
		MediaPlayer p = player;
		return p != null ? p.getVideoWidth() : 0;
	}

	@Override
	public int getVideoHeight() {
		MediaPlayer p = player;
		return p != null ? p.getVideoHeight() : 0;
	}

	@Override
	public void setPlayerListener(PlayerListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAmixVolume(float vol) {
		amixVolume = vol;
	}

	public float getAmixVolume() {
		return amixVolume;
	}

	@Override
	public int startAmix() {
		return -1;
	}

	@Override
	public int stopAmix() {
		return -1;
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		this.screenOnWhilePlaying = screenOn;
		MediaPlayer p = player;
		// Same condition as attachDisplay; otherwise the stored value waits for the next attach.
		if (p != null && surfaceView != null && !displayDisabled) {
			p.setScreenOnWhilePlaying(screenOn);
		}
	}
}
