package cn.zenrevik.ui.show.mvback;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.PageJumper;

import java.text.SimpleDateFormat;
import java.util.Date;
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

    /** True once a shows before b. */
    static boolean before(Fragment screen, String a, String b) {
        List<String> s = AppRun.texts(screen.getView());
        return s.indexOf(a) >= 0 && s.indexOf(a) < s.indexOf(b);
    }

    @Test
    public void recommendedListShowsMvsByPraise() {
        AppRun.startMain();
        PageJumper.openMvRecommend(2);
        final Fragment screen = AppRun.top();
        assertTrue(screen instanceof MVRecommendFragment);
        assertTrue(String.valueOf(AppRun.texts(screen.getView())), AppRun.waitFor(() -> before(screen, "后来", "稻香")));
    }

    @Test
    public void dayChartRanksByPlays() {
        AppRun.startMain();
        PageJumper.openMvDayMounth(0);
        final Fragment screen = AppRun.top();
        assertTrue(screen instanceof MVDayMounthFragment);
        assertTrue(String.valueOf(AppRun.texts(screen.getView())), AppRun.waitFor(() -> before(screen, "晴天", "夜曲")));
        // each MV with the day it came out (晴天: tm 1765000000 in the seed)
        String day = new SimpleDateFormat("yyyy.MM.dd").format(new Date(1765000000L * 1000));
        assertTrue(String.valueOf(AppRun.texts(screen.getView())), AppRun.texts(screen.getView()).contains(day));
    }

    @Test
    public void followedListShowsTheFollowedAnchorsWithTheirNewestMvs() {
        AppRun.startMain();
        assertTrue(AppRun.login("guest", "123456"));
        PageJumper.openMvFollow();
        final Fragment screen = AppRun.top();
        assertTrue(screen instanceof MVFollowFragment);
        assertTrue(String.valueOf(AppRun.texts(screen.getView())), AppRun.waitFor(() -> before(screen, "小雨", "后来")
                && before(screen, "后来", "晴天")));
    }
}
