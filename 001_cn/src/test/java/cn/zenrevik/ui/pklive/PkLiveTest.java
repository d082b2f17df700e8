package cn.zenrevik.ui.pklive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.pklive.SingerFight;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.JsonListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.pklive.fragment.PkLiveFragment;
import cn.zenrevik.ui.pklive.widget.PKContributionTabFragment;
import cn.zenrevik.ui.pklive.widget.PKMainTabFragment;
import cn.zenrevik.ui.pklive.widget.PKSecondTabFragment;
import cn.zenrevik.ui.pklive.widget.PkLiveHeadLayout;
import cn.zenrevik.ui.room.fragment.PersonalPageFragment;
import cn.zenrevik.ui.room.fragment.PubChatFragment;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Watching a room that is in a PK (singer fight), entered from the hall's PK page: both anchors and
 * scores in the PK header, the chat / contribution tabs and the contribution's two anchor tabs,
 * scores moving with gifts, the result when the fight is knocked out, and a giver's personal page.
 */
@RunWith(RobolectricTestRunner.class)
public class PkLiveTest {

    @Before
    public void freshStack() {
        FragmentControl.getInstance().clearStack();
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** The row of the tab's list (its adapter's items, as the list shows them) for a user, or -1. */
    private static int rowOf(Fragment tab, String nickname) {
        ListView list = AppRun.find(tab.getView(), ListView.class, false);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof UserInfo && nickname.equals(((UserInfo) item).getNickname())) {
                return i;
            }
        }
        return -1;
    }

    /** Opens 阿哲's room from the hall's PK page as its list does (frames paused beforehand); returns the PK page. */
    static Fragment openFromPkPage() {
        FragmentNavigator.openShowPk();
        assertTrue(AppRun.waitFor(() -> AppRun.top().getView() != null && AppRun.clickable(AppRun.top().getView(), "阿哲") != null));
        AppRun.clickable(AppRun.top().getView(), "阿哲").performClick();
        // Off Wi-Fi the app asks before entering; the viewer goes on.
        android.app.Dialog warning = ShadowDialog.getLatestDialog();
        if (warning != null && warning.isShowing()) {
            AppRun.clickable(warning.getWindow().getDecorView(), "继续").performClick();
        }
        assertTrue(String.valueOf(AppRun.top()), AppRun.waitFor(() -> AppRun.top() instanceof PkLiveFragment));
        return AppRun.top();
    }

    @Test
    public void aPkRoomOfThePkPageShowsTheFightItsTabsAndResult() {
        AppRun.startMain();
        assertTrue(AppRun.login("tester", "123456"));
        ShadowChoreographer.setPaused(true);
        final List<JSONObject> notices = new CopyOnWriteArrayList<>();
        JsonListener chat = new JsonListener() {
            @Override
            public void onChatNotice(JSONObject json) {
                notices.add(json);
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_CHAT_MGR, chat);
        try {
            final Fragment pk = openFromPkPage();
            final View[] root = new View[1];
            // The header: the room's anchor (red) against the enemy (blue), the fight's scores and time left.
            assertTrue(AppRun.waitFor(() -> (root[0] = pk.getView()) != null && "叮当".equals(text(root[0], R.id.tv_pklive_blue_name))));
            assertEquals("阿哲", text(root[0], R.id.tv_pklive_red_name));
            assertEquals("0票", text(root[0], R.id.tv_pklive_red_score));
            assertEquals("0票", text(root[0], R.id.tv_pklive_blue_score));
            assertTrue(text(root[0], R.id.tv_pklive_time), text(root[0], R.id.tv_pklive_time).startsWith("距结束:"));

            // A gift to the anchor once the viewer is in the room's chat: both scores come back.
            assertTrue(AppRun.waitFor(() -> notices.toString().contains("\"id\":\"10102\"")));
            LoginManager.getUserMgr().sendGift("10002", "5", "1", "0", "1", false);
            assertTrue(AppRun.waitFor(() -> "1000票".equals(text(root[0], R.id.tv_pklive_red_score))));
            assertEquals("0票", text(root[0], R.id.tv_pklive_blue_score));

            // Contribution tab (once the page shows its chat tab): one tab per anchor, the room's anchor's givers first.
            assertTrue(AppRun.waitFor(() -> AppRun.child(pk, PubChatFragment.class) != null && AppRun.child(pk, PubChatFragment.class).isVisible()));
            root[0].findViewById(R.id.tab_contribution_tv).performClick();
            assertTrue(AppRun.waitFor(() -> AppRun.child(pk, PKContributionTabFragment.class) != null
                    && AppRun.child(pk, PKContributionTabFragment.class).getView() != null));
            final PKContributionTabFragment contribution = AppRun.child(pk, PKContributionTabFragment.class);
            assertTrue(root[0].findViewById(R.id.tab_contribution_tv).isSelected());
            assertEquals("阿哲", text(contribution.getView(), R.id.contribution_tab_tv));
            assertEquals("叮当", text(contribution.getView(), R.id.star_tab_tv));
            assertTrue(AppRun.waitFor(() -> AppRun.child(contribution, PKMainTabFragment.class) != null
                    && AppRun.child(contribution, PKMainTabFragment.class).isVisible()
                    && rowOf(AppRun.child(contribution, PKMainTabFragment.class), "测试用户") >= 0));
            contribution.getView().findViewById(R.id.star_tab_tv).performClick();
            assertTrue(AppRun.waitFor(() -> AppRun.child(contribution, PKSecondTabFragment.class) != null
                    && AppRun.child(contribution, PKSecondTabFragment.class).isVisible()));
            root[0].findViewById(R.id.tab_chat_tv).performClick();
            assertTrue(root[0].findViewById(R.id.tab_chat_tv).isSelected());
            assertTrue(AppRun.waitFor(contribution::isHidden));

            // A castle (5000) knocks the enemy out: the result shows over the room, a win for this side.
            LoginManager.getUserMgr().sendGift("10002", "6", "1", "0", "1", false);
            assertTrue(AppRun.waitFor(() -> root[0].getRootView().findViewById(R.id.iv_result_bg) != null));
            assertEquals("6000票", text(root[0], R.id.tv_pklive_red_score));
            ImageView result = (ImageView) root[0].getRootView().findViewById(R.id.iv_result_bg);
            assertEquals(RuntimeEnvironment.getApplication().getDrawable(R.drawable.kwjx_pk_result_win).getConstantState(),
                    result.getDrawable().getConstantState());

            // A giver in the contribution list opens their personal page.
            root[0].findViewById(R.id.tab_contribution_tv).performClick();
            contribution.getView().findViewById(R.id.contribution_tab_tv).performClick();
            PKMainTabFragment main = AppRun.child(contribution, PKMainTabFragment.class);
            assertTrue(AppRun.waitFor(() -> main.isVisible() && rowOf(main, "测试用户") >= 0));
            ListView list = AppRun.find(main.getView(), ListView.class, false);
            int position = rowOf(main, "测试用户");
            list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
            assertTrue(String.valueOf(AppRun.top()), AppRun.waitFor(() -> AppRun.top() instanceof PersonalPageFragment));
        } finally {
            ObserverManager.unregister(ObserverType.OBSERVER_CHAT_MGR, chat);
        }
    }

    @Test
    public void theTimeLeftReadsTheSameInAHalfHourTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            PkLiveHeadLayout head = new PkLiveHeadLayout(RuntimeEnvironment.getApplication());
            head.setTime(1000 + 125, 1000);
            assertEquals("距结束:02:05", text(head, R.id.tv_pklive_time));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theRoomJoinsTheWatchHistoryBesideAnIdThatContainsItsOwner() {
        AppRun.startMain();
        assertTrue(AppRun.login("tester", "123456"));
        final LiveRoomPrefs history = new LiveRoomPrefs(RuntimeEnvironment.getApplication());
        history.putString("ownerid", "110002");
        ShadowChoreographer.setPaused(true);
        openFromPkPage();
        assertTrue(history.getString("ownerid", ""), AppRun.waitFor(() -> "10002,110002".equals(history.getString("ownerid", ""))));
    }

    @Test
    public void theRoomPasswordTypedInItsDialogGoesWithTheEnterRequest() {
        AppRun.startMain();
        assertTrue(AppRun.login("tester", "123456"));
        ShadowChoreographer.setPaused(true);
        final PkLiveFragment pk = (PkLiveFragment) openFromPkPage();
        // Every request's address, as the JVM picks its proxy (the server replacement) for it.
        final List<URI> sent = new CopyOnWriteArrayList<>();
        final ProxySelector proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                sent.add(uri);
                return proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                proxies.connectFailed(uri, address, e);
            }
        });
        try {
            pk.showPasswordDialog();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.editText)).setText(" 8888 ");
            AppRun.clickable(dialog.getWindow().getDecorView(), "进入房间").performClick();
            assertTrue(String.valueOf(sent), AppRun.waitFor(() -> sent.stream().anyMatch(uri -> uri.toString().contains("cmd=enterroom")
                    && uri.toString().contains("&rid=10002&") && uri.toString().contains("&from=8888&"))));
        } finally {
            ProxySelector.setDefault(proxies);
        }
    }

    /** The room's enter answer as the app asks for and parses it, and the fight it sets. */
    private static SingerFight enterAndGetFight(String rid) throws Exception {
        String url = LoginManager.getRoomMgr().buildRoomUrl(rid, AppInfo.getDeviceHash());
        RoomJsonParser parser = new RoomJsonParser();
        parser.parse(new HttpRequest().get(url).dataToString());
        assertTrue(parser.getStrMsg(), parser.isSuccess());
        // Parsed on the main thread, the room's singer and fight are set at once.
        assertEquals(rid, LoginManager.getRoomMgr().getCurrentSinger().getRid());
        return LoginManager.getRoomMgr().getSingerFight();
    }

    @Test
    public void onlyAPkRoomsEnterAnswerCarriesTheFightSeenFromThatRoom() throws Exception {
        AppRun.startMain();
        assertTrue(AppRun.login("tester", "123456"));
        // A room in no PK: no fight, so the app takes the normal room path.
        assertNull(enterAndGetFight("10001"));
        // The other side of the PK: its anchor's enemy is 阿哲, with 阿哲's room and stream.
        SingerFight fight = enterAndGetFight("10004");
        assertNotNull(fight);
        assertEquals("10002", fight.enemy.getId());
        assertEquals("阿哲", fight.enemy.getNickname());
        assertEquals("10002", fight.enemy.getRid());
        assertTrue(fight.liveInfo.getUrl(), fight.liveInfo.getUrl().endsWith("/10002"));
        // tester follows 阿哲 (seed), so the enemy's follow button starts as followed.
        assertEquals(2, fight.hasfav);
    }
}
