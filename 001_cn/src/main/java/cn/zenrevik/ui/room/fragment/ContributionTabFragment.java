/*
 * Contribution panel with four tabs whose pages live in this fragment's child fragment manager. A
 * page is created on the first click of its tab, added once under its class name as tag, and
 * afterwards shown or hidden so it keeps its state, with currentFragment tracking the visible
 * page. After a state restore, restoreTabs finds the pages by tag so they are reused rather than
 * added twice. Each tab click also sends a statistics event and moves the selected state to the
 * clicked tab view.
 */
package cn.zenrevik.ui.room.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.juxing.R;

/**
 * 说明：观众贡献Tab.
 */
public class ContributionTabFragment extends Fragment implements View.OnClickListener {

    private View contributionTab, starTab, giftTab, weekStarTab;
    private FragmentManager fragmentManager;
    /**
     * 当前Fragment、粉丝Fragment、活跃排行Fragment、礼物详情Fragment、周星Fragment.
     */
    private Fragment currentFragment;
    private FansTabFragment fansFragment;
    private ActiveRankFragment activeRankFragment;
    private RoomGiftDetailsFragment giftFragment;
    private WeekStarFragment weekStarFragment;
    /**
     * 生命周期回调
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.liveroom_contribution, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // The child manager must be set before restoreTabs and switchTab use it.
        fragmentManager = getChildFragmentManager();
        // Restoring first lets a fans page found by tag be reused, so a second copy is not created
        // and added.
        if (savedInstanceState != null) restoreTabs();
        if (fansFragment == null) fansFragment = new FansTabFragment();
        // currentFragment is still null here, so the fans page is shown and nothing is hidden.
        // restoreTabs has already hidden the other restored pages.
        switchTab(fansFragment);
        // Opening the panel is counted as a click on the default tab.
        StatisticsUtils.onEvent("contribution_rank_click");
    }

    /**
     * Reuses the tab fragments restored by the child manager and hides all but the default tab.
     */
    private void restoreTabs() {
        fansFragment = (FansTabFragment) fragmentManager.findFragmentByTag(FansTabFragment.class.getName());
        activeRankFragment = (ActiveRankFragment) fragmentManager.findFragmentByTag(ActiveRankFragment.class.getName());
        giftFragment = (RoomGiftDetailsFragment) fragmentManager.findFragmentByTag(RoomGiftDetailsFragment.class.getName());
        weekStarFragment = (WeekStarFragment) fragmentManager.findFragmentByTag(WeekStarFragment.class.getName());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (activeRankFragment != null) transaction.hide(activeRankFragment);
        if (giftFragment != null) transaction.hide(giftFragment);
        if (weekStarFragment != null) transaction.hide(weekStarFragment);
        transaction.commitAllowingStateLoss();
    }

    /*******
     * 绑定视图
     *******/
    private void bindViews(View view) {
        contributionTab = view.findViewById(R.id.contribution_tab_tv);
        starTab = view.findViewById(R.id.star_tab_tv);
        giftTab = view.findViewById(R.id.gift_tab_tv);
        weekStarTab = view.findViewById(R.id.week_star_tab_tv);

        // Matches the fans page that onViewCreated shows by default.
        contributionTab.setSelected(true);

        starTab.setOnClickListener(this);
        contributionTab.setOnClickListener(this);
        giftTab.setOnClickListener(this);
        weekStarTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case leaves exactly one tab view selected and creates its page on first use before
        // switching.
        switch (v.getId()) {
            case R.id.contribution_tab_tv:
                StatisticsUtils.onEvent("contribution_rank_click");
                starTab.setSelected(false);
                contributionTab.setSelected(true);
                giftTab.setSelected(false);
                weekStarTab.setSelected(false);
                if (fansFragment == null) fansFragment = new FansTabFragment();
                switchTab(fansFragment);
                break;
            case R.id.star_tab_tv:
                StatisticsUtils.onEvent("contribution_active_click");
                starTab.setSelected(true);
                contributionTab.setSelected(false);
                giftTab.setSelected(false);
                weekStarTab.setSelected(false);
                if (activeRankFragment == null) activeRankFragment = new ActiveRankFragment();
                switchTab(activeRankFragment);
                break;
            case R.id.gift_tab_tv:
                StatisticsUtils.onEvent("contribution_gift_click");
                starTab.setSelected(false);
                contributionTab.setSelected(false);
                giftTab.setSelected(true);
                weekStarTab.setSelected(false);
                if (giftFragment == null) giftFragment = new RoomGiftDetailsFragment();
                switchTab(giftFragment);
                break;
            case R.id.week_star_tab_tv:
                StatisticsUtils.onEvent("contribution_weekstar_click");
                starTab.setSelected(false);
                contributionTab.setSelected(false);
                giftTab.setSelected(false);
                weekStarTab.setSelected(true);
                if (weekStarFragment == null)
                    weekStarFragment = new WeekStarFragment();
                switchTab(weekStarFragment);
                break;
        }
    }

    /**
     * 切换Fragment.
     */
    private void switchTab(Fragment f) {
        // Clicking the tab that is already visible makes no transaction.
        if (currentFragment == f) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!f.isAdded()) {
            // The class-name tag is the key restoreTabs uses to find this page after a restore.
            transaction.add(R.id.tab_content_rl, f, f.getClass().getName());
        } else {
            transaction.show(f);
        }
        if (currentFragment != null) transaction.hide(currentFragment);
        // commitAllowingStateLoss does not throw if state was already saved, but the change may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
        // Recorded after the commit so that the next switch hides this page.
        currentFragment = f;
    }
}
