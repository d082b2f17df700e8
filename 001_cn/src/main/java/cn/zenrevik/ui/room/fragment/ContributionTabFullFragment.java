/*
 * Full-screen contribution panel with four tabs, built through BaseFragment's initContent and
 * createContentView. Tab pages are created on first use and switched with show and hide in the
 * child fragment manager. The fans and active rank pages receive tabListener so they can close
 * this page through FragmentControl, and touching def_view also closes it. After a state restore,
 * all restored child pages are removed and a new fans page is added, because pages are added
 * without a tag and cannot be looked up. The file also declares the TabListener callback that
 * full-screen pages use to request closing.
 */
package cn.zenrevik.ui.room.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.List;

/**
 * 说明：全屏贡献观众Fragment
 */
public class ContributionTabFullFragment extends BaseFragment implements View.OnClickListener {
    private View defView;
    private View contributionTab, starTab, giftTab, weekStarTab;
    private FragmentManager fragmentManager;
    /**
     * 当前Fragment、粉丝Fragment、活跃排行Fragment、礼物详情Fragment、周星Fragment.
     */
    private Fragment currentFragment;

    /**
     * Created on first use. After the fragment is recreated these fields start null, which is why
     * restored pages are removed rather than reused.
     */
    private FansTabFullFragment fansFragment;
    private ActiveRankFullFragment activeRankFragment;
    private RoomGiftDetailsFullFragment giftFragment;
    private WeekStarFullFragment weekStarFragment;

    @Override
    protected void initContent(Bundle bundle) {
        // Builds the content with no info or tabs and hands it to BaseFragment for display.
        View view = createContentView(getInflater(), null, null);
        showContentView(view);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        fragmentManager = getChildFragmentManager();
        // Tabs restored by the child manager are removed, so the default tab starts alone.
        if (savedInstanceState != null && fragmentManager.getFragments() != null) {
            FragmentTransaction restored = fragmentManager.beginTransaction();
            // Null entries in the restored list are skipped.
            for (Fragment f : fragmentManager.getFragments()) {
                if (f != null) restored.remove(f);
            }
            restored.commitAllowingStateLoss();
        }
        // The listener is set only at creation, so a fans page built here or on click always has
        // it.
        if (fansFragment == null) {
            fansFragment = new FansTabFullFragment();
            fansFragment.setTabListener(tabListener);
        }
        // currentFragment is null at this point, so the fans page is added and nothing is hidden.
        switchTab(fansFragment);
        StatisticsUtils.onEvent("contribution_rank_click");//贡献榜点击
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object info, List tabs) {
        return inflater.inflate(R.layout.liveroom_contribution_full, null, false);
    }

    /*******
     * 绑定视图
     *******/
    private void bindViews(View view) {
        defView = view.findViewById(R.id.def_view);
        contributionTab = view.findViewById(R.id.contribution_tab_tv);
        starTab = view.findViewById(R.id.star_tab_tv);
        giftTab = view.findViewById(R.id.gift_tab_tv);
        weekStarTab = view.findViewById(R.id.week_star_tab_tv);

        // Matches the fans page shown by default.
        contributionTab.setSelected(true);

        starTab.setOnClickListener(this);
        contributionTab.setOnClickListener(this);
        giftTab.setOnClickListener(this);
        weekStarTab.setOnClickListener(this);

        // Touching this area closes the page. Returning false leaves the event unconsumed.
        defView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FragmentControl.getInstance().closeCurrentFragment();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case leaves one tab view selected and creates its page on first use before
        // switching.
        switch (v.getId()) {
            case R.id.contribution_tab_tv:
                StatisticsUtils.onEvent("contribution_rank_click");
                starTab.setSelected(false);
                contributionTab.setSelected(true);
                giftTab.setSelected(false);
                weekStarTab.setSelected(false);
                if (fansFragment == null) {
                    fansFragment = new FansTabFullFragment();
                    fansFragment.setTabListener(tabListener);
                }
                switchTab(fansFragment);
                break;
            case R.id.star_tab_tv:
                StatisticsUtils.onEvent("contribution_active_click");
                starTab.setSelected(true);
                contributionTab.setSelected(false);
                giftTab.setSelected(false);
                weekStarTab.setSelected(false);
                if (activeRankFragment == null) {
                    activeRankFragment = new ActiveRankFullFragment();
                    // Only the fans and active rank pages receive tabListener. The gift and week
                    // star pages are created without it.
                    activeRankFragment.setTabListener(tabListener);
                }
                switchTab(activeRankFragment);
                break;
            case R.id.gift_tab_tv:
                StatisticsUtils.onEvent("contribution_gift_click");
                starTab.setSelected(false);
                contributionTab.setSelected(false);
                giftTab.setSelected(true);
                weekStarTab.setSelected(false);
                if (giftFragment == null)
                    giftFragment = new RoomGiftDetailsFullFragment();
                switchTab(giftFragment);
                break;
            case R.id.week_star_tab_tv:
                StatisticsUtils.onEvent("contribution_weekstar_click");
                starTab.setSelected(false);
                contributionTab.setSelected(false);
                giftTab.setSelected(false);
                weekStarTab.setSelected(true);
                if (weekStarFragment == null)
                    weekStarFragment = new WeekStarFullFragment();
                switchTab(weekStarFragment);
                break;
        }
    }

    /**
     * 切换Fragment.
     */
    private void switchTab(Fragment f) {
        // Clicking the visible tab makes no transaction.
        if (currentFragment == f) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!f.isAdded()) {
            // Added without a tag, so after a restore these pages cannot be found by tag and are
            // removed instead.
            transaction.add(R.id.tab_content_rl, f);
        } else {
            transaction.show(f);
        }
        if (currentFragment != null) transaction.hide(currentFragment);
        // commitAllowingStateLoss does not throw after state is saved, though the change may then
        // be lost.
        transaction.commitAllowingStateLoss();
        currentFragment = f;
    }

    /**
     * Closing action given to child pages. AudienceFullFragment defines its own instance with the
     * same behaviour.
     */
    TabListener tabListener = new TabListener() {
        @Override
        public void onAction() {
            FragmentControl.getInstance().closeCurrentFragment();
        }
    };

    /**
     * 设置Tab按钮监听器.
     */
    public interface TabListener {
        /**
         * Both implementations in these files respond by closing the current fragment through
         * FragmentControl.
         */
        void onAction();
    }
}
