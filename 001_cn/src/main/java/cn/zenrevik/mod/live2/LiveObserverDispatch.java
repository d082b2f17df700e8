/*
 * Turns live-streaming and voice-playback events into observer broadcasts. Each static method
 * wraps one listener call in an anonymous ObserverManager.ObserverCallback and hands it to
 * ObserverManager under OBSERVER_LIVERECORD or OBSERVER_AUDIO. The channel and the listener type
 * in the callback's type parameter together decide which method is invoked. One channel serves
 * several listener types: OBSERVER_LIVERECORD carries both LiveRecordListener and
 * LiveRecordObserver calls, and OBSERVER_AUDIO carries both AudioListener and AudioLiveObserver
 * calls. sendLiveInfo, sendLiveUrl, sendLiveRecord, sendLiveId and sendLiveResult go through
 * syncNotify, and every other method uses asyncNotify. The class holds no state, so it imposes no
 * call order of its own.
 */
package cn.zenrevik.mod.live2;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.core.event.AudioListener;
import cn.zenrevik.core.event.LiveRecordListener;
import cn.zenrevik.core.observers.LiveRecordObserver;
import cn.zenrevik.event.listener.AudioLiveObserver;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverManager.ObserverCallback;
import cn.zenrevik.observer.ObserverType;

/**
 *
 *         直播录制模块: OBSERVER_LIVERECORD
 *         直播语音播放模块:OBSERVER_AUDIO
 */
