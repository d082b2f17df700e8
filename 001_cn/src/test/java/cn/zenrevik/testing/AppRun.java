package cn.zenrevik.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.live.activities.SplashActivity;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as its user would: launcher start, login, waiting for answers, the top screen. */
public final class AppRun {
    private AppRun() {
    }

    /** Runs the main looper (and the server's threads) until the condition holds or about 20 s pass (slow machines). */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Starts the server replacement and the app from its launcher; returns the main screen once its tabs show. */
    public static MainActivity startMain() {
        TestServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        controller.windowFocusChanged(true);
        final MainActivity main = controller.get();
        waitFor(() -> main.findViewById(R.id.welcome_img).getVisibility() != View.VISIBLE);
        return main;
    }

    /** Logs in with an account of the server's seed data the way the login screen does; true when it succeeded. */
    public static boolean login(final String name, String pwd) {
        final boolean[] answer = new boolean[2];
        EmptyUserListener listener = new EmptyUserListener() {
            @Override
            public void onLogin(boolean success, LoginInfo info) {
                if (info != null && info.getType() == LoginInfo.TYPE.ACCOUNT && name.equals(info.getName())) {
                    answer[0] = true;
                    answer[1] = success;
                }
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, listener);
        LoginManager.getUserInfoMgr().login(name, pwd);
        waitFor(() -> answer[0]);
        ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, listener);
        return answer[1];
    }

    /** The screen the app's fragment navigation shows on top. */
    public static Fragment top() {
        return FragmentControl.getInstance().getTopFragment();
    }

    /** Whether a shown text view under the given view reads exactly the text. */
    public static boolean hasText(View v, String text) {
        return find(v, text, true) != null;
    }

    /** The first text view under root (root included) reading exactly the text; with shown, the first the user sees. */
    public static TextView find(View root, String text, boolean shown) {
        return (TextView) first(root, shown, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first view of the type under root (root included); with shown, the first the user sees. */
    public static <T extends View> T find(View root, Class<T> type, boolean shown) {
        return type.cast(first(root, shown, type::isInstance));
    }

    /** What a finger on the shown text would click: the nearest view with a click listener, from its text view up. */
    public static View clickable(View root, String text) {
        View v = find(root, text, true);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** The texts the user sees under root (root included), in layout order; none when there is no view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View t : views(root, true, v -> v instanceof TextView)) {
            out.add(String.valueOf(((TextView) t).getText()));
        }
        return out;
    }

    /** The views under root (root included) that match, depth first; with shown, only those the user sees. */
    public static List<View> views(View root, boolean shown, Predicate<View> match) {
        List<View> out = new ArrayList<>();
        walk(root, shown, match, false, out);
        return out;
    }

    private static View first(View root, boolean shown, Predicate<View> match) {
        List<View> out = new ArrayList<>();
        walk(root, shown, match, true, out);
        return out.isEmpty() ? null : out.get(0);
    }

    private static void walk(View v, boolean shown, Predicate<View> match, boolean firstOnly, List<View> out) {
        if (v == null || (shown && !v.isShown()) || (firstOnly && !out.isEmpty())) {
            return;
        }
        if (match.test(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), shown, match, firstOnly, out);
            }
        }
    }
}
