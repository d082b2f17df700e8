/*
 * Lists gift ranking entries for the singer of the current room in a pull-to-refresh list,
 * switching between loading, retry, empty and content panels. loadRank asks the singer manager for
 * the room singer's list, and the answer comes back asynchronously to rankObserver, which is
 * registered only while the view exists. rankObserver copies the result into the shared weekStars
 * list, updateList hands that list to a lazily created WeekStarAdapter, and setState picks which
 * panel shows. Loads start on the first resume, when the fragment is shown again, on
 * pull-to-refresh, from the retry button and when the room state changes successfully.
 */
package cn.zenrevik.ui.room.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.SingerZXGiftInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.event.listener.SingerDataAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.mod.live3.RoomManager;
import cn.zenrevik.mod.singer.api.HallConfig;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.room.adapter.WeekStarAdapter;

import java.util.ArrayList;

public class WeekStarFragment extends Fragment
{
    private final String TAG = "WeekStarFragment";

    private View rootView = null;

    private PullToRefreshListView listView = null;
    private View errorView = null;
    private TextView errorText;
    private WeekStarAdapter adapter = null;
    /**
     * Starts as LOADING; updateList reads it to move a first load to SUCCESS.
     */
    private PageState state = PageState.LOADING;
    private LinearLayout nonContentLayout;


    private boolean resumed = false;
    private TextView loadingText;
    /**
     * One list instance for the fragment's lifetime: it is cleared and refilled on each successful
     * result and shared with the adapter.
     */
    private ArrayList<SingerZXGiftInfo> weekStars = new ArrayList<SingerZXGiftInfo>();

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Coming back into view reloads in force mode, so the old rows stay visible during the
        // request.
        if (!hidden)
        {
            loadRank(true);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        resumed = true;
        // Only the first resume loads; after that, the hidden-change, refresh, retry and room
        // callbacks drive reloads.
        loadIfNeeded();
    }

    /**
     * Kept per instance, so recreating the view does not reset it.
     */
    boolean loaded = false;

    void loadIfNeeded()
    {
        if (!loaded)
        {
            // loaded is set after the call, so a load attempt that returns early for lack of a
            // room still counts.
            loadRank(false);
            loaded = true;
        }
    }

    /**
     * With force true the current content stays visible; with false the loading state shows first.
     * With no room or singer, listView.onRefreshComplete() is called and nothing is requested.
     */
    private void loadRank(boolean force)
    {
        // setState needs the views from onCreateView, so this must not run before the view exists.
        if (!force)
        {
            setState(PageState.LOADING);
        }
        RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
        if (roomInfo == null)
        {
            listView.onRefreshComplete();
            return;
        }
        UserInfo singerInfo = roomInfo.getSingerInfo();
        if (singerInfo == null)
        {
            listView.onRefreshComplete();
            return;
        }
        String singerId = singerInfo.getId();
        // The answer arrives through rankObserver.onZxGiftList, which ends the pull-to-refresh
        // spinner.
        LoginManager.getSingerMgr().loadZxGiftList(singerId);
    }

