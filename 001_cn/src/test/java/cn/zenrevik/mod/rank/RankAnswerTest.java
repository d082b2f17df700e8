/*
 * Feeds hand-built HTTP answers straight into the rank result handler and records what an attached
 * rank listener hears. Each answer call builds a 200 response and hands it to a new handler with a
 * board type and period. It then waits until the listener has recorded something, which allows the
 * notification to arrive off the calling thread. A success adds its rows to loaded and the marker
 * "loaded" to errors. A failure adds its action, from and kind joined by spaces, which here read
 * "error" followed by the type and period given to answer.
 */
package cn.zenrevik.mod.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.event.RankListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a ranking page hears for each kind of answer: a list, or the "error" that shows the net-error tip. */
@RunWith(RobolectricTestRunner.class)
public class RankAnswerTest {
    private final List<RankInfo> loaded = new ArrayList<RankInfo>();
    /**
     * Holds every notification in arrival order, successes included as "loaded", so one toString
     * shows both which kind arrived and how many.
     */
    private final List<String> errors = new ArrayList<String>();
    private final RankListener page = new RankListener() {
        @Override
        public void onRankList(boolean succ, List<RankInfo> list, int type, int kind) {
            loaded.addAll(list);
            errors.add("loaded");
        }

        @Override
        public void onRankFailed(String action, int from, int kind) {
            errors.add(action + " " + from + " " + kind);
        }
    };

    @Before
    public void listen() {
        // Attached before each test and detached after it, so a listener left from one test never
        // records another test's answers.
        ObserverManager.attach(ObserverType.OBSERVER_RANK, page);
    }

    @After
    public void stop() {
        ObserverManager.detach(ObserverType.OBSERVER_RANK, page);
    }

    private void answer(int type, int period, String body) {
        HttpResponse response = new HttpResponse();
        response.code = 200;
        response.statusCode = 200;
        // A null body leaves data null; the last answer in the malformed test uses this case.
        response.data = body == null ? null : body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        new RankResultHandler(type, period, new RankRequest()).onResponse(response);
        // The result of waitFor is ignored; if nothing arrives, the assertions that follow fail
        // instead.
        AppRun.waitFor(() -> !errors.isEmpty());
    }

    @Test
    public void singerBoardEntriesReachTheListWithIdsAndNames() {
        // Two rows: the first has numeric ids and a level, and the second has a roomid of "x" and
        // an empty uid.
        answer(1, 2, "{\"stat\":\"200\",\"data\":[{\"roomid\":\"10001\",\"uid\":\"10001\",\"singerLevel\":\"12\","
                + "\"name\":\"小雨\",\"value\":\"1000\"},{\"roomid\":\"x\",\"uid\":\"\",\"name\":\"阿哲\"}]}");
        assertEquals("[loaded]", errors.toString());
        assertEquals(2, loaded.size());
        assertEquals("小雨", loaded.get(0).getName());
        assertEquals(10001, loaded.get(0).getUid());
        assertEquals(10001, loaded.get(0).getRoomId());
        // The level arrives as the string "12" and is read back as the number 12.
        assertEquals(12, loaded.get(0).getSingerLevel());
        // Ids that are not numbers stay unset, so a click on that row opens nothing.
        assertEquals(0, loaded.get(1).getUid());
    }

    @Test
    public void malformedOrRefusedAnswersReportError() {
        // An HTML page is not JSON, so board 1, period 1 reports "error 1 1".
        answer(1, 1, "<html>502</html>");
        assertEquals("[error 1 1]", errors.toString());
        errors.clear();
        // Valid JSON with stat "500" is still refused.
        answer(3, 2, "{\"stat\":\"500\",\"songWeekRank\":[]}");
        assertEquals("[error 3 2]", errors.toString());
        errors.clear();
        // The song board of a period reads that period's array only.
        answer(3, 3, "{\"stat\":\"200\",\"songWeekRank\":[{\"uid\":\"10001\",\"name\":\"小雨\"}]}");
        assertEquals("[error 3 3]", errors.toString());
        errors.clear();
        // No body at all; across these four failures no row reaches the loaded list.
        answer(5, 5, null);
        assertEquals("[error 5 5]", errors.toString());
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void aStatOtherThan200ReportsError() {
        // Only stat "200" counts as success: "0" with a well-formed data array still reports an
        // error and loads nothing.
        answer(1, 2, "{\"stat\":\"0\",\"data\":[{\"roomid\":\"10001\",\"uid\":\"10001\",\"name\":\"小雨\"}]}");
        assertEquals("[error 1 2]", errors.toString());
        assertTrue(loaded.isEmpty());
    }
}
