/*
 * Opens the daily sign-in page for a seeded user and checks the button, the toast and the calendar
 * count against what the test server answers. openSign logs in, opens the personal-centre tab and
 * taps the unsigned label in its header. fetch calls the server's URLs directly, either to read
 * state or to change it behind the page's back as another device would. drawnCount measures, lays
 * out and draws the calendar before reading the count line, and each test starts from freshStart.
 */
package cn.zenrevik.ui.user.myinfo.signview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Daily sign-in: from the personal-centre title to the sign page, its calendar and the server's answers. */
@RunWith(RobolectricTestRunner.class)
public class SignFragmentTest {

    @Before
    public void freshStart() {
        AppRun.freshStart();
    }

    /**
     * Reads the whole response body as UTF-8 and parses it as one JSON object; try-with-resources
     * closes the stream, and network or JSON errors propagate to the test.
     */
    private static JSONObject fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Logs in, opens the personal-centre tab and, from its title's sign text, the sign page. */
    private static SignFragment openSign(String name) {
        final MainActivity main = AppRun.startMain();
        assertTrue(AppRun.loginAndSettle(name, "123456"));
        main.findViewById(R.id.user_center_ll).performClick();
        // The header's sign label appears only once login has settled, so it is polled for before
        // the click.
        AppRun.waitFor(() -> AppRun.find(main.findViewById(R.id.lay_header), "未签到", false) != null);
        AppRun.find(main.findViewById(R.id.lay_header), "未签到", false).performClick();
        // Waits for both the fragment and its view, since every button lookup goes through
        // getView().
        AppRun.waitFor(() -> AppRun.top() instanceof SignFragment && AppRun.top().getView() != null);
        return (SignFragment) AppRun.top();
    }

    private static Button button(SignFragment page) {
        // Looked up anew on each call, so every check sees the current view.
        return (Button) page.getView().findViewById(R.id.sign_button);
    }

    /** Draws the sign calendar as the screen would and returns the count line under the month. */
    private static String drawnCount(SignFragment page) {
        // The calendar is the first child of its container; a fixed 700x600 size and a real bitmap
        // canvas let its measure, layout and draw run.
        View calendar = ((ViewGroup) page.getView().findViewById(R.id.sign_calendar_container)).getChildAt(0);
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 700, 600);
        calendar.draw(new Canvas(Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888)));
        return ((TextView) page.getView().findViewById(R.id.sign_count)).getText().toString();
    }

    @Test
    public void signingInMarksTodayInTheCalendarAndGivesACoin() throws Exception {
        SignFragment page = openSign("guest");
        // guest starts the month unsigned, with a count of 0 days.
        assertEquals("签到", button(page).getText().toString());
        assertEquals("本月已签到0天", drawnCount(page));

        button(page).performClick();
        // The server's answer arrives asynchronously, and the button's label changing marks its
        // arrival.
        AppRun.waitFor(() -> "今日已签到".contentEquals(button(page).getText()));
        assertEquals("今日已签到", button(page).getText().toString());
        // After success the button is disabled, so the same day cannot be signed twice from this
        // page.
        assertFalse(button(page).isEnabled());
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // The count goes from 0 to 1 day once the calendar is drawn again.
        assertEquals("本月已签到1天", drawnCount(page));
        // one coin for the day, on the server
        assertEquals("201", fetch(UrlManager.getUserInfoUrl("10101", "10101")).getJSONObject("user").getString("coin"));
    }

    @Test
    public void dayAlreadySignedElsewhereIsReportedAsSigned() throws Exception {
        SignFragment page = openSign("tester");
        LoginInfo me = LoginManager.getInstance().getLoginInfo();
        // the same account signs in on another device after this page was drawn
        assertEquals(1, fetch(UrlManager.getSignInUrl(me.getId(), me.getSid(), "1")).getInt("status"));

        button(page).performClick();
        // Only a toast reports the already-signed day; the test waits for it because the reply is
        // asynchronous.
        AppRun.waitFor(() -> "今天已经签过到了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("今天已经签过到了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedSignInShowsTheFailureAndLetsTheUserRetry() throws Exception {
        SignFragment page = openSign("poor");
        LoginInfo me = LoginManager.getInstance().getLoginInfo();
        // the session ends on the server (logged out elsewhere): the sign-in is refused
        fetch(UrlManager.getLogoutUrl(me.getId(), me.getSid()));

        button(page).performClick();
        AppRun.waitFor(() -> "签到失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("签到失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // After a refusal the button stays enabled with its original label, so the user can try
        // again.
        assertTrue(button(page).isEnabled());
        assertEquals("签到", button(page).getText().toString());
    }
}
