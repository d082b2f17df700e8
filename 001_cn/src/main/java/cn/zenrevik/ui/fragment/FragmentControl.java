/*
 * Keeps a stack of tag and fragment pairs alongside the activity's FragmentManager back stack,
 * with one back-stack entry named by the same tag for each pushed page. The show methods reject a
 * tag already on the stack and a sub page over a main page, then add the fragment to a container,
 * record it and commit. The close methods pop back-stack entries and the same number of pairs.
 * Both sides are matched by index, so a change to only one of them makes tag lookups and pop
 * counts disagree. Pushing pauses the old top and popping resumes the new top by calling their
 * onPause and onResume directly.
 */
package cn.zenrevik.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.session.LoginSession;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.main.ShowMainFragment;
import cn.zenrevik.ui.show.mvback.MVActivity;

import java.util.Map;
import java.util.Stack;

public class FragmentControl {
    static final String TAG = "FragmentControl";
    public static final String TAB_TAG = "TabFragment";

    /**
     * Stamped on each shown page; a sub page may not be pushed while a main page is top.
     */
    public enum FragmentType {
        Type_Sub_Flag, Type_Main_Flag
    }

    /**
     * Single shared instance, created with the class.
     */
    private static FragmentControl INSTANCE = new FragmentControl();

    public static FragmentControl getInstance() {
        LogUtils.verify();
        return INSTANCE;
    }

    /**
     * Bottom at index 0 and top at the end; each pair holds the tag used for both the fragment and
     * its back-stack entry.
     */
    Stack<Pair<String, Fragment>> fragmentStack = new Stack<>();

    /**
     * Static, so it is shared by the class; resumePendingClose reads and clears it.
     */
    private static boolean pendingClose = false;

    public void onEnter(){
    }

    public void onForeground(){
    }

    public void onBackground(){
    }

    public void onCreateHook() {
    }

    public void onDestroyHook() {
    }

    /**
     * Clears the flag before closing so the close runs once; closeFragment(false, null) pops the
     * top entry.
     */
    public void resumePendingClose() {
        if(pendingClose == true) {
            pendingClose = false;
            closeFragment(false, null);
        }
    }

    /**
     * Clears only the pairs; the FragmentManager back stack keeps its entries.
     */
    public void clearStack() {
        fragmentStack.clear();
    }

    /**
     * Sub page into R.id.sub_frame, with no animations.
     */
    public boolean showSubFragment(Fragment toFragment, String toFragTag) {
        return showFragmentAnim(toFragment, toFragTag, FragmentType.Type_Sub_Flag, 0, 0);
    }

    /**
     * Main page into R.id.main_frame, with no animations.
     */
    public boolean showMainFragment(Fragment toFragment, String toFragTag) {
        return showFragmentAnim(toFragment, toFragTag, FragmentType.Type_Main_Flag, 0, 0);
    }

    public boolean showMainFragmentAnim(Fragment toFragment, String toFragTag, final int in_ani, final int exit_ani) {
        return showFragmentAnim(toFragment, toFragTag, FragmentType.Type_Main_Flag, in_ani, exit_ani);
    }

