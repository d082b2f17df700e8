/*
 * Follows a cold start from the launcher intent. The splash must hand over to MainActivity and
 * finish, and the main screen must first show its welcome image. Once the window gains focus, main
 * must hide that image, hold an anonymous user id from login and fill its main frame.
 */
package cn.zenrevik.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.testing.TestServer;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** The start: launcher splash, main screen behind the welcome image, anonymous login, then the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void splashOpensMainWhichLogsInAnonymouslyAndShowsTheTabs() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric records the started intent rather than launching it, so the intent's target
        // class is checked and main is built from it by hand.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        View welcome = main.findViewById(R.id.welcome_img);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        // The window manager gives the resumed window focus; heavy start-up waits for it.
        controller.windowFocusChanged(true);
        // Up to 100 rounds of a 50 ms sleep plus 100 ms of looper time, leaving as soon as the
        // welcome image stops being visible: about 5 s of wall time at most.
        for (int i = 0; i < 100 && welcome.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.GONE, welcome.getVisibility());
        assertFalse(LoginManager.getInstance().getLoginInfo().getAnonyUid().isEmpty());
        assertTrue(((ViewGroup) main.findViewById(R.id.main_frame)).getChildCount() > 0);
    }
}
