/*
 * Opens the anchor's song page as xiaoyu through FragmentNavigator.openAnchorSongList, whose flag
 * says whether the anchor is on air. On air, the page holds an accompaniment lists child and a
 * chosen-songs child, shown in turn by the two tab views. Off air, the choose tab is gone and no
 * choose child is created. Each test clears the process-wide stack first, so AppRun.top() is the
 * page it opened.
 */
package cn.zenrevik.ui.show.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.PageJumper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The anchor's song page: the accompaniment list from the server, the chosen-songs tab while on air, the search. */
@RunWith(RobolectricTestRunner.class)
public class AccompanimentTest {

    @Before
    public void freshStack() {
        FragmentControl.getInstance().clearStack();
    }

    @Test
    public void onAirTheAnchorSeesTheAccompanimentsAndCanSwitchToTheChosenSongs() {
        AppRun.startMain();
        assertTrue(AppRun.login("xiaoyu", "123456"));
        FragmentNavigator.openAnchorSongList(true);
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AnchorSongListFragment));
        final Fragment page = AppRun.top();
        // The child is looked up only once the page has a view and the lists fragment is attached,
        // since child can return null before then.
        assertTrue(AppRun.waitFor(() -> page.getView() != null && AppRun.child(page, AccompanimentListsFragment.class) != null));
        final Fragment lists = AppRun.child(page, AccompanimentListsFragment.class);
        // All three accompaniments from the server must show in the lists child. On failure, the
        // whole page's texts are printed.
        assertTrue(String.valueOf(AppRun.texts(page.getView())), AppRun.waitFor(() -> AppRun.texts(lists.getView()).contains("晴天")
                && AppRun.texts(lists.getView()).contains("后来") && AppRun.texts(lists.getView()).contains("夜曲")));

        View chooseTab = page.getView().findViewById(R.id.anchor_song_tab_choose);
        assertEquals(View.VISIBLE, chooseTab.getVisibility());
        chooseTab.performClick();
        final Fragment choose = AppRun.child(page, AccompanimentChooseFragment.class);
        // Tabs switch by hiding and showing: the same two fragment objects are checked in both
        // directions, and exactly one is hidden each time.
        assertTrue(AppRun.waitFor(() -> !choose.isHidden() && lists.isHidden()));
        page.getView().findViewById(R.id.anchor_song_tab_list).performClick();
        assertTrue(AppRun.waitFor(() -> choose.isHidden() && !lists.isHidden()));

        // The search page opens through PageJumper and lands on top of the song page.
        PageJumper.openAccompanimentSearch();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AccompanimentSearchFragment));
    }

    @Test
    public void offAirThereIsNoChosenSongsTab() {
        AppRun.startMain();
        assertTrue(AppRun.login("xiaoyu", "123456"));
        FragmentNavigator.openAnchorSongList(false);
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AnchorSongListFragment));
        final Fragment page = AppRun.top();
        assertTrue(AppRun.waitFor(() -> page.getView() != null && AppRun.child(page, AccompanimentListsFragment.class) != null));
        assertEquals(View.GONE, page.getView().findViewById(R.id.anchor_song_tab_choose).getVisibility());
        // Off air, the choose child is never created, not merely hidden.
        assertTrue(AppRun.child(page, AccompanimentChooseFragment.class) == null);
        final Fragment lists = AppRun.child(page, AccompanimentListsFragment.class);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(lists.getView()).contains("后来")));
        // Off air, the lists still load from the server, and the no-photo text must not be among
        // them.
        assertFalse(AppRun.texts(lists.getView()).contains("Ta没有照片!"));
    }
}
