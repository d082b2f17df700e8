/*
 * A ViewPager adapter backed by an ordered list of title and fragment pairs. Pages are appended
 * with addPage, and the pager reads them back by position. resumePages and pausePages pass onShow
 * and onHide to fragments that are already added. clearPages removes those fragments in one
 * transaction.
 */
package cn.zenrevik.ui.adapter.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.ui.fragment.BaseFragment;

import java.util.ArrayList;

public class CategoryTabAdapter extends FragmentPagerAdapter {
    /**
     * The list order is the page order. The list is public and mutable, and getCount reads its
     * size directly, so any change must be followed by the usual adapter notification.
     */
    public ArrayList<PageEntry> pages = new ArrayList<>();

    /**
     * Kept so clearPages can open its own transaction.
     */
    private FragmentManager fragmentManager;

    public CategoryTabAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public void addPage(String title, BaseFragment fragment) {
        PageEntry page = new PageEntry(title, fragment);
        pages.add(page);
    }

    /**
     * Positions at or past the end return null. A negative position still throws from
     * ArrayList.get.
     */
    public BaseFragment getFragment(int position) {
        if (position >= pages.size()) return null;
        PageEntry page = pages.get(position);
        return page.fragment;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter builds the tag it uses to find an added fragment from this id.
        // Using the fragment's hashCode ties the id to the fragment instance rather than to its
        // slot, and out-of-range positions fall back to the default id.
        if (position >= pages.size()) return super.getItemId(position);
        return pages.get(position).fragment.hashCode();
    }

    @Override
    public Fragment getItem(int position) {
        if (position >= pages.size()) return null;
        PageEntry page = pages.get(position);
        return page.fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (pages.size() == 0) return null;
        // The modulo wraps large positions: with 3 pages, position 4 gets page 1's title.
        PageEntry page = pages.get(position % pages.size());
        return page.title;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public void setPageTitle(int position, String title) {
        // An empty list or an out-of-range position leaves every title unchanged.
        if (!CollectionUtil.isNotEmpty(pages)) return;
        if (pages.size() > position) {
            PageEntry page = pages.get(position);
            page.title = title;
        }
    }

    class PageEntry {
        public String title;
        public BaseFragment fragment;

        PageEntry(String title, BaseFragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }

    public void resumePages() {
        for (PageEntry entry : pages) {
            if (entry == null) continue;
            BaseFragment fragment = entry.fragment;
            if (fragment == null) continue;
            if (fragment.isAdded()) {
                fragment.onShow();
            }
        }
    }

    public void pausePages() {
        for (PageEntry entry : pages) {
            if (entry == null) continue;
            BaseFragment fragment = entry.fragment;
            if (fragment == null) continue;
            if (fragment.isAdded()) {
                fragment.onHide();
            }
        }
    }

    /**
     * Only fragments that are already added are removed. The list itself is kept, so getCount
     * still reports the old pages afterwards.
     */
    public void clearPages() {
        if (pages != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (PageEntry entry : pages) {
                Fragment fragment = entry.fragment;
                if (fragment == null) continue;
                if (fragment.isAdded()) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }

}
