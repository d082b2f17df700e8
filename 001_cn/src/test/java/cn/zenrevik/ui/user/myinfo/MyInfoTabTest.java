/*
 * Robolectric tests of the personal-centre tab, which also supply helpers that other tests in the
 * package call. openUserTab starts the main screen, logs in and clicks the tab; serverNick reads a
 * nickname straight from the server. The tests cover the profile figures shown and the rows that
 * open the recharge and news pages. They also cover the news list on each opening and the nickname
 * change with its empty, taken and ended-session refusals. An ended session is made by calling the
 * server's logout URL directly, so the app finds out on its next request.
 */
package cn.zenrevik.ui.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.user.login.LoginFragment;
import cn.zenrevik.ui.user.myinfo.mynews.MyNewsFragment;
import cn.zenrevik.ui.user.payxc.PayDetailFragment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The personal-centre tab of the main screen: the user's profile, level and counts, and the nickname change. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTabTest {

    /** Each test starts as a fresh start of the app: no screens of an earlier test, no saved login. */
    @Before
    public void freshStart() {
        AppRun.freshStart();
    }

    /**
     * Shared with the other tests of this package; every account here logs in with 123456, and the
     * returned activity is where the tab's views are looked up.
     */
    static MainActivity openUserTab(String name) {
        MainActivity main = AppRun.startMain();
        assertTrue(AppRun.loginAndSettle(name, "123456"));
        main.findViewById(R.id.user_center_ll).performClick();
        return main;
    }

    /** The user's nickname as the server now holds it (a fresh user-card request). */
    static String serverNick(String uid) throws Exception {
        try (InputStream in = new URL(UrlManager.getUserInfoUrl(uid, uid)).openStream()) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The nickname arrives URL-encoded in the user card, so it is decoded as UTF-8 before
            // comparing with the typed text.
            return URLDecoder.decode(json.getJSONObject("user").getString("nickname"), "UTF-8");
        }
    }

    private static String text(MainActivity main, int id) {
        View v = main.findViewById(id);
        // Returns null for a missing view or one that is not a TextView, so a wait keeps polling
        // instead of throwing.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    @Test
    public void userTabShowsTheLoggedInUsersProfile() {
        final MainActivity main = openUserTab("guest");
        // Waits for the profile to fill in; the figures below are guest's seed values.
        AppRun.waitFor(() -> "观众甲".equals(text(main, R.id.userinfo_user_nickname)));
        assertEquals("观众甲", text(main, R.id.userinfo_user_nickname));
        assertEquals("ID:10101", text(main, R.id.userinfo_user_id));
        assertEquals("星币:200", text(main, R.id.tv_my_coin));
        // guest follows two anchors in the seed data
        assertEquals("2", text(main, R.id.send_coin_tv));
        assertEquals("还差0经验升级", text(main, R.id.userinfo_singerlvl_left));
        // the rows say what they open
        AppRun.clickable(main.getWindow().getDecorView(), "充值中心").performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof PayDetailFragment));
        // Closes the recharge page so the news row on the tab can be clicked next.
        FragmentControl.getInstance().closeCurrentFragment();
        assertTrue(AppRun.waitFor(() -> !(AppRun.top() instanceof PayDetailFragment)));
        AppRun.clickable(main.getWindow().getDecorView(), "我的消息").performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof MyNewsFragment));
    }

    @Test
    public void newsPageListsTheNoticesEachTimeItOpens() {
        MainActivity main = openUserTab("guest");
        // Opened twice to check that the list fills again on the second visit, not only on the
        // first.
        for (int i = 0; i < 2; i++) {
            // The tab must be back on top, with its news row found, before each click.
            AppRun.waitFor(() -> AppRun.clickable(main.getWindow().getDecorView(), "我的消息") != null);
            AppRun.clickable(main.getWindow().getDecorView(), "我的消息").performClick();
            // the seed's one system notice to everybody
            assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof MyNewsFragment && AppRun.top().getView() != null
                    && ((ListView) AppRun.top().getView().findViewById(R.id.my_news_list)).getCount() == 1));
            FragmentControl.getInstance().closeCurrentFragment();
            assertTrue(AppRun.waitFor(() -> !(AppRun.top() instanceof MyNewsFragment)));
        }
    }

    private static NewNameFragment openNewName(MainActivity main) {
        AppRun.waitFor(() -> main.findViewById(R.id.ray_information) != null);
        main.findViewById(R.id.ray_information).performClick();
        AppRun.waitFor(() -> AppRun.top() instanceof MyInfoPageFragment);
        // The name row of the info page opens the nickname editor; the caller gets the fragment so
        // it can read its views and state.
        AppRun.top().getView().findViewById(R.id.rl_myifopage_name).performClick();
        AppRun.waitFor(() -> AppRun.top() instanceof NewNameFragment);
        return (NewNameFragment) AppRun.top();
    }

    private static void save(NewNameFragment page, String name) {
        ((EditText) page.getView().findViewById(R.id.auto_edit_name)).setText(name);
        AppRun.find(page.getView(), "保存", false).performClick();
    }

    @Test
    public void newNicknameIsSavedAndShownOnTheInfoPage() throws Exception {
        MainActivity main = openUserTab("tester");
        NewNameFragment page = openNewName(main);
        save(page, "新名字");
        AppRun.waitFor(() -> AppRun.top() instanceof MyInfoPageFragment);
        // The toast is read once the info page is back on top, so the save has finished before
        // this check.
        assertEquals("修改成功~^_^", ShadowToast.getTextOfLatestToast());
        assertEquals("新名字", serverNick("10102"));
        assertEquals("新名字", ((TextView) AppRun.top().getView().findViewById(R.id.tv_page_name)).getText().toString());
    }

    @Test
    public void emptyOrTakenNicknameIsRefused() throws Exception {
        MainActivity main = openUserTab("poor");
        NewNameFragment page = openNewName(main);
        // Blank spaces are caught on the page itself: the inline notice shows the prompt to enter
        // a nickname.
        save(page, "   ");
        TextView notice = (TextView) page.getView().findViewById(R.id.tv_local_name_account_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("请输入昵称", notice.getText().toString());

        // xiaoyu's nickname: the server refuses it and the screen stays open with the message
        save(page, "小雨");
        AppRun.waitFor(() -> "该账户已存在~^_^".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该账户已存在~^_^", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.top() instanceof NewNameFragment);
        // poor's nickname on the server is unchanged after the refusal; 10103 is poor's id.
        assertEquals("穷小子", serverNick("10103"));
        // The editor must still be attached and not being removed, so the user can try another
        // name.
        assertFalse(page.isRemoving());
    }

    @Test
    public void nicknameRefusedForAnEndedSessionAsksToRetry() throws Exception {
        MainActivity main = openUserTab("poor");
        NewNameFragment page = openNewName(main);
        LoginInfo me = LoginManager.getInstance().getLoginInfo();
        // the account logs out on another device: the server refuses the change with its status 7
        new URL(UrlManager.getLogoutUrl(me.getId(), me.getSid())).openStream().close();
        save(page, "新名");
        // The server's refusal shows as a general retry message.
        assertTrue(AppRun.waitFor(() -> "未知错误，请您重试~^_^".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("穷小子", serverNick("10103"));
        // Closes the pages this test opened, since it ends with the editor still open.
        AppRun.closePages();
    }

    @Test
    public void endedSessionSendsTheUserToLogin() throws Exception {
        final MainActivity main = AppRun.startMain();
        // Logs in without opening the tab, so the tab's info request comes after the logout below.
        assertTrue(AppRun.loginAndSettle("xiaobai", "123456"));
        LoginInfo me = LoginManager.getInstance().getLoginInfo();
        // the account logs out on another device: the server ends this session
        new URL(UrlManager.getLogoutUrl(me.getId(), me.getSid())).openStream().close();

        main.findViewById(R.id.user_center_ll).performClick();
        // the tab's info request is refused: the login screen opens over it
        AppRun.waitFor(() -> AppRun.top() instanceof LoginFragment);
        assertTrue(AppRun.top() instanceof LoginFragment);
    }
}
