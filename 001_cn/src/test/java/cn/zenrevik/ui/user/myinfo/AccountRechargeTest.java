package cn.zenrevik.ui.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.user.payxc.PayDetailFragment;
import cn.zenrevik.ui.user.payxc.PayDetailSzfPayFragment;
import cn.zenrevik.ui.user.payxc.SzfpayFragmentDetail;
import cn.zenrevik.ui.utils.PageJumper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My account with its balance, and recharging from it: amount, way, the order, and no payment. */
@RunWith(RobolectricTestRunner.class)
public class AccountRechargeTest {

    @Before
    public void start() {
        AppRun.freshStart();
        AppRun.startMain();
        assertTrue(AppRun.login("tester", "123456"));
        // The balance comes with the user's info, which the login fetches next.
        AppRun.waitFor(() -> "100000".equals(LoginManager.getInstance().getLoginInfo().getCoin()));
    }

    private static View openMyAccount() {
        PageJumper.openMyAccount();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof MyAccountFragment && AppRun.top().getView() != null
                && AppRun.top().getView().findViewById(R.id.my_coin_tv) != null));
        return AppRun.top().getView();
    }

    private static View openRecharge() {
        openMyAccount().findViewById(R.id.my_coin_rl).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof PayDetailFragment && AppRun.top().getView() != null
                && AppRun.top().getView().findViewById(R.id.lay_submit) != null));
        return AppRun.top().getView();
    }

    @Test
    public void myAccountShowsTheBalance() {
        View page = openMyAccount();
        assertEquals("我的星币:100000", ((TextView) page.findViewById(R.id.my_coin_tv)).getText().toString());
    }

    @Test
    public void aWeChatRechargeIsNotPaidAndTheBalanceStays() {
        View page = openRecharge();
        assertEquals("100000", ((TextView) page.findViewById(R.id.pay_detail_money)).getText().toString());
        page.findViewById(R.id.ray_money_10).performClick();
        assertEquals("10", ((EditText) page.findViewById(R.id.et_money_other)).getText().toString());
        page.findViewById(R.id.rl_paytype_wx).performClick();
        page.findViewById(R.id.lay_submit).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.pay_loading).getVisibility());
        // The pay gateway gives no order to pay: the form comes back, nothing was paid.
        assertTrue(AppRun.waitFor(() -> page.findViewById(R.id.pay_loading).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, page.findViewById(R.id.scrollview).getVisibility());
        LoginManager.getInstance().refreshUserInfo();
        AppRun.waitFor(() -> false);
        assertEquals("100000", LoginManager.getInstance().getLoginInfo().getCoin());
    }

    @Test
    public void aCardRechargeGetsItsOrderNumberFromTheServer() {
        openRecharge().findViewById(R.id.tv_paytype_phone).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof PayDetailSzfPayFragment && AppRun.top().getView() != null
                && AppRun.top().getView().findViewById(R.id.lay_submit) != null));
        View page = AppRun.top().getView();
        page.findViewById(R.id.lay_submit).performClick();
        assertEquals("卡号和密码不能为空~@_@", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.pay_detail_cnum)).setText("1234567890");
        ((EditText) page.findViewById(R.id.pay_detail_password)).setText("9876543210");
        page.findViewById(R.id.lay_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppRun.find(confirm.getWindow().getDecorView(), "确认支付", false).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof SzfpayFragmentDetail));
        String order = ((SzfpayFragmentDetail) AppRun.top()).getPayUrl();
        assertTrue(order, order.contains("&customerid=C"));
        assertTrue(order, order.contains("&payType=106"));
    }
}
