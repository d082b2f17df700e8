package cn.zenrevik.ui.livereord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.observers.adapter.LiveRecordObserverAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.main.LiveRecordSelectFragmentTest;
import cn.zenrevik.ui.utils.FragmentNavigator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** What stops an anchor's show before it starts: no network, mobile data unconfirmed, no avatar, no camera picture. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecordRulesTest {

    /** The app's screens and modules are statics of the test's process: the next test starts afresh. */
    @After
    public void closePages() {
        AppRun.closePages();
        AppRun.freshStart();
    }

    private static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static String liveStatus(String rid) throws Exception {
        String body = new HttpRequest().get(LoginManager.getRoomMgr().buildRoomUrl(rid, AppInfo.getDeviceHash())).getBody();
        return new JSONObject(body).getJSONObject("room").optString("livestatus");
    }

    @Test
    public void noNetworkMobileDataAndMissingAvatarEachStopTheStart() throws Exception {
        MainActivity main = AppRun.startMain();
        // lanlan is an anchor without a head picture
        assertTrue(AppRun.login("lanlan", "123456"));

        // no network: a toast, no record screen
        network(ConnectivityManager.TYPE_WIFI, false);
        FragmentNavigator.openLiveRecord();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.network_no_available), ShadowToast.getTextOfLatestToast());
        assertFalse(AppRun.top() instanceof LiveRecordFragment);

        // mobile data: the record screen opens only once the user confirms the data question
        network(ConnectivityManager.TYPE_MOBILE, true);
        FragmentNavigator.openLiveRecord();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertFalse(AppRun.top() instanceof LiveRecordFragment);
        AppRun.find(question.getWindow().getDecorView(), "继续", false).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof LiveRecordFragment && AppRun.top().getView() != null));
        LiveRecordFragment page = (LiveRecordFragment) AppRun.top();

        // the location stand-in finds no position: the prepare view says so
        TextView location = (TextView) page.getView().findViewById(R.id.tv_location);
        assertTrue(AppRun.waitFor(() -> main.getString(R.string.record_location_failed).contentEquals(location.getText())));

        // without an avatar the start is refused with a dialog and the room stays off air
        LiveRecordFragmentTest.surfaceCreated(page);
        assertTrue(AppRun.waitFor(() -> LoginManager.getLiveRecordMgr().isPreviewReady()));
        page.getView().findViewById(R.id.btn_start).performClick();
        Dialog noLogo = ShadowDialog.getLatestDialog();
        assertTrue(noLogo.isShowing());
        assertNotNull(AppRun.find(noLogo.getWindow().getDecorView(),
                main.getString(R.string.user_no_logo_dialog), false));
        assertEquals("1", liveStatus("10003"));
    }

    @Test
    public void aCameraPreviewThatFailsKeepsTheShowFromStarting() throws Exception {
        // a model without beauty support, whose recorder opens the camera itself: this one has none
        ShadowBuild.setModel("vivo X5L");
        AppRun.startMain();
        network(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(AppRun.login("xiaobai", "123456"));
        final boolean[] failed = new boolean[1];
        ObserverManager.attach(ObserverType.OBSERVER_LIVERECORD, new LiveRecordObserverAdapter() {
            @Override
            public void onPreviewFailed() {
                failed[0] = true;
            }
        });
        FragmentNavigator.openLiveRecord();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof LiveRecordFragment && AppRun.top().getView() != null));
        LiveRecordFragment page = (LiveRecordFragment) AppRun.top();
        LiveRecordFragmentTest.surfaceCreated(page);
        assertTrue(AppRun.waitFor(() -> failed[0]));
        AppRun.waitFor(() -> true);
        assertFalse(LoginManager.getLiveRecordMgr().isPreviewReady());

        // the start waits for a picture: the anchor is told and the room stays off air
        page.getView().findViewById(R.id.btn_start).performClick();
        assertEquals("请等待画面显示后，再点击开始", ShadowToast.getTextOfLatestToast());
        assertEquals("1", liveStatus("10007"));
    }
}
