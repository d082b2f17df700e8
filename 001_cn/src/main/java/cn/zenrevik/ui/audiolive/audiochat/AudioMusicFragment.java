/*
 * Pages through a song library. Requests go to the song library manager with the current page
 * number, and results come back later through selectSongObserver, which is attached under
 * OBSERVER_SELECT_SONG in onAttach. page starts at 1. Pull-to-refresh resets it to 1 and sets
 * isRefreshing so the rows are replaced, while load-more increments it and appends. When a
 * load-more returns nothing or fails, page is stepped back, so the next attempt asks for the same
 * page again. A second observer stores finished or already-downloaded songs through MusicDao on a
 * background thread.
 */
package cn.zenrevik.ui.audiolive.audiochat;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.database.accompany.MusicDao;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.MusicActionListener;
import cn.zenrevik.event.listener.SearchAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐库的FragMent
 */
public class AudioMusicFragment extends BaseFragment {
    public static final int STATE_ERROR = 3;
    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADED = 2;
    private static final int STATE_EMPTY = 6;
    public String title;
    private int state;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private KWRecyclerView.OnRefreshListener refreshListener;
    private KWRecyclerView.LoadMoreListener loadMoreListener;
    /**
     * Chooses how a result is applied: true replaces the rows and shows the empty view on no data,
     * false appends and rolls page back on no data.
     */
    private boolean isRefreshing;
    private View rootView = null;
    View errorView = null;
    View loadingView = null;
    TextView emptyTipView = null;
    /**
     * One-based page number; it is changed by refresh, load more, retry and the rollback in
     * notifyMusicList.
     */
    private int page;
    private int pageSize;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AudioMusicFragment() {
        this.page = 1;
        this.pageSize = 10;
    }

    // 标题栏对应得事件
    View.OnClickListener clickListener = new View.OnClickListener() {

        // Both the header and the error-retry view route here. Retry resets page to 1 but leaves
        // isRefreshing as it was, so the result is handled in whichever mode was last set.
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.lay_header: // 单击退出
                    FragmentControl.getInstance().closeCurrentFragment();
                    break;
                case R.id.online_error_refresh:
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show(MainActivity
                                .getInstance().getResources()
                                .getString(R.string.network_no_available));
                    } else {
                        page = 1;
                        loadMusicPage();// 继续请求网络
                    }
                    break;
                default:
                    break;

            }
        }
    };
    SearchAdapter selectSongObserver = new SearchAdapter() {

        @Override
        public void notifyMusicList(boolean isSuccess, ArrayList<Music> musicList, String info) {
            if (isSuccess) {
                if (musicList == null || musicList.size() == 0) {
                    if (AudioMusicFragment.this.isRefreshing) {
                        emptyTipView.setText("暂无歌曲!");
                        showState(STATE_EMPTY);
                    } else if (page > 1) {
                        page -= 1;
                    }
                } else {
                    // The list is shown again here, which undoes an earlier STATE_EMPTY.
                    showState(STATE_LOADED);
                    if (isRefreshing) {
                        // Only a refresh result clears old rows; load-more results are appended
                        // after them.
                        adapter.items.clear();
                    }

                    adapter.items.addAll(musicList);
                    adapter.notifyDataSetChanged();
                }

            } else {
                if (AudioMusicFragment.this.isRefreshing) {
                    emptyTipView.setText("暂无歌曲!");
                    showState(STATE_EMPTY);
                } else if (page > 1) {
                    page -= 1;
                }
            }
        }
    };

    MusicActionListener downloadObserver = new MusicActionListener() {
        @Override
        public void onDownloadProgress(final Music music, int PercentProgress) {

        }

        @Override
        public void onDownloadFailed(int errorCode, String bdpage) {
        }

        // The toast is shown on the calling thread, while the database write is moved to a
        // background thread.
        @Override
        public void onAlreadyDownloaded(Music music) {
            ToastUtils.show("您已经下载过这首歌曲");
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    MusicDao.getInstance().saveMusic(music, true);
                }
            });
        }

        @Override
        public void onDownloadFinished(Music music) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    MusicDao.getInstance().saveMusic(music, true);
                }
            });
            ToastUtils.show(music.getName() + "下载完成");
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    protected void initContent(Bundle saveState) {
        rootView = createView(getInflater(), null, null);
        showContentView(rootView);
    }

    @Override
    protected View createView(LayoutInflater inflater, Object data,
                              List items) {
        rootView = inflater.inflate(
                R.layout.kwjx_audio_add_music_list_fragmet, null, false);
        // Views must exist before the first request, because the result handler uses adapter and
        // emptyTipView. isRefreshing is set, so the first page replaces the rows and an empty or
        // failed first result shows the empty view.
        initViews();
        // Set before the first request so an empty or failed first page takes the refresh path.
        isRefreshing = true;
        loadMusicPage();
        return rootView;
    }

    /**
     * 初始化 标题栏
     */
    private void initTitleBar() {
        KwTitleBar titleBar = (KwTitleBar) rootView
                .findViewById(R.id.mycheck_head);
        titleBar.setMainTitle("歌曲库").setBackListener(new KwTitleBar.BackClickListener() {

            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        titleBar.setRightIcon(R.drawable.sy_search_song);
        titleBar.setRightListener(new KwTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
                FragmentNavigator.openSearchSong();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only sends the request and shows no loading state; the outcome arrives later through
     * selectSongObserver.
     */
    private void loadMusicPage() {

        LoginManager.getSongLibraryManager().requestPage(page);
    }


    /**
     * 初始化 view
     */
    private void initViews() {

        initTitleBar();

        errorView = rootView.findViewById(R.id.online_error_content);
        emptyTipView = (TextView) rootView.findViewById(R.id.online_none_tip);
        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(
                clickListener);
        recyclerView = (KWRecyclerView) rootView
                .findViewById(R.id.content_list);

        final LinearLayoutManager manager = new LinearLayoutManager(
                getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        refreshListener = new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() { // 获取最新内容，第一页
                page = 1;
                isRefreshing = true;
                loadMusicPage();
            }
        };

        // page is advanced before the request, so it already names the new page while the request
        // is pending; notifyMusicList undoes this on an empty or failed result.
        loadMoreListener = new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() { // 获取更多内容
                isRefreshing = false;
                page += 1;
                loadMusicPage();
            }
        };
        // 设置适配器
        adapter = new KWRecyclerCommonAdapter(22, getActivity());
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        configureRecyclerRefreshLoadMore(recyclerView, refreshListener,
                loadMoreListener);
    }

    /**
     * All three views are made visible first, and each case then hides what it does not need.
     * STATE_LOADED leaves only the list visible, and STATE_ERROR falls to default, leaving all
     * three visible.
     */
    void showState(int state) {
        errorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyTipView.setVisibility(View.VISIBLE);
        switch (state) {
            case STATE_CONTENT:
                errorView.setVisibility(View.GONE);
                emptyTipView.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyTipView.setVisibility(View.GONE);
                break;
            case STATE_LOADED:
                errorView.setVisibility(View.GONE);
                emptyTipView.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyTipView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public static AudioMusicFragment newInstance() {
        return new AudioMusicFragment();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Both observers are attached here and detached together in onDetach, so results and
        // download events are handled only while the fragment is attached.
        ObserverManager.attach(ObserverType.OBSERVER_SELECT_SONG, selectSongObserver);
        ObserverManager.attach(ObserverType.OBSERVER_MUSCIDOWNLOAD, downloadObserver);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_SELECT_SONG, selectSongObserver);
        ObserverManager.detach(ObserverType.OBSERVER_MUSCIDOWNLOAD, downloadObserver);
    }

}
