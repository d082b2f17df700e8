/*
 * Robolectric tests that log in, open the PK room through the hall's PK page with frame callbacks
 * paused, and drive its views, popups, dialogs and embedded web page, checking chat rows, toasts,
 * popups and the test server's records. Each test starts the app and logs in itself; openPkRoom
 * then waits until the room's view exists and a chat notice names the viewer, so later steps act
 * on a room the viewer has joined. Chat notices are gathered by a listener registered before each
 * test and dropped after it. The after-step unpauses frames and closes pages until the room
 * fragment is detached, so no room carries into the next test.
 */
package cn.zenrevik.ui.pklive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.JsonListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.room.fragment.PubChatFragment;
import cn.zenrevik.ui.show.web.WebMallFragment;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Watching the PK room (entered from the hall's PK page) through its own controls: public chat
 * from the room's input into its chat list, sharing from the room, a followed anchor's live
 * remind, the mall a room page opens, a red packet shown and robbed in the room, a gift beyond the
 * balance, and leaving the room.
 */
@RunWith(RobolectricTestRunner.class)
public class PkRoomTest {
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so toString inside waitFor's polls does not
     * fail if a notice is added at the same moment.
     */
    private final List<JSONObject> notices = new CopyOnWriteArrayList<>();
    /**
     * Keeps every chat notice the chat observer delivers; openPkRoom searches their JSON text for
     * the viewer's id.
     */
    private final JsonListener chat = new JsonListener() {
        @Override
        public void onChatNotice(JSONObject json) {
            notices.add(json);
        }
    };

    @Before
    public void listen() {
        // Empties the page stack first, so a page left by an earlier test cannot be what
        // AppRun.top() returns here.
        FragmentControl.getInstance().clearStack();
        // Registered before the room is opened, so the notice naming the viewer on entry is not
        // missed.
        ObserverManager.register(ObserverType.OBSERVER_CHAT_MGR, chat);
    }

    /** Closes the room; its page leaves with an animation, so frames run again until it is let go. */
    @After
    public void closeRoom() {
        // Unregistered first, so notices raised while the room closes are not collected.
        ObserverManager.unregister(ObserverType.OBSERVER_CHAT_MGR, chat);
        // Taken before closing, because AppRun.top() no longer returns the room once pages are
        // closed; it can be null when a test failed before any page opened, which the wait below
        // allows.
        final Fragment room = AppRun.top();
        // Frames were paused by openPkRoom; the page's leave animation runs on them, so while they
        // stay paused the room would never detach and the wait below would time out.
        ShadowChoreographer.setPaused(false);
        AppRun.closePages();
        // Ends once the room fragment has no host, i.e. it is detached.
        AppRun.waitFor(() -> room == null || room.getHost() == null);
    }

    /** Opens 阿哲's PK room as the user would (as PkLiveTest does) once logged in; its view once the viewer is in its chat. */
    private View openPkRoom(String viewerId) {
        // Frames stay paused from here on; tests that need rows force the chat list's layout by
        // hand (layOut), and the close test and the after-step unpause them.
        ShadowChoreographer.setPaused(true);
        final Fragment pk = PkLiveTest.openFromPkPage();
        // The viewer is matched in the notices' JSON text as "id":"<viewerId>"; for 10102 some
        // notice must contain "id":"10102", and the wait also needs the page's view to exist.
        assertTrue(AppRun.waitFor(() -> pk.getView() != null && notices.toString().contains("\"id\":\"" + viewerId + "\"")));
        return pk.getView();
    }

    /**
     * True when any adapter item's string form contains the text; a list with no adapter yet
     * counts as empty, so waitFor can poll it before the list is filled.
     */
    private static boolean listHas(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Matches on String.valueOf of each item, so it finds text inside whatever the item's
            // toString returns, such as a notice's cmd name.
            if (String.valueOf(adapter.getItem(i)).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void roomInputSendsToTheRoomsChatListAndRefusesEmptyAndBlockedLines() {
        AppRun.startMain();
        assertTrue(AppRun.login("tester", "123456"));
        View root = openPkRoom("10102");
        Fragment pk = AppRun.top();
        // Waits until the room's public chat fragment is a visible child of the PK page, so the
        // list and input found below belong to a chat that is showing.
        assertTrue(AppRun.waitFor(() -> {
            for (Fragment f : pk.getChildFragmentManager().getFragments()) {
                if (f instanceof PubChatFragment && f.isVisible()) {
                    return true;
                }
            }
            return false;
        }));
        ListView list = (ListView) root.findViewById(R.id.content_list);
        EditText input = (EditText) root.findViewById(R.id.liveroom_chat_edittext);

        // Opens the room's chat input before any line is typed; every send below goes through
        // send_btn.
        root.findViewById(R.id.room_chat).performClick();
        // Only spaces: the send must treat this as empty and answer with a toast rather than
        // sending.
        input.setText("   ");
        root.findViewById(R.id.send_btn).performClick();
        assertEquals("请输入内容", String.valueOf(ShadowToast.getTextOfLatestToast()));

        input.setText("主播好");
        root.findViewById(R.id.send_btn).performClick();
        // An accepted line clears the input at once; its row arrives later, so the list is polled.
        assertEquals("", input.getText().toString());
        assertTrue(AppRun.waitFor(() -> listHas(list, "主播好")));

        // A blocked word: the chat server's notice shows in the list, the line does not.
        input.setText("卖外挂");
        root.findViewById(R.id.send_btn).performClick();
        assertTrue(AppRun.waitFor(() -> listHas(list, "notifyaffiche")));
        // Checks only the blocked part, so no row may carry it, whether the typed line or anything
        // else.
        assertFalse(listHas(list, "外挂"));
    }

    /** The chat list lays its rows out (ListView's own pass, forced here as frames are paused). */
    private static void layOut(ListView list) {
        // Measures and lays out at an exact 480 by 800 so the list creates child rows; with frames
        // paused, getChildCount() would otherwise stay 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void micConnectAndUnknownNoticesGetRowsInTheChatList() throws Exception {
        AppRun.startMain();
        assertTrue(AppRun.login("tester", "123456"));
        View root = openPkRoom("10102");
        Fragment pk = AppRun.top();
        // One-element array so the lambda can hand the found fragment back, since captured locals
        // must be effectively final.
        final PubChatFragment[] chat = new PubChatFragment[1];
        assertTrue(AppRun.waitFor(() -> {
            for (Fragment f : pk.getChildFragmentManager().getFragments()) {
                if (f instanceof PubChatFragment && f.isVisible()) {
                    chat[0] = (PubChatFragment) f;
                    return true;
                }
            }
            return false;
        }));
        ListView list = (ListView) root.findViewById(R.id.content_list);
        // Notices go straight into the chat fragment without the server: one notifymicconnect and
        // one of a kind the test name calls unknown.
        chat[0].addChatMessage(new JSONObject().put("cmd", "notifymicconnect"));
        chat[0].addChatMessage(new JSONObject().put("cmd", "notifynewkind"));
        // Only the later notice is awaited by text; the micconnect row is checked only by the list
        // laying out without failing.
        assertTrue(AppRun.waitFor(() -> listHas(list, "notifynewkind")));
        layOut(list);
        // The next line makes the list lay out again, recycling the rows it has.
        chat[0].addChatMessage(new JSONObject().put("cmd", "notifynewkind2"));
        assertTrue(AppRun.waitFor(() -> listHas(list, "notifynewkind2")));
        layOut(list);
        // After the recycling pass the list must still hold laid-out rows.
        assertTrue(list.getChildCount() > 0);
    }

    @Test
    public void sharingFromTheRoomReportsTheFailedShare() {
        AppRun.startMain();
        assertTrue(AppRun.login("tester", "123456"));
        View root = openPkRoom("10102");
        root.findViewById(R.id.share_img).performClick();
        // The share sheet is a PopupWindow; the application shadow returns the most recently shown
        // one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Picks the btn_qq target; in this environment the share must end in the share_failed
        // toast.
        popup.getContentView().findViewById(R.id.btn_qq).performClick();
        // Read from resources, so the check follows whatever text share_failed has.
        String failed = RuntimeEnvironment.getApplication().getString(R.string.share_failed);
        assertTrue(AppRun.waitFor(() -> failed.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    @Test
    public void aFollowedAnchorGoingLiveIsRemindedInTheRoom() throws Exception {
        AppRun.startMain();
        assertTrue(AppRun.login("xiaoyu", "123456"));
        // The anchor's id and session are kept from this login, because the later guest login
        // replaces the current login info.
        LoginInfo anchor = LoginManager.getUserInfoMgr().getLoginInfo();
        String uid = anchor.getId();
        String sid = anchor.getSid();
        // guest follows 小雨 (seed).
        assertTrue(AppRun.login("guest", "123456"));
        View root = openPkRoom("10101");
        View remind = root.findViewById(R.id.live_remind_view);
        // Not visible on entry, so a later VISIBLE can only come from the publish request below.
        assertFalse(remind.getVisibility() == View.VISIBLE);

        // 小雨 goes live again from her phone (the live record screen's request).
        new HttpRequest().get(UrlManager.getPublishLiveSigUrl(uid, sid, "10001", "", "", "", 0, 0, 0));
        // The remind must show while the guest watches and name the anchor in singer_name_tv.
        assertTrue(AppRun.waitFor(() -> remind.getVisibility() == View.VISIBLE));
        assertEquals("小雨", String.valueOf(((TextView) root.findViewById(R.id.singer_name_tv)).getText()));
    }

    @Test
    public void theRoomsPageOpensTheMall() {
        AppRun.startMain();
        assertTrue(AppRun.login("tester", "123456"));
        View root = openPkRoom("10102");
        WebView listen = (WebView) root.findViewById(R.id.web_view_listen);
        // The room's embedded web view exposes a JavaScript bridge object; the test calls it
        // directly, as the page's script would.
        KwJavaScriptInterfaceEx page = (KwJavaScriptInterfaceEx) shadowOf(listen).getJavascriptInterface("KuwoInterface");
        // The url is percent-encoded inside the JSON string; control_openbigh5 must open the mall
        // page.
        page.jsCallNative("{\"action\":\"control_openbigh5\",\"url\":\"http%3A%2F%2Fwww.musicapp.example%2Fmall\"}");
        assertTrue(AppRun.waitFor(() -> {
            // Searched on the activity's fragment manager rather than the PK page's children, and
            // counted only once its view exists.
            for (Fragment f : AppRun.top().getActivity().getSupportFragmentManager().getFragments()) {
                if (f instanceof WebMallFragment && f.getView() != null) {
                    return true;
                }
            }
            return false;
        }));
        // The page closes it again.
        page.jsCallNative("{\"action\":\"control_closebigpage\"}");
        // Passes only when no mall fragment remains in the manager at all, not merely a hidden
        // one.
        assertTrue(AppRun.waitFor(() -> {
            for (Fragment f : AppRun.top().getActivity().getSupportFragmentManager().getFragments()) {
                if (f instanceof WebMallFragment) {
                    return false;
                }
            }
            return true;
        }));
    }

    @Test
    public void aRedPacketShowsInTheRoomAndIsRobbedByTypingItsWords() {
        AppRun.startMain();
        assertTrue(AppRun.login("tester", "123456"));
        openPkRoom("10102");
        // What the room's red packet popup sends.
        LoginManager.getRoomMgr().sendRedPacket("100", "2", "恭喜发财");
        // Waits for a showing popup that has the word grid, so an earlier popup without it is not
        // taken for the packet's.
        assertTrue(AppRun.waitFor(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && p.getContentView().findViewById(R.id.words_gv) != null;
        }));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("口令:恭喜发财", String.valueOf(((TextView) content.findViewById(R.id.greetings_tv)).getText()));
        GridView words = (GridView) content.findViewById(R.id.words_gv);
        // Clicks one grid cell per character of the words, in order, finding each by the adapter's
        // item; a character absent from the grid is skipped without failing.
        for (char c : "恭喜发财".toCharArray()) {
            for (int i = 0; i < words.getAdapter().getCount(); i++) {
                if (String.valueOf(c).equals(words.getAdapter().getItem(i))) {
                    // The click goes to a fresh view from getView rather than a laid-out child, so
                    // it reaches whatever listener getView sets on words_tv.
                    words.getAdapter().getView(i, null, words).findViewById(R.id.words_tv).performClick();
                    break;
                }
            }
        }
        TextView coin = (TextView) content.findViewById(R.id.rob_coin_tv);
        // Before the rob's answer arrives, the amount is not shown.
        assertFalse(coin.isShown());
        // The amount appears only after the answer, so the text is polled until it reads the
        // 50-coin result.
        assertTrue(AppRun.waitFor(() -> coin.isShown() && "抢到  50  星币!".equals(String.valueOf(coin.getText()))));
        // Once robbed, the popup's send part is gone.
        assertEquals(View.GONE, content.findViewById(R.id.send_packet_ll).getVisibility());
    }

    @Test
    public void closingTheRoomTakesTheViewerOutOfItsAudience() {
        AppRun.startMain();
        assertTrue(AppRun.login("tester", "123456"));
        View root = openPkRoom("10102");
        // While watching, the server's member records list the viewer in the room; the later wait
        // checks the same records lose the uid.
        assertTrue(TestServer.start().records("member").toString().contains("uid=10102, rid=10002"));
        root.findViewById(R.id.btn_left_menu).performClick();
        // Unpaused so the close animation, and the leave it leads to, can run.
        ShadowChoreographer.setPaused(false);
        assertTrue(AppRun.waitFor(() -> !TestServer.start().records("member").toString().contains("uid=10102")));
    }

    @Test
    public void aGiftBeyondTheBalanceOffersTheRecharge() {
        AppRun.startMain();
        assertTrue(AppRun.login("poor", "123456"));
        View root = openPkRoom("10103");
        root.findViewById(R.id.iv_pklive_gift).performClick();
        assertTrue(AppRun.waitFor(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The grid must hold at least one gift before one is picked.
            return p != null && p.isShowing() && AppRun.find(p.getContentView(), GridView.class, false) != null
                    && AppRun.find(p.getContentView(), GridView.class, false).getCount() > 0;
        }));
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView gifts = AppRun.find(content, GridView.class, false);
        // Selects position 0 with a null view; only the position is used.
        gifts.performItemClick(null, 0, 0);
        content.findViewById(R.id.but_give_gift).performClick();
        // On failure the message lists every text in the latest dialog; it must ask whether to
        // recharge because coins are short.
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString(),
                AppRun.hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "星币不足，是否前往充值？"));
    }
}
