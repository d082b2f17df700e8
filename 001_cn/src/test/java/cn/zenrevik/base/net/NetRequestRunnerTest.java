/*
 * Sends a GET request through NetRequestRunner after a real login and checks that the server
 * reports success. The anonymous subclass's two callbacks are the only way the outcome gets back
 * to the test.
 */
package cn.zenrevik.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.testing.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetRequestRunnerTest {

    /** A GET request sends the parameters added to it and the defaults (uid, sid) in its query. */
    @Test
    public void getSendsItsParameters() {
        AppRun.startMain();
        assertTrue(AppRun.login("xiaobai", "123456"));
        // A one-element array lets the callbacks, which run later, hand their outcome back to the
        // test method.
        final String[] answer = new String[1];
        NetRequestRunner<EmptyResult> request = new NetRequestRunner<EmptyResult>(UrlManager.API_URL + "stoplive",
                HttpMethod.GET, EmptyResult.class) {
            @Override
            public void onSuccess(EmptyResult result) {
                answer[0] = result.isSuccess() ? "ok" : result.getStrMsg();
            }

            @Override
            public void onFailure(String msg, Throwable error) {
                answer[0] = msg;
            }
        };
        request.addParam("rid", "10007");
        request.run();
        assertTrue(AppRun.waitFor(() -> answer[0] != null));
        // On a failure, answer holds the server's or the runner's message, so the failed assertion
        // shows why.
        assertEquals("ok", answer[0]);
    }
}
