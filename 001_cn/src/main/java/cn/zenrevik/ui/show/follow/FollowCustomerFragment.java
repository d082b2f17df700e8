/*
 * Shows one page-based list of followed anchors and keeps it current from observer events.
 * Creating the view builds the recycler, adapter and loading popup, then requests the first page
 * through FollowLoader. Pages are delivered to anchorListener on OBSERVER_FOLLOW, which merges
 * them into the adapter and updates the empty-state text. A successful event on OBSERVER_ROOM
 * removes the row whose uid matches the event data. `page` and `listType` are shared by loadPage,
 * the refresh and load-more listeners and the result handler, so each request records its page
 * before it is sent.
 */
package cn.zenrevik.ui.show.follow;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.follow.FollowAnchor;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.event.listener.FollowAdapter;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.login.SignerAlertPopup;
import cn.zenrevik.ui.show.coffee.FollowLoader;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerViewAdapter;
import cn.zenrevik.ui.user.action.FollowAnchorComparator;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FollowCustomerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{


    public static FollowCustomerFragment newInstance() {
        return new FollowCustomerFragment();
    }

    private SignerAlertPopup loadingDialog;
    private View rootView;
    private TextView contentText;
    private boolean isLoading;
    private boolean isEmpty;


    /**
     * Defaults to -1; this class only stores and returns it for callers.
     */
    private int position =-1;
    public void setPosition(int position){
        this.position =position;
    }

    public int getPosition(){
        return this.position;
    }

    /**
     * Both listeners are registered for exactly the attach lifetime, so follow-list and room
     * events that arrive while detached are never handled here.
     */
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        ObserverManager.attach(ObserverType.OBSERVER_FOLLOW, anchorListener);
        ObserverManager.attach(ObserverType.OBSERVER_ROOM, roomListener);
    }

    @Override
    public void onDetach(){
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_FOLLOW, anchorListener);
        ObserverManager.detach(ObserverType.OBSERVER_ROOM, roomListener);
    }


    /**
     * Runs after every follow-list result, whatever its outcome, so the load-more footer and the
     * loading popup are always cleared.
     */
    public void onLoadFinished(boolean noData) {
        recyclerView.setFooterVisibility(View.GONE);
        // Only the first page decides the empty state; an empty later page leaves the rows already
        // shown in place.
        if(page == 1){
            if (noData) {
                showMessage(R.string.result_conetnt_null);
                recyclerView.setVisibility(View.GONE);
            } else {
                showMessage("");
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    /**
     * initViews must run before loadPage, because a result can only be merged once the adapter and
     * recycler exist.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, Object contentData, List list) {
        rootView = inflater.inflate(R.layout.layout_follow_all, null);
        initViews();
        loadPage(page, listType);
        return rootView;
    }


    private ArrayList<Singer> singers = new ArrayList<Singer>();
    /**
     * Used only until a caller passes another sort type; FollowMainFragment's first tab click
     * switches it to 2.
     */
    private int listType = 4;
    /**
     * Stores page and sort type before the request, so the result handler, refresh and load-more
     * all read the page actually requested.
     */
    public void loadPage(int page, int sorttype) {
        final String uid = LoginManager.getInstance().getUid();
        final String sid = LoginManager.getInstance().getSid();
        this.page = page;
        this.listType = sorttype;
        new FollowLoader().requestFollowList(listType, uid, sid, page, pageSize);
    }

    public int getListType() {
        return this.listType;
    }

    /**
     * A null or empty list changes nothing. Page 1 replaces the rows and later pages append, e.g.
     * 10 rows plus a page of 4 gives 14.
     */
    public void showAnchors(List<FollowAnchor> list) {
        if (list != null && list.size() > 0) {
            // Only the incoming page is sorted, so ordering holds within each page, not across the
            // merged list.
            Collections.sort(list, new FollowAnchorComparator(2));
            if(page==1)
                adapter.items.clear();
            adapter.items.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }



    FollowAdapter anchorListener = new FollowAdapter() {

        @Override
        public void onFansListResult(boolean isSucceed, List<FollowAnchor> list) {
                try {
                if (isSucceed && list != null && list.size() > 0) {
                    isEmpty = false;
                    showAnchors(list);
                } else {
                    isEmpty = true;

                }
                onLoadFinished(isEmpty);
                // Rolls back the increment done by load-more: page 2 fails, so page returns to 1
                // and the next load-more asks for page 2 again.
                if (!isSucceed && page > 1) {
                    page--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public void showMessage(int res) {
        if (contentText != null) {
            contentText.setText(res);
        }
    }

    public void showMessage(String res) {
        if (contentText != null) {
            contentText.setText(res);
        }
    }


    /**
     * Needs initViews to have run, since loadingDialog and rootView are only set there.
     */
    public void showLoading() {
        loadingDialog.show(rootView);
    }



    KWRecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    KWRecyclerBaseAdapter adapter;
    int firstIndex = 0, lastIndex = 0;
    /**
     * Pages are 1-based; each request asks for pageSize rows.
     */
    private int page=1;
    private int pageSize=10;
    private boolean isRefreshing;
    KWRecyclerView.OnRefreshListener refreshListener;
    KWRecyclerView.LoadMoreListener loadMoreListener;



    /**
     * Intentionally empty; pull-to-refresh is handled by refreshListener, installed in initViews.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Sets the button flag on every row and swaps in a new list holding the same items. Showing
     * buttons switches the recycler to a plain configuration with no refresh or load-more. Hiding
     * them reinstalls both listeners.
     */
    public void setShowButtons(boolean isShow){
        List<FollowAnchor> items= adapter.items;
        List<FollowAnchor> anchors = new ArrayList<FollowAnchor>();
        if(items.size()>0) {
            for (FollowAnchor item : items) {
                item.setShowBtn(isShow);
                anchors.add(item);
            }
            adapter.items = anchors;
            adapter.notifyDataSetChanged();
        }
        if(isShow){
            configureRecyclerPlain(recyclerView);
        }else{
            configureRecyclerRefreshLoadMore(recyclerView, refreshListener, loadMoreListener);
        }
    }

    private void initViews(){
        contentText = (TextView) rootView.findViewById(R.id.content);
        recyclerView = (KWRecyclerView)rootView.findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // Resetting page to 1 makes showAnchors clear the old rows when the result arrives.
        refreshListener = new KWRecyclerView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page = 1;
                isRefreshing = true;
                loadPage(page, listType);
            }
        };

        // Pre-increments page before the request; onFansListResult undoes this if the request
        // fails.
        loadMoreListener = new KWRecyclerView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                isRefreshing = false;
                loadPage(++page, listType);
            }
        };

        adapter = new KWRecyclerCommonAdapter(17, getActivity());
        adapter.setOnItemClickListener(new KWRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int pos) {
                // Ignores clicks outside the current list, for example after a row was removed by
                // a room event.
                if(pos>=0&&pos<adapter.items.size()) {
                    final FollowAnchor anchor = (FollowAnchor) adapter.items.get(pos);
                    String livemethod = anchor.getLivemethod();
                    // An empty livemethod or "0" opens the anchor's info page. Any other value
                    // tries to join the live room.
                    if(!TextUtils.isEmpty(livemethod)){
                        if(livemethod.equals("0")){
                            FragmentNavigator.openAnchorInfo(anchor.getUid(),0);
                        }else{
                            joinLive(anchor);
                        }
                    }else{
                        FragmentNavigator.openAnchorInfo(anchor.getUid(),0);
                    }

                }
            }
        });
        adapter.items.clear();
        recyclerView.setAdapter(adapter);

        loadingDialog = new SignerAlertPopup(getActivity());

        configureRecyclerRefreshLoadMore(recyclerView, refreshListener, loadMoreListener);
    }





    /**
     * Only SUCCESS events are handled. extraData is compared with each row's uid, and the first
     * match is removed.
     */
    LiveRoomAdapter roomListener= new LiveRoomAdapter(){
        @Override
        public void onRoomEvent(LiveConstants.LoadResult loadResult, String extraData, int roomCode, String errora) {
            if (loadResult == LiveConstants.LoadResult.SUCCESS) {
                selectedIndex = -1;
                for(int i=0;i<adapter.items.size();i++){
                    if(((FollowAnchor)adapter.items.get(i)).getUid().equals(extraData)){
                        selectedIndex = i;
                        break;
                    }
                }

                // Example: a match at index 2 of 5 removes that row and leaves 4. If none remain,
                // the empty message is shown and the list is hidden.
                if(selectedIndex>=0&&adapter.items.size()>0&&selectedIndex<adapter.items.size()){
                    adapter.items.remove(selectedIndex);
                    adapter.notifyItemRemoved(selectedIndex);
                    adapter.notifyItemRangeChanged(0, adapter.items.size() -selectedIndex);
                    adapter.notifyDataSetChanged();
                    if(adapter.items.size()<=0){
                        showMessage(R.string.result_conetnt_null);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        }
    };








    int selectedIndex;

    /**
     * The room id is parsed as a long to build the Singer passed to playSinger.
     */
    public void joinLive(final FollowAnchor anchor) {
        if(anchor!=null){
            String alert = null;
            // On mobile data the user must confirm in a dialog before playback. Cancel does
            // nothing, and tapping outside cannot dismiss it.
            if(NetworkStateUtil.isMobileNetwork()){
                alert = "请注意，您正在使用非wifi网络，可能会产生流量费用，建议您在wifi下观看。";
            }
            if(!TextUtils.isEmpty(alert)){
                CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
                dialog.setMessage(alert);
                dialog.setPositiveButton(R.string.alert_continue,  new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Singer singer = new Singer();
                        singer.setId(Long.parseLong(anchor.getRid()));
                        FragmentNavigator.playSinger(singer, true);
                    }
                });
                dialog.setNegativeButton(R.string.alert_cancel, null);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }else{
                Singer singer = new Singer();
                singer.setId(Long.parseLong(anchor.getRid()));
                FragmentNavigator.playSinger(singer, true);
            }

        }

    }




}
