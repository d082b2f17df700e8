/*
 * Host-side contract for radio mic linking: it reports whether this user is the live host and
 * tracks applicants, users joining the mic and users leaving.
 */
package cn.zenrevik.core.manager;

import cn.zenrevik.base.bean.audiolive.JoinUserInfo;

/**
 * 电台主播一方的连麦：申请连麦的用户、上麦、下麦。
 * 由LoginManager.getMicHostMgr()交给调用者，实现是mod.live2.AudioRalteLix。
 */
public interface MicHostMgr {

    /** 自己是正在开播的主播 */
    boolean isHost();

    /** 有用户申请连麦 */
    void addApplicant(JoinUserInfo user);

    /** 用户上麦了 */
    void onUserConnected(String uid);

    void removeUser(String uid);
}
