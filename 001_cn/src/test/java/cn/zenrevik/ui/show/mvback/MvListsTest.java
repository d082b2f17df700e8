package cn.zenrevik.ui.show.mvback;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.PageJumper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The MV lists the show tabs open: recommended, day chart, followed users' MVs. */
@RunWith(RobolectricTestRunner.class)
public class MvListsTest {

    /** The page stack is a process-wide singleton: each test starts the app afresh. */
    @Before
    public void freshStack() {
        FragmentControl.getInstance().clearStack();
    }

    static void texts(View v, List<String> out) {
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

    /** The texts a screen shows, in layout order. */
    static List<String> shown(Fragment screen) {
        List<String> out = new ArrayList<String>();
        texts(screen.getView(), out);
        return out;
    }

    /** True once a shows before b. */
    static boolean before(Fragment screen, String a, String b) {
        List<String> s = shown(screen);
        return s.indexOf(a) >= 0 && s.indexOf(a) < s.indexOf(b);
    }

    @Test
    public void recommendedListShowsMvsByPraise() {
        AppRun.startMain();
        PageJumper.openMvRecommend(2);
        final Fragment screen = AppRun.top();
        assertTrue(screen instanceof MVRecommendFragment);
        assertTrue(String.valueOf(shown(screen)), AppRun.waitFor(() -> before(screen, "后来", "稻香")));
    }

    @Test
    public void dayChartRanksByPlays() {
        AppRun.startMain();
        PageJumper.openMvDayMounth(0);
        final Fragment screen = AppRun.top();
        assertTrue(screen instanceof MVDayMounthFragment);
        assertTrue(String.valueOf(shown(screen)), AppRun.waitFor(() -> before(screen, "晴天", "夜曲")));
    }

    @Test
    public void followedListShowsTheFollowedAnchorsWithTheirNewestMvs() {
        AppRun.startMain();
        assertTrue(AppRun.login("guest", "123456"));
        PageJumper.openMvFollow();
        final Fragment screen = AppRun.top();
        assertTrue(screen instanceof MVFollowFragment);
        assertTrue(String.valueOf(shown(screen)), AppRun.waitFor(() -> before(screen, "小雨", "后来")
                && before(screen, "后来", "晴天")));
    }
}
