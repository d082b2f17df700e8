/*
 * Shows every local song plus the songs returned by queryMusics(true), marks those also returned
 * by queryMusics(false) as already chosen, and writes the user's choices back through MusicDao
 * when the confirm button is pressed. Each time the fragment is shown, onShow asks the local music
 * manager to load local music. The search-song observer, attached in onAttach and detached in
 * onDetach, receives onLocalMusicLoaded, rebuilds musicList and pushes it into the adapter. The
 * scan button starts a rescan and shows a spinner that stays up until onLocalMusicLoaded dismisses
 * it.
 */
package cn.zenrevik.ui.audiolive.audiochat;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.database.accompany.MusicDao;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.observers.SearchSongObserver;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.search.SearchResult;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerViewAdapter;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加歌曲FragMent
 */
public class AudioAddMusicFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = AudioAddMusicFragment.class.getSimpleName();

    //回调接口
    private AudioPlayMusicView callback;

    public AudioPlayMusicView getCallback() {
        return callback;
    }

    public void setCallback(AudioPlayMusicView callback) {
        this.callback = callback;
    }

    private View contentView = null;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Rebuilt on every onLocalMusicLoaded. adapter.items receives these same Music objects, so
     * confirm reads whatever flags they carry at that moment.
     */
    private List<Music> musicList = new ArrayList<>();
    private LoadingDialog progressDialog;
    private boolean loaded = false;
    private ImageView confirmButton;//确定的按钮
    private TextView titleView;//标题
    private TextView localTitleView;
    private ImageView scanButton;
    private ImageView networkButton;//选择网络音乐
    private ImageView backButton;//返回
    /**
     * Reused on every confirm and cleared first, so each confirm saves and deletes only what the
     * current flags say.
     */
    private List<Music> selectedMusic = new ArrayList<Music>();
    private List<Music> deletedMusic = new ArrayList<Music>();

    /**
     * Does nothing if the dialog was never created; an exception from dismiss is printed and
     * swallowed so it does not escape to the caller.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is created once and its message is set only then, so a later call with different
     * text still shows the first message.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private SearchSongObserver observer = new SearchSongObserver() {


        @Override
        public void onScanStarted() {
        }

        @Override
        public void onLocalMusicSynced() {
        }

        // musicList is cleared before anything is added, so repeated loads do not stack up
        // duplicate rows.
        @Override
        public void onLocalMusicLoaded() {
            // 获取所有本地歌曲，并标记已在列表中的歌曲
            musicList.clear();
            dismissProgress();
            if (LoginManager.getLocalMusicManager().getLocalMusic() != null) {
                if (LoginManager.getLocalMusicManager().getLocalMusic().size() != 0) {
                    musicList.addAll(LoginManager.getLocalMusicManager().getLocalMusic());
                }
            }
            // Database songs are appended after the local ones; the two sources are not merged by
            // id.
            if (MusicDao.getInstance().queryMusics(true) != null)
                musicList.addAll(MusicDao.getInstance().queryMusics(true));

            String mid = null;
            for (Music music : musicList) {
                mid = music.getId();
                // 比较所有歌曲  使结果为选中
                if (MusicDao.getInstance().queryMusics(false) != null) {
                    music.setIsInAudioMusicList(false);
                    music.setIsAudioSelect(false);
                    music.setIsDel(false);
                    for (Music music2 : MusicDao.getInstance().queryMusics(false)) {
                        // Matching is by id equality, so the stored entry's id must be non-null.
                        if (music2.getId().equals(mid)) {
                            music.setIsInAudioMusicList(true);
                            music.setIsAudioSelect(true);
                            music.setIsDel(false);
                            break;// 找到的话直接换取下一个
                        }
                    }

                }
            }
            // An empty result clears the previous rows from the screen.
            showMusic(musicList);
        }

        @Override
        public void onScanEnded() {
        }

        @Override
        public void onSearchResult(SearchResult se) {
        }
    };

    public static AudioAddMusicFragment newInstance() {
        return new AudioAddMusicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate, so it is already true for anything the base class does
        // during creation.
        keepAlive = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Paired with the detach in onDetach; load results that arrive while the fragment is
        // detached are not seen.
        ObserverManager.attach(ObserverType.OBSERVER_SEARCHSONG, observer);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_SEARCHSONG, observer);
    }

    @Override
    protected void initContent(Bundle saveState) {
        contentView = createView(getInflater(), null, null);
        showContentView(contentView);
    }

    @Override
    protected View createView(LayoutInflater inflater, Object data,
                              List items) {
        contentView = inflater.inflate(R.layout.kwjx_add_music, null, false);
        // 界面初始化
        initViews();
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the instances found in initViews.
        if (v == backButton) {
            FragmentControl.getInstance().closeCurrentFragment();
        } else if (v == confirmButton) {
            if (selectedMusic == null) {
                selectedMusic = new ArrayList<Music>();
            }
            if (deletedMusic == null) {
                deletedMusic = new ArrayList<Music>();
            }
            deletedMusic.clear();
            selectedMusic.clear();
            // Example: A selected and not deleted goes to save; B selected and marked deleted goes
            // to delete; C not selected goes to neither list.
            for (Music music : musicList) {
                if (music.isAudioSelect()) {
                    if (!music.isDel()) {
                        selectedMusic.add(music);
                    } else {
                        deletedMusic.add(music);
                    }

                }
            }
            // Saves run before deletes, then the fragment closes, and only after that is the
            // callback told to refresh.
            MusicDao.getInstance().saveMusics(selectedMusic);
            MusicDao.getInstance().deleteMusics(deletedMusic);
            FragmentControl.getInstance().closeCurrentFragment();
            if (callback != null) {
                callback.refreshItemStates();
            }

        } else if (v == networkButton) {
            FragmentNavigator.openOnlineMusic();
        } else if (v == scanButton) {
            LoginManager.getLocalMusicManager().rescanMedia(getActivity()); // 扫描
            // The spinner is shown after the rescan request and is dismissed by
            // onLocalMusicLoaded.
            showProgress("正在扫描");
        }
    }

    public void initViews() {
        recyclerView = (KWRecyclerView) contentView.findViewById(R.id.recyclerView);
        adapter = new KWRecyclerCommonAdapter(21, getActivity());

        backButton = (ImageView) contentView.findViewById(R.id.music_fanhui);
        confirmButton = (ImageView) contentView.findViewById(R.id.music_queding);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        scanButton = (ImageView) contentView.findViewById(R.id.music_saomiao);
        scanButton.setOnClickListener(this);
        networkButton = (ImageView) contentView.findViewById(R.id.music_wangluo);
        networkButton.setOnClickListener(this);
        titleView = (TextView) contentView.findViewById(R.id.music_title);
        titleView.getPaint().setFakeBoldText(true);
        localTitleView = (TextView) contentView.findViewById(R.id.music_local_title);
        localTitleView.getPaint().setFakeBoldText(true);
        layoutManager = new LinearLayoutManager(getActivity()); // 布局管理器。
        recyclerView.setLayoutManager(layoutManager); // 设置布局管理器
        // Row clicks do nothing here.
        adapter.setOnItemClickListener(new KWRecyclerViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int i) {

            }

        });
        // Starts with no rows; the list fills only when onLocalMusicLoaded calls showMusic.
        adapter.items.clear();
        recyclerView.setAdapter(adapter); // 设置适配器。
        recyclerView.setVisibility(View.VISIBLE);
        configureRecyclerPlain(recyclerView);
    }

    public void scanLocalMusic() {
        LoginManager.getLocalMusicManager().loadLocalMusic(getActivity()); // 载入本地音乐
    }


    /**
     * A null list leaves the current rows untouched; otherwise the rows are replaced wholesale and
     * the whole adapter is redrawn.
     */
    public void showMusic(List<Music> list) {
        if (list != null) {
            adapter.items.clear();
            adapter.items.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Reloads local music on every show, so rows and flags are rebuilt each time the fragment
     * becomes visible.
     */
    @Override
    public void onShow() {
        super.onShow();
        scanLocalMusic();
    }
}
