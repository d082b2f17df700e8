/*
 * Song-selection list. Building the view requests the song list from the song manager, and the
 * answer arrives through songObserver, attached in onCreate and detached in onDestroy. Every list
 * shown goes through sortByStatus, which groups songs by their status string behind two type-only
 * rows. The adapter therefore always holds at least two rows. A selection event reuses the
 * manager's cached list when it has one and re-requests otherwise, while action results only
 * produce toasts. Pull-to-refresh and the error panel's retry button both re-issue the same
 * request.
 */
package cn.zenrevik.ui.show.song;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.SearchAdapter;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 伴奏列表
 */

public class AccompanimentChooseFragment extends BaseFragment {

    public static final int TYPE_DEFAULT = 3;
    private static final int STATE_IDLE = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_EMPTY = 6;
    public String keyword;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private KWRecyclerView.OnRefreshListener refreshListener;
    private KWRecyclerView.LoadMoreListener loadMoreListener;
    private boolean refreshing;
    private View contentView = null;

    View errorContentView = null;
    View placeholderView = null;
    TextView emptyTipView = null;


    private int currentPage = 1;
    private int pageSize = 10;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public static AccompanimentChooseFragment newInstance() {
        return new AccompanimentChooseFragment();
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
        View rootView = createContentView(getInflater(), null, null);
        showContentView(rootView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List views) {
        // Inflated with no parent; initContent hands the returned view to showContentView.
        contentView = inflater.inflate(R.layout.acompaniment_listview_fragment, null, false);
        initViews();
        // The request goes out as soon as the view is built. The list arrives through
        // songObserver.notifySongs.
        loadData();
        return contentView;
    }

    @Override
    public void onDestroy() {
        ObserverManager.detach(ObserverType.OBSERVER_SELECT_SONG, songObserver);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Attached before super.onCreate, so the observer is registered before any view is built
        // and the first request goes out; onDestroy detaches it before super.onDestroy.
        ObserverManager.attach(ObserverType.OBSERVER_SELECT_SONG, songObserver);
        super.onCreate(savedInstanceState);
    }

    private void loadData() {
        ModuleManager.getSongManager().requestSongList();
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_header:
                    FragmentControl.getInstance().closeCurrentFragment();
                    break;
                case R.id.online_error_refresh:
                    // Without a network the retry only shows a toast and returns, leaving the page
                    // number and rows untouched.
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
                        return;
                    }
                    currentPage = 1;
                    loadData();
                    break;
            }

        }
    };

    private void initViews() {
        errorContentView = contentView.findViewById(R.id.online_error_content);
        emptyTipView = (TextView) contentView.findViewById(R.id.online_none_tip);
        contentView.findViewById(R.id.online_error_refresh).setOnClickListener(clickListener);

        recyclerView = (KWRecyclerView) contentView.findViewById(R.id.content_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        refreshListener = new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                // Every notifySongs response replaces the whole list, so a refresh needs no
                // clearing step of its own.
                refreshing = true;
                loadData();
            }
        };

        loadMoreListener = new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        };


        // The adapter rows are the Song objects from sortByStatus, including the two type-only
        // rows.
        adapter = new KWRecyclerCommonAdapter(49, getActivity());
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        configureRecyclerRefreshLoadMore(recyclerView, refreshListener, loadMoreListener);

        // Passing null makes sortByStatus return just its two type rows, so these show before any
        // response arrives.
        ArrayList<Song> lists = sortByStatus((ArrayList<Song>) null);
        adapter.items.clear();
        adapter.items.addAll(lists);
        adapter.notifyDataSetChanged();
    }


    SearchAdapter songObserver = new SearchAdapter() {
        @Override
        public void notifySongs(boolean isSuccess, ArrayList<Song> songs, String info) {
            // songs may be null or empty; sortByStatus then yields only the two type rows.
            // isSuccess and info are not read here.
            ArrayList<Song> lists = sortByStatus(songs);
            adapter.items.clear();
            adapter.items.addAll(lists);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void notifySongAction(boolean isSuccess, String id, int type, String info) {
            if (isSuccess) {
                // Any type other than 1 is reported as a rejection.
                if (type == 1) {
                    ToastUtils.show("同意成功");
                } else {
                    ToastUtils.show("拒绝成功");
                }
                return;
            }
            ToastUtils.show("操作失败");
        }

        @Override
        public void onSongSelected(boolean isSuccess, Song song) {
            // On a successful selection, the song manager's cached list is re-sorted and replaces
            // the current rows; only when that cache is null or empty is a new request sent.
            if (isSuccess) {
                ArrayList<Song> lists = ModuleManager.getSongManager().getSongList();
                if (lists != null && lists.size() > 0) {
                    adapter.items.clear();
                    adapter.items.addAll(sortByStatus(lists));
                    adapter.notifyDataSetChanged();
                } else {
                    loadData();
                }
            }
        }
    };

    /**
     * Starts with all three views visible, then hides some per state; a value outside the four
     * constants leaves all three visible. The error panel is hidden in every listed state.
     * STATE_IDLE and STATE_SUCCESS give the same result: list shown, tip hidden.
     */
    void setState(int onlineViewState) {
        errorContentView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyTipView.setVisibility(View.VISIBLE);

        switch (onlineViewState) {

            case STATE_IDLE:
                errorContentView.setVisibility(View.GONE);
                emptyTipView.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                errorContentView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyTipView.setVisibility(View.GONE);
                break;
            case STATE_SUCCESS:
                errorContentView.setVisibility(View.GONE);
                emptyTipView.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                errorContentView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyTipView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns a new list: a type-1 row, then songs with status "1", then a type-2 row, then songs
     * with status "2" or "3", each group in input order. Songs with any other status are dropped.
     * Example: statuses "2","1","","3","5" give [type-1 row, "1", type-2 row, "2", "3"].
     */
    public ArrayList<Song> sortByStatus(ArrayList<Song> dataList) {
        ArrayList<Song> list = new ArrayList<>();
        ArrayList<Song> status1list = new ArrayList<>();
        // These two Songs carry only a type and mark where each group starts; they are added even
        // when dataList is null or empty.
        Song status1 = new Song();
        status1.type = 1;
        status1list.add(status1);
        ArrayList<Song> status2and3list = new ArrayList<>();
        Song status23 = new Song();
        status23.type = 2;
        status2and3list.add(status23);
        if (dataList == null || dataList.size() == 0) {
            list.addAll(status1list);
            list.addAll(status2and3list);
            return list;
        }

        for (Song song : dataList) {
            String status = song.status;
            // A status that StringUtils.isNotEmpty rejects skips the song entirely.
            if (!StringUtils.isNotEmpty(status)) {
                continue;
            }
            if (StringUtils.isEqual("1", status)) {
                status1list.add(song);
                continue;
            } else if (StringUtils.isEqual("2", status) || StringUtils.isEqual("3", status)) {
                status2and3list.add(song);
            }
        }
        list.addAll(status1list);
        list.addAll(status2and3list);
        return list;
    }


}
