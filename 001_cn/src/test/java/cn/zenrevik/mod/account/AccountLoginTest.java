package cn.zenrevik.mod.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.TestServer;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Account login through the user manager the app registers, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private LoginInfo[] loginAs(final String name, String pwd, final boolean[] ok) throws Exception {
        final LoginInfo[] result = new LoginInfo[1];
        EmptyUserListener listener = new EmptyUserListener() {
            @Override
            public void onLogin(boolean success, LoginInfo info) {
                // The app's own anonymous login at start reports here too.
                if (info != null && info.getType() == LoginInfo.TYPE.ACCOUNT && name.equals(info.getName())) {
                    ok[0] = success;
                    result[0] = info;
                }
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, listener);
        LoginManager.getUserInfoMgr().login(name, pwd);
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, listener);
        return result;
    }

    @Test
    public void logsInWithNameAndPassword() throws Exception {
        boolean[] ok = new boolean[1];
        LoginInfo info = loginAs("guest", "123456", ok)[0];
        assertNotNull(info);
        assertTrue(ok[0]);
        assertEquals("10101", info.getId());
        assertFalse(info.getSid().isEmpty());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        boolean[] ok = new boolean[1];
        LoginInfo info = loginAs("guest", "654321", ok)[0];
        assertNotNull(info);
        assertFalse(ok[0]);
        assertEquals(1, info.getErrorType());
    }
}
