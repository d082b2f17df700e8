package cn.zenrevik.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.main.ShowFindFragment;
import cn.zenrevik.ui.main.ShowHallFragment;
import cn.zenrevik.ui.main.ShowMainFragment;
import cn.zenrevik.ui.main.ShowPhoneFragment;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen after the start: its bottom tabs, and back pressed twice to leave the app. */
// The exit test runs last: the finished main screen stays behind in the app's static navigation.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainScreenTest {

    private static Fragment shownTab() {
        for (Fragment f : AppRun.top().getChildFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void bottomTabsSwitchBetweenHallPhoneLiveAndFindPages() {
        MainActivity main = AppRun.startMain();
        assertTrue(AppRun.top() instanceof ShowMainFragment);
        assertTrue(String.valueOf(shownTab()), shownTab() instanceof ShowHallFragment);
        assertTrue(main.findViewById(R.id.hall_ll).isSelected());

        main.findViewById(R.id.phone_live_ll).performClick();
        AppRun.waitFor(() -> shownTab() instanceof ShowPhoneFragment);
        assertTrue(String.valueOf(shownTab()), shownTab() instanceof ShowPhoneFragment);
        assertTrue(main.findViewById(R.id.phone_live_ll).isSelected());
        assertFalse(main.findViewById(R.id.hall_ll).isSelected());
        // The phone-live page lists the rooms streamed from phones (livemethod 3) on its first tab.
        View page = shownTab().getView();
        assertTrue(AppRun.waitFor(() -> AppRun.hasText(page, "叮当")));
        assertFalse(AppRun.hasText(page, "小雨"));

        main.findViewById(R.id.short_live_ll).performClick();
        AppRun.waitFor(() -> shownTab() instanceof ShowFindFragment);
        assertTrue(String.valueOf(shownTab()), shownTab() instanceof ShowFindFragment);

        main.findViewById(R.id.hall_ll).performClick();
        AppRun.waitFor(() -> shownTab() instanceof ShowHallFragment);
        assertTrue(String.valueOf(shownTab()), shownTab() instanceof ShowHallFragment);
    }

    @Test
    public void leavingTheAppBackOnceWarnsAndBackTwiceFinishes() {
        MainActivity main = AppRun.startMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        // The second press inside the window finishes the main screen (the app's exit follows later).
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(main.isFinishing());
    }
}
