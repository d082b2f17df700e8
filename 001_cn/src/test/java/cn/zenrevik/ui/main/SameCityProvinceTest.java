/*
 * Starts the app, opens the same-city page, waits for its all-provinces list, and then confirms
 * the first province in the picker. It checks the stored province id and how the listed rooms
 * change. CategoryPagesTest.currentPage and pageRows read the gather screen's page. The picker is
 * reached by reflection on the private cityPicker field.
 */
package cn.zenrevik.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.utils.FragmentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The same-city list starts on every province (no location found) and narrows to the province the user picks. */
@RunWith(RobolectricTestRunner.class)
public class SameCityProvinceTest {

    @Test
    public void pickingAProvinceListsOnlyItsRooms() throws Exception {
        AppRun.startMain();
        FragmentNavigator.openCategoryRecommend();
        AppRun.waitFor(() -> AppRun.top() instanceof CategoryRecommendFragment);
        AppRun.clickable(AppRun.top().getView(), "同城").performClick();
        AppRun.waitFor(() -> AppRun.top() instanceof ShowCategoryGatherFragment);
        // Waits for a room shown only while every province is listed, so the narrowing below
        // starts from a loaded list.
        assertTrue(AppRun.waitFor(() -> CategoryPagesTest.pageRows().contains("叮当")));

        CategoryPagesTest.currentPage().findViewById(R.id.city_select_txt).performClick();
        // The picker the title's tap just showed.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) AppRun.top().getView().findViewById(R.id.content_vp);
        Object page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        // If the field is renamed, getDeclaredField throws NoSuchFieldException, and the method's
        // throws clause turns that into a test failure.
        java.lang.reflect.Field field = ShowSameCityCategoryFragment.class.getDeclaredField("cityPicker");
        field.setAccessible(true);
        PopupWindow picker = (PopupWindow) field.get(page);
        assertNotNull(picker);
        assertTrue(picker.isShowing());
        // The wheel stands on the first province, 北京; the user confirms it.
        picker.getContentView().findViewById(R.id.tv_ok).performClick();
        assertFalse(picker.isShowing());
        assertEquals("11", AppInfo.getProvinceId());
        assertTrue(CategoryPagesTest.pageRows().toString(),
                AppRun.waitFor(() -> !CategoryPagesTest.pageRows().contains("叮当") && CategoryPagesTest.pageRows().contains("老六")));
        // Checked after the wait above: a room of the chosen province stays listed.
        assertTrue(CategoryPagesTest.pageRows().toString(), CategoryPagesTest.pageRows().contains("小雨"));
    }
}
