/*
 * Logs in through the app's test helper against the test server and checks the LoginInfo it
 * returns. Correct credentials give success, account id 10101 and a non-empty session id. A wrong
 * password still returns a LoginInfo, but with success false and error type 1.
 */
package cn.zenrevik.mod.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.testing.AppRun;
import cn.zenrevik.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account login through the user manager the app registers, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    /**
     * The server is started once for the whole class, before any test logs in.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void logsInWithNameAndPassword() throws Exception {
        // The success flag comes back in ok[0], separately from the returned answer object.
        boolean[] ok = new boolean[1];
        LoginInfo info = AppRun.loginAnswer("guest", "123456", ok);
        assertNotNull(info);
        assertTrue(ok[0]);
        assertEquals("10101", info.getId());
        assertFalse(info.getSid().isEmpty());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        boolean[] ok = new boolean[1];
        LoginInfo info = AppRun.loginAnswer("guest", "654321", ok);
        assertNotNull(info);
        assertFalse(ok[0]);
        assertEquals(1, info.getErrorType());
    }
}
