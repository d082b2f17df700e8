/*
 * Listener-side contract for radio mic linking: join the host's voice channel once accepted,
 * handle a rejection, leave the mic, and track the other users on the mic.
 */
package cn.zenrevik.core.manager;

import cn.zenrevik.base.bean.audiolive.JoinUserInfo;

/**
 * 听众一方的电台连麦：主播同意后加入语音频道，麦上的其他用户，下麦。
 * 由LoginManager.getMicClientMgr()交给调用者，实现是mod.audiolive.AudioLivePlayImpl。
 */
public interface MicClientMgr {

    /** 主播同意了连麦：加入主播的语音频道 */
    void requestConnect(String singerId, String uid);

    /** 主播拒绝了连麦申请 */
    void cancelRequest();

    /** 下麦：离开语音频道 */
    void stopConnect();

    /**
     * Records another user who is on the mic alongside this listener.
     */
    void addUser(JoinUserInfo user);

    void removeUser(String uid);
}
