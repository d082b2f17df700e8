/*
 * Checks that robbing a sofa seat takes tickets and raises the seat's price, using the room
 * manager's robSofa against the server. The test enters room 10005 as guest and registers a
 * listener on the user-info observer channel. It robs seat 2 with one ticket, waits for exactly
 * one onSendGift result reporting success with a coin value of 100, and reads the holder back from
 * the server's sofa list. A second one-ticket rob must raise a toast naming the two-ticket
 * minimum, add no result and leave the holder unchanged.
 */
package cn.zenrevik.ui.room.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Robbing a sofa as RobSeatDialog does: tickets paid from the balance, the seat's next price one ticket more. */
@RunWith(RobolectricTestRunner.class)
public class RoomSeatTest {
    /**
     * Fetches the room's sofa list over HTTP and returns the id of the user on the given seat. A
     * seat with no user object, or a seat id missing from the list, gives the empty string.
     */
    private static String holder(String rid, String seat) throws Exception {
        JSONArray list = new JSONObject(new HttpRequest().get(UrlManager.getSofaListUrl(rid)).dataToString())
                .getJSONArray("sofalist");
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = list.getJSONObject(i);
            if (seat.equals(s.optString("id")) && s.has("user")) {
                return s.getJSONObject("user").optString("id");
            }
        }
        return "";
    }

    @Test
    public void sofaIsTakenWithTicketsAndNeedsOneMoreToRobAgain() throws Exception {
        AppRun.enterRoomAs("guest", "10005");

        // The observer callback adds to this list while the polling lambdas read it, and a
        // copy-on-write list lets both touch it without locking.
        final List<String[]> results = new CopyOnWriteArrayList<>();
        EmptyUserListener dialog = new EmptyUserListener() {
            @Override
            public void onSendGift(boolean success, String coin, String message, String type) {
                // Each result is kept as three strings: success as text, the coin value and the
                // message. The type argument is dropped.
                results.add(new String[] {String.valueOf(success), coin, message});
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, dialog);
        try {
            // Seat 2 is robbed with an offer of one ticket, so the holder lookups below read seat
            // 2.
            LoginManager.getRoomMgr().robSofa("2", "1");
            assertTrue(AppRun.waitFor(() -> results.size() == 1));
            assertEquals("true", results.get(0)[0]);
            assertEquals("100", results.get(0)[1]);
            assertEquals("10101", holder("10005", "2"));

            // The seat now costs two tickets; one is refused with the server's reason and nothing is paid.
            LoginManager.getRoomMgr().robSofa("2", "1");
            assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("至少需要2")));
            // The count is still one, so the refused rob sent no onSendGift and no payment was
            // reported.
            assertEquals(1, results.size());
            assertEquals("10101", holder("10005", "2"));
        } finally {
            // The listener is registered through static calls and would outlive this test, so it
            // is removed in finally even when an assertion fails.
            ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, dialog);
        }
    }
}
