/*
 * Turns live-room, audio-playback and voice co-host events into observer notifications. Each
 * method either hands ObserverManager.asyncNotify a callback that makes one observer call, under
 * OBSERVER_LIVEPLAY or OBSERVER_AUDIO, or forwards to another method here. Inside a callback the
 * observer is reached through ob and gets the arguments captured as final locals. enterLiveRoom,
 * notifyPlayInfo and notifyEnterSuccess add no event of their own, so all three end in the same
 * onEnterRoom call. The class keeps no state, so its methods can be called in any order.
 */
package cn.zenrevik.mod.audiolive;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.observers.AudioObserver;
import cn.zenrevik.core.observers.LivePlayObserver;
import cn.zenrevik.core.observers.adapters.AudioLiveAdapter;
import cn.zenrevik.core.event.PlayerListener;
import cn.zenrevik.event.listener.AudioLiveObserver;

/**
 * Has only static methods and no fields, so callers use it without creating an instance.
 */
public final class LivePlayNotifier {

    /**
     * Shared target of enterLiveRoom, notifyPlayInfo and notifyEnterSuccess. kuId and quantity
     * receive the type/value or status/message pair from those callers.
     */
    public static void notifyEnterRoom(final String kuId, final String quantity, final RoomJsonParser parser) {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {

            @Override
            public void call() {
                // The first argument is always true on this path. The outcome itself travels in
                // kuId and quantity, for example the type and value a RoomJsonParser set.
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

    /**
     * setLivePlayState also reaches this method, so both deliver onLiveState with the same
     * arguments.
     */
    public static void notifyLiveState(final boolean state, final String msg) {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {

            @Override
            public void call() {
                ob.onLiveState(state, msg);
            }
        });
    }

    /**
     * The parser is passed as is, so observers read whatever doParse filled. roomInfo can be null
     * if no room branch ran.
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

    /**
     * Carries the whole HttpResultData, whereas notifyLiveResult carries only a string.
     */
    public static void notifyLiveHttpResult(final HttpResultData resultData) {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {

            @Override
            public void call() {
                ob.onLiveHttpResult(resultData);
            }
        });
    }

    /**
     * From here through notifyAudioStop, notifications use OBSERVER_AUDIO and an AudioObserver
     * callback instead of the live-play type.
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

    /**
     * The ready, start, pause and stop notifications carry no arguments. Each maps to one
     * playback-state callback.
     */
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

    //------------------------------------ 进入直播间 ------------------------------------//

    /**
     * 进入直播间的请求有了结果（type/value为房间返回中的状态与信息），与notifyEnterRoom同一事件。
     */
    public static void enterLiveRoom(final String type, final String value, final RoomJsonParser parser) {
        // Only forwards: it sends the same onEnterRoom event as notifyEnterRoom, with type and
        // value placed in kuId and quantity.
        notifyEnterRoom(type, value, parser);
    }

    /**
     * 重新发出缓存的进房结果，不再请求服务器。
     */
    public static void notifyPlayInfo(final String type, final String value, final RoomJsonParser parser) {
        // Produces exactly the same notification as enterLiveRoom, so observers cannot tell the
        // two apart.
        notifyEnterRoom(type, value, parser);
    }

    /**
     * 进房成功（或重放缓存的进房结果）。
     */
    public static void notifyEnterSuccess(final String status, final String message, final RoomJsonParser parser) {
        // Sends the same onEnterRoom event again, with status and message filling kuId and
        // quantity.
        notifyEnterRoom(status, message, parser);
    }

    /**
     * 请求房间信息失败，进房失败。
     */
    public static void notifyLiveRoomChanged(final String errMsg) {
        // Sent under OBSERVER_LIVEPLAY, but the callback is declared for PlayerListener. Only the
        // error text reaches onEnterLiveFailed.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<PlayerListener>() {

            @Override
            public void call() {
                ob.onEnterLiveFailed(errMsg);
            }
        });
    }

    /**
     * 重新取得播放信息（直播流地址已更新到parser.roomInfo）。
     */
    public static void notifyLiveInfoRefreshed(final RoomJsonParser parser) {
        // Pairs OBSERVER_LIVEPLAY with a PlayerListener callback. The parser is passed whole, so
        // listeners read the refreshed stream data from it.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<PlayerListener>() {

            @Override
            public void call() {
                ob.onReconnectLiveSigSuccess(parser);
            }
        });
    }

    /**
     * 重新取播放信息失败。
     */
    public static void removeLiveRoom(final String errMsg) {
        // Counterpart of notifyLiveInfoRefreshed: only the error text goes to
        // onReconnectLiveSigFailed.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<PlayerListener>() {

            @Override
            public void call() {
                ob.onReconnectLiveSigFailed(errMsg);
            }
        });
    }

    /**
     * 直播状态（是否在播与提示），与notifyLiveState同一事件。
     */
    public static void setLivePlayState(final boolean state, final String msg) {
        // A second entry point that adds nothing to notifyLiveState.
        notifyLiveState(state, msg);
    }

    //------------------------------------ 语音连麦（听众端） ------------------------------------//

    /**
     * 申请连麦的结果：code为1成功，其他为服务器状态或-1102。
     */
    public static void notifyStartLiveResult(final HttpResultData result) {
        // The co-host notifications target AudioLiveObserver under OBSERVER_AUDIO. The result goes
        // to onRequestJoin without its code being checked here.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverManager.ObserverCallback<AudioLiveObserver>() {
            @Override
            public void call() {
                ob.onRequestJoin(result);
            }
        });
    }

    /**
     * 取消连麦申请的结果：code为1成功，其他为服务器状态或-1102。
     */
    public static void notifyStopLiveResult(final HttpResultData result) {
        // Forwards the result to onCancelJoin, likewise without checking it.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverManager.ObserverCallback<AudioLiveObserver>() {
            @Override
            public void call() {
                ob.onCancelJoin(result);
            }
        });
    }

    /**
     * 连麦申请没有被接听。
     */
    public static void notifyLiveFinished() {
        // Calls onRejectRequest with no argument that describes the cause.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverManager.ObserverCallback<AudioLiveObserver>() {
            @Override
            public void call() {
                ob.onRejectRequest();
            }
        });
    }

    /**
     * 连麦结束。
     */
    public static void notifyJoinEnded() {
        // No payload: observers learn only that onEndJoin fired.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverManager.ObserverCallback<AudioLiveObserver>() {
            @Override
            public void call() {
                ob.onEndJoin();
            }
        });
    }

    /**
     * 自己已经连上麦。
     */
    public static void notifySelfJoined() {
        // No payload: onJoining carries only the fact of joining.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverManager.ObserverCallback<AudioLiveObserver>() {
            @Override
            public void call() {
                ob.onJoining();
            }
        });
    }

    /**
     * 正在连麦的用户列表变化（听众端的界面刷新连麦列表）。
     */
    public static void notifyJoinListChanged() {
        // Unlike the other co-host notifications, this one is declared for AudioLiveAdapter, still
        // under OBSERVER_AUDIO.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverManager.ObserverCallback<AudioLiveAdapter>() {
            @Override
            public void call() {
                ob.onPlayUpdateJoinList();
            }
        });
    }
}
