/*
 * Checks the login popup that LoginGuide.showLogin shows over the main activity, by filling its
 * name and password fields and clicking its login button. Before each test the stored login type
 * is cleared and LoginManager released, so each test begins as an anonymous user. An empty form or
 * a wrong password must leave the popup showing and the user logged out; the right password closes
 * the popup and logs in as an account user.
 */
package cn.zenrevik.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.utils.LoginGuide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login popup that a screen shows over the main window when an anonymous user acts. */
@RunWith(RobolectricTestRunner.class)
public class LoginPopupTest {
    @Before
    public void freshInstall() {
        ConfigManager.setString("", "login_type", "", false);
        LoginManager.release();
    }

    private static LoginPopup showPopup() {
        AppRun.startMain();
        LoginGuide.showLogin();
        // The popup is taken as the shadow application's latest popup window, so the type check
        // also confirms that showLogin showed this popup and not another.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof LoginPopup);
        assertTrue(popup.isShowing());
        return (LoginPopup) popup;
    }

    private static void login(View root, String name, String pwd) {
        ((EditText) root.findViewById(R.id.login_edit_name)).setText(name);
        ((EditText) root.findViewById(R.id.login_edit_mm)).setText(pwd);
        root.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefusedAndThePopupStays() {
        LoginPopup popup = showPopup();
        View root = popup.getContentView();
        login(root, "", "");
        // An empty account is refused locally: the notice under the account field shows the
        // prompt, with no request sent.
        assertEquals("请输入账号", ((TextView) root.findViewById(R.id.tv_local_login_account_notice)).getText().toString());

        // Reset so that the awaited toast can only come from this wrong-password attempt, not from
        // anything shown earlier.
        ShadowToast.reset();
        login(root, "guest", "000000");
        String refused = root.getResources().getString(R.string.l_toast_login_error);
        assertTrue(AppRun.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(LoginManager.getInstance().isLoggedIn());
        // A refused login must keep the popup open for another try.
        assertTrue(popup.isShowing());
    }

    @Test
    public void theRightPasswordLogsInAndClosesThePopup() {
        LoginPopup popup = showPopup();
        login(popup.getContentView(), "guest", "123456");
        assertTrue(AppRun.waitFor(() -> !popup.isShowing()));
        assertTrue(LoginManager.getInstance().isLoggedIn());
        // The login type records that the user came in through name and password.
        assertEquals(LoginInfo.TYPE.ACCOUNT, LoginManager.getInstance().getLoginInfo().getType());
        assertEquals("10101", LoginManager.getInstance().getUserId());
    }
}