public class LiveObserverDispatch {
    /**
     * 广播livePushInfo,含直播推流地址信息
     */
    public static void sendLiveInfo(final LivePushInfo info) {
        // Uses syncNotify, unlike the lifecycle notifications further down that use asyncNotify.
        // info is declared final so the anonymous callback can capture it, and it is passed on
        // unchanged, null included.
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordListener>() {
            public void call() {
                ob.onLivePushInfo(info);
            }
        });
    }

    /**
     * 广播视频播放地址
     *
     * @param playerUrl 视频播放地址
     */
    public static void sendLiveUrl(final String playerUrl) {
        // The player URL reaches LiveRecordListener.onLiveUrl exactly as given; nothing here
        // checks for a null or empty string.
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordListener>() {
            public void call() {
                ob.onLiveUrl(playerUrl);
            }
        });
    }

    /**
     * 广播直播录制信息
     */
    public static void sendLiveRecord(final LiveRecordInfo record) {
        // Same synchronous OBSERVER_LIVERECORD path as sendLiveInfo, forwarding the LiveRecordInfo
        // to onLiveRecord.
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordListener>() {
            public void call() {
                ob.onLiveRecord(record);
            }
        });
    }


    /**
     * 广播当前直播id
     */
    public static void sendLiveId(final String liveId) {
        // The live id is forwarded without validation, so an empty or null id reaches onLiveId as
        // it is.
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordListener>() {
            public void call() {
                ob.onLiveId(liveId);
            }
        });
    }


    /**
     * 广播直播请求结果
     */
    public static void sendLiveResult(final HttpResultData liveIdResult) {
        // Carries the HttpResultData of the live request untouched; reading its code is left to
        // each LiveRecordListener.
        ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordListener>() {
            public void call() {
                ob.onLiveResult(liveIdResult);
            }
        });
    }


    /**
     * 开始直播通知
     */
    public static void notifyLiveStart() {
        // From here on, the lifecycle notifications (start, stop, pause, resume, error, end,
        // event) use asyncNotify and take no arguments, so listeners learn only which transition
        // happened.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordListener>() {
            public void call() {
                ob.onLiveStart();
            }
        });
    }


    /**
     * 直播结束通知
     */
    public static void notifyLiveStop() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordListener>() {
            public void call() {
                ob.onLiveStop();
            }
        });
    }


    /**
     * 直播暂停通知
     */
    public static void notifyLivePause() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordListener>() {
            public void call() {
                ob.onLivePause();
            }
        });
    }


    /**
     * 继续通知
     */
    public static void notifyLiveResume() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordListener>() {
            public void call() {
                ob.onLiveResume();
            }
        });
    }


    /**
     * 错误通知
     */
    public static void notifyLiveError() {
        // onLiveError receives no argument, so the kind of error is not carried by this
        // notification.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordListener>() {
            public void call() {
                ob.onLiveError();
            }
        });
    }

    /**
     * 直播结束的处理
     */
    public static void notifyLiveEnd() {
        // onLiveEnd is a separate call from onLiveStop; both go to the same channel and listener
        // type, and this class does not link one to the other.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordListener>() {
            public void call() {
                ob.onLiveEnd();
            }
        });
    }

    /**
     * 直播事件通知
     */
    public static void notifyLiveEvent() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordListener>() {
            public void call() {
                ob.onLiveEvent();
            }
        });
    }

    //--------------------------------------直播语音播放模块--------------------------------------//

    /**
     * 停止
     */
    public static void notifyAudioStop() {
        // The audio playback methods target OBSERVER_AUDIO with AudioListener as the callback
        // type, so only that listener type's methods are named here.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverCallback<AudioListener>() {
            public void call() {
                ob.onAudioStop();
            }
        });
    }


    /**
     * 暂停
     */
    public static void notifyAudioPause() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverCallback<AudioListener>() {
            public void call() {
                ob.onAudioPause();
            }
        });
    }

    /**
     * 重新播放
     */
    public static void notifyAudioResume() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverCallback<AudioListener>() {
            public void call() {
                ob.onAudioResume();
            }
        });
    }


    /**
     * 音频播放
     */
    public static void sendAudioResult(final HttpResultData httpResultData) {
        // Unlike the OBSERVER_LIVERECORD result in sendLiveResult, this audio result is delivered
        // through asyncNotify.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverCallback<AudioListener>() {
            public void call() {
                ob.onAudioResult(httpResultData);
            }
        });
    }

    //--------------------------------------开播、下播、推流地址--------------------------------------//

    /**
     * 重新取推流地址失败
     */
    public static void notifyRestartLiveFailed(final String msg) {
        // This group switches the callback type to LiveRecordObserver while staying on
        // OBSERVER_LIVERECORD; the failure message is passed through as given.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordObserver>() {
            public void call() {
                ob.onReconnectLiveSigFailed(msg);
            }
        });
    }

    /**
     * 重新取到推流地址
     */
    public static void notifyRestartLiveSuccess(final LivePushInfo info) {
        // Hands the newly obtained LivePushInfo to onReconnectLiveSigSuccess without inspecting
        // it.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordObserver>() {
            public void call() {
                ob.onReconnectLiveSigSuccess(info);
            }
        });
    }

    /**
     * 结束直播的请求失败
     */
    public static void notifyStopLiveFailed(final String msg) {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordObserver>() {
            public void call() {
                ob.onEndFailed(msg);
            }
        });
    }

    /**
     * 直播已结束，liveRecord带本场直播时长
     */
    public static void notifyStopLiveSuccess(final LiveRecordResult liveRecord) {
        // The end info is built on the caller's thread before dispatch. A null liveRecord still
        // produces a notification, and endInfo then keeps whatever live time a new LiveEndInfo
        // starts with. A record reporting a live time of 3600 has that value copied over.
        final LiveEndInfo endInfo = new LiveEndInfo();
        if (liveRecord != null) {
            endInfo.setLiveTime(liveRecord.getLiveTime());
        }
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordObserver>() {
            public void call() {
                ob.onEndSuccess(endInfo);
            }
        });
    }

    /**
     * 设置推流地址的结果：code为1成功，其他为服务器状态或-1102（网络错误）
     */
    public static void notifyPushUrlResult(final HttpResultData result) {
        // The code convention in the Javadoc is not checked here; result is forwarded whole, so a
        // code of -1102 reaches onPublishResult the same way a code of 1 does.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordObserver>() {
            public void call() {
                ob.onPublishResult(result);
            }
        });
    }

    //--------------------------------------推流器（muxer）状态--------------------------------------//

    /**
     * 推流开始
     */
    public static void notifyMuxerStarted() {
        // The muxer methods map muxer states onto LiveRecordObserver methods whose names differ
        // from their own: started to onStartSuccess, disconnected to onNetDisconnect, blocked to
        // onConnectError, recovered to onNetRecovery, stopped to onStopSuccess, reconnect to
        // onConnectClose and error to onRecordingError.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordObserver>() {
            public void call() {
                ob.onStartSuccess();
            }
        });
    }

    /**
     * 推流断开，正在重新取推流地址
     */
    public static void notifyMuxerDisconnected() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordObserver>() {
            public void call() {
                ob.onNetDisconnect();
            }
        });
    }

    /**
     * 推流受阻（网络拥塞）
     */
    public static void notifyMuxerBlocked() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordObserver>() {
            public void call() {
                ob.onConnectError();
            }
        });
    }

    /**
     * 推流恢复
     */
    public static void notifyMuxerRecovered() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordObserver>() {
            public void call() {
                ob.onNetRecovery();
            }
        });
    }

    /**
     * 推流停止
     */
    public static void notifyMuxerStopped() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordObserver>() {
            public void call() {
                ob.onStopSuccess();
            }
        });
    }

    /**
     * 推流连接关闭，重新取推流地址后重连
     */
    public static void notifyMuxerReconnect() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordObserver>() {
            public void call() {
                ob.onConnectClose();
            }
        });
    }

    /**
     * 推流出错，推流已停止
     */
    public static void notifyMuxerError() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, new ObserverCallback<LiveRecordObserver>() {
            public void call() {
                ob.onRecordingError();
            }
        });
    }

    //--------------------------------------语音直播连麦（主播端）--------------------------------------//

    /**
     * 有新的连麦申请
     */
    public static void notifyJoinRequestAdded() {
        // The connect-mic methods use OBSERVER_AUDIO with AudioLiveObserver as the callback type,
        // so they share a channel with the audio playback methods above.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverCallback<AudioLiveObserver>() {
            public void call() {
                ob.onConnMicRequest();
            }
        });
    }

    /**
     * 连麦申请列表变化
     */
    public static void notifyJoinListChanged() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverCallback<AudioLiveObserver>() {
            public void call() {
                ob.onRecordUpdateJoinList();
            }
        });
    }

    /**
     * 没有等待中的连麦申请，超时检查停止
     */
    public static void notifyJoinTimerStopped() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverCallback<AudioLiveObserver>() {
            public void call() {
                ob.onConnMicRequestEnd();
            }
        });
    }

    /**
     * 开关连麦的结果：code为1成功，其他为服务器状态或-1102（网络错误）
     */
    public static void notifyJoinStatusResult(final HttpResultData result) {
        // As with notifyPushUrlResult, the whole HttpResultData is forwarded, leaving listeners to
        // read its code.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_AUDIO, new ObserverCallback<AudioLiveObserver>() {
            public void call() {
                ob.onSwitchIsAllowJoin(result);
            }
        });
    }
}
