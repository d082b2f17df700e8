package cn.zenrevik.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;
import cn.zenrevik.ui.audiolive.audiochat.AudioViewerChatView;
import cn.zenrevik.ui.fragment.FragmentControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A room tile of the hall tapped by a viewer who hasn't logged in. Its page stops while it is built
 * (README known limits), so this class keeps apart from the hall's other tests.
 */
@RunWith(RobolectricTestRunner.class)
public class HallRoomEntryTest {

    @Before
    public void start() {
        FragmentControl.getInstance().clearStack();
        AppRun.startMain();
    }

    /**
     * Taps the room's tile, goes on past the mobile-network warning and runs until the room manager
     * holds the room; returns what stopped the room page being built (its hidden colour string).
     */
    private static RuntimeException enter(String anchor) {
        ShowHallFragment hall = AppRun.child(AppRun.top(), ShowHallFragment.class);
        ListView list = ((PullToRefreshListView) hall.getView().findViewById(R.id.show_list)).getRefreshableView();
        assertTrue(AppRun.waitFor(() -> ShowHallFragmentTest.tile(list, anchor) != null));
        ShowHallFragmentTest.tile(list, anchor).performClick();
        AppRun.clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续").performClick();
        try {
            AppRun.waitFor(() -> LoginManager.getRoomMgr().getCurrentRoom() != null && !(AppRun.top() instanceof ShowMainFragment));
        } catch (StringIndexOutOfBoundsException e) {
            return e;
        }
        return null;
    }

    @Test
    public void anonymousViewerEntersALiveRoom() {
        String uid = LoginManager.getInstance().getLoginInfo().getAnonyUid();
        enter("小雨");
        assertEquals("10001", LoginManager.getRoomMgr().getCurrentRoom().getRoomId());
        String audience = TestServer.start().records("member").toString();
        assertTrue(audience, audience.contains("uid=" + uid + ", rid=10001"));
    }

    @Test
    public void audioRoomPageIsBuiltUpToItsChatViewsHiddenColour() {
        RuntimeException stop = enter("米米");
        assertNotNull(stop);
        StackTraceElement[] at = stop.getStackTrace();
        int i = 0;
        while (i < at.length - 1 && !at[i].getClassName().startsWith("cn.zenrevik")) {
            i++;
        }
        assertEquals("parseColor", at[i - 1].getMethodName());
        assertEquals(AudioViewerChatView.class.getName() + ".initViews", at[i].getClassName() + "." + at[i].getMethodName());
    }
}
