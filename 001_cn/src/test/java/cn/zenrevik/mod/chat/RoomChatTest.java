package cn.zenrevik.mod.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.net.ChatConnection;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.JsonListener;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.chat.barrage.UserViewHolder;
import cn.zenrevik.ui.chat.cmd.ChatMessage;
import cn.zenrevik.ui.theheadlines.ScrollingText;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A viewer in a room's public chat: the room answer's chat host joined through ChatMgr, the room's
 * notices and chat lines reaching the room screen's listener methods, the viewer's own lines, another
 * viewer's lines, and a line with a blocked word refused by the chat server; gifts sent from the
 * room's gift panel and following the room's anchor; a chat line shown as a barrage item.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {
    private static boolean has(List<JSONObject> list, String cmd, String key, String value) {
        for (JSONObject j : list) {
            if (cmd.equals(j.optString("cmd")) && j.optString(key).contains(value)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void viewerJoinsSpeaksAndHearsTheRoom() throws Exception {
        AppRun.startMain();
        assertTrue(AppRun.login("tester", "123456"));
        final ChatInfo other = AppRun.enterRoom("10001").getChatInfo();
        assertTrue(AppRun.login("guest", "123456"));
        RoomInfo room = AppRun.enterRoom("10001");
        assertNotNull(room.getChatInfo());

        // The room screen's listener: notices (onChatNotice) and chat lines (onChatMessage).
        final List<JSONObject> notices = new CopyOnWriteArrayList<>();
        final List<JSONObject> lines = new CopyOnWriteArrayList<>();
        JsonListener screen = new JsonListener() {
            @Override
            public void onChatNotice(JSONObject json) {
                notices.add(json);
            }

            @Override
            public void onChatMessage(JSONObject json) {
                lines.add(json);
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_CHAT_MGR, screen);
        LoginManager.getChatMgr().enterChat(room.getChatInfo(), AppInfo.getDeviceHash());
        assertTrue(AppRun.waitFor(() -> has(notices, "notifyenter", "id", "10101")));
        assertTrue(has(notices, "notifyusercnt", "rid", "10001"));
        // Enter notices are no chat lines: the chat list shows only what is said.
        assertFalse(has(lines, "notifyenter", "id", "10101"));

        // Another viewer joins through the app's chat protocol and speaks.
        final List<String> peerFrames = new CopyOnWriteArrayList<>();
        final ChatConnection peer = RoomPrivateChatTest.viewer(other, peerFrames);
        try {
            assertTrue(AppRun.waitFor(() -> has(notices, "notifyenter", "id", "10102")));
            ChatMessageParser.sendChatMessage(3, peer, other, "", "大家好");
            assertTrue(AppRun.waitFor(() -> has(lines, "channel", "value", "大家好")));

            // The viewer's own line goes out on the room's connection and comes back to everybody.
            assertTrue(LoginManager.getChatMgr().sendChatMessage(null, "", "主播好"));
            assertTrue(AppRun.waitFor(() -> has(lines, "channel", "value", "主播好")));
            assertTrue(AppRun.waitFor(() -> peerFrames.toString().contains("主播好")));

            // A blocked word is refused by the chat server with a notice; the line reaches nobody.
            assertTrue(LoginManager.getChatMgr().sendChatMessage(null, "", "卖外挂"));
            assertTrue(AppRun.waitFor(() -> has(notices, "notifyaffiche", "cmd", "notifyaffiche")));
            assertFalse(has(lines, "channel", "value", "外挂"));
            assertFalse(peerFrames.toString().contains("外挂"));
        } finally {
            peer.close();
            LoginManager.getChatMgr().leaveChat();
            ObserverManager.unregister(ObserverType.OBSERVER_CHAT_MGR, screen);
        }
    }

    @Test
    public void giftCountIsPaidFromTheBalanceAndTheAnchorIsFollowed() throws Exception {
        AppRun.startMain();
        assertTrue(AppRun.login("guest", "123456"));
        RoomInfo room = AppRun.enterRoom("10008");
        assertEquals("1", room.getSingerInfo().getHasfav());
        assertTrue(AppRun.waitFor(() -> LoginManager.getRoomHolder().getRoomInfo() != null));

        // The gift panel's send: three lollipops (10 coins each) to the anchor.
        final List<String[]> results = new CopyOnWriteArrayList<>();
        EmptyUserListener panel = new EmptyUserListener() {
            @Override
            public void onSendGift(boolean success, String coin, String message, String type) {
                results.add(new String[] {String.valueOf(success), coin, message, type});
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, panel);
        try {
            LoginManager.getUserMgr().sendGift("10008", "2", "3", "0", "1", false);
            assertTrue(AppRun.waitFor(() -> results.size() == 1));
            assertEquals("true", results.get(0)[0]);
            assertEquals("170", results.get(0)[1]);
            LoginInfo me = LoginManager.getUserInfoMgr().getLoginInfo();
            assertEquals("170", me.getCoin());

            // A castle costs 5000: the server refuses it and the balance stays.
            LoginManager.getUserMgr().sendGift("10008", "6", "1", "0", "1", false);
            assertTrue(AppRun.waitFor(() -> results.size() == 2));
            assertEquals("false", results.get(1)[0]);
            assertTrue(results.get(1)[2], results.get(1)[2].contains("余额不足"));
            assertEquals("170", me.getCoin());
        } finally {
            ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, panel);
        }

        // The room header's follow button.
        LoginManager.getRoomMgr().followSinger("10008");
        assertTrue(AppRun.waitFor(() -> {
            try {
                return "2".equals(AppRun.enterRoom("10008").getSingerInfo().getHasfav());
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void barrageItemShowsTheSpeakerAndTheWords() throws Exception {
        MainActivity main = AppRun.startMain();
        View item = View.inflate(main, R.layout.chat_frame_viewer, null).findViewById(R.id.layout_first_gift);
        ChatMessage message = new ChatMessage();
        assertTrue(message.parse(new JSONObject("{\"words\":\"%E5%A5%BD%E5%90%AC\",\"user\":[{\"id\":\"10002\",\"nickname\":\"guest\"}]}")));
        new UserViewHolder(item).bind(message);
        assertEquals("guest", ((TextView) item.findViewById(R.id.txt_user_name)).getText().toString());
        assertEquals("好听", ((TextView) item.findViewById(R.id.txt_gift_desc)).getText().toString());
    }

    @Test
    public void headlineItemStartsOnTheTracksCentreLine() throws Exception {
        MainActivity main = AppRun.startMain();
        // a track 40 px high at the top of its frame: the line's top is 20 px less half of 14dp
        ScrollingText item = new ScrollingText(main, "头条", 480, 40, 0, 0, null);
        int half14dp = (int) (main.getResources().getDisplayMetrics().density * 14 + 0.5f) / 2;
        assertEquals(20 - half14dp, item.getScrollY());
    }
}
