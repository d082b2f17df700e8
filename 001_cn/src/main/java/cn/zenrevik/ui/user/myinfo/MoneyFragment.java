/*
 * Shows the current user's money records as a paged pull-to-refresh list. onCreateView resets
 * paging and requests page 1, and each successful onMoneyList appends that page to moneyInfos and
 * redraws it. Pull-down and pull-up each post a one-second delayed step on handler. That step
 * resets or advances page and requests again, and page compared with totalPages decides when
 * requests stop.
 */
package cn.zenrevik.ui.user.myinfo;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.MoneyInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.adapter.ConsumeListAdapter2;
import cn.zenrevik.ui.user.myinfo.utilforlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MoneyFragment extends Fragment implements XListView.XListViewListener {
	private final String TAG = "MoneyFragment";
	private XListView moneyList;
	private View rootView = null;
	private ArrayList<MoneyInfo> moneyInfos = new ArrayList<MoneyInfo>();
	private boolean isResumed = false;

	private ConsumeListAdapter2 adapter;
	private LoginInfo loginInfo;
	private Handler handler;

	private View onlineErrorContent = null;
	private LinearLayout errorContentLayout;
	private TextView errorContent;
	private TextView loadContent;
	private int page = 1;
	/**
	 * Page count from the last successful response. It is 0 before any response, so an early
	 * pull-up requests nothing.
	 */
	private int totalPages = 0;
	enum MoneyLoadState{
		LOADING,
		ERROR,
		DATA_ERROR,
		SUCCESS
	}
	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
	}

	@Override
	public void onDestroyView() {
		// Cancels pending delayed refresh and load-more steps, so none of them runs after the list
		// view is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		isResumed = false;
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			page = 1;
			ObserverManager.detach(ObserverType.OBSERVER_USERINFO,
					observer);
		} catch (Exception e) {
			Logger.log(TAG, e.getMessage());
		}
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ObserverManager.attach(ObserverType.OBSERVER_USERINFO,
				observer);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.moneyfragment, container,
				false);

		moneyList = (XListView) rootView.findViewById(R.id.xListView);
		moneyList.setPullLoadEnable(true);
		errorContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_error_content);
		loadContent = (TextView) rootView.findViewById(R.id.load_content);
		onlineErrorContent = rootView.findViewById(R.id.online_error_content);
		errorContent = (TextView) rootView.findViewById(R.id.error_content);
		moneyList.setXListViewListener(this);
		handler = new Handler();
		adapter = null;
		moneyInfos.clear();
		page = 1;
		// Fetched once per fragment. The request below needs a current user, because a null
		// loginInfo throws on getId.
		if (loginInfo == null) {
			loginInfo = ModuleManager.getUserInfoMgr().getCurrentUser();
		}
		showState(MoneyLoadState.LOADING);
		ModuleManager.getUserInfoMgr().requestMoneyList(loginInfo.getId(),
				loginInfo.getSid(),Integer.toString(page));
		return rootView;
	}

	EmptyUserListener observer = new EmptyUserListener() {
		@Override
		public void onMoneyList(boolean booleanValue, List<MoneyInfo> list, String string) {
			if (booleanValue) {
				// Fewer than 15 rows marks the last page: 9 rows turn pull-up off, while 15 rows
				// keep it on.
				if (list.size() < 15) {
					moneyList.setPullLoadEnable(false);
				}else {
					moneyList.setPullLoadEnable(true);
				}
				showState(MoneyLoadState.SUCCESS);
				// On success the string is the page count. A non-numeric value throws
				// NumberFormatException before the rows are added.
				totalPages = Integer.parseInt(string);
				// Rows are appended rather than replaced, so pages accumulate; onRefresh clears
				// the list to start over.
				moneyInfos.addAll(list);
				refreshList();
			} else {
				errorContent.setText(string);
				showState(MoneyLoadState.DATA_ERROR);
			}
		};
	};
	private void refreshList() {
		// Built on the first successful page, and built again after onCreateView sets it to null.
		if (adapter == null) {
			adapter = new ConsumeListAdapter2(moneyInfos,
					getActivity());
			moneyList.setAdapter(adapter);
		}
		adapter.setConsumes(moneyInfos);
		// The adapter always gets the current list and the redraw is always requested.
		adapter.notifyDataSetChanged();
	}
	private void finishRefresh() {
		moneyList.stopRefresh();
		moneyList.stopLoadMore();
		Time now = new Time();
		now.setToNow();
		String hour = Integer.toString(now.hour);
		String minute = Integer.toString(now.minute);
		// Hour and minute are not zero-padded, so 9:05 shows as 9:5.
		moneyList.setRefreshTime(hour+":"+minute);
		// With totalPages 3, a pull-up from page 3 sets page to 4, sends no request and reaches
		// this check, which shows the completion footer.
		if (page>totalPages) {
			moneyList.setRefreshFootText("加载完成");	
		}
	}
	
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Clearing before the request lets the page-1 response rebuild the list instead of
				// appending after the old rows.
				page = 1;
				moneyInfos.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				ModuleManager.getUserInfoMgr().requestMoneyList(
						loginInfo.getId(),
						loginInfo.getSid(),Integer.toString(page));
				moneyList.setRefreshFootText("上拉获取更多");
				finishRefresh();
			}
		}, 1000);
	}
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// page keeps rising on each pull-up past totalPages until onRefresh or a new view
				// resets it.
				page= page +1;
				if (page <= totalPages) {
					ModuleManager.getUserInfoMgr().requestMoneyList(
							loginInfo.getId(),
							loginInfo.getSid(),Integer.toString(page));
					
				}
				finishRefresh();
			}
		}, 1000);
	
	}
	
	void showState(MoneyFragment.MoneyLoadState state) {
		// Every view starts from a baseline: list, online error and loading text shown, error text
		// hidden. Each case then hides what it does not use. errorContentLayout is not part of the
		// baseline, so it keeps its last value in LOADING and ERROR.
		onlineErrorContent.setVisibility(View.VISIBLE);
		moneyList.setVisibility(View.VISIBLE);
		errorContent.setVisibility(View.GONE);
		loadContent.setVisibility(View.VISIBLE);
		switch (state) {
			case LOADING:
				onlineErrorContent.setVisibility(View.GONE);
				moneyList.setVisibility(View.GONE);
				break;
			case ERROR:
				moneyList.setVisibility(View.GONE);
				loadContent.setVisibility(View.GONE);
				break;
			case DATA_ERROR:
				onlineErrorContent.setVisibility(View.GONE);
				loadContent.setVisibility(View.GONE);
				moneyList.setVisibility(View.GONE);
				errorContent.setVisibility(View.VISIBLE);
				errorContentLayout.setVisibility(View.VISIBLE);
				break;
			case SUCCESS:
				onlineErrorContent.setVisibility(View.GONE);
				loadContent.setVisibility(View.GONE);
				errorContentLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}
}
