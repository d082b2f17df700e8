/*
 * Checks that a private line in a live room reaches only its target. Three accounts log in and
 * enter the room one after another to collect their chat details. Guest, logged in last, joins
 * through the app's ChatMgr with a JSON listener. The other two join as raw ChatConnections built
 * by viewer, which logs in, joins after a successful login reply, and records every frame as text.
 * Each private line is followed by a public line from the same sender, and waiting for that public
 * line elsewhere shows the private one has already been handled.
 */
package cn.zenrevik.mod.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.base.net.ChatConnection;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.JsonListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Private chat in a live room: a private line (ChatMgr.sendPrivateMessage /
 * ChatMessageParser.sendOwnerMessage) reaches its target as a "primsg" through onChatUpdate, and
 * neither a third viewer nor the room's public chat.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPrivateChatTest {
    /** Another viewer joined to the room's chat with the app's login and join commands. */
    public static ChatConnection viewer(final ChatInfo info, final List<String> frames) {
        // The chat host's address and port come from the ChatInfo in the room answer; the port
        // string must parse as an int.
        ChatConnection c = new ChatConnection(info.getIp(), Integer.parseInt(info.getPort()));
        c.setListener(new ChatConnection.Listener() {
            @Override
            public void onConnected(ChatConnection conn) {
                // The login goes out as soon as the socket connects, with sequence number 1.
                ChatMessageParser.sendLoginCommand(1, conn, info, "");
            }

            @Override
            public void onReceived(ChatConnection conn, byte[] frame) {
                String text = new String(frame, StandardCharsets.UTF_8);
                frames.add(text);
                // The join is sent only after the host confirms the login with result=1, and its
                // sequence number 2 follows the login's 1.
                if (text.startsWith("cmd=notifylogin") && text.contains("result=1")) {
                    ChatMessageParser.sendJoinCommand(2, conn, info);
                }
            }

            @Override
            public void onClosed(ChatConnection conn, Exception cause) {
            }
        });
        // The listener is set before connect, so onConnected can send the login; the connection
        // must succeed before the caller gets it.
        assertTrue(c.connect());
        return c;
    }

    @Test
    public void privateLineReachesOnlyItsTarget() throws Exception {
        AppRun.startMain();
        assertTrue(AppRun.login("tester", "123456"));
        ChatInfo tester = AppRun.enterRoom("10001").getChatInfo();
        assertTrue(AppRun.login("poor", "123456"));
        ChatInfo poor = AppRun.enterRoom("10001").getChatInfo();
        // Guest logs in last, so the app's own login state and ChatMgr act as guest, id 10101, for
        // the rest of the test.
        assertTrue(AppRun.login("guest", "123456"));
        ChatInfo guest = AppRun.enterRoom("10001").getChatInfo();

        final List<JSONObject> privates = new CopyOnWriteArrayList<>();
        final List<JSONObject> lines = new CopyOnWriteArrayList<>();
        final List<JSONObject> notices = new CopyOnWriteArrayList<>();
        JsonListener screen = new JsonListener() {
            @Override
            public void onUserMessage(JSONObject json) {
                privates.add(json);
            }

            @Override
            public void onChatMessage(JSONObject json) {
                lines.add(json);
            }

            @Override
            public void onChatNotice(JSONObject json) {
                notices.add(json);
            }
        };
        // The screen listener is registered before enterChat, so guest's own enter notice is
        // caught.
        ObserverManager.register(ObserverType.OBSERVER_CHAT_MGR, screen);
        LoginManager.getChatMgr().enterChat(guest, AppInfo.getDeviceHash());
        // the others join once guest is in, so guest hears their enter notices
        assertTrue(AppRun.waitFor(() -> notices.toString().contains("\"id\":\"10101\"")));
        List<String> testerFrames = new CopyOnWriteArrayList<>();
        List<String> poorFrames = new CopyOnWriteArrayList<>();
        // These viewers join only after guest's enter notice arrives, so guest hears their enter
        // notices.
        ChatConnection t = viewer(tester, testerFrames);
        ChatConnection p = viewer(poor, poorFrames);
        try {
            // Tester and poor appear here as 10102 and 10103; both enter notices must reach guest
            // before anyone speaks.
            assertTrue(AppRun.waitFor(() -> notices.toString().contains("\"id\":\"10103\"")
                    && notices.toString().contains("\"id\":\"10102\"")));

            // tester whispers to guest in anchor 10001's room, then says a public line.
            ChatMessageParser.sendOwnerMessage(3, t, tester, "10101", "10001", "悄悄话");
            // This public line follows the whisper. Once poor has received it, the whisper has
            // been handled, which makes the absence checks below meaningful.
            ChatMessageParser.sendChatMessage(4, t, tester, "", "大家好");
            assertTrue(AppRun.waitFor(() -> privates.size() == 1));
            JSONObject got = privates.get(0);
            // The whisper arrives through onUserMessage as cmd primsg, with fcid naming tester,
            // 10102, as the sender.
            assertTrue(got.toString(), "primsg".equals(got.optString("cmd")) && "10102".equals(got.optString("fcid"))
                    && "悄悄话".equals(got.optString("value")));
            assertTrue(AppRun.waitFor(() -> poorFrames.toString().contains("大家好")));
            assertFalse(poorFrames.toString().contains("悄悄话"));
            assertFalse(testerFrames.toString().contains("悄悄话"));
            assertFalse(lines.toString().contains("悄悄话"));

            // guest answers tester privately from the room's own chat connection.
            assertTrue(LoginManager.getChatMgr().sendPrivateMessage(guest, "10102", "10001", "收到"));
            assertTrue(LoginManager.getChatMgr().sendChatMessage(null, "", "再见"));
            assertTrue(AppRun.waitFor(() -> poorFrames.toString().contains("再见")));
            assertTrue(AppRun.waitFor(() -> testerFrames.toString().contains("cmd=primsg")));
            // Raw frames are newline-separated key=value pairs, so the trailing newline pins the
            // whole value: fcid=10101 names guest and not a longer id.
            assertTrue(testerFrames.toString().contains("fcid=10101\n"));
            assertTrue(testerFrames.toString().contains("value=收到\n"));
            assertFalse(poorFrames.toString().contains("收到"));
        } finally {
            // Closing both raw connections and leaving the chat runs even when an assertion fails.
            t.close();
            p.close();
            LoginManager.getChatMgr().leaveChat();
            ObserverManager.unregister(ObserverType.OBSERVER_CHAT_MGR, screen);
        }
    }
}
