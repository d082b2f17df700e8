/*
 * Runs song searches and the recommended-songs load against the test server and checks what an
 * attached search-song observer hears. The observer keeps each result and appends one marker per
 * callback to events. Each test waits until events is non-empty or holds the marker it needs
 * before reading.
 */
package cn.zenrevik.mod.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.observers.SearchSongObserver;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The song search and the recommended songs the search screens show, from the server's library. */
@RunWith(RobolectricTestRunner.class)
public class SongSearchTest {
    private final List<SearchResult> results = new ArrayList<SearchResult>();
    private final List<String> events = new ArrayList<String>();
    private final SearchSongObserver screen = new SearchSongObserver() {
        @Override
        public void onSearchResult(SearchResult result) {
            results.add(result);
            events.add("result");
        }

        @Override
        public void onSearchFailed() {
            events.add("failed");
        }

        @Override
        public void onRecommendLoaded() {
            events.add("recommend");
        }
    };

    @Before
    public void listen() {
        // The server is started before each test, before the observer is attached, so requests
        // made in the test have somewhere to go.
        TestServer.start();
        ObserverManager.attach(ObserverType.OBSERVER_SEARCHSONG, screen);
    }

    @After
    public void stop() {
        ObserverManager.detach(ObserverType.OBSERVER_SEARCHSONG, screen);
    }

    /**
     * Formats each song as name:id, so a whole result compares as one string in order.
     */
    private static String songs(List<Music> list) {
        List<String> names = new ArrayList<String>();
        for (Music m : list) {
            names.add(m.getName() + ":" + m.getId());
        }
        return names.toString();
    }

    @Test
    public void keywordFindsSongsByArtistAndNoMatchIsAnEmptyResult() {
        SearchService search = LoginManager.getLocalMusicManager();
        search.searchSongs("周杰伦", 0, 10);
        assertTrue(AppRun.waitFor(() -> !events.isEmpty()));
        assertEquals("[result]", events.toString());
        // The total of 3 matches the three songs listed below, so this keyword fits in one request
        // of the given size.
        assertEquals(3, results.get(0).total);
        assertEquals("[晴天:7001, 夜曲:7003, 稻香:7008]", songs(results.get(0).songs));

        events.clear();
        // A keyword that matches nothing is still a result, not a failure: the event is "result"
        // with total 0 and an empty list.
        search.searchSongs("没有这首歌", 0, 10);
        assertTrue(AppRun.waitFor(() -> !events.isEmpty()));
        assertEquals("[result]", events.toString());
        // Index 1 because results accumulate across both searches within this test.
        assertEquals(0, results.get(1).total);
        assertTrue(results.get(1).songs.isEmpty());
    }

    @Test
    public void recommendedSongsAreKeptForTheScreens() {
        SearchService search = LoginManager.getLocalMusicManager();
        search.loadRecommend();
        assertTrue(AppRun.waitFor(() -> events.contains("recommend")));
        assertTrue(search.getRecommendMusic().size() > 3);
        // subList(0, 1) makes a one-element list; stripping its brackets leaves just the first
        // recommended song.
        assertEquals("晴天:7001", songs(search.getRecommendMusic().subList(0, 1)).replaceAll("[\\[\\]]", ""));
    }
}
