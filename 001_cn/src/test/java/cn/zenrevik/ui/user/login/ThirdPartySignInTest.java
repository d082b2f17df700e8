/*
 * Clicks the QQ, Weibo and WeChat buttons on the login screen and checks the toast that each one
 * leaves. WeChat's answer comes back through WXEntryActivity, so weChatAnswers builds that answer
 * and launches the activity with it. openLogin and notSignedIn wrap every test: the first gives a
 * fresh app with a cleared toast record, and the second checks that nobody is logged in and the
 * login screen is still on top.
 */
package cn.zenrevik.ui.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.wxapi.WXEntryActivity;
import cn.zenrevik.testing.AppRun;

import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * QQ, Weibo and WeChat sign-in from the login screen. None of the clients is installed: each
 * answers that the sign-in did not happen, and the app says so and stays anonymous.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {

    private View openLogin() {
        AppRun.freshStart();
        View root = LoginFragmentTest.openLogin();
        // Clearing the record here means the latest toast can only come from this test's click,
        // not from the app's start.
        ShadowToast.reset();
        return root;
    }

    private static void notSignedIn() {
        // This wait can never succeed. It only gives late callbacks time to run before the test
        // asserts that no login happened.
        AppRun.waitFor(() -> false);
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertTrue(AppRun.top() instanceof LoginFragment);
    }

    @Test
    public void qqSignInThatDidNotHappenIsReported() {
        View root = openLogin();
        root.findViewById(R.id.login_qq_btn).performClick();
        // The QQ toast is read right after the click, so the refusal is expected before the click
        // returns.
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        notSignedIn();
    }

    @Test
    public void weiboSignInThatDidNotHappenIsReported() {
        View root = openLogin();
        root.findViewById(R.id.login_sina_btn).performClick();
        assertEquals(root.getResources().getString(R.string.network_fail_unknown), ShadowToast.getTextOfLatestToast());
        notSignedIn();
    }

    /**
     * Builds the answer WeChat would send: a SendAuth.Resp with the given errCode, packed into a
     * Bundle with toBundle and then into an intent's extras. setup() runs the entry activity
     * through its start-up steps, so it reads the intent and reacts before the test checks it.
     */
    private static WXEntryActivity weChatAnswers(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent().putExtras(extras);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatRefusalAndCancelAreReportedAndTheEntryCloses() {
        View root = openLogin();
        root.findViewById(R.id.login_wx_btn).performClick();
        // Per this test's name, -4 is the refusal and -2 is the cancel. Each answer must finish
        // the entry activity and show its own toast.
        WXEntryActivity refused = weChatAnswers(-4);
        assertTrue(refused.isFinishing());
        assertEquals("未能成功授权，请稍后重试", ShadowToast.getTextOfLatestToast());
        WXEntryActivity cancelled = weChatAnswers(-2);
        assertTrue(cancelled.isFinishing());
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        notSignedIn();
    }
}
