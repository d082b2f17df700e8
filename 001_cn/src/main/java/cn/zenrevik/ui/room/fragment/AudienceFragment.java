/*
 * Shows a room's audience, sofa and parking lists in one pull-to-refresh list, and loads them
 * lazily on the first resume. requestData asks the room manager for all three lists. The room
 * observer callbacks store each result with setData, copy all three lists into the adapter in
 * updateViews and choose the visible view with showState. Chat notices patch sofa and parking
 * entries in the adapter directly, and certain gift notices lower the singer's ticket count. Both
 * listeners are attached in onCreateView and detached in onDestroyView, and a room reload that
 * arrives while the fragment is hidden waits in pendingLoad until it is shown.
 */
package cn.zenrevik.ui.room.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.SofaInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.JsonListener;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.ui.room.adapter.AudienceListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明：观众Fragment.
 */
public class AudienceFragment extends Fragment implements View.OnClickListener {
    private View rootView = null;
    private PullToRefreshListView listView = null;
    private AudienceListAdapter adapter = null;
    private View errorView = null;
    private View emptyView = null;
    private ImageLoader imageLoader = null;
    /**
     * Set when a room finishes loading while the fragment is hidden. onHiddenChanged clears it and
     * reloads once the fragment becomes visible.
     */
    private boolean pendingLoad = false;
    /**
     * Guards lazyLoad so the first full load runs once per fragment instance. Later resumes do not
     * request again.
     */
    boolean loaded = false;
    /**
     * requestData sends three requests. Each room callback below counts once, and listView.onRefreshComplete()
     * runs on every third count before it restarts at 0.
     */
    private int refreshCount = 0;
    /**
     * Last lists received from the callbacks. updateViews copies them into the adapter's own
     * lists, so these fields are replaced by reference and never handed to the adapter.
     */
    private List<SofaInfo> sofaList = new ArrayList();
    private List<SofaInfo> parkingList = new ArrayList<>();
    private List<UserInfo> userList = new ArrayList<>();
    /**
     * 加载状态
     */
    enum LoadState {
        LOADING,
        ERROR,
        SUCCESS
    }

