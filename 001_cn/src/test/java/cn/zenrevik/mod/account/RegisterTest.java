/*
 * Registers an account through LoginManager and reads the outcome from the user-info observer,
 * then registers the same name again to see it refused. The helper attaches a listener before the
 * request, waits until the callback has written its success flag, and then detaches it. Each call
 * therefore sees only its own answer, as success in slot 0 and the message in slot 1.
 */
package cn.zenrevik.mod.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration as RegistFragment starts it (LoginManager.register), against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private Object[] register(String name, String pwd) throws Exception {
        final Object[] result = new Object[2];
        EmptyUserListener listener = new EmptyUserListener() {
            @Override
            public void onRegisterFinished(boolean success, LoginInfo info, String message) {
                result[0] = success;
                result[1] = message;
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, listener);
        LoginManager.getInstance().register(name, pwd);
        // If the callback never comes, result[0] stays null and the caller's Boolean assertions
        // fail.
        AppRun.waitFor(() -> result[0] != null);
        ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, listener);
        return result;
    }

    @Test
    public void newNameRegistersAndATakenNameIsRefused() throws Exception {
        // nanoTime modulo 100000 leaves at most five digits, so a time ending in 90123 gives
        // "fan90123". The name differs from run to run, and the first attempt expects a free name.
        String name = "fan" + System.nanoTime() % 100000;
        Object[] first = register(name, "pass88");
        assertEquals(Boolean.TRUE, first[0]);
        Object[] again = register(name, "pass88");
        assertEquals(Boolean.FALSE, again[0]);
        assertFalse(((String) again[1]).isEmpty());
    }
}
