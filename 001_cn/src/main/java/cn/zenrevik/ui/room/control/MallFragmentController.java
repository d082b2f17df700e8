/*
 * Shows a web mall fragment inside a container view and removes it again, driven by JavaScript
 * events. The constructor registers an observer: a status event with a non-empty url creates and
 * adds the fragment, or points the existing one at the new url, and an empty-alt event removes it.
 * The mallFragment field is non-null exactly while this controller considers a fragment added.
 * release unregisters the observer before removing the fragment.
 */
package cn.zenrevik.ui.room.control;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.core.event.JavaScriptObserver;
import cn.zenrevik.event.listener.JsonObjectAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.show.web.WebMallFragment;

public class MallFragmentController {
    private View container;
    private WebMallFragment mallFragment;
    private JavaScriptObserver observer;
    private FragmentActivity activity;
    /**
     * Holds the mode from the previous status event and starts at the default, so the first reload
     * of an existing fragment follows the new url.
     */
    private int displayMode = 1;

    public interface DisplayMode {
        int MODE_DEFAULT = 1;
        int MODE_ALTERNATE = 2;
    }

    public MallFragmentController(View container, FragmentActivity act) {
        this.observer = new JsonObjectAdapter() {
            @Override
            public void onJsonEmptyAlt() {
                MallFragmentController.this.removeMall();
            }

            @Override
            public void onJsonStatus(String url, boolean enableScroll, String title, int mode) {
                if(StringUtils.isNotEmpty(url)) {
                    MallFragmentController.this.loadMall(url, title);
                    // The mode is stored after loadMall runs, so each event's mode decides whether
                    // the next event reloads, not its own. Example: in default mode, an event with
                    // mode 2 reloads and stores 2, then an event with mode 1 does not reload and
                    // stores 1.
                    displayMode = mode;
                }
            }
        };
        this.container = container;
        this.activity = act;
        ObserverManager.registerObserver(ObserverType.OBSERVER_JAVASCRIPT, this.observer);
    }

    private void loadMall(String url, String title) {
        if(this.activity != null) {
            if(url == null) {
                // Any null url is turned into an empty string before it reaches setUrl or loadUrl.
                url = "";
            }

            if(this.mallFragment != null) {
                // An already shown mall only follows new urls in the default mode
                if(displayMode == DisplayMode.MODE_DEFAULT)
                    this.mallFragment.loadUrl(url);
            } else {
                // A new fragment is set up before it is added: no title bar, refresh, progress or
                // back navigation, with caching and auto-load on.
                this.mallFragment = new WebMallFragment();
                this.mallFragment.setTitleBarVisible(false);
                this.mallFragment.canRefresh = false;
                this.mallFragment.progressVisible = false;
                this.mallFragment.canGoBack = false;
                this.mallFragment.setUrl(url);
                this.mallFragment.setCacheEnabled(true);
                this.mallFragment.setTitle(title);
                this.mallFragment.setAutoLoad(true);
                String tag = WebMallFragment.class.getName();

                // The static counter is read and then incremented, so successive fragments get
                // distinct tags, such as the class name plus 0 and then plus 1.
                tag = tag + WebMallFragment.idCounter++;
                FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(this.container.getId(), this.mallFragment, tag);
                // Allowing state loss lets the add run even after the activity has saved its
                // state, although the add may not survive a state restore.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private void removeMall() {
        // isDestroyed exists only from API level 17, so older devices skip that check; on newer
        // ones a destroyed activity leaves the field set and nothing is removed.
        if(this.mallFragment != null && (Build.VERSION.SDK_INT < 17 || this.activity != null && !this.activity.isDestroyed()) && this.activity != null) {
            FragmentManager fm = this.activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(this.mallFragment);
            fragmentTransaction.commitAllowingStateLoss();
            // Clearing the field makes the next status event build a fresh fragment instead of
            // reloading.
            this.mallFragment = null;
        }

    }

    public void release() {
        ObserverManager.unregisterObserver(ObserverType.OBSERVER_JAVASCRIPT, this.observer);
        removeMall();
    }

}
