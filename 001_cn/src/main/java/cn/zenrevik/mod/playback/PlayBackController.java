/*
 * Turns each control call into a broadcast to every PlaybackObserver registered under
 * OBSERVER_PLAYBACK. stop, seek, setIndex, pause, resume, next and previous each notify one
 * matching observer method, so what actually happens depends on the observers. requestPlayBack
 * builds a POST request whose response is parsed into PlayBackResult and hands it to
 * ThreadUtils.runTask; its outcome reaches the same observers. The PlaybackMgr methods at the end
 * work differently: they drive the inherited player directly and send no notifications. The
 * progress hooks from PlayBackBase are overridden as empty, so this class discards them.
 */
package cn.zenrevik.mod.playback;

import android.view.SurfaceView;

import cn.zenrevik.base.net.HttpMethod;
import cn.zenrevik.base.net.NetRequestRunner;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.core.manager.PlaybackMgr;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverManager.ObserverCallback;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.show.mvback.callback.PlaybackObserver;

/**
 * 回放模块管理
 */
public class PlayBackController extends PlayBackBase implements PlaybackMgr {

    private static final String TAG = PlayBackController.class.getSimpleName();

    @Override
    public void requestPlayBack(String livdId) {
        // Nothing is returned to the caller; the result or failure reaches observers only, so
        // callers must listen on OBSERVER_PLAYBACK to learn the outcome.
        NetRequestRunner<PlayBackResult> request = new NetRequestRunner<PlayBackResult>("", HttpMethod.POST, PlayBackResult.class) {

            @Override
            public void onFailure(final String msg, final Throwable throwable) {
                // A request failure forwards only the message text to observers; the throwable is
                // not passed on.
                ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYBACK, new ObserverCallback<PlaybackObserver>() {
                    @Override
                    public void call() {
                        ob.onPlayBackFailed(msg);
                    }
                });
            }

            @Override
            public void onSuccess(final PlayBackResult result) {
                ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYBACK, new ObserverCallback<PlaybackObserver>() {
                    @Override
                    public void call() {
                        // A response that arrives but reports no success is still delivered as
                        // onPlayBackFailed with the server's message, so observers handle one
                        // failure path. The check runs inside call, once for each observer.
                        if (result.isSuccess()) {
                            ob.onPlayBackResult(result);
                        } else {
                            ob.onPlayBackFailed(result.getStrMsg());
                        }
                    }
                });
            }
        };
        request.onNotice("liveid", livdId);
        ThreadUtils.runTask(request);
    }

    @Override
    public void stop() {
        // This only notifies observers; it does not stop the inherited player itself.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYBACK, new ObserverCallback<PlaybackObserver>() {
            @Override
            public void call() {
                ob.onStop();
            }
        });

    }

    @Override
    public void seek(final float seekpos) {
        // The parameter is final so the anonymous callback can capture it; the same applies to
        // setIndex.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYBACK, new ObserverCallback<PlaybackObserver>() {
            @Override
            public void call() {
                ob.onSeek(seekpos);
            }
        });

    }

    @Override
    public void setIndex(final int index) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYBACK, new ObserverCallback<PlaybackObserver>() {
            @Override
            public void call() {
                ob.onSetIndex(index);
            }
        });

    }

    @Override
    public void reset2() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int idx, int play_time, int total_time, int precent) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void pause() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYBACK, new ObserverCallback<PlaybackObserver>() {
            @Override
            public void call() {
                ob.onPause();
            }
        });

    }

    @Override
    public void resume() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYBACK, new ObserverCallback<PlaybackObserver>() {
            @Override
            public void call() {
                ob.onResume();
            }
        });
    }

    @Override
    public void next() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYBACK, new ObserverCallback<PlaybackObserver>() {
            @Override
            public void call() {
                ob.onNext();
            }
        });
    }

    @Override
    public void previous() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYBACK, new ObserverCallback<PlaybackObserver>() {
            @Override
            public void call() {
                ob.onPrevious();
            }
        });
    }

    // ---------------------------------------------------------------- PlaybackMgr

    @Override
    public void setSurface(SurfaceView surfaceView) {
        // From here on, PlaybackMgr calls map directly onto PlayerBase operations instead of going
        // through observers.
        setDisplay(surfaceView);
    }

    @Override
    public void setDataSource(String url, boolean live) {
        setPlayUrl(url, live);
    }

    @Override
    public void start() {
        startPlayback();
    }

    @Override
    public void play(String url, int position) {
        // play always marks the URL as not live. It seeks only after starting, and only when
        // position is positive, so 0 or a negative value skips the seek.
        setPlayUrl(url, false);
        startPlayback();
        if (position > 0) {
            seekTo(position);
        }
    }
}
