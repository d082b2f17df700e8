/* Stand-in for the Agora RTC SDK: no Agora service is reachable here. The engine keeps the channel
 * state locally: joining succeeds with this device as the only member (no remote users, no audio
 * flows), leaving reports the time spent. Callbacks come on the main thread (see README). */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Random;

public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_REFUSED = -5;

    private static RtcEngine instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler eventHandler;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean localAudioMuted;
    private int recordingVolume = 100;

    private RtcEngine(IRtcEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /** Creates the engine; there is one per process, as with Agora. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public static String getErrorDescription(int error) {
        switch (Math.abs(error)) {
            case 2:
                return "参数无效";
            case 3:
                return "音频引擎未就绪";
            case 5:
                return "请求被拒绝";
            case 17:
                return "已在频道中";
            case 18:
                return "离开频道被拒绝";
            default:
                return "音频服务错误(" + error + ")";
        }
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channels, int mode, int samplesPerCall) {
        return sampleRate > 0 && channels > 0 && samplesPerCall > 0 ? 0 : ERR_INVALID_ARGUMENT;
    }

    public int setMixedAudioFrameParameters(int sampleRate, int samplesPerCall) {
        return sampleRate > 0 && samplesPerCall > 0 ? 0 : ERR_INVALID_ARGUMENT;
    }

    /** Joins the channel; uid 0 lets the engine pick one. Success is reported by onJoinChannelSuccess. */
    public synchronized int joinChannel(String channelKey, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.length() == 0) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_REFUSED;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        joinedAt = SystemClock.elapsedRealtime();
        final int joinedUid = uid;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventHandler != null) {
                    // elapsed is always 0 here, whereas Agora reports the milliseconds from the
                    // joinChannel call to the success callback.
                    eventHandler.onJoinChannelSuccess(channelName, joinedUid, 0);
                }
            }
        });
        return 0;
    }

    /** Leaves the channel; the end is reported by onLeaveChannel. */
    public synchronized int leaveChannel() {
        if (channel == null) {
            return ERR_NOT_READY;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        stats.users = 1;
        channel = null;
        uid = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventHandler != null) {
                    eventHandler.onLeaveChannel(stats);
                }
            }
        });
        return 0;
    }

    public synchronized int renewChannelKey(String channelKey) {
        if (channelKey == null || channelKey.length() == 0) {
            return ERR_INVALID_ARGUMENT;
        }
        return channel == null ? ERR_NOT_READY : 0;
    }

    /** Volume 0..400 (100 unchanged). */
    public synchronized int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_ARGUMENT;
        }
        recordingVolume = volume;
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }
}
