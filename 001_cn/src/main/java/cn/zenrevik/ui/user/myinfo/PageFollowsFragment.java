/*
 * Shows the accounts a user follows, in a vertical list with pull-to-refresh and paged loading.
 * loadData sends page requests through LoginManager's request manager, and the results return to
 * onlineListObserver, registered in onCreate and removed in onDestroy. The page and refreshing
 * fields, set before each request, decide whether the callback replaces or appends rows and
 * whether the page is rolled back on failure. roomObserver updates one row after a successful
 * room-detail result, and showState switches between the error panel, the list and the empty tip.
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

public class PageFollowsFragment extends BaseFragment {
    public static final int TYPE_FOLLOWS = 3;
    private View rootView = null;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private KWRecyclerView.OnRefreshListener refreshListener;
    private KWRecyclerView.LoadMoreListener loadMoreListener;
    /**
     * True for requests that restart at page 1 (pull-to-refresh, retry), so results replace the
     * rows; false for load-more, so results are appended.
     */
    private boolean refreshing;
    View errorView = null;
    View spareView = null;
    TextView emptyTipView = null;
    /**
     * One-based page last requested. Load-more increments it before sending, and a failed
     * load-more steps it back.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Values for showState. A value outside these four leaves all three views visible.
     */
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_CONTENT = 2;
    private static final int STATE_EMPTY = 6;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Must be set before the view is created. While it is null, loadData sends nothing and the
     * list stays empty.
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
        // Builds the content view immediately and passes it to BaseFragment's showContentView.
        // Building it also sends the first request.
        View contentView = this.createContentView(getInflater(), null, null);
        this.showContentView(contentView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object objest, List args) {
        rootView = inflater.inflate(R.layout.homepage_fans_fragment_two, null, false);
        initViews();
        // The first request happens after initViews, so the adapter and view fields exist when
        // results arrive. page is 1 and refreshing is false here, so the results are appended to
        // the empty list.
        loadData(page);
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
                // Without a network the retry button only shows a toast and nothing else changes.
                // Otherwise it behaves like a pull-to-refresh.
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
        // Removes the registrations made in onCreate so results no longer reach this fragment.
        ObserverManager.unregister(ObserverType.OBSERVER_ONLINELIST, onlineListObserver);
        ObserverManager.unregister(ObserverType.OBSERVER_ROOM, roomObserver);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before the views exist; the callbacks depend on fields that initViews
        // assigns.
        ObserverManager.register(ObserverType.OBSERVER_ONLINELIST, onlineListObserver);
        ObserverManager.register(ObserverType.OBSERVER_ROOM, roomObserver);
        super.onCreate(savedInstanceState);
    }

    /**
     * Only the follow-list callback is overridden; other SingerDataAdapter callbacks keep their
     * base behaviour.
     */
    SingerDataAdapter onlineListObserver = new SingerDataAdapter() {
        @Override
        public void onMyFansListLast(HallConfig.ResultStatus status, ArrayList<MyFansInfo> list, String msg) {
            if (status == HallConfig.ResultStatus.SUCCESS) {
                if (list != null && list.size() > 0) {
                    showState(STATE_CONTENT);
                    // Example: a refresh returning 8 entries replaces the list with 8 rows, while
                    // a page-2 load-more returning 10 adds them after the existing rows.
                    if (refreshing) {
                        adapter.items.clear();
                    }
                    // Called for every non-empty page, whether refreshing or loading more, before
                    // the rows are added.
                    LoginManager.getInstance().onDataRefreshed();
                    adapter.items.addAll(list);
                    adapter.notifyDataSetChanged();

                } else {
                    // Only an empty first page shows the empty tip. An empty later page leaves the
                    // rows as they are and keeps the incremented page.
                    if (page == 1) {
                        emptyTipView.setText("\u6682\u65f6\u6ca1\u6709\u5173\u6ce8~");
                        showState(STATE_EMPTY);
                    }
                }
            } else {
                // A failed load-more decrements page so the same page is asked for next time. For
                // example, a failure on page 4 leaves page at 3. A failed refresh keeps page 1.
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
            if (result == LiveConstants.LoadResult.SUCCESS) {
                // Only a successful result with code 6 changes a row; other successful codes do
                // nothing, and failures show a toast.
                if (code == 6) {
                    // position is used as a direct index into adapter.items and must be within its
                    // size.
                    MyFansInfo model = (MyFansInfo) adapter.items.get(position);
                    // Records the uid in the shared blocked-users map, as both key and value.
                    LoginManager.getInstance().getBlockedUsers().put(model.getUid(), model.getUid());
                    model.setFlag("2");
                    // The model is taken out and reinserted at the same index with its new flag.
                    // The order stays the same, and notifyDataSetChanged then rebinds every row.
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
        // Sends only the user and page number; the page size is not passed from here.
        if (userId != null) {
            LoginManager.getRequestManager().loadFollows(userId, page1);
        }
    }

    /**
     * Assumes rootView has been inflated, since all views are found from it.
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
        // The number is passed to KWRecyclerCommonAdapter as it stands.
        adapter = new KWRecyclerCommonAdapter(33, getActivity());
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        // BaseFragment's configureRecyclerRefreshLoadMore attaches the refresh and load-more
        // listeners to the list.
        configureRecyclerRefreshLoadMore(recyclerView,refreshListener, loadMoreListener );
    }

    void showState(int state) {
        // All three views start visible and each case hides the others, so the content and hidden
        // states both leave the list on screen.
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
            // Every entry into the error state shows a toast and keeps the old rows visible.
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
            // The empty state alone hides the list; content or error states make it visible again.
            recyclerView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.VISIBLE);
        }
            break;
        default:
            break;
        }

    }

}