    /**
     * 聊天监听
     */
    JsonListener chatListener = new JsonListener() {
        @Override
        public void onChatNotice(JSONObject jsonObject) {
            // Notices are routed by their cmd field, compared without regard to case. A missing or
            // empty cmd is ignored.
            String cmd = jsonObject.optString("cmd", "");
            if (!TextUtils.isEmpty(cmd)) {
                if (cmd.equalsIgnoreCase("notifysofa")) {
                    if (adapter != null) adapter.updateSofaFromJson(jsonObject);
                } else if (cmd.equalsIgnoreCase("notifyparkingchg")) {
                    if (adapter != null) adapter.updateParkingFromJson(jsonObject);
                } else if (cmd.equalsIgnoreCase("notifygift")) {
                    // Only these two gift ids are handled. Either one shows the vote toast when
                    // the sender id fid matches the current user, and only the first also lowers
                    // the singer's remaining ticket count.
                    String bigId = "348", smallId = "349";
                    try {
                        String gid = jsonObject.optString("gid", "");
                        String fid = jsonObject.optString("fid", "");
                        if (bigId.equals(gid) || smallId.equals(gid)) {
                            if (fid.equals(LoginManager.getUserMgr().getCurrentUserId()))
                                ToastUtils.show("投票成功");


                            if (bigId.equals(gid)) {
                                RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoomInfo();
                                UserInfo singerInfo = roomInfo.getSingerInfo();
                                int remakingticket = singerInfo.getRemakingticket();
                                // Lowers the count by one but not below zero. A count of 3 becomes
                                // 2, while 0 or less is kept as is.
                                int new_remakingticket = remakingticket > 0 ? remakingticket - 1 : remakingticket;
                                singerInfo.setRemakingticket(new_remakingticket);

                                roomInfo.setSingerInfo(singerInfo);
                                // Writes the singer back into the room and redraws the list after
                                // the count change.
                                adapter.notifyDataSetChanged();
                            }

                        }

                    } catch (Exception e) {
                        // Any exception thrown while handling the gift notice is printed, and that
                        // notice is then dropped.
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onMessage(JSONObject jsonObject) {

        }

        @Override
        public void onResult(JSONObject jsonObject) {

        }

        @Override
        public void onChatClear() {

        }
    };

    /**
     * 房间监听
     */
    LiveRoomAdapter roomListener = new LiveRoomAdapter() {
        // On success the audience list is taken from the room manager rather than passed in, which
        // is why setData gets null here. sortByRank is not used.
        @Override
        public void onAudienceLoad(LiveConstants.LoadResult type, boolean sortByRank) {
            // Same step in all three callbacks. Counts 1 and 2 pass; the third call runs
            // listView.onRefreshComplete() and resets the count to 0.
            refreshCount++;
            if (refreshCount >= 3) {
                refreshCount = 0;
                listView.onRefreshComplete();
            }
            if (type == LiveConstants.LoadResult.SUCCESS) {
                setData(2, null);
            } else {
                // A failure returns before updateViews, so the adapter keeps its previous lists
                // while the error view covers the list.
                showState(LoadState.ERROR);
                return;
            }
            updateViews();
        }

        @Override
        public void onSofaListLoad(LiveConstants.LoadResult type, ArrayList<SofaInfo> datas) {
            refreshCount++;
            if (refreshCount >= 3) {
                refreshCount = 0;
                listView.onRefreshComplete();
            }
            if (type == LiveConstants.LoadResult.SUCCESS) {
                // Flag 0 stores datas as the sofa list. If the audience callback failed first and
                // this one succeeds, updateViews switches from the error view back to the list.
                setData(0, datas);
            } else {
                showState(LoadState.ERROR);
                return;
            }
            updateViews();
        }

        @Override
        public void onParkingListLoad(LiveConstants.LoadResult type, ArrayList<SofaInfo> datas) {
            refreshCount++;
            if (refreshCount >= 3) {
                refreshCount = 0;
                listView.onRefreshComplete();
            }
            if (type == LiveConstants.LoadResult.SUCCESS) {
                setData(1, datas);
            } else {
                showState(LoadState.ERROR);
                return;
            }
            updateViews();
        }

        @Override
        public void onStateChanged(boolean success, RoomJsonParser parser) {
            // Only a successful room load triggers a reload. A failed one is ignored here.
            if (success) {
                // A visible fragment reloads only when a current room exists. refresh=true keeps
                // the list on screen instead of showing the loading view.
                if (!isHidden()) {
                    if (LoginManager.getRoomMgr().getCurrentRoomInfo() != null)
                        requestData(true);
                } else {
                    pendingLoad = true;
                }
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && pendingLoad) {
            pendingLoad = false;
            requestData(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    /**
     * 懒加载
     */
    void lazyLoad() {
        if (!loaded) {
            loaded = true;
            requestData(false);
        }
    }

    /**
     * 请求数据
     *
     * @param refresh 是否为刷新
     */
    private void requestData(boolean refresh) {
        if (!refresh) {
            showState(LoadState.LOADING);
        }
        RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoomInfo();
        String roomId = "";
        if (roomInfo != null) {
            roomId = roomInfo.getRoomId();
        } else {
            ToastUtils.show("网络错误,请稍后重试");
        }

        LoginManager.getRoomMgr().requestRoomUsers(roomId);
        LoginManager.getRoomMgr().requestSofaList(roomId);
        LoginManager.getRoomMgr().requestParkingList(roomId);
    }

    @Override
    public void onDestroy() {
        // Frees the loader created in onCreateView. The field is still null if no view was ever
        // created.
        if (imageLoader != null)
            imageLoader.release();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.liveroom_audience, null, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.content_list);
        emptyView = rootView.findViewById(R.id.load_content);
        listView.setEmptyView(emptyView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // Pull to refresh reloads without the loading view. The refresh animation is
                // stopped by the third room callback through refreshCount.
                requestData(true);
            }
        });
        errorView = rootView.findViewById(R.id.online_error_content_au);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(this);
        // A rebuilt view gets a new loader, so the loader of the previous view is released first.
        if (imageLoader != null)
            imageLoader.release();
        imageLoader = new ImageLoader(getActivity());
        adapter = new AudienceListAdapter(null, getActivity(), imageLoader);
        listView.setAdapter(adapter);
        // Attached here and detached in onDestroyView, so both listeners receive events only while
        // this view exists.
        ObserverManager.attach(ObserverType.OBSERVER_ROOM, roomListener);
        ObserverManager.attach(ObserverType.OBSERVER_CHAT_MGR, chatListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverManager.detach(ObserverType.OBSERVER_ROOM, roomListener);
        ObserverManager.detach(ObserverType.OBSERVER_CHAT_MGR, chatListener);
    }

    /**
     * 设置数据
     */
    public void setData(int flag, List<SofaInfo> datas) {
        if (listView != null) {
            if (flag == 0) {
                sofaList = datas;
            } else if (flag == 1) {
                parkingList = datas;
            } else {
                userList = LoginManager.getRoomMgr().getAudienceList();
            }
        }
    }

    /**
     * 更新视图
     */
    private void updateViews() {
        // The user list is copied only when non-null. Otherwise the adapter keeps its previous
        // users.
        if (userList != null) {
            // Clearing and refilling the adapter's own lists keeps the same list instances in the
            // adapter. Later reassignment of these fields does not reach the adapter until the
            // next updateViews.
            List<UserInfo> temp = adapter.getUserList();
            temp.clear();
            temp.addAll(userList);
        }

        List<SofaInfo> temp = adapter.getSofaList();
        temp.clear();
        temp.addAll(sofaList);

        List<SofaInfo> temp2 = adapter.getParkingList();
        temp2.clear();
        temp2.addAll(parkingList);

        adapter.notifyDataSetChanged();
        // Any successful callback shows the list, even if one of the other two failed earlier.
        showState(LoadState.SUCCESS);
    }

    /**
     * 显示加载状态视图
     */
    void showState(LoadState state) {
        switch (state) {
            case LOADING:
                errorView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                errorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case SUCCESS:
                errorView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // The retry button reloads with refresh=false, so the loading view replaces the error view
        // while the requests are in flight.
        switch (view.getId()) {
            case R.id.online_error_refresh:
                requestData(false);
                break;
        }
    }
}
