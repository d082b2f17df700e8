/*
 * Walks the settings page of a logged-in guest and the pages it opens, checking screen text,
 * dialogs, toasts and what reaches the test server. Before each test, start() runs freshStart,
 * starts MainActivity and logs in, and closePages runs after each test. openFrom taps a row and
 * waits for the expected fragment to be on top, then returns its view. Some tests drive classes
 * directly instead of through screens: the upgrade ProgressDialog, ApkInstaller, the follow list
 * through FollowLoader and ObserverManager, and LiveRemindController on an inflated chat layout.
 */
package cn.zenrevik.ui.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.follow.FollowAnchor;
import cn.zenrevik.base.upgrade.ProgressDialog;
import cn.zenrevik.base.upgrade.util.ApkInstaller;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.FileStorage;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.FollowAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.room.control.LiveRemindController;
import cn.zenrevik.ui.show.coffee.FollowLoader;
import cn.zenrevik.ui.show.feedback.FeedbackFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings page and the pages it opens: upgrade check, log out, about, contact, feedback, live remind. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * Set anew in start() for each test; every test's pages open from this activity.
     */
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
        // Fails the test at once if the guest login does not succeed.
        assertTrue(AppRun.login("guest", "123456"));
    }

    /**
     * Asserts the wait, so a page that never opens fails here rather than later on a null view.
     */
    private View openFrom(View page, int rowId, Class<? extends Fragment> target) {
        page.findViewById(rowId).performClick();
        assertTrue(AppRun.waitFor(() -> target.isInstance(AppRun.top()) && AppRun.top().getView() != null));
        return AppRun.top().getView();
    }

    @Test
    public void settingsShowTheVersionAndTheUpgradeCheckSaysItIsTheLatest() {
        View page = AppRun.openSettings(main);
        // The version row shows "V" followed by the app's version name.
        assertEquals("V" + AppInfo.getVersionName(), ((TextView) page.findViewById(R.id.tv_string_app)).getText().toString());
        page.findViewById(R.id.rl_string_app).performClick();
        // The upgrade check answers asynchronously, so the latest dialog is polled until it shows
        // and carries the latest-version text.
        assertTrue(AppRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppRun.find(d.getWindow().getDecorView(), "您当前使用的是最新版本", false) != null;
        }));
    }

    @Test
    public void theForcedUpgradeDialogShownAgainWhileItsProgressRunsConfirmsOnceItsProgressIsFull() {
        // Drives the dialog directly without a server: it is shown once, then shown again with a
        // new confirm action while the first showing is still up.
        ProgressDialog dialog = ProgressDialog.create(main);
        dialog.showWithConfirm("新版本", () -> { });
        final boolean[] confirmed = new boolean[1];
        // The action passed to the second showWithConfirm is the one expected to run.
        dialog.showWithConfirm("新版本", () -> confirmed[0] = true);
        ((ProgressBar) dialog.findViewById(R.id.progressForceDown)).setProgress(100);
        // Setting the bar to 100 above is what must trigger the confirm, and waitFor gives any
        // posted work a chance to run.
        assertTrue(AppRun.waitFor(() -> confirmed[0]));
        // Dismissed so the dialog does not stay open past the test.
        dialog.dismiss();
    }

    @Test
    public void aDownloadedApkGoesToTheInstallerAsAContentUriOfTheAppsProvider() throws Exception {
        // A two-byte file starting with 'P', 'K' is placed in the app's base storage directory as
        // the downloaded apk.
        File apk = new File(FileStorage.getBaseDir(), "Aurora_9.9.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {'P', 'K'});
        }
        // The install returns true and starts an activity, which Robolectric records instead of
        // launching.
        assertTrue(ApkInstaller.install(apk.getPath()));
        Intent started = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("content", started.getData().getScheme());
        // Reading the URI through the content resolver returns the file's first byte, which shows
        // that the provider serves that same file.
        assertEquals('P', main.getContentResolver().openInputStream(started.getData()).read());
    }

    @Test
    public void logOutEndsTheLoginAndClosesSettings() {
        View page = AppRun.openSettings(main);
        page.findViewById(R.id.bt_outlogin).performClick();
        // Both steps are asynchronous: the login flag clears, and then the settings page leaves
        // the top.
        assertTrue(AppRun.waitFor(() -> !LoginManager.getInstance().isLogin()));
        assertTrue(AppRun.waitFor(() -> !(AppRun.top() instanceof SettingFragment)));
    }

    @Test
    public void aboutShowsTheVersionAndOpensContactWhoseBackReturns() {
        View about = openFrom(AppRun.openSettings(main), R.id.rl_string_about, AboutFragment.class);
        // The about page shows the version name followed by a version suffix.
        assertEquals(AppInfo.getVersionName() + "版本", ((TextView) about.findViewById(R.id.tv_number)).getText().toString());
        about.findViewById(R.id.rl_about).performClick();
        // The dialog from the about row is checked without a wait, then dismissed so it does not
        // cover the taps that follow.
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(protocol != null && protocol.isShowing());
        protocol.dismiss();
        View contact = openFrom(about, R.id.rl_all, ContactFragment.class);
        View bar = contact.findViewById(R.id.rl_records_header);
        assertNotNull(AppRun.find(bar, "联系我们", false));
        // backOf finds the back control inside the title bar.
        AppRun.backOf(bar).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof AboutFragment));
    }

    @Test
    public void feedbackRefusesAnEmptyOpinionAndClosesOnceTheServerTookIt() {
        View feedback = openFrom(AppRun.openSettings(main), R.id.rl_string_feedback, FeedbackFragment.class);
        // An empty submit is refused at once with a toast, and the feedback page stays on top.
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.top() instanceof FeedbackFragment);

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加夜间模式");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("123456");
        // With both the content and the contact filled in, the submit reaches the server; the
        // thanks toast and the return to settings both arrive asynchronously.
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertTrue(AppRun.waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof SettingFragment));
    }

    /**
     * Asks FollowLoader for the current user's follow list and waits for the OBSERVER_FOLLOW
     * callback, detaching the listener afterwards; if no callback arrives before the wait ends, it
     * returns null.
     */
    private List<FollowAnchor> followedAnchors() {
        // A one-element holder lets the anonymous listener hand the list back.
        final Object[] got = new Object[1];
        FollowAdapter listener = new FollowAdapter() {
            @Override
            public void onFollowListResult(boolean success, List<FollowAnchor> list) {
                got[0] = list;
            }
        };
        // The listener is attached before the request so the answer cannot be missed.
        ObserverManager.attach(ObserverType.OBSERVER_FOLLOW, listener);
        new FollowLoader().requestFollowList(1, LoginManager.getInstance().getCurrentUid(),
                LoginManager.getInstance().getCurrentSid(), 1, 10);
        AppRun.waitFor(() -> got[0] != null);
        ObserverManager.detach(ObserverType.OBSERVER_FOLLOW, listener);
        @SuppressWarnings("unchecked")
        List<FollowAnchor> list = (List<FollowAnchor>) got[0];
        return list;
    }

    /** The row of the live remind list (the RecyclerView inside the page's list view) showing the name. */
    private static View rowOf(View listView, String name) {
        // Scans only the RecyclerView's current children, which are the rows laid out; returns
        // null if there is no list or no row shows the name.
        RecyclerView list = AppRun.find(listView, RecyclerView.class, false);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (AppRun.find(list.getChildAt(i), name, false) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void liveRemindListsFollowedAnchorsAndItsSwitchesReachServerAndRoom() throws Exception {
        View remind = openFrom(AppRun.openSettings(main), R.id.rl_live_remind, LiveRemindFragment.class);
        final View list = remind.findViewById(R.id.recyclerView);
        // Both followed anchors must show as rows before any switch is touched.
        assertTrue(AppRun.waitFor(() -> rowOf(list, "小雨") != null && rowOf(list, "叮当") != null));

        // One anchor's switch: the server now holds the reminder off for xiaoyu (10001).
        String before = null;
        // Records the server's value for 10001 before the tap; before stays null if 10001 is not
        // in the returned list.
        for (FollowAnchor a : followedAnchors()) {
            if ("10001".equals(a.getUid())) {
                before = a.getShowremind();
            }
        }
        rowOf(list, "小雨").findViewById(R.id.live_remind_switch_img).performClick();
        // Copied into a final local so the lambda can read it.
        final String was = before;
        // Each poll fetches the follow list from the server again, until 10001's value differs
        // from the one recorded before the tap.
        assertTrue(AppRun.waitFor(() -> {
            for (FollowAnchor a : followedAnchors()) {
                if ("10001".equals(a.getUid())) {
                    return !a.getShowremind().equals(was);
                }
            }
            return false;
        }));

        // The page's own switch: turning reminders off is saved when the page closes, and a room's
        // live remind then drops reminders.
        ImageView all = (ImageView) remind.findViewById(R.id.live_remind_switch_img);
        // The page-wide switch's state is checked through the resource id of the drawable it now
        // shows.
        all.performClick();
        assertEquals(R.drawable.kwjx_live_remind_off, shadowOf(all.getDrawable()).getCreatedFromResId());
        AppRun.backOf(remind.findViewById(R.id.rl_records_header)).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof SettingFragment));

        // A chat layout inflated without a parent gives LiveRemindController the views it needs
        // without opening a room.
        View chat = LayoutInflater.from(main).inflate(R.layout.chat_frame_viewer, null);
        LiveRemindController room = new LiveRemindController(main, chat);
        // A remind payload with percent-encoded words and one user whose rid is 10001.
        room.showRemind(new JSONObject("{\"words\":\"%E5%BC%80%E6%92%AD%E5%95%A6\",\"user\":[{\"nickname\":\"a\",\"rid\":10001}]}"));
        // With reminders switched off and saved, the controller does not show the remind.
        assertFalse(room.isShown());
    }
}
