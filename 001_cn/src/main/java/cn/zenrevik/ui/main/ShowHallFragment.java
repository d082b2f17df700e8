/*
 * Shows the home live hall as a single list that is rebuilt from the hall data it is sent and then
 * extended page by page. A swipe refresh, a repeating timer while the page is shown, the retry
 * buttons and a login all go through refreshPage or refreshData, which ask the singer manager to
 * load the hall. onHalls then clears the adapter and adds, in order, the banner, event, follow,
 * first-category, PK, same-city and remaining category sections. A CategoryRequest appends further
 * rows of singers when the list is scrolled or pulled from the end. Touch moves on the list slide
 * the title header through its top margin, and the start-live button shrinks or grows with it.
 */
package cn.zenrevik.ui.main;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.event.listener.SingerCategoryAdapter;
import cn.zenrevik.base.bean.FollowSingerList;
import cn.zenrevik.base.bean.HallBean;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.bean.banner.BannerList;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.DraweeImageUtil;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.category.CategoryLoader;
import cn.zenrevik.mod.loader.CategoryRequest;
import cn.zenrevik.mod.init.LogReporter;
import cn.zenrevik.ui.adapter.Item.EventBannerAdapter;
import cn.zenrevik.ui.adapter.Item.RecommendCategoryItem;
import cn.zenrevik.ui.adapter.Item.RecommendGridItem;
import cn.zenrevik.ui.adapter.Item.SectionItem;
import cn.zenrevik.ui.adapter.Item.SingerPairAdapter;
import cn.zenrevik.ui.adapter.Item.banner.BannerPageItem;
import cn.zenrevik.ui.adapter.TwentyTypeAdapter;
import cn.zenrevik.ui.online.PageStateViews;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;
import cn.zenrevik.ui.view.common.ViewPagerBanner;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页直播大厅
 */
public class ShowHallFragment extends BaseFragment implements View.OnClickListener, KwTipView.ButtonClickListener {

    /**
     * Static, so every instance shares it. It is written by setUserVisibleHint, onShow and onHide,
     * and other classes can read it.
     */
    public static boolean userVisible;

    /**
     * Evaluates to 300000 and is passed to DelayedTask.start whenever the auto-refresh timer is
     * started or restarted.
     */
    private static final int REFRESH_INTERVAL = 5 * 60 * 1000;

    /**
     * Tag for the Logger calls made when the start-live button animates.
     */
    private String logTag = getClass().getName();

    private TwentyTypeAdapter adapter;
    private ImageLoader imageLoader;
    private PullToRefreshListView listView;
    private KwTipView tipView;
    private SwipeRefreshLayout refreshLayout;
    private View headerView;
    private TextView titleView;
    private KwImageView titleRightImg;
    private SimpleDraweeView userImg;
    private SimpleDraweeView userBgImg;
    private KwImageView startLiveImg;
    private View loadingView;
    private LoginInfo loginInfo;

    private int headerOffset;

    /**
     * Raw screen Y of the last touch event seen by headerTouchListener, reset to 0 on ACTION_UP.
     */
    private float lastTouchY;
    /**
     * Y distance between the two latest move events: positive when the finger moves down.
     * scrollHeader reads it to move the header.
     */
    private float scrollDeltaY;
    /**
     * Fetched from headerView the first time it is needed. resetHeader and hideHeader edit the
     * margin through a fresh getLayoutParams call.
     */
    private ViewGroup.MarginLayoutParams headerParams;

    /**
     * Both items are kept so that visibility and scroll callbacks can start or stop their
     * auto-scroll and flipping.
     */
    private EventBannerAdapter eventItem;
    private BannerPageItem bannerItem = null;
    /**
     * The last successful hall response. addBanner, addPkSection, addSameCitySection and
     * addFirstCategory read it, so onHalls must set it before calling them.
     */
    private HallBean hallBean;
    /**
     * Created once in initSingerLoader and used only to load more rows. refreshData resets its
     * category id to 0.
     */
    private CategoryRequest singerLoader;
    /**
     * Becomes true once the first section of a rebuild is added. That first section gets isSepView
     * set to false and later ones keep theirs. refreshData resets it to false.
     */
    private boolean hasSepView = false;

    /**
     * Set by refreshData and cleared when onHalls or onLoadFinished runs. While it is true,
     * onLoadFinished clears the adapter before appending.
     */
    public boolean isLoadingData;
    /**
     * True until the first hall or loader result arrives. While true, refreshPage hides the list
     * behind the full-screen loading view.
     */
    public boolean isFirstLoad = true;

