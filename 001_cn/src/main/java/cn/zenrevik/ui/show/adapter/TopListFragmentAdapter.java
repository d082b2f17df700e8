/*
 * Pages through a list of fragments that is given after construction by setFragments; until then
 * the pager sees zero pages. removeFragments detaches every fragment that is currently added, all
 * in one transaction.
 */
package cn.zenrevik.ui.show.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import cn.zenrevik.live.activities.MainActivity;

import java.util.List;

public class TopListFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;


    public TopListFragmentAdapter(
            FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // A position at or past the end yields null.
        return position >= fragments.size() ? null :  fragments.get(position);

    }

    @Override
    public int getCount() {

        return fragments != null ? fragments.size() : 0;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void removeFragments() {
        if (fragments != null) {
            // The removals go through the main activity's support fragment manager, and commit
            // only schedules them.
            FragmentTransaction fragmentTransaction = MainActivity.getInstance().getSupportFragmentManager()
                    .beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isAdded()) {
                    fragmentTransaction.remove(fragment);
                }
            }

            fragmentTransaction.commit();
        }
    }
}
