/*
 * Drives one player engine for one track at a time. A data-source call (play, playPath or
 * playSource) is followed by start or startPlayback, which prepare the engine, mark it running,
 * start a repeating progress timer and stamp the stats start time. Engine callbacks and the timer
 * publish events to OBSERVER_PLAYMUSIC observers only while observerEnabled is true. stop()
 * releases the engine and drops it, so the next call through getOrCreatePlayer builds a fresh
 * engine with a new PlayerListener. PlayStats collects the track, start time, last position and
 * live id, and submits at most one playsong event per setMusic.
 */
package cn.zenrevik.mod.accompany;

import android.net.Uri;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.stat.StatEvent;
import cn.zenrevik.base.stat.StatManager;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.event.PlaybackListener;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.player.IjkPlayerEngine;
import cn.zenrevik.player.PlayerEngine;
import cn.zenrevik.player.PlayerEventListener;

public class PlayController {
    private PlayerEngine player = null;
    private boolean stopped = true;
    private boolean observerEnabled = true;
    /**
     * Each tick publishes the current position when observers are enabled. It always stores that
     * position as the stats duration, so a later report carries the last position seen.
     */
    private DelayedTask progressTimer = new DelayedTask(new DelayedTask.DelayedTaskCallback() {
        @Override
        public void onTimer(DelayedTask task) {
            if (observerEnabled) {
                ObserverManager.syncNotify(ObserverType.OBSERVER_PLAYMUSIC, new ObserverManager.ObserverCallback<PlaybackListener>() {
                    @Override
                    public void call() {
                        ob.onPlayProgress(getCurrentPosition());
                    }
                });
            }
            stats.setDuration((int) getCurrentPosition());
        }
    });
    PlayStats stats = new PlayStats();

    private class PlayerListener implements PlayerEventListener {
        @Override
        public void onStarted() {
            if (observerEnabled) {
                ObserverManager.syncNotify(ObserverType.OBSERVER_PLAYMUSIC, new ObserverManager.ObserverCallback<PlaybackListener>() {
                    @Override
                    public void call() {
                        ob.onPlayStarted();
                    }
                });
            }
        }

        @Override
        public void onSpeedChanged(float speed) {
        }

        @Override
        public void onPlayerError(int errorCode) {
        }