    /**
     * Refreshes only while the app is in the foreground, so a timer that fires in the background
     * does no network work.
     */
    private DelayedTask.DelayedTaskCallback timerListener = new DelayedTask.DelayedTaskCallback() {

        @Override
        public void onTimer(DelayedTask dt) {
            if (AppInfo.inForeground) {
                refreshData();
            }
        }
    };
    /**
     * Created in onCreate. It is started in onShow, restarted after a swipe refresh and stopped in
     * onHide.
     */
    private DelayedTask refreshTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The observers are attached before super.onCreate and detached in onDestroy. This lets
        // them receive login, room and hall callbacks for the whole life of the fragment, not only
        // while its view exists.
        ObserverManager.attachObserver(ObserverType.OBSERVER_USERINFO, loginObserver);
        ObserverManager.attachObserver(ObserverType.OBSERVER_ROOM, roomObserver);
        ObserverManager.attachObserver(ObserverType.OBSERVER_MAIN, mainObserver);

        super.onCreate(savedInstanceState);
        refreshTimer = new DelayedTask(timerListener);
        initModule();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Mirrors the pager's visibility hint into the shared static flag.
        userVisible = isVisibleToUser;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // createView ignores its object and list arguments, so null is passed for both.
        View view = createView(getInflater(), null, null);
        showContentView(view);
    }

    @Override
    protected View createView(LayoutInflater inflater, Object object, List list) {
        // Inflated with no parent. The root's layout params are therefore not taken from a
        // container here.
        View view = inflater.inflate(R.layout.show_main_hall, null);

        headerView = view.findViewById(R.id.show_main_header);
        userImg = (SimpleDraweeView) view.findViewById(R.id.user_img);
        DraweeImageUtil.loadResource(userImg, R.drawable.user_img_default);
        titleView = (TextView) view.findViewById(R.id.title_tv);
        titleRightImg = (KwImageView) view.findViewById(R.id.title_right_img1);
        userBgImg = (SimpleDraweeView) view.findViewById(R.id.user_bg_img);
        startLiveImg = (KwImageView) view.findViewById(R.id.start_live_img);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.list_refresh);
        tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        loadingView = view.findViewById(R.id.show_loading);
        // The progress bar is only given its indeterminate loading drawable when the loading view
        // exists in the inflated layout.
        if (loadingView != null) {
            ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.player_loading);
            Drawable progressDrawable = getResources().getDrawable(R.drawable.loading);
            progressbar.setIndeterminateDrawable(progressDrawable);
            progressbar.setIndeterminate(true);
        }
        // A new loader is made each time the view is created and released in onDestroyView.
        imageLoader = new ImageLoader(MainActivity.getInstance());
        // The adapter outlives the view. When the view is recreated, the existing adapter and its
        // items are reused and only notified.
        if (adapter == null) {
            adapter = new TwentyTypeAdapter();
        } else {
            adapter.notifyDataSetChanged();
        }
        listView = (PullToRefreshListView) view.findViewById(R.id.show_list);
        listView.setAdapter(adapter);
        // setItemsCanFocus lets focusable child views inside rows take focus instead of only the
        // row itself.
        ListView listView_ = listView.getRefreshableView();
        listView_.setItemsCanFocus(true);
        // Does nothing after the first call, so the loader callback is registered once and reads
        // the current view fields when it runs.
        this.initSingerLoader();
        bindListeners();
        // Starts the first load. On the first creation loginInfo is still null, so updateUserImage
        // shows the default avatar.
        refreshPage();
        updateUserImage();
        return view;
    }

    /**
     * Wires the title bar clicks, header touch handling, both refresh sources, scroll-driven
     * loading and banner control, and the tip buttons.
     */
    private void bindListeners() {
        titleView.setOnClickListener(this);
        userImg.setOnClickListener(this);
        titleRightImg.setOnClickListener(this);
        startLiveImg.setOnClickListener(this);
        // The same listener sees both the list's touches and the events it intercepts. The header
        // can therefore follow a drag even when a child view would take the gesture.
        listView.setOnTouchListener(headerTouchListener);
        //拦截setOnTouchListener onInterceptTouchEvent
        listView.setOnInterceptTouchListener(headerTouchListener);
        // After a manual refresh the timer is stopped and started again, so the next automatic
        // refresh comes a full interval later.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPage();
                if (refreshTimer != null) {
                    refreshTimer.stop();
                    refreshTimer.start(REFRESH_INTERVAL);
                }
            }
        });
        // The top of the list is refreshed by the SwipeRefreshLayout. This listener reacts only to
        // pulls from the end, which load the next page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // 上拉加载更多
                if (direction == PullToRefreshBase.REFRESH_FROM_END) {
                    singerLoader.loadMore();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the first row has scrolled even partly under the top padding, swipe refresh
                // is turned off so a downward drag scrolls the list. The header also becomes
                // translucent black.
                if (view.getChildCount() > 0) {
                    if (view.getFirstVisiblePosition() > 0 || view.getChildAt(0).getTop() < view.getPaddingTop()) {
                        refreshLayout.setEnabled(false);
                        headerView.setBackgroundResource(R.color.kw_common_cl_black_alpha_50);
                    } else {
                        // The background and refresh are restored only on the change back to the
                        // top, not on every scroll frame at the top.
                        if (!refreshLayout.isEnabled()) {
                            headerView.setBackgroundResource(R.drawable.hallheader_bg);
                            refreshLayout.setEnabled(true);
                        }
                    }

                } else if (!refreshLayout.isEnabled()) {
                    headerView.setBackgroundResource(R.drawable.hallheader_bg);
                    refreshLayout.setEnabled(true);
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A second way to load more: the scroll comes to rest with the last item visible.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        singerLoader.loadMore();
                    }
                }
                if (scrollState == SCROLL_STATE_IDLE) {
                    //滚动结束后自动恢复位置初始状态
                    resetHeader();
                }

                // When scrolling stops, the banner and event items run only if their views are on
                // screen, so off-screen items do not animate.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (bannerItem != null) {
                        if (bannerItem.isViewShown()) {
                            bannerItem.startScroll();
                        } else {
                            bannerItem.stopScroll();
                        }
                    }
                    if (eventItem != null) {
                        if (eventItem.isRootAttached()) {
                            eventItem.startFlipping();
                        } else {
                            eventItem.stopFlipping();
                        }
                    }
                }
            }

        });
        tipView.setOnButtonClickListener(this);
    }

    @Override
    public void onShow() {
        userVisible = true;
        super.onShow();
        // Started only if not already running. Repeated onShow calls therefore do not restart the
        // countdown.
        if (refreshTimer != null && !refreshTimer.isRunning()) {
            refreshTimer.start(REFRESH_INTERVAL);
        }
        // The flag is raised elsewhere and cleared by refreshData.
        if (LoginManager.getRefreshFlagMgr().isRefreshNeeded()) {
            refreshData();
        }

        if (bannerItem != null) {
            bannerItem.startScroll();
        }
        if (eventItem != null)
            eventItem.startFlipping();
    }

    @Override
    public void onHide() {
        userVisible = false;
        super.onHide();
        // Stops automatic refreshes and banner motion while the page is hidden. onShow resumes
        // them.
        if (refreshTimer != null) {
            refreshTimer.stop();
        }

        if (bannerItem != null) {
            bannerItem.stopScroll();
        }
        if (eventItem != null)
            eventItem.stopFlipping();
    }

    @Override
    public void onTipRetry(View v) {
        refreshPage();
    }

    @Override
    public void onTipSetNetwork(View view) {
        // When the network is blocked by the Wi-Fi-only setting, PageStateViews.checkWifiOnly is
        // called and refreshPage is passed as its callback. Otherwise the page reloads at once.
        if (NetworkStateUtil.isWifiOnlyBlocked()) {
            PageStateViews.checkWifiOnly(MainActivity.getInstance(), new PageStateViews.Callback() {
                @Override
                public void run() {
                    refreshPage();
                }
            });
        } else {
            refreshPage();
        }


    }

    /**
     * With no network it only shows a toast and leaves the current list and tips as they are.
     * Otherwise it marks a full reload and resets the section separator state and the pager
     * category before asking for the hall. onHalls rebuilds the list.
     */
    private void refreshData() {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.showToast(R.string.network_no_available);
        } else {
            isLoadingData = true;
            hasSepView = false;
            LoginManager.getRefreshFlagMgr().clearRefreshNeeded();
            // Resets paging to category 0 so load-more after the rebuild starts again.
            singerLoader.setCategoryId(0);
            LoginManager.getSingerManager().loadHall();
        }
    }

    /**
     * Picks one of three states: no network (tip with a network-settings button plus toast),
     * Wi-Fi-only blocked (tip only), or loading. The list stays hidden in the first two.
     */
    public void refreshPage() {
        if (!NetworkStateUtil.isAvailable()) {
            //无网络
            if (tipView != null) {
                tipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, -1);
            }
            listView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            refreshLayout.setRefreshing(false);
            ToastUtils.showToast(R.string.network_no_available);
        } else if (NetworkStateUtil.isWifiOnlyBlocked()) {
            //仅WIFI可用
            listView.setVisibility(View.INVISIBLE);
            if (tipView != null) {
                tipView.show();
                tipView.setTipImage(R.drawable.net_unavailable);
                tipView.setTopTextTip(R.string.list_onlywifi);
                tipView.setBottomButtonText(R.string.set_net_connection);
            }
            loadingView.setVisibility(View.INVISIBLE);
            refreshLayout.setRefreshing(false);
        } else {
            //wifi可用或有网络
            tipView.hide();
            // Only the very first load hides the list behind the spinner. Later refreshes keep the
            // old list visible until onHalls replaces it.
            if (isFirstLoad) {
                listView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
            }
            refreshData();
            // Logged in but with no cached user, the user info is requested; the avatar is then
            // updated in onGetMyInfoFinish.
            if (LoginManager.getUserInfoMgr().isLogin()) {
                loginInfo = LoginManager.getUserInfoMgr().getCurrentUser();
                if (loginInfo == null) {
                    LoginManager.getUserInfoMgr().requestUserInfo();
                }
            }
        }

    }

    /**
     * Hooks up the load-more loader. onLoadFinished appends the rows of the loader's first
     * category, and onNetworkUnavailable shows the matching tip.
     */
    private void initSingerLoader() {
        if (singerLoader == null) {
            singerLoader = new CategoryRequest(0);
            singerLoader.setLoadCallback(new CategoryLoader.LoadCallback() {

                @Override
                public void onLoadFinished(boolean success, boolean canCache) {
                    // Both refresh indicators are stopped whatever the result, so neither spinner
                    // stays on after a load.
                    refreshLayout.setRefreshing(false);
                    listView.onRefreshComplete();
                    loadingView.setVisibility(View.INVISIBLE);
                    if (isFirstLoad) {
                        isFirstLoad = false;
                    }
                    // If a full refresh is marked as in progress, the list is cleared first, so
                    // appended rows replace the hall rather than follow it.
                    if (isLoadingData) {
                        adapter.clearItems();
                    }
                    if (success) {
                        tipView.hide();
                        // Only the first category the loader holds is appended, as two-per-row
                        // items through addSingerSection. That method adds no section header.
                        if (CollectionUtil.isNotEmpty(singerLoader.getCategories())) {
                            addSingerSection(singerLoader.getCategories().get(0));
                            adapter.notifyDataSetChanged();
                        }
                        listView.setVisibility(View.VISIBLE);

                    } else {
                        loadingView.setVisibility(View.INVISIBLE);
                        if (tipView != null) {
                            tipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text,
                                    -1);
                        }
                    }
                    if (isLoadingData) {
                        isLoadingData = false;
                    }
                }

                @Override
                public void onNetworkUnavailable(boolean isWifiNetTips) {
                    refreshLayout.setRefreshing(false);
                    listView.onRefreshComplete();
                    if (isWifiNetTips) {
                        loadingView.setVisibility(View.INVISIBLE);
                        if (tipView != null) {
                            tipView.show();
                            tipView.setTipImage(R.drawable.net_unavailable);
                            tipView.setTopTextTip(R.string.list_onlywifi);
                            tipView.setBottomButtonText(R.string.set_net_connection);
                        }
                    } else {
                        loadingView.setVisibility(View.INVISIBLE);
                        if (tipView != null) {
                            tipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1,
                                    R.string.set_net_connection, -1);
                        }
                    }
                }
            });
        }

    }

    /**
     * While the banner is being dragged, swipe refresh is turned off so a sideways swipe with some
     * vertical motion is not taken as a pull to refresh. It is turned back on when the drag ends
     * and on ACTION_UP.
     */
    private ViewPagerBanner.BannerListener bannerTouchListener = new ViewPagerBanner.BannerListener() {
        @Override
        public void onBannerTouch(View v, ViewPagerBanner.BannerEvent event) {
            if (event.dragging) {
                if (refreshLayout.isEnabled()) {
                    refreshLayout.setEnabled(false);
                }
            } else {
                if (!refreshLayout.isEnabled()) {
                    refreshLayout.setEnabled(true);
                }
            }
            switch (event.motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (!refreshLayout.isEnabled()) {
                        refreshLayout.setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Puts the banner at index 0 when the hall has at least one banner. onHalls clears the adapter
     * first, so in that flow the list is empty and the else branch runs.
     */
    private void addBanner() {
        final BannerList bannerList = hallBean.bannerList;
        if (bannerList != null && CollectionUtil.isNotEmpty(bannerList.getBannerList())) {
            if (adapter.getCount() > 0) {
                if (!(adapter.getItem(0) instanceof BannerList)) {
                    bannerItem = new BannerPageItem(MainActivity.getInstance(), bannerList);
                    bannerItem.setOnTouchInterceptor(bannerTouchListener);
                    adapter.insertItem(0, bannerItem);
                }
            } else {
                bannerItem = new BannerPageItem(MainActivity.getInstance(), bannerList);
                bannerItem.setOnTouchInterceptor(bannerTouchListener);
                adapter.insertItem(0, bannerItem);
            }
        }
    }

    /**
     * Appends a RecommendCategoryItem at the end of the adapter.
     */
    private void addDefaultItem() {
        RecommendCategoryItem recommendAdapter = new RecommendCategoryItem(MainActivity.getInstance());
        adapter.addItem(recommendAdapter);
    }

    /**
     * Adds a header whose title is formatted from cnt and totalcnt, with isMore true and showType
     * 9101. It then adds up to 10 followed singers in rows of two. Nothing is added when totalcnt
     * is 0 or less.
     */
    private void addFollowSection(FollowSingerList followSingerList) {
        if (followSingerList != null && followSingerList.totalcnt > 0) {
            SingerCategoryBean singerBean = new SingerCategoryBean();
            String title = getString(R.string.follow_live_category_title, new Object[]{followSingerList.cnt, followSingerList.totalcnt});
            singerBean.title = title;
            singerBean.isMore = true;
            singerBean.isSepView = false;
            singerBean.showType = 9101;
            // This section always has no separator and marks the separator as used, so the
            // sections after it keep their own isSepView.
            hasSepView = true;
            adapter.addItem(new SectionItem(singerBean, MainActivity.getInstance()));
            if (followSingerList.list != null) {
                int size = followSingerList.list.size();
                // Example: 7 followed singers give rows [0,1], [2,3], [4,5] and [6]. 14 singers
                // are cut to 10, which gives five rows.
                if (size > 10) {
                    size = 10;
                }
                for (int i = 0; i < size; i += 2) {
                    List<Singer> singerList = new ArrayList<Singer>(2);
                    // Takes at most the two indexes i and i+1 and skips nulls, so a row can hold
                    // one singer or none.
                    for (int j = i; j < size; j++) {
                        if (j < i + 2) {
                            Singer singer = followSingerList.list.get(j);
                            if (singer != null) {
                                singerList.add(singer);
                            }
                        } else {
                            break;
                        }
                    }
                    adapter.addItem(new RecommendGridItem(singerList, MainActivity.getInstance()));
                }
            }
        }
    }

    /**
     * Adds the PK section only when it has at least two singers. The count shown is rounded down
     * to an even number, at most 6: 6 or more gives 6, 4–5 gives 4 and 2–3 gives 2. Example: 5
     * singers give endIndex 4, two rows, and the fifth singer is not shown.
     */
    private void addPkSection() {
        SingerCategoryBean singerBean = hallBean.pkCategoryBean;
        if (singerBean != null && singerBean.singerlist.size() >= 2) {
            // Changes the bean held in hallBean. The first section of a rebuild is drawn without a
            // separator.
            if (!hasSepView) {
                hasSepView = true;
                singerBean.isSepView = false;
            }
            adapter.addItem(new SectionItem(singerBean, MainActivity.getInstance()));
            int singerSize = singerBean.singerlist.size();
            int endIndex;
            if (singerSize >= 6) {
                endIndex = 6;
            } else if (singerSize >= 4) {
                endIndex = 4;
            } else if (singerSize >= 2) {
                endIndex = 2;
            } else {
                endIndex = singerSize;
            }
            for (int i = 0; i < endIndex; i += 2) {
                List<Singer> singerList = new ArrayList<Singer>(2);
                for (int j = i; j < endIndex; j++) {
                    if (j < i + 2) {
                        Singer singer = singerBean.singerlist.get(j);
                        if (singer != null) {
                            singerList.add(singer);
                        }
                    } else {
                        break;
                    }
                }
                // PK rows use SingerPairAdapter, while the other sections use RecommendGridItem.
                adapter.addItem(new SingerPairAdapter(singerList, MainActivity.getInstance()));
            }
        }
    }

    /**
     * Same rules as addPkSection (at least two singers, even count up to 6), but rows are
     * RecommendGridItem.
     */
    private void addSameCitySection() {
        SingerCategoryBean singerBean = hallBean.sameCityCategoryBean;
        if (singerBean != null && singerBean.singerlist.size() >= 2) {
            if (!hasSepView) {
                hasSepView = true;
                singerBean.isSepView = false;
            }
            adapter.addItem(new SectionItem(singerBean, MainActivity.getInstance()));
            int singerSize = singerBean.singerlist.size();
            int endIndex;
            if (singerSize >= 6) {
                endIndex = 6;
            } else if (singerSize >= 4) {
                endIndex = 4;
            } else if (singerSize >= 2) {
                endIndex = 2;
            } else {
                endIndex = singerSize;
            }
            for (int i = 0; i < endIndex; i += 2) {
                List<Singer> singerList = new ArrayList<Singer>(2);
                for (int j = i; j < endIndex; j++) {
                    if (j < i + 2) {
                        Singer singer = singerBean.singerlist.get(j);
                        if (singer != null) {
                            singerList.add(singer);
                        }
                    } else {
                        break;
                    }
                }
                adapter.addItem(new RecommendGridItem(singerList, MainActivity.getInstance()));
            }
        }
    }

    /**
     * Adds only the first category with showType 1 and at least two singers, with all of its
     * singers in rows of two. An odd count leaves one singer in the last row. The return stops the
     * scan after that one category.
     */
    private void addFirstCategory() {
        if (!CollectionUtil.isEmpty(hallBean.categoryBeanList)) {
            // 只添加第一个符合条件的showType为1的分类
            for (int k = 0, len = hallBean.categoryBeanList.size(); k < len; k++) {
                SingerCategoryBean singerBean = hallBean.categoryBeanList.get(k);
                if (singerBean.showType != 1 || singerBean.singerlist.size() < 2) {
                    continue;
                }

                if (!hasSepView) {
                    hasSepView = true;
                    singerBean.isSepView = false;
                }
                adapter.addItem(new SectionItem(singerBean, MainActivity.getInstance()));
                int singerSize = singerBean.singerlist.size();
                for (int i = 0; i < singerSize; i += 2) {
                    List<Singer> singerList = new ArrayList<Singer>(2);
                    for (int j = i; j < singerSize; j++) {
                        if (j < i + 2) {
                            Singer singer = singerBean.singerlist.get(j);
                            if (singer != null) {
                                singerList.add(singer);
                            }
                        } else {
                            break;
                        }
                    }
                    adapter.addItem(new RecommendGridItem(singerList, MainActivity.getInstance()));
                }
                return;
            }

        }
    }

    /**
     * Adds every category whose showType is not 1 and that has at least two singers, in list
     * order. Categories with showType 1 appear only through addFirstCategory.
     */
    private void addCategories(ArrayList<SingerCategoryBean> categoryBeanList) {
        if (!CollectionUtil.isEmpty(categoryBeanList)) {
            for (int k = 0, len = categoryBeanList.size(); k < len; k++) {
                SingerCategoryBean singerBean = categoryBeanList.get(k);
                if (singerBean.showType != 1 && singerBean.singerlist.size() >= 2) {
                    if (!hasSepView) {
                        hasSepView = true;
                        singerBean.isSepView = false;
                    }
                    adapter.addItem(new SectionItem(singerBean, MainActivity.getInstance()));
                    int singerSize = singerBean.singerlist.size();
                    for (int i = 0; i < singerSize; i += 2) {
                        List<Singer> singerList = new ArrayList<Singer>(2);
                        for (int j = i; j < singerSize; j++) {
                            if (j < i + 2) {
                                Singer singer = singerBean.singerlist.get(j);
                                if (singer != null) {
                                    singerList.add(singer);
                                }
                            } else {
                                break;
                            }
                        }
                        adapter.addItem(new RecommendGridItem(singerList, MainActivity.getInstance()));
                    }
                }
            }
        }

    }

    /**
     * Used for load-more results. It appends rows only, with no section header, and the same
     * showType and two-singer rules as addCategories.
     */
    private void addSingerSection(SingerCategoryBean singerBean) {
        if (singerBean != null && singerBean.showType != 1 && singerBean.singerlist.size() >= 2) {
            int singerSize = singerBean.singerlist.size();
            for (int i = 0; i < singerSize; i += 2) {
                List<Singer> singerList = new ArrayList<Singer>(2);
                for (int j = i; j < singerSize; j++) {
                    if (j < i + 2) {
                        Singer singer = singerBean.singerlist.get(j);
                        if (singer != null) {
                            singerList.add(singer);
                        }
                    } else {
                        break;
                    }
                }
                adapter.addItem(new RecommendGridItem(singerList, MainActivity.getInstance()));
            }

        }
    }

    @Override
    public void onDestroyView() {
        // Releases the loader made in createView. A recreated view makes a new one.
        imageLoader.release();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Undoes the three attach calls from onCreate, so the observers stop touching the views
        // after destruction.
        ObserverManager.detachObserver(ObserverType.OBSERVER_USERINFO, loginObserver);
        ObserverManager.detachObserver(ObserverType.OBSERVER_ROOM, roomObserver);
        ObserverManager.detachObserver(ObserverType.OBSERVER_MAIN, mainObserver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                FragmentControl.getInstance().closeCurrentFragment();
                break;
            case R.id.title_tv:
                // Besides opening search, a statistics event is sent for the click.
                FragmentNavigator.openShowSearch();
                StatisticsUtils.sendEvent("home_search_click");
                break;
            case R.id.user_img:
                FragmentNavigator.openMyInfoTwo(0, null);
                break;
            case R.id.title_right_img1:
                FragmentNavigator.openMyWatchFollow(1);
                StatisticsUtils.sendEvent("home_history_click");
                break;
            case R.id.start_live_img:
                // Going live needs a logged-in user. isLoggedIn shows a hint dialog otherwise.
                if (isLoggedIn()) {
                    FragmentNavigator.openLiveRecord();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Has a side effect: when no user is logged in, it shows the login hint dialog before
     * returning false.
     */
    private boolean isLoggedIn() {
        if (!LoginManager.getUserInfoMgr().isLogin()) {
            LiveDialogs.showMainRootHint();
            return false;
        }

        return true;
    }

    private void loadUserImage(String pic) {
        DraweeImageUtil.load(userImg, pic);
    }

    private void showDefaultUserImage() {
        DraweeImageUtil.loadResource(userImg, R.drawable.user_img_default);
    }

    /**
     * Shows the stored avatar only for a non-anonymous login. A null or anonymous loginInfo gets
     * the default image.
     */
    private void updateUserImage() {
        if (loginInfo != null && loginInfo.getType() != LoginInfo.TYPE.ANONY) {
            loadUserImage(loginInfo.getPic());
        } else {
            showDefaultUserImage();
        }
    }

    EmptyUserListener loginObserver = new EmptyUserListener() {

        @Override
        public void onLogin(boolean success, LoginInfo info) {
            // On a successful login the avatar is reset to the default and the start-live button
            // is hidden, then the hall data is reloaded. The real avatar is loaded later in
            // onGetMyInfoFinish.
            if (success) {
                showDefaultUserImage();
                startLiveImg.setVisibility(View.GONE);
                loginInfo = LoginManager.getUserInfoMgr().getCurrentUser();
                refreshData();
            }
        }

        @Override
        public void onGetMyInfoFinish(boolean success, LoginInfo info, String message) {
            if (success) {
                // The returned info replaces the cached user, so later updateUserImage calls use
                // the new picture.
                loginInfo = info;
                loadUserImage(loginInfo.getPic());
            }
        }
    };

    /**
     * Attached to the room observer type with no overrides, so room events do nothing here.
     */
    LiveRoomAdapter roomObserver = new LiveRoomAdapter() {
    };

    SingerCategoryAdapter mainObserver = new SingerCategoryAdapter() {
        @Override
        public void onHalls(HttpResultData<HallBean> allResult) {
            refreshLayout.setRefreshing(false);
            listView.onRefreshComplete();
            loadingView.setVisibility(View.INVISIBLE);
            if (isFirstLoad) {
                isFirstLoad = false;
            }

            if (allResult.code == 1) {
                tipView.hide();
                hallBean = allResult.data;
                // With a successful code but no data, the old items are kept and only notified and
                // made visible.
                if (hallBean != null) {
                    adapter.clearItems();
                    addBanner();
                    if (CollectionUtil.isNotEmpty(hallBean.eventBeanList)) {
                        // A new event item replaces the field each time, so onShow and onHide
                        // control the latest one.
                        eventItem = new EventBannerAdapter(MainActivity.getInstance(), hallBean.eventBeanList);
                        adapter.addItem(eventItem);
                    }
                    addFollowSection(hallBean.followSingerList);
                    addFirstCategory();
                    addPkSection();
                    addSameCitySection();
                    addCategories(hallBean.categoryBeanList);
                }
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
            } else {
                if (tipView != null) {
                    tipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
                }
            }
            if (isLoadingData) {
                isLoadingData = false;
            }

        }
    };

    /**
     * Returns false on every event, so the list still scrolls normally while this listener moves
     * the header alongside it.
     */
    View.OnTouchListener headerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                scrollDeltaY = event.getRawY() - lastTouchY;
                lastTouchY = event.getRawY();
                // Moves of 5 px or less are ignored, so small jitter does not move the header.
                if (Math.abs(scrollDeltaY) > 5) {
                    // When the list is not at its last item and the header actually moved, the
                    // parent is told not to intercept, so it does not take over the gesture.
                    // Otherwise the parent may intercept again.
                    if ((listView.getRefreshableView().getLastVisiblePosition()
                            != listView.getRefreshableView().getCount() - 1) && scrollHeader()) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (headerParams == null) {
                    headerParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
                }
                // Snaps to whichever side is nearer. Example: header height 120 and topMargin -50
                // leave 70 visible, which is more than 60, so the header is reset. At topMargin
                // -70 only 50 is visible, so it is hidden.
                if (headerParams.topMargin + headerView.getHeight() > headerView.getHeight() / 2) {
                    resetHeader();
                } else {
                    hideHeader();
                }
                lastTouchY = 0;
                scrollDeltaY = 0;
            }
            return false;
        }
    };

    /**
     * Keeps topMargin within [-height, 0] and moves it by scrollDeltaY, clamping at the ends. It
     * returns true only if the margin changed. Example: height 120, margin -30 and delta +40 would
     * give 10, so the margin is clamped to 0. Delta -100 from -30 would pass -120, so it is
     * clamped to -120.
     */
    private boolean scrollHeader() {
        boolean result = false;
        if (headerParams == null) {
            headerParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
        }
        if (scrollDeltaY > 0 && headerParams.topMargin != 0) {
            if (headerParams.topMargin + (int) scrollDeltaY <= 0) {
                headerParams.topMargin += (int) scrollDeltaY;
                headerView.requestLayout();
                result = true;
            } else {
                if (headerParams.topMargin != 0) {
                    headerParams.topMargin = 0;
                    headerView.requestLayout();
                    result = true;
                }
            }
        } else if (scrollDeltaY < 0 && headerParams.topMargin != -headerView.getHeight()) {
            // Moving upward with the header shifted by at least 5 px starts shrinking the
            // start-live button. GONE is set only when the animation ends.
            if (headerParams.topMargin <= -5 && startLiveImg.getVisibility() != View.GONE) {
                startLiveImg.animate().scaleX(0.f).scaleY(0.f).setListener(hideLiveListener).start();
            }

            if (headerParams.topMargin + (int) scrollDeltaY + headerView.getHeight() >= 0) {
                headerParams.topMargin = (int) (headerParams.topMargin + scrollDeltaY);
                headerView.requestLayout();
                result = true;
            } else {
                if (headerParams.topMargin != -headerView.getHeight()) {
                    headerParams.topMargin = -headerView.getHeight();
                    headerView.requestLayout();
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Shows the header fully. The start-live button is scaled back up only if the hide animation
     * already finished and made it GONE.
     */
    private void resetHeader() {
        ((ViewGroup.MarginLayoutParams) headerView.getLayoutParams()).topMargin = 0;
        headerView.requestLayout();
        if (startLiveImg.getVisibility() == View.GONE) {
            startLiveImg.animate().scaleX(1.f).scaleY(1.f).setListener(showLiveListener).start();
        }

    }

    /**
     * Moves the header fully out of view by setting topMargin to minus its height. The start-live
     * button is shrunk if it is still visible.
     */
    private void hideHeader() {
        ((ViewGroup.MarginLayoutParams) headerView.getLayoutParams()).topMargin = -headerView.getHeight();
        headerView.requestLayout();

        if (startLiveImg.getVisibility() != View.GONE) {
            Logger.e(logTag, "MoveOutHeader");
            startLiveImg.animate().scaleX(0.f).scaleY(0.f).setListener(hideLiveListener).start();
        }
    }


    /**
     * The animator is shared by the view, so the listener is cleared at the start so later
     * animations do not call it. The button is made visible so that the scale-up can be seen.
     */
    Animator.AnimatorListener showLiveListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            Logger.e(logTag, "startLiveVisibleAnimaorLister start");
            startLiveImg.animate().setListener(null);
            startLiveImg.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };


    /**
     * Visibility GONE is set only when the shrink finishes. That state is what resetHeader and
     * scrollHeader check before animating again.
     */
    Animator.AnimatorListener hideLiveListener = new Animator.AnimatorListener() {


        @Override
        public void onAnimationStart(Animator animation) {
            Logger.e(logTag, "startLiveGoneAnimaorLister start");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Cleared here so that this listener does not run for a later scale-up on the same
            // view.
            startLiveImg.animate().setListener(null);
            startLiveImg.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Called from onCreate to start LogReporter.
     */
    private void initModule() {
        LogReporter.start();
    }
}
