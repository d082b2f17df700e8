/*
 * Shows followed anchors as a paged list, fetched as a follow-list request with type 1 by default,
 * and opens the tapped anchor's room. Creating the views sends no request, so the first page comes
 * only from a loadData call or a pull-to-refresh. Replies arrive through the follow observer
 * registered on attach; its list callback merges the page and updates the empty state. Load-more
 * advances the page and an empty reply steps it back. A successful room event drops the anchor
 * whose uid equals the event key.
 */
package cn.zenrevik.ui.show.follow;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.follow.FollowAnchor;
import cn.zenrevik.base.config3.ParamKeys;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.FollowAdapter;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.mod.live3.RoomNotifier;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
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

public class FollowAnchorFragment extends BaseFragment {

    KWRecyclerView recyclerView;
    KWRecyclerBaseAdapter adapter;
    LinearLayoutManager layoutManager;
    KWRecyclerView.OnRefreshListener refreshListener;
    KWRecyclerView.LoadMoreListener loadMoreListener;
    private View rootView;
    private TextView contentText;
    private SignerAlertPopup loadingDialog;
    /**
     * Read and written only through the getter and setter; -1 means nothing is selected, and no
     * code in this class uses it.
     */
    private int selectedIndex = -1;
    /**
     * Position found by the last room event's uid search, or -1 when no anchor matched.
     */
    int removeIndex;
    int pageOffset = 0;
    int itemOffset = 0;
    /**
     * Default request kind; loadData replaces it with whatever type it is given.
     */
    private int type = 1;
    /**
     * One-based page number: page 1 replaces the list and decides the empty view, while higher
     * pages append.
     */
    private int page = 1;
    private int pageSize = 10;
    private ArrayList<Singer> singers = new ArrayList<>();
    private boolean isEmpty;
    /**
     * A value of 1 makes a tap switch the singer inside the current live room instead of starting
     * playback; it changes only through setRoomType.
     */
    private int roomType;

    public static FollowAnchorFragment newInstance() {
        return new FollowAnchorFragment();
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registration on attach and removal on detach limit load and room callbacks to the time
        // the fragment is attached.
        ObserverManager.registerObserver(ObserverType.OBSERVER_FOLLOW, followListener);
        ObserverManager.registerObserver(ObserverType.OBSERVER_ROOM, roomListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.unregisterObserver(ObserverType.OBSERVER_FOLLOW, followListener);
        ObserverManager.unregisterObserver(ObserverType.OBSERVER_ROOM, roomListener);

    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        View view = createContentView(getInflater(), null, null);
        showContentView(view);

    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.layout_follow_anchor, null);
        initViews();
        // No request is sent here, so the list stays empty until loadData or a refresh runs.
        return rootView;
    }

    /**
     * Every type goes out as a follow-list request. Page and type are stored first so the reply
     * callback sees the requested page; loadData(2, 1), for example, asks for page 2 of 10.
     */
    public void loadData(int page, int type) {
        String uid = LoginManager.getInstance().getUid();
        String sid = LoginManager.getInstance().getSid();
        this.page = page;
        this.type = type;
        // The static ParamKeys counter is reset to 0 before every request.
        ParamKeys.counter = 0;
        FollowLoader followLoader = new FollowLoader();
        followLoader.requestFollowList(this.type, uid, sid, page, pageSize);
    }

