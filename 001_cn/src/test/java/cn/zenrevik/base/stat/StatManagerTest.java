package cn.zenrevik.base.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Statistics events: queued in submit order and sent, with the app's common fields, to the statistics server. */
@RunWith(RobolectricTestRunner.class)
public class StatManagerTest {

    private static List<Map<String, String>> records(String liveId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : TestServer.start().records("stat")) {
            if (liveId.equals(r.get("liveid"))) {
                out.add(r);
            }
        }
        return out;
    }

    @Test
    public void eventsReachTheServerInOrderWithTheUserAndTheirValues() {
        AppRun.startMain();
        assertTrue(AppRun.login("guest", "123456"));
        StatEvents.startLive("L77", 1000L, 250L, "愿望", "上海 & 北京", StatEvents.RESULT_SUCCESS);
        StatEvents.stopLive("L77", 2000L, 900L);
        assertTrue(AppRun.waitFor(() -> records("L77").size() == 2));

        List<Map<String, String>> got = records("L77");
        assertEquals("startlive", got.get(0).get("act"));
        assertEquals("stoplive", got.get(1).get("act"));
        // values survive the record's separators and encoding
        assertEquals("上海 & 北京", got.get(0).get("location"));
        assertEquals("愿望", got.get(0).get("wish"));
        assertEquals("250", got.get(0).get("duration"));
        assertEquals("900", got.get(1).get("duration"));
        // the common fields name the user who was logged in when the event was submitted
        assertEquals("10101", got.get(1).get("uid"));
    }
}
