/*
 * Shows one ranking list, chosen by a kind and a period tab, and reloads it whenever either
 * changes. createContentView wires the tabs, the kind popup and the recycler, then calls
 * loadRankList, which asks the rank manager for getRanking(rankKind, tabIndex) and keeps the
 * returned request. Results come back through the RankListener callbacks, which this fragment
 * receives because onCreate attaches it to OBSERVER_RANK and onDestroy detaches it. onRankList and
 * onRankFailed dismiss the loading dialog and switch the page to the list, empty or error state.
 * Each switch of kind or tab first calls finish() on a request that has not stopped.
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

import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.UiHelper;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.RankListener;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.RoomNotifier;
import cn.zenrevik.mod.rank.RankRequest;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.login.BankPopupWindow;
import cn.zenrevik.ui.login.SignerAlertPopup;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerViewAdapter;

import java.util.List;

public class RankingListLiveShowFragment extends BaseFragment implements View.OnClickListener, RankListener, KwTipView.ButtonClickListener {
    /**
     * Period tab values, passed as the second argument of getRanking and matched by
     * updateTabSelection to highlight exactly one of the four tab layouts.
     */
    public static final int TAB_DAY = 1;
    public static final int TAB_WEEK = 2;
    public static final int TAB_MONTH = 3;
    public static final int TAB_SUPER = 4;
    /**
     * Kind values, passed as the first argument of getRanking and to adapter.onPositionBound;
     * updateTitle knows kinds 1 to 4, and updateTabSelection knows the FAN and WEEK_BEFORE pair.
     */
    public static final int KIND_WEEK_BEFORE = 6;
    public static final int KIND_OTHER = 7;
    public static final int KIND_SINGER = 1;
    public static final int KIND_RICH = 2;
    public static final int KIND_REQUEST = 3;
    public static final int KIND_FAN = 4;
    private View contentView;
    private ViewGroup tab4Group;
    private ImageView kindSelectIcon;
    private TextView spareTextD;
    private TextView spareTextE;
    private TextView spareTextF;
    private TextView spareTextG;
    private TextView dayTab;
    private TextView weekTab;
    private TextView monthTab;
    private TextView superTab;
    private View dayTabLayout;
    private View weekTabLayout;
    private View monthTabLayout;
    private View superTabLayout;
    private View tab2Layout;
    private View nowWeekLayout;
    private View weekBeforeLayout;
    private TextView beforeWeekText;
    private TextView nowWeekText;
    private TextView titleText;
    private RankRequest rankRequest;
    private UiHelper uiHelper;
    private KwTipView tipView;
    private SignerAlertPopup loadingDialog;
    private BankPopupWindow kindSelectPopup;
    /**
     * Written by newInstance before the view exists and copied into rankKind during
     * createContentView.
     */
    private int initialKind;
    protected View loadingView;
    protected ViewGroup rankingGroup;
    protected ViewGroup backLayout;
    KWRecyclerView recyclerView;
    /**
     * Its items list is replaced wholesale by each non-empty onRankList.
     */
    KWRankAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Both listeners only call adapter.notifyDataSetChanged, so they redraw the current items and
     * fetch nothing new.
     */
    KWRecyclerView.OnRefreshListener dataChangeListener;
    KWRecyclerView.LoadMoreListener refreshListener;
    private View rootView;
    /**
     * Stays 0 until createContentView sets TAB_DAY, so every request made by this class carries a
     * tab value from 1 to 4.
     */
    private int tabIndex = 0;
    ImageLoader imageLoader = null;
    /**
     * Static, so every instance shares one value; onDestroy of any instance resets it to
     * KIND_SINGER for all of them.
     */
    public static int rankKind = KIND_SINGER;
    /**
     * Created on the first valid item click and reused afterwards; only its id is set, from the
     * clicked row's room id.
     */
    private Singer selectedSinger = null;

    /**
     * The kind is held in a plain field rather than in the arguments Bundle.
     */
    public static RankingListLiveShowFragment newInstance(int kind) {
        RankingListLiveShowFragment fragment = new RankingListLiveShowFragment();
        fragment.initialKind = kind;
        return fragment;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        View view = createContentView(getInflater(), null, null);
        showContentView(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object object, List objects) {
        View view = inflater.inflate(R.layout.rank_list_main, (ViewGroup)null);
        rootView = view;
        titleText = (TextView)view.findViewById(R.id.ranking_name);
        dayTab = (TextView)view.findViewById(R.id.rank_list_tab_day);
        dayTabLayout = view.findViewById(R.id.rank_list_tab_day_lay);
        dayTabLayout.setOnClickListener(this);
        monthTab = (TextView)view.findViewById(R.id.rank_list_tab_month);
        monthTabLayout = view.findViewById(R.id.rank_list_tab_month_lay);
        monthTabLayout.setOnClickListener(this);
        weekTab = (TextView)view.findViewById(R.id.rank_list_tab_week);
        weekTabLayout = view.findViewById(R.id.rank_list_tab_week_lay);
        weekTabLayout.setOnClickListener(this);
        superTab = (TextView)view.findViewById(R.id.rank_list_tab_super);
        superTabLayout = view.findViewById(R.id.rank_list_tab_super_lay);
        superTabLayout.setOnClickListener(this);
        this.tab4Group = (ViewGroup)view.findViewById(R.id.rank_list_main_tab4);
        tab2Layout = view.findViewById(R.id.rank_list_main_tab2);
        nowWeekLayout = view.findViewById(R.id.rank_list_tab_now_week_lay);
        weekBeforeLayout = view.findViewById(R.id.rank_list_tab_week_before_lay);
        beforeWeekText = (TextView)view.findViewById(R.id.rank_list_tab_before_week);
        nowWeekText = (TextView)view.findViewById(R.id.rank_list_tab_now_week);
        tab2Layout.setOnClickListener(this);
        nowWeekLayout.setOnClickListener(this);
        weekBeforeLayout.setOnClickListener(this);
        rankingGroup = (ViewGroup)view.findViewById(R.id.ranking_group);
        kindSelectIcon = (ImageView)view.findViewById(R.id.rank_kind_select);
        this.backLayout = (ViewGroup)view.findViewById(R.id.ranking_back_relative);
        kindSelectIcon.setOnClickListener(this);
        this.backLayout.setOnClickListener(this);
        initLoadingViews(view);
        // The first request always uses the day period.
        this.tabIndex = TAB_DAY;
        this.rankKind = KIND_SINGER;
        // This dialog stays up until onRankList or onRankFailed dismisses it.
        this.loadingDialog = (new SignerAlertPopup(this.getActivity()));
        this.loadingDialog.show(view);
        // Picks from this popup reach RankKindListener.onSelect, which reloads only when the kind
        // differs.
        this.kindSelectPopup = (new BankPopupWindow(this.getActivity(), new RankKindListener()));
        // Example: newInstance(KIND_RICH) leads the first load to call getRanking(2, 1) and sets
        // the title to the rich list label.
        this.rankKind = this.initialKind;
        this.initRecyclerView();
        this.loadRankList();
        this.updateTitle();
        this.updateTabSelection();
        return view;
    }

    private void initRecyclerView() {
        this.recyclerView = (KWRecyclerView)this.rootView.findViewById(R.id.week_list_cont);
        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.dataChangeListener = new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.notifyDataSetChanged();
            }
        };
        this.refreshListener = new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.notifyDataSetChanged();
            }
        };
        // Rows are RankInfo objects read back from adapter.items by position in the click handler.
        this.adapter = new KWRankAdapter(2, this.getActivity());
        this.adapter.setOnItemClickListener(new KWRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions outside the current items are ignored, which covers a click that
                // arrives after the list was cleared or replaced.
                if (position >= 0 && position < adapter.items.size()) {
                    LoginManager.getUserInfoMgr().refresh();
                    RankInfo rankInfo = (RankInfo) adapter.items.get(position);
                    if (rankInfo != null) {
                        // A row with uid 0 does nothing, and the fragment stays open.
                        if (rankInfo.getUid() == 0) {
                            return;
                        }

                        if (RankingListLiveShowFragment.this.selectedSinger == null) {
                            RankingListLiveShowFragment.this.selectedSinger = new Singer();
                        }

                        // Number-to-string conversion never yields null, so only a null name stops
                        // the switch; such a row leaves the fragment open.
                        if (Long.toString(rankInfo.getRoomId()) != null && rankInfo.getName() != null && Integer.toString(rankInfo.getUid()) != null) {
                            // The room id is stored as the singer id, and the comparison below and
                            // notifySingerChanged both read it from there.
                            RankingListLiveShowFragment.this.selectedSinger.setId((long) rankInfo.getRoomId());
                            RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoom();
                            // Already in the selected singer's room: only show a hint
                            if (roomInfo != null && StringUtils.isNotEmpty(roomInfo.getRoomId()) && roomInfo.getRoomId().equals(String.valueOf(RankingListLiveShowFragment.this.selectedSinger.getId()))) {
                                ToastUtils.show("已经在当前直播间");
                            } else {
                                // Otherwise observers learn of the new singer through
                                // RoomNotifier.
                                RoomNotifier.notifySingerChanged(RankingListLiveShowFragment.this.selectedSinger);
                            }

                            // The ranking fragments are closed in both branches, so a valid click
                            // always leaves this screen.
                            FragmentControl.getInstance().closeFragmentInclude(RankMainLiveShowFrangment.class.getSimpleName());
                        }

                    }
                }
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        this.configureRecyclerPlain(this.recyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Attaching here lets onRankList and onRankFailed reach this fragment before the first
        // load starts in createContentView.
        ObserverManager.attach(ObserverType.OBSERVER_RANK, this);
        // Uses the MainActivity instance as its context and is released in onDestroy.
        this.imageLoader = new ImageLoader(MainActivity.getInstance());
        this.needRefresh = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Detaching first means results that arrive later no longer reach this fragment's views.
        ObserverManager.detach(ObserverType.OBSERVER_RANK, this);
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        this.imageLoader.release();
        // Restores the shared static kind to the default, so the next instance starts from
        // KIND_SINGER unless newInstance gives another kind.
        this.rankKind = KIND_SINGER;
        super.onDestroy();
    }

    /**
     * Reads rankKind and tabIndex at call time, so callers must set them first; keeping the
     * request lets the next switch finish it.
     */
    public void loadRankList() {
        this.showLoading();
        this.rankRequest = LoginManager.getRankMgr().getRanking(this.rankKind, this.tabIndex);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.ranking_back_relative:
                FragmentControl.getInstance().closeCurrentFragment();
                break;
            case R.id.rank_kind_select:
                this.showKindSelector(v);
                break;
            case R.id.rank_list_tab_now_week_lay:
                if (this.loadingDialog != null) {
                    this.loadingDialog.show(this.rootView);
                }

                // The title is not refreshed here, so it keeps whatever updateTitle last set.
                this.rankKind = KIND_FAN;
                // The previous request gets finish() while it is still running.
                if (this.rankRequest != null && !this.rankRequest.isStopped()) {
                    this.rankRequest.finish();
                }

                this.loadRankList();
                this.updateTabSelection();
                break;
            case R.id.rank_list_tab_week_before_lay:
                if (this.loadingDialog != null) {
                    this.loadingDialog.show(this.rootView);
                }

                this.rankKind = KIND_WEEK_BEFORE;
                if (this.rankRequest != null && !this.rankRequest.isStopped()) {
                    this.rankRequest.finish();
                }

                this.loadRankList();
                this.updateTabSelection();
                break;
            case R.id.rank_list_tab_day_lay:
                // Same pattern in the three tab cases below: skip the reload when this tab is
                // already active.
                if (this.tabIndex != TAB_DAY) {
                    this.tabIndex = TAB_DAY;
                    if (this.rankRequest != null && !this.rankRequest.isStopped()) {
                        this.rankRequest.finish();
                    }

                    this.loadRankList();
                }

                // Runs even when the tab did not change, so the highlight stays in step with
                // tabIndex.
                this.updateTabSelection();
                break;
            case R.id.rank_list_tab_week_lay:
                if (this.tabIndex != TAB_WEEK) {
                    this.tabIndex = TAB_WEEK;
                    if (this.rankRequest != null && !this.rankRequest.isStopped()) {
                        this.rankRequest.finish();
                    }

                    this.loadRankList();
                }

                this.updateTabSelection();
                break;
            case R.id.rank_list_tab_month_lay:
                if (this.tabIndex != TAB_MONTH) {
                    this.tabIndex = TAB_MONTH;
                    if (this.rankRequest != null && !this.rankRequest.isStopped()) {
                        this.rankRequest.finish();
                    }

                    this.loadRankList();
                }

                this.updateTabSelection();
                break;
            case R.id.rank_list_tab_super_lay:
                if (this.tabIndex != TAB_SUPER) {
                    this.tabIndex = TAB_SUPER;
                    if (this.rankRequest != null && !this.rankRequest.isStopped()) {
                        this.rankRequest.finish();
                    }

                    this.loadRankList();
                }

                this.updateTabSelection();
        }

    }

    /**
     * The week pair changes only for KIND_FAN and KIND_WEEK_BEFORE; other kinds leave it as it
     * was. For the period tabs, exactly one layout is selected and its text drawn with fake bold;
     * a tabIndex outside 1 to 4, such as the initial 0, changes nothing.
     */
    public void updateTabSelection() {
        if (this.rankKind == KIND_FAN) {
            this.nowWeekLayout.setSelected(true);
            this.weekBeforeLayout.setSelected(false);
            this.nowWeekText.getPaint().setFakeBoldText(true);
            this.beforeWeekText.getPaint().setFakeBoldText(false);
        } else if (this.rankKind == KIND_WEEK_BEFORE) {
            this.weekBeforeLayout.setSelected(true);
            this.nowWeekLayout.setSelected(false);
            this.nowWeekText.getPaint().setFakeBoldText(false);
            this.beforeWeekText.getPaint().setFakeBoldText(true);
        }

        if (this.tabIndex == TAB_DAY) {
            this.dayTabLayout.setSelected(true);
            this.weekTabLayout.setSelected(false);
            this.monthTabLayout.setSelected(false);
            this.superTabLayout.setSelected(false);
            this.dayTab.getPaint().setFakeBoldText(true);
            this.weekTab.getPaint().setFakeBoldText(false);
            this.monthTab.getPaint().setFakeBoldText(false);
            this.superTab.getPaint().setFakeBoldText(false);
        } else if (this.tabIndex == TAB_WEEK) {
            this.dayTabLayout.setSelected(false);
            this.weekTabLayout.setSelected(true);
            this.monthTabLayout.setSelected(false);
            this.superTabLayout.setSelected(false);
            this.dayTab.getPaint().setFakeBoldText(false);
            this.weekTab.getPaint().setFakeBoldText(true);
            this.monthTab.getPaint().setFakeBoldText(false);
            this.superTab.getPaint().setFakeBoldText(false);
        } else if (this.tabIndex == TAB_MONTH) {
            this.dayTabLayout.setSelected(false);
            this.weekTabLayout.setSelected(false);
            this.monthTabLayout.setSelected(true);
            this.superTabLayout.setSelected(false);
            this.dayTab.getPaint().setFakeBoldText(false);
            this.weekTab.getPaint().setFakeBoldText(false);
            this.monthTab.getPaint().setFakeBoldText(true);
            this.superTab.getPaint().setFakeBoldText(false);
        } else if (this.tabIndex == TAB_SUPER) {
            this.dayTabLayout.setSelected(false);
            this.weekTabLayout.setSelected(false);
            this.monthTabLayout.setSelected(false);
            this.superTabLayout.setSelected(true);
            this.dayTab.getPaint().setFakeBoldText(false);
            this.weekTab.getPaint().setFakeBoldText(false);
            this.monthTab.getPaint().setFakeBoldText(false);
            this.superTab.getPaint().setFakeBoldText(true);
        }

    }

    /**
     * Sets a fixed label for kinds 1 to 4 and makes the four-tab group visible; kinds 6 and 7
     * leave both the title and the visibility unchanged.
     */
    private void updateTitle() {
        switch(this.rankKind) {
            case KIND_SINGER:
                this.titleText.setText("歌手榜");
                this.tab4Group.setVisibility(View.VISIBLE);
                break;
            case KIND_RICH:
                this.titleText.setText("富豪榜");
                this.tab4Group.setVisibility(View.VISIBLE);
                break;
            case KIND_FAN:
                this.titleText.setText("粉丝榜");
                this.tab4Group.setVisibility(View.VISIBLE);
                break;
            case KIND_REQUEST:
                this.titleText.setText("点歌榜");
                this.tab4Group.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The popup is shown against rootView, not against the clicked view that is passed in.
     */
    private void showKindSelector(View view) {
        this.kindSelectPopup.show(this.rootView);
    }

    @Override
    public void onTopButtonClick(View view) {
        this.loadRankList();
    }

    @Override
    public void onBottomButtonClick(View view) {
    }

    @Override
    public void onRankList(boolean success, List<RankInfo> list, int rankType, int rankPeriod) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }

        if (list.size() == 0) {
            this.showEmptyList();
        } else {
            // The adapter gets the kind before its items change, so rows bind with the matching
            // kind.
            this.adapter.onPositionBound(this.rankKind);
            // Clear then addAll replaces the old rows instead of appending to them.
            this.adapter.items.clear();
            this.adapter.items.addAll(list);
            this.adapter.notifyDataSetChanged();
            this.showList();
        }

    }

    @Override
    public void onAllRanksLoaded(boolean success, List<RankInfo> singerRank, List<RankInfo> songRank, List<RankInfo> fansRank, List<RankInfo> richmanRank, int rankType, int rankPeriod) {
    }

    @Override
    public void onRankFailed(String errMsg, int rankType, int rankPeriod) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }

        if (errMsg != null) {
            if (errMsg.equals("nonet")) {
                this.showNoNetwork();
            } else if (errMsg.equals("onlywifi")) {
                this.showWifiOnly();
            } else if (errMsg.equals("error")) {
                this.showNetError();
            }

        }
    }

    /**
     * tipView must be in the layout, since a listener is set on it without a null check;
     * loadingView may be absent. The method always returns null.
     */
    public View initLoadingViews(View contentView) {
        this.loadingView = contentView.findViewById(R.id.quku_loading);
        this.tipView = (KwTipView)contentView.findViewById(R.id.kw_tip_view);
        this.tipView.setOnButtonClickListener(this);
        if (this.loadingView != null) {
            ProgressBar loading = (ProgressBar)contentView.findViewById(R.id.player_loading);
            loading.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.loading));
            loading.setIndeterminate(true);
        }

        return null;
    }

    /**
     * Same state methods below: each sets the tip, the loading view and the recycler together, and
     * only showList makes the recycler visible.
     */
    public void showLoading() {
        if (this.tipView != null) {
            this.tipView.hideTip();
        }

        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }

        this.recyclerView.setVisibility(View.GONE);
    }

    /**
     * The retry text sits on the top button, which leads to onTopButtonClick and a fresh
     * loadRankList.
     */
    public void showNetError() {
        if (this.tipView != null) {
            this.tipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
        }

        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }

        this.recyclerView.setVisibility(View.GONE);
    }

    /**
     * Hides the list too, leaving neither content nor tip on screen.
     */
    public void hideAllTips() {
        if (this.tipView != null) {
            this.tipView.hideTip();
        }

        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }

        this.recyclerView.setVisibility(View.GONE);
    }

    /**
     * Sets the empty image and text on the tip view without calling showTip.
     */
    public void showEmptyList() {
        if (this.tipView != null) {
            this.tipView.setTipImage(R.drawable.list_empty);
            this.tipView.setTopTextTip(R.string.list_empty);
        }

        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }

        this.recyclerView.setVisibility(View.GONE);
    }

    /**
     * The bottom button is labelled here, but onBottomButtonClick does nothing; the top button
     * still reloads through onTopButtonClick.
     */
    public void showNoNetwork() {
        if (this.tipView != null) {
            this.tipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, R.string.jump_to_local);
        }

        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }

        this.recyclerView.setVisibility(View.GONE);
    }

    /**
     * Only the image, text and top button label are set; pressing that button reloads the list.
     */
    public void showWifiOnly() {
        if (this.tipView != null) {
            this.tipView.setTipImage(R.drawable.net_unavailable);
            this.tipView.setTopTextTip(R.string.list_onlywifi);
            this.tipView.setTopButtonText(R.string.set_net_connection);
        }

        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }

        this.recyclerView.setVisibility(View.GONE);
    }

    /**
     * Called only by onRankList with a non-empty list.
     */
    public void showList() {
        if (this.tipView != null) {
            this.tipView.hideTip();
        }

        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }

        this.recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * An empty click handler for AdapterView rows; recycler row clicks go through the adapter
     * listener set in initRecyclerView.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    /**
     * Picking the kind already shown does nothing. Otherwise it shows the dialog, updates the
     * title, finishes a running request and reloads; the tab highlight is not refreshed here.
     */
    private class RankKindListener implements BankPopupWindow.OnSelectListener {
        @Override
        public void onSelect(int kind) {
            if (RankingListLiveShowFragment.this.rankKind != kind) {
                if (RankingListLiveShowFragment.this.loadingDialog != null) {
                    RankingListLiveShowFragment.this.loadingDialog.show(RankingListLiveShowFragment.this.rootView);
                }

                RankingListLiveShowFragment.this.rankKind = kind;
                RankingListLiveShowFragment.this.updateTitle();
                if (RankingListLiveShowFragment.this.rankRequest != null && !RankingListLiveShowFragment.this.rankRequest.isStopped()) {
                    RankingListLiveShowFragment.this.rankRequest.finish();
                }

                RankingListLiveShowFragment.this.loadRankList();
            }

        }
    }
}
