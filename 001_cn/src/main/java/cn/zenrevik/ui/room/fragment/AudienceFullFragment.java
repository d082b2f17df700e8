/*
 * Full-screen audience, sofa and parking list, built by BaseFragment through initContent and
 * createContentView and loaded lazily on the first onShow. requestData sends three room requests,
 * the room callbacks store results with setData, updateViews copies them into the adapter, and
 * showState chooses the visible view. Chat notices patch sofa and parking entries and the singer's
 * ticket count. The page closes through FragmentControl when def_view is touched or the adapter
 * fires its audience click. The header shows the audience count held when the view is built, so
 * setAudienceCount takes effect only if it is called before that.
 */
package cn.zenrevik.ui.room.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.SofaInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.JsonListener;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.room.adapter.AudienceListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明：全屏观众Fragment
 */
public class AudienceFullFragment extends BaseFragment implements View.OnClickListener {
    private View rootView = null;
    private PullToRefreshListView listView = null;
    private AudienceListAdapter adapter = null;
    private View errorView = null;
    private View emptyView = null;
    private ImageLoader imageLoader = null;
    /**
     * Read once in createContentView. A later setAudienceCount does not change header text that is
     * already on screen.
     */
    private String audienceCount = "0";//观众人数
    /**
     * Handed to the adapter, so an audience item action closes this full-screen page.
     */
    ContributionTabFullFragment.TabListener tabListener = new ContributionTabFullFragment.TabListener() {
        @Override
        public void onAction() {
            FragmentControl.getInstance().closeCurrentFragment();
        }
    };
    @Override
    protected void initContent(Bundle bundle) {
        // Builds the content with no container, info or tabs and hands it to BaseFragment for
        // display.
        View view = createContentView(getInflater(), null, null);
        showContentView(view);
    }
    @Override
    protected View createContentView(LayoutInflater inflater, Object info, List tabs) {
        rootView = inflater.inflate(R.layout.liveroom_audience_full, null, false);
        // Any touch on this area closes the page. Returning false leaves the event unconsumed.
        rootView.findViewById(R.id.def_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FragmentControl.getInstance( ).closeCurrentFragment();
                return false;
            }
        });
        TextView audience_def_tv= (TextView) rootView.findViewById(R.id.audience_def_tv);
        // The header is the label followed by the count in parentheses, so the default "0" gives
        // 观众(0).
        audience_def_tv.setText("观众(".concat(audienceCount).concat(")"));

        listView = (PullToRefreshListView) rootView.findViewById(R.id.content_list);
        emptyView = rootView.findViewById(R.id.load_content);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // Pull to refresh reloads without the loading view. The third room callback ends
                // the refresh animation.
                requestData(true);
            }
        });

        errorView = rootView.findViewById(R.id.online_error_content_au);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(this);

        // Created for each built view and released in onDestroy.
        imageLoader = new ImageLoader(getActivity());
        adapter = new AudienceListAdapter(null, getActivity(), imageLoader);
        adapter.setAudienceClickListener(tabListener);
        listView.setAdapter(adapter);

        // Attached here and detached in onDestroyView, so callbacks arrive only while the view
        // exists.
        ObserverManager.attach(ObserverType.OBSERVER_ROOM, roomListener);
        ObserverManager.attach(ObserverType.OBSERVER_CHAT_MGR, chatListener);
        return rootView;
    }
    @Override
    public void onShow() {
        // BaseFragment's onShow starts the single lazy load here, in place of onResume.
        super.onShow();
        lazyLoad();
    }
    /**
     * Set before the first request, so repeated onShow calls load only once per fragment instance.
     */
    boolean loaded = false;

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
     * 加载状态
     */
    enum LoadState {LOADING, ERROR, SUCCESS}
    /**
     * Counts results from the three room callbacks. listView.onRefreshComplete() runs on every third count, then
     * the count returns to 0.
     */
    private int refreshCount = 0;
    private List<SofaInfo> sofaList = new ArrayList();
    private List<SofaInfo> parkingList = new ArrayList<>();
    private List<UserInfo> userList = new ArrayList<>();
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
                    // fid equals the current user id, and only the first lowers the singer's
                    // remaining ticket count.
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
                                // 2, while 0 or less stays unchanged.
                                int new_remakingticket = remakingticket > 0 ? remakingticket - 1 : remakingticket;
                                singerInfo.setRemakingticket(new_remakingticket);

                                roomInfo.setSingerInfo(singerInfo);
                                adapter.notifyDataSetChanged();
                            }

                        }

                    } catch (Exception e) {
                        // Any exception thrown while handling the gift notice is printed, and that
                        // notice is dropped.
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
        // This listener has no onStateChanged, so room-loaded reloads are not handled in this
        // fragment.
        @Override
        public void onAudienceLoad(LiveConstants.LoadResult type, boolean sortByRank) {
            // Audience results are read from the room manager on success, so setData receives
            // null. sortByRank is not used.
            refreshCount++;
            if (refreshCount >= 3) {
                refreshCount = 0;
                listView.onRefreshComplete();
            }
            if (type == LiveConstants.LoadResult.SUCCESS) {
                setData(2, null);
            } else {
                // A failure returns before updateViews, so the adapter keeps its previous lists
                // behind the error view.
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
                // Flag 0 stores the sofa list. A success that follows another list's failure still
                // calls updateViews and switches back to the list.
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

    };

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
        // Frees the image loader created together with the view.
        imageLoader.release();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaching here stops room and chat callbacks from touching views that no longer exist.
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
        // Users are copied only when the list is non-null. Otherwise the adapter keeps its
        // previous users.
        if (userList != null) {
            List<UserInfo> temp = adapter.getUserList();
            temp.clear();
            temp.addAll(userList);
        }

        // Clearing and refilling keeps the adapter's own list instances. Later reassignment of
        // these fields does not reach the adapter until the next updateViews.
        List<SofaInfo> temp = adapter.getSofaList();
        temp.clear();
        temp.addAll(sofaList);

        List<SofaInfo> temp2 = adapter.getParkingList();
        temp2.clear();
        temp2.addAll(parkingList);

        adapter.notifyDataSetChanged();
        // Any successful callback shows the list, even after another of the three has failed.
        showState(LoadState.SUCCESS);
    }

    /**
     * 显示加载状态视图
     */
    void showState(LoadState state) {
        // Each state makes exactly one of the error, list and loading views visible.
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
        // Retry uses refresh=false, so the loading view replaces the error view while waiting.
        switch (view.getId()) {
            case R.id.online_error_refresh:
                requestData(false);
                break;
        }
    }

    /**
     *  设置观众数
     * @param audCount 观众数
     */
    public void setAudienceCount(String audCount){
        // Values that StringUtils.isValid rejects are ignored, keeping the previous count, which
        // is "0" at first.
        if (StringUtils.isValid(audCount)){
            audienceCount=audCount;
        }
    }
}
