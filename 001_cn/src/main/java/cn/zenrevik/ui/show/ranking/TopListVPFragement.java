/*
 * Shows one gift ranking list of room users and switches between loading, error, empty and list
 * views. createContentView builds the views, adds a description header chosen from rankPeriod and
 * boutId, and asks the room manager for the ranking. The reply arrives later through dataObserver,
 * which is attached in onCreate and detached in onDestroy on the room observer channel. The
 * observer ignores replies whose scope ordinal differs from requestType, rebuilds the adapter from
 * the returned users and changes the visible state after a 500 ms delay. Tapping an online user's
 * row opens that user's info page, and the error refresh button repeats the request.
 */
package cn.zenrevik.ui.show.ranking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.ui.adapter.TwentyTypeAdapter;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.show.adapter.GiftTopListItem2;
import cn.zenrevik.ui.show.adapter.ShowItemType;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 榜单fragment
 */

public class TopListVPFragement extends BaseFragment implements View.OnClickListener {

    /**
     * Set separately from rankPeriod, so it must equal the ordinal of the scope that rankPeriod
     * requests; otherwise the reply is dropped and the page stays in LOADING.
     */
    public int requestType; // 只处理序号与之相同的榜单范围的结果
    public String title;
    /**
     * Read only when rankPeriod is 0, and only for emptiness, to pick the bout description over
     * the day description; it is not sent with the request.
     */
    public String boutId;   //本场赢货榜
    /**
     * 0, 1 and 2 request the CURRENT, WEEK and THIRTY scopes and pick the matching description
     * text. Any other value sends no request, so the page stays in LOADING, and the title text is
     * left unset.
     */
    public int rankPeriod; //日榜 周榜 月榜  0,1,2

    private PullToRefreshListView refreshListView;
    private View loadingView;
    private TwentyTypeAdapter listAdapter = null;
    private TextView errorTextView;
    private View errorContainer;
    private View refreshButton;

    /**
     * setState records each new state here as it changes the visible views.
     */
    private LoadState state = LoadState.LOADING;
    private LinearLayout errorLayout;

    /**
     * Each state maps to one visible group of views in setState.
     */
    enum LoadState {LOADING, ERROR, DATA_ERROR, SUCCESS}
    /**
     * Created in createContentView and handed to every GiftTopListItem2 row that a load builds.
     */
    ImageLoader imageLoader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the detach in onDestroy, so dataObserver is registered only while the
        // fragment exists.
        ObserverManager.attachMessage(ObserverType.OBSERVER_ROOM, dataObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detachMessage(ObserverType.OBSERVER_ROOM, dataObserver);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        View view = createContentView(getInflater(), null, null);
        showContentView(view);

    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object options, List extra) {
        // Order matters: initViews must run before requestRankData, because setState touches views
        // found there, and initListeners needs the refresh button that initViews looks up.
        View view = inflater.inflate(R.layout.page_top_list_content_fragment, null, false);
        imageLoader = new ImageLoader(getActivity());
        initViews(view);
        requestRankData();
        initListeners();
        return view;
    }

    private void initViews(View view) {
        // 点下来刷新
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.online_content_listview_v3);
        refreshListView.setPullToRefreshOverScrollEnabled(false);//刷新时禁止过度下拉
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        errorLayout  = (LinearLayout)view.findViewById(R.id.ll_error_content);
        // Although named footer, this view is added as a list header below, which shifts item
        // positions by the header count that the click handler subtracts.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.list_view_rank_list_title_view, null);
        TextView titleText = (TextView) footer.findViewById(R.id.rank_def_tv);
        titleText.setVisibility(View.VISIBLE);
        // For example, rankPeriod 0 with an empty boutId shows the day text, while rankPeriod 0
        // with a non-empty boutId shows the bout text.
        if (rankPeriod == 0) {
            if(TextUtils.isEmpty(boutId)){
                titleText.setText(R.string.gift_day_desc);
            }else{
                titleText.setText(R.string.gift_bout_desc);
            }
        } else if (rankPeriod == 1) {
            titleText.setText(R.string.gift_week_desc);
        } else if (rankPeriod == 2) {
            titleText.setText(R.string.gift_month_desc);
        }
        refreshListView.getRefreshableView().addHeaderView(footer);

