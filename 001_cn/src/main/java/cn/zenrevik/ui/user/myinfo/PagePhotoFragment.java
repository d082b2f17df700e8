/*
 * Shows one user's photo album as a three-column grid. createContentView inflates the layout,
 * wires the views in initViews and then calls loadPhotos, which asks the user-info manager for the
 * photos of userId. The result comes back later through dataCallback, which is attached to
 * OBSERVER_USERINFO in onCreate and detached in onDestroy. The callback fills the adapter's items
 * and switches visibility through showState. A tap on a photo opens the large-photo view, and
 * liveMode picks which navigator handles it and which fragment controller closes the page.
 */
package cn.zenrevik.ui.user.myinfo;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.account.GiftSize;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.FragmentControl2;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerViewAdapter;
import cn.zenrevik.ui.show.recyclerview.decoration.SpaceItemDecorationTwo;
import cn.zenrevik.ui.utils.PageJumper;
import cn.zenrevik.ui.utils.PageNavigator;

import java.util.List;

public class PagePhotoFragment extends BaseFragment {
    /**
     * Plain keys that only showState compares; their numeric values carry no other meaning in this
     * class.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_EMPTY = 6;
    private View rootView = null;
    public static final int SPAN_COUNT = 3;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    /**
     * Looked up in initViews and hidden by every showState case, so it never shows once a state
     * has been applied.
     */
    View errorContent = null;
    View placeholderView = null;
    TextView emptyTip = null;
    /**
     * Set by pull-to-refresh and read by dataCallback; while true, each successful non-empty
     * result clears the adapter before adding the new photos.
     */
    private boolean refreshing;
    /**
     * Reset to 1 on refresh and retry; loadPhotos itself sends only userId.
     */
    private int page = 1;
    private int pageSize = 10;
    private KWRecyclerView.OnRefreshListener refreshListener;
    private KWRecyclerView.LoadMoreListener loadMoreListener;
    /**
     * Chooses PageNavigator over PageJumper for photo taps and FragmentControl2 over
     * FragmentControl for closing; read at click time, so setLiveMode can be called after the view
     * exists.
     */
    private boolean liveMode;

    /**
     * 用来获取获取相册照片的用户id
     */
    public String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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
        // The inflater from BaseFragment builds the content, and the resulting view is handed to
        // showContentView; the null arguments are ignored by createContentView.
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object contentView, List args) {
        rootView = inflater.inflate(R.layout.homepage_fans_fragment_two, null, false);
        initViews();
        // The request is sent only after initViews, because dataCallback writes into adapter and
        // emptyTip and would fail if they were still null.
        loadPhotos();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Detaching here stops later USERINFO notifications from reaching a fragment whose views
        // are gone.
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, dataCallback);
        super.onDestroy();
    }

    EmptyUserListener dataCallback = new EmptyUserListener() {
        @Override
        public void onPhotoList(final boolean success, final List<String> photos,
                      String tip, GiftSize giftSize) {
            // A successful call with a non-null giftSize does nothing, so the view keeps whatever
            // state it was in.
            if (success) {
                if (giftSize == null) {
                    // A null or empty list counts as empty, the same as a failure. For example,
                    // success with zero photos shows the "Ta没有照片!" tip and hides the grid.
                    if (photos != null && photos.size() != 0) {
                        showState(PagePhotoFragment.STATE_SUCCESS);
                        if (refreshing) {
                            adapter.items.clear();
                        }
                        // Without refreshing, results are appended to the items already present.
                        // The first load starts from the empty list cleared in initViews.
                        adapter.items.addAll(photos);
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyTip.setText("Ta没有照片!");
                        showState(PagePhotoFragment.STATE_EMPTY);
                    }
                }
            } else {
                emptyTip.setText("Ta没有照片!");
                showState(PagePhotoFragment.STATE_EMPTY);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Attached before super.onCreate, so the listener is registered before createContentView
        // sends the first request.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, dataCallback);
        super.onCreate(savedInstanceState);
    }

    private void loadPhotos() {
        // With no userId, no request is made and the layout stays as inflated, with no state
        // applied.
        if (userId != null) {
            LoginManager.getUserInfoManager().requestPhotos(userId);
        }
    }


    private void initViews() {
        errorContent = rootView.findViewById(R.id.online_error_content);
        emptyTip = (TextView) rootView.findViewById(R.id.online_none_tip);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(clickListener);

        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.content_list);
        // SPAN_COUNT sets the column count, so photos fill rows of three: position 4 lands in row
        // 2, column 2.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        recyclerView.setHasFixedSize(true);
        // The gap in pixels comes from a dimension resource, so it scales with screen density.
        int learning_item_top_space = getResources().getDimensionPixelSize(R.dimen.mv_recommend_l);
        recyclerView.addDecoration(new SpaceItemDecorationTwo(learning_item_top_space));
        recyclerView.setLayoutManager(layoutManager);

        refreshListener = new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 and sets refreshing so that the next successful
                // result replaces the grid rather than extending it.
                page = 1;
                refreshing = true;
                loadPhotos();
            }
        };

        loadMoreListener = new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        };
        adapter = new KWRecyclerCommonAdapter(35, getActivity());
        adapter.setOnItemClickListener(new KWRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap is ignored while the list is empty or userId is null; otherwise the
                // adapter position is passed on as the photo index.
                if (adapter.items != null && adapter.items.size() > 0 && getUserId() != null) {
                    if (liveMode) {
                        PageNavigator.showBigPhoto(getUserId(), position);
                    } else {
                        PageJumper.openBigPhoto(getUserId(), position);
                    }
                }
            }
        });

        // Starts the adapter empty before it is attached, so the first dataCallback append begins
        // from zero items.
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        configureRecyclerRefreshLoadMore(recyclerView, refreshListener, loadMoreListener);
    }

    /**
     * 页面状态转换
     *
     * @param state0
     */
    void showState(int state0) {
        // All three views are made visible first, then each case hides what it does not need. A
        // value outside the four states leaves all three visible. STATE_LOADING and STATE_SUCCESS
        // keep only the grid, STATE_ERROR hides everything, and STATE_EMPTY keeps only the tip.
        errorContent.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyTip.setVisibility(View.VISIBLE);
        switch (state0) {
            case STATE_LOADING:
                errorContent.setVisibility(View.GONE);
                emptyTip.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                errorContent.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyTip.setVisibility(View.GONE);
                break;
            case STATE_SUCCESS:
                errorContent.setVisibility(View.GONE);
                emptyTip.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                errorContent.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyTip.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.online_error_refresh:
                    // With no network, only a toast is shown and no request is sent.
                    if (!NetworkStateUtil.isAvailable()) { // 无网络
                        ToastUtils.showToast(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
                    } else {
                        page = 1;
                        loadPhotos();
                    }
                    break;
                case R.id.lay_header:
                    //关闭自己
                    if (liveMode) {
                        FragmentControl2.getInstance().closeTopFragment();
                    } else {
                        FragmentControl.getInstance().closeCurrentFragment();
                    }
                    break;
                default:
                    break;

            }
        }

    };

    public void setLiveMode(boolean mode) {
        liveMode = mode;
    }
}
