/*
 * Manages a listener's voice link with a singer over the Agora RTC engine. joinLive fetches a
 * channel key from the server, and joinChannel parses the uid and joins. The engine callbacks in
 * engineEventHandler then run joinRoom or exitRoom, which report the join state to the server and
 * to LivePlayManager. joinState is shared by all these steps, and leaveChannel acts only after
 * joinRoom sets it to 5. getEngine creates the engine lazily and destroyEngine tears it down;
 * between init and release, addJoinUser keeps the joined-user list to at most four distinct uids.
 */
package cn.zenrevik.mod.audiolive;

import android.text.TextUtils;

import cn.zenrevik.core.manager.AudioLiveMgr;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.manager.MicClientMgr;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.audiolive.ChannelKeyResult;
import cn.zenrevik.base.bean.audiolive.JoinUserInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.net.EmptyResult;
import cn.zenrevik.base.net.HttpMethod;
import cn.zenrevik.base.net.NetRequestRunner;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.CollectionUtil;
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

public class AudioLivePlayImpl implements ModuleLifecycle, MicClientMgr, AudioLiveMgr.ListenerSide {
    public static final String TAG = "AudioLivePlayImpl";
    /**
     * Channel the engine reported on join success; it is cleared on leave and reused when the
     * engine asks for a new key.
     */
    public String channelName;
    private RtcEngine rtcEngine;
    /**
     * Set to 1 by requestStartLive, 2 by requestStopLive, 3 by finishLive, 4 by joinLive, 5 by
     * joinRoom and 8 by exitRoom; only 5 lets leaveChannel act.
     */
    public int joinState;
    /**
     * Own uid as an unsigned decimal string, set on join success; addJoinUser compares against it
     * to spot the local user joining.
     */
    private String localUid;
    /**
     * Null before init, after release, or after setJoinUsers(null); addJoinUser then returns -10.
     */
    public LinkedList<JoinUserInfo> joiningUserList;

    @Override
    public void init() {
        this.joiningUserList = new LinkedList<>();
    }

    @Override
    public void release() {
        if (this.rtcEngine != null) {
            this.destroyEngine();
        }

        this.joiningUserList = null;
    }

    /**
     * Creates the engine on first use with engineEventHandler, so every engine instance reports to
     * the same callbacks; after destroyEngine the next call builds a new one.
     */
    private RtcEngine getEngine() {
        if (this.rtcEngine == null) {
            this.rtcEngine = EngineFactory.createEngine(this.engineEventHandler);
        }

        return this.rtcEngine;
    }

    public void initEngine() {
        Logger.info("AudioLivePlayImpl", "initEngine");
        this.getEngine();
    }

    /**
     * Requests a channel key for the current room; channelName and uid are not sent and are only
     * kept for the callback. With renew the key goes to the running engine, otherwise it starts
     * joinChannel. With no current room nothing is sent and no callback follows, so joinState
     * stays where the caller left it.
     */
    private void fetchChannelKey(String channelName, String uid, final boolean renew) {
        String userId = LoginManager.getUserManager().getUserId();
        String sId = LoginManager.getUserManager().getSid();
        RoomInfo roomInfo = LoginManager.getRoomManager().getCurrentRoom();
        if (roomInfo != null) {
            String url = UrlManager.getAudioChannelKeyUrl(userId, sId, roomInfo.getRoomId());
            Logger.error("AudioLivePlayImpl", "asynGetAudioChannelKey url:" + url);
            // The request runs on a worker through ThreadUtils; failures and rejected results only
            // show a toast.
            NetRequestRunner<ChannelKeyResult> runner = new NetRequestRunner<ChannelKeyResult>(url, HttpMethod.GET, ChannelKeyResult.class, true) {
                @Override
                public void onFailure(String errMsg, Throwable tr) {
                    ToastUtils.show(errMsg);
                }

                @Override
                public void onSuccess(ChannelKeyResult result) {
                    if (result.isSuccess()) {
                        if (renew) {
                            AudioLivePlayImpl.this.getEngine().renewChannelKey(result.key);
                        } else {
                            AudioLivePlayImpl.this.joinChannel(result.key, channelName, uid);
                        }
                    } else {
                        ToastUtils.show(result.getStrMsg());
                    }

                }
            };
            ThreadUtils.execute(runner);
        }

    }

