package cn.zenrevik.mod.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import cn.zenrevik.testing.AppRun;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.main.ShowMainFragment;
import cn.zenrevik.ui.show.web.WebMallFragment;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message from the push service: notification, and the tap that opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /** KwNotifier's notification id while the app is in the background. */
    private static final int NOTIFICATION_ID = 341;

    /** The push SDK hands a pass-through message to the app's registered intent service. */
    private static void deliver(String payload) {
        GetuiIntentService service = Robolectric.buildService(GetuiIntentService.class).create().get();
        service.onReceiveMessageData(service, new GTTransmitMessage("task1", "msg1", payload.getBytes(StandardCharsets.UTF_8)));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pushShowsANotificationWhoseTapOpensItsScreen() throws Exception {
        AppRun.startMain();
        // a payload that is no JSON object shows nothing
        deliver("not json");
        assertNull(shadowOf(notifications()).getNotification(NOTIFICATION_ID));

        // a type the app doesn't know: notification, but its tap opens no screen
        deliver("{\"type\":\"9\",\"ntitle\":\"问候\",\"text\":\"你好\"}");
        Notification n = shadowOf(notifications()).getNotification(NOTIFICATION_ID);
        assertEquals("问候", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentControl.getInstance().getTopFragment() instanceof ShowMainFragment);

        // type 1, a web page: its tap opens the page
        deliver("{\"type\":\"1\",\"ntitle\":\"今晚活动\",\"text\":\"八点准时开播\",\"link\":\"http://www.musicapp.example/act/9\"}");
        n = shadowOf(notifications()).getNotification(NOTIFICATION_ID);
        assertEquals("今晚活动", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("八点准时开播", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        n.contentIntent.send();
        assertTrue(AppRun.waitFor(() -> AppRun.top() instanceof WebMallFragment));
    }
}
