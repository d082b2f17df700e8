package cn.zenrevik.ui.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.livereord.LiveRecordFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.PageJumper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Choosing how to go live: who may open the phone live recorder and the short video recorder. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecordSelectFragmentTest {

    /** The device is on Wi-Fi, so no data-charge question comes before the recorders. */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static View openSelect() {
        PageJumper.openLiveRecordSelect();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof LiveRecordSelectFragment));
        return AppRun.top().getView();
    }

    /** Taps a choice as a user does: more than the 2 s debounce after the last tap. */
    private static void tap(View page, int id) throws InterruptedException {
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(id).performClick();
    }

    @Test
    public void onlyLoggedInUsersRecordAndOnlyAnchorsGoLive() throws Exception {
        MainActivity main = AppRun.startMain();
        onWifi();

        // not logged in: the login hint pops up and the choice stays
        View page = openSelect();
        tap(page, R.id.short_record_img);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(AppRun.top() instanceof LiveRecordSelectFragment);

        // an anchor gets the phone live recorder
        assertTrue(AppRun.login("xiaobai", "123456"));
        tap(page, R.id.phone_record_img);
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof LiveRecordFragment));
        assertNull(FragmentControl.getInstance().findFragment(LiveRecordSelectFragment.class.getSimpleName()));
        FragmentControl.getInstance().closeCurrentFragment();
        assertTrue(AppRun.waitFor(() -> !(AppRun.top() instanceof LiveRecordFragment)));

        // a viewer is asked to apply as an anchor and stays
        assertTrue(AppRun.login("guest", "123456"));
        page = openSelect();
        Fragment select = AppRun.top();
        tap(page, R.id.phone_record_img);
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(AppRun.find(dialog.getWindow().getDecorView(), main.getString(R.string.check_singer_msg), false));
        assertSame(select, AppRun.top());
    }

}
