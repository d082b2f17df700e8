/*
 * Keeps a stack of (tag, fragment) pairs that mirrors the support FragmentManager back stack of
 * the MVActivity instance, so that fragments can be shown, found and closed by tag. showFragment
 * adds the fragment to the container, records a back-stack entry named by its tag and pushes the
 * pair. The close and navigation methods pop the FragmentManager back stack first and then pop the
 * same number of pairs through popFragments, which resumes the new top. Both stacks are matched by
 * index, so changes to either should go through these methods. Key events are forwarded to the top
 * fragment.
 */
package cn.zenrevik.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.core.session.LoginSession;
import cn.zenrevik.core.session.SessionManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.main.ShowMainFragment;
import cn.zenrevik.ui.show.mvback.MVActivity;

import java.util.Map;
import java.util.Stack;

public class FragmentControl2 {

    static final String TAG = "FragmentControl";

    /**
     * Created eagerly; getInstance hands out this one object, so every caller shares one fragment
     * stack.
     */
    private static FragmentControl2 instance = new FragmentControl2();
    /**
     * Static flag; when it is true, closePending clears it and pops the top fragment once.
     */
    private static boolean pendingClose = false;

    public static FragmentControl2 getInstance() {
        // The stack is an unsynchronized field, so access is limited to the main thread.
        LogUtils.assertMainThread();
        return instance;
    }

    public void init() {
    }

    /**
     * Passing false skips the session check and goes straight to popping the top entry.
     */
    public void closePending() {
        if (pendingClose == true) {
            pendingClose = false;
            this.closeFragment((Boolean) false, null);
        }
    }

    /**
     * Clears only the mirror; FragmentManager entries stay, so the two stacks no longer match by
     * index.
     */
    public void clearFragments() {
        fragmentStack.clear();
    }

    /**
     * 显示一个Fragment到Fragment栈
     */
    public boolean showFragment(Fragment f, String tag) {
        return showFragment(f, tag, 0, 0);
    }