    /**
     * Works on MVActivity's FragmentManager and R.id.mv_container instead of MainActivity, with an
     * enter animation only. A duplicate tag, or a sub page over a main top, is logged and returns
     * false.
     */
    public boolean showFragment(Fragment toFragment, String toFragTag,
                                final FragmentType flag, final int animation) {
        LogUtils.assertTrue(toFragment instanceof EmptyViewBaseFragment, "FragmentControl 没有继承EmptyViewBaseFragment");
        boolean success = false;
        FragmentManager fm = MVActivity.getInstance().getSupportFragmentManager();

        if(findFragment(toFragTag) != null) {
            Logger.e("FragmentControl", "Fragment:" + toFragment.getClass().getName() + " Tag:" + toFragTag + " has exist!");
        } else {
            ((EmptyViewBaseFragment) toFragment).setFragmentType(flag);
            Fragment from_Fragment = getTopFragment();
            if (flag == FragmentType.Type_Sub_Flag && fragmentStack.size() > 0 &&
                    from_Fragment != null &&
                    ((EmptyViewBaseFragment) from_Fragment).getFragmentType() == FragmentType.Type_Main_Flag) {
                Logger.e("FragmentControl", "禁止从Type_Main_Flag页面调用showSubFrag from:" + getTopTag() + " to:" +
                        toFragment.getClass().getName());

            } else {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();

                if(animation != 0) {
                    fragmentTransaction.setCustomAnimations(animation, 0);
                }

                fragmentTransaction.add(R.id.mv_container, toFragment, toFragTag);
                // Hides the page just below the current top, not the current top. With [A, B] on
                // the stack, adding C hides A and leaves B shown under C.
                if (fragmentStack.size() > 1) {
                    fragmentTransaction.hide(fragmentStack.get(fragmentStack.size() - 2).second);
                }
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);

                // The back-stack entry is named by the tag, which popToFragment and
                // closeFragmentInclude later match against. The pair is pushed before the commit,
                // so the old top is paused first.
                fragmentTransaction.addToBackStack(toFragTag);
                pushFragment(toFragment, toFragTag);
                fragmentTransaction.commitAllowingStateLoss();
                success = true;
            }
        }
        return success;
    }

    /**
     * Returns false without doing anything when MainActivity is missing or finishing.
     */
    public boolean showFragmentAnim(Fragment toFragment, String toFragTag,
                                    final FragmentType flag,
                                    final int in_ani, final int exit_ani) {
        LogUtils.assertTrue(toFragment instanceof EmptyViewBaseFragment, "FragmentControl 没有继承EmptyViewBaseFragment");
        boolean success = false;
        MainActivity activity = MainActivity.getInstance();
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fm = activity.getSupportFragmentManager();

            if(findFragment(toFragTag) != null) {
                Logger.log("FragmentControl", "Fragment:" + toFragment.getClass().getName() + " Tag:" + toFragTag + " has exist!");
            } else {
                ((EmptyViewBaseFragment) toFragment).setFragmentType(flag);
                Fragment from_Fragment = getTopFragment();
                // Only sub over main is refused; main over anything, sub over sub, and a sub page
                // on an empty stack all pass.
                if (flag == FragmentType.Type_Sub_Flag && fragmentStack.size() > 0 &&
                        from_Fragment != null &&
                        ((EmptyViewBaseFragment) from_Fragment).getFragmentType() == FragmentType.Type_Main_Flag) {
                    Logger.log("FragmentControl", "禁止从Type_Main_Flag页面调用showSubFrag from:" + getTopTag() + " to:" +
                            toFragment.getClass().getName());
                    LogUtils.assertTrue(false, "禁止从Type_Main_Flag页面调用showSubFrag,建议用naviFragment(MAIN_FRAGMENT)导航到首页");
                } else {
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    // Enter animation in_ani on show and pop-exit animation exit_ani when the
                    // entry is popped; the other two are none.
                    fragmentTransaction.setCustomAnimations(in_ani, 0, 0, exit_ani);
                    if(flag == FragmentType.Type_Sub_Flag) {
                        fragmentTransaction.add(R.id.sub_frame, toFragment, toFragTag);
                    }
                    else {
                        fragmentTransaction.add(R.id.main_frame, toFragment, toFragTag);
                    }
                    if (fragmentStack.size() > 1) {
                        fragmentTransaction.hide(fragmentStack.get(fragmentStack.size() - 2).second);
                    }
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    fragmentTransaction.addToBackStack(toFragTag);
                    pushFragment(toFragment, toFragTag);
                    fragmentTransaction.commitAllowingStateLoss();
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Calls onPause on the old top directly. In a BaseFragment this ends its statistics page and
     * fires onHide if it was visible.
     */
    void pushFragment(Fragment fragment, String tag) {
        Fragment top = getTopFragment();
        if(top != null) {
            top.onPause();
        }

        Pair<String, Fragment> element = new Pair(tag, fragment);
        fragmentStack.push(element);
        Logger.log("FragmentControl", "show fragment:" + fragment.getClass().getName());
    }

    /**
     * Scans from the bottom and returns the first pair whose tag equals the given one; a null tag
     * matches nothing.
     */
    public Fragment findFragment(String tag) {
        Fragment fragment = null;
        int count = fragmentStack.size();
        for(int i = 0; i < count; i++) {
            Pair<String, Fragment> element = fragmentStack.get(i);
            String tmptag = element.first;
            if(tmptag.equals(tag)) {
                fragment = element.second;
                break;
            }
        }
        return fragment;
    }

    /**
     * TAB_TAG pops every entry but returns false even when pages were closed; any other tag
     * returns whether it was found. Exceptions, such as a missing MainActivity, are logged and
     * give false.
     */
    public boolean naviMainFragment(String tag) {
        Logger.log("FragmentControl", "naviMainFragment to: " + tag);
        boolean ret = false;
        try {
            if (TAB_TAG.equals(tag)) {
                popToRoot();
            } else {
                ret = popToFragment(tag);
            }
        } catch (Exception e) {
            Logger.log("FragmentControl", "naviMainFragment to:" + tag + "error!");
        }
        return ret;
    }

    /*
     * 出栈到根栈
     */
    private void popToRoot() {
        // Popping the bottom entry inclusively removes every entry. The pairs are cleared without
        // resuming any page.
        FragmentManager manager = MainActivity.getInstance().getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        if (count > 0) {
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            clearFragmentStack();
        }
    }

    /**
     * 出栈到指定栈
     *
     * @param tag
     * @return 找到对应的栈
     */
    private boolean popToFragment(String tag) {
        // Keeps the matched page and closes everything above it.
        FragmentManager manager = MainActivity.getInstance().getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();

        for (int i = 0; i < count; i++) {
            FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
            // Matches the entry name exactly. The first match from the
            // bottom wins.
            if (entry != null && !TextUtils.isEmpty(tag)
                    && tag.equals(entry.getName())) {
                // Worked case: entries [A, B, C, D] and tag B give i = 1, so C's entry is popped
                // inclusively and 4 - 1 - 1 = 2 pairs are removed, leaving B on top and resumed. A
                // match on the top entry pops nothing and still returns true.
                if (i < (count - 1)) {
                    FragmentManager.BackStackEntry entryT = manager.getBackStackEntryAt(i+1);
                    manager.popBackStack(entryT.getId(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    popFragments(fragmentStack.size() - i - 1);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Pops at most as many pairs as exist, logging each extra request, then resumes the new top
     * directly, which in a BaseFragment may fire onShow.
     */
    void popFragments(int count) {
        for(int i = 0; i < count; i++) {
            if(fragmentStack.size() > 0){
                Pair<String, Fragment> p = fragmentStack.pop();
                Logger.log("FragmentControl", "pop fragment:" + p.first);
            }else{
                Logger.log("FragmentControl", "pop fragment error");
            }
        }
        Fragment top = getTopFragment();
        if(top != null) {
            top.onResume();
        }
    }

    void clearFragmentStack() {
        fragmentStack.clear();
    }

    /**
     * param is ignored; closeFragment(false, null) goes straight to popping the top entry.
     */
    public boolean closeFragmentByMap(Map<String, String> param) {
        closeFragment(false, null);
        return true;
    }

    /**
     * A ShowMainFragment on top is never closed this way, so the main page stays.
     */
    public boolean closeCurrentFragment(){
        Fragment now = getInstance().getTopFragment();
        if(now instanceof ShowMainFragment){
            return false;
        }
        return closeFragment((Boolean)null, (Map)null);
    }

    /**
     * Every branch ends in the same pop of the top entry. true, or null with a valid login
     * session, goes through closeFragmentByMap, which comes back here with false and falls
     * through. false, or null without a valid session, falls through directly. param is not read.
     */
    public boolean closeFragment(Boolean pushToShow, Map<String, String> param) {
        Logger.log("FragmentControl", "closeFragment ");
        boolean ret = false;
        if( pushToShow != null) {
            if( pushToShow == true) {
                ret = closeFragmentByMap(param);
                return ret;
            }
        } else {
            LoginSession loginSession = LoginManager.getCurrentSession();
            if (loginSession != null) {
                if(loginSession.isValid() == true) {
                    ret = closeFragmentByMap(param);
                    return ret;
                }
            }
        }

        try {
            FragmentManager manager = MainActivity.getInstance().getSupportFragmentManager();
            int count = manager.getBackStackEntryCount();
            if (count > 0) {
                // Pops only the top entry and one pair. Returns false on an empty back stack or
                // when MainActivity is missing.
                FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(count - 1);
                manager.popBackStack(entry.getId(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                popFragments(1);
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("FragmentControl", "closeFragment error!");
        }
        return ret;
    }


    /**
     * Same pop as closeFragment, but on MVActivity's back stack to match showFragment; arg is not
     * read.
     */
    public boolean closeFragmentMv(int arg){
        boolean ret = false;
        try {
            FragmentManager manager = MVActivity.getInstance().getSupportFragmentManager();
            int count = manager.getBackStackEntryCount();
            if (count > 0) {
                FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(count - 1);
                manager.popBackStack(entry.getId(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                popFragments(1);
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("FragmentControl", "closeFragment error!");
        }
        return ret;
    }

    /**
     * 通过fragment tag出栈
     * @param tag 指定栈的tag
     */
    public boolean closeFragmentInclude(String tag) {
        // Unlike popToFragment, the matched page is closed too, with every page above it.
        Logger.log("FragmentControl", "closefragmentinclude to: " + tag);
        boolean ret = false;
        try {
            FragmentManager manager = MainActivity.getInstance().getSupportFragmentManager();
            int count = manager.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
                // A tag also matches an entry named by the full class name, e.g. "MyInfoFragment"
                // matches "cn.zenrevik.ui.user.myinfo.MyInfoFragment".
                if (entry != null && !TextUtils.isEmpty(tag)
                        && (tag.equals(entry.getName()) || entry.getName().endsWith("." + tag))) {
                    if (i < count) {
                        FragmentManager.BackStackEntry entryT = manager.getBackStackEntryAt(i);
                        manager.popBackStack(entryT.getId(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        // Worked case: entries [A, B, C, D] and tag B give i = 1. Popping B's
                        // entry inclusively closes B, C and D, and 4 - 1 = 3 pairs go, leaving A
                        // on top and resumed. The pair count comes from the local stack, so it
                        // matches only while both stacks have the same size.
                        int poppedCount = fragmentStack.size() - i;
                        popFragments(poppedCount);
                    }
                    ret = true;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.d("FragmentControl", "closefragmentinclude to: " + tag + "error!");
        }
        return ret;
    }

    /**
     * Same lookup as findFragment.
     */
    public Fragment getFragment(String tag) {
        return findFragment(tag);
    }

    /**
     * Closes the top page (not the main page), like closeCurrentFragment.
     */
    public boolean closeTop() {
        return closeCurrentFragment();
    }

    /**
     * closeTopFragment, closeCurrent and closeFragment() are further names for
     * closeCurrentFragment.
     */
    public boolean closeTopFragment() {
        return closeCurrentFragment();
    }

    public boolean closeCurrent() {
        return closeCurrentFragment();
    }

    public boolean closeFragment() {
        return closeCurrentFragment();
    }

    /**
     * Closes the page with this tag. The top page is closed alone; a page lower in the stack is
     * closed together with the pages above it.
     */
    public boolean closeFragment(String tag) {
        // Checked first by exact tag on the local stack, so a missing tag returns false without
        // touching the back stack.
        if (TextUtils.isEmpty(tag) || findFragment(tag) == null) {
            return false;
        }
        if (tag.equals(getTopTag())) {
            return closeCurrentFragment();
        }
        return closeFragmentInclude(tag);
    }

    /**
     * Like closeFragment(String); nothing happens when no page has that tag.
     */
    public boolean closeFragmentByName(String tag) {
        return closeFragment(tag);
    }

    /**
     * Closes the lowest page of the given class, with every page above it.
     */
    public boolean closeFragmentsByClass(String className) {
        // getName gives the package-qualified name, so a simple class name never matches. The
        // lowest page found is closed by its own tag.
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        int count = fragmentStack.size();
        for (int i = 0; i < count; i++) {
            Pair<String, Fragment> element = fragmentStack.get(i);
            if (element.second != null && className.equals(element.second.getClass().getName())) {
                return closeFragmentInclude(element.first);
            }
        }
        return false;
    }

    /**
     * Shows a page as main or sub page, with the given enter and exit animations (0 for none).
     */
    public boolean showFragmentByType(Fragment toFragment, String toFragTag, FragmentType flag,
                                      int in_ani, int exit_ani) {
        return showFragmentAnim(toFragment, toFragTag, flag, in_ani, exit_ani);
    }

    /**
     * Also true on an empty stack, since getTopTag then returns TAB_TAG.
     */
    public boolean isTabTop() {
        String topTag = getTopTag();
        return topTag.equals(TAB_TAG);
    }

    public Fragment getTopFragment() {
        if(fragmentStack != null && fragmentStack.size() > 0) {
            return fragmentStack.get(fragmentStack.size() - 1).second;
        }
        return null;
    }

    /**
     * With no page pushed, TAB_TAG stands for the tab page.
     */
    public String getTopTag() {
        return fragmentStack.size() > 0 ?
                fragmentStack.get(fragmentStack.size() - 1).first : TAB_TAG;
    }

    /**
     * Forwards keys to the top page; returns false on an empty stack.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        Fragment top = getTopFragment();
        if(top != null && top instanceof EmptyViewBaseFragment) {
            return ((EmptyViewBaseFragment) top).handleKeyEvent(keyCode, event);
        }
        return false;
    }
}
