package cn.zenrevik.ui.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.user.myinfo.MyAccountFragment;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.PageJumper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen as the "me" page opens it: fields, the login button and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    /** Each test starts as a fresh install: no saved login, and the modules of an earlier test let go. */
    @Before
    public void freshInstall() {
        ConfigManager.setString("", "login_type", "", false);
        LoginManager.release();
    }

    /** The login screen as the "me" page opens it, on a fresh start of the app. */
    static View openLogin() {
        AppRun.startMain();
        FragmentNavigator.openLogin(true);
        AppRun.waitFor(() -> AppRun.top() instanceof LoginFragment && AppRun.top().getView() != null);
        return AppRun.top().getView();
    }

    private static void type(View root, String name, String pwd) {
        ((EditText) root.findViewById(R.id.login_edit_name)).setText(name);
        ((EditText) root.findViewById(R.id.login_edit_mm)).setText(pwd);
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        View root = openLogin();
        type(root, "", "");
        root.findViewById(R.id.login_btn).performClick();
        TextView notice = root.findViewById(R.id.tv_local_login_account_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("请输入账号", notice.getText().toString());

        type(root, "guest", "");
        root.findViewById(R.id.login_btn).performClick();
        TextView pwdNotice = root.findViewById(R.id.tv_local_login_pwd_notice);
        assertEquals(View.VISIBLE, pwdNotice.getVisibility());
        assertEquals("请输入密码", pwdNotice.getText().toString());
        AppRun.waitFor(() -> false);
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertTrue(AppRun.top() instanceof LoginFragment);
    }

    @Test
    public void wrongPasswordIsRefusedAndTheScreenStays() {
        View root = openLogin();
        type(root, "guest", "654321");
        root.findViewById(R.id.login_btn).performClick();
        String expected = root.getResources().getString(R.string.l_toast_login_error);
        assertTrue(AppRun.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertTrue(AppRun.top() instanceof LoginFragment);
    }

    @Test
    public void rightPasswordLogsInClosesTheScreenAndSavesTheLogin() {
        View root = openLogin();
        type(root, "guest", "123456");
        root.findViewById(R.id.login_btn).performClick();
        assertTrue(AppRun.waitFor(() -> !(AppRun.top() instanceof LoginFragment)));
        LoginInfo info = LoginManager.getInstance().getLoginInfo();
        assertEquals(LoginInfo.TYPE.ACCOUNT, info.getType());
        assertEquals("10101", info.getId());
        assertEquals("guest", ConfigManager.getString("", "login_username", ""));
        assertTrue(ConfigManager.getBoolean("", "login_auto_login_select", false));
    }

    @Test
    public void unticksOfSaveAndAutoLoginAreKeptAfterTheLogin() {
        // Unticking save also unticks auto-login.
        loginAfterClicking(R.id.login_cb_password);
        assertFalse(ConfigManager.getBoolean("", "login_save_password", true));
        assertFalse(ConfigManager.getBoolean("", "login_auto_login_select", true));

        // Ticked again (auto-login ticks save too) on the next login, both are saved on again.
        loginAfterClicking(R.id.login_cb_autologin);
        assertTrue(ConfigManager.getBoolean("", "login_save_password", false));
        assertTrue(ConfigManager.getBoolean("", "login_auto_login_select", false));
    }

    /** Logs guest in on the screen after one click on the given checkbox. */
    private static void loginAfterClicking(int checkBoxId) {
        View root = openLogin();
        type(root, "guest", "123456");
        root.findViewById(checkBoxId).performClick();
        root.findViewById(R.id.login_btn).performClick();
        assertTrue(AppRun.waitFor(() -> !(AppRun.top() instanceof LoginFragment)));
    }

    private void loginOnScreen() {
        View root = openLogin();
        type(root, "guest", "123456");
        root.findViewById(R.id.login_btn).performClick();
        // The balance comes with the user's info, which the login fetches next.
        AppRun.waitFor(() -> LoginManager.getInstance().isLoggedIn() && !(AppRun.top() instanceof LoginFragment)
                && LoginManager.getInstance().getLoginInfo().getCoin() != null);
    }

    @Test
    public void theNextStartLogsInWithTheSavedLogin() {
        loginOnScreen();
        String firstSid = LoginManager.getInstance().getSid();
        // The app is left and started again: its modules start empty and read the saved login.
        LoginManager.release();
        AppRun.startMain();
        assertTrue(AppRun.waitFor(() -> LoginManager.getInstance().isLoggedIn()));
        LoginInfo info = LoginManager.getInstance().getLoginInfo();
        assertEquals(LoginInfo.TYPE.ACCOUNT, info.getType());
        assertEquals("10101", info.getId());
        assertFalse(firstSid.equals(info.getSid()));
    }

    @Test
    public void logOutOnMyAccountReturnsToAnonymousAndOpensTheLoginScreen() {
        loginOnScreen();
        PageJumper.openMyAccount();
        AppRun.waitFor(() -> AppRun.top() instanceof MyAccountFragment && AppRun.top().getView() != null
                && AppRun.top().getView().findViewById(R.id.bt_outlogin) != null);
        AppRun.top().getView().findViewById(R.id.bt_outlogin).performClick();
        assertTrue(AppRun.waitFor(() -> LoginManager.getInstance().getLoginInfo() != null
                && LoginManager.getInstance().getLoginInfo().getType() == LoginInfo.TYPE.ANONY));
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof LoginFragment));
        // The next start does not log the account in again.
        assertFalse(ConfigManager.getBoolean("", "login_auto_login_select", true));
    }
}
