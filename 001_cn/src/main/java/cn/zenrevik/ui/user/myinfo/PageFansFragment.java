/*
 * Shows one user's fans in a vertical list with pull-to-refresh and paged loading. Requests go out
 * through LoginManager's request manager, and their results come back later to onlineListObserver,
 * which is registered in onCreate and removed in onDestroy. The page and refreshing fields are set
 * before each request, and the callback reads them to decide whether to replace or append items
 * and whether to roll the page back after a failure. roomObserver reacts to a room-detail result
 * for one list position by updating that row's item. setUserId and setSelf must be called before
 * the view is built, because initViews reads self and loadData sends nothing without a userId.
 */
package cn.zenrevik.ui.user.myinfo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.MyFansInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.event.listener.SingerDataAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.mod.singer.api.HallConfig;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PageFansFragment extends BaseFragment {
    public static final int TYPE_FANS = 3;
    private View rootView = null;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private KWRecyclerView.OnRefreshListener refreshListener;
    private KWRecyclerView.LoadMoreListener loadMoreListener;
    /**
     * True when the pending request restarts from page 1 (pull-to-refresh or the retry button), so
     * the callback clears old items first; load-more sets it false so new items are appended.
     */
    private boolean refreshing;
    /**
     * Read only in initViews to pick the adapter's item type, so changing it after the view exists
     * has no effect on the current list.
     */
    private boolean self = false;
    View errorView = null;
    View spareView = null;
    TextView emptyTipView = null;
    /**
     * One-based number of the most recent page request. Load-more increments it before sending,
     * and a failed load-more decrements it again.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Values for showState. Only these four are handled; any other value leaves the error view,
     * list and empty tip all visible.
     */
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_CONTENT = 2;
    private static final int STATE_EMPTY = 6;

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * While this is null, loadData sends nothing, so the list stays empty and no state change
     * happens.
     */
    public String userId = null;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Builds the content view at once and hands it to BaseFragment's showContentView. Building
        // it also sends the first page request, through initViews.
        View contentView = this.createContentView(getInflater(), null, null);
        this.showContentView(contentView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object objest, List args) {
        // Inflated without a parent; showContentView attaches the root later.
        rootView = inflater.inflate(R.layout.homepage_fans_fragment_two, null, false);
        initViews();
        return rootView;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.lay_header:
                FragmentControl.getInstance().closeCurrentFragment();
                break;
            case R.id.online_error_refresh:
                // With no network the retry button only shows a toast and keeps the current page
                // and state. Otherwise it restarts from page 1 as a refresh.
                if (!NetworkStateUtil.isNetworkAvailable()) {
                    ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
                } else {
                    page = 1;
                    refreshing = true;
                    loadData(page);
                }
                break;

            default:
                break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Undoes both registrations from onCreate so server callbacks stop reaching this destroyed
        // fragment.
        ObserverManager.unregister(ObserverType.OBSERVER_ONLINELIST, onlineListObserver);
        ObserverManager.unregister(ObserverType.OBSERVER_ROOM, roomObserver);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before any view exists. The callbacks use adapter and the view fields, which
        // are assigned in initViews, and that is where the first request is sent.
        ObserverManager.register(ObserverType.OBSERVER_ROOM, roomObserver);
        ObserverManager.register(ObserverType.OBSERVER_ONLINELIST, onlineListObserver);
        super.onCreate(savedInstanceState);
    }

    /**
     * Only the fans-list callback is overridden; the other SingerDataAdapter callbacks keep their
     * base behaviour.
     */
    SingerDataAdapter onlineListObserver = new SingerDataAdapter() {
        @Override
        public void onMyFansListMore(HallConfig.ResultStatus status, ArrayList<MyFansInfo> list, String msg) {
            if (status == HallConfig.ResultStatus.SUCCESS) {
                if (list != null && list.size() > 0) {
                    showState(STATE_CONTENT);
                    // Example: a refresh that returns 10 fans replaces the whole list. A page-2
                    // load-more that returns 10 is appended, giving 20 rows.
                    if (refreshing) {
                        adapter.items.clear();
                    }
                    adapter.items.addAll(list);
                    adapter.notifyDataSetChanged();
                    LoginManager.getInstance().onDataRefreshed();
                } else {
                    // An empty later page leaves the existing rows on screen and keeps the
                    // incremented page. Only an empty first page switches to the empty tip.
                    if (page == 1) {
                        emptyTipView.setText(getActivity().getResources().getString(R.string.myfans_list_fcs_none_tip));
                        showState(STATE_EMPTY);
                    }
                }
            } else {
                // After a failed load-more the page is stepped back so the next load-more asks for
                // the same page again. For example, a failure on page 3 sets page to 2, and the
                // next scroll requests 3. A failed refresh stays on page 1.
                if (!refreshing && page > 1) {
                    page -= 1;
                }
                showState(STATE_ERROR);
            }
        }
    };

    LiveRoomAdapter roomObserver = new LiveRoomAdapter() {
        @Override
        public void onRoomDetail(LiveConstants.LoadResult result, String msg, int uid, int position, int code, String extra) {
            // Only a successful result with code 5 changes the list; other successful codes are
            // ignored, and any failure shows a toast.
            if (result == LiveConstants.LoadResult.SUCCESS) {
                if (code == 5) {
                    // position indexes adapter.items directly, so it must be inside the current
                    // list or get throws IndexOutOfBoundsException.
                    MyFansInfo model = (MyFansInfo) adapter.items.get(position);
                    // The uid is stored as both key and value in the shared blocked-users map.
                    LoginManager.getInstance().getBlockedUsers().put(model.getUid(), model.getUid());
                    model.setFlag("2");
                    // The same model object is removed and put back at the same index, so the
                    // order is unchanged and the row rebinds with the new flag. The closing
                    // notifyDataSetChanged rebinds every row anyway.
                    adapter.items.remove(position);
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(0, adapter.items.size() - position);
                    adapter.items.add(position, model);
                    adapter.notifyItemInserted(position);
                    adapter.notifyItemRangeChanged(position, adapter.items.size() - position);
                    adapter.notifyDataSetChanged();
                    ToastUtils.show("\u5173\u6ce8\u6210\u529f!");
                }

            } else {
                ToastUtils.show("\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            }
        }
    };

    private void loadData(int page1) {
        // Requests only the given page number; the page size is not passed from here.
        if (userId != null) {
            LoginManager.getRequestManager().loadFans(userId, page1);
        }
    }

    /**
     * rootView must already be inflated, because every view field is looked up from it.
     */
    private void initViews() {
        errorView = rootView.findViewById(R.id.online_error_content);
        emptyTipView = (TextView) rootView.findViewById(R.id.online_none_tip);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(clickListener);
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.content_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        refreshListener = new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                refreshing = true;
                loadData(page);
            }
        };
        loadMoreListener = new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshing = false;
                page += 1;
                loadData(page);
            }
        };
        // The two numbers are passed to KWRecyclerCommonAdapter as they stand, chosen by self.
        if (self) {
            adapter = new KWRecyclerCommonAdapter(38, getActivity());
        } else {
            adapter = new KWRecyclerCommonAdapter(32, getActivity());
        }
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        // Hands both listeners to BaseFragment's configureRecyclerRefreshLoadMore, which attaches
        // them to the list.
        configureRecyclerRefreshLoadMore(recyclerView, refreshListener, loadMoreListener);
        // First request: page is 1 and refreshing is still false, so the results are appended to
        // the empty list.
        loadData(page);
    }

    void showState(int state) {
        // Every view is made visible first, and each case then hides what it should not show.
        // STATE_HIDDEN and STATE_CONTENT therefore keep the list visible.
        errorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyTipView.setVisibility(View.VISIBLE);
        switch (state) {
        case STATE_HIDDEN: {
            errorView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.GONE);
        }
            break;
        case STATE_ERROR: {
            errorView.setVisibility(View.VISIBLE);
            emptyTipView.setVisibility(View.GONE);
            // The error state also shows a toast each time it is entered, and the list stays
            // visible with its old rows.
            ToastUtils.show("\u5237\u65b0\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
        }
            break;
        case STATE_CONTENT: {
            errorView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.GONE);
        }
            break;
        case STATE_EMPTY: {
            errorView.setVisibility(View.GONE);
            // The empty state is the only one that hides the list; a later content or error state
            // shows it again.
            recyclerView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.VISIBLE);
        }
            break;
        default:
            break;
        }

    }

}
