/*
 * Shows the singers of one category as a list inside a tabbed host. The host calls setCategory
 * before the first reload. reload then builds a CategoryRequest for the category's showType once
 * and starts a refresh. The loader's callback turns each result into a state screen or list rows.
 * While initialLoad is true, results go through the base class's showState and showStateData. Once
 * createContentView has built the list it is false, and results update the swipe and pull views
 * directly. onDestroyView sets it back so a rebuilt view starts from the state screens again.
 */
package cn.zenrevik.ui.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.loader.CategoryRequest;
import cn.zenrevik.mod.loader.RequestCallbacks;
import cn.zenrevik.ui.adapter.Item.RecommendGridItem;
import cn.zenrevik.ui.adapter.Item.SingerListAdapter;
import cn.zenrevik.ui.adapter.SingleTypeAdapter;
import cn.zenrevik.ui.fragment.OnlineFragment;
import cn.zenrevik.ui.online.LoadStatus;
import cn.zenrevik.ui.online.OnlineExtra;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ShowCategoryFragmentV2 extends OnlineFragment<Singer> {
	private String tag = getClass().getName();
	protected CategoryRequest dataLoader;
	/**
	 * True until createContentView runs; while it is true the swipe and pull views do not exist
	 * yet, so callbacks must not touch them.
	 */
	private boolean initialLoad = true;
	protected SingerCategoryBean categoryBean;
	protected PullToRefreshListView pullRefreshList;
	private SingleTypeAdapter adapter;
	protected SwipeRefreshLayout swipeRefresh;
	private boolean refreshing;
	private View contentLayout;


	@Override
	protected OnlineExtra getStateProvider() {
		return null;
	}

	@Override
	protected boolean hasTitle() {
		return false;
	}

	@Override
	public void reload() {
		// Without a network no loader is made or started; only the NET_UNAVAILABLE state is shown.
		if (NetworkStateUtil.isAvailable()) {
			if (initialLoad) {
				showState(LoadStatus.LOADING);
			}
			// The loader and its callback are made once and reused, so later reloads, swipe
			// refreshes and load-more requests all report through this same callback.
			if (dataLoader == null) {
				dataLoader = createLoader();
				dataLoader
						.setLoadCallback(new RequestCallbacks.LoadCallback() {

							@Override
							public void onNetUnavailable(boolean needShowError) {
								// After the first load the list views exist, and their spinners
								// have to be stopped here or they would keep spinning over the
								// error screen.
								if (!initialLoad) {
									swipeRefresh.setRefreshing(false);
									pullRefreshList.onRefreshComplete();
								}
								showState(LoadStatus.NET_UNAVAILABLE);
							}

							@Override
							public void onLoadFinished(boolean isSuccess, boolean list) {
										if (isSuccess) {
											if (initialLoad) {
												// Only the first category's singerlist is checked; a
												// missing category list or an empty singer list
												// shows EMPTY instead of the list.
												if (!CollectionUtil.isEmpty(dataLoader.getCategories())
														&& !CollectionUtil.isEmpty(dataLoader.getCategories().get(0).singerlist)) {
													showStateData(LoadStatus.SUCCESS, null,
															dataLoader.getCategories().get(0).singerlist, null);
												} else {
													showState(LoadStatus.EMPTY);
												}
											} else {
												swipeRefresh
														.setRefreshing(false);
												pullRefreshList.onRefreshComplete();
												// A first page replaces all rows through resetList,
												// while a later page appends the loader's current
												// first category through fillAdapter.
												if (dataLoader.isFirstPage()) {
													if (!CollectionUtil.isEmpty(dataLoader.getCategories())
															&& !CollectionUtil.isEmpty(dataLoader.getCategories().get(0).singerlist)) {
														showContent();
														resetList();
													} else {
														showState(LoadStatus.EMPTY);
													}
												} else {
													fillAdapter();
												}
											}
										} else {
											if (!initialLoad) {
												swipeRefresh.setRefreshing(false);
												pullRefreshList.onRefreshComplete();
											}
											// A failed later page leaves the rows already shown in
											// place; only a failed first page switches to the
											// FAILURE screen.
											if (dataLoader.isFirstPage()) {
                                            	showState(LoadStatus.FAILURE);
											}
										}
									}

						});
			}
			dataLoader.refresh();
		} else {
			showState(LoadStatus.NET_UNAVAILABLE);
		}
	}

	/**
	 * showType is read here, so setCategory must have been called before reload creates the
	 * loader.
	 */
	protected CategoryRequest createLoader() {
		return new CategoryRequest(categoryBean.showType);
	}

	/**
	 * Clearing before refilling keeps a refresh from showing the old rows twice.
	 */
	protected void resetList() {
        adapter.clear();
        fillAdapter();
		adapter.notifyDataSetChanged();
	}

	public void setCategory(SingerCategoryBean categoryBean) {
		this.categoryBean = categoryBean;
	}

	/**
	 * Appends rows for the loader's first category without clearing, so callers that want
	 * replacement go through resetList.
	 */
	protected void fillAdapter() {
		if (CollectionUtil.isNotEmpty(dataLoader.getCategories()) && dataLoader.getCategories().size() > 0) {
			SingerCategoryBean singerCategoryBean = dataLoader.getCategories().get(0);
			if (CollectionUtil.isNotEmpty(singerCategoryBean.singerlist)) {
				int size = singerCategoryBean.singerlist.size();
				// For these showType values each singer becomes its own SingerListAdapter row; any
				// other showType pairs singers into RecommendGridItem rows.
				if (81 == singerCategoryBean.showType || 9113 == singerCategoryBean.showType
						|| 82 == singerCategoryBean.showType || 83 == singerCategoryBean.showType
						|| 84 == singerCategoryBean.showType) {
					for (int i = 0; i < size; i++) {
						Singer singer = singerCategoryBean.singerlist.get(i);
						adapter.add(
								new SingerListAdapter(singer, MainActivity.getInstance()));
					}
				} else {
					// two singers per row
					for (int i = 0; i < size; i += 2) {
						List<Singer> singers = new ArrayList<Singer>(2);
						// Example: five singers give rows [0,1], [2,3] and [4]; the j < size bound
						// keeps the last row short, and null singers are skipped, so a row can
						// hold fewer than two.
						for (int j = i; j < size && j < i + 2; j++) {
							Singer singer = singerCategoryBean.singerlist.get(j);
							if(singer!=null){
								singers.add(singer);
							}
						}
						adapter.add(
								new RecommendGridItem(singers, getActivity()));
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}


	@Override
	protected View createContentView(LayoutInflater inflater, Singer data,
			List<Singer> list) {
		View rootView = inflater.inflate(R.layout.common_list_view, null, false);
		// Cleared here so later load callbacks treat the swipe and pull views below as present.
		initialLoad = false;
		// Without a category only the layout is inflated; no adapter, listeners or rows are set
		// up.
		if (categoryBean != null) {
			contentLayout = rootView.findViewById(R.id.common_rl);
			swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.list_refresh);
			pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.category_list);
			// Pulling only from the end triggers load-more, while refresh from the top is left to
			// the SwipeRefreshLayout.
			pullRefreshList
					.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			pullRefreshList
					.setPullToRefreshOverScrollEnabled(false);
			// The same showType set as fillAdapter: list-style categories get the f0f0f0
			// background, and grid-style ones get white plus a 6dp white header spacer above the
			// first row.
			if(!(categoryBean.showType == 81||categoryBean.showType == 83||categoryBean.showType == 82
				||categoryBean.showType == 84||categoryBean.showType == 9113)){
				contentLayout.setBackgroundResource(R.color.kw_common_cl_white);
				View divider = new View(getActivity());
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(6));
				divider.setLayoutParams(layoutParams);
				divider.setBackgroundResource(R.color.kw_common_cl_white);
				ListView listView = pullRefreshList.getRefreshableView();
				listView.addHeaderView(divider);
			}else{
				contentLayout.setBackgroundResource(R.color.rgbf0f0f0);
			}
			adapter = new SingleTypeAdapter();
			pullRefreshList.setAdapter(adapter);
			setListeners();
			// Fills the new adapter from whatever the loader already holds, since the first load's
			// data arrived before this view existed.
			resetList();
		}

		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		initialLoad = true;
	}

	protected void setListeners() {
		pullRefreshList
				.setOnRefreshListener(new PullToRefreshBase
                        .OnRefreshListener2<ListView>() {

					// Left empty because the mode set above only allows pulling from the end.
					public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						dataLoader.loadMore();
					}

				});
		pullRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more also fires when scrolling stops with the last item visible, not only
				// on the pull-up gesture.
				if (!(view.getLastVisiblePosition() == view.getCount() - 1 &&
						scrollState == SCROLL_STATE_IDLE)) {
					return;
				}
				dataLoader.loadMore();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// swipe refresh only when the list is scrolled to its top
				if (view.getChildCount() > 0
						&& (view.getFirstVisiblePosition() > 0 ||
							(view.getChildAt(0).getTop() < view
									.getPaddingTop()))) {
					swipeRefresh.setEnabled(false);
				} else {
					swipeRefresh.setEnabled(true);
				}
			}
		});
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshing = true;
				// A swipe reloads through the same callback, which resets the list when the loader
				// reports a first page.
				dataLoader.refresh();
			}
		});
	}
}
