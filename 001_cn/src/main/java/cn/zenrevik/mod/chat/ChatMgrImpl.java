/*
 * connection and chatInfo are the shared state. They are swapped under the instance lock, while
 * connecting runs as a task handed to ThreadUtils. enterChat builds a connection, drops the old
 * one through leaveChat, then starts the connect task. The listener drives the protocol from
 * ChatConnection callbacks: login on connect, join on a successful login reply. The sending
 * methods read connection without the lock and return false when no room is active. joinChat,
 * connect, leaveRoom, disconnect and release only delegate to enterChat or leaveChat.
 */
package cn.zenrevik.mod.chat;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.net.ChatConnection;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.codec.Md5Utils;
import cn.zenrevik.core.manager.ChatMgr;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.mod.account.DanmakuCallback;
import cn.zenrevik.mod.account.NetTask;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 房间聊天的连接：连上后先发登录命令，服务器回notifylogin成功后再发加入房间的命令；
 * 收到的每一帧（第一行是cmd=名字）由ChatMessageParser解析后经ChatNotifier通知聊天界面（notice），
 * 聊天的一句（cmd=channel）另外作为聊天消息通知，收到的私聊（cmd=primsg）另外作为onChatUpdate通知。
 * 同一时间只在一个房间里，进新房间时先断开旧的连接。
 */
public class ChatMgrImpl implements ChatMgr, ModuleLifecycle {
    private static final String TAG = "ChatMgrImpl";
    private static final String CMD_LOGIN = "notifylogin";
    /** A chat line said in the room. */
    private static final String CMD_CHAT = "channel";

    private ChatConnection connection = null;
    private ChatInfo chatInfo = null;
    /**
     * Shared sequence for outgoing commands. nextId pre-increments, so the first command sent gets
     * 1, and the counter is never reset when changing rooms.
     */
    private int commandId = 0;

    private synchronized int nextId() {
        return ++commandId;
    }

    @Override
    public void joinChat(ChatInfo info, String from) {
        enterChat(info, from);
    }

