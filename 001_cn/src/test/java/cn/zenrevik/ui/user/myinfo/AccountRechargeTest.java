/*
 * Checks the account balance and the recharge pages. Each test starts from a fresh app with laoliu
 * logged in and waits until the balance of 200 has arrived. The Alipay and WeChat paths submit the
 * recharge form, and assertUnpaidOrder then checks the page, the test server's order and user
 * records, and the shown balance. The card path opens its own form and follows a confirm dialog to
 * the detail page, whose pay URL it inspects.
 */
package cn.zenrevik.ui.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;
import cn.zenrevik.ui.user.payxc.PayDetailFragment;
import cn.zenrevik.ui.user.payxc.PayDetailSzfPayFragment;
import cn.zenrevik.ui.user.payxc.SzfpayFragmentDetail;
import cn.zenrevik.ui.utils.PageJumper;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My account with its balance, and recharging from it: amount, way, the order, and no payment. */
@RunWith(RobolectricTestRunner.class)
public class AccountRechargeTest {
    /**
     * This is kept from start() so that later clicks on the Mine tab reach the same activity.
     */
    private MainActivity main;

    @Before
    public void start() {
        AppRun.freshStart();
        main = AppRun.startMain();
        // Login finishes before the user's info arrives. Without the wait on the coin, the balance
        // checks could read an empty value.
        assertTrue(AppRun.login("laoliu", "123456"));
        // The balance comes with the user's info, which the login fetches next.
        AppRun.waitFor(() -> "200".equals(LoginManager.getInstance().getLoginInfo().getCoin()));
    }

    /**
     * This waits for the coin text view itself, not just for the fragment, because the first test
     * reads that view straight away.
     */
    private static View openMyAccount() {
        PageJumper.openMyAccount();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof MyAccountFragment && AppRun.top().getView() != null
                && AppRun.top().getView().findViewById(R.id.my_coin_tv) != null));
        return AppRun.top().getView();
    }

    /** The Mine tab's 我的账户 row. */
    private View openRecharge() {
        // user_center_ll is the Mine tab. Its my_account_btn row exists only after the tab has
        // drawn, which is why the test waits for it before clicking.
        main.findViewById(R.id.user_center_ll).performClick();
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.my_account_btn) != null));
        main.findViewById(R.id.my_account_btn).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof PayDetailFragment && AppRun.top().getView() != null
                && AppRun.top().getView().findViewById(R.id.lay_submit) != null));
        return AppRun.top().getView();
    }

    @Test
    public void myAccountShowsTheBalance() {
        View page = openMyAccount();
        assertEquals("我的星币:200", ((TextView) page.findViewById(R.id.my_coin_tv)).getText().toString());
    }

    @Test
    public void anAlipayRechargeMakesAnUnpaidOrderAndTheBalanceStays() {
        View page = openRecharge();
        // No payment way is clicked, so the form's preselected way is used. For that way, the
        // server records payType 102.
        page.findViewById(R.id.ray_money_50).performClick();
        page.findViewById(R.id.lay_submit).performClick();
        assertUnpaidOrder(page, "50", "102");
    }

    @Test
    public void aWeChatRechargeMakesAnUnpaidOrderAndTheBalanceStays() {
        View page = openRecharge();
        ((EditText) page.findViewById(R.id.et_money_other)).setText("37");
        page.findViewById(R.id.rl_paytype_wx).performClick();
        page.findViewById(R.id.lay_submit).performClick();
        assertUnpaidOrder(page, "37", "123");
    }

    /** The https pay gateway took the order (Alipay's and WeChat's stand-ins answer unpaid): the form is back, no coins came. */
    private static void assertUnpaidOrder(View page, String cash, String payType) {
        // The loading view must be showing as the click returns. Once it is gone, the form in the
        // scroll view must be back.
        assertEquals(View.VISIBLE, page.findViewById(R.id.pay_loading).getVisibility());
        assertTrue(AppRun.waitFor(() -> page.findViewById(R.id.pay_loading).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, page.findViewById(R.id.scrollview).getVisibility());
        List<Map<String, String>> orders = TestServer.start().records("order");
        Map<String, String> order = orders.get(orders.size() - 1);
        assertEquals("10005 " + cash + " " + payType + " unpaid",
                order.get("uid") + " " + order.get("cash") + " " + order.get("payType") + " " + order.get("state"));
        assertEquals("200", TestServer.start().records("user").stream().filter(u -> "10005".equals(u.get("id")))
                .findFirst().get().get("coin"));
        assertEquals("200", ((TextView) page.findViewById(R.id.pay_detail_money)).getText().toString());
    }

    @Test
    public void aCardRechargeGetsItsOrderNumberFromTheServerAndSendsTheNicknameEncoded() {
        // tv_paytype_phone is the card way, which opens a separate form rather than switching the
        // current one.
        openRecharge().findViewById(R.id.tv_paytype_phone).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof PayDetailSzfPayFragment && AppRun.top().getView() != null
                && AppRun.top().getView().findViewById(R.id.lay_submit) != null));
        View page = AppRun.top().getView();
        page.findViewById(R.id.lay_submit).performClick();
        // Submitting with no card number or password stops at this toast, and no dialog opens.
        assertEquals("卡号和密码不能为空~@_@", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.pay_detail_cnum)).setText("1234567890");
        ((EditText) page.findViewById(R.id.pay_detail_password)).setText("9876543210");
        // The nickname contains spaces and an ampersand. If it went into the pay URL unencoded,
        // the & would split the query.
        LoginManager.getInstance().getLoginInfo().setNickName("Tom & Jerry");
        page.findViewById(R.id.lay_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog has to be accepted before the detail page opens.
        AppRun.find(confirm.getWindow().getDecorView(), "确认支付", false).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof SzfpayFragmentDetail));
        String order = ((SzfpayFragmentDetail) AppRun.top()).getPayUrl();
        // The order number comes from the server and follows customerid=, so it must start with C.
        assertTrue(order, order.contains("&customerid=C"));
        assertTrue(order, order.contains("&payType=106"));
        // This is form encoding: each space becomes + and the & becomes %26, so the nickname stays
        // inside one parameter.
        assertTrue(order, order.contains("&userName=Tom+%26+Jerry&"));
    }
}
