/*
 * Robolectric tests of buying a guard for an anchor from the guard page, which opens after
 * entering a room. The buy test reads the name and balance from the page and confirms the 30-day
 * purchase in the latest dialog. It then asks the server's guardian list directly to see the buyer
 * there. The too-few-coins test expects the recharge prompt and the buyer's absence from that
 * list. A third test skips the UI: it feeds a hand-built response to GuardianListParser and
 * records what a room observer attached to ObserverManager receives.
 */
package cn.zenrevik.ui.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.DefendInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.GuardianListParser;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Guarding an anchor: the guard page the room's guard popup opens, paid from the coins. */
@RunWith(RobolectricTestRunner.class)
public class DredgeDefendFragmentTest {

    @Before
    public void freshStart() {
        AppRun.freshStart();
    }

    /** Logs in, enters the anchor's room (the room-enter request the app sends) and opens the guard page. */
    private static View openDefend(String name, String rid) throws Exception {
        // Logs in on the user tab first; the guard page needs a room, so the room's info must be
        // loaded before the page is opened.
        MyInfoTabTest.openUserTab(name);
        AppRun.enterRoom(rid);
        AppRun.waitFor(() -> LoginManager.getRoomMgr().getRoomInfo() != null);
        FragmentNavigator.openDredgeDefend();
        AppRun.waitFor(() -> AppRun.top() instanceof DredgeDefendFragment && AppRun.top().getView() != null);
        return AppRun.top().getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches only the most recently shown dialog, so it must be called after the click that
     * opens that dialog.
     */
    private static View dialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return AppRun.find(dialog.getWindow().getDecorView(), text, false);
    }

    @Test
    public void guardIsBoughtFromTheCoinsAndListedInTheRoom() throws Exception {
        View page = openDefend("tester", "10001");
        assertEquals("守护对象：小雨", text(page, R.id.tv_name_defend));
        assertEquals("账户余额：100000星币", text(page, R.id.tv_cash_defend));

        page.findViewById(R.id.defend_30days_open).performClick();
        MainActivity main = MainActivity.getInstance();
        dialogButton(main.getString(R.string.alert_confirm)).performClick();
        // The balance falls from 100000 to 70000, so the 30-day guard costs 30000 coins; the
        // wait's result is not checked, the assert after it decides.
        AppRun.waitFor(() -> "账户余额：70000星币".equals(text(page, R.id.tv_cash_defend)));
        assertEquals("账户余额：70000星币", text(page, R.id.tv_cash_defend));
        assertNotNull(AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "恭喜你成为小雨的守护对象", false));

        // Asks the server directly for room 10001's guardian list with the buyer's session; the
        // list sits under guardianlist in the JSON body, and 10102 is the tester account's id.
        JSONArray guards = new JSONObject(new HttpRequest().get(UrlManager.getRoomGuardianListUrl("10102",
                LoginManager.getInstance().getLoginInfo().getSid(), "10001")).dataToString()).getJSONArray("guardianlist");
        assertEquals(1, guards.length());
        assertEquals("10102", guards.getJSONObject(0).getString("id"));
    }

    @Test
    public void guardWhoseNicknameHoldsAPercentSignIsListed() {
        final List<String> listed = new ArrayList<String>();
        LiveRoomAdapter room = new LiveRoomAdapter() {
            @Override
            public void onRoomDefends(LiveConstants.LoadResult result, ArrayList<DefendInfo> guards) {
                listed.add(result.name());
                // A null list counts as empty, so the recorded list always starts with the result
                // name.
                for (DefendInfo guard : guards == null ? new ArrayList<DefendInfo>() : guards) {
                    listed.add(guard.getNickName());
                }
            }
        };
        // The observer is attached before parse runs so it receives the parsed list, and detached
        // afterwards so later tests get no room callbacks.
        ObserverManager.attach(ObserverType.OBSERVER_ROOM, room);
        // the room's guard list as the server sends it for a guard named "100%"
        HttpResponse response = new HttpResponse();
        response.code = 200;
        // The nickname arrives URL-encoded: %25 is the encoding of a percent sign, so the listed
        // name must read 100%.
        response.data = ("{\"status\":1,\"guardianlist\":[{\"id\":\"10102\",\"guardid\":\"1\",\"sguardid\":\"1\","
                + "\"pic\":\"\",\"nickname\":\"100%25\",\"rid\":\"10102\",\"online\":\"1\"}]}").getBytes(StandardCharsets.UTF_8);
        new GuardianListParser().parse(response);
        AppRun.waitFor(() -> !listed.isEmpty());
        ObserverManager.detach(ObserverType.OBSERVER_ROOM, room);
        assertEquals("[SUCCESS, 100%]", listed.toString());
    }

    @Test
    public void tooFewCoinsAsksToRechargeAndBuysNothing() throws Exception {
        View page = openDefend("guest", "10001");
        // With only 200 coins the guest cannot pay the 30000 that a 30-day guard costs.
        assertEquals("账户余额：200星币", text(page, R.id.tv_cash_defend));
        page.findViewById(R.id.defend_30days_open).performClick();
        assertNotNull(AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "余额不足,请先充值", false));
        JSONArray guards = new JSONObject(new HttpRequest().get(UrlManager.getRoomGuardianListUrl("10101",
                LoginManager.getInstance().getLoginInfo().getSid(), "10001")).dataToString()).getJSONArray("guardianlist");
        // Passes on an empty list too; it only checks that guest's id 10101 was not added.
        for (int i = 0; i < guards.length(); i++) {
            assertTrue(!"10101".equals(guards.getJSONObject(i).getString("id")));
        }
    }
}
