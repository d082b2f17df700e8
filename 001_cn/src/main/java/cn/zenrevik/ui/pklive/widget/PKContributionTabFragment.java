/*
 * Hosts two tabs that show the user lists of the two PK anchors: PKMainTabFragment for the room's
 * own anchor and PKSecondTabFragment for the opponent. Tab labels come from the nicknames held by
 * the room manager, with fixed fallback labels. Child fragments are created lazily and added to
 * tab_content_rl through the child fragment manager. Switching hides the current child and shows
 * or adds the new one instead of replacing it, so each tab keeps its view and loaded data.
 * onViewCreated must set mFragmentManager before the first switchTab call.
 */
package cn.zenrevik.ui.pklive.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.pklive.SingerFight;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;

public class PKContributionTabFragment  extends Fragment implements View.OnClickListener{
	/*
	 * 贡献榜TAB
	 */
	public static final int TAB_CONTRIBUTION = 1;
	/*
	 * 主播，主播主动
	 */
	public static final int TAB_STAR = 2;
	/*
	 * 主播二个button
	 */
	private TextView contributionTabView;
	private TextView starTabView;
	/*
	 * 贡献榜Fragment
	 */
	private PKMainTabFragment mTabContributionFragment;
	/*
	 * 主播主动fragment
	 */
	private PKSecondTabFragment mTabStarFragment;

	/**
	 * Set in onViewCreated; switchTab dereferences it, so no tab can be switched before the view
	 * exists.
	 */
	private FragmentManager mFragmentManager;
	/**
	 * 当前显示的fragment
	 */
	private Fragment mCurrentFragment;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kwjx_pk_liveroom_contribution, null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		mFragmentManager = getChildFragmentManager();
		// The field survives view recreation while this fragment object lives, so an existing
		// child is reused rather than duplicated.
		if (mTabContributionFragment == null) {
			mTabContributionFragment = new PKMainTabFragment();
		}
		// When the view is recreated, mCurrentFragment already equals this child, so this call
		// does nothing and whichever tab was last selected remains the tracked one.
		switchTab(mTabContributionFragment);
		// Logs the same event as tapping the contribution tab, so the initial display counts as a
		// view of that tab.
		StatisticsUtils.logEvent("contribution_rank_click");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.contribution_tab_tv:{
				StatisticsUtils.logEvent("contribution_rank_click");
				// Exactly one of the two labels is selected after either branch, keeping the
				// highlight in step with the child that switchTab shows.
				starTabView.setSelected(false);
				contributionTabView.setSelected(true);
				if (mTabContributionFragment == null) {
					mTabContributionFragment = new PKMainTabFragment();
				}
				switchTab(mTabContributionFragment);
				break;
			}
			case R.id.star_tab_tv:{
				StatisticsUtils.logEvent("contribution_active_click");
				starTabView.setSelected(true);
				contributionTabView.setSelected(false);
				if (mTabStarFragment == null) {
					mTabStarFragment = new PKSecondTabFragment();
				}
				switchTab(mTabStarFragment);
				break;
			}
		}
	}

	private void initViews(View view) {
		contributionTabView = (TextView) view.findViewById(R.id.contribution_tab_tv);
		starTabView = (TextView) view.findViewById(R.id.star_tab_tv);

		// The first tab starts selected to match the initial switchTab call in onViewCreated.
		contributionTabView.setSelected(true);

		starTabView.setOnClickListener(this);
		contributionTabView.setOnClickListener(this);
		refreshTabTitles();
	}

	/**
	 * Public so callers can relabel the tabs when room or fight data changes; before initViews has
	 * run, both views are null and the call does nothing.
	 */
	public void refreshTabTitles(){
		if(contributionTabView != null && starTabView != null){
            RoomInfo room =  LoginManager.getRoomManager().getRoomInfo();
            // The default is an empty UserInfo, so a missing room falls through to the fallback
            // label; a null from getSingerInfo is caught by the check below.
            UserInfo anchor = new UserInfo();
            if(room != null){
                anchor = room.getSingerInfo();
            }
            String userName = anchor != null ? anchor.getNickname() : null;
            if (StringUtils.isNotEmpty(userName)){
                contributionTabView.setText(userName);
            }else{
                contributionTabView.setText("主播一");
            }

			// The second label comes from the fight's enemy; a missing fight or nickname gives the
			// fallback "主播二".
			SingerFight singerfight = LoginManager.getRoomManager().getSingerFight();
            UserInfo pk_anchor = new UserInfo();
            if(singerfight != null){
                pk_anchor = singerfight.enemy;
            }
			String pn_userName = pk_anchor != null ? pk_anchor.getNickname() : null;
			if(StringUtils.isNotEmpty(pn_userName)){
				starTabView.setText(pn_userName);
			}else {
				starTabView.setText("主播二");
			}
		}
	}

	/**
	 * Adding on first use and showing afterwards keeps both children alive; hiding the previous
	 * one leaves its list and scroll state intact.
	 */
	private void switchTab(Fragment fragment) {
		if(mCurrentFragment!=fragment){
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			if (!fragment.isAdded()) {
				transaction.add(R.id.tab_content_rl, fragment);
			} else {
				transaction.show(fragment);
			}
			if (mCurrentFragment != null) {
				transaction.hide(mCurrentFragment);
			}
			// commitAllowingStateLoss lets a tap after the state is saved go through, at the cost
			// that this change can be lost if the state is restored.
			transaction.commitAllowingStateLoss();
			// The field is updated before the queued commit executes, so a second tap on the same
			// tab is ignored.
			mCurrentFragment=fragment;
		}
	}
	

}