        loadingView = view.findViewById(R.id.loading_rl);
        errorTextView = (TextView) view.findViewById(R.id.error_content);
        errorContainer = view.findViewById(R.id.online_error_content);
        // The refresh button sits inside errorContainer, so it is visible only in the ERROR state.
        refreshButton = errorContainer.findViewById(R.id.online_error_refresh);
        //初始化榜单列表
        initAdapter();
    }


    private void initListeners() {
        refreshButton.setOnClickListener(this);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so with one header a tap at position 1
                // maps to adapter index 0; a negative result means a header was tapped.
                position = position - refreshListView.getRefreshableView().getHeaderViewsCount();
                // Only GIFT_TOP_LIST rows hold a UserInfo, so other row types are not cast.
                if (position >= 0 && listAdapter.getItemViewType(position) == ShowItemType.GIFT_TOP_LIST.getTypeId()) {
                    UserInfo onlineinfo = (UserInfo) listAdapter.getItem(position);
                    // Only users whose online status is "1" open the info page; other taps do
                    // nothing.
                    if ("1".equals(onlineinfo.getOnlinestatus())) {
                        FragmentNavigator.openMyInfo(-1, onlineinfo.getId());
                    }
                }
            }
        });
    }

    private void requestRankData() {
        // LOADING is shown first; the result does not come back here but later through
        // dataObserver.onFansRankLoad.
        setState(LoadState.LOADING);
        if (rankPeriod == 0) {
            ModMgr.getRoomMgr().requestRoomSortUsers(LiveConstants.RankScope.CURRENT);
        } else if (rankPeriod == 1) {
            ModMgr.getRoomMgr().requestRoomSortUsers(LiveConstants.RankScope.WEEK);
        } else if (rankPeriod == 2) {
            ModMgr.getRoomMgr().requestRoomSortUsers(LiveConstants.RankScope.THIRTY);
        }
    }

    private void initAdapter() {
        listAdapter = new TwentyTypeAdapter();
        refreshListView.setAdapter(listAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the error refresh button is handled; it resets the page to LOADING and sends the
        // request again.
        switch (v.getId()) {
            case R.id.online_error_refresh:
                requestRankData();
                break;
        }
    }

    /**
     * Every case sets all five views, so a new state fully replaces the previous one: ERROR shows
     * the container with the refresh button, DATA_ERROR shows the error text and layout, SUCCESS
     * shows only the list.
     */
    void setState(LoadState state) {
        this.state = state;
        switch (state) {
            case LOADING:
                errorContainer.setVisibility(View.GONE);
                refreshListView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                errorTextView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                break;
            case ERROR:
                errorContainer.setVisibility(View.VISIBLE);
                refreshListView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                errorTextView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                break;
            case DATA_ERROR:
                errorContainer.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                refreshListView.setVisibility(View.GONE);
                errorTextView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                errorContainer.setVisibility(View.GONE);
                refreshListView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                errorTextView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Built as a field initializer, so it already exists when onCreate attaches it.
     */
    LiveRoomAdapter dataObserver = new LiveRoomAdapter() {
        @Override
        public void onFansRankLoad(LiveConstants.LoadResult result, LiveConstants.RankScope scope, ArrayList<UserInfo> userInfoArrayList) {
            // For example, a requestType of 1 accepts only the scope whose ordinal is 1; replies
            // for other scopes go to other pages.
            if (requestType == scope.ordinal()) {
                if (result == LiveConstants.LoadResult.SUCCESS) {
                    if (userInfoArrayList != null && userInfoArrayList.size() > 0) {
                        // The state change waits 500 ms while the rows are filled at once, so the
                        // list stays hidden behind the loading view until the callback runs.
                        ObserverManager.runDelayed(500, new ObserverManager.EventCallback() {
                            @Override
                            public void call() {
                                setState(LoadState.SUCCESS);
                            }
                        });
                        int count = userInfoArrayList.size();
                        // Setting a new adapter means a repeated load rebuilds the rows instead of
                        // appending to the old ones.
                        initAdapter();
                        for (int i = 0; i < count; i++) {
                            // Items are added to a freshly created adapter.
                            listAdapter.addItem(new GiftTopListItem2(userInfoArrayList.get(i), getContext(),imageLoader));
                        }
                        listAdapter.notifyDataSetChanged();
                    } else {
                        // A null or empty list both land here; the text is set now but shown only
                        // once the delayed DATA_ERROR state makes it visible.
                        errorTextView.setText(R.string.gift_data_null);
                        ObserverManager.runDelayed(500, new ObserverManager.EventCallback() {
                            @Override
                            public void call() {
                                setState(LoadState.DATA_ERROR);
                            }
                        });
                    }
                } else {
                    // A non-success result goes to ERROR, which shows the refresh button.
                    ObserverManager.runDelayed(500, new ObserverManager.EventCallback() {
                        @Override
                        public void call() {
                            setState(LoadState.ERROR);
                        }
                    });
                }
            }
        }
    };

}
