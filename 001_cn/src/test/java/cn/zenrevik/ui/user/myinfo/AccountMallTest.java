package cn.zenrevik.ui.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.web.WebMallFragment;
import cn.zenrevik.ui.utils.PageJumper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mall row of my account opens the web mall page on the store's address. */
@RunWith(RobolectricTestRunner.class)
public class AccountMallTest {

    @Test
    public void theMallRowOpensTheStorePage() {
        FragmentControl.getInstance().clearStack();
        AppRun.startMain();
        assertTrue(AppRun.loginAndSettle("guest", "123456"));
        PageJumper.openMyAccount();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof MyAccountFragment && AppRun.top().getView() != null
                && AppRun.top().getView().findViewById(R.id.my_prop_rl) != null));
        AppRun.top().getView().findViewById(R.id.my_prop_rl).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof WebMallFragment && AppRun.top().getView() != null
                && AppRun.top().getView().findViewById(R.id.web_mall_webview) != null));
        WebView page = AppRun.top().getView().findViewById(R.id.web_mall_webview);
        assertEquals(UrlManager.getStoreUrl(), shadowOf(page).getLastLoadedUrl());
    }
}
