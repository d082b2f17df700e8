/*
 * Paged accompaniment list. Each request asks the song manager for page currentPage, and the Music
 * rows come back through songsObserver, attached in onCreate and detached in onDestroy. The
 * refreshing flag is set by the first load and by pull-to-refresh and cleared by load-more. On
 * success it decides whether notifyMusicList replaces or appends the rows. On an empty or failed
 * response it decides between showing the empty tip and rolling the page number back. Because the
 * rollback only happens above page 1, currentPage never drops below 1.
 */
package cn.zenrevik.ui.show.song;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.NetworkStateUtil;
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

public class AccompanimentListsFragment extends BaseFragment {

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
        contentView = inflater.inflate(R.layout.acompaniment_listview_fragment, null, false);
        initViews();
        // Set before the first request so the first response replaces the rows, and an empty or
        // failed first page shows the empty tip instead of changing the page number.
        refreshing = true;
        loadLists();
        return contentView;
    }

    @Override
    public void onDestroy() {
        ObserverManager.detach(ObserverType.OBSERVER_SELECT_SONG, songsObserver);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Attached before super.onCreate and detached in onDestroy before super.onDestroy, the
        // same pairing as the selection list.
        ObserverManager.attach(ObserverType.OBSERVER_SELECT_SONG, songsObserver);
        super.onCreate(savedInstanceState);
    }

    private void loadLists() {
        ModuleManager.getSongManager().requestAccompanimentList(currentPage);
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_header:
                    FragmentControl.getInstance().closeCurrentFragment();
                    break;
                case R.id.online_error_refresh:
                    // No network: toast and return, with currentPage and the rows untouched.
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
                        return;
                    }
                    // Retry goes back to page 1; refreshing keeps its last value and decides how
                    // the response is applied.
                    currentPage = 1;
                    loadLists();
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
                // Restarts at page 1 and flags the response to replace all rows rather than
                // append.
                currentPage = 1;
                refreshing = true;
                loadLists();
            }
        };

        loadMoreListener = new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshing = false;
                // Incremented before the response. An empty or failed page rolls it back, so the
                // next load-more asks for the same page again.
                currentPage++;
                loadLists();
            }
        };


        // Items are the Music objects delivered to notifyMusicList.
        adapter = new KWRecyclerCommonAdapter(48, getActivity());
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        configureRecyclerRefreshLoadMore(recyclerView, refreshListener, loadMoreListener);
    }


    SearchAdapter songsObserver = new SearchAdapter() {
        @Override
        public void notifyMusicList(boolean isSuccess, ArrayList<Music> listMusicBatchs, String info) {
            if (isSuccess) {
                // An empty page on refresh shows the empty tip. During load-more the current rows
                // stay and the page number goes back.
                if (listMusicBatchs == null || listMusicBatchs.size() == 0) {
                    if (refreshing) {
                        // The same text is set for an empty result and for a failure, so the tip
                        // does not tell them apart.
                        emptyTipView.setText("暂无歌曲!");
                        setState(STATE_EMPTY);
                    } else if (currentPage > 1) {
                        currentPage--;
                    }
                    return;
                }

                // Trace: a refresh gets 10 rows for page 1, so 10 are shown. A load-more asks for
                // page 2 and appends 10 more, so 20 are shown. Another asks for page 3 and gets
                // none, so currentPage returns to 2 and the 20 rows stay.
                setState(STATE_SUCCESS);
                // Only a refresh clears first; load-more pages are appended after the rows already
                // shown.
                if (refreshing) {
                    adapter.items.clear();
                }
                adapter.items.addAll(listMusicBatchs);
                adapter.notifyDataSetChanged();
                return;
            }

            // A failed refresh shows the same empty state as an empty result. A failed load-more
            // only puts the page number back.
            if (refreshing) {
                emptyTipView.setText("暂无歌曲!");
                setState(STATE_EMPTY);
            } else if (currentPage > 1) {
                currentPage--;
            }
        }
    };

    /**
     * Resets all three views to visible, then hides some per state; unknown values leave
     * everything visible, and the error panel is hidden in each listed state.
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


}
