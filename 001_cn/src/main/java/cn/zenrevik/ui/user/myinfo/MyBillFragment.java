/*
 * Builds the bill page. It inflates the layout, sets the title bar so back closes the current
 * fragment, looks up the category, recharge and gift list views, and asks the bill manager for
 * records. onShow and onClick take no action.
 */
package cn.zenrevik.ui.user.myinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class MyBillFragment extends BaseFragment implements
		android.view.View.OnClickListener {

	private PullToRefreshListView categoryList;
	private ListView rechargeList, giftList;
	private KwTitleBar titleBar;
	/**
	 * Stays -1 until a caller sets it through setSelectedType.
	 */
	private int selectedType = -1;
	private boolean isRechargeLoaded, isGiftLoaded;

	private View rootView = null;

	public static MyBillFragment newInstance() {
		return new MyBillFragment();
	}

	public void setSelectedType(int selectedType) {
		this.selectedType = selectedType;
	}

	public int getSelectedType() {
		return selectedType;
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent(Bundle bundle) {
		View view = createContentView(getInflater(), null, null);
		showContentView(view);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Object extra,
			@SuppressWarnings("rawtypes") List mData) {
		rootView = inflater.inflate(R.layout.my_bill_fagment, null, false);
		initTitleBar();
		initListViews();
		// Records are requested each time the content view is built, after the title bar and list
		// views are set up.
		loadRecords();
		return rootView;
	}

	private void loadRecords() {
		ModuleManager.getBillMgr().requestBillRecords();
	}

	private void initListViews() {

		// This guard and the one in initTitleBar skip the lookups when rootView is null;
		// createContentView inflates rootView before calling either.
		if (rootView != null) {
			categoryList = (PullToRefreshListView) rootView
					.findViewById(R.id.category_list);
			rechargeList = (ListView) rootView
					.findViewById(R.id.lv_bill_recharge);
			giftList = (ListView) rootView
					.findViewById(R.id.lv_bill_gifts);
		}
	}

	@Override
	public View getView() {
		return super.getView();
	}

	private void initTitleBar() {
		if (rootView != null) {
			titleBar = (KwTitleBar) rootView.findViewById(R.id.mybill_head);
			titleBar.setMainTitle("我的账单").setBackListener(
					new KwTitleBar.BackClickListener() {
						@Override
						public void onBackClick() {
							FragmentControl.getInstance()
									.closeCurrentFragment();
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		// Every view id reaches the default branch, so nothing happens.
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
