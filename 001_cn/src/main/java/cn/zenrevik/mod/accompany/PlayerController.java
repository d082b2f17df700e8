/*
 * Owns one lazily created player engine and a keepAlive flag that marks an outstanding prepared
 * source. Callers set a source with play and then call pause, which starts asynchronous
 * preparation and clears keepAlive; completion, error and release set it back to true. isActive
 * combines the flag with the engine's playing state. release drops the engine, so the next call
 * builds a new one with a fresh PlayerListener.
 */
package cn.zenrevik.mod.accompany;

import cn.zenrevik.core.event.PlayMusicListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.player.IjkPlayerEngine;
import cn.zenrevik.player.PlayerCallback;
import cn.zenrevik.player.PlayerEngine;

public class PlayerController{
    private PlayerEngine player = null;
    /**
     * False from pause until completion, error or release; isActive reads it.
     */
    private boolean keepAlive = true;

    private class PlayerListener implements PlayerCallback {
        @Override
        public void onBufferingUpdate(int bufferingProgress) {
        }

        @Override
        public void onPrepared() {
            
        }

        @Override
        public void onStarted() {
            
        }

        @Override
        public void onPaused() {
            
        }

        @Override
        public void onCompletion() {
        	keepAlive = true;
            ObserverManager.dispatch(ObserverType.OBSERVER_PLAYMUSIC, new ObserverManager.ObserverCallback<PlayMusicListener>() {
                @Override
                public void call() {
                }
            });
        }

        @Override
        public void onError() {
        	// Resets the flag so isActive stops reporting a pending source, then tells play-music
        	// observers that playback failed.
        	keepAlive = true;
            ObserverManager.dispatch(ObserverType.OBSERVER_PLAYMUSIC, new ObserverManager.ObserverCallback<PlayMusicListener>() {
                @Override
                public void call() {
                	ob.onPlayFailed();
                }
            });

        }

        @Override
        public void onVideoSizeChanged(int arg0, int arg1, int arg2, int arg3) {
            
        }

        @Override
        public void onStopped() {
            
        }

        @Override
        public void onSeekComplete() {
            
        }

        @Override
        public void onProgress(float arg0) {
            
        }
    }

    public void onPrepare() {
        
    }
    
    public void onRelease() {
        
    }

    public void onSourceChanged(String source) {
        
    }

    /**
     * Creates the engine and attaches its listener on first use; every other method goes through
     * here, so none needs a null check.
     */
    private synchronized PlayerEngine getPlayer() {
        if (player == null) {
            player = new IjkPlayerEngine();
            player.setPlayerListener(new PlayerListener());
        }
        return player;
    }
    
    public void play(String path) {
        try {
            getPlayer().setDataSource(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        getPlayer().prepareAsync();
        keepAlive = false;
    }
    
    public void release() {
    	keepAlive = true;
        // Each getPlayer call here creates an engine if none exists, so releasing while idle
        // builds one only to release it.
        getPlayer().stop();
        getPlayer().release();
        player = null;
    }
    
    public boolean isActive() {
        return getPlayer().isPlaying() || !keepAlive;
    }

    public void resume() {
        getPlayer().start();
    }

    public void suspend() {
        getPlayer().pause();
    }
    
    public void seek(int pos) {
        getPlayer().seekTo(pos);
    }

    public long getPosition() {
        return getPlayer().getCurrentPosition();
    }

    public long getDuration() {
        return getPlayer().getDuration();
    }

}
