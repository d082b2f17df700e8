/*
 * Builds the home "discover" page as one scrolling list and refills it through a chain of loaders
 * and observers. refreshData starts the chain: banners first, then the header, the recommendation
 * and paged singer list, and rankings. Each ranking, MV and coffee-song observer appends its rows
 * and starts the next stage, ending with the guess-you-like singers. Items go into one shared
 * TwentyTypeAdapter, and the needResetAdapter flag lets whichever stage finishes first empty it.
 * The static visibility flag gates the observer stages, and a five-minute timer repeats the reload
 * while the page is shown.
 */
package cn.zenrevik.ui.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.bean.banner.BannerList;
import cn.zenrevik.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.base.bean.mv.MvCategoryInfo;
import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.base.config3.ParamKeys;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.RankListener;
import cn.zenrevik.event.listener.CoffeeAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.init.LogReporter;
import cn.zenrevik.mod.loader.CategoryRequest;
import cn.zenrevik.mod.loader.CityData;
import cn.zenrevik.mod.loader.RequestCallbacks;
import cn.zenrevik.mod.loader.SameCitySingerCategory;
import cn.zenrevik.mod.loader.SingerInfoLoader;
import cn.zenrevik.mod.loader.SingerListRequest;
import cn.zenrevik.ui.adapter.Item.CategoryItem;
import cn.zenrevik.ui.adapter.Item.CoffeeSongGridAdapter;
import cn.zenrevik.ui.adapter.Item.MvPairAdapter;
import cn.zenrevik.ui.adapter.Item.RankListAdapter;
import cn.zenrevik.ui.adapter.Item.RecommendCategoryItem;
import cn.zenrevik.ui.adapter.Item.SingerGridAdapter;
import cn.zenrevik.ui.adapter.Item.banner.BannerPageItem;
import cn.zenrevik.ui.adapter.TwentyTypeAdapter;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.PageStateViews;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.mvback.callback.defaults.DefaultMvDataListener;
import cn.zenrevik.ui.show.mvback.callback.defaults.DefaultMvInfoListener;
import cn.zenrevik.ui.show.coffee.CoffeeRequester;
import cn.zenrevik.ui.show.coffee.MvRequestManager;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;
import cn.zenrevik.ui.view.CustomSwipeToRefresh;
import cn.zenrevik.ui.view.common.ViewPagerBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页“发现”碎片
 */
public class ShowFindFragment extends BaseFragment implements View.OnClickListener, KwTipView.OnButtonClickListener {

    /**
     * Static, so every instance shares it. setUserVisibleHint, onShow and onHide write it, and
     * each observer checks it before adding rows or starting the next stage.
     */
    public static boolean isVisibleToUser = false; // 页面是否可见（供监听器使用）

    /**
     * 视图状态常量
     */
    private static final int MODE_NONE   = 0; // 默认模式
    private static final int MODE_FIRST  = 1; // 列表加载成功
    private static final int MODE_SECOND = 2;
    private static final int MODE_THIRD  = 3; // 加载异常状态
    private static final int MODE_FOURTH = 4; // 网络不可用状态
    private static final int MODE_FIFTH  = 5; // 仅Wifi联网提示状态

    private String          logTag       = getClass().getName();                // 日志标签
    /**
     * Written by refreshData and by the paged-list callbacks, which set MODE_FIRST, MODE_THIRD,
     * MODE_FOURTH or MODE_FIFTH.
     */
    private int             viewState    = MODE_NONE;                           // 视图状态（参见MODE_x）
    /**
     * While true, refreshData hides the list and shows the loading view. It becomes false the
     * first time the recommend or paged-list loader finishes.
     */
    public boolean          isFirstLoad  = true;                                // 是否首次加载
    private BannerPageItem  bannerItem   = null;                                // 轮播图项目实例
    private RankObserver    rankObserver = new RankObserver();                  // 榜单数据观察者实例
    private LoginInfo       loginInfo;                                          // 登录信息实例
    private RecommendCategoryItem headerItem = null;                                // 推荐分类项目实例
    private View            headerView;                                         // 顶部标题栏UI
    private CustomSwipeToRefresh refreshLayout;                                       // 下拉刷新UI
    private PullToRefreshListView listView;                                         // 下拉+加载更多列表UI
    private KwTipView       tipView;                                            // 提示控件UI（加载自定义图标与文本）
    private View            loadingView;                                        // 进度条UI
    private View            searchButton;                                       // 搜索按钮UI

