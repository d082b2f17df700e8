package cn.zenrevik.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.banner.Banner;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.adapter.Item.banner.BannerAdapter;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.view.common.ViewPagerBanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The hall, the first tab of the main screen: banners, the event ticker, the sections, and where their clicks lead. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShowHallFragmentTest {
    private MainActivity main;

    @Before
    public void start() {
        main = AppRun.startMain();
    }

    private ShowHallFragment hall() {
        ShowHallFragment hall = AppRun.child(AppRun.top(), ShowHallFragment.class);
        assertNotNull("no hall in " + AppRun.top(), hall);
        return hall;
    }

    private ListView hallList() {
        return ((PullToRefreshListView) hall().getView().findViewById(R.id.show_list)).getRefreshableView();
    }

    /** The text of every row of a list, as each row shows when scrolled into view. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (View t : AppRun.views(list.getAdapter().getView(i, null, list), false,
                    v -> v instanceof TextView && v.getVisibility() == View.VISIBLE)) {
                out.add(((TextView) t).getText().toString());
            }
        }
        return out;
    }

    /** The tile (left or right half of a row) that shows the anchor's name. */
    static View tile(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[]{R.id.left_rl, R.id.right_rl}) {
                View half = row.findViewById(id);
                if (half != null && half.getVisibility() == View.VISIBLE
                        && name.equals(((TextView) half.findViewById(R.id.rec_grid_name)).getText().toString())) {
                    return half;
                }
            }
        }
        return null;
    }

    @Test
    public void hallShowsBannersEventTickerAndCategorySections() {
        assertTrue(AppRun.waitFor(() -> rows(hallList()).contains("小雨生日专场")));
        List<String> rows = rows(hallList());
        // The ticker carries every event that has not ended, the coming one too.
        assertTrue(rows.toString(), rows.contains("月月新歌首唱"));
        // Sections of the hall's categories and of the rooms now in a PK.
        assertTrue(rows.toString(), rows.contains("— 唱歌 —"));
        assertTrue(rows.toString(), rows.contains("— 独家 —"));
        assertTrue(rows.toString(), rows.contains("小雨"));
        // The banner row on top pages through the three banners of the server.
        View bannerRow = hallList().getAdapter().getView(0, null, hallList());
        assertNotNull(AppRun.find(bannerRow, ViewPagerBanner.class, false));
        assertEquals(3, ((ViewGroup) bannerRow.findViewById(R.id.banner_hint_panel_v3)).getChildCount());
    }

    @Test
    public void bannerClickOpensItsTarget() {
        assertTrue(AppRun.waitFor(() -> hallList().getAdapter().getCount() > 2));
        ViewPagerBanner pager = AppRun.find(hallList().getChildAt(0), ViewPagerBanner.class, false);
        // Page 0 shows the first banner: type 5 with page code 10, the category page.
        View page = (View) pager.getAdapter().instantiateItem(pager, 0);
        page.performClick();
        AppRun.waitFor(() -> AppRun.top() instanceof CategoryRecommendFragment);
        assertTrue(String.valueOf(AppRun.top()), AppRun.top() instanceof CategoryRecommendFragment);
        // Its back button leads back to the main screen.
        AppRun.top().getView().findViewById(R.id.back_img).performClick();
        AppRun.waitFor(() -> AppRun.top() instanceof ShowMainFragment);
        assertTrue(String.valueOf(AppRun.top()), AppRun.top() instanceof ShowMainFragment);
    }

    @Test
    public void bannerPageWithoutABannerIgnoresTheTap() {
        Banner category = new Banner();
        category.type = 5;
        category.addr = "10";
        BannerAdapter adapter = new BannerAdapter(main, null);
        adapter.setBanners(Arrays.asList(category, null));
        View page = adapter.createPageView(new FrameLayout(main), 1);
        page.performClick();
        assertTrue(String.valueOf(AppRun.top()), AppRun.top() instanceof ShowMainFragment);
    }

    @Test
    public void loginReloadsTheHallWithTheFollowedAnchors() {
        assertTrue(AppRun.waitFor(() -> rows(hallList()).contains("小雨生日专场")));
        String followTitle = "— " + main.getString(R.string.follow_live_category_title, 2, 2) + " —";
        assertTrue(!rows(hallList()).contains(followTitle));
        assertTrue(AppRun.login("guest", "123456"));
        assertTrue(rows(hallList()).toString(), AppRun.waitFor(() -> rows(hallList()).contains(followTitle)));
        // The rooms now in a PK, asked for with the user's session.
        assertTrue(rows(hallList()).toString(), rows(hallList()).contains("— PK —"));
    }
}
