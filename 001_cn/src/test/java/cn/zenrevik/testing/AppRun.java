package cn.zenrevik.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.live.activities.SplashActivity;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.user.setting.SettingFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONException;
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
    public static boolean login(String name, String pwd) {
        boolean[] success = new boolean[1];
        return loginAnswer(name, pwd, success) != null && success[0];
    }

    /** The answer to an account login (null when none came); success[0] tells whether the login succeeded. */
    public static LoginInfo loginAnswer(final String name, String pwd, final boolean[] success) {
        final LoginInfo[] answer = new LoginInfo[1];
        EmptyUserListener listener = new EmptyUserListener() {
            @Override
            public void onLogin(boolean ok, LoginInfo info) {
                // The app's own anonymous login at start reports here too.
                if (info != null && info.getType() == LoginInfo.TYPE.ACCOUNT && name.equals(info.getName())) {
                    success[0] = ok;
                    answer[0] = info;
                }
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, listener);
        LoginManager.getUserInfoMgr().login(name, pwd);
        waitFor(() -> answer[0] != null);
        ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, listener);
        return answer[0];
    }

    /** Logs in as login() does, then waits for the user info the login fetches next; true when the login succeeded. */
    public static boolean loginAndSettle(String name, String pwd) {
        final boolean[] got = new boolean[1];
        EmptyUserListener listener = new EmptyUserListener() {
            @Override
            public void onGetMyInfoFinish(boolean success, LoginInfo info, String msg) {
                got[0] = true;
            }
        };
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, listener);
        boolean ok = login(name, pwd);
        waitFor(() -> got[0]);
        ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, listener);
        return ok;
    }

    /** Each test as a fresh start of the app: no screens of an earlier test, no saved login, its modules let go. */
    public static void freshStart() {
        FragmentControl.getInstance().clearStack();
        ConfigManager.setString("", "login_type", "", false);
        LoginManager.release();
    }

    /** Closes the pages left open; open ones would go on listening for answers in the next test. */
    public static void closePages() {
        for (int i = 0; i < 10 && top() != null; i++) {
            FragmentControl.getInstance().closeCurrentFragment();
            waitFor(() -> true);
        }
    }

    /** The room answer the room screen enters with, asked and parsed by the app's own code; it must succeed. */
    public static RoomInfo enterRoom(String rid) throws JSONException {
        RoomJsonParser parser = new RoomJsonParser();
        parser.parse(new HttpRequest().get(LoginManager.getRoomMgr().buildRoomUrl(rid, AppInfo.getDeviceHash())).dataToString());
        assertTrue(parser.getStrMsg(), parser.isSuccess());
        return parser.roomInfo;
    }

    /** Starts the app, logs a seed user in (password 123456) and enters the room; returns it once the room manager holds it. */
    public static RoomInfo enterRoomAs(String name, String rid) throws JSONException {
        startMain();
        assertTrue(loginAndSettle(name, "123456"));
        RoomInfo room = enterRoom(rid);
        assertTrue(waitFor(() -> LoginManager.getRoomMgr().getCurrentRoom() != null));
        return room;
    }

    /** The Mine tab's settings row; returns the settings page's view once it shows. */
    public static View openSettings(final MainActivity main) {
        main.findViewById(R.id.user_center_ll).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.rel_steting_calender) != null));
        main.findViewById(R.id.rel_steting_calender).performClick();
        assertTrue(waitFor(() -> top() instanceof SettingFragment && top().getView() != null));
        return top().getView();
    }

    /** The screen the app's fragment navigation shows on top. */
    public static Fragment top() {
        return FragmentControl.getInstance().getTopFragment();
    }

    /** The back arrow of a title bar (KwTitleBar): its child described as "返回". */
    public static View backOf(View titleBar) {
        ViewGroup bar = (ViewGroup) titleBar;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("返回".contentEquals(String.valueOf(bar.getChildAt(i).getContentDescription()))) {
                return bar.getChildAt(i);
            }
        }
        return null;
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

    /** The first child fragment of the type that the parent holds, or null. */
    public static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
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