    @Override
    public void enterChat(final ChatInfo info, final String from) {
        if (info == null || TextUtils.isEmpty(info.getIp())) {
            Logger.error(TAG, "enterChat: no chat server");
            return;
        }
        int port;
        // The port arrives as a string. A non-numeric value such as "abc" aborts before the
        // current connection is touched.
        try {
            port = Integer.parseInt(info.getPort());
        } catch (NumberFormatException e) {
            Logger.error(TAG, "enterChat: bad port " + info.getPort());
            return;
        }
        final ChatConnection conn = new ChatConnection(info.getIp(), port);
        // Swapped under the lock so other threads see either the old room or the new one.
        // leaveChat re-enters the same lock and closes the old connection before the new one is
        // stored.
        synchronized (this) {
            leaveChat();
            connection = conn;
            chatInfo = info;
        }
        // The listener is set before the connect task is handed off, so onConnected cannot fire
        // without it.
        conn.setListener(new ChatConnection.Listener() {
            @Override
            public void onConnected(ChatConnection c) {
                // A null from becomes an empty string before it goes into the login command.
                ChatMessageParser.sendLoginCommand(nextId(), c, info, from == null ? "" : from);
            }

            @Override
            public void onReceived(ChatConnection c, byte[] frame) {
                onFrame(c, info, frame);
            }

            @Override
            public void onClosed(ChatConnection c, Exception cause) {
                Logger.info(TAG, "chat closed" + (cause == null ? "" : ": " + cause));
                synchronized (ChatMgrImpl.this) {
                    // Only the current connection is forgotten, so a late close from a replaced
                    // connection leaves the new one in place.
                    if (connection == c) {
                        connection = null;
                    }
                }
            }
        });
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A false result is only logged. Nothing retries or clears connection here.
                if (!conn.connect()) {
                    Logger.error(TAG, "cannot connect to chat " + info.getIp() + ":" + info.getPort());
                }
            }
        });
    }

    /** 一帧通知：登录成功就加入房间，其余的解析后交给聊天界面 */
    private void onFrame(ChatConnection c, ChatInfo info, byte[] frame) {
        String text;
        try {
            // UTF-8 is always supported by the JVM, so this catch only satisfies the checked
            // exception.
            text = new String(frame, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        // Appending the newline guarantees indexOf('\n') finds a line end. A lone "cmd=channel"
        // frame becomes "cmd=channel\n", and substring(4, 11) yields "channel" instead of
        // throwing.
        if (!text.endsWith("\n")) {
            text = text + "\n";
        }
        String cmd = "";
        if (text.startsWith("cmd=")) {
            cmd = text.substring("cmd=".length(), text.indexOf('\n'));
        }
        // every named block as an array, as the room screens read them (e.g. the "song" of notifyselectedsong)
        JSONObject json = ChatMessageParser.parseMultiLine(cmd, text, null);
        // The login reply is consumed here and never reaches the chat screens. Only result "1"
        // leads to joining the room.
        if (CMD_LOGIN.equals(cmd)) {
            if (json != null && "1".equals(json.optString("result"))) {
                ChatMessageParser.sendJoinCommand(nextId(), c, info);
            } else {
                Logger.error(TAG, "chat login refused");
            }
            return;
        }
        // Every parsed frame becomes a notice, and channel and primsg frames also go to their own
        // notifier, so those frames are sent out twice.
        if (json != null) {
            ChatNotifier.notifyChatNotice(json);
            if (CMD_CHAT.equals(cmd)) {
                ChatNotifier.notifyChatMessage(json);
            } else if (ChatMessageParser.primsgKey.equals(cmd)) {
                ChatNotifier.notifyChatUpdate(json);
            }
        }
    }

    @Override
    public void connect(Fragment chatView, ChatInfo info, String password) {
        enterChat(info, "");
    }

    @Override
    public void leaveChat() {
        ChatConnection conn;
        synchronized (this) {
            conn = connection;
            connection = null;
            chatInfo = null;
        }
        if (conn != null) {
            conn.close();
        }
    }

    @Override
    public void leaveRoom() {
        leaveChat();
    }

    @Override
    public void disconnect() {
        leaveChat();
    }

    @Override
    public boolean sendChatMessage(ChatInfo info, String targetId, String message) {
        ChatConnection conn = connection;
        // An explicit info wins over the stored chatInfo, and a null targetId becomes an empty
        // string.
        ChatInfo current = info != null ? info : chatInfo;
        if (conn == null || current == null) {
            return false;
        }
        return ChatMessageParser.sendChatMessage(nextId(), conn, current, targetId == null ? "" : targetId, message);
    }

    @Override
    public boolean sendPrivateMessage(ChatInfo info, String targetId, String ownerId, String message) {
        // Unlike sendChatMessage, this passes info as given with no fallback to the stored room.
        ChatConnection conn = connection;
        if (conn == null) {
            return false;
        }
        return ChatMessageParser.sendOwnerMessage(nextId(), conn, info, targetId, ownerId, message);
    }

    @Override
    public void sendBulletMessage(String roomId, String message) {
        LoginInfo loginInfo = LoginManager.getUserInfoMgr().getLoginInfo();
        if (loginInfo == null || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(message)) {
            return;
        }
        RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoom();
        // The timestamp is the current room's getSystm value, or else the device clock in seconds.
        // The signature is the MD5 of that timestamp followed by the sid.
        String tm = roomInfo == null ? String.valueOf(System.currentTimeMillis() / 1000)
                : String.valueOf(roomInfo.getSystm());
        String words;
        try {
            // The message is URL-encoded as UTF-8 before it goes into the bullet-screen URL.
            words = URLEncoder.encode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        String url = UrlManager.getBulletScreenUrl(loginInfo.getId(), loginInfo.getSid(), roomId, words, tm,
                Md5Utils.md5(tm + loginInfo.getSid()));
        // The request runs as a NetTask with a DanmakuCallback handler, and its outcome is not
        // reported to the caller.
        ThreadUtils.execute(new NetTask(new DanmakuCallback(), url));
    }

    @Override
    public void release() {
        leaveChat();
    }
}
