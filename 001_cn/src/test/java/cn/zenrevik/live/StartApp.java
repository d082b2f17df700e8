/*
 * Launches the app the way the launcher does, going from the splash to the main activity it
 * starts, and lets the main looper run. It then renders the main window at 480 by 800 into a PNG
 * and writes its visible view tree as indented text. Native graphics mode makes Robolectric draw
 * real pixels into the canvas.
 */
package cn.zenrevik.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.live.activities.SplashActivity;
import cn.zenrevik.testing.TestServer;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the server replacement, launches the app from its launcher
 * activity as Android would, and leaves what shows in target/start.png and target/start-views.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @BeforeClass
    public static void server() {
        // Before the Application starts, so its first requests already reach the server.
        TestServer.start();
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Robolectric records started activities instead of launching them, so main is built by
        // hand from the intent the splash recorded, together with any extras it set.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().windowFocusChanged(true).get();
        // Thirty rounds, each a 100 ms real sleep plus 500 ms of looper time: about 3 s of wall
        // time for background threads and 15 s of posted main-thread work.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        View decor = main.getWindow().getDecorView();
        // Exact measure specs force the decor view to 480 by 800 before it is drawn into a bitmap
        // of the same size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter("target/start-views.txt", "UTF-8")) {
            dump(decor, "", out);
        }
    }

    private static void dump(View view, String indent, PrintWriter out) {
        // An invisible or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            // an id made in code has no name
        }
        // Each line holds the simple class name, the id's resource name when it has one, and, for
        // a TextView, its text in quotes.
        out.println(indent + view.getClass().getSimpleName() + id
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
