/*
 * Checks how LoginInfo is filled from a user JSON object and which type number each sign-in kind
 * reports.
 */
package cn.zenrevik.base.bean;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The my-info answer's user object as the login screens read it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginInfoTest {
    @Test
    public void fillsTheProfileDecodingTextAndDefaultingMissingCounts() throws Exception {
        LoginInfo info = new LoginInfo(LoginInfo.TYPE.ACCOUNT);
        info.setId("10101");
        // fromJS fills the given object in place: the id set beforehand survives, the
        // percent-encoded nickname is read back decoded, coin stays text and the absent shell
        // defaults to "0".
        LoginInfo.fromJS(new JSONObject("{\"nickname\":\"%E8%A7%82%E4%BC%97\",\"coin\":\"200\"}"), info);
        assertEquals("观众", info.getNickName());
        assertEquals("10101", info.getId());
        assertEquals("200", info.getCoin());
        assertEquals("0", info.getShell());
    }

    @Test
    public void typeNumberFollowsTheSignInKind() {
        assertEquals(1, new LoginInfo(LoginInfo.TYPE.ACCOUNT).getTypeNum());
        assertEquals(7, new LoginInfo(LoginInfo.TYPE.THIRD_WX).getTypeNum());
        assertEquals(0, new LoginInfo(LoginInfo.TYPE.ANONY).getTypeNum());
    }
}
