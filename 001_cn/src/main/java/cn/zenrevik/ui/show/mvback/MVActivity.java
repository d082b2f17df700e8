/*
 * Hosts one MVFragment for the MV whose id arrives as the intent's string extra keyed by MvInfo's
 * simple name. onCreate records the activity in a static field, allows free rotation and adds the
 * fragment. onResume and onPause broadcast resume and pause to OBSERVER_MV_APP observers. The back
 * key first tries to pop a child fragment, then leaves full screen by forcing portrait, and only
 * then finishes.
 */
package cn.zenrevik.ui.show.mvback;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.base.uilib.kwactivity.KwFragmentActivity;
import cn.zenrevik.event.AppEvent;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.fragment.FragmentStackControl;

public class MVActivity extends KwFragmentActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy while it is still this activity, so it holds the
     * last created activity that is not yet destroyed, or null when there is none.
     */
    private static MVActivity instance;
    private View containerView;
    private MVFragment mvFragment;

    public static MVActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        setContentView(R.layout.activity_main_mv);

        containerView = findViewById(R.id.mv_container);

        // Orientation follows the user's setting, which lets the player rotate. The back key later
        // forces portrait to leave full screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // MVDayMounthFragment puts a category id under this same key when it starts this activity.
        mvFragment = MVFragment.newInstance(getIntent().getStringExtra(MvInfo.class.getSimpleName()));
        fragmentTransaction.add(R.id.mv_container, mvFragment, MVFragment.class.getSimpleName());
        // commitAllowingStateLoss commits even after state was saved. If the activity is then
        // recreated from that saved state, the add is not kept.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tells every observer under OBSERVER_MV_APP that the screen has resumed; onPause mirrors
        // this with a pause call.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_MV_APP, new ObserverManager.ObserverCallback<AppEvent>() {

            @Override
            public void call() {
                ob.onMvAppResume();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        ObserverManager.notifyObservers(ObserverType.OBSERVER_MV_APP, new ObserverManager.ObserverCallback<AppEvent>() {
            @Override
            public void call() {

                ob.onMvAppPause();
            }
        });
    }


    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 顶层不是MVFragment时先尝试回退子页面
                if (FragmentStackControl.getInstance().getTopFragment() instanceof MVFragment
                        || !FragmentStackControl.getInstance().popBackStackOnce(0)) {
                    // In full screen, back only switches to portrait, so a second press is needed
                    // to finish.
                    if (this.mvFragment.isFullScreen) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        return true;
                    } else {
                        finish();
                        return true;
                    }
                } else {
                    return true;
                }

            default:
                break;
        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer MVActivity may already have replaced instance, so only the matching activity
        // clears it.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
    }

}
