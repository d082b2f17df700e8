package cn.zenrevik.mod.status;

import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.testing.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The server's beauty switch for the phone model, asked at start and kept for the anchor's recorder. */
@RunWith(RobolectricTestRunner.class)
public class ServerStatusCheckerTest {
    @Test
    public void theServersAnswerForThePhoneModelIsKept() {
        ShadowBuild.setModel("SM-G9200");
        // a model the server switches off, asked by the start itself; a second ask here could answer after the next one
        AppRun.startMain();
        assertTrue(AppRun.waitFor(() -> !AppInfo.isBeautySupported()));
        // any other model is on
        ShadowBuild.setModel("robolectric");
        ServerStatusChecker.checkServerStatus();
        assertTrue(AppRun.waitFor(AppInfo::isBeautySupported));
    }
}
