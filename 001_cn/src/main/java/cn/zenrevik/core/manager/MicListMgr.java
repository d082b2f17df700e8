/*
 * Holds the on-mic user list the server sends on room entry, as a public field that other code
 * fills and reads directly.
 */
package cn.zenrevik.core.manager;

import cn.zenrevik.base.bean.audiolive.JoinUserInfo;
import cn.zenrevik.core.module.ModuleLifecycle;

import java.util.LinkedList;

/**
 * 进房时服务器给出的电台麦上用户（RoomInfoHandler写入）。
 * 下一次取用AudioLiveMgr时交给听众一方作为麦上的用户，之后清空。
 */
public class MicListMgr implements ModuleLifecycle {
    public LinkedList<JoinUserInfo> micList;

    @Override
    public void release() {
        // Dropping the list here means later readers see null, not the previous room's users.
        micList = null;
    }
}
