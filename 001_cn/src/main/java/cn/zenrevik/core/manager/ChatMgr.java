/*
 * Interface for room chat. Joining or entering connects to the chat server and logs in; then chat,
 * private and bullet messages are sent. Leaving the chat, leaving the room or disconnecting ends
 * it, and send failures show up as a false return.
 */
package cn.zenrevik.core.manager;

import android.support.v4.app.Fragment;

import cn.zenrevik.base.bean.ChatInfo;

/**
 * 房间聊天：连上房间的聊天服务器、登录并加入房间，收发聊天和私聊，发弹幕，离开。
 * 由LoginManager.getChatMgr()等交给调用者，实现是mod.chat.ChatMgrImpl。
 */
public interface ChatMgr {

    /** 连上chatInfo给出的聊天服务器，登录后加入房间；from是进房来源 */
    void joinChat(ChatInfo chatInfo, String from);

    void enterChat(ChatInfo chatInfo, String from);

    /** 显示聊天的页面进入有密码的房间 */
    void connect(Fragment chatView, ChatInfo chatInfo, String password);

    /** 离开房间的聊天，断开连接 */
    void leaveChat();

    void leaveRoom();

    void disconnect();

    /** 在房间里说话，targetId为空时说给所有人；交给连接发送后返回true */
    boolean sendChatMessage(ChatInfo chatInfo, String targetId, String message);

    /** 私聊：说给targetId，ownerId是房间主播 */
    boolean sendPrivateMessage(ChatInfo chatInfo, String targetId, String ownerId, String message);

    /** 发一条（收费的）弹幕 */
    void sendBulletMessage(String roomId, String message);
}
