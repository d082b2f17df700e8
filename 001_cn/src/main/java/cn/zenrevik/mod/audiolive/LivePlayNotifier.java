package cn.zenrevik.mod.audiolive;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.observers.AudioObserver;
import cn.zenrevik.core.observers.LivePlayObserver;

/**
 * Each method posts one callback through asyncNotify. Live events go to OBSERVER_LIVEPLAY and
 * audio events to OBSERVER_AUDIO, so listeners of one type never see the other's events.
 */
public final class LivePlayNotifier {

    /**
     * Always passes true as the first argument, so this reports only a successful entry; failures
     * travel through notifyLiveState or the result notifiers.
     */
    public static void notifyEnterRoom(final String kuId, final String quantity, final RoomJsonParser parser) {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {

            @Override
            public void call() {
                ob.onEnterRoom(true, kuId, quantity, parser);
            }
        });
    }

    public static void notifyLiveType(final String type) {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {

            @Override
            public void call() {
                ob.onLiveType(type);
            }
        });
    }

    public static void notifyLiveState(final boolean state, final String msg) {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {

            @Override
            public void call() {
                ob.onLiveState(state, msg);
            }
        });
    }

    /**
     * The parser is passed by reference, so changes made after this call can be seen by observers
     * when the callback runs.
     */
    public static void notifyRoomParsed(final RoomJsonParser parser) {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {

            @Override
            public void call() {
                ob.onRoomParsed(parser);
            }
        });
    }

    public static void notifyLiveResult(final String result) {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {

            @Override
            public void call() {
                ob.onLiveResult(result);
            }
        });
    }

    public static void notifyLiveHttpResult(final HttpResultData resultData) {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {

            @Override
            public void call() {
                ob.onLiveHttpResult(resultData);
            }
        });
    }

    /**
     * Audio results go to AudioObserver listeners, not to LivePlayObserver ones.
     */
    public static void notifyAudioResult(final HttpResultData result) {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverManager.ObserverCallback<AudioObserver>() {
            @Override
            public void call() {
                ob.onAudioResult(result);
            }
        });

    }

    public static void notifyAudioExtraResult(final HttpResultData result) {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverManager.ObserverCallback<AudioObserver>() {
            @Override
            public void call() {
                ob.onAudioExtraResult(result);
            }
        });

    }

    public static void notifyAudioReady() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverManager.ObserverCallback<AudioObserver>() {
            @Override
            public void call() {
                ob.onAudioReady();
            }
        });

    }




    public static void notifyAudioStart() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverManager.ObserverCallback<AudioObserver>() {
            @Override
            public void call() {
                ob.onAudioStart();
            }
        });

    }



    public static void notifyAudioPause() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverManager.ObserverCallback<AudioObserver>() {
            @Override
            public void call() {
                ob.onAudioPause();
            }
        });

    }

    public static void notifyAudioStop() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverManager.ObserverCallback<AudioObserver>() {
            @Override
            public void call() {
                ob.onAudioStop();
            }
        });

    }
}