    public boolean showFragment(Fragment fragment, String tag,
            int enterAnimId, int exitAnimId) {
        // The type is required so that dispatchKeyEvent can forward keys to whatever ends up on
        // top.
        LogUtils.assertTrue(fragment instanceof EmptyViewBaseFragment,
                "FragmentControl 没有继承EmptyViewBaseFragment");
        MVActivity activity = MVActivity.getInstance();
        // With no live activity, nothing is added or pushed and the caller gets false.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        FragmentManager manager = activity.getSupportFragmentManager();

        // Tags must be unique: findFragment returns the first match, so a second fragment with the
        // same tag could never be found.
        Fragment fTag = findFragment(tag);
        if (fTag != null) {
            Logger.error(
                    TAG,
                    "Fragment:" + fragment.getClass().getName() + " Tag:" + tag
                            + " has exist!");
            return false;
        }

        final FragmentTransaction ft = manager.beginTransaction();
        // The enter animation plays on add and the exit animation on pop; 0 means no animation.
        ft.setCustomAnimations(enterAnimId, 0, 0, exitAnimId);
        ft.add(R.id.mv_container, fragment, tag);
        // pushFragment has not run yet, so this hides the entry below the current top. With A, B
        // and C on the stack, B is hidden and C stays visible under the new fragment; with fewer
        // than two entries nothing is hidden.
        if (fragmentStack.size() > 1) {
            ft.hide(fragmentStack.get(fragmentStack.size() - 2).second);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        // The back-stack entry is named by the tag, which popToTag and closeFragmentsIncluding
        // later match against.
        ft.addToBackStack(tag);
        // The mirror is pushed before the asynchronous commit, so getTopFragment reports the new
        // fragment right away.
        pushFragment(fragment, tag);
        ft.commitAllowingStateLoss();
        return true;
    }

    // 保存当前的Fragment到Stack中
    Stack<Pair<String, Fragment>> fragmentStack = new Stack<Pair<String, Fragment>>();

    /**
     * Lifecycle callbacks are called directly here; popFragments makes the matching onResume call
     * on the fragment that becomes top again.
     */
    void pushFragment(Fragment f, String tag) {
        Fragment fTop = getTopFragment();
        if (fTop != null) { // 先把顶部的暂停。
            fTop.onPause();
        }
        Pair<String, Fragment> p = new Pair<String, Fragment>(tag, f);
        fragmentStack.push(p);
        Logger.info(TAG, "show fragment:" + f.getClass().getName());
    }

    /**
     * Searches from bottom to top with exact equality and returns null when no tag matches.
     */
    public Fragment findFragment(String tag) {
        int size = fragmentStack.size();
        for (int i = 0; i < size; i++) {
            Pair<String, Fragment> pair = fragmentStack.get(i);
            if (pair.first.equals(tag)) {
                return pair.second;
            }
        }
        return null;
    }


    /**
     * The tab tag pops everything but leaves result false, so only popToTag can return true;
     * exceptions also give false.
     */
    public boolean navigateTo(String tag) {
        Logger.info(TAG, "naviMainFragment to: " + tag);
        boolean result = false;
        try {
            if ("TabFragment".equals(tag)) { // 回到主Fragment
                popToRoot();
            } else { // 到其他Fragment指定位置
                result = popToTag(tag);
            }
        } catch (Exception exc) {
            Logger.info(TAG, "naviMainFragment to:" + tag + "error!");
        }
        return result;
    }

    private void popToRoot() { // 回到主Fragment
        MVActivity mainActivity = MVActivity.getInstance();
        FragmentManager defaultFM = mainActivity.getSupportFragmentManager();
        if (defaultFM.getBackStackEntryCount() > 0) {
            // Popping the first entry inclusively removes every entry. The mirror is then cleared
            // without an onResume call.
            int id = defaultFM.getBackStackEntryAt(0).getId();
            defaultFM.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            clearStack();
        }
    }

    private boolean popToTag(String tag) { // 到其他Fragment指定位置
        MVActivity mainActivity = MVActivity.getInstance();
        boolean result = false;
        FragmentManager defaultFM = mainActivity.getSupportFragmentManager();
        int backStackCount = defaultFM.getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
            FragmentManager.BackStackEntry backEntry = defaultFM.getBackStackEntryAt(i);
            // Matching uses contains, not equals, so the lowest entry whose name contains the tag
            // wins; an empty tag never matches.
            if (backEntry != null && !TextUtils.isEmpty(tag)
                    && backEntry.getName().contains(tag)) {
                // 该Fragment即是当前top时，什么都不用做
                if (i < (backStackCount - 1)) {
                    // Popping inclusively from the entry above the match leaves the match on top.
                    int id = defaultFM.getBackStackEntryAt(i + 1).getId();
                    defaultFM.popBackStack(id,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // For example, with 5 back-stack entries and 5 pairs and a match at index 1,
                    // this pops 3 pairs and leaves the matched one on top at index 1.
                    popFragments(fragmentStack.size() - i - 1);
                }
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Pops up to n pairs and only logs when the stack runs out. A count of zero or less pops
     * nothing but still resumes the top.
     */
    void popFragments(int n) {
        for (int i = 0; i < n; i++) {
            if (fragmentStack.size() > 0) {
                Pair<String, Fragment> pair = fragmentStack.pop();
                Logger.info(TAG, "pop fragment:" + pair.first);
            } else {
                Logger.info(TAG, "pop fragment error");
            }
        }
        Fragment fragment = getTopFragment();
        if (fragment != null) {
            fragment.onResume();
        }
    }

    void clearStack() {
        fragmentStack.clear();
    }

    /**
     * args is not read; this pops the top through the non-session path and reports true whatever
     * that returns.
     */
    public boolean closeFragment(Map<String, String> args) {
        closeFragment((Boolean) false, null);
        return true;
    }

    public boolean closeTopFragment() {
        Fragment root = FragmentControl2.getInstance().getTopFragment();
        // The main fragment is never closed this way.
        if (root instanceof ShowMainFragment) {
            return false;
        }
        // null lets the session decide, but both branches end up popping the top; only the return
        // value differs.
        return closeFragment((Boolean) null, null);
    }


    /**
     * @param forceClose
     *            - 为true时，走closeFragment(args)
     *            - 为null时，当前会话有效则走closeFragment(args)
     *            - 否则弹出栈顶的Fragment
     */
    public boolean closeFragment(Boolean forceClose, Map<String, String> args) {
        Logger.info(TAG, "closeFragment ");
        boolean isLoggedIn = false;
        if (forceClose == null) {
            LoginSession session = SessionManager.getSession();
            if (session != null && session.isActive())
                isLoggedIn = true;
        } else if (forceClose)
            isLoggedIn = true;

        if (isLoggedIn) {
            // closeFragment(Map) calls back here with false, so the recursion stops after one
            // step.
            return closeFragment(args);
        }
        try {
            MVActivity mainActivity = MVActivity.getInstance();
            FragmentManager defaultFM = mainActivity.getSupportFragmentManager();
            int count = defaultFM.getBackStackEntryCount();
            // An empty back stack returns false and leaves the mirror untouched.
            if (count > 0) {
                int id = defaultFM.getBackStackEntryAt(count - 1).getId();
                defaultFM.popBackStack(id,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                return false;
            }
            // Runs only after the FragmentManager pop was queued, which keeps both stacks
            // shrinking by one together.
            popFragments(1);
        } catch (Exception exc) {
            exc.printStackTrace();
            Logger.info(TAG, "closeFragment error!");
            return false;
        }
        return true;
    }

    /**
     * Pops exactly one entry, the same way the non-session branch of closeFragment does.
     */
    public boolean popBackStackOnce(int count) {
        try {
            MVActivity mainActivity = MVActivity.getInstance();
            FragmentManager defaultFM = mainActivity.getSupportFragmentManager();
            int bsCount = defaultFM.getBackStackEntryCount();
            if (bsCount > 0) {
                int id = defaultFM.getBackStackEntryAt(bsCount - 1).getId();
                defaultFM.popBackStack(id,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                return false;
            }
            popFragments(1);
        } catch (Exception exc) {
            exc.printStackTrace();
            Logger.info(TAG, "closeFragment error!");
            return false;
        }
        return true;
    }

    public boolean closeFragmentsIncluding(String tag) {
        Logger.info(TAG, "closefragmentinclude to: " + tag);
        try {
            MVActivity mainActivity = MVActivity.getInstance();
            FragmentManager defaultFM = mainActivity.getSupportFragmentManager();
            int backStackCount = defaultFM.getBackStackEntryCount();
            for (int i = 0; i < backStackCount; i++) {
                FragmentManager.BackStackEntry backEntry = defaultFM.getBackStackEntryAt(i);
                if (backEntry != null && !TextUtils.isEmpty(tag)
                        && backEntry.getName().contains(tag)) {
                    if (i < backStackCount) {
                        // Pops the matched entry and everything above it. With 4 entries and 4
                        // pairs and a match at index 1, this pops 3 pairs and leaves 1.
                        int id = defaultFM.getBackStackEntryAt(i).getId();
                        defaultFM.popBackStack(id,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        popFragments(fragmentStack.size() - i);
                    }
                    return true;
                }
            }
        } catch (Exception exc) {
            Logger.warn(TAG, "closefragmentinclude to: " + tag + "error!");
            return false;
        }
        // Also reached when the tag is empty or matches no entry name.
        return false;
    }

    /**
     * The same literal is used in navigateTo and is the default of getTopTag.
     */
    public static final String TAB_FRAGMENT_TAG = "TabFragment";

    public boolean isTabShowing() {
        String tag = getTopTag();
        // An empty stack also counts as the tab showing, because getTopTag falls back to this tag.
        if (tag.equals(TAB_FRAGMENT_TAG)) {
            return true;
        } else {
            return false;
        }
    }

    public Fragment getTopFragment() {
        if (fragmentStack != null && fragmentStack.size() > 0) {
            return fragmentStack.get(fragmentStack.size() - 1).second;
        }
        return null;
    }

    public String getTopTag() {
        if (fragmentStack.size() > 0) {
            return fragmentStack.get(fragmentStack.size() - 1).first;
        }
        return TAB_FRAGMENT_TAG;
    }

    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        Fragment top = getTopFragment();
        if (top != null && top instanceof EmptyViewBaseFragment) {
            // Returns false when the stack is empty or the top does not handle key events.
            return ((EmptyViewBaseFragment) top).handleKeyEvent(keyCode, event);
        }
        return false;
    }

}
