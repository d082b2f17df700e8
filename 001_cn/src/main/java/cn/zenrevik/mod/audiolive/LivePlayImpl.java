/*
 * Requests room and stream information over HTTP and passes playback events on to LivePlayObserver
 * listeners, while AudioLiveService, the base class, does the actual playback. Each room-entry
 * path builds a URL and fetches a RoomJsonParser on a background thread. On success it stores the
 * result in playResult, then either notifies LivePlayNotifier or opens a room screen through
 * ObserverManager.asyncRun. getEngine, reportPlayDuration and getPlayingId all read playResult.
 * startPlayback sets lastPlayTime, and a duration report clears it. refreshTimer runs only in
 * playback (non-live) mode and pushes the current position through seekTo; the stop, destroy and
 * finish paths stop it.
 */
package cn.zenrevik.mod.audiolive;

import android.text.TextUtils;
import android.view.SurfaceView;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.LiveInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.pklive.SingerFight;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.net.HttpMethod;
import cn.zenrevik.base.net.NetRequestRunner;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.observers.LivePlayObserver;
import cn.zenrevik.core.manager.LivePlayMgr;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.init.LogReporter;
import cn.zenrevik.mod.live3.HttpTask;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.mvcoffee.play.SampleFragment;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;

/**
 * 直播间播放：请求房间与流信息，并把播放状态通知给观察者。
 */
public class LivePlayImpl extends AudioLiveService implements LivePlayMgr {

    private static final String TAG = "LivePlayImpl";
    /**
     * Caps how many times restartAuto may call getEngine. restartCount is static, so every
     * instance shares one counter. Both startPlayback and a successful getEngine response reset it
     * to 0.
     */
    private static final int MAX_RESTART_COUNT = 3 ;
    private static int restartCount = 0;
    /**
     * Holds the last room response. It is null until a request succeeds and is replaced from
     * network and observer callbacks, so readers should copy it to a local before checking it.
     */
    private RoomJsonParser playResult;
    /**
     * Wall-clock start of the current play interval in milliseconds. A value of 0 means there is
     * no interval, and reportPlayDuration then sends nothing.
     */
    protected long lastPlayTime = 0L;
    /**
     * Each time the timer fires, the player's current position is sent to seekTo, so listeners get
     * position updates through onSeekTo. startPlayback starts it only when live is false.
     */
    private DelayedTask refreshTimer = new DelayedTask(new DelayedTask.DelayedTaskCallback() {
        @Override
        public void onTimer(DelayedTask timer) {
            seekTo((int) getCurrentPosition());
        }
    });

    @Override
    public void onCreate() {
    }

