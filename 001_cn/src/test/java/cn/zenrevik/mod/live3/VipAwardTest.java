/*
 * Logs guest in on a fresh start and asks the room manager for the VIP award with the logged-in
 * user's id and name. The refusal is read through the room observer's code message, recorded as
 * the code, a space and the message.
 */
package cn.zenrevik.mod.live3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VIP award request (RoomMgr.requestVipAward), reported through the room's code message. */
@RunWith(RobolectricTestRunner.class)
public class VipAwardTest {
    /**
     * Runs before each test, so app state from earlier tests does not carry over.
     */
    @Before
    public void freshStart() {
        AppRun.freshStart();
    }

    @Test
    public void refusedAwardIsReportedWithTheServersStatus() {
        AppRun.startMain();
        // The login must settle before the user id and name are read from the login view.
        assertTrue(AppRun.loginAndSettle("guest", "123456"));
        final List<String> codes = new CopyOnWriteArrayList<>();
        LiveRoomAdapter room = new LiveRoomAdapter() {
            @Override
            public void onCodeMessage(int code, String msg) {
                // Each report becomes one string, so a code of 0 with message M is stored as "0
                // M".
                codes.add(code + " " + msg);
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_ROOM, room);
        try {
            // guest has no VIP level, so the server refuses with status 0.
            LoginManager.getRoomMgr().requestVipAward(LoginManager.getLoginView().getUserId(),
                    LoginManager.getLoginView().getUserName());
            assertTrue(AppRun.waitFor(() -> !codes.isEmpty()));
            // The code equals the server's status 0, followed by its message.
            assertEquals("0 您还不是VIP", codes.get(0));
        } finally {
            ObserverManager.unregister(ObserverType.OBSERVER_ROOM, room);
        }
    }
}
