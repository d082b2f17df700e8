/*
 * Shows one ranking list and lets the user switch its kind and period. createView builds the
 * header, tabs and recycler list, sets currentRankKind from the newInstance value and currentTab
 * to TYPE_DAY, then loadRankData calls getRanking(kind, period) on the rank module. Results arrive
 * through the RankListener callbacks, which reach this fragment because onCreate attaches it to
 * ObserverManager and onDestroy detaches it; onRankList fills the adapter and onRankFailed picks a
 * tip. Tab clicks and the kind popup change the static currentRankKind or currentTab, finish any
 * running request and load again.
 */
package cn.zenrevik.ui.show.ranking;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.UiComponent;
import cn.zenrevik.event.RankListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.rank.RankRequest;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.login.BankPopupWindow;
import cn.zenrevik.ui.login.SignerAlertPopup;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.adapter.ShowGridRowAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerViewAdapter;

import java.util.List;

/**
 * 排行榜页面
 */
public class RankingListFragment extends BaseFragment implements
		View.OnClickListener, RankListener, KwTipView.ButtonClickListener {

	/**
	 * Period values held in currentTab and passed as the second argument to getRanking.
	 */
	public static final int TYPE_DAY = 1;
	public static final int TYPE_WEEK = 2;
	public static final int TYPE_MONTH = 3;

	/**
	 * TYPE_SUPER is the fourth period tab. TYPE_LAST_WEEK is written into currentRankKind rather
	 * than currentTab, so it is used alongside the kind values below.
	 */
	public static final int TYPE_SUPER = 4;
	public static final int TYPE_LAST_WEEK = 6;
	public static final int TYPE_THIS_WEEK = 7;

	/**
	 * Kind values: held in currentRankKind, passed first to getRanking and switched on by
	 * RankViewHolder to lay out each row.
	 */
	public static final int RANK_SINGER = 1;
	public static final int RANK_RICH = 2;
	public static final int RANK_REQUEST = 3;
	public static final int RANK_FAN = 4;

	/**
	 * 默认是歌手榜
	 */
	public static int currentRankKind = RANK_SINGER;
	private View placeholderView;
	private ViewGroup rankNameGroup;
	private ImageView kindSelectButton;
	private TextView unusedTextViewD;
	private TextView unusedTextViewE;
	private TextView unusedTextViewF;
	private TextView unusedTextViewG;

	private TextView dayTabText, weekTabText, monthTabText, superTabText;
	private View dayTabLayout, weekTabLayout, monthTabLayout, superTabLayout, tab2View, nowWeekTabLayout, lastWeekTabLayout;
	private TextView lastWeekText, nowWeekText;
	private TextView titleText;
	/**
	 * Handle of the latest request. Each reload first finishes it when it is still running, then
	 * replaces it.
	 */
	private RankRequest dataLoader;
	private UiComponent unusedW;
	/**
	 * Selected period. It stays 0 until createView sets TYPE_DAY; after that, only the four period
	 * tabs change it.
	 */
	private int currentTab = 0;
	private KwTipView tipView;
	private SignerAlertPopup loadingDialog;
	private BankPopupWindow kindSelectDialog;
	/**
	 * Set only by newInstance and read once in createView to become currentRankKind; it stays 0
	 * for an instance made any other way.
	 */
	private int rankType;
	ImageLoader imageLoader = null;
	private Singer selectedSinger = null;
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	protected View loadingView;
	protected ViewGroup rankGroup;
	protected ViewGroup backView;
	private View rootView;

	KWRecyclerView listView;
	KWRankAdapter rankAdapter;
	LinearLayoutManager layoutManager;
	KWRecyclerView.OnRefreshListener dataSetListener;
	KWRecyclerView.LoadMoreListener refreshListener;

	public static RankingListFragment newInstance(int rankType) {
		RankingListFragment ins = new RankingListFragment();
		ins.rankType = rankType;
		return ins;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Builds the view with no data or list and hands it to the base class for display.
		showContentView(createView(getInflater(), null, null));
	}

	@Override
	protected View createView(LayoutInflater inflater, Object data,
			List dataList) {
		rootView = inflater.inflate(R.layout.rank_list_main, null);
		// 排行榜名称
		titleText = (TextView) rootView.findViewById(R.id.ranking_name);
		// 天，周，月 Tab选项卡查看切换
		dayTabText = (TextView) rootView.findViewById(R.id.rank_list_tab_day);
		dayTabLayout = rootView.findViewById(R.id.rank_list_tab_day_lay);

		dayTabLayout.setOnClickListener(this);

		monthTabText = (TextView) rootView
				.findViewById(R.id.rank_list_tab_month);
		monthTabLayout = rootView.findViewById(R.id.rank_list_tab_month_lay);

		monthTabLayout.setOnClickListener(this);
		weekTabText = (TextView) rootView
				.findViewById(R.id.rank_list_tab_week);
		weekTabLayout = rootView.findViewById(R.id.rank_list_tab_week_lay);

		weekTabLayout.setOnClickListener(this);

		superTabText = (TextView) rootView
				.findViewById(R.id.rank_list_tab_super);
		superTabLayout = rootView.findViewById(R.id.rank_list_tab_super_lay);

		superTabLayout.setOnClickListener(this);

		rankNameGroup = (ViewGroup) rootView
				.findViewById(R.id.rank_list_main_tab4);

		tab2View = rootView.findViewById(R.id.rank_list_main_tab2);
		nowWeekTabLayout = rootView.findViewById(R.id.rank_list_tab_now_week_lay);
		lastWeekTabLayout = rootView.findViewById(R.id.rank_list_tab_week_before_lay);
		lastWeekText = (TextView) rootView.findViewById(R.id.rank_list_tab_before_week);
		nowWeekText = (TextView) rootView.findViewById(R.id.rank_list_tab_now_week);

		tab2View.setOnClickListener(this);
		nowWeekTabLayout.setOnClickListener(this);
		lastWeekTabLayout.setOnClickListener(this);

		// 排行榜分组，包括排行榜类型切换和返回按钮
		rankGroup = (ViewGroup) rootView.findViewById(R.id.ranking_group);
		kindSelectButton = (ImageView) rootView
				.findViewById(R.id.rank_kind_select);
		backView = (ViewGroup) rootView.findViewById(R.id.ranking_back_relative);
		kindSelectButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		initLoadingViews(rootView);
		// The period starts at day on every createView. The kind assigned just below is
		// overwritten by rankType before the first request.
		currentTab = TYPE_DAY;
		// 默认是歌手榜
		currentRankKind = RANK_SINGER;
		// The popup stays up until onRankList, onRankFailed or onDestroy dismisses it.
		loadingDialog = new SignerAlertPopup(getActivity());

		loadingDialog.show(rootView);
		kindSelectDialog = new BankPopupWindow(getActivity(),
				new RankTypeListener());

		currentRankKind = rankType;
		// initRecyclerView must run before loadRankData, because showLoading sets listView's
		// visibility without a null check. updateTitle and updateTabSelection then reflect the
		// kind and period just requested.
		initRecyclerView();
		loadRankData();
		updateTitle();
		updateTabSelection();

		return rootView;
	}

	private void initRecyclerView() {
		listView = (KWRecyclerView) rootView
				.findViewById(R.id.week_list_cont);
		layoutManager = new LinearLayoutManager(getActivity());
		listView.setHasFixedSize(true);
		listView.setLayoutManager(layoutManager);
		// Both listeners only re-notify the adapter with the items it already holds; neither
		// issues a request.
		dataSetListener = new KWRecyclerView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				rankAdapter.notifyDataSetChanged();
			}
		};
		refreshListener = new KWRecyclerView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				rankAdapter.notifyDataSetChanged();
			}
		};

		rankAdapter = new KWRankAdapter(2, getActivity());

		rankAdapter
				.setOnItemClickListener(new KWRecyclerViewAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						// A position outside the current items is ignored, so a stale click
						// position cannot index past the list.
						if (position < 0
								|| position >= rankAdapter.items.size()) return;
						// The play module is stopped before any check, so playback stops even when
						// the row then turns out to have uid 0.
						LoginManager.getPlayModule().stop();
						RankInfo bean = (RankInfo) rankAdapter.items.get(position);
						// A uid of 0 opens no room. selectedSinger is created once and reused for
						// later clicks.
						if (bean != null && bean.getUid() != 0) {
							if (selectedSinger == null) {
								selectedSinger = new Singer();
							}
							// Number-to-string results are never null, so only a null name keeps
							// the room from opening.
							if (Long.toString(bean.getRoomId()) != null
									&& bean.getName() != null
									&& Integer.toString(bean.getUid()) != null) {
								selectedSinger.setId((long) bean.getRoomId());
								selectedSinger.setName(bean.getName());
								selectedSinger.setOwnerid(String
										.valueOf(bean.getUid()));
								// The room id becomes the singer id and the uid, as text, the
								// owner id. A ShowGridRowAdapter built with null is used only for
								// its onSingerClick.
								ShowGridRowAdapter adapter = new ShowGridRowAdapter(
										null);
								adapter.onSingerClick(selectedSinger, -1);
							}
						}
					}
				});

		listView.setAdapter(rankAdapter);
		configureRecyclerPlain(listView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers for rank callbacks for the whole life of the fragment; onDestroy detaches it.
		ObserverManager.attach(ObserverType.OBSERVER_RANK, this);
		imageLoader = new ImageLoader(MainActivity.getInstance());
		customContent = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		ObserverManager.detach(ObserverType.OBSERVER_RANK, this);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// imageLoader is created in onCreate, so it is non-null here.
		imageLoader.release();
		// 设置为默认榜
		currentRankKind = RANK_SINGER;
		super.onDestroy();
	}

	public void loadRankData() {
		// 获取当前排行榜数据
		showLoading();
		// The kind goes first and the period second. Any earlier handle is overwritten, so callers
		// finish a running request before calling this.
		dataLoader = LoginManager.getRankModule().getRanking(currentRankKind, currentTab);
	}

	@Override
	public void onClick(View v) {
		// Clicks on a registered view with no case here, such as tab2View, fall to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.ranking_back_relative:
			FragmentControl.getInstance().closeFragment();
			break;
		case R.id.rank_kind_select:
			// 弹出排行榜选择框
			showKindDialog(v);
			break;

		// The current-week tab reloads every time, even when the fan kind is already shown. Unlike
		// the kind popup, it does not call updateTitle.
		case R.id.rank_list_tab_now_week_lay:
			if (loadingDialog != null) {
				loadingDialog.show(rootView);
			}
			currentRankKind = RANK_FAN;
			// The previous request is finished when it has not stopped yet; otherwise it is left
			// alone.
			if (dataLoader != null && !dataLoader.isStopped())
				dataLoader.finish();
			loadRankData();
			updateTabSelection();
			break;
		case R.id.rank_list_tab_week_before_lay:
			if (loadingDialog != null) {
				loadingDialog.show(rootView);
			}
			// The last-week tab puts TYPE_LAST_WEEK (6) into currentRankKind, so 6 reaches
			// getRanking as the kind. updateTitle has no case for 6, so the title stays unchanged.
			currentRankKind = TYPE_LAST_WEEK;
			if (dataLoader != null && !dataLoader.isStopped())
				dataLoader.finish();
			loadRankData();
			updateTabSelection();
			break;
		case R.id.rank_list_tab_day_lay:
			// Period tabs reload only on a change; pressing day while day is shown just refreshes
			// the tab look. Example: from week, day sets currentTab to 1, finishes the running
			// request and loads the current kind with period 1.
			if (currentTab != TYPE_DAY) {
				currentTab = TYPE_DAY;
				if (dataLoader != null && !dataLoader.isStopped())
					dataLoader.finish();
				loadRankData();
			}
			updateTabSelection();
			break;
		case R.id.rank_list_tab_week_lay:
			if (currentTab != TYPE_WEEK) {
				currentTab = TYPE_WEEK;
				if (dataLoader != null && !dataLoader.isStopped())
					dataLoader.finish();
				loadRankData();
			}
			updateTabSelection();
			break;
		case R.id.rank_list_tab_month_lay:
			if (currentTab != TYPE_MONTH) {
				currentTab = TYPE_MONTH;
				if (dataLoader != null && !dataLoader.isStopped())
					dataLoader.finish();
				loadRankData();
			}
			updateTabSelection();
			break;
		case R.id.rank_list_tab_super_lay:
			if (currentTab != TYPE_SUPER) {
				currentTab = TYPE_SUPER;
				if (dataLoader != null && !dataLoader.isStopped())
					dataLoader.finish();
				loadRankData();
			}
			updateTabSelection();
			break;
		default:
			break;
		}
	}

	/**
	 * The two groups are independent. The week pair changes only for RANK_FAN or TYPE_LAST_WEEK
	 * and otherwise keeps its state. The period row marks exactly one of the four period tabs
	 * selected and bold; a currentTab outside 1 to 4 changes no period tab.
	 */
	public void updateTabSelection() {
		if (currentRankKind == RANK_FAN) {
			nowWeekTabLayout.setSelected(true);
			lastWeekTabLayout.setSelected(false);
			nowWeekText.getPaint().setFakeBoldText(true);
			lastWeekText.getPaint().setFakeBoldText(false);
		} else if (currentRankKind == TYPE_LAST_WEEK) {
			lastWeekTabLayout.setSelected(true);
			nowWeekTabLayout.setSelected(false);
			nowWeekText.getPaint().setFakeBoldText(false);
			lastWeekText.getPaint().setFakeBoldText(true);
		}

		if (currentTab == TYPE_DAY) {
			dayTabLayout.setSelected(true);
			weekTabLayout.setSelected(false);
			monthTabLayout.setSelected(false);
			superTabLayout.setSelected(false);
			dayTabText.getPaint().setFakeBoldText(true);
			weekTabText.getPaint().setFakeBoldText(false);
			monthTabText.getPaint().setFakeBoldText(false);
			superTabText.getPaint().setFakeBoldText(false);

		} else if (currentTab == TYPE_WEEK) {
			dayTabLayout.setSelected(false);
			weekTabLayout.setSelected(true);
			monthTabLayout.setSelected(false);
			superTabLayout.setSelected(false);
			dayTabText.getPaint().setFakeBoldText(false);
			weekTabText.getPaint().setFakeBoldText(true);
			monthTabText.getPaint().setFakeBoldText(false);
			superTabText.getPaint().setFakeBoldText(false);
		} else if (currentTab == TYPE_MONTH) {
			dayTabLayout.setSelected(false);
			weekTabLayout.setSelected(false);
			monthTabLayout.setSelected(true);
			superTabLayout.setSelected(false);
			dayTabText.getPaint().setFakeBoldText(false);
			weekTabText.getPaint().setFakeBoldText(false);
			monthTabText.getPaint().setFakeBoldText(true);
			superTabText.getPaint().setFakeBoldText(false);
		} else if (currentTab == TYPE_SUPER) {
			dayTabLayout.setSelected(false);
			weekTabLayout.setSelected(false);
			monthTabLayout.setSelected(false);
			superTabLayout.setSelected(true);
			dayTabText.getPaint().setFakeBoldText(false);
			weekTabText.getPaint().setFakeBoldText(false);
			monthTabText.getPaint().setFakeBoldText(false);
			superTabText.getPaint().setFakeBoldText(true);
		}

	}

	/**
	 * Receives the kind chosen in the popup; the period is kept.
	 */
	private class RankTypeListener implements BankPopupWindow.OnSelectListener {

		@Override
		public void onSelect(int kind) {

			// Choosing the kind already shown does nothing, so no popup or request appears.
			// Otherwise the title changes before the reload, while the tab row is not refreshed.
			if (currentRankKind != kind) {
				if (loadingDialog != null) {
					loadingDialog.show(rootView);
				}
				currentRankKind = kind;

				updateTitle();
				if (dataLoader != null && !dataLoader.isStopped())
					dataLoader.finish();
				loadRankData();
			}
		}

	}

	/**
	 * A kind without a case, such as TYPE_LAST_WEEK, leaves both the title and rankNameGroup
	 * untouched.
	 */
	private void updateTitle() {
		switch (currentRankKind) {
		case RANK_FAN:
			titleText.setText("粉丝榜");
			rankNameGroup.setVisibility(View.VISIBLE);
			break;
		case RANK_RICH: 
			titleText.setText("富豪榜");
			rankNameGroup.setVisibility(View.VISIBLE);
			break;
		case RANK_REQUEST:
			titleText.setText("点歌榜");
			rankNameGroup.setVisibility(View.VISIBLE);
			break;
		case RANK_SINGER:
			titleText.setText("歌手榜");
			rankNameGroup.setVisibility(View.VISIBLE);
			break;
		}

	}

	private void showKindDialog(View v) {
		kindSelectDialog.show(rootView);
	}

	@Override
	public void onTipButtonClick(View view) {
		loadRankData();
	}

	@Override
	public void onTipSecondButtonClick(View view) {

	}

	/**
	 * The succ, type and kind arguments are not read, so whatever list arrives is shown under the
	 * current kind. An empty list shows the empty tip and keeps the old adapter items. A non-empty
	 * list first passes the kind to the adapter, then replaces all items and shows the list.
	 */
	@Override
	public void onRankList(boolean succ, List<RankInfo> rankInfoList, int type, int kind) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
 
		if (rankInfoList.size() == 0) {
			showEmpty();
		} else {
			rankAdapter.onPositionBound(currentRankKind);
			rankAdapter.items.clear();
			rankAdapter.items.addAll(rankInfoList);
			rankAdapter.notifyDataSetChanged();
			showList();
		}
	}

	@Override
	public void onAllRanksLoaded(boolean succ, List<RankInfo> singerRank,
			List<RankInfo> songRank, List<RankInfo> fansRank,
			List<RankInfo> richmanRank, int type, int kind) {
	}

	// 错误处理
	@Override
	public void onRankFailed(String action, int type, int kind) {
		// 隐藏加载动画
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// Only "nonet", "onlywifi" and "error" change the views; a null or other action leaves
		// them as showLoading left them.
		if (action != null) {
			if (action.equals("nonet")) {
				showNoNet();
			} else if (action.equals("onlywifi")) {
				showWifiOnly();
			} else if (action.equals("error")) {
				showNetError();
			}
		}

	}

	// 初始化加载动画与提示视图
	public View initLoadingViews(View rootView) {
		// The loading view is optional, but when it is present the layout must also hold
		// player_loading, which gets the indeterminate loading drawable. The method always returns
		// null.
		loadingView = rootView.findViewById(R.id.quku_loading);
		tipView = (KwTipView) rootView.findViewById(R.id.kw_tip_view);
		// 设置重试监听
		tipView.setOnButtonClickListener(this);
		if (loadingView != null) {
			ProgressBar pb = (ProgressBar) rootView
					.findViewById(R.id.player_loading);
			pb.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
			pb.setIndeterminate(true);
		}
		return null;
	}

	/**
	 * Each show method sets the tip view, the loading view and the list together. tipView and
	 * loadingView may be null, but listView must already exist.
	 */
	public void showLoading() {
		if (tipView != null) {
			tipView.hideTip();
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		listView.setVisibility(View.GONE);
	}

	public void showNetError() {
		if (tipView != null) {
			tipView.showTip(R.drawable.net_unavailable,
					R.string.net_error, -1, R.string.retry_text, -1);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		listView.setVisibility(View.GONE);
	}

	/**
	 * Hides the list as well, leaving only what the tip view shows.
	 */
	public void hideLoading() {
		if (tipView != null) {
			tipView.hideTip();
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		listView.setVisibility(View.GONE);
	}

	/**
	 * The empty and wifi-only states fill the tip through separate setters instead of showTip; the
	 * empty state sets no button text.
	 */
	public void showEmpty() {
		if (tipView != null) {
			tipView.setTipImage(R.drawable.list_empty);
			tipView.setTopTextTip(R.string.list_empty);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		listView.setVisibility(View.GONE);
	}

	public void showNoNet() {
		if (tipView != null) {
			tipView.showTip(R.drawable.net_unavailable,
					R.string.net_unavailable, -1,
					R.string.set_net_connection, R.string.jump_to_local);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		listView.setVisibility(View.GONE);
	}

	public void showWifiOnly() {
		if (tipView != null) {
			tipView.setTipImage(R.drawable.net_unavailable);
			tipView.setTopTextTip(R.string.list_onlywifi);
			tipView.setTopButtonText(R.string.set_net_connection);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		listView.setVisibility(View.GONE);
	}

	/**
	 * The only state in which the list is visible.
	 */
	public void showList() {
		if (tipView != null) {
			tipView.hideTip();
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		listView.setVisibility(View.VISIBLE);
	}
}
