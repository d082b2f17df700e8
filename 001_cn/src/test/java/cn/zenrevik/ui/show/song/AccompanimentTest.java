package cn.zenrevik.ui.show.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.PageJumper;

import java.util.ArrayList;
import java.util.List;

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

    private static void texts(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static List<String> shown(Fragment screen) {
        List<String> out = new ArrayList<String>();
        texts(screen.getView(), out);
        return out;
    }

    private static Fragment child(Fragment page, Class<?> type) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void onAirTheAnchorSeesTheAccompanimentsAndCanSwitchToTheChosenSongs() {
        AppRun.startMain();
        assertTrue(AppRun.login("xiaoyu", "123456"));
        FragmentNavigator.openAnchorSongList(true);
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AnchorSongListFragment));
        final Fragment page = AppRun.top();
        assertTrue(AppRun.waitFor(() -> page.getView() != null && child(page, AccompanimentListsFragment.class) != null));
        final Fragment lists = child(page, AccompanimentListsFragment.class);
        assertTrue(String.valueOf(shown(page)), AppRun.waitFor(() -> shown(lists).contains("晴天")
                && shown(lists).contains("后来") && shown(lists).contains("夜曲")));

        View chooseTab = page.getView().findViewById(R.id.anchor_song_tab_choose);
        assertEquals(View.VISIBLE, chooseTab.getVisibility());
        chooseTab.performClick();
        final Fragment choose = child(page, AccompanimentChooseFragment.class);
        assertTrue(AppRun.waitFor(() -> !choose.isHidden() && lists.isHidden()));
        page.getView().findViewById(R.id.anchor_song_tab_list).performClick();
        assertTrue(AppRun.waitFor(() -> choose.isHidden() && !lists.isHidden()));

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
        assertTrue(AppRun.waitFor(() -> page.getView() != null && child(page, AccompanimentListsFragment.class) != null));
        assertEquals(View.GONE, page.getView().findViewById(R.id.anchor_song_tab_choose).getVisibility());
        assertTrue(child(page, AccompanimentChooseFragment.class) == null);
        final Fragment lists = child(page, AccompanimentListsFragment.class);
        assertTrue(AppRun.waitFor(() -> shown(lists).contains("后来")));
        assertFalse(shown(lists).contains("Ta没有照片!"));
    }
}
