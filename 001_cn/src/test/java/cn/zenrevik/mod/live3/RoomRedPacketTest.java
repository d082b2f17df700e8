/*
 * Guest enters room 10001, joins its chat through ChatMgr and listens on two observers: chat
 * notices for the room and rob results for the popup. The test sends a red packet and waits for
 * the success toast and the start notice. It then reads the packet id from that notice and robs it
 * twice, expecting one share granted and the second attempt refused.
 */
package cn.zenrevik.mod.live3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.JsonListener;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A red packet sent in the room (RedPacketPopup), announced in the chat, and robbed once (RobPacketPopup). */
@RunWith(RobolectricTestRunner.class)
public class RoomRedPacketTest {
    @Test
    public void packetIsAnnouncedAndEachViewerRobsOneShare() throws Exception {
        RoomInfo entered = AppRun.enterRoomAs("guest", "10001");

        final List<JSONObject> notices = new CopyOnWriteArrayList<>();
        JsonListener room = new JsonListener() {
            @Override
            public void onChatNotice(JSONObject json) {
                notices.add(json);
            }
        };
        final List<String[]> robbed = new CopyOnWriteArrayList<>();
        EmptyUserListener popup = new EmptyUserListener() {
            @Override
            public void onRobPacketFinish(boolean isSuccess, String coins, String msg) {
                robbed.add(new String[] {String.valueOf(isSuccess), coins, msg});
            }
        };
        // Both listeners are registered before enterChat, so the first notices after joining are
        // caught.
        ObserverManager.register(ObserverType.OBSERVER_CHAT_MGR, room);
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, popup);
        try {
            LoginManager.getChatMgr().enterChat(entered.getChatInfo(), AppInfo.getDeviceHash());
            // Any notice at all shows the chat join took effect before the packet is sent.
            assertTrue(AppRun.waitFor(() -> !notices.isEmpty()));

            // 100 coins in two shares, with the words robbers type.
            LoginManager.getRoomMgr().sendRedPacket("100", "2", "恭喜发财");
            assertTrue(AppRun.waitFor(() -> "发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
            // start is not effectively final, so it cannot be set inside the lambda. The wait only
            // confirms a start notice exists, and the loop below fetches it, keeping the last one
            // if there are several.
            JSONObject start = null;
            assertTrue(AppRun.waitFor(() -> {
                for (JSONObject j : notices) {
                    if ("notifyredpacketstart".equals(j.optString("cmd"))) {
                        return true;
                    }
                }
                return false;
            }));
            for (JSONObject j : notices) {
                if ("notifyredpacketstart".equals(j.optString("cmd"))) {
                    start = j;
                }
            }
            assertEquals("1", start.optString("type"));
            // Greetings arrive URL-encoded in the notice and are decoded as UTF-8 before the
            // compare.
            assertEquals("恭喜发财", java.net.URLDecoder.decode(start.optString("greetings"), "utf-8"));

            String packetId = start.optString("packetid");
            LoginManager.getRoomMgr().robRedPacket(packetId);
            assertTrue(AppRun.waitFor(() -> robbed.size() == 1));
            assertEquals("true", robbed.get(0)[0]);
            // 100 coins split into 2 shares gives 50 for this rob.
            assertEquals("50", robbed.get(0)[1]);

            // One share per viewer.
            LoginManager.getRoomMgr().robRedPacket(packetId);
            // The same packet id again: the answer still comes through onRobPacketFinish, now with
            // failure and a message.
            assertTrue(AppRun.waitFor(() -> robbed.size() == 2));
            assertEquals("false", robbed.get(1)[0]);
            assertTrue(robbed.get(1)[2], robbed.get(1)[2].contains("抢过"));
        } finally {
            // Runs when an assertion fails too, so the chat is left and both observers are
            // detached.
            LoginManager.getChatMgr().leaveChat();
            ObserverManager.unregister(ObserverType.OBSERVER_CHAT_MGR, room);
            ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, popup);
        }
    }
}
