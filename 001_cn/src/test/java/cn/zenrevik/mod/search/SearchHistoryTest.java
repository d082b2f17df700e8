package cn.zenrevik.mod.search;

import static org.junit.Assert.assertEquals;

import cn.zenrevik.core.manager.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search history the search screens keep and show under their input. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void newestFirstRepeatMovesToFrontAtMostTen() {
        SearchService search = LoginManager.getLocalMusicManager();
        for (int i = 1; i <= 11; i++) {
            search.addHistory("k" + i);
        }
        assertEquals(10, search.getHistory().size());
        assertEquals("k11", search.getHistory().get(0));
        assertEquals("k2", search.getHistory().get(9));
        // A full list drops its oldest before the repeat is moved to the front (as the code says).
        search.addHistory("k5");
        assertEquals("[k5, k11, k10, k9, k8, k7, k6, k4, k3]", search.getHistory().toString());
    }

    @Test
    public void removeTakesOnePlaceAndIgnoresOthers() {
        SearchService search = LoginManager.getLocalMusicManager();
        search.addHistory("晴天");
        search.addHistory("后来");
        search.removeHistory(5);
        search.removeHistory(-1);
        assertEquals("[后来, 晴天]", search.getHistory().toString());
        search.removeHistory(1);
        assertEquals("[后来]", search.getHistory().toString());
    }
}
