/*
 * Drives the running app under Robolectric and checks shared widgets on real pages by finding them
 * through their shown text. Before each test the app is started afresh and the main activity
 * opened, and afterwards its pages are closed. Helpers open the audio category page from the Mine
 * tab, switch the shadowed connectivity on or off, read the dialog currently showing and send drag
 * gestures. Asynchronous steps go through AppRun.waitFor, whose boolean result the tests assert so
 * that a wait that never succeeds fails the test.
 */
package cn.zenrevik.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.main.ShowAudioCategoryFragment;
import cn.zenrevik.ui.user.login.LoginFragment;
import cn.zenrevik.ui.user.setting.SettingFragment;
import cn.zenrevik.ui.utils.FragmentNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shared widgets on real screens: the settings page's dialog buttons, and on the audio live
 * category page (Mine tab) its title bar's back, its tip view's states and its pull-to-refresh list.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolkitScreensTest {
    private MainActivity main;

    /** Closes the pages left open; open ones would go on listening for answers in the next test. */
    @After
    public void closePages() {
        AppRun.closePages();
    }

    @Before
    public void start() {
        // The app's page stack and modules are statics of the process; each test starts the app afresh.
        AppRun.freshStart();
        main = AppRun.startMain();
    }

    /**
     * Returns the latest dialog only while it is still showing, so a dialog an earlier step
     * already dismissed reads as null instead of as a stale match.
     */
    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The Mine tab's voice live row opens the audio category page. */
    private View openAudioCategory() {
        main.findViewById(R.id.user_center_ll).performClick();
        // The row exists only once the Mine tab's page has been built, so the click waits for it.
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.audio_live_rl) != null));
        main.findViewById(R.id.audio_live_rl).performClick();
        // Waiting for a view as well as the fragment type makes sure the page has been created
        // before its view is returned.
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof ShowAudioCategoryFragment && AppRun.top().getView() != null));
        return AppRun.top().getView();
    }

    /**
     * True only when the list itself is visible and some view inside its inner ListView carries
     * the given nick.
     */
    private static boolean showsAnchor(PullToRefreshListView list, String nick) {
        return list.getVisibility() == View.VISIBLE && AppRun.find(list.getRefreshableView(), nick, false) != null;
    }

    /**
     * On makes a connected Wi-Fi network the active one; off clears the active network, so the app
     * sees no network at all rather than a disconnected one.
     */
    private void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
    }

    @Test
    public void settingsLoginPromptDialogCancelsAndConfirms() {
        // Not logged in (the app's anonymous start): rows that need a login ask for one.
        FragmentNavigator.openSetting();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof SettingFragment && AppRun.top().getView() != null));
        View page = AppRun.top().getView();
        page.findViewById(R.id.rl_string_blacklist).performClick();
        Dialog dialog = shownDialog();
        assertNotNull(dialog);
        View content = dialog.getWindow().getDecorView();
        assertNotNull(AppRun.find(content, main.getString(R.string.alert_force_loginout_two), false));
        // Cancel must close the dialog and leave the settings page on top, with no navigation.
        AppRun.find(content, "取消", false).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppRun.top() instanceof SettingFragment);

        // A second click shows a new dialog; confirming it dismisses it and leads to the login
        // page.
        page.findViewById(R.id.rl_string_blacklist).performClick();
        Dialog again = shownDialog();
        AppRun.find(again.getWindow().getDecorView(), "确定", false).performClick();
        assertFalse(again.isShowing());
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof LoginFragment));
    }

    @Test
    public void titleBarBackClosesTheCategoryPage() {
        View page = openAudioCategory();
        AppRun.backOf(page.findViewById(R.id.mine_header)).performClick();
        assertTrue(AppRun.waitFor(() -> !(AppRun.top() instanceof ShowAudioCategoryFragment)));
    }

    @Test
    public void tipViewShowsNoNetworkAndItsButtonLoadsTheList() {
        // The network is cut before the page opens, so its first load finds none and the tip view
        // shows its no-network state instead of the list.
        setNetwork(false);
        View page = openAudioCategory();
        final KwTipView tip = (KwTipView) page.findViewById(R.id.kw_tip_view);
        final PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.category_list);
        assertTrue(AppRun.waitFor(() -> tip.getVisibility() == View.VISIBLE));
        assertNotNull(AppRun.find(tip, "网络不可用", false));
        View button = AppRun.find(tip, "设置网络", false);
        assertNotNull(button);
        // With no network the list must not show the anchor, so the later check proves the
        // button's reload filled it.
        assertFalse(showsAnchor(list, "米米"));

        // The network comes back before the click, so the button's reload succeeds: the tip hides
        // and the list shows the anchor.
        setNetwork(true);
        button.performClick();
        assertTrue(AppRun.waitFor(() -> tip.getVisibility() == View.GONE && showsAnchor(list, "米米")));
    }

    /**
     * Sends a down, four evenly spaced moves and an up at the view's horizontal centre; for
     * example, from 20 to 400 the moves land at 115, 210, 305 and 400, 10 ms apart, and the up
     * comes 60 ms after the down.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void pullDownRefreshesAndPullUpLoadsMoreUntilTheServerAnswers() {
        View page = openAudioCategory();
        final PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.category_list);
        assertTrue(AppRun.waitFor(() -> showsAnchor(list, "米米")));
        ListView rows = list.getRefreshableView();
        // The row count before any gesture; the refresh and the load-more are both expected to
        // leave it unchanged.
        int count = rows.getCount();

        // A pull shorter than the trigger distance springs back without asking for anything.
        drag(list, 20, 60);
        assertFalse(list.isRefreshing());
        assertEquals(null, AppRun.find(list, "正在刷新...", false));

        // A long pull down from the top starts a refresh whose label shows at once; once the
        // answer arrives, the rows and the anchor are the same as before.
        drag(list, 20, 400);
        assertTrue(list.isRefreshing());
        assertNotNull(AppRun.find(list, "正在刷新...", false));
        assertTrue(AppRun.waitFor(() -> !list.isRefreshing()));
        assertEquals(count, rows.getCount());
        assertTrue(showsAnchor(list, "米米"));

        // Dragging upward pulls from the bottom, which starts loading more under its own label
        // rather than a refresh.
        drag(list, 400, 20);
        assertTrue(list.isRefreshing());
        assertNotNull(AppRun.find(list, "正在加载...", false));
        assertTrue(AppRun.waitFor(() -> !list.isRefreshing()));
        // The next page is empty: the rows already shown stay.
        assertEquals(count, rows.getCount());
    }
}