    @Override
    public void onPause()
    {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Paired with the attach in onViewCreated, so results stop reaching this fragment once its
        // views are torn down.
        ObserverManager.detach(ObserverType.OBSERVER_ONLINELIST, rankObserver);
        ObserverManager.detach(ObserverType.OBSERVER_ROOM, roomObserver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ObserverManager.attach(ObserverType.OBSERVER_ONLINELIST, rankObserver);
        ObserverManager.attach(ObserverType.OBSERVER_ROOM, roomObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.liveroom_fans_tab, container, false);
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.content_list);
        // load_content serves both as the empty view and as loadingText.
        listView.setEmptyView(rootView.findViewById(R.id.load_content));
        // When the view is rebuilt, the existing adapter is reattached so earlier rows show
        // straight away; on the first build it is still null and updateList creates it.
        if (adapter != null)
        {
            listView.setAdapter(adapter);
        }
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
        {

            @Override
            public void onRefresh(int direction)
            {
                // A pull keeps the list on screen by loading in force mode.
                loadRank(true);
            }
        });
        errorView = rootView.findViewById(R.id.online_error_content);
        nonContentLayout = (LinearLayout) rootView.findViewById(R.id.non_content);
        errorText = (TextView) rootView.findViewById(R.id.error_content);
        loadingText = (TextView) rootView.findViewById(R.id.load_content);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(
                new View.OnClickListener()
                {

                    @Override
                    public void onClick(View arg0)
                    {
                        // Without a network the retry only shows a toast; otherwise it reloads and
                        // shows the loading state.
                        if (!NetworkStateUtil.isAvailable())
                        {
                            ToastUtils.show(MainActivity.getInstance()
                                    .getResources()
                                    .getString(R.string.network_no_available));
                        }
                        else
                        {
                            loadRank(false);
                        }
                    }
                });
        return rootView;
    }

    SingerDataAdapter rankObserver = new SingerDataAdapter()
    {
        @Override
        public void onZxGiftList(HallConfig.ResultStatus result, ArrayList<SingerZXGiftInfo> list, String fansInfo)
        {
            // Results arriving while the screen is exiting are dropped before any view is touched.
            if (ScreenUtils.isExiting())
            {
                return;
            }
            // Ends the refresh spinner whatever the outcome.
            listView.onRefreshComplete();
            if (result == HallConfig.ResultStatus.SUCCESS)
            {
                if (weekStars != null)
                {
                    // Old rows are cleared even when the new list is null, so a successful null
                    // result ends in DATA_ERROR.
                    weekStars.clear();
                }
                if (list != null)
                {
                    weekStars.addAll(list);
                }
                // An empty successful result shows DATA_ERROR; a failure shows the retry panel.
                if (weekStars != null && weekStars.size() > 0)
                {
                    updateList();
                    setState(PageState.SUCCESS);
                }
                else
                {
                    setState(PageState.DATA_ERROR);
                }
            }
            else
            {
                setState(PageState.ERROR);
            }
        }
    };

    void updateList()
    {
        // Created on the first non-empty result, over weekStars itself.
        if (adapter == null)
        {
            ImageLoader imageLoader = new ImageLoader(getActivity());
            adapter = new WeekStarAdapter(weekStars, getActivity(),
                    imageLoader);
            listView.setAdapter(adapter);
        }
        // Moves a first load out of the loading state; onZxGiftList sets SUCCESS right after
        // anyway.
        if (state == PageState.LOADING)
        {
            setState(PageState.SUCCESS);
        }
        // Passes the same weekStars instance the adapter was built with, then redraws.
        adapter.setGifts(weekStars);
        adapter.notifyDataSetChanged();
    }

    LiveRoomAdapter roomObserver = new LiveRoomAdapter()
    {
        @Override
        public void onStateChanged(boolean success, RoomJsonParser parser)
        {
            // Reloads only when the room has loaded and this tab is visible.
            if (success && !isHidden())
            {
                loadRank(true);
            }
        }
    };

    enum PageState
    {
        /**
         * DATA_ERROR is a successful load with no rows; ERROR is a failed load.
         */
        LOADING, ERROR, DATA_ERROR, SUCCESS
    }

    /**
     * Resets errorView and listView to visible and errorText to hidden, then each state hides what
     * it rules out. loadingText and nonContentLayout are not reset: only DATA_ERROR and SUCCESS
     * touch them, so LOADING and ERROR keep whatever those states last set.
     */
    void setState(PageState state)
    {
        this.state = state;
        errorView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        switch (state)
        {
            case LOADING:
                errorView.setVisibility(View.GONE);
                break;
            case ERROR:
                listView.setVisibility(View.GONE);
                break;
            case DATA_ERROR:
                errorView.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                nonContentLayout.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                errorView.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                nonContentLayout.setVisibility(View.GONE);
                break;
        }
    }
}