    /**
     * Works only after createContentView, because both the popup and rootView are created there;
     * onDataLoaded dismisses the popup again.
     */
    public void refreshLoadingDialog() {
        loadingDialog.show(rootView);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only the list-result callback is overridden, matching the follow-list request that loadData
     * sends.
     */
    FollowAdapter followListener = new FollowAdapter() {
        @Override
        public void onFollowListResult(boolean success, List<FollowAnchor> anchors) {
            try {
                // A null or empty list counts as empty whatever the success flag says; the flag
                // itself is never read.
                if (anchors != null && anchors.size() > 0) {
                    isEmpty = false;
                    addAnchors(anchors);
                } else {
                    isEmpty = true;
                }
                onDataLoaded(isEmpty);
                // Undoes the load-more increment when a later page comes back empty: an empty
                // reply at page 2 sets page back to 1. Page 1 is never decremented.
                if (isEmpty && page > 1) {
                    page--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    LiveRoomAdapter roomListener = new LiveRoomAdapter() {
        @Override
        public void onRoomEvent(LiveConstants.LoadResult state, String textKey, int errorCode,
                                   String errorMsg) {
            // Only successful events act, and the event key is compared with each anchor's uid, so
            // every adapter item must be a FollowAnchor or the cast throws.
            if (state == LiveConstants.LoadResult.SUCCESS) {
                removeIndex = -1;
                for (int i = 0; i < adapter.items.size(); i++) {
                    FollowAnchor anchor = (FollowAnchor) adapter.items.get(i);
                    if (anchor.getUid().equals(textKey)) {
                        removeIndex = i;
                        break;
                    }
                }
                if (removeIndex >= 0 && adapter.items.size() > 0 &&
                        removeIndex < adapter.items.size()) {
                    // 当前项
                    adapter.items.remove(removeIndex);
                    adapter.notifyItemRemoved(removeIndex);
                    adapter.notifyItemRangeChanged(0, adapter.items.size() - removeIndex);
                    adapter.notifyDataSetChanged();
                    // Removing the last anchor shows the empty text and hides the list, which is
                    // the same state onDataLoaded sets for an empty first page.
                    if (adapter.items.size() <= 0) {
                        setEmptyText(R.string.result_conetnt_null);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // The list is redrawn even when no anchor matched the event key.
                    adapter.notifyDataSetChanged();
                }
            }
        }

    };

    /**
     * Hides the loading indicator after every reply, but decides the empty view only on page 1, so
     * an empty later page leaves the rows already shown in place.
     */
    public void onDataLoaded(boolean isEmpty) {
        recyclerView.setLoadingVisibility(View.GONE);
        if (page == 1) {
            if (isEmpty) {
                setEmptyText(R.string.result_conetnt_null);
                recyclerView.setVisibility(View.GONE);
            } else {
                setEmptyText("");
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Resets the shared counter, sets the button flag on every anchor, installs a new list holding
     * the same objects, and redraws. Showing buttons switches to the plain list setup and hiding
     * them restores refresh and load-more, even when the list is empty.
     */
    public void refreshShowButtons(boolean isShow) {
        ParamKeys.counter = 0;
        List list = adapter.items;
        List tmp = new ArrayList<>();
        if (list.size() > 0) {
            for (FollowAnchor anchor : (List<FollowAnchor>) list) {
                anchor.setShowBtn(isShow);
                tmp.add(anchor);
            }
            adapter.items = tmp;
            adapter.notifyDataSetChanged();
        }
        if (isShow) {
            configureRecyclerPlain(recyclerView);
        } else {
            configureRecyclerRefreshLoadMore(recyclerView, refreshListener, loadMoreListener);
        }
    }

    public void addAnchors(List<FollowAnchor> anchors) {
        if (anchors != null && anchors.size() > 0) {
            // Each reply is sorted on its own before merging, so order holds within a page and
            // pages are not re-sorted against each other.
            Collections.sort(anchors, new FollowAnchorComparator(2));
            // Page 1 clears first, so a refresh replaces the list; a null or empty reply leaves
            // the list unchanged, even on page 1.
            if (page == 1) {
                adapter.items.clear();
            }
            adapter.items.addAll(anchors);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Both overloads ignore calls made before initViews has found the text view.
     */
    public void setEmptyText(int resId) {
        if (contentText != null) {
            contentText.setText(resId);
        }
    }

    public void setEmptyText(String notice) {
        if (contentText != null) {
            contentText.setText(notice);
        }
    }

    private void initViews() {
        contentText = (TextView) rootView.findViewById(R.id.content);
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        refreshListener = new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 with the current type, and it is one of the
                // only two ways a first load starts.
                page = 1;
                loadData(page, type);
            }
        };
        this.loadMoreListener = new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page advances before the request; an empty or failed result rolls it back.
                // From page 1, two load-mores ask for pages 2 and 3.
                page++;
                loadData(page, type);
            }
        };
        adapter = new KWRecyclerCommonAdapter(16, getActivity());
        adapter.setOnItemClickListener(new KWRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The bounds check guards against taps on positions that no longer exist after a
                // room event has shrunk the list.
                int size = adapter.items.size();
                if (pos < 0 || pos >= size) {
                    return;
                }
                FollowAnchor namedItem = (FollowAnchor) adapter.items.get(pos);
                onAnchorClick(namedItem);
            }
        });
        // The adapter starts empty, and rows appear only when a result callback adds them.
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        this.loadingDialog = new SignerAlertPopup(getActivity());
        // Refresh and load-more start enabled, and refreshShowButtons can switch them off.
        configureRecyclerRefreshLoadMore(recyclerView, refreshListener, loadMoreListener);
    }

    /**
     * On a non-wifi connection a warning dialog runs the open step only from its continue button;
     * otherwise the step runs at once. Both paths parse the rid with Long.parseLong, which throws
     * NumberFormatException for a null or non-numeric rid.
     */
    public void onAnchorClick(final FollowAnchor anchor) {
        if (anchor != null) {
            String str = null;
            if (NetworkStateUtil.isNonWifi()) {
                str = "请注意，您正在使用非wifi网络，可能会产生流量费用，建议您在wifi下观看。";
            }
            if (!TextUtils.isEmpty(str)) {
                CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
                dialog.setMessage(str);
                dialog.setPositiveButton(R.string.alert_continue, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Singer mSinger = new Singer();
                        // Inside a live room the room id is compared as a string with the parsed
                        // id, so rid "1024" and room id "1024" show the already-in-room toast
                        // instead of switching. The follow screen is closed either way.
                        if (roomType == 1) {
                            mSinger.setId(Long.parseLong(anchor.getRid()));
                            RoomInfo roomInfo = LoginManager.getRoomManager().getCurrentRoomInfo();
                            if (roomInfo != null && StringUtils.isNotEmpty(roomInfo.getRoomId())
                                    && roomInfo.getRoomId().equals(String.valueOf(mSinger.getId()))) {
                                ToastUtils.showToast("已经在当前直播间");
                            } else {
                                RoomNotifier.notifySingerChanged(mSinger);
                            }
                            FragmentControl.getInstance().
                                    closeFragmentInclude(FollowMainLiveFragment.class.getSimpleName());
                        } else {
                            mSinger.setId(Long.parseLong(anchor.getRid()));
                            FragmentNavigator.playSinger(mSinger, true);
                        }
                    }
                });
                dialog.setNegativeButton(R.string.alert_cancel, null);
                // A touch outside the dialog does not cancel the warning.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                // The open step is the same as the continue button's, run directly when no
                // non-wifi warning is needed.
                Singer mSinger = new Singer();
                if (roomType == 1) {
                    mSinger.setId(Long.parseLong(anchor.getRid()));
                    RoomInfo roomInfo = LoginManager.getRoomManager().getCurrentRoomInfo();
                    if (roomInfo != null && StringUtils.isNotEmpty(roomInfo.getRoomId())
                            && roomInfo.getRoomId().equals(String.valueOf(mSinger.getId()))) {
                        ToastUtils.showToast("已经在当前直播间");
                    } else {
                        RoomNotifier.notifySingerChanged(mSinger);
                    }
                    FragmentControl.getInstance().
                            closeFragmentInclude(FollowMainLiveFragment.class.getSimpleName());
                } else {
                    // Outside a live room the parsed id is passed to playSinger to start playback.
                    mSinger.setId(Long.parseLong(anchor.getRid()));
                    FragmentNavigator.playSinger(mSinger, true);
                }
            }
        }
    }
}
