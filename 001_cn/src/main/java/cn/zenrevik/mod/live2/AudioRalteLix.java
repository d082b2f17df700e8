/*
 * Drives an Agora RtcEngine voice channel together with a native LiveShowAudioMuxer push stream,
 * and keeps the host's list of mic applicants. requestLiveSig fetches a push URL from the server,
 * and startPush or resetPush hand it to the muxer; the muxer's handle is then given to
 * AgoraAudioObserver. requestChannelKey fetches a key that either renews the engine's current key
 * or is used to join a channel. Engine callbacks maintain joinedChannel, channelName and localUid,
 * while muxer callbacks either request a new push URL or stop the push and leave the channel.
 * Applicants move through requestJoin, agreeRequest and joining in joinUserInfoList, which exists
 * only between init() and release(), and joinTimeoutTimer drops applicants who wait too long.
 */
package cn.zenrevik.mod.live2;

import android.text.TextUtils;

import cn.zenrevik.core.manager.AudioCaptureMgr;
import cn.zenrevik.core.manager.AudioEngineMgr;
import cn.zenrevik.core.manager.AudioLiveMgr;
import cn.zenrevik.core.manager.AudioRecorder;
import cn.zenrevik.core.manager.AudioShowMgr;
import cn.zenrevik.core.manager.LiveSession;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.manager.MicHostMgr;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.audiolive.ChannelKeyResult;
import cn.zenrevik.base.bean.audiolive.JoinUserInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.net.EmptyResult;
import cn.zenrevik.base.net.HttpMethod;
import cn.zenrevik.base.net.NetRequestRunner;
import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.engine.EngineFactory;
import cn.zenrevik.observer.ObserverManager;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.LinkedList;

import org.raltelix.AgoraAudioObserver;
import org.raltelix.LiveShowAudioMuxer;
import org.raltelix.LiveShowMuxerNative;

/**
 * The override sections at the end of the class forward each interface method to the public
 * methods above, so changing one of those methods changes every interface method that maps to it.
 */
public class AudioRalteLix extends AudioRecorder implements ModuleLifecycle, AudioCaptureMgr, MicHostMgr, LiveSession, AudioEngineMgr, AudioShowMgr, AudioLiveMgr.HostSide {
    /**
     * addJoinUser sends a rejection and returns -4 to a new applicant when the list already holds
     * exactly this many entries.
     */
    public static final int MAX_JOIN_USERS = 10; //最大连麦用户数
    /**
     * responseJoin returns -8 instead of agreeing while this many listed users are already in the
     * joining state.
     */
    public static final int MAX_SPEAKERS = 4; //最大主播数
    public static final String TAG = "AudioLiveRecordImpl";

    /**
     * Created on first use by getRtcEngine and set back to null by destroyEngine, so any engine
     * call after destroyEngine builds a new engine.
     */
    private RtcEngine rtcEngine;
    /**
     * Created on first use by the synchronized getAudioMuxer and kept for the life of this object;
     * destroyEngine does not touch it.
     */
    private LiveShowAudioMuxer audioMuxer;

    /**
     * Written only by the engine callbacks onJoinChannelSuccess and onLeaveChannel, so it lags
     * behind joinChannel and leaveChannel calls until the engine reports back.
     */
    private boolean joinedChannel;
    /**
     * Unsigned decimal form of the uid the engine assigned on join; it is null before joining and
     * after leaving, and it is reused when the channel key must be renewed.
     */
    private String localUid;
    public String channelName;
    /**
     * Set only inside the locked background blocks of startPush, stopPush and resetPush, so it
     * turns true some time after startPush has returned.
     */
    private boolean isPushing;
    /**
     * True after initEngine and false after release; within this class only isInitialized reads
     * it.
     */
    private boolean initialized;

    /**
     * When false, addJoinUser refuses applicants with -7; the value is also sent in the
     * push-signature URL.
     */
    private boolean joinEnabled = true;
    /**
     * Null until init() and again after release(); addJoinUser returns -10 while it is null.
     */
    public LinkedList<JoinUserInfo> joinUserInfoList;

    /**
     * Counts consecutive failed push-signature requests; it is reset to 0 on success, after the
     * last retry, and by reset().
     */
    private int retryCount = 0;
    /** 最近一次采集混音（内录）的结果码 */
    private int captureResult = 0;
    /** init()记下的频道，connect()时进入 */
    private String pendingChannelKey;
    private String pendingChannelName;
    private String pendingChannelUid;
    /**
     * liveSigType and liveSigKey are passed unchanged into the push-signature URL built in
     * requestLiveSig.
     */
    public int liveSigType;
    public String liveSigKey;

