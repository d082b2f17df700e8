/*
 * Passes hand-built HTTP answers to the follow-ids parser and the singer watch-list parser and
 * records what an adapter attached under the online-list type hears. answer clears heard, sets the
 * one code it is given as both code and status code, and waits until the adapter records
 * something. onSingerResult records ok and the ids, and onSingerList records one line per singer
 * with both of its levels.
 */
package cn.zenrevik.mod.singer.api;

import static org.junit.Assert.assertEquals;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.event.listener.SingerDataAdapter;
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

/**
 * The anchor search's id answer as the search screen hears it: ids to load, "nothing found"
 * (success without ids) or a failure; and the watched singers' answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchIdsAnswerTest {
    private final List<String> heard = new ArrayList<String>();
    private final SingerDataAdapter screen = new SingerDataAdapter() {
        @Override
        public void onSingerResult(boolean ok, String ids, String msg) {
            // Joins ok and ids with a space, so a null ids shows as "null" in the expected
            // strings.
            heard.add(ok + " " + ids);
        }

        @Override
        public void onSingerList(HallConfig.ResultStatus status, ArrayList<Singer> list) {
            for (Singer s : list) {
                heard.add(s.getName() + " singer " + s.getSingerlvl() + " rich " + s.getRichlvl());
            }
        }
    };

    @Before
    public void listen() {
        ObserverManager.attach(ObserverType.OBSERVER_ONLINELIST, screen);
    }

    @After
    public void stop() {
        ObserverManager.detach(ObserverType.OBSERVER_ONLINELIST, screen);
    }

    /**
     * Clears first, so each call returns only what its own answer produced.
     */
    private String answer(int code, String body) {
        heard.clear();
        HttpResponse response = new HttpResponse();
        response.code = code;
        response.statusCode = code;
        response.data = body == null ? null : body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        new FollowIdsParser().onResponse(response);
        AppRun.waitFor(() -> !heard.isEmpty());
        return heard.toString();
    }

    @Test
    public void idsOrNothingFound() {
        // Here status is a string and totalSize a number; both are accepted, and the ids pass
        // through unchanged.
        assertEquals("[true 10001,10007]", answer(200, "{\"status\":\"200\",\"ids\":\"10001,10007\",\"totalSize\":2}"));
        // The reverse forms, a numeric status and a string totalSize, are accepted too.
        assertEquals("[true 10001]", answer(200, "{\"status\":200,\"ids\":\"10001\",\"totalSize\":\"1\"}"));
        // No total means nothing found, whatever the ids say.
        assertEquals("[true null]", answer(200, "{\"status\":\"200\",\"ids\":\"10001\"}"));
    }

    @Test
    public void refusedMalformedOrFailedAnswersAreFailures() {
        // Status "500" fails and drops the ids even though they are present.
        assertEquals("[false null]", answer(200, "{\"status\":\"500\",\"ids\":\"10001\",\"totalSize\":1}"));
        // A body that is not JSON is a failure.
        assertEquals("[false null]", answer(200, "no json"));
        // HTTP 502 with an otherwise good body still fails, so the response code is checked as
        // well as the body.
        assertEquals("[false null]", answer(502, "{\"status\":\"200\",\"ids\":\"10001\",\"totalSize\":1}"));
        // A missing body is a failure.
        assertEquals("[false null]", answer(200, null));
    }

    @Test
    public void watchedSingersKeepTheirSingerAndRichLevels() {
        heard.clear();
        HttpResponse response = new HttpResponse();
        response.code = 200;
        response.statusCode = 200;
        // stat "1" with a jsdata array; roomId is a number while both levels are strings.
        response.data = ("{\"stat\":\"1\",\"jsdata\":[{\"nickName\":\"小雨\",\"roomId\":10001,"
                + "\"richLevel\":\"3\",\"singerLevel\":\"12\"}]}").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        new SingerWatchListParser().onResponse(response);
        AppRun.waitFor(() -> !heard.isEmpty());
        // The string levels "12" and "3" come back as singer 12 and rich 3.
        assertEquals("[小雨 singer 12 rich 3]", heard.toString());
    }
}