        @Override
        public void onBufferingUpdate(int what, int extra, int bufPercent, int streamPercent) {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onPlayEnd() {
            // COMPLETE must be reported before stop(). report clears the track, so the INTERRUPTED
            // report inside stop() then finds nothing and the play is logged as complete.
            stats.report(PlayStats.RESULT_COMPLETE);
            progressTimer.stop();
            LoginManager.getAudioManager().restore();
            PlayController.this.stop();
            if (observerEnabled) {
                ObserverManager.syncNotify(ObserverType.OBSERVER_PLAYMUSIC, new ObserverManager.ObserverCallback<PlaybackListener>() {
                    @Override
                    public void call() {
                        ob.onPlayEnd();
                    }
                });
            }
        }

        @Override
        public void onPlayStop() {
            // Here stop() runs first, so its INTERRUPTED report consumes the track and the
            // COMPLETE report below does nothing. An engine stop is therefore logged as
            // interrupted.
            PlayController.this.stop();
            progressTimer.stop();
            LoginManager.getAudioManager().restore();
            stats.report(PlayStats.RESULT_COMPLETE);
            if (observerEnabled) {
                ObserverManager.syncNotify(ObserverType.OBSERVER_PLAYMUSIC, new ObserverManager.ObserverCallback<PlaybackListener>() {
                    @Override
                    public void call() {
                        ob.onPlayStop();
                    }
                });
            }
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingEnd() {
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * synchronized so that concurrent callers share one engine. Any call made after stop() creates
     * a new engine here.
     */
    private synchronized PlayerEngine getOrCreatePlayer() {
        if (player == null) {
            player = new IjkPlayerEngine();
            player.setPlayerListener(new PlayerListener());
        }
        return player;
    }

    /**
     * Turning observers off stops the timer, so progress events and stats duration updates both
     * pause until this is turned on again or start() runs.
     */
    public void setObserverEnabled(boolean value) {
        observerEnabled = value;
        if (value) {
            progressTimer.start(100);
        } else {
            progressTimer.stop();
        }
    }

    public void play(Music music) {
        try {
            getOrCreatePlayer().setDataSource(music.getLocalPath());
            // setMusic comes after setDataSource, so a track whose source throws never reaches
            // stats and produces no report. The exception is printed and swallowed.
            stats.setMusic(music);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playPath(String localPath) {
        try {
            getOrCreatePlayer().setDataSource(localPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playSource(String url, Music music) {
        // An empty url plays nothing. It submits a COMPLETE stat with duration 0 and the current
        // time as the start, leaving the engine untouched. A null url throws here.
        if (url.isEmpty()) {
            stats.setMusic(music);
            stats.setDuration(0);
            stats.setStartTime(System.currentTimeMillis());
            stats.report(PlayStats.RESULT_COMPLETE);
            return;
        }

        Uri uri = Uri.parse(url);
        try {
            getOrCreatePlayer().setDataSourceUri(uri);
            stats.setMusic(music);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVolume(float value) {
        getOrCreatePlayer().setVolume(value, value);
    }

    public void seekTo(int progress) {
        getOrCreatePlayer().seekTo(progress);
    }

    /**
     * Variant of start() that also sets observerEnabled for later engine events. With enabled
     * false, no timer starts and no onPlayRequested is sent.
     */
    public void startPlayback(boolean enabled) {
        getOrCreatePlayer().prepareAsync();
        stopped = false;
        observerEnabled = enabled;

        if (enabled) {
            progressTimer.start(100);
        }
        stats.setStartTime(System.currentTimeMillis());
        if (enabled) {
            ObserverManager.syncNotify(ObserverType.OBSERVER_PLAYMUSIC, new ObserverManager.ObserverCallback<PlaybackListener>() {
                @Override
                public void call() {
                    ob.onPlayRequested();
                }
            });
        }
    }

    public void start() {
        getOrCreatePlayer().prepareAsync();
        stopped = false;

        progressTimer.start(100);
        stats.setStartTime(System.currentTimeMillis());
        if (observerEnabled) {
            ObserverManager.syncNotify(ObserverType.OBSERVER_PLAYMUSIC, new ObserverManager.ObserverCallback<PlaybackListener>() {
                @Override
                public void call() {
                    ob.onPlayRequested();
                }
            });
        }
    }

    /**
     * stopped is set first so that isPlaying reflects the stop. The INTERRUPTED report does
     * nothing if the track was already reported.
     */
    public void stop() {
        stopped = true;
        progressTimer.stop();
        getOrCreatePlayer().stopAmix();
        getOrCreatePlayer().stop();
        getOrCreatePlayer().release();
        player = null;
        stats.report(PlayStats.RESULT_INTERRUPTED);
    }

    public boolean isPlaying() {
        // True from start() until stop() even while the engine is still preparing, because start
        // clears stopped. Calling it creates an engine if none exists.
        return getOrCreatePlayer().isPlaying() || !stopped;
    }

    public void pause() {
        getOrCreatePlayer().pause();
    }

    public void resume() {
        getOrCreatePlayer().start();
    }

    public long getDuration() {
        return getOrCreatePlayer().getDuration();
    }

    public long getCurrentPosition() {
        return getOrCreatePlayer().getCurrentPosition();
    }

    /**
     * Starts the engine's amix path. It does not prepare the data source; start() and
     * startPlayback() do that.
     */
    public void prepareAsync() {
        getOrCreatePlayer().startAmix();
    }

    public void reset() {
        getOrCreatePlayer().stopAmix();
    }

    /**
     * Sets the engine's amix volume, not the playback speed.
     */
    public void setSpeed(float value) {
        getOrCreatePlayer().setAmixVolume(value);
    }

    public void setLiveId(String liveId) {
        stats.setLiveId(liveId);
    }

    public String getLiveId() {
        return stats.getLiveId();
    }

    private class PlayStats {
        public static final int RESULT_COMPLETE = 0;
        public static final int RESULT_ERROR = 1;
        public static final int RESULT_INTERRUPTED = 2;

        private Music music;
        private int duration;
        private long startTime;
        private String liveId = "";

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public String getLiveId() {
            return this.liveId;
        }

        public void setMusic(Music music) {
            this.music = music;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
            // A new start time also resets duration to 0, so the previous track's position does
            // not carry over.
            this.duration = 0;
        }

        public void report(int result) {
            if (music != null) {
                StatEvent statEvent = new StatEvent("playsong");
                statEvent.put("liveid", liveId);
                statEvent.put("time", startTime);
                statEvent.put("duration", duration);
                statEvent.put("rid", music.getId());
                // Tracks with an empty id are tagged local; all others are tagged search.
                statEvent.put("from", music.getId().isEmpty() ? "local" : "search");
                statEvent.put("result", result);

                StatManager.submit(statEvent);

                // Clearing the track makes report one-shot: a second report without a new setMusic
                // is ignored.
                music = null;
                Logger.info("PlayController", statEvent.toString());
            }
        }
    }
}