    /**
     * Engine callbacks; list changes and key requests are posted through ObserverManager.asyncRun
     * instead of being run directly inside the callback.
     */
    private IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            super.onError(err);
            Logger.info(TAG, "onError  err:" + err);
            // Every error is logged, but code 18 is the one code that produces no toast.
            if (err != 18) {
                ToastUtils.show(RtcEngine.getErrorDescription(err));
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Logger.info(TAG, "onJoinChannelSuccess   channel:" + channel + ",uid:" + uid + ",elapsed:" + elapsed);
            // Masking with 0xFFFFFFFFL reads the 32-bit uid as unsigned, so a uid of -1 is stored
            // as "4294967295" instead of a negative string.
            localUid = String.valueOf(0xFFFFFFFFL & uid);
            channelName = channel;
            joinedChannel = true;
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            Logger.info(TAG, "onLeaveChannel");
            channelName = null;
            localUid = null;
            joinedChannel = false;
        }


        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            Logger.info(TAG, "onUserJoined  uid:" + uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            Logger.info(TAG, "onUserOffline  uid:" + uid);
            // Only offline reason 0 removes the user from the applicant list; other reasons are
            // just logged.
            if (reason == 0) {
                // Converted to the same unsigned decimal form as localUid before it is matched
                // against the uids in the list.
                final String uidStr = String.valueOf(0xFFFFFFFFL & uid);
                ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                    @Override
                    public void call() {
                        removeJoinUser(uidStr);
                    }
                });
            }
        }

        @Override
        public void onRequestChannelKey() {
            super.onRequestChannelKey();
            Logger.info(TAG, "onRequestChannelKey");
            ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                @Override
                public void call() {
                    // With renew set, requestChannelKey ignores the channel and uid passed here,
                    // and only the new key reaches the engine.
                    requestChannelKey(channelName, localUid, true);
                }
            });
        }
    };


    @Override
    public void init() {
        // Creates the applicant list; until this runs, addJoinUser returns -10.
        joinUserInfoList = new LinkedList<>();
    }

    @Override
    public void release() {
        // Destroys the engine first, then drops the list so that later applicants are refused with
        // -10.
        if (rtcEngine != null) {
            destroyEngine();
        }
        joinUserInfoList = null;
        initialized = false;
    }

    private RtcEngine getRtcEngine() {
        // Lazy creation passes rtcEventHandler, so every engine built here reports to the same
        // callbacks.
        if (rtcEngine == null) {
            rtcEngine = EngineFactory.createEngine(rtcEventHandler);
        }
        return rtcEngine;
    }

    public void initEngine() {
        Logger.info(TAG, "initEngine");
        // Marks the module initialized and builds the engine now instead of on its first use.
        initialized = true;
        getRtcEngine();
    }

    /**
     * Synchronized so that the background push blocks, which lock this same object, and callers on
     * other threads all share one muxer instance.
     */
    private synchronized LiveShowAudioMuxer getAudioMuxer() {
        if (audioMuxer == null) {
            audioMuxer = new LiveShowAudioMuxer();
        }
        return audioMuxer;
    }

    public void requestLiveSig() {
        // The URL carries the current user, session, room id, liveSigKey, joinEnabled and
        // liveSigType; getCurrentUser() must not return null here, because getRid is called on it.
        String sigUrl = UrlManager.getPublishMicLiveSigUrl(
                LoginManager.getUserManager().getCurrentUserId(),
                LoginManager.getUserManager().getSessionId(),
                LoginManager.getUserManager().getCurrentUser().getRid(),
                this.liveSigKey, joinEnabled, liveSigType);
        Logger.debug(TAG, "asynGetAudioLiveSig recordSigUrl:" + sigUrl);
        // The request runs in the background; on success the returned push URL starts the muxer,
        // or restarts it if a push is already running.
        ThreadUtils.runAsync(new NetRequestRunner<LivePushInfo>(sigUrl, HttpMethod.GET, LivePushInfo.class) {
            @Override
            public void onFailure(final String msg, Throwable e) {
                ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                    @Override
                    public void call() {
                        // A failed request is retried through retryRequestSig, and the message is
                        // shown only once the retries are used up.
                        if (!retryRequestSig()) {
                            ToastUtils.show(msg);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final LivePushInfo result) {
                if (result.isSuccess()) {
                    // A successful answer resets the retry budget and stamps the live info with
                    // the current user id before handing it to the live manager.
                    retryCount = 0;
                    result.liveInfo.setId(LoginManager.getUserManager().getCurrentUserId());
                    ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                        @Override
                        public void call() {
                            LoginManager.getLiveManager().setLiveInfo(result.liveInfo);
                        }
                    });
                    // isPushing decides between restarting the muxer on the new URL and starting
                    // it for the first time.
                    if (isPushing) {
                        String pushUrl = result.getPushStreamUrl();
                        resetPush(pushUrl);
                    } else {
                        String pushUrl = result.getPushStreamUrl();
                        startPush(pushUrl);
                    }
                } else {
                    ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                        @Override
                        public void call() {
                            if (!retryRequestSig()) {
                                ToastUtils.show(result.getStrMsg());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Retries immediately by calling requestLiveSig again and returns true, up to three times in a
     * row. Example: the first request fails at retryCount 0, so retries run at counts 1, 2 and 3.
     * When the fourth attempt also fails, retryCount is 3, so it is reset to 0 and false is
     * returned, and the caller shows the error.
     */
    private boolean retryRequestSig() {
        boolean retried = false;
        if (retryCount < 3) {
            retryCount++;
            requestLiveSig();
            retried = true;
        } else {
            retryCount = 0;
        }
        return retried;
    }

    /**
     * 开始音频直播推流
     * start audio live push
     */
    public void startPush(final String pushUrl) {
        Logger.info(TAG, "startAudioLivePush  strPushUrl:" + pushUrl);
        // Runs in the background while holding this object's lock, so the work of startPush,
        // stopPush and resetPush never interleaves.
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                synchronized (AudioRalteLix.this) {
                    // The muxer is started before its handle is given to AgoraAudioObserver, and
                    // isPushing turns true only after both steps.
                    getAudioMuxer().StartAudioMuxer(pushUrl, muxerCallback);
                    AgoraAudioObserver.setAudioMuxerInstance(getMuxerHandle());
                    isPushing = true;
                }
            }
        });
    }

    public long getMuxerHandle() {
        return getAudioMuxer().GetMuxer_handle();
    }

    /**
     * 暂停录制
     * pause recorder
     */
    public void pauseRecording() {
        getAudioMuxer().pauseAudioRecoder();
    }

    /**
     * 恢复录制
     * resume recorder
     */
    public void resumeRecording() {
        getAudioMuxer().resumeAudioRecoder();
    }

    /**
     * 停止音频直播推流
     * stop audio live push
     */
    public void stopPush() {
        Logger.info(TAG, "stopAudioLivePush");
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                synchronized (AudioRalteLix.this) {
                    Logger.info(TAG, "stopAudioLivePush");
                    // The observer's muxer handle is cleared to 0 before the muxer is stopped, so
                    // the observer no longer holds the handle while the muxer stops.
                    AgoraAudioObserver.setAudioMuxerInstance(0L);
                    getAudioMuxer().StopAudioMuxer();
                    isPushing = false;
                }
            }
        });
    }


    public void resetPush(final String pushUrl) {
        Logger.info(TAG, "resetAudioLivePush  strPushUrl:" + pushUrl);
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                synchronized (AudioRalteLix.this) {
                    Logger.info(TAG, "resetAudioLivePush thread  strPushUrl:" + pushUrl);
                    // Runs the stopPush sequence followed by the startPush sequence under one
                    // lock, so no other push call can run in between.
                    AgoraAudioObserver.setAudioMuxerInstance(0L);
                    getAudioMuxer().StopAudioMuxer();
                    isPushing = false;
                    getAudioMuxer().StartAudioMuxer(pushUrl, muxerCallback);
                    AgoraAudioObserver.setAudioMuxerInstance(getMuxerHandle());
                    isPushing = true;
                    // After the muxer restarts on the new URL, the player is refreshed if it is
                    // active.
                    ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                        @Override
                        public void call() {
                            if (LoginManager.getPlayerManager().isActive()) {
                                LoginManager.getPlayerManager().refresh();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 暂停推流
     * pause live push
     */
    public void pausePush() {
        Logger.info(TAG, "pauseAudioLivePush");
        // Does nothing while isPushing is false, including the short time after startPush before
        // its background block has run.
        if (isPushing) {
            getAudioMuxer().PauseAudioMuxer();
        }
    }

    /**
     * 恢复推流
     * resume live push
     */
    public void resumePush() {
        Logger.info(TAG, "resumeAudioLivePush");
        // Like pausePush, this is ignored unless a push is running.
        if (isPushing) {
            getAudioMuxer().ResumeAudioMuxer();
        }
    }

    /** 已经进了语音频道 */
    public boolean isInChannel() {
        return joinedChannel;
    }

    public boolean isPushing() {
        return isPushing;
    }

    /**
     * 开启音频采集混音
     * enable audio capture mixer
     */
    public int startAudioMix() {
        // Returns the muxer's own result code; start() stores this code for getResultCode.
        return getAudioMuxer().StartAmix();
    }

    /**
     * 获取音频采集混音错误信息
     * get audio capture mixer error
     */
    public String getAudioMixError() {
        return getAudioMuxer().AMixGetError();
    }

    /**
     * 关闭音频采集混音
     * disable audio capture mixer
     */
    public boolean stopAudioMix() {
        return getAudioMuxer().StopAmix();
    }

    /*CHANNEL start*/

    /**
     * 请求频道 key, 续期或加入频道
     * request the channel key, then renew it or join the channel
     */
    public void requestChannelKey(final String channelNameArg, final String channelUidArg, final boolean renew) {
        // The key URL depends only on the current user, session and room; the channel name and uid
        // arguments are used only when joining.
        String keyUrl = UrlManager.getMicConnKeyUrl(LoginManager.getUserManager().getCurrentUserId(),
                LoginManager.getUserManager().getSessionId(),
                LoginManager.getUserManager().getCurrentUser().getRid());
        Logger.debug(TAG, "asynGetAudioChannelKey url:" + keyUrl);
        ThreadUtils.runAsync(new NetRequestRunner<ChannelKeyResult>(keyUrl, HttpMethod.GET, ChannelKeyResult.class, true) {
            @Override
            public void onFailure(final String msg, Throwable e) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(final ChannelKeyResult result) {
                if (result.isSuccess()) {
                    // With renew set, the new key is given to the engine's current session;
                    // otherwise the key is used to join the given channel with the given uid.
                    if (renew) {
                        getRtcEngine().renewChannelKey(result.key);
                    } else {
                        joinChannel(result.key, channelNameArg, channelUidArg);
                    }
                } else {
                    ToastUtils.show(result.getStrMsg());
                }
            }
        });
    }

    /**
     * 加入频道。
     * join channel
     *
     * @param channelKey 通过服务器端取到的 channel key
     * @param channelName 频道名
     * @param channelUid 用户 ID
     * @return 错误码， 小于 0 代表错误
     */
    public int joinChannel(String channelKey, String channelName, String channelUid) {
        StringBuilder builder = new StringBuilder();
        builder.append("joinChannel");
        if (StringUtils.isNotEmpty(channelKey)) {
            builder.append("channelKey:").append("***");
        }
        if (StringUtils.isNotEmpty(channelName)) {
            builder.append(",channelName:").append(channelName);
        }
        if (StringUtils.isNotEmpty(channelUid)) {
            builder.append(",channelUid:").append(channelUid);
        }
        Logger.info(TAG, builder.toString());
        int result = -1;
        // Returns -1 without touching the engine when the uid is empty or not a decimal number.
        if (TextUtils.isEmpty(channelUid)) {
            ToastUtils.show("无效用户id,不可以连麦");
        } else {
            int uid;
            try {
                // Unsigned uids above 2147483647, such as "3000000000", are passed to the engine
                // as the same 32-bit value.
                uid = (int) Long.parseLong(channelUid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtils.show("无效用户id,不可以连麦");
                return result;
            }
            /*设置录制的采样率、声道数*/
            getRtcEngine().setRecordingAudioFrameParameters(44100, 2, 2, 2048);
            getRtcEngine().setMixedAudioFrameParameters(44100, 1024);
            // Returns the engine's code; a successful call does not set joinedChannel, which waits
            // for onJoinChannelSuccess.
            result = getRtcEngine().joinChannel(channelKey, channelName, null, uid);
        }
        return result;
    }


    /**
     * 离开频道。
     * leave channel
     */
    public int leaveChannel() {
        Logger.info(TAG, "leaveChannel");
        return getRtcEngine().leaveChannel();
    }
    /*CHANNEL end*/


    /*TALK CHANNEL start*/

    /**
     * 主播同意/拒绝连麦
     * approve/reject connection of an mic
     *
     * @param type 4:同意, 3:拒绝
     * @param uid  申请连麦uid
     * @return 错误码，-1=无房间信息或类型无效、-6=连麦列表为空、-8=主播话筒数量已满、1=成功
     */
    public int responseJoin(int type, String uid) {
        Logger.info(TAG, "responseJoin   type:" + type);
        int result = -1;
        RoomInfo roomInfo = LoginManager.getRoomManager().getCurrentRoomInfo();
        if (roomInfo != null) {
            String pid = LoginManager.getUserManager().getCurrentUserId();
            String uid1 = LoginManager.getUserManager().getSessionId();
            String rid = roomInfo.getRoomId();
            if (type == JoinUserInfo.JoinTypeEnum.agreeRequest) {
                // Agreeing while not yet in the voice channel also starts a key request that joins
                // a channel named by the host's user id, with that id as the uid. This request
                // does not wait for a result and is sent even if the list checks below then fail.
                if (!joinedChannel) requestChannelKey(pid, pid, false);
                if (CollectionUtil.isEmpty(joinUserInfoList)) {
                    result = -6; /*连麦列表为空*/
                } else {
                    int size = joinUserInfoList.size();
                    JoinUserInfo joinUserInfo = null;
                    int alreadySpeaker = 0;
                    // A single pass counts listed users who are already joining and finds the
                    // entry for uid; if uid appears more than once, the last match wins.
                    for (int i = 0; i < size; i++) {
                        JoinUserInfo user = joinUserInfoList.get(i);
                        if (JoinUserInfo.JoinTypeEnum.joining == user.joinType) {
                            alreadySpeaker++;
                        }
                        if (user.uid.equals(uid)) {
                            joinUserInfo = user;
                        }
                    }
                    // Example: with three joining users the agreement is sent and 1 is returned;
                    // with four, nothing is sent and -8 is returned. A uid that is missing from
                    // the list still gets the server request, but no local entry is updated.
                    if (alreadySpeaker < MAX_SPEAKERS) {
                        String url = UrlManager.getOpMicConnReqUrl(pid, uid1, rid, 1, uid);
                        sendJoinRequest(url);
                        if (joinUserInfo != null) {
                            joinUserInfo.joinType = JoinUserInfo.JoinTypeEnum.agreeRequest;
                        }
                        result = 1;
                    } else {
                        result = -8;/*主播话筒数量已满*/
                    }
                }
            } else if (type == JoinUserInfo.JoinTypeEnum.rejectRequest) {
                // A rejection needs no list entry and no speaker check, and it is sent for any
                // uid.
                String url = UrlManager.getOpMicConnReqUrl(pid, uid1, rid, 0, uid);
                sendJoinRequest(url);
                result = 1;
            }
        }
        return result;
    }

    /**
     * 结束连麦
     * end the connection of an mic
     *
     * @param type 结束连麦类型, 6 或 7
     * @param uid  连麦 uid
     */
    public void endJoin(int type, String uid) {
        Logger.info(TAG, "endJoin   type:" + type);
        String pid = LoginManager.getUserManager().getCurrentUserId();
        String uid1 = LoginManager.getUserManager().getSessionId();
        RoomInfo roomInfo = LoginManager.getRoomManager().getCurrentRoomInfo();
        if (roomInfo != null) {
            String rid = roomInfo.getRoomId();
            // liveEnd sends state 3 for one uid, and liveAllEnd sends state 4 with no uid; other
            // types, or a missing room, send nothing.
            if (type == JoinUserInfo.JoinTypeEnum.liveEnd) {
                String url = UrlManager.setConnMicStatUrl(pid, uid1, rid, 3, uid);
                sendJoinRequest(url);
            } else if (type == JoinUserInfo.JoinTypeEnum.liveAllEnd) {
                String url = UrlManager.setConnMicStatUrl(pid, uid1, rid, 4, null);
                sendJoinRequest(url);
            }
        }
    }

    private void sendJoinRequest(String url) {
        ThreadUtils.runAsync(new NetRequestRunner<EmptyResult>(url, HttpMethod.GET, EmptyResult.class) {
            @Override
            public void onFailure(String msg, Throwable e) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(final EmptyResult result) {
                // A null result is ignored; only a result that is not a success shows the server
                // message.
                if (result == null) return;
                if (!result.isSuccess()) {
                    ToastUtils.show(result.getStrMsg());
                }
            }
        });
    }

    public int addJoinUser(JoinUserInfo joinUserInfo) {
        // The checks run in order, so a disabled mic takes precedence over a missing list, and
        // both take precedence over bad input.
        if (!joinEnabled) {
            return -7; /*禁麦中*/
        } else if (joinUserInfoList == null) {
            return -10;/*当前未开启连麦模式*/
        } else if (joinUserInfo == null || TextUtils.isEmpty(joinUserInfo.uid)) {
            return -1; /*参数异常*/
        } else if (JoinUserInfo.JoinTypeEnum.requestJoin != joinUserInfo.joinType) {
            return -2; /*连麦状态异常*/
        } else {
            int size = joinUserInfoList.size();
            // The full-list check runs before the duplicate check, so when the list holds ten
            // entries even a repeat applicant is sent a rejection and gets -4.
            if (size == MAX_JOIN_USERS) {
                responseJoin(JoinUserInfo.JoinTypeEnum.rejectRequest, joinUserInfo.uid);
                return -4; /*最大连麦用户数*/
            }
            for (int i = 0; i < size; i++) {
                JoinUserInfo currJoinUserInfo = joinUserInfoList.get(i);
                if (currJoinUserInfo.uid.equals(joinUserInfo.uid)) {
                    return -3; /*重复申请连麦*/
                }
            }
            // joinTimeoutTimer measures both of its timeouts from the request time stamped here.
            joinUserInfo.requestBeginTime = System.currentTimeMillis();
            joinUserInfoList.add(joinUserInfo);
            // The timer is started only if it is not already running, so all applicants share the
            // one timer, which is started with 1000.
            if (!joinTimeoutTimer.isRunning()) {
                joinTimeoutTimer.start(1000);
            }
            LiveObserverDispatch.notifyJoinRequestAdded();
            LiveObserverDispatch.notifyJoinListChanged();
        }
        return 1;
    }

    /**
     * 连麦请求等待超时检查
     */
    private DelayedTask joinTimeoutTimer = new DelayedTask(new DelayedTask.DelayedTaskCallback() {
        @Override
        public void onTimer(DelayedTask delayedTask) {
            LogUtils.trace();
            // Applicants still in requestJoin are dropped 20 s after their request time, and those
            // in agreeRequest 40 s after that same request time, not after the agreement. Example:
            // a request at t=0 that is agreed at t=10 s is dropped on the first tick after t=40 s,
            // unless confirmJoin has moved it to joining.
            final long timeLimit = 20 * 1000;
            final long micTimeLimit = 40 * 1000;
            int pendingCount = 0;
            // An empty list stops the timer and tells observers that it stopped.
            if (CollectionUtil.isEmpty(joinUserInfoList)) {
                joinTimeoutTimer.stop();
                LiveObserverDispatch.notifyJoinTimerStopped();
            } else {
                long currReqConnTime;
                long currMicTime;
                long now = System.currentTimeMillis();
                currReqConnTime = now - timeLimit;
                currMicTime = now - micTimeLimit;
                int size = joinUserInfoList.size();
                for (int i = 0; i < size; i++) {
                    JoinUserInfo user = joinUserInfoList.get(i);
                    // pendingCount includes users removed in this same tick, so the timer stops
                    // only on a later tick that finds no requestJoin or agreeRequest entries.
                    if (JoinUserInfo.JoinTypeEnum.requestJoin == user.joinType || JoinUserInfo.JoinTypeEnum.agreeRequest == user.joinType) {
                        ++pendingCount;
                    }
                    // Because now minus the limit is compared with requestBeginTime, strictly more
                    // than the limit must have passed.
                    if (JoinUserInfo.JoinTypeEnum.requestJoin == user.joinType && currReqConnTime > user.requestBeginTime) {
                        user.joinType = JoinUserInfo.JoinTypeEnum.rejectRequest;/*连麦申请等待超时*/
                        // The state is set to rejectRequest and a server rejection is sent before
                        // the entry leaves the list.
                        responseJoin(JoinUserInfo.JoinTypeEnum.rejectRequest, user.uid);
                        // Decrementing i and size after the removal makes the loop check the
                        // element that slid into slot i, and end at the new list size.
                        joinUserInfoList.remove(i);
                        --i;
                        --size;
                        LiveObserverDispatch.notifyJoinListChanged();
                        Logger.info(TAG, "连麦请求等待超时");
                    } else if (JoinUserInfo.JoinTypeEnum.agreeRequest == user.joinType && currMicTime > user.requestBeginTime) {
                        user.joinType = JoinUserInfo.JoinTypeEnum.rejectRequest;/*同意连麦请求等待超时*/
                        responseJoin(JoinUserInfo.JoinTypeEnum.rejectRequest, user.uid);
                        joinUserInfoList.remove(i);
                        --i;
                        --size;
                        LiveObserverDispatch.notifyJoinListChanged();
                        Logger.info(TAG, "同意连麦请求等待超时");
                    }
                }
                // Entries that are only joining do not keep the timer running; for example, a list
                // of two joining users stops it here.
                if (pendingCount == 0) {
                    joinTimeoutTimer.stop();
                    LiveObserverDispatch.notifyJoinTimerStopped();
                }
            }
        }
    });


    public int confirmJoin(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return -1; /*参数异常*/
        }
        if (CollectionUtil.isEmpty(joinUserInfoList)) {
            return -6;/*连麦列表为空*/
        }
        int size = joinUserInfoList.size();
        JoinUserInfo joinUserInfo = null;
        for (int i = 0; i < size; i++) {
            JoinUserInfo user = joinUserInfoList.get(i);
            if (user.uid.equals(uid)) {
                joinUserInfo = user;
                break;
            }
        }
        if (joinUserInfo == null) {
            return -6;/*列表中无此用户*/
        }
        // Both a waiting applicant and an agreed applicant can be confirmed, so a user can go
        // straight from requestJoin to joining without an agreement.
        if (joinUserInfo.joinType == JoinUserInfo.JoinTypeEnum.requestJoin || joinUserInfo.joinType == JoinUserInfo.JoinTypeEnum.agreeRequest) {
            joinUserInfo.joinType = JoinUserInfo.JoinTypeEnum.joining;
            LiveObserverDispatch.notifyJoinListChanged();
            return 1;
        } else if (joinUserInfo.joinType == JoinUserInfo.JoinTypeEnum.joining) {
            return -5;/*正在上麦*/
        } else {
            return -2; /*连麦状态异常*/
        }
    }

    public int removeJoinUser(String uid) {
        Logger.info(TAG, "removeJoinUserList uid:" + uid);
        if (TextUtils.isEmpty(uid)) {
            return -1; /*参数异常*/
        }
        if (CollectionUtil.isEmpty(joinUserInfoList)) {
            return -6;/*上麦列表为空，移除失败*/
        }
        int size = joinUserInfoList.size();
        JoinUserInfo existJoinUserInfo = null;
        for (int i = 0; i < size; i++) {
            JoinUserInfo user = joinUserInfoList.get(i);
            if (user.uid.equals(uid)) {
                existJoinUserInfo = user;
                break;
            }
        }
        if (existJoinUserInfo == null) {
            return -6;/*列表中无此用户，移除失败*/
        }
        // Removal sends no server request; it only updates the list, the timer and the observers.
        joinUserInfoList.remove(existJoinUserInfo);
        Logger.info(TAG, "joinUserInfoList.remove(existJoinUserInfo);");
        // The timer is stopped here only when the list becomes empty; otherwise it keeps running
        // and stops itself later.
        if (joinUserInfoList.size() == 0 && joinTimeoutTimer.isRunning()) {
            joinTimeoutTimer.stop();
            LiveObserverDispatch.notifyJoinTimerStopped();
        }
        LiveObserverDispatch.notifyJoinListChanged();
        return 1;
    }

    public boolean isJoinEnabled() {
        return joinEnabled;
    }

    public void setJoinEnabled(boolean joinEnabled) {
        // The flag is only compared and assigned; nothing is notified, and existing applicants
        // stay in the list.
        if (this.joinEnabled != joinEnabled) {
            this.joinEnabled = joinEnabled;
        }
    }

    public void requestJoinStatus(int type) {
        RoomInfo roomInfo = LoginManager.getRoomManager().getCurrentRoomInfo();
        // Nothing is sent, and no result is reported, when the user is not logged in or there is
        // no current room.
        if (LoginManager.getUserManager().isLogin() && roomInfo != null) {
            String roomId = roomInfo.getRoomId();
            final String url = UrlManager.setMicConnUrl(LoginManager.getUserManager().getCurrentUserId(), LoginManager.getUserManager().getSessionId(), roomId, type);
            final HttpResultData result = new HttpResultData<>();
            ThreadUtils.runAsync(new NetRequestRunner<EmptyResult>(url, HttpMethod.GET, EmptyResult.class) {
                @Override
                public void onFailure(String msg, Throwable e) {
                    // A request failure is reported with code -1102 and the failure message; a
                    // server success is reported with code 1; any other server answer is reported
                    // with its own status and message.
                    result.code = -1102;
                    result.msg = msg;
                    LiveObserverDispatch.notifyJoinStatusResult(result);
                }

                @Override
                public void onSuccess(EmptyResult data) {
                    if (data.isSuccess()) {
                        result.code = 1;
                        LiveObserverDispatch.notifyJoinStatusResult(result);
                    } else {
                        result.code = data.getStatus();
                        result.msg = data.getStrMsg();
                        LiveObserverDispatch.notifyJoinStatusResult(result);
                    }
                }
            });

        }
    }
    /*TALK CHANNEL end*/

    public boolean isInitialized() {
        return initialized;
    }

    public int muteLocalAudio(boolean mute) {
        if (mute) {
            // The recording volume is set to 0 or 100 together with the stream mute, and only the
            // result of the mute call is returned.
            getRtcEngine().adjustRecordingSignalVolume(0);
        } else {
            getRtcEngine().adjustRecordingSignalVolume(100);
        }
        return getRtcEngine().muteLocalAudioStream(mute);
    }

    public void destroyEngine() {
        Logger.info(TAG, "destroy");
        if (rtcEngine != null) {
            // RtcEngine.destroy is a static call on the engine class, and the field is cleared so
            // that the next getRtcEngine creates a fresh engine.
            RtcEngine.destroy();
            rtcEngine = null;
        }
    }

    LiveShowMuxerNative.OnMessageCallback muxerCallback = new LiveShowMuxerNative.OnMessageCallback() {

        @Override
        public void onMessageCallback(int i) {
            // Codes 0, 2, 3 and 4 only notify observers. Code 1 clears the observer's muxer
            // handle, asks for a new push URL and notifies. Code 5 asks for a new push URL without
            // clearing the handle. Code -1 stops the push and leaves the channel. Any other code
            // is only logged.
            switch (i) {
                case 0:
                    LiveObserverDispatch.notifyMuxerStarted();
                    break;
                case 1:
                    // isPushing is left true here, so the new push URL from requestLiveSig goes
                    // through resetPush rather than startPush.
                    AgoraAudioObserver.setAudioMuxerInstance(0L);
                    ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                        @Override
                        public void call() {
                            requestLiveSig();
                        }
                    });
                    LiveObserverDispatch.notifyMuxerDisconnected();
                    break;
                case 2:
                    LiveObserverDispatch.notifyMuxerBlocked();
                    break;
                case 3:
                    LiveObserverDispatch.notifyMuxerRecovered();
                    break;
                case 4:
                    LiveObserverDispatch.notifyMuxerStopped();
                    break;
                case 5:
                    ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                        @Override
                        public void call() {
                            requestLiveSig();
                        }
                    });
                    LiveObserverDispatch.notifyMuxerReconnect();
                    break;
                case -1:
                    // stopPush does its work in the background, while leaveChannel calls the
                    // engine right away.
                    stopPush();
                    leaveChannel();
                    LiveObserverDispatch.notifyMuxerError();
                    break;
                default:
                    break;
            }
            Logger.info("MessageCallBack", "code: " + i);
        }
    };

    // ---------------------------------------------------------------- AudioCaptureMgr

    @Override
    public void start() {
        // The code from startAudioMix is kept so that getResultCode can report it later; it stays
        // 0 until start() is called.
        captureResult = startAudioMix();
    }

    @Override
    public int getResultCode() {
        return captureResult;
    }

    @Override
    public String getErrorMessage() {
        return getAudioMixError();
    }

    // ---------------------------------------------------------------- MicHostMgr

    @Override
    public boolean isHost() {
        return isPushing();
    }

    @Override
    public void addApplicant(JoinUserInfo user) {
        addJoinUser(user);
    }

    @Override
    public void onUserConnected(String uid) {
        confirmJoin(uid);
    }

    @Override
    public void removeUser(String uid) {
        removeJoinUser(uid);
    }

    // ---------------------------------------------------------------- AudioRecorder

    @Override
    public void prepare() {
        initEngine();
    }

    @Override
    public void reset() {
        // Clears the applicants, allows joining again and restores the retry budget; the timeout
        // timer is left to stop itself on its next tick with an empty list.
        if (joinUserInfoList != null) {
            joinUserInfoList.clear();
        }
        setJoinEnabled(true);
        retryCount = 0;
    }

    @Override
    public void startRecord(String channelName, String uid, boolean renew) {
        requestChannelKey(channelName, uid, renew);
    }

    @Override
    public void setPushUrl(String pushUrl) {
        startPush(pushUrl);
    }

    @Override
    public void stopRecord() {
        stopPush();
    }

    @Override
    public void pauseRecord() {
        pausePush();
    }

    @Override
    public void resumeRecord() {
        resumePush();
    }

    @Override
    public int setMuted(boolean muted) {
        return muteLocalAudio(muted);
    }

    @Override
    public void clearRecord() {
        // Restarts the push on streamUrl only when it is non-empty; otherwise nothing happens.
        if (streamUrl != null && !streamUrl.isEmpty()) {
            resetPush(streamUrl);
        }
    }

    @Override
    public void destroy() {
        destroyEngine();
    }

    // ---------------------------------------------------------------- LiveSession

    @Override
    public void stopSession(boolean needEndLive) {
        leaveChannel();
        if (needEndLive) {
            LoginManager.getLiveRecordMgr().endLive(true);
        }
    }

    @Override
    public void finishSession() {
        LoginManager.getScreenLiveMgr().liveTitle = streamUrl;
        LoginManager.getLiveRecordMgr().switchCamera();
    }

    @Override
    public void destroySession() {
        destroyEngine();
    }

    // ---------------------------------------------------------------- AudioShowMgr

    @Override
    public void setAllowed(boolean allowed) {
        setJoinEnabled(allowed);
    }

    // ---------------------------------------------------------------- AudioEngineMgr

    @Override
    public void init(String channelKey, String channelName, String uid) {
        // Only stores the channel details; nothing reaches the engine until connect() is called.
        pendingChannelKey = channelKey;
        pendingChannelName = channelName;
        pendingChannelUid = uid;
    }

    @Override
    public int connect() {
        // If init(channelKey, ...) has not been called, all three values are null, so joinChannel
        // shows a toast and returns -1.
        return joinChannel(pendingChannelKey, pendingChannelName, pendingChannelUid);
    }

    @Override
    public long getMuxer() {
        return getMuxerHandle();
    }

    @Override
    public void startOutput(String url) {
        startPush(url);
    }

    @Override
    public void stop() {
        stopPush();
    }

    @Override
    public int startAudio() {
        return startAudioMix();
    }

    @Override
    public boolean stopAudio() {
        return stopAudioMix();
    }

    @Override
    public void restore() {
        // Only stops the capture mixer and discards its result.
        stopAudioMix();
    }

    // ---------------------------------------------------------------- AudioLiveMgr.HostSide

    @Override
    public LinkedList<JoinUserInfo> getJoinUsers() {
        // Returns the list itself rather than a copy, so callers see and can change the same
        // entries this class works on; it is null before init() and after release().
        return joinUserInfoList;
    }
}
