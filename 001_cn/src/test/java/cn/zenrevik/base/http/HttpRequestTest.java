/*
 * Runs HttpRequest.get against a TestServer started once for the class: the anonymous-user URL
 * from UrlManager must succeed with status 1 and a non-empty id and sid, while an unknown endpoint
 * and an unreachable host must both come back as unsuccessful responses rather than exceptions.
 */
package cn.zenrevik.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.testing.TestServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void anonymousUserUrlReachesTheServerThroughTheProxySetting() throws Exception {
        HttpResponse response = new HttpRequest().get(UrlManager.getAnonyUserUrl());
        assertTrue(response.isSuccess());
        JSONObject json = new JSONObject(response.getContent());
        assertEquals(1, json.getInt("status"));
        JSONObject user = json.getJSONObject("user");
        assertFalse(user.getString("id").isEmpty());
        assertFalse(user.getString("sid").isEmpty());
    }

    @Test
    public void unknownEndpointIsAFailure() {
        HttpResponse response = new HttpRequest().get("http://zhiboserver.musicapp.example/nothing-here");
        assertFalse(response.isSuccess());
    }

    @Test
    public void unreachableHostIsAFailure() {
        // Port 1 on the loopback address normally has no listener, so the connection is refused.
        HttpResponse response = new HttpRequest().get("http://127.0.0.1:1/closed");
        assertFalse(response.isSuccess());
    }
}
