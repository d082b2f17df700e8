package cn.zenrevik.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * The page stack of MVActivity as its key handling sees it; the stack itself is kept by
 * FragmentControl2.
 */
public class FragmentStackControl {

    private static final FragmentStackControl INSTANCE = new FragmentStackControl();

    public static FragmentStackControl getInstance() {
        return INSTANCE;
    }

    public Fragment getTopFragment() {
        return FragmentControl2.getInstance().getTopFragment();
    }

    /**
     * Pops the top page of MVActivity's stack; false when there was nothing to pop.
     */
    public boolean popBackStackOnce(int count) {
        return FragmentControl2.getInstance().popBackStackOnce(count);
    }
}