    private TwentyTypeAdapter adapter;                                            // 内容适配器
    private SingerInfoLoader  rankLoader;                                         // 轮播图数据加载器
    private SameCitySingerCategory recommendLoader;                                      // 同城主播数据加载器
    private CoffeeRequester          mvLoader;                                        // 百咖数据加载器
    private SingerListRequest         coffeeLoader;                                       // 猜你喜欢数据加载器
    private CategoryRequest          singerLoader;                                     // 主播列表数据加载器

    /**
     * Set by resetAndRefresh. A callback that sees it set empties or replaces the adapter before
     * adding its own rows, then clears it, so one refresh empties old content once.
     */
    public  boolean needResetAdapter               = false;                       // 是否需要清空适配器内容
    private int     scrollState                    = 0;                           // 列表滚动状态
    /**
     * lastTouchY and touchDeltaY are kept only for touchListener, in raw screen pixels.
     */
    private float   lastTouchY                     = 0;                           // 上一次触点Y坐标
    private float   touchDeltaY                    = 0;                           // 触点Y坐标变化偏移
    // Made with the page: ShowMainFragment calls onShow before the page is created.
    private DelayedTask refreshTimer = new DelayedTask(new DelayedTask.DelayedTaskCallback() { // 自动刷新定时器
        @Override
        public void onTimer(DelayedTask task) {
            // Each tick reruns the whole reload chain, the same as a swipe refresh.
            refreshData();
        }
    });
    /**
     * 300000 ms is five minutes.
     */
    private static final int REFRESH_INTERVAL_MS = 300000;                        // 定时刷新间隔（ms）

    /**
     * Created in createContentView and released in onDestroyView.
     */
    private ImageLoader imageLoader;

    // -- Observer callbacks
    DefaultMvDataListener backListObserver = new DefaultMvDataListener() {
        @Override
        public void onBlackListLoaded(boolean isSuccess, String msg) {
            // On success, the raw id string is stored under "backList". An empty success stores
            // "-1" and a failure stores "", so the saved value tells the three outcomes apart.
            super.onBlackListLoaded(isSuccess, msg);
            LiveRoomPrefs preferences = new LiveRoomPrefs(getActivity());
            Logger.e("dhl", "isSuccess=" + isSuccess);
            if (isSuccess) {
                if (!TextUtils.isEmpty(msg)) {
                    preferences.putString("backList", msg);
                    // The shared ParamKeys.backList is filled only while it is empty, so ids from
                    // later loads are not merged into an existing list.
                    if (ParamKeys.backList.size() <= 0) {
                        if (!TextUtils.isEmpty(msg)) {
                            // A message such as "12,34" becomes the two entries "12" and "34".
                            String[] ids = msg.split(",");
                            for (int i = 0; i < ids.length; i++) {
                                ParamKeys.backList.add(ids[i]);
                            }
                        }
                    }
                } else {
                    preferences.putString("backList", "-1");
                }
            } else {
                preferences.putString("backList", "");
            }

        }
    };



    /**
     * Created lazily by loadShowSection and reused after that.
     */
    private MvRequestManager    showLoader       = null;                         // MV分类列表加载器
    DefaultMvInfoListener mvObserver = new DefaultMvInfoListener() {

        @Override
        public void onCategoriesLoaded(boolean success, ArrayList<MvCategoryInfo> vec, int type) {
            super.onCategoriesLoaded(success, vec, type);

            // Only type 0 results with at least one category become rows. An empty or failed
            // result adds nothing but does not stop the chain.
            if (isVisibleToUser && success && type == 0 && vec != null && vec.size() > 0) {
                if (ShowFindFragment.this.needResetAdapter) {
                    ShowFindFragment.this.adapter.clearItems();
                    ShowFindFragment.this.needResetAdapter = false;
                }
                addMvItems(vec);
            }

            // The chain goes on to the coffee stage whenever the page is visible, even after a
            // failure. If the page is hidden, the later stages wait for the next refresh.
            if (isVisibleToUser) {
                loadMvData();
            }
        }
    };

    CoffeeAdapter coffeeObserver = new CoffeeAdapter() {

        @Override
        public void onCoffeeSongsFetched(boolean success, int type, ArrayList<CoffeeSongs> vec) {
            super.onCoffeeSongsFetched(success, type, vec);

            // Same pattern as the MV stage, but for type 1. The first stage to find
            // needResetAdapter set empties the adapter.
            if (isVisibleToUser && success && type == 1 && vec != null && vec.size() > 0) {
                if (ShowFindFragment.this.needResetAdapter) {
                    ShowFindFragment.this.adapter.clearItems();
                    ShowFindFragment.this.needResetAdapter = false;
                }
                addCoffeeItems(vec);
            }

            if (isVisibleToUser) {
                // Starts the last stage, the guess-you-like singer rows.
                loadGuessSingers();
            }
        }
    };