    /**
     * Returns -1 with a toast when the uid is empty or not a number, otherwise the engine's
     * joinChannel result; for example "12345" joins as uid 12345, while "abc" returns -1. The key
     * itself is never written to the log.
     */
    private int joinChannel(String channelKey, String channelName, String channelUid) {
        StringBuilder builder = new StringBuilder();
        builder.append("joinChannel");
        if (StringUtils.isNotEmpty(channelKey)) {
            builder.append("channelKey:").append("<hidden>");
        }

        if (StringUtils.isNotEmpty(channelName)) {
            builder.append(",channelName:").append(channelName);
        }

        if (StringUtils.isNotEmpty(channelUid)) {
            builder.append(",channelUid:").append(channelUid);
        }

        Logger.info("AudioLivePlayImpl", builder.toString());
        int uid = 0;
        if (TextUtils.isEmpty(channelUid)) {
            ToastUtils.show("无效用户id,不可以连麦");
            return -1;
        } else {
            try {
                // Unsigned uids above 2147483647, such as "3000000000", are passed to the engine
                // as the same 32-bit value.
                uid = (int) Long.parseLong(channelUid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtils.show("无效用户id,不可以连麦");
                return -1;
            }

            // The audio frame parameters are set on the engine before joining, so they are already
            // in place when the call starts.
            this.getEngine().setRecordingAudioFrameParameters(44100, 2, 2, 2048);
            this.getEngine().setMixedAudioFrameParameters(44100, 1024);
            return this.getEngine().joinChannel(channelKey, channelName, null, uid);
        }
    }

    /**
     * Returns -9 unless joinRoom has set joinState to 5; a real leave later triggers
     * onLeaveChannel, which runs exitRoom.
     */
    public int leaveChannel() {
        Logger.info("AudioLivePlayImpl", "leaveChannel");
        return this.joinState != 5 ? -9 : this.getEngine().leaveChannel();
    }

    /**
     * Always returns 1 at once; the outcome arrives later through notifyStartLiveResult with code
     * 1 on success, the server status on rejection, or -1102 on network failure.
     */
    public int requestStartLive(String appId, String sId, String cmd) {
        this.joinState = 1;
        // The trailing 1 here, against 0 in requestStopLive, separates start from stop when the
        // same cmd is given.
        String url = UrlManager.getLiveRequestUrl(appId, sId, cmd, 1);
        // One result object is filled by whichever callback runs and then handed to the notifier.
        final HttpResultData result = new HttpResultData();
        NetRequestRunner<EmptyResult> runner = new NetRequestRunner<EmptyResult>(url, HttpMethod.GET, EmptyResult.class) {
            @Override
            public void onFailure(String errMsg, Throwable tr) {
                result.code = -1102;
                result.msg = errMsg;
                LivePlayNotifier.notifyStartLiveResult(result);
            }

            @Override
            public void onSuccess(EmptyResult netResult) {
                if (netResult.isSuccess()) {
                    result.code = 1;
                    LivePlayNotifier.notifyStartLiveResult(result);
                } else {
                    result.code = netResult.getStatus();
                    result.msg = netResult.getStrMsg();
                    LivePlayNotifier.notifyStartLiveResult(result);
                }

            }
        };
        ThreadUtils.execute(runner);
        return 1;
    }

    /**
     * A server rejection is reported with the server status, as start does; -1102 means a
     * network failure.
     */
    public int requestStopLive(String appId, String sId, String cmd) {
        this.joinState = 2;
        String url = UrlManager.getLiveRequestUrl(appId, sId, cmd, 0);
        final HttpResultData result = new HttpResultData();
        NetRequestRunner<EmptyResult> runner = new NetRequestRunner<EmptyResult>(url, HttpMethod.GET, EmptyResult.class) {
            @Override
            public void onFailure(String errMsg, Throwable tr) {
                result.code = -1102;
                result.msg = errMsg;
                LivePlayNotifier.notifyStopLiveResult(result);
            }

            @Override
            public void onSuccess(EmptyResult netResult) {
                if (netResult.isSuccess()) {
                    result.code = 1;
                    LivePlayNotifier.notifyStopLiveResult(result);
                } else {
                    result.code = netResult.getStatus();
                    result.msg = netResult.getStrMsg();
                    LivePlayNotifier.notifyStopLiveResult(result);
                }

            }
        };
        ThreadUtils.execute(runner);
        return 1;
    }

    /**
     * Only records state 3 and notifies listeners; no engine or network call is made.
     */
    public int finishLive() {
        this.joinState = 3;
        LivePlayNotifier.notifyLiveFinished();
        return 1;
    }

    /**
     * Returns 1 whether or not a join follows; the join itself happens only after fetchChannelKey
     * gets a key.
     */
    public int joinLive(String channelName, String uid) {
        this.joinState = 4;
        this.fetchChannelKey(channelName, uid, false);
        return 1;
    }

    /**
     * Runs through ObserverManager after the engine reports a successful join; setting joinState
     * to 5 here is what lets leaveChannel proceed.
     */
    private void joinRoom() {
        Logger.info("AudioLivePlayImpl", "joining");
        // When the RalteLix option is on, setAudioMuxerInstance is given 0L on both join and exit.
        if (AppInfo.isRalteLixEnabled()) {
            AgoraAudioObserver.setAudioMuxerInstance(0L);
        }
        this.joinState = 5;
        LoginManager.getLivePlayManager().onJoinStart();
        String userId = LoginManager.getUserManager().getUserId();
        String sId = LoginManager.getUserManager().getSid();
        RoomInfo roomInfo = LoginManager.getRoomManager().getCurrentRoom();
        if (roomInfo != null) {
            // Join state 1 is reported here; exitRoom reports 2 with the same URL builder.
            String url = UrlManager.getJoinStateUrl(userId, sId, roomInfo.getRoomId(), 1, null);
            this.sendLiveRequest(url);
        }

    }

    /**
     * Destroys the engine so the next join starts fresh. Without a current room, no join-state
     * request is sent to the server.
     */
    private void exitRoom() {
        Logger.info("AudioLivePlayImpl", "endJoin");
        if (AppInfo.isRalteLixEnabled()) {
            AgoraAudioObserver.setAudioMuxerInstance(0L);
        }
        this.destroyEngine();
        LoginManager.getLivePlayManager().onJoinEnd();
        String userId = LoginManager.getUserManager().getUserId();
        String sId = LoginManager.getUserManager().getSid();
        RoomInfo roomInfo = LoginManager.getRoomManager().getCurrentRoom();
        if (roomInfo != null) {
            String url = UrlManager.getJoinStateUrl(userId, sId, roomInfo.getRoomId(), 2, null);
            this.sendLiveRequest(url);
        }

        LivePlayNotifier.notifyJoinEnded();
        // joinState becomes 8 only after notifyJoinEnded, so any listener it runs synchronously
        // still reads the previous value.
        this.joinState = 8;

    }

    /**
     * Fire-and-forget GET on a worker thread: a network failure or a rejected result shows a
     * toast, while success or a null result shows nothing.
     */
    private void sendLiveRequest(String url) {
        NetRequestRunner<EmptyResult> runner = new NetRequestRunner<EmptyResult>(url, HttpMethod.GET, EmptyResult.class) {
            @Override
            public void onFailure(String errMsg, Throwable tr) {
                ToastUtils.show(errMsg);
            }

            @Override
            public void onSuccess(EmptyResult netResult) {
                if (netResult != null && !netResult.isSuccess()) {
                    ToastUtils.show(netResult.getStrMsg());
                }

            }
        };
        ThreadUtils.execute(runner);
    }

    /**
     * Result codes: -10 no list, -1 missing user or uid, -9 joinType not joining, -8 list already
     * holds four, -3 uid already present, 1 added with notifyJoinListChanged sent. For example, a
     * fifth distinct user gets -8 and the list stays at four.
     */
    public int addJoinUser(JoinUserInfo audioUserInfo) {
        Logger.info("AudioLivePlayImpl", "addJoiningUserList");
        if (this.joiningUserList == null) {
            return -10;
        } else if (audioUserInfo != null && !TextUtils.isEmpty(audioUserInfo.uid)) {
            if (JoinUserInfo.JoinTypeEnum.joining != audioUserInfo.joinType) {
                return -9;
            } else {
                // notifySelfJoined fires before the size and duplicate checks, so it is sent for
                // the local uid even when the add then returns -8 or -3.
                if (audioUserInfo.uid.equals(this.localUid)) {
                    LivePlayNotifier.notifySelfJoined();
                }

                int size = this.joiningUserList.size();
                if (size == 4) {
                    return -8;
                } else {
                    // The duplicate check compares uids with equals across the whole list.
                    for (int i = 0; i < size; ++i) {
                        JoinUserInfo user = this.joiningUserList.get(i);
                        if (user.uid.equals(audioUserInfo.uid)) {
                            return -3;
                        }
                    }

                    this.joiningUserList.add(audioUserInfo);
                    LivePlayNotifier.notifyJoinListChanged();
                    return 1;
                }
            }
        } else {
            return -1;
        }
    }

    /**
     * Returns -1 for an empty uid, -6 when the list is empty or holds no such uid, and 1 after
     * removing the first match and sending notifyJoinListChanged.
     */
    public int removeJoinUser(String uid) {
        Logger.info("AudioLivePlayImpl", "removeJoinUserList uid:" + uid);
        if (TextUtils.isEmpty(uid)) {
            return -1;
        } else if (CollectionUtil.isEmpty(this.joiningUserList)) {
            return -6;
        } else {
            JoinUserInfo targetUser = null;
            int size = this.joiningUserList.size();

            int i;
            for (i = 0; i < size; ++i) {
                targetUser = this.joiningUserList.get(i);
                if (targetUser.uid.equals(uid)) {
                    break;
                }
            }

            // no matching user was found
            if (i >= size) {
                // When nothing matched, the loop leaves the last element in targetUser, so it must
                // be cleared here.
                targetUser = null;
            }

            if (targetUser == null) {
                return -6;
            } else {
                this.joiningUserList.remove(targetUser);
                LivePlayNotifier.notifyJoinListChanged();
                return 1;
            }
        }
    }

    /**
     * RtcEngine.destroy is static and tears down the SDK engine; clearing the field makes the next
     * getEngine create a new one. Nothing happens when no engine exists.
     */
    public void destroyEngine() {
        Logger.info("AudioLivePlayImpl", "destroy");
        if (this.rtcEngine != null) {
            RtcEngine.destroy();
            this.rtcEngine = null;
        }

    }

    /**
     * Engine callbacks hand state work to ObserverManager, asynchronously for join and leave and
     * synchronously for user offline and key renewal.
     */
    private IRtcEngineEventHandler engineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            super.onError(err);
            Logger.info("AudioLivePlayImpl", "onError  err:" + err);
            // Every error except code 18 is shown as a toast with the engine's description.
            if (err != 18) {
                ToastUtils.show(RtcEngine.getErrorDescription(err));
            }

        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Logger.info("AudioLivePlayImpl", "onJoinChannelSuccess   channel:" + channel + ",uid:" + uid + ",elapsed:" + elapsed);
            // Agora uids are unsigned 32-bit values
            AudioLivePlayImpl.this.localUid = String.valueOf(uid & 4294967295L);
            AudioLivePlayImpl.this.channelName = channel;
            ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                @Override
                public void call() {
                    AudioLivePlayImpl.this.joinRoom();
                }
            });
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            Logger.info("AudioLivePlayImpl", "onLeaveChannel");
            ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                @Override
                public void call() {
                    AudioLivePlayImpl.this.exitRoom();
                }
            });
            // These are cleared right after exitRoom is queued; exitRoom reads neither.
            AudioLivePlayImpl.this.channelName = null;
            AudioLivePlayImpl.this.localUid = null;
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            Logger.info("AudioLivePlayImpl", "onUserJoined  uid:" + uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            Logger.info("AudioLivePlayImpl", "onUserOffline  uid:" + uid);
            // Only reason 0 removes the user; the uid is first turned into the same unsigned
            // decimal form used for localUid.
            if (reason == 0) {
                final String uid2 = String.valueOf(uid & 4294967295L);
                ObserverManager.syncRun(new ObserverManager.EventCallback() {
                    @Override
                    public void call() {
                        AudioLivePlayImpl.this.removeJoinUser(uid2);
                    }
                });
            }

        }

        @Override
        public void onRequestChannelKey() {
            super.onRequestChannelKey();
            // Renews with the channel and uid saved at join success; renew set to true routes the
            // new key to renewChannelKey instead of a fresh join.
            ObserverManager.syncRun(new ObserverManager.EventCallback() {
                @Override
                public void call() {
                    AudioLivePlayImpl.this.fetchChannelKey(AudioLivePlayImpl.this.channelName, AudioLivePlayImpl.this.localUid, true);
                }
            });
        }
    };

    // ---------------------------------------------------------------- MicClientMgr

    @Override
    public void requestConnect(String singerId, String uid) {
        // singerId is used as the channel name; the status code from joinLive is dropped, as in
        // the other delegating methods below.
        joinLive(singerId, uid);
    }

    @Override
    public void cancelRequest() {
        finishLive();
    }

    @Override
    public void stopConnect() {
        // Has no effect unless joinState is 5.
        leaveChannel();
    }

    @Override
    public void addUser(JoinUserInfo user) {
        addJoinUser(user);
    }

    @Override
    public void removeUser(String uid) {
        removeJoinUser(uid);
    }

    // ---------------------------------------------------------------- AudioLiveMgr.ListenerSide

    @Override
    public int getJoinState() {
        return joinState;
    }

    @Override
    public LinkedList<JoinUserInfo> getJoinUsers() {
        // Returns the live list itself, so edits made through it skip addJoinUser's checks and
        // notifications.
        return joiningUserList;
    }

    /** 进房时服务器给出的麦上用户，取代当前的列表 */
    @Override
    public void setJoinUsers(LinkedList<JoinUserInfo> users) {
        // Any list, including null, replaces the current one without checks or
        // notifyJoinListChanged; after null, addJoinUser returns -10.
        joiningUserList = users;
    }
}
