/*
 * Exercises the music hall pages opened through PageJumper: the hot list, the followed list with
 * and without a login, the short-video page's two tabs, and a music's more-works page. Order on
 * screen is checked with before, which compares positions in AppRun.texts. Plays are checked by
 * counting the test server's cplay records per song id. Each test clears the process-wide fragment
 * stack first, so AppRun.top() is the page it just opened.
 */
package cn.zenrevik.ui.show.mvcoffee.play;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.main.ShowShortVideoFragment;
import cn.zenrevik.ui.utils.PageJumper;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The music hall: hot songs, the followed users' songs, the more-works page of one music, playing a song. */
@RunWith(RobolectricTestRunner.class)
public class MusicHallTest {

    @Before
    public void freshStack() {
        FragmentControl.getInstance().clearStack();
    }

    /**
     * True only when a is on screen and its first occurrence comes before b's. If b is missing,
     * indexOf gives -1 and the result is false. For texts [月亮代表我的心, 晴天], the pair (月亮代表我的心, 晴天)
     * gives 0 < 1, true; the reverse pair gives 1 < 0, false.
     */
    private static boolean before(Fragment screen, String a, String b) {
        List<String> s = AppRun.texts(screen.getView());
        return s.indexOf(a) >= 0 && s.indexOf(a) < s.indexOf(b);
    }

    /**
     * Counts cplay records whose song field equals the id, so plays of 6003 and 6002 are told
     * apart. A record without a song field never matches.
     */
    private static int plays(String song) {
        int n = 0;
        for (Map<String, String> p : TestServer.start().records("cplay")) {
            n += song.equals(p.get("song")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void hotSongsAreListedByPlaysAndPraiseAndATapPlaysThemInTurn() {
        AppRun.startMain();
        PageJumper.openCoffeeSongsHot();
        final Fragment hot = AppRun.top();
        assertTrue(hot instanceof CoffeeSongsHotFragment);
        // waitFor retries until the list has loaded. On failure, the message prints the texts that
        // were seen.
        assertTrue(String.valueOf(AppRun.texts(hot.getView())), AppRun.waitFor(() -> before(hot, "月亮代表我的心", "晴天")));

        // the player stand-in plays each song for four minutes, so none ends or fails by itself before "next"
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(240000, 0));
        // Tapping the first row, 月亮代表我的心, opens the SampleFragment player on top of the stack.
        AppRun.find(hot.getView(), RecyclerView.class, true).getChildAt(0).performClick();
        final Fragment player = AppRun.top();
        assertTrue(player instanceof SampleFragment);
        assertTrue(AppRun.waitFor(() -> player.getView() != null));
        final TextView name = (TextView) player.getView().findViewById(R.id.coffee_play_name);
        // Both the title and exactly one cplay record for 6003 must appear. The message joins the
        // title and all cplay records, so a failure shows which part was missing.
        assertTrue(name.getText() + " " + TestServer.start().records("cplay"),
                AppRun.waitFor(() -> name.getText().toString().contains("月亮代表我的心") && plays("6003") == 1));
        // Next moves to the following song of the hot list, 晴天 (6002), which logs its own single
        // play.
        player.getView().findViewById(R.id.coffee_play_next).performClick();
        assertTrue(AppRun.waitFor(() -> name.getText().toString().contains("晴天") && plays("6002") == 1));
    }

    @Test
    public void followedSongsAreTheFollowedUsersOnlyAndNeedALogin() {
        AppRun.startMain();
        PageJumper.openCoffeeSongsFollow();
        final Fragment anonymous = AppRun.top();
        // Logged out, the followed list shows its empty-list text instead of rows.
        assertTrue(String.valueOf(AppRun.texts(anonymous.getView())),
                AppRun.waitFor(() -> AppRun.texts(anonymous.getView()).contains("关注的人还没有发布作品")));
        // Closing the anonymous page lets the next opened page become AppRun.top().
        FragmentControl.getInstance().closeCurrentFragment();

        assertTrue(AppRun.login("guest", "123456"));
        PageJumper.openCoffeeSongsFollow();
        final Fragment followed = AppRun.top();
        assertTrue(followed instanceof CoffeeSongsFollowFragment);
        // Logged in as guest, the followed works show 南山南 before 月亮代表我的心. The next line checks
        // that 晴天, a work of someone guest does not follow, is absent.
        assertTrue(String.valueOf(AppRun.texts(followed.getView())),
                AppRun.waitFor(() -> before(followed, "南山南", "月亮代表我的心")));
        assertFalse(AppRun.texts(followed.getView()).contains("晴天"));
    }

    @Test
    public void theShortVideoPageTabsEachShowTheirOwnList() {
        AppRun.startMain();
        assertTrue(AppRun.login("guest", "123456"));
        PageJumper.openShowShortVideo(9112);
        // both tabs ask at once; guest follows the singers of 南山南 and not of 晴天
        AppRun.waitFor(() -> AppRun.top() instanceof ShowShortVideoFragment
                && AppRun.top().getChildFragmentManager().getFragments().size() == 2);
        // The order of child fragments is not relied on. The follow tab is found by class, and the
        // hot tab is whichever of the two it is not.
        List<Fragment> tabs = AppRun.top().getChildFragmentManager().getFragments();
        final Fragment follow = AppRun.child(AppRun.top(), CoffeeSongsFollowFragment.class);
        final Fragment hot = tabs.get(tabs.get(0) == follow ? 1 : 0);
        // Each tab is checked against its own list: a shared answer would put 晴天 in the follow
        // tab, which the following line rules out.
        assertTrue(AppRun.waitFor(() ->
                AppRun.hasText(follow.getView(), "南山南") && AppRun.hasText(hot.getView(), "晴天")));
        assertFalse(AppRun.hasText(follow.getView(), "晴天"));
    }

    @Test
    public void moreWorksOfAMusicAreOnlyThoseSungToIt() {
        AppRun.startMain();
        PageJumper.openCoffeeSongMoreHot("7001");
        final Fragment more = AppRun.top();
        assertTrue(more instanceof CoffeeSongMoreHotFragment);
        // The view is awaited before counting, since views reads from more.getView().
        assertTrue(AppRun.waitFor(() -> more.getView() != null));
        // One work was sung to this music (seed data): one cell shows.
        assertTrue(String.valueOf(AppRun.texts(more.getView())),
                AppRun.waitFor(() -> AppRun.views(more.getView(), true, v -> v.getId() == R.id.coffee_conetnt_item).size() == 1));

        // The first page is closed so the 7008 page becomes AppRun.top(). 7008 has no works, so
        // its empty text is awaited.
        FragmentControl.getInstance().closeCurrentFragment();
        PageJumper.openCoffeeSongMoreHot("7008");
        final Fragment none = AppRun.top();
        assertTrue(String.valueOf(AppRun.texts(none.getView())),
                AppRun.waitFor(() -> AppRun.texts(none.getView()).contains("还没有人用这首音乐拍作品")));
    }
}
