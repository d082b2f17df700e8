/*
 * Drives WXPayEntryActivity with WeChat payment responses carrying the two unpaid codes. Each one
 * must finish the activity, while the pay-success observer, the toasts and the logged-in user's
 * coin balance stay untouched.
 */
package cn.zenrevik.juxing.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.PlayStateListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;

import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat's answer to a payment reaches the app's pay entry. An unpaid answer (cancelled or
 * failed) closes the entry without a success message, a pay-success event or a balance change.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Packs a PayResp into intent extras the way the SDK's toBundle writes them, then launches the
     * entry through create, start and resume. Whatever the activity does with the answer has
     * therefore already run when it is returned.
     */
    private static WXPayEntryActivity weChatAnswersPayment(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    @Test
    public void unpaidAnswersCloseTheEntryAndChangeNothing() {
        AppRun.startMain();
        assertTrue(AppRun.login("tester", "123456"));
        // Lets the balance after login settle before it is used as the baseline for the check at
        // the end.
        AppRun.waitFor(() -> "100000".equals(LoginManager.getInstance().getLoginInfo().getCoin()));
        final boolean[] paid = new boolean[1];
        PlayStateListener listener = new PlayStateListener() {
            @Override
            public void onStateChanged(boolean isPlaying) {
            }

            @Override
            public void onPaySuccess(boolean success) {
                paid[0] = true;
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_PAYSUCCESS, listener);
        // Clears toasts left over from start-up and login, so only toasts raised by the payment
        // answers can be seen.
        ShadowToast.reset();

        assertTrue(weChatAnswersPayment(-2).isFinishing());
        assertTrue(weChatAnswersPayment(-1).isFinishing());
        // This wait is expected to time out; it only gives a late pay-success event the chance to
        // arrive before the check below.
        AppRun.waitFor(() -> paid[0]);
        assertFalse(paid[0]);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("100000", LoginManager.getInstance().getLoginInfo().getCoin());
        ObserverManager.unregister(ObserverType.OBSERVER_PAYSUCCESS, listener);
    }
}
