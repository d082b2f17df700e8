/*
 * Robolectric tests of an anchor's diamond exchange: setting the exchange password from the
 * settings page, then turning diamonds into coins with it. Every test starts with mimi logged in
 * and her diamond count loaded. The helpers fill the fields, reset the toast shadow, click, and
 * return the next toast text, which is how each outcome is read. The longest test chains these
 * steps: set the password, open the exchange page, see the refreshed balance, and see the diamond
 * records list. The last test ends the session on the server and expects the exchange page to give
 * way to login.
 */
package cn.zenrevik.ui.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.modules.UserInfoManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.user.login.LoginFragment;
import cn.zenrevik.ui.user.myinfo.diamondexchange.ChangeSerenaFragment;
import cn.zenrevik.ui.user.myinfo.diamondexchange.DiamondRecordsFragment;
import cn.zenrevik.ui.user.myinfo.diamondexchange.ExchangeSerenaFragment;
import cn.zenrevik.ui.user.myinfo.diamondexchange.SetExchangePwFragment;
import cn.zenrevik.ui.utils.PageJumper;

import java.net.URL;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Diamond exchange of an anchor (mimi holds 300 diamonds): the exchange password set in the
 * settings, then diamonds turned into coins with it; wrong or empty passwords are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeSerenaTest {
    /**
     * The main activity started in setup, used to open the settings page.
     */
    private MainActivity main;

    @Before
    public void start() {
        AppRun.freshStart();
        main = AppRun.startMain();
        assertTrue(AppRun.login("mimi", "123456"));
        // The diamonds come with the user's info, which the login fetches next.
        assertTrue(AppRun.waitFor(() -> LoginManager.getInstance().getLoginInfo().getConvertibleShell() > 0));
    }

    private View openSetPassword() {
        AppRun.openSettings(main).findViewById(R.id.rl_string_withdrawals).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof SetExchangePwFragment && AppRun.top().getView() != null
                && AppRun.top().getView().findViewById(R.id.bt_change) != null));
        return AppRun.top().getView();
    }

    /**
     * Returns the first toast shown after the click; resetting the shadow first keeps a toast from
     * an earlier call from being returned.
     */
    private static String setPassword(View page, String pwd, String again) {
        ((EditText) page.findViewById(R.id.tv_change_pw_one)).setText(pwd);
        ((EditText) page.findViewById(R.id.tv_change_pw_two)).setText(again);
        ShadowToast.reset();
        page.findViewById(R.id.bt_change).performClick();
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Each call opens a new password dialog from the exchange button and fetches it as the latest
     * dialog, so the click must show the dialog at once for the isShowing check to pass.
     */
    private static String exchangeWith(View page, String pwd) {
        page.findViewById(R.id.bt_change).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.ev_ipt_pw)).setText(pwd);
        ShadowToast.reset();
        dialog.findViewById(R.id.right).performClick();
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emptyOrDifferentExchangePasswordsAreNotSet() {
        View page = openSetPassword();
        // An empty first field is refused even with the repeat filled, and a mismatch is refused;
        // neither leaves the page.
        assertEquals("你输入的密码或者重复密码不能空", setPassword(page, "", "888888"));
        assertEquals("两次密码输入不一致，请重新输入", setPassword(page, "888888", "888889"));
        assertTrue(AppRun.top() instanceof SetExchangePwFragment);
    }

    @Test
    public void anExchangePasswordWithSymbolsIsSetAsTyped() {
        // The characters & and + have special meaning in URL-encoded form data, so this checks
        // they reach the server's user record exactly as typed.
        assertEquals("设置成功", setPassword(openSetPassword(), "88&8+8", "88&8+8"));
        String stored = null;
        // Scans the test server's user records for mimi's row and keeps its paypwd; stored stays
        // null if no row matches.
        for (Map<String, String> user : TestServer.start().records("user")) {
            if ("mimi".equals(user.get("name"))) {
                stored = user.get("paypwd");
            }
        }
        assertEquals("88&8+8", stored);
    }

    @Test
    public void diamondsBecomeCoinsOnlyWithTheExchangePassword() {
        assertEquals("设置成功", setPassword(openSetPassword(), "888888", "888888"));
        assertTrue(AppRun.waitFor(() -> !(AppRun.top() instanceof SetExchangePwFragment)));

        PageJumper.openChangeSerena();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof ChangeSerenaFragment && AppRun.top().getView() != null
                && AppRun.top().getView().findViewById(R.id.change_serena_shell) != null));
        View diamonds = AppRun.top().getView();
        // Captured before the exchange so the later check can expect exactly 100 fewer diamonds
        // and 100 more coins; the coin count is held as a string.
        final int shell = LoginManager.getInstance().getLoginInfo().getConvertibleShell();
        final int coin = Integer.parseInt(LoginManager.getInstance().getLoginInfo().getCoin());
        assertEquals("可兑换星钻:" + shell + "个", ((TextView) diamonds.findViewById(R.id.change_serena_shell)).getText().toString());
        diamonds.findViewById(R.id.change_serena_exchange).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof ExchangeSerenaFragment && AppRun.top().getView() != null
                && AppRun.top().getView().findViewById(R.id.bt_change) != null));
        View page = AppRun.top().getView();
        ((EditText) page.findViewById(R.id.tv_change_sure_num)).setText("100");

        assertEquals("密码错误，请重新输入", exchangeWith(page, "111111"));
        // A blank password gets a different message from a wrong one, and neither closes the page.
        assertEquals("请输入正确的密码", exchangeWith(page, " "));
        assertTrue(AppRun.top() instanceof ExchangeSerenaFragment);
        assertEquals("兑换成功", exchangeWith(page, "888888"));
        assertTrue(AppRun.waitFor(() -> !(AppRun.top() instanceof ExchangeSerenaFragment)));
        // The refreshed account: 100 diamonds fewer, 100 coins more.
        assertTrue(AppRun.waitFor(() -> {
            LoginInfo info = LoginManager.getInstance().getLoginInfo();
            // The coins are compared as text because getCoin returns a string; a balance of 200
            // before must read "300" after.
            return info.getConvertibleShell() == shell - 100 && String.valueOf(coin + 100).equals(info.getCoin());
        }));

        PageJumper.openDiamondRecords();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof DiamondRecordsFragment && AppRun.top().getView() != null
                && ((ListView) AppRun.top().getView().findViewById(R.id.diamond_records_list)).getCount() == 1));
    }

    @Test
    public void endedSessionClosesTheExchangePageForLogin() throws Exception {
        PageJumper.openExchangeSerena();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof ExchangeSerenaFragment && AppRun.top().getView() != null));
        LoginInfo me = LoginManager.getInstance().getLoginInfo();
        // the account logs out on another device: the next refresh of the user's info is refused
        new URL(UrlManager.getLogoutUrl(me.getId(), me.getSid())).openStream().close();
        // Forces an info refresh, which the server now refuses; the app must then open the login
        // page.
        UserInfoManager.getInstance().refreshLoginInfo();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof LoginFragment));
        // The exchange page must be gone from the fragment stack, not merely covered by the login
        // page.
        assertNull(FragmentControl.getInstance().findFragment("ExchangeSerenaFragment"));
    }
}