    /**
     * Maps a row index (0 to 2) to its guess-you-like grid row, so a repeat load can update rows
     * in place. resetAndRefresh clears it so the next load appends fresh rows and a new title.
     */
    private HashMap<Integer, SingerGridAdapter> singerItemMap = new HashMap<Integer, SingerGridAdapter>();


    // -- Base callbacks
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Observers are attached before super.onCreate and initModule, so they are registered
        // before any loading starts. onDestroy detaches the same four.
        ObserverManager.attachObserver(ObserverType.OBSERVER_BACK_LIST, backListObserver);
        ObserverManager.attachObserver(ObserverType.OBSERVER_RANK, rankObserver);
        ObserverManager.attachObserver(ObserverType.OBSERVER_MV, mvObserver);
        ObserverManager.attachObserver(ObserverType.OBSERVER_COFFEE, coffeeObserver);

        super.onCreate(savedInstanceState);
        initModule();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Mirrors the pager's hint into the static flag that the observers read.
        ShowFindFragment.isVisibleToUser = isVisibleToUser;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The content view is built here and handed to showContentView, not returned to the
        // framework.
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, Object o, List list) {
        // Inflated with no parent, so layout params from the XML root are not applied against a
        // container.
        View result = layoutInflater.inflate(R.layout.show_main_find, null);
        this.headerView = result.findViewById(R.id.show_main_header);
        this.searchButton = result.findViewById(R.id.title_right_img1);
        this.refreshLayout = (CustomSwipeToRefresh) result.findViewById(R.id.list_refresh);
        this.tipView = (KwTipView) result.findViewById(R.id.kw_tip_view);
        this.loadingView = result.findViewById(R.id.show_loading);

        // The loading view is tested, but the progress bar is looked up on the root view. The
        // loading view is used without a null check in refreshData.
        if(loadingView != null) {
            ProgressBar bar = (ProgressBar) result.findViewById(R.id.player_loading);
            bar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
            bar.setIndeterminate(true);
        }

        imageLoader = new ImageLoader(MainActivity.getInstance());

        // When the view is rebuilt, the old adapter and its rows are kept and only redrawn.
        if(adapter == null) {
            adapter = new TwentyTypeAdapter();
        } else {
            adapter.notifyDataSetChanged();
        }
        listView = (PullToRefreshListView)result.findViewById(R.id.show_list);
        listView.setAdapter(adapter);
        // Lets focusable child views inside rows, such as grid cells, take focus and clicks.
        listView.getRefreshableView().setItemsCanFocus(true);

        // refreshData uses listView, tipView and loadingView, so every view lookup and listener
        // must be set up first.
        setupListeners();
        refreshData();

        return result;
    }

    private void setupListeners() {
        this.searchButton.setOnClickListener(this);

        // The same listener sees touches both as they are delivered and while they are
        // intercepted, so the nested-scroll decision holds in both phases.
        this.listView.setOnTouchListener(touchListener);
        this.listView.setOnInterceptTouchListener(touchListener);

        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();

                // Restarting the timer puts the next automatic refresh a full interval after this
                // manual one.
                if(refreshTimer != null) {
                    refreshTimer.stop();
                    refreshTimer.start(REFRESH_INTERVAL_MS);
                }
            }
        });

        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // Only a pull from the end requests the next page; other values are ignored.
                if(direction == PullToRefreshBase.REFRESH_FROM_END) {
                    // 加载主播列表的下一页数据
                    singerLoader.loadMore();
                }
            }
        });

        // Besides the pull-from-end listener, stopping a scroll on the last row also asks for the
        // next page, so either gesture loads more.
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // 加载主播列表的下一页数据
                if(view.getLastVisiblePosition() == view.getCount() - 1
                        && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    singerLoader.loadMore();
                }

                // 轮播图项目可见时滚动，否则停止
                if(bannerItem != null) {
                    if(bannerItem.isViewShown()) {
                        bannerItem.startScroll();
                    } else {
                        bannerItem.stopScroll();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe refresh is allowed only when the list is at its very top. For example, if
                // the first child's top is at 0 and the top padding is 10, the list is scrolled
                // down a little, so refresh is turned off.
                if (view.getChildCount() > 0 && (view.getFirstVisiblePosition() > 0
                        || view.getChildAt(0).getTop() < view.getPaddingTop())) {
                    refreshLayout.setEnabled(false);
                } else if (!refreshLayout.isEnabled()) {
                    refreshLayout.setEnabled(true);
                }
            }
        });

        this.tipView.setOnButtonClickListener(this);
    }

    @Override
    public void onShow() {
        // Set before super.onShow so that anything the base class triggers already sees the page
        // as visible.
        ShowFindFragment.isVisibleToUser = true;
        super.onShow();

        // Started only if not running, so repeated onShow calls do not reset the countdown.
        if(this.refreshTimer != null && !this.refreshTimer.isRunning()) {
            this.refreshTimer.start(REFRESH_INTERVAL_MS);                       // 启动自动刷新定时器
        }

        // The first show loads the recommendation. After that, it reloads only when
        // checkUserChanged finds that the city differs from the loader's city.
        if(recommendLoader == null) {
            loadRecommend();
        } else if(checkUserChanged()) {
            loadRecommend();
        }

        // The banner carousel resumes here and is stopped again in onHide.
        if(this.bannerItem != null) {
            this.bannerItem.startScroll();
        }
    }

    @Override
    public void onHide() {
        ShowFindFragment.isVisibleToUser = false;
        super.onHide();

        if(this.refreshTimer != null) {
            // With the timer stopped, a hidden page makes no automatic reloads.
            this.refreshTimer.stop();                                          // 停用定时器
        }

        if(this.bannerItem != null) {
            this.bannerItem.stopScroll();                                   // 停止轮播图滚动
        }
    }

    @Override
    public void onTopButtonClick(View v) {
        refreshData();
    }

    @Override
    public void onBottomButtonClick(View v) {
        // On a Wi-Fi-only connection, the reload is deferred until the check in PageStateViews
        // calls back.
        if(NetworkStateUtil.isOnlyWifiConnect()) {
            PageStateViews.checkWifiOnly(MainActivity.getInstance(), new PageStateViews.Callback() {
                @Override
                public void run() {
                    refreshData();
                }
            });
        } else {
            refreshData();
        }
    }

    /**
     * 标记重置适配器内容，并刷新轮播图数据
     */
    private void resetAndRefresh() {
        this.needResetAdapter = true;

        // Clearing the map makes the next guess-you-like load add a new title and new rows, not
        // update the old ones.
        if(singerItemMap != null) {
            singerItemMap.clear();
        }

        // Only banners are requested here. Every later stage is started from callbacks.
        loadBanners();
    }

    /*
     * 数据刷新
     */
    public void refreshData() {
        if(NetworkStateUtil.isAvailable()) {
            // Wi-Fi-only mode shows the tip and hides the list without loading anything. viewState
            // stays unchanged.
            if(NetworkStateUtil.isOnlyWifiConnect()) {
                listView.setVisibility(View.INVISIBLE);
                if(this.tipView != null) {
                    this.tipView.showTipView();
                    this.tipView.setTipImage(R.drawable.net_unavailable);
                    this.tipView.setTopTextTip(R.string.list_onlywifi);
                    this.tipView.setBottomButtonText(R.string.set_net_connection);
                }
                this.loadingView.setVisibility(View.INVISIBLE);
            } else {
                // With normal connectivity, the tip is hidden and, on the first load only, the
                // spinner replaces the list until the paged list finishes.
                this.tipView.hideTip();
                if(this.isFirstLoad) {
                    this.listView.setVisibility(View.INVISIBLE);
                    this.loadingView.setVisibility(View.VISIBLE);
                }

                this.viewState = ShowFindFragment.MODE_NONE;
                resetAndRefresh();

                // If the user is logged in but has no login info yet, an automatic login is
                // started. This does not hold up the reload.
                if(LoginManager.getUserMgr().isLogin()) {
                    this.loginInfo = LoginManager.getUserMgr().getLoginInfo();
                    if(this.loginInfo == null) {
                        LoginManager.getUserMgr().autoLogin();
                    }
                }
            }
        } else {
            // With no network at all, the tip, the hidden list and a toast show, and no loader
            // runs.
            if(this.tipView != null) {
                this.tipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, -1);
            }
            listView.setVisibility(View.INVISIBLE);
            this.loadingView.setVisibility(View.INVISIBLE);
            ToastUtils.show(R.string.network_no_available);
        }
    }

    /*
     * 加载轮播图（之后会加载分页数据）
     */
    private void loadBanners() {
        // The loader and its callback are created once and reused by every later refresh.
        if(rankLoader == null) {
            rankLoader = new SingerInfoLoader();
            rankLoader.setLoadCallback(new RequestCallbacks.LoadCallback() {
                @Override
                public void onLoadFinished(boolean isSuccess, boolean needRetry) {
                    if(isSuccess && adapter != null) {
                        // When a reset is pending, a new, still-unbound adapter takes the field.
                        // loadPagedList later sees that the bound adapter differs and moves these
                        // items into it.
                        if(ShowFindFragment.this.needResetAdapter) {
                            adapter = new TwentyTypeAdapter();
                            ShowFindFragment.this.needResetAdapter = false;
                        }
                        addBannerItem();
                    }
                    // These run even when the banner load fails, so the header, recommendation,
                    // paged list and ranking chain still start.
                    addHeaderItem();
                    loadRecommend();
                    requestRank();
                }

                @Override
                public void onNetworkUnavailable(boolean isOnlyWifi) {
                }
            });
        }
        // The argument 4 is passed as is to the banner request.
        rankLoader.loadBanners(4);                              // 执行轮播图数据加载
    }

    /*
     * 加载主播分页列表数据
     */
    private void loadPagedList() {
        // Created on the first call only. The end-of-list listeners call its loadMore, while this
        // method uses refresh.
        if(singerLoader == null) {
            singerLoader = new CategoryRequest(0); // 创建分页-主播数据加载器
            singerLoader.setLoadCallback(new RequestCallbacks.LoadCallback() {
                @Override
                public void onLoadFinished(boolean isSuccess, boolean needRetry) {
                    // Every finished load stops both refresh indicators and the spinner, whatever
                    // the result.
                    refreshLayout.setRefreshing(false);
                    listView.onRefreshComplete();
                    loadingView.setVisibility(View.INVISIBLE);

                    if(ShowFindFragment.this.isFirstLoad) {
                        ShowFindFragment.this.isFirstLoad = false;
                    }

                    // If no earlier stage has handled the pending reset yet, the rows are emptied
                    // here before the outcome is shown.
                    if(ShowFindFragment.this.needResetAdapter) {
                        adapter.clearItems();
                    }

                    if(isSuccess) {
                        tipView.hideTip();

                        // 列表仍绑定旧适配器时，把新内容转移到旧适配器上
                        if (listView.getRefreshableView().getAdapter().hashCode()
                                != adapter.hashCode()) {
                            TwentyTypeAdapter newAdapter
                                    = (TwentyTypeAdapter)listView.getRefreshableView().getAdapter();
                            newAdapter.clearItems();
                            newAdapter.addItems(adapter.getItems());
                            newAdapter.notifyDataSetChanged();

                            adapter.clearItems();
                            adapter = newAdapter;
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        listView.setVisibility(View.VISIBLE);

                        viewState = MODE_FIRST;
                    } else if(needRetry) {
                        tipView.hideTip();
                        loadingView.setVisibility(View.VISIBLE);
                        loadPagedList();
                    } else {
                        loadingView.setVisibility(View.INVISIBLE);
                        if(tipView != null) {
                            tipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
                        }
                        viewState = MODE_THIRD;
                    }

                    if(ShowFindFragment.this.needResetAdapter) {
                        ShowFindFragment.this.needResetAdapter = false;
                    }
                }

                @Override
                public void onNetworkUnavailable(boolean isOnlyWifi) {
                    refreshLayout.setRefreshing(false);
                    listView.onRefreshComplete();

                    // Wi-Fi-only and no-network get different tips and states, MODE_FIFTH and
                    // MODE_FOURTH. The list's visibility is left as it was.
                    if(isOnlyWifi) {
                        loadingView.setVisibility(View.INVISIBLE);
                        if(tipView != null) {
                            tipView.showTipView();
                            tipView.setTipImage(R.drawable.net_unavailable);
                            tipView.setTopTextTip(R.string.list_onlywifi);
                            tipView.setBottomButtonText(R.string.set_net_connection);
                        }
                        viewState = MODE_FIFTH;
                    } else {
                        loadingView.setVisibility(View.INVISIBLE);
                        if(tipView != null) {
                            tipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, -1);
                        }
                        viewState = MODE_FOURTH;
                    }
                }
            });
        }
        singerLoader.refresh();                                                 // 执行主播分页数据加载
    }

    /*
     * 轮播图数据加载成功后创建项目实例
     */
    private void addBannerItem() {
        // Reads the banners that rankLoader has just fetched. An empty banner list adds no row.
        BannerList vec = rankLoader.bannerList;
        if(CollectionUtil.isNotEmpty(vec.getBannerList())) {
            if(adapter.getCount() > 0) {
                if(!(adapter.getItem(0) instanceof BannerList)) {
                    // The banner row goes in at position 0 so it heads the list, above the rows
                    // that later stages append.
                    this.bannerItem = new BannerPageItem(MainActivity.getInstance(), vec, 1);
                    bannerItem.setOnTouchInterceptor(this.bannerListener);
                    adapter.insertItem(0, bannerItem);
                }
            } else {
                this.bannerItem = new BannerPageItem(MainActivity.getInstance(), vec, 1);
                bannerItem.setOnTouchInterceptor(this.bannerListener);
                adapter.insertItem(0, bannerItem);
            }
        }
    }

    private void loadRecommend() {
        // With no known city name, the recommendation is skipped and the paged singer list loads
        // at once.
        if(TextUtils.isEmpty(AppInfo.getCityName())) {
            loadPagedList();
        } else {
            if(this.recommendLoader == null) {
                // The city id is resolved once, from the city name, when the loader is created.
                // After that, only checkUserChanged changes it.
                String realCityId = CityData.findCityId(AppInfo.getCityName());
                // The value 9102 is passed as is.
                recommendLoader = new SameCitySingerCategory(9102, realCityId);
                recommendLoader.setLoadCallback(new RequestCallbacks.LoadCallback() {
                    @Override
                    public void onLoadFinished(boolean isSuccess, boolean needRetry) {
                        if(isFirstLoad) {
                            isFirstLoad = false;
                        }

                        // Empties the rows if a reset is still pending, then clears the flag.
                        if(ShowFindFragment.this.needResetAdapter) {
                            adapter.clearItems();
                        }

                        if(ShowFindFragment.this.needResetAdapter) {
                            ShowFindFragment.this.needResetAdapter = false;
                        }

                        // The paged list always follows the recommendation, whether it succeeded
                        // or not.
                        loadPagedList();
                    }

                    @Override
                    public void onNetworkUnavailable(boolean isOnlyWifi) {
                    }
                });
            }
            // The existing loader is refreshed each time, so a city id updated by checkUserChanged
            // takes effect.
            this.recommendLoader.refresh();
            if(headerItem != null) {
                headerItem.reload();
            }

            // Redraws now so the reloaded header shows without waiting for the paged list.
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Despite its name, this compares only cities. It returns true when the loader has a non-empty
     * city id that differs from AppInfo.getEncodedCity(), and it stores the new value first. An
     * empty id never counts as a change.
     */
    private boolean checkUserChanged() {
        boolean changed = false;
        if(recommendLoader != null) {
            if(!TextUtils.isEmpty(recommendLoader.getCityId())
                    && !recommendLoader.getCityId().equals(AppInfo.getEncodedCity())) {
                changed = true;
                recommendLoader.setCityId(AppInfo.getEncodedCity());
            }
        }
        return changed;
    }

    // 添加推荐分类项目
    private void addHeaderItem() {
        // Each call appends a new header row and drops the old reference. After a reset, the
        // emptied adapter keeps this to one header.
        if(this.headerItem != null) {
            this.headerItem = null;
        }
        this.headerItem = new RecommendCategoryItem(MainActivity.getInstance());
        adapter.addItem(headerItem);
    }

    @Override
    public void onDestroyView() {
        // Releases the loader made in createContentView before the view hierarchy goes away.
        imageLoader.release();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Matches the attaches in onCreate, so observers do not outlive the fragment.
        ObserverManager.detachObserver(ObserverType.OBSERVER_BACK_LIST, backListObserver);
        ObserverManager.detachObserver(ObserverType.OBSERVER_RANK, rankObserver);
        ObserverManager.detachObserver(ObserverType.OBSERVER_MV, mvObserver);
        ObserverManager.detachObserver(ObserverType.OBSERVER_COFFEE, coffeeObserver);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) { // Handled clicks
            case R.id.back_img:
                FragmentControl.getInstance().closeCurrentFragment();
                break;
            case R.id.title_right_img1:             // 搜索按钮
                // Opens search and records the "home_search_click" statistics event.
                FragmentNavigator.openMusicSearch();
                StatisticsUtils.sendEvent("home_search_click");
                break;
            default:
                break;
        }
    }

    /**
     * When the user is not logged in, this shows the main login hint and returns false. Otherwise
     * it returns true with no UI.
     */
    private boolean checkLogin() {
        boolean isLogin = true;

        if(!LoginManager.getUserMgr().isLogin()) {
            LiveDialogs.showMainRootHint();
            isLogin = false;
        }

        return isLogin;
    }

    // 初始化模块
    private void initModule() {
        LogReporter.reportLoginStatus();
    }

    /**
     * Ranking results continue the chain. Only onAllRanksLoaded acts, and the single-rank and
     * failure callbacks do nothing.
     */
    public class RankObserver implements RankListener {
        @Override
        public void onRankFailed(String msg, int rankType, int rankPeriod) {

        }

        @Override
        public void onRankList(boolean success, List<RankInfo> rankInfoList, int rankType, int rankPeriod) {
        }

        @Override
        public void onAllRanksLoaded(boolean isSuccess, List<RankInfo> singerRank, List<RankInfo> songRank,
                             List<RankInfo> fansRank, List<RankInfo> richmanRank, int rankType, int rankPeriod) {
            // Rows are added only on success while visible. The MV stage starts whenever the page
            // is visible, even after a failure.
            if(ShowFindFragment.isVisibleToUser && isSuccess) {
                if(ShowFindFragment.this.needResetAdapter) {
                    adapter.clearItems();
                    ShowFindFragment.this.needResetAdapter = false;
                }
                addRankItems(singerRank, songRank, fansRank, richmanRank);
            }

            if(ShowFindFragment.isVisibleToUser) {
                loadShowSection();
            }
        }
    }

    /*
     * 添加榜单项目
     */
    private void addRankItems(List<RankInfo> singerRankList, List<RankInfo> songRankList, List<RankInfo> fansRankList, List<RankInfo> richRankList) {
        // All four rankings share a single list row.
        adapter.addItem(new RankListAdapter(singerRankList, songRankList, fansRankList, richRankList, getActivity()));
    }

    /*
     * 加载榜单数据
     */
    private void requestRank() {
        // The arguments 5 and 5 are passed as is. The result comes back through the rank observer.
        LoginManager.getRankMgr().getRanking(5, 5);
    }

    /*
     * 加载MV分类列表
     */
    private void loadShowSection() {
        if(showLoader == null) {
            showLoader = new MvRequestManager();
        }
        // The arguments 0, 1 and 4 are passed as is. The results come back through mvObserver.
        showLoader.loadMvCategories(0, 1, 4);                 // 查询MV分类列表
    }


    /// mv
    private void addMvItems(ArrayList<MvCategoryInfo> vec) {
        // Adds a title row, then rows of two MVs, capped at four. For 5 MVs, the rows are [0,1]
        // and [2,3]. For 3 MVs, they are [0,1] and [2]. Null entries are skipped, so a row can
        // hold fewer items.
        SingerCategoryBean cat = new SingerCategoryBean();
        cat.title = "最新MV";
        cat.isMore = true;
        cat.showType = 9104;
        adapter.addItem(new CategoryItem(cat, MainActivity.getInstance()));

        int end = vec.size();
        if(end >= 4) {
            end = 4;
        }
        int step = 2;
        for(int i = 0; i < end; i += step) {
            List<MvCategoryInfo> temp = new ArrayList<MvCategoryInfo>(step); // 临时每两个分类列表
            for(int s = i; s < end && s < i + step; s++) {
                MvCategoryInfo item = vec.get(s);
                if(item != null) {
                    temp.add(item);
                }
            }
            adapter.addItem(new MvPairAdapter(temp, MainActivity.getInstance()));
        }
    }

    private void loadMvData() {
        if(mvLoader == null) {
            mvLoader = new CoffeeRequester();
        }
        // The argument 1 is passed as is. The results come back through coffeeObserver.
        mvLoader.fetchCoffeeSongs(1);                 // 查询百咖数据
    }

    // 咖啡
    private void addCoffeeItems(ArrayList<CoffeeSongs> vec) {
        // Adds a title row, then one row of at most three songs. For 5 songs, only the first 3 are
        // shown in a single row.
        SingerCategoryBean cat = new SingerCategoryBean();
        cat.title = "全民百咖";
        cat.isMore = true;
        cat.showType = 9112;
        adapter.addItem(new CategoryItem(cat, MainActivity.getInstance()));

        int end = vec.size();
        if(end >= 3) {
            end = 3;
        }
        int step = 3;
        for(int i = 0; i < end; i += step) {
            List<CoffeeSongs> temp = new ArrayList<CoffeeSongs>(step); // 临时三个分类列表
            for(int s = i; s < end && s < i + step; s++) {
                CoffeeSongs item = vec.get(s);
                if(item != null) {
                    temp.add(item);
                }
            }
            adapter.addItem(new CoffeeSongGridAdapter(temp, MainActivity.getInstance()));
        }
    }

    /*
     * 加载“猜你喜欢”主播数据列表
     */
    private void loadGuessSingers() {
        if(coffeeLoader == null) {
            // The value -999 is passed as is and matches the showType of the title row it creates.
            coffeeLoader = new SingerListRequest(-999);
            coffeeLoader.setLoadCallback(new RequestCallbacks.LoadCallback() {
                @Override
                public void onLoadFinished(boolean isSuccess, boolean needRetry) {
                    if(isSuccess) {
                        // An empty map means this is the first load since a reset, so a title row
                        // is added. Otherwise the rows already exist and are updated.
                        boolean hasTitleItem = singerItemMap != null && singerItemMap.size() > 0;
                        if(!hasTitleItem) {
                            SingerCategoryBean cat = new SingerCategoryBean();
                            cat.title = "猜你喜欢";
                            cat.isMore = true;
                            cat.showType = -999;
                            adapter.addItem(new CategoryItem(cat, MainActivity.getInstance(), coffeeLoader));
                        }

                        ArrayList<Singer> vec = coffeeLoader.getSingers(); // 获取主播列表数据
                        if(vec != null && vec.size() > 0) {
                            // Capped at nine singers in rows of three, keyed 0 to 2. For 7
                            // singers, the rows are [0-2], [3-5] and [6] with keys 0, 1 and 2.
                            int end = vec.size();
                            if(end >= 9) {
                                end = 9;
                            }
                            int step = 3;
                            for(int i = 0, k = 0; i < end; i += step, k++) {
                                List<Singer> items = new ArrayList<Singer>(step); // 临时主播分组列表
                                for(int s = i; s < end && s < i + step; s++) {
                                    Singer item = vec.get(s);
                                    if(item != null) {
                                        items.add(item);
                                    }
                                }

                                // An existing row at index k gets the new singers in place. A
                                // missing row is created, recorded under k and appended.
                                if(hasTitleItem && k < singerItemMap.size() && singerItemMap.get(k) != null) {
                                    singerItemMap.get(k).setSingers(items);
                                } else {
                                    SingerGridAdapter item = new SingerGridAdapter(items, MainActivity.getInstance());
                                    singerItemMap.put(k, item);
                                    adapter.addItem(item);
                                }
                            }
                            // One redraw after every row is updated or added.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onNetworkUnavailable(boolean isOnlyWifi) {
                }
            });
        }
        coffeeLoader.refresh();
    }

    /*
     * 轮播图手势监听
     */
    ViewPagerBanner.BannerListener bannerListener = new ViewPagerBanner.BannerListener() {

        @Override
        public void onBannerTouch(View v, ViewPagerBanner.BannerEvent event) {
            // While the banner is being dragged, swipe refresh is off, so a sideways drag is not
            // taken as a pull-to-refresh.
            if(event.isDragging) {
                if(refreshLayout.isEnabled()) {
                    refreshLayout.setEnabled(false);
                }
            } else {
                if(!refreshLayout.isEnabled()) {
                    refreshLayout.setEnabled(true);
                }
            }

            switch(event.motionEvent.getAction()) {
                // Lifting the finger always turns swipe refresh back on, even if the last event
                // still reported dragging.
                case MotionEvent.ACTION_UP:
                    if(!refreshLayout.isEnabled()) {
                        refreshLayout.setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /*
     * 触摸监听
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Records the start point so that each move can be measured against the previous one.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                touchDeltaY = event.getRawY() - lastTouchY;
                lastTouchY = event.getRawY();
                // Moves of 5 raw pixels or less are ignored to filter out jitter.
                if (Math.abs(touchDeltaY) > 5) {
                    // Until the last row is visible, the parent is asked not to intercept, so the
                    // list keeps the scroll. At the bottom, the parent may take over.
                    if (listView.getRefreshableView().getLastVisiblePosition()
                            != listView.getRefreshableView().getCount() - 1) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        // 已到列表底部，允许父容器拦截触摸事件
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Reset on release so the next gesture does not start from a stale point.
                lastTouchY = 0;
                touchDeltaY = 0;
            }
            // Returns false so the list still handles the event normally.
            return false;
        }
    };
}
