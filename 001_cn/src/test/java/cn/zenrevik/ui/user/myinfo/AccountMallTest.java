package cn.zenrevik.ui.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.web.WebMallFragment;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;
import cn.zenrevik.ui.utils.PageJumper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mall row of my account opens the web mall page on the store's address; what its script may ask of the app. */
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

    /** A page's script asks for the user's info: the store page gets the session, another site's page doesn't. */
    @Test
    public void onlyTheAppsOwnPagesGetTheUsersSession() {
        FragmentControl.getInstance().clearStack();
        AppRun.startMain();
        assertTrue(AppRun.loginAndSettle("guest", "123456"));
        String sid = LoginManager.getInstance().getLoginInfo().getSid();
        assertFalse(askUserInfo("http://jb.ccm.gov.cn/").contains(sid));
        assertTrue(askUserInfo(UrlManager.getStoreUrl()).contains(sid));
    }

    /** A link on the store page to another site opens outside the page (in the system's browser); one of the app's own stays in it. */
    @Test
    public void aLinkToAnotherSiteLeavesThePage() {
        FragmentControl.getInstance().clearStack();
        AppRun.startMain();
        PageJumper.openWebMall();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof WebMallFragment && AppRun.top().getView() != null));
        WebView page = AppRun.top().getView().findViewById(R.id.web_mall_webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/page.html");
        assertEquals(UrlManager.getStoreUrl(), shadowOf(page).getLastLoadedUrl());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://other.example/page.html", opened.getDataString());
        String own = UrlManager.getStoreUrl() + "id=1";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, own);
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
    }

    /** Opens url as a web page whose script asks for the user's info; the call the page's script gets. */
    private static String askUserInfo(String url) {
        PageJumper.openWebPageOptions(url, "", null, false);
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof WebMallFragment && AppRun.top().getView() != null
                && url.equals(shadowOf((WebView) AppRun.top().getView().findViewById(R.id.web_mall_webview)).getLastLoadedUrl())));
        WebView page = AppRun.top().getView().findViewById(R.id.web_mall_webview);
        ((KwJavaScriptInterfaceEx) shadowOf(page).getJavascriptInterface("KuwoInterface"))
                .jsCallNative("{\"action\":\"pay_getuesrinfo\",\"callback\":\"onUserInfo\"}");
        assertTrue(AppRun.waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:onUserInfo(")));
        return shadowOf(page).getLastLoadedUrl();
    }
}
