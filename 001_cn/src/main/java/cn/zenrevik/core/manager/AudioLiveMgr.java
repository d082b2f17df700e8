/*
 * Joins the host and listener sides of audio-room mic linking behind one shared instance. with()
 * installs the current pair of sides under the instance lock, passes any pending room-entry mic
 * list to the listener once, and refreshes the public joinUsers and state fields. Host actions go
 * straight to the host side. The listener's join and cancel requests refresh the fields after the
 * call, while leaveChannel() does not.
 */
package cn.zenrevik.core.manager;

import cn.zenrevik.base.bean.audiolive.JoinUserInfo;

import java.util.LinkedList;

/**
 * 电台连麦：主播一方（开关连麦、同意/结束连麦、话筒）和听众一方（申请、取消连麦、下麦）合在一起。
 * 由ModuleManager.getAudioLiveMgr()、LoginManager.getAudioLiveMgr()交给调用者，
 * 主播一方的实现是mod.live2.AudioRalteLix，听众一方的实现是mod.audiolive.AudioLivePlayImpl。
 * joinUsers和state在每次取用时从这两个模块刷新。
 */
public class AudioLiveMgr {

    /** 主播一方，实现是mod.live2.AudioRalteLix */
    public interface HostSide {
        /** 自己是正在开播的主播 */
        boolean isHost();

        boolean isJoinEnabled();

        void setJoinEnabled(boolean joinEnabled);

        /** 向服务器开关连麦，结果由onSwitchIsAllowJoin通知 */
        void requestJoinStatus(int type);

        int responseJoin(int type, String uid);

        void endJoin(int type, String uid);

        int muteLocalAudio(boolean mute);

        /** 申请连麦和麦上的用户 */
        LinkedList<JoinUserInfo> getJoinUsers();
    }

    /** 听众一方，实现是mod.audiolive.AudioLivePlayImpl */
    public interface ListenerSide {
        int requestStartLive(String appId, String sId, String cmd);

        int requestStopLive(String appId, String sId, String cmd);

        int leaveChannel();

        /** 1请求中、2取消中、3结束、4连接中、5已接通、8已挂断 */
        int getJoinState();

        /** 麦上的用户 */
        LinkedList<JoinUserInfo> getJoinUsers();

        void setJoinUsers(LinkedList<JoinUserInfo> users);
    }

    /**
     * There is one object for the whole process, and each with() call overwrites its sides and
     * fields, so earlier holders see the new values too.
     */
    private static final AudioLiveMgr instance = new AudioLiveMgr();

    /** 主播：申请连麦和麦上的用户；听众：麦上的用户 */
    public LinkedList<JoinUserInfo> joinUsers;
    /** 听众一方的连麦状态，见ListenerSide.getJoinState() */
    public int state;

    /**
     * Both stay null until the first with() call, and every method below dereferences one of them.
     */
    private HostSide host;
    private ListenerSide listener;

    private AudioLiveMgr() {
    }

    /**
     * 交给调用者之前换上当前的两个模块并刷新字段。
     * 进房时服务器给出的麦上用户（micLists）在这里交给听众一方，只交一次。
     */
    public static AudioLiveMgr with(HostSide host, ListenerSide listener, MicListMgr micLists) {
        // The lock keeps one with() call's side swap, mic list hand-off and refresh from
        // interleaving with another call's.
        synchronized (instance) {
            instance.host = host;
            instance.listener = listener;
            if (micLists.micList != null) {
                listener.setJoinUsers(micLists.micList);
                // Clearing micList makes the hand-off happen once, so a later with() does not
                // replace the listener's current users with the room-entry list.
                micLists.micList = null;
            }
            instance.refresh();
        }
        return instance;
    }

    private void refresh() {
        // A host sees applicants plus users on the mic from the host side, and a listener sees
        // only users on the mic; state is read from the listener side in both cases.
        joinUsers = host.isHost() ? host.getJoinUsers() : listener.getJoinUsers();
        state = listener.getJoinState();
    }

    // ---------------------------------------------------------------- 主播

    public void setAllowJoin(boolean allowJoin) {
        host.setJoinEnabled(allowJoin);
    }

    public boolean isAllowJoin() {
        return host.isJoinEnabled();
    }

    /** conn：1开启连麦，0关闭 */
    public void switchIsAllowJoin(int conn) {
        host.requestJoinStatus(conn);
    }

    /** type 4同意、3拒绝 */
    public int responseJoin(int type, String uid) {
        return host.responseJoin(type, uid);
    }

    /** type 6结束一个用户的连麦、7结束全部 */
    public void endJoin(int type, String uid) {
        host.endJoin(type, uid);
    }

    public int setMicMuted(boolean muted) {
        return host.muteLocalAudio(muted);
    }

    // ---------------------------------------------------------------- 听众

    public int requestJoin(String ownerId, String ownerToken, String roomId) {
        int result = listener.requestStartLive(ownerId, ownerToken, roomId);
        // Refreshing right after the request lets callers read the new joinUsers and state without
        // another with().
        refresh();
        return result;
    }

    public int cancelJoin(String ownerId, String ownerToken, String roomId) {
        int result = listener.requestStopLive(ownerId, ownerToken, roomId);
        refresh();
        return result;
    }

    /** 下麦：离开语音频道，没有接通时返回-9 */
    public int leaveChannel() {
        // There is no refresh here, so joinUsers and state keep their previous values until the
        // next with() or join request.
        return listener.leaveChannel();
    }
}
