/*
 * Drives the register screen, reached through the login screen, and checks each outcome in one of
 * four places: the login state, the fragment on top, the per-field notice texts, or the latest
 * dialog. Before each test the saved login type is blanked and LoginManager is released, so no
 * session from an earlier test can make isLoggedIn true. Every test goes through openRegist, which
 * depends on LoginFragmentTest.openLogin to start the app and show the login screen.
 */
package cn.zenrevik.ui.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.utils.VerifyCodeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The register screen, opened from the login screen's register button. */
@RunWith(RobolectricTestRunner.class)
public class RegistFragmentTest {
    @Before
    public void freshInstall() {
        // A blank login type means that the next start of the app finds no saved login to restore.
        ConfigManager.setString("", "login_type", "", false);
        LoginManager.release();
    }

    /**
     * The login screen and the register screen both use R.id.sign_btn: on the login screen it
     * opens registration, and on the register screen it submits the form. The wait stops only once
     * the register fragment is on top and its view exists.
     */
    private View openRegist() {
        LoginFragmentTest.openLogin().findViewById(R.id.sign_btn).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof RegistFragment && AppRun.top().getView() != null));
        return AppRun.top().getView();
    }

    /**
     * The fields are filled in this order: name, password, password again, verify code.
     */
    private static void fill(View root, String name, String pwd, String again, String code) {
        ((EditText) root.findViewById(R.id.regist_edit_name)).setText(name);
        ((EditText) root.findViewById(R.id.regist_edit_mm)).setText(pwd);
        ((EditText) root.findViewById(R.id.regist_edit_mm_verify)).setText(again);
        ((EditText) root.findViewById(R.id.et_regist_mm_yzm)).setText(code);
    }

    @Test
    public void aNewNameRegistersLogsInAndClosesTheScreen() {
        View root = openRegist();
        String name = "fan" + System.nanoTime() % 100000;
        // The code comes from the same VerifyCodeManager that the screen checks against, so this
        // code is accepted.
        fill(root, name, "pass888", "pass888", VerifyCodeManager.getInstance().getCode());
        root.findViewById(R.id.sign_btn).performClick();
        assertTrue(AppRun.waitFor(() -> LoginManager.getInstance().isLoggedIn()));
        LoginInfo info = LoginManager.getInstance().getLoginInfo();
        assertEquals(name, info.getName());
        assertEquals(LoginInfo.TYPE.ACCOUNT, info.getType());
        assertTrue(AppRun.waitFor(() -> !(AppRun.top() instanceof RegistFragment)));
    }

    @Test
    public void aTakenNameIsRefusedWithTheServersMessage() {
        View root = openRegist();
        fill(root, "guest", "pass888", "pass888", VerifyCodeManager.getInstance().getCode());
        root.findViewById(R.id.sign_btn).performClick();
        // The server's refusal appears in a dialog and not in a field notice, so the test searches
        // the dialog's whole view tree for the text.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppRun.hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该用户名已被注册")));
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertTrue(AppRun.top() instanceof RegistFragment);
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequest() {
        View root = openRegist();
        String code = VerifyCodeManager.getInstance().getCode();
        // The checks fire one at a time. Each fill after this one fixes the field that was just
        // refused and breaks the next one: a name starting with a digit, a password that is too
        // short, passwords that differ, and then a verify code made wrong by an extra character.
        fill(root, "9fan", "pass888", "pass888", code);
        root.findViewById(R.id.sign_btn).performClick();
        assertEquals("用户名不能由数字开头", ((TextView) root.findViewById(R.id.tv_local_regist_account_notice)).getText().toString());

        fill(root, "fanfan", "pass", "pass", code);
        root.findViewById(R.id.sign_btn).performClick();
        assertEquals("密码不能少于6位", ((TextView) root.findViewById(R.id.tv_local_regist_pwd_notice)).getText().toString());

        fill(root, "fanfan", "pass888", "pass999", code);
        root.findViewById(R.id.sign_btn).performClick();
        assertEquals("两次密码不一致", ((TextView) root.findViewById(R.id.tv_local_regist_pwd_verify_notice)).getText().toString());

        fill(root, "fanfan", "pass888", "pass888", code + "x");
        root.findViewById(R.id.sign_btn).performClick();
        assertEquals("验证码错误", ((TextView) root.findViewById(R.id.tv_local_regist_yzm_verify_notice)).getText().toString());

        // The condition can never hold, so this wait only lets time pass. Any request that a click
        // might have sent has time to finish before the test checks that nothing logged in.
        AppRun.waitFor(() -> false);
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertTrue(AppRun.top() instanceof RegistFragment);
    }

    @Test
    public void thePrivacyTextOpensTheProtocolDialog() {
        View root = openRegist();
        root.findViewById(R.id.regist_protocol_text_private).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        assertTrue(dialog.isShowing());
    }
}
