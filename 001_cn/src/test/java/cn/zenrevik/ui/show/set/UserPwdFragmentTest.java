/*
 * Changes a password through the settings screen and reads each outcome from the latest toast.
 * openPasswordScreen clears the stack, starts the app, logs in, and opens the password fragment.
 * submit fills the three fields, runs the main looper past the button's delay, clicks send and
 * returns the toast text. After a change, the test logs in again to see which password the server
 * accepts.
 */
package cn.zenrevik.ui.show.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the account password: settings, "login password", the three fields and submit. */
@RunWith(RobolectricTestRunner.class)
public class UserPwdFragmentTest {

    private View openPasswordScreen(String user) {
        // The app's page stack is a static of the process; each test starts the app afresh.
        FragmentControl.getInstance().clearStack();
        MainActivity main = AppRun.startMain();
        assertTrue(AppRun.login(user, "123456"));
        AppRun.openSettings(main).findViewById(R.id.rl_string_login).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof UserPwdFragment && AppRun.top().getView() != null
                && AppRun.top().getView().findViewById(R.id.tv_send) != null));
        return AppRun.top().getView();
    }

    /**
     * idleFor 900 ms is 100 ms past the 800 ms delay. Toasts are reset just before the click, so
     * the returned text comes from this submit and not an earlier one.
     */
    private static String submit(View root, String old, String neu, String again) {
        ((EditText) root.findViewById(R.id.set_user_old_pwd)).setText(old);
        ((EditText) root.findViewById(R.id.set_user_new_pwd)).setText(neu);
        ((EditText) root.findViewById(R.id.set_user_new_pwd_again)).setText(again);
        // The button follows the fields 800 ms after the last edit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        ShadowToast.reset();
        root.findViewById(R.id.tv_send).performClick();
        // The result of waitFor is not asserted here. If no toast appears, the null return fails
        // the caller's assertEquals.
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theRightOldPasswordChangesItOnTheServer() {
        View root = openPasswordScreen("tester");
        // 123456 is the account's current password, so the change goes through and the success
        // string is shown.
        assertEquals(root.getResources().getString(R.string.user_pwd_success), submit(root, "123456", "654321", "654321"));
        // The saved password no longer logs in by itself; the server takes the new one only.
        assertEquals("", ConfigManager.getString("", "login_password", "x"));
        assertFalse(AppRun.login("tester", "123456"));
        assertTrue(AppRun.login("tester", "654321"));
    }

    @Test
    public void wrongOldPasswordEmptyFieldAndDifferentRepeatAreRefused() {
        View root = openPasswordScreen("poor");
        // Three refusals on one screen, each with one bad field: a wrong old password, an empty
        // new field, and a repeat that differs in its last digit.
        assertEquals("原密码错误", submit(root, "111111", "654321", "654321"));
        assertEquals(root.getResources().getString(R.string.data_not__error), submit(root, "123456", "", "654321"));
        assertEquals(root.getResources().getString(R.string.data_not_new_pwd_error), submit(root, "123456", "654321", "654322"));
        // Logging in with 123456 afterwards shows none of the refused submits changed the password
        // of poor.
        assertTrue(AppRun.login("poor", "123456"));
    }
}