    @Override
    public boolean addSinger(Singer singer, String liveFrom) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
            return false;
        }

        // A null singer is requested with id "0" rather than being rejected.
        String id = "0";
        if (singer != null) {
            id = Long.toString(singer.getId());
        }
        String url = ModuleManager.getRoomMgr().buildRoomUrl(id,liveFrom);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        fetchPlayInfo(url);
        return true;
    }

    /**
     * Runs a GET in the background. A null result is ignored silently and the previous playResult
     * is kept. On success the result is stored and handed to enterLiveRoom with its type and
     * value. On failure the error message goes to notifyLiveRoomChanged.
     */
    private void fetchPlayInfo(String url) {
        ThreadUtils.runAsync(new NetRequestRunner<RoomJsonParser>(url, HttpMethod.GET, RoomJsonParser.class) {
            @Override
            public void onSuccess(final RoomJsonParser result) {
                if(result==null){
                    return;
                }
                playResult=result;
                LivePlayNotifier.enterLiveRoom(result.type, result.value, result);
            }

            @Override
            public void onFailure(String errMsg, Throwable t) {
                LivePlayNotifier.notifyLiveRoomChanged(errMsg);
            }
        });
    }

    @Override
    public boolean removeSinger(Singer singer, String liveFrom) {
        String id = "0";
        if (singer != null) {
            id = singer.getRid();
        }
        if (!StringUtils.isNotEmpty(id)) {
            return false;
        }
        LoginInfo userInfo = ModuleManager.getUserMgr().getLoginInfo();
        if(userInfo==null){
            return false;
        }
        String url=UrlManager.getRoomUrlByRid(userInfo.getId(),userInfo.getSid(), id,liveFrom);
        if(TextUtils.isEmpty(url)){
            return false;
        }
        fetchPlayInfo(url);
        return true;
    }

    @Override
    public boolean checkJoinPermission(String liveType, String liveFrom) {
        LoginInfo info = ModuleManager.getUserMgr().getLoginInfo();
        String id = info.getId();
        String sid = info.getSid();
        String url = UrlManager.getLiveStatusUrl(id, sid, liveFrom, liveType);
        HttpTask HttpTask = new HttpTask(url, new LiveStatusResponse());
        ThreadUtils.runAsync(HttpTask);
        return true;
    }

    @Override
    public void enterRoom(String singerId, String liveFrom) {
        // A null or empty singerId does nothing. For example, "2012345678" (ten characters,
        // starting with 2) goes to requestRoomByRid, while "201234567" (nine characters) or
        // "1012345678" goes to requestRoom.
        if (StringUtils.isNotEmpty(singerId)) {
            // 以 "2" 开头的 10 位编号按 rid 请求
            if (singerId.length() == 10 && singerId.startsWith("2")) {
                requestRoomByRid(singerId, liveFrom);
            } else {
                requestRoom(singerId, liveFrom);
            }
        }
    }

    @Override
    public void enterRoom(String singerId, String liveFrom, String target) {
        if (StringUtils.isNotEmpty(singerId)) {
            // 以 "2" 开头的 10 位编号按 rid 请求
            if (singerId.length() == 10 && singerId.startsWith("2")) {
                requestRoomByRid(singerId, liveFrom);
            } else {
                requestRoom(singerId, liveFrom, target);
            }
        }
    }

    /**
     * The network callback only checks the response. The screen change is posted through
     * ObserverManager.asyncRun, and playResult is assigned inside that posted call, so getEngine
     * sees the new room only after it runs. Which room opens depends on the room manager's current
     * singer, not on the response. An audio show with live method "4" opens the audio room, and
     * any other audio show gets a tip. Otherwise, with no singer fight, method "3" opens the
     * mobile room and anything else opens the normal live room. When a fight is present, the PK
     * room opens.
     */
    private void requestRoom(String singerId, String liveFrom) {
        String url = ModuleManager.getRoomMgr().buildRoomUrl(singerId, liveFrom);
        if (!TextUtils.isEmpty(url)) {
            ThreadUtils.runAsync(new NetRequestRunner<RoomJsonParser>(url, HttpMethod.GET, RoomJsonParser.class) {
                @Override
                public void onFailure(String errMsg, Throwable t) {
                    ToastUtils.show(errMsg);
                }

                @Override
                public void onSuccess(final RoomJsonParser result) {
                    // A response the server marks unsuccessful shows its message and leaves
                    // playResult unchanged.
                    if (result.isSuccess()) {
                        ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                            @Override
                            public void call() {
                                playResult = result;
                                Singer singer = ModuleManager.getRoomMgr().getCurrentSinger();
                                if (singer != null) {
                                    // A SampleFragment on top is closed first, so the room screen
                                    // does not open beneath it.
                                    if (FragmentControl.getInstance().getTopFragment() instanceof SampleFragment) {
                                        FragmentControl.getInstance().closeFragment();
                                    }
                                    if (singer.isAudioshow()) {
                                        if ("4".equals(singer.getLiveMethod())) {
                                            FragmentNavigator.openAudioRoom(singer, playResult);
                                        } else {
                                            LiveDialogs.showAudioLiveTip();
                                        }
                                    } else if (ModuleManager.getRoomMgr().getSingerFight() == null) {
                                        if ("3".equals(singer.getLiveMethod())) {
                                            FragmentNavigator.openMobileRoom(singer, playResult);
                                        } else {
                                            FragmentNavigator.openLiveRoom(singer, playResult, false);
                                        }
                                    } else {
                                        FragmentNavigator.openPkRoom(singer, playResult, false);
                                    }
                                }
                            }
                        });
                    } else {
                        ToastUtils.show(result.getStrMsg());
                    }
                }
            });
        }
    }

    /**
     * Uses the same branching as the two-argument requestRoom, with one extra first check: a
     * singer whose livestatus is "1" jumps to target at 0 instead of opening any room.
     */
    private void requestRoom(String singerId, String liveFrom, final String target) {
        String url = ModuleManager.getRoomMgr().buildRoomUrl(singerId, liveFrom);
        if (!TextUtils.isEmpty(url)) {
            ThreadUtils.runAsync(new NetRequestRunner<RoomJsonParser>(url, HttpMethod.GET, RoomJsonParser.class) {
                @Override
                public void onFailure(String errMsg, Throwable t) {
                    ToastUtils.show(errMsg);
                }

                @Override
                public void onSuccess(final RoomJsonParser result) {
                    if (result.isSuccess()) {
                        ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                            @Override
                            public void call() {
                                playResult = result;
                                Singer singer = ModuleManager.getRoomMgr().getCurrentSinger();
                                if (singer != null) {
                                    if (FragmentControl.getInstance().getTopFragment() instanceof SampleFragment) {
                                        FragmentControl.getInstance().closeFragment();
                                    }
                                    if ("1".equals(singer.getLivestatus())) {
                                        FragmentNavigator.jumpTo(target, 0);
                                    } else if (singer.isAudioshow()) {
                                        if ("4".equals(singer.getLiveMethod())) {
                                            FragmentNavigator.openAudioRoom(singer, playResult);
                                        } else {
                                            LiveDialogs.showAudioLiveTip();
                                        }
                                    } else if (ModuleManager.getRoomMgr().getSingerFight() == null) {
                                        if ("3".equals(singer.getLiveMethod())) {
                                            FragmentNavigator.openMobileRoom(singer, playResult);
                                        } else {
                                            FragmentNavigator.openLiveRoom(singer, playResult, false);
                                        }
                                    } else {
                                        FragmentNavigator.openPkRoom(singer, playResult, false);
                                    }
                                }
                            }
                        });
                    } else {
                        ToastUtils.show(result.getStrMsg());
                    }
                }
            });
        }
    }

    /**
     * Without login info nothing is requested. On success it always opens the normal live room
     * with the flag set to true, whatever the singer's live method or fight state.
     */
    private void requestRoomByRid(String rid, String liveFrom) {
        LoginInfo info = ModuleManager.getUserMgr().getLoginInfo();
        if (info != null) {
            String url = UrlManager.getRoomUrlByRid(info.getId(), info.getSid(), rid, liveFrom);
            if (!TextUtils.isEmpty(url)) {
                ThreadUtils.runAsync(new NetRequestRunner<RoomJsonParser>(url, HttpMethod.GET, RoomJsonParser.class) {
                    @Override
                    public void onFailure(String errMsg, Throwable t) {
                        ToastUtils.show(errMsg);
                    }

                    @Override
                    public void onSuccess(final RoomJsonParser result) {
                        if (result.isSuccess()) {
                            ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                                @Override
                                public void call() {
                                    playResult = result;
                                    FragmentNavigator.openLiveRoom(ModuleManager.getRoomMgr().getCurrentSinger(), playResult, true);
                                }
                            });
                        } else {
                            ToastUtils.show(result.getStrMsg());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPlaying() {
        Singer p = ModuleManager.getRoomMgr().getCurrentSinger();
        if (p != null) {
            if ("3".equals(p.getLiveMethod())) {
                reportPlayDuration(true);
                lastPlayTime = 0;
            }
            ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {
                @Override
                public void call() {
                    ob.onPlaying();
                }
            });
        }
    }

    @Override
    public void onPaused() {
        Singer p = ModuleManager.getRoomMgr().getCurrentSinger();
        if (p != null) {
            if ("4".equals(p.getLiveMethod())) {
                reportPlayDuration(true);
                lastPlayTime = 0;
            }
            ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {
                @Override
                public void call() {
                    ob.onPaused();
                }
            });
        }
    }

    @Override
    public void setVolume(final float volume) {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {
            @Override
            public void call() {
                ob.onSetVolume(volume);
            }
        });
    }

    @Override
    public void seekTo(final int time) {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {
            @Override
            public void call() {
                ob.onSeekTo(time);
            }
        });
    }

    @Override
    public void onPrepared() {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {
            @Override
            public void call() {
                ob.onPrepared();
            }
        });
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onStop() {
        if (!live) {
            if (refreshTimer != null) {
                refreshTimer.stop();
            }
        }
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {
            @Override
            public void call() {
                ob.onStop();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (!live) {
            if (refreshTimer != null) {
                refreshTimer.stop();
            }
        }
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {
            @Override
            public void call() {
                reportPlayDuration(false);
                ob.onDestroy();
                lastPlayTime = 0;
            }
        });
    }

    @Override
    public void restartAuto() {
        Logger.e(TAG, "onRestartAuto");

        if(restartCount<MAX_RESTART_COUNT){
            restartCount++;
            getEngine();
        }
    }

    @Override
    public void getEngine() {
        Singer singer = ModuleManager.getRoomMgr().getCurrentSinger();
        if (singer!= null) {
            String u = ModuleManager.getUserMgr().getUserId();
            String s = ModuleManager.getUserMgr().getSessionId();
            String rid = "0";
            if (singer.getId() != null ) {
                rid = Long.toString(singer.getId());
            }
            if (playResult!=null&&playResult.roomInfo!=null&&playResult.roomInfo.getLiveInfo()!=null) {
                String liveFrom = playResult.roomInfo.getLiveInfo().getMethod();
                String liveType = playResult.roomInfo.getRoomId();
                final RoomJsonParser requested = playResult;
                String url =null;
                if(playResult.isFamilyRoom()){
                    url=UrlManager.getFamilyLiveInfoUrl(u,s,rid, liveType);
                }else{
                    url=UrlManager.getLiveInfoUrl(u,s,rid, liveFrom);
                }

                ThreadUtils.runAsync(new NetRequestRunner<LiveInfo>(url, HttpMethod.GET, LiveInfo.class) {
                    @Override
                    public void onSuccess(final LiveInfo result) {
                        // Any successful response resets the restart budget, even when result is
                        // null.
                        restartCount=0;
                        if (result != null) {
                            String url = result.getUrl();
                            if (StringUtils.isNotEmpty(url)) {
                                // The id is the last path segment of the stream URL. For example,
                                // "a/live/abc" gives "abc", and "a/abc/" also gives "abc" because
                                // split drops trailing empty strings.
                                String str[] = url.split("/");
                                result.setId(str[str.length - 1]);
                            }
                            // The new live info is written to both the room manager's RoomInfo and
                            // playResult. Listeners are told only when the room manager has a
                            // RoomInfo and playResult is still the room the info was asked for.
                            RoomInfo roomInfo = ModuleManager.getRoomMgr().getRoomInfo();
                            if (roomInfo != null && requested == playResult) {
                                roomInfo.setLiveInfo(result);
                                requested.roomInfo.setLiveInfo(result);
                                LivePlayNotifier.notifyLiveInfoRefreshed(requested);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errMsg, Throwable t) {
                        // A failed refresh removes the room through the notifier rather than
                        // retrying.
                        LivePlayNotifier.removeLiveRoom(errMsg);
                    }
                });
            }
        }
    }

    @Override
    public void leaveChannel() {
        SingerFight pk = ModuleManager.getRoomMgr().getSingerFight();
        if (pk != null && pk.enemy != null) {
            String u = ModuleManager.getUserMgr().getUserId();
            String s = ModuleManager.getUserMgr().getSessionId();
            UserInfo user = pk.enemy;
            String id = "0";
            if (StringUtils.isNotEmpty(user.getRid())) {
                id = user.getRid();
            }
            if (pk.liveInfo != null) {
                String url = UrlManager.getLiveInfoUrl(u,s, id, pk.liveInfo.getMethod());
                ThreadUtils.runAsync(new NetRequestRunner<LiveInfo>(url, HttpMethod.GET, LiveInfo.class,true) {
                    @Override
                    public void onSuccess(final LiveInfo result) {
                        if (result != null) {
                            String url = result.getUrl();
                            if (StringUtils.isNotEmpty(url)) {
                                String str[] = url.split("/");
                                result.setId(str[str.length - 1]);
                            }
                            // The fight is read again when the response arrives. If it has ended
                            // by then, the result is dropped and nothing is notified.
                            SingerFight pk = ModuleManager.getRoomMgr().getSingerFight();
                            if (pk != null) {
                                pk.liveInfo = result;
                                HttpResultData data= new HttpResultData();
                                data.code= 1;
                                LivePlayNotifier.notifyLiveHttpResult(data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errMsg, Throwable t) {
                        HttpResultData data= new HttpResultData();
                        data.code= -1102;
                        data.msg=errMsg;
                        LivePlayNotifier.notifyLiveHttpResult(data);
                    }
                });
            }
        }
    }

    @Override
    public void setBounds(final int x, final int y, final int w, final int h) {
        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, new ObserverManager.ObserverCallback<LivePlayObserver>() {
            @Override
            public void call() {
                ob.onSetBounds(x, y, w, h);
            }
        });
    }

    @Override
    public synchronized void startPlayback() {
        restartCount=0;
        if (!live) {
            refreshTimer.start(200);
        }
        lastPlayTime = System.currentTimeMillis();
        super.startPlayback();

    }

    @Override
    public synchronized void stopPlayback() {
        if (!live) {
            if (refreshTimer != null) {
                refreshTimer.stop();
            }
        }
        super.stopPlayback();
    }

    /**
     * Reports only when an interval is open and the live info is known. For example, a start at
     * 10000 ms and a call at 12500 ms with isPlaying true sends 2500, while isPlaying false sends
     * -1.
     */
    private void reportPlayDuration(boolean isPlaying) {
        if (lastPlayTime > 0 && playResult != null && playResult.roomInfo != null && playResult.roomInfo.getLiveInfo() != null) {
            String u=ModuleManager.getUserMgr().getUserId();
            LiveInfo liveInfo=playResult.roomInfo.getLiveInfo();
            long duration=isPlaying?(System.currentTimeMillis()-lastPlayTime):-1;
            LogReporter.sendLog(u,liveInfo.getOp(),duration,liveInfo.getId(),liveInfo.getUrl());
        }
    }

    @Override
    public void onFinish() {
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
    }

    // ---------------------------------------------------------------- LivePlayMgr

    @Override
    public boolean enterRoom(Singer singer, String password) {
        return addSinger(singer, password);
    }

    @Override
    public void enterRoomWithPassword(String password, String singerId) {
        String url = ModuleManager.getRoomMgr().buildRoomUrl(StringUtils.isNotEmpty(singerId) ? singerId : "0", StringUtils.isNotEmpty(password) ? password : "");
        if (!TextUtils.isEmpty(url)) {
            fetchPlayInfo(url);
        }
    }

    @Override
    public void enterRoomWithCdn(String singerId, String from, String target) {
        enterRoom(singerId, from, target);
    }

    @Override
    public String getPlayingId() {
        RoomJsonParser result = playResult;
        if (result == null || result.roomInfo == null || result.roomInfo.getLiveInfo() == null) {
            return null;
        }
        return result.roomInfo.getLiveInfo().getId();
    }

    @Override
    public void reconnectEnemy() {
        leaveChannel();
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        setDisplay(surfaceView);
    }

    @Override
    public synchronized void setPlaybackMode(boolean playback) {
        live = !playback;
    }

    @Override
    public void start() {
        startPlayback();
    }

    @Override
    public byte[] captureFrame() {
        return getScreenshot();
    }

    @Override
    public void onPlayCompleted() {
        onFinish();
    }

    @Override
    public void onJoinStart() {
        stopPlayback();
    }

    @Override
    public void onJoinEnd() {
        getEngine();
    }
}
