/*
 * Robolectric tests of the account statement page. A gift sent through the server's gift URL must
 * show as one row in the sender's consumption list and, after switching accounts, as one row on
 * the anchor's presents tab. A user who sent nothing sees an empty but visible list. Each test
 * logs in, then walks from the my-account page to the statement page before it counts list rows.
 */
package cn.zenrevik.ui.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.PageJumper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The statement page of my account: today's consumption and the presents an anchor received. */
@RunWith(RobolectricTestRunner.class)
public class BillRecordsTest {

    @Before
    public void start() {
        AppRun.freshStart();
        AppRun.startMain();
    }

    /** Sends one gift (applause, 50 coins) to xiaoyu in her room, as the room's gift bar does. */
    private static void sendApplauseToXiaoyu() {
        String uid = LoginManager.getInstance().getUserId();
        String sid = LoginManager.getInstance().getSid();
        // The request goes straight to the server with the logged-in user's id and session,
        // without the room screen; the last argument is the current time in whole seconds.
        String answer = HttpRequest.fetchString(UrlManager.getSendGiftUrl(uid, sid, "10001", "10001", "3",
                String.valueOf(System.currentTimeMillis() / 1000)));
        // The server's answer is the assertion message, so a refused gift shows the full response
        // in the failure.
        assertTrue(answer, answer.contains("\"status\":1"));
    }

    private static View openStatement() {
        PageJumper.openMyAccount();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof MyAccountFragment && AppRun.top().getView() != null
                && AppRun.top().getView().findViewById(R.id.rl_my_account) != null));
        AppRun.top().getView().findViewById(R.id.rl_my_account).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof MyCheckFragment && AppRun.top().getView() != null
                && AppRun.top().getView().findViewById(R.id.my_check_tab_pressent) != null));
        return AppRun.top().getView();
    }

    /**
     * Returns -1 while the list or its adapter is missing, so a page still loading never matches a
     * wanted count of 0 or 1.
     */
    private static int rows(View page) {
        ListView list = page.findViewById(R.id.content_list);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void theSendersConsumptionAndTheAnchorsPresentsListTheGift() {
        assertTrue(AppRun.loginAndSettle("tester", "123456"));
        sendApplauseToXiaoyu();
        View page = openStatement();
        assertTrue(AppRun.waitFor(() -> rows(page) == 1));

        // Empties the fragment stack so the second login opens its statement page anew instead of
        // finding the sender's page on top.
        FragmentControl.getInstance().clearStack();
        assertTrue(AppRun.loginAndSettle("xiaoyu", "123456"));
        View anchorPage = openStatement();
        // The anchor's gift is on the presents tab, not on the consumption list the page opens
        // with.
        anchorPage.findViewById(R.id.my_check_tab_pressent).performClick();
        assertTrue(AppRun.waitFor(() -> rows(anchorPage) == 1));
    }

    @Test
    public void aUserWhoSentNothingSeesAnEmptyConsumption() {
        assertTrue(AppRun.loginAndSettle("poor", "123456"));
        View page = openStatement();
        assertTrue(AppRun.waitFor(() -> rows(page) == 0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.content_list).getVisibility());
    }
}
