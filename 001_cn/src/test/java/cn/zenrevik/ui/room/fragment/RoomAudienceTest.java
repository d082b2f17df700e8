package cn.zenrevik.ui.room.fragment;

import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.testing.AppRun;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's audience as the audience tab asks for it, and the viewer leaving the room. */
@RunWith(RobolectricTestRunner.class)
public class RoomAudienceTest {
    private static boolean listed(ArrayList<UserInfo> users, String id) {
        if (users != null) {
            for (UserInfo u : users) {
                if (id.equals(u.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void audienceListsTheViewerUntilTheyLeave() throws Exception {
        AppRun.startMain();
        assertTrue(AppRun.login("guest", "123456"));
        AppRun.enterRoom("10002");
        assertTrue(AppRun.waitFor(() -> LoginManager.getRoomHolder().getRoomInfo() != null));

        // The audience tab asks for the room's users (again while the load started by entering, from
        // before the viewer was in, is still running: the manager runs one at a time).
        assertTrue(AppRun.waitFor(() -> {
            LoginManager.getRoomMgr().requestRoomUsers("10002");
            return listed(LoginManager.getRoomMgr().getAudienceList(), "10101");
        }));

        // Leaving reports the stay time (LivePlayFragment.onDestroyView): the server no longer counts the viewer in.
        LoginManager.getRoomMgr().reportStayTime(5, AppInfo.getDeviceHash());
        assertTrue(AppRun.waitFor(() -> !new HttpRequest().get(UrlManager.getRoomUserUrl("10002")).dataToString()
                .contains("\"id\":\"10101\"")));
    }
}
