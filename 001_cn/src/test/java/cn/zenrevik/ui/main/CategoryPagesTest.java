/*
 * Drives the app's category screens under Robolectric from one shared MainActivity. Each test
 * moves from the hall to a page, polls with AppRun.waitFor until fragments and rows appear, and
 * then checks which room names are listed or absent. The static main field is filled once by
 * start. After every test, backToHall pops pages and clicks the hall tab, so the next test begins
 * on the main screen's hall. Tests run in name order (NAME_ASCENDING), so later ones can see state
 * left by earlier ones, such as the login made by the PK test. currentPage and pageRows are shared
 * with SameCityProvinceTest.
 */
package cn.zenrevik.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.event.SingerListListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.adapter.TwentyTypeAdapter;
import cn.zenrevik.ui.adapter.Item.RankListAdapter;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/** The lists behind the hall: category gather page, same city, PK, audio, short videos and the find page. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CategoryPagesTest {
    /** One start of the app for the whole class, as a user goes from one page to the next. */
    private static MainActivity main;

    @Before
    public void start() {
        // Only the first test starts the app; because the field is static, every later test in
        // this class reuses that running activity.
        if (main == null) {
            main = AppRun.startMain();
        }
    }

    /** Back to the main screen's hall after each job. */
    @After
    public void backToHall() {
        // Pops pages until a ShowMainFragment is on top, at most five times, so a stack that never
        // reaches it cannot loop forever.
        for (int i = 0; i < 5 && !(AppRun.top() instanceof ShowMainFragment); i++) {
            FragmentControl.getInstance().closeCurrentFragment();
            AppRun.waitFor(() -> true);
        }
        // Selects the hall tab again, because the find-page tests leave the short_live_ll tab
        // selected.
        AppRun.top().getView().findViewById(R.id.hall_ll).performClick();
    }

    /** The page the gather screen's pager shows now. */
    static View currentPage() {
        ViewPager pager = (ViewPager) AppRun.top().getView().findViewById(R.id.content_vp);
        // instantiateItem of a FragmentPagerAdapter returns the fragment its FragmentManager
        // already holds for that position, if there is one, so this is the page on screen rather
        // than a copy.
        Fragment page = (Fragment) ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        // May be null while the page has not built its view yet; pageRows checks for that.
        return page.getView();
    }

    /** The rows of the list on the gather screen's current page, as they show when scrolled to. */
    static java.util.List<String> pageRows() {
        View page = currentPage();
        // A missing page or list yields an empty list instead of an exception, so callers can poll
        // pageRows inside waitFor until rows load.
        ListView list = page == null ? null : AppRun.find(page, ListView.class, false);
        return list == null ? new java.util.ArrayList<String>() : ShowHallFragmentTest.rows(list);
    }

    @Test
    public void categoryPageOpensTheGatherPageOnTheChosenCategory() {
        FragmentNavigator.openCategoryRecommend();
        AppRun.waitFor(() -> AppRun.top() instanceof CategoryRecommendFragment);
        AppRun.clickable(AppRun.top().getView(), "唱歌").performClick();
        AppRun.waitFor(() -> AppRun.top() instanceof ShowCategoryGatherFragment);
        assertTrue(String.valueOf(AppRun.top()), AppRun.top() instanceof ShowCategoryGatherFragment);
        ViewGroup tabs = (ViewGroup) AppRun.top().getView().findViewById(R.id.tab_ll);
        View selected = null;
        // Keeps the last selected tab. If none is selected, selected stays null and the assertion
        // below fails with a NullPointerException.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).isSelected()) {
                selected = tabs.getChildAt(i);
            }
        }
        assertEquals("唱歌", ((TextView) selected.findViewById(R.id.category_page_text)).getText().toString());
        // The page of the category lists its rooms only.
        assertTrue(AppRun.waitFor(() -> AppRun.hasText(currentPage(), "小雨") && AppRun.hasText(currentPage(), "阿哲")));
        // Checked once, not polled: the wait above proved the page has loaded, so a room of
        // another category must already be absent.
        assertFalse(AppRun.hasText(currentPage(), "叮当"));
    }

    @Test
    public void sameCityWithoutLocationListsEveryProvince() {
        FragmentNavigator.openCategoryRecommend();
        AppRun.waitFor(() -> AppRun.top() instanceof CategoryRecommendFragment);
        View sameCity = AppRun.clickable(AppRun.top().getView(), "同城");
        assertNotNull(sameCity);
        sameCity.performClick();
        AppRun.waitFor(() -> AppRun.top() instanceof ShowCategoryGatherFragment);
        assertTrue(String.valueOf(AppRun.top()), AppRun.top() instanceof ShowCategoryGatherFragment);
        // The location stand-in finds no place, so the page starts on all provinces: Beijing's and Guangdong's rooms.
        assertTrue(AppRun.waitFor(() -> pageRows().contains("小雨") && pageRows().contains("叮当")));
    }

    @Test
    public void pkPageListsTheRoomsInAPk() {
        assertTrue(AppRun.login("guest", "123456"));
        FragmentNavigator.openShowPk();
        AppRun.waitFor(() -> AppRun.top() instanceof ShowPKFragment);
        assertTrue(AppRun.waitFor(() -> AppRun.hasText(AppRun.top().getView(), "阿哲") && AppRun.hasText(AppRun.top().getView(), "叮当")));
        assertFalse(AppRun.hasText(AppRun.top().getView(), "小雨"));
    }

    @Test
    public void audioPageListsTheAudioRooms() {
        FragmentNavigator.openShowAudioCategory();
        AppRun.waitFor(() -> AppRun.top() instanceof ShowAudioCategoryFragment);
        assertTrue(AppRun.waitFor(() -> AppRun.hasText(AppRun.top().getView(), "米米")));
        assertFalse(AppRun.hasText(AppRun.top().getView(), "小雨"));
    }

    @Test
    public void audioPageTakesASuccessWithoutAList() {
        FragmentNavigator.openShowAudioCategory();
        AppRun.waitFor(() -> AppRun.top() instanceof ShowAudioCategoryFragment);
        assertTrue(AppRun.waitFor(() -> AppRun.hasText(AppRun.top().getView(), "米米")));
        final HttpResultData<List<Singer>> answer = new HttpResultData<>();
        answer.code = 1;
        // Sends an answer with code 1 and no list set straight to each SingerListListener
        // registered under OBSERVER_AUDIOMAIN, as a success with nothing in it.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_AUDIOMAIN, new ObserverManager.ObserverCallback<SingerListListener>() {
            @Override
            public void call() {
                ob.onSingerList(true, answer);
            }
        });
        // There is no waitFor here, so the check expects the audio page to have handled the answer
        // inside notifyObservers.
        assertTrue(AppRun.hasText(AppRun.top().getView(), "该分类暂无直播"));
    }

    @Test
    public void shortVideoPageListsThePopularVideos() {
        FragmentNavigator.openShowShortVideo(9112);
        AppRun.waitFor(() -> AppRun.top() instanceof ShowShortVideoFragment);
        assertTrue(AppRun.waitFor(() -> AppRun.hasText(AppRun.top().getView(), "晴天")));
    }

    /**
     * Builds a rank entry with only name and singer level set, which is all the rank-card test
     * reads.
     */
    private static RankInfo ranked(String name, int singerLevel) {
        RankInfo info = new RankInfo();
        info.setName(name);
        info.setSingerLevel(singerLevel);
        return info;
    }

    @Test
    public void findPageLoadsItsRowsAgainAfterFiveMinutes() {
        // This tab shows ShowFindFragment as a child of the main screen, so the test reaches it
        // through AppRun.child and not AppRun.top.
        AppRun.top().getView().findViewById(R.id.short_live_ll).performClick();
        AppRun.waitFor(() -> AppRun.child(AppRun.top(), ShowFindFragment.class) != null
                && AppRun.child(AppRun.top(), ShowFindFragment.class).getView() != null);
        final ListView list = AppRun.find(AppRun.child(AppRun.top(), ShowFindFragment.class).getView(), ListView.class, false);
        assertTrue(AppRun.waitFor(() -> ShowHallFragmentTest.rows(list).contains("小雨")));
        // rows dropped as if stale; the page's own refresh brings them back
        ((TwentyTypeAdapter) list.getAdapter()).clearItems();
        assertFalse(ShowHallFragmentTest.rows(list).contains("小雨"));
        // Robolectric's main looper runs delayed tasks only as its clock advances; idling five
        // minutes lets a refresh posted with that delay fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(AppRun.waitFor(() -> ShowHallFragmentTest.rows(list).contains("小雨")));
    }

    @Test
    public void findPageRankCardsShowEachLevelBesideItsName() {
        // Level 0 has an icon (g0), level 5 has none and keeps the layout's picture.
        List<RankInfo> ranks = Arrays.asList(ranked("小雨", 5), ranked("晴天", 0), ranked("南山", 5));
        LinearLayout strip = new LinearLayout(main);
        // The one list serves as all three rank lists, so each card gets the same entries, and the
        // loop expects strip to hold three cards. With levels 5, 0, 5, the second place shows
        // level 0 (g0), and the third shows level 5, which keeps user_level_1_20.
        new RankListAdapter(ranks, ranks, ranks, null, main).fillRankItems(strip);
        for (int card = 0; card < 3; card++) {
            ImageView second = (ImageView) strip.getChildAt(card).findViewById(R.id.rank_second_user_second_level);
            ImageView third = (ImageView) strip.getChildAt(card).findViewById(R.id.rank_second_user_third_level);
            // getCreatedFromResId reports the resource id the drawable was loaded from, so the
            // check compares resources, not bitmaps.
            assertEquals("card " + card, R.drawable.g0, shadowOf(second.getDrawable()).getCreatedFromResId());
            assertEquals("card " + card, R.drawable.user_level_1_20, shadowOf(third.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void findPageOffersItsEntriesAndOpensTheCategoryPage() {
        AppRun.top().getView().findViewById(R.id.short_live_ll).performClick();
        // Taken as a sign that the find page has joined the hall among the main screen's child
        // fragments.
        AppRun.waitFor(() -> AppRun.top().getChildFragmentManager().getFragments().size() > 1);
        ShowFindFragment find = AppRun.child(AppRun.top(), ShowFindFragment.class);
        assertNotNull(find);
        final View page = find.getView();
        assertTrue(AppRun.waitFor(() -> AppRun.hasText(page, "排行榜") && AppRun.hasText(page, "新秀")));
        // the 最新MV, 全民百咖 and 猜你喜欢 rows as they show when scrolled to, loaded one after another
        ListView list = AppRun.find(page, ListView.class, false);
        // The three names come from different sections, so containsAll passes only after each
        // section has loaded.
        assertTrue(AppRun.waitFor(() -> ShowHallFragmentTest.rows(list).containsAll(Arrays.asList("晴天", "南山南", "小雨"))));
        // Leads to the same CategoryRecommendFragment that the other tests open through
        // FragmentNavigator.
        AppRun.clickable(page, "分类").performClick();
        AppRun.waitFor(() -> AppRun.top() instanceof CategoryRecommendFragment);
        assertTrue(String.valueOf(AppRun.top()), AppRun.top() instanceof CategoryRecommendFragment);
    }
}
