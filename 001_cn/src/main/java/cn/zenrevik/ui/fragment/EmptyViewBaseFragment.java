/*
 * Sits between SwipeBackFragment and the pages. It runs the swipe-back view setup only when
 * emptyViewEnabled is set, carries the main or sub type that FragmentControl stamps on each page
 * it shows, and handles no keys by default.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.zenrevik.live.App;
import cn.zenrevik.ui.view.swipeback.app.SwipeBackFragment;

public class EmptyViewBaseFragment extends SwipeBackFragment {

    protected boolean emptyViewEnabled = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        // Without emptyViewEnabled, the SwipeBackFragment setup is skipped entirely.
        if(emptyViewEnabled){
            super.onViewCreated(view, savedInstanceState);
        }
    }

    /**
     * Set by FragmentControl when the page is shown; it refuses to show a sub page while the top
     * page is of the main type.
     */
    private FragmentControl.FragmentType fragmentType = FragmentControl.FragmentType.Type_Main_Flag;


    public void setFragmentType(FragmentControl.FragmentType fragmentType) {
        this.fragmentType = fragmentType;
    }


    public FragmentControl.FragmentType getFragmentType() {
        return this.fragmentType;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        App.watchLeak(this);
    }

}
