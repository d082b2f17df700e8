/*
 * Drives the page shown before a short video is recorded, with a one-row grid of songs, a lyric
 * view for picking a time range, and a start button. The constructor requests the song list and
 * attaches five observers, so unregisterObservers must be called once the page is gone. When the
 * list arrives, a song is selected: it starts playing and downloading, and the controls stay
 * disabled until the download observer reports back. Start checks the file and a range of at most
 * 60 seconds, then asks the short-video manager to cut the audio. The export result builds a
 * PrepareStart for the callback.
 */
package cn.zenrevik.ui.shortvideorecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.videorecord.PrepareStart;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.CoffeeListener;
import cn.zenrevik.core.event.LyricListener;
import cn.zenrevik.event.MusicActionListener;
import cn.zenrevik.event.MusicListener;
import cn.zenrevik.event.PlaybackListener;
import cn.zenrevik.event.listener.CoffeeAdapter;
import cn.zenrevik.event.listener.MusicDataAdapter;
import cn.zenrevik.event.listener.TimerAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.lyric.LyricData;
import cn.zenrevik.ui.adapter.Item.MusicAdapter;
import cn.zenrevik.ui.adapter.SingleTypeAdapter;
import cn.zenrevik.ui.show.coffee.CoffeeRequester;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.io.File;
import java.util.ArrayList;

public class ShortVideoPrepareView implements View.OnClickListener {
    private static final String TAG = "VideoPrepareView";
    private LayoutInflater inflater;
    private Context context;
    private View rootView;
    private SelectDrawLyricView lyricView;
    private View backView;
    private TextView titleView;
    private View titleRightView;
    private ImageView startView;
    private GridView gridView;
    private SingleTypeAdapter adapter;
    /**
     * Only set when the download manager accepts the song in selectMusic. The music_more_ll click
     * replaces it with a blank Music.
     */
    private Music selectedMusic;
    private LyricData lyric;
    /**
     * Set by setPendingMusic before the song list arrives. It is used once, in place of the first
     * song, and then cleared.
     */
    private Music pendingMusic;
    private LoadingDialog loadingDialog;
    /**
     * May be null; onAudioExported checks it before building a PrepareStart.
     */
    private PrepareStartCallback listener = null;
    
    /**
     * Null until setBackClickListener is called, so bindListeners first installs a null listener
     * on the back view.
     */
    private View.OnClickListener backClickListener;

    public ShortVideoPrepareView(Context context, LayoutInflater inflater, PrepareStartCallback listener) {
        this.context = context;
        this.inflater = inflater;
        this.listener = listener;
        rootView = inflater.inflate(R.layout.page_video_record_prepare, null);
        lyricView = (SelectDrawLyricView) rootView.findViewById(R.id.select_lyric_view);
        backView = rootView.findViewById(R.id.back_img);
        titleView = (TextView) rootView.findViewById(R.id.title_tv);
        titleRightView = rootView.findViewById(R.id.title_right_img);
        startView = (ImageView) rootView.findViewById(R.id.video_start_img);
        // The `more` field is declared further down; field order does not matter for this
        // assignment.
        more = rootView.findViewById(R.id.music_more_ll);
        gridView = (GridView) rootView.findViewById(R.id.music_lv);
        adapter = new SingleTypeAdapter();
        gridView.setAdapter(adapter);
        initAudioCodec();
        bindListeners();
        // The observer fields are initialised before this constructor body runs, so each one
        // attached here is already non-null.
        ObserverManager.attach(ObserverType.OBSERVER_LYRIC, lyricObserver);
        ObserverManager.attach(ObserverType.OBSERVER_PLAYMUSIC, playObserver);
        ObserverManager.attach(ObserverType.OBSERVER_MUSCIDOWNLOAD, downloadObserver);
        ObserverManager.attach(ObserverType.OBSERVER_SHORTVIDEO, shortVideoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_COFFEE, coffeeObserver);
    }
    
    /**
     * Rebinds the back view right away, replacing the null listener set during construction.
     */
    public void setBackClickListener(View.OnClickListener l) {
    	this.backClickListener = l;
    	if (backView != null) {
    		backView.setOnClickListener(backClickListener);
    	}
    }

    /**
     * Detaches the same five observers the constructor attached and clears the lyric manager's
     * current song.
     */
    public void unregisterObservers() {
        ObserverManager.detach(ObserverType.OBSERVER_LYRIC, lyricObserver);
        ObserverManager.detach(ObserverType.OBSERVER_PLAYMUSIC, playObserver);
        ObserverManager.detach(ObserverType.OBSERVER_MUSCIDOWNLOAD, downloadObserver);
        ObserverManager.detach(ObserverType.OBSERVER_SHORTVIDEO, shortVideoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_COFFEE, coffeeObserver);
        LoginManager.getLyricMgr().setCurrentMusic(null);
    }

    /**
     * Fetch results arrive asynchronously through coffeeObserver, not as a return value.
     */
    public void initAudioCodec() {
        CoffeeRequester req = new CoffeeRequester();
        req.fetchCoffeeMusic(1, 0);
    }

    private void bindListeners() {
    	backView.setOnClickListener(backClickListener);
        titleRightView.setOnClickListener(this);
        startView.setOnClickListener(this);
        more.setOnClickListener(this);
        // Grid taps go through selectMusic, the same path used for the first song and for moved
        // songs.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Music music = (Music) adapter.getItem(position);
                selectMusic(music);
            }
        });
        lyricView.setOnDurationChangeListener(new SelectDrawLyricView.DurationChangeListener() {
            @Override
            public void onDurationChanged(long start, long end) {
                // Start and end are each cut to whole seconds before subtracting; for example 5400
                // ms and 66000 ms give 66 - 5 = 61, so the disabled icon is shown. Only the icon
                // changes here; the start click repeats the check.
                if ((int) (end / 1000 - start / 1000) > 60) {
                    startView.setImageResource(R.drawable.short_record_start_icon_disabled);
                } else {
                    startView.setImageResource(R.drawable.short_record_start_icon);
                }
            }
        });
    }

    public View getView() {
		return rootView;
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_img:
                LoginManager.getShortVideoMgr().onTitleRightClick();
                break;
            case R.id.video_start_img:
                // A true result drops the tap before any checks or the cut request.
                if (CommonUiUtils.isDebounced(500)) {
                    return;
                }
                // The three checks run in order: no selection, an empty path, then a path with no
                // file on disk.
                if (selectedMusic == null) {
                    ToastUtils.show("请选择歌曲");
                    return;
                } else if (selectedMusic.getLocalPath().isEmpty()) {
                    ToastUtils.show("歌曲不存在");
                    return;
                } else if(!new File(selectedMusic.getLocalPath()).exists()){
                    ToastUtils.show("歌曲不存在");
                    return;
                }
                // Same whole-second rule as the duration listener; a difference of exactly 60
                // passes.
                if (((lyricView.getEndTime() / 1000) - (lyricView.getBeginTime()/1000)) > 60){
                    ToastUtils.show("时间超过了60秒");
                    return;
                }
                String toSavePath = RecordPathUtils.getCutMusicPath(selectedMusic.getId());
                //向前推500ms
                int beginTime = (int) lyricView.getBeginTime() - 500;
                // Clamps the shifted start at zero; for example a begin time of 300 ms gives -200,
                // which becomes 0. The end time is not shifted.
                if (beginTime < 0) beginTime = 0;
                // Stays disabled with the loading dialog showing until shortVideoObserver reports
                // onAudioExported or onAudioExportFailed.
                startView.setEnabled(false);
                showLoadingDialog();
                // The result comes back through shortVideoObserver, which is the only place the
                // button is re-enabled and the dialog is dismissed.
                LoginManager.getShortVideoMgr().cutMusic(selectedMusic.getLocalPath(), toSavePath,
                      beginTime, (int) lyricView.getEndTime());
                break;
            case R.id.music_more_ll:
                // The blank Music replaces the selection, so a later start tap checks the blank
                // song's path rather than the old song's.
                selectedMusic = new Music();
                FragmentNavigator.openCoffeeMusic();
                break;
        }
    }

    /**
     * Creates the dialog once against the MainActivity instance and reuses it for later cuts.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(MainActivity.getInstance());
        }
        loadingDialog.show();
    }

    /**
     * Lyrics for any song other than the current selection are ignored. A match replaces the
     * stored lyric and rewinds the view to position 0.
     */
    LyricListener lyricObserver = new LyricListener() {
        @Override
        public void onLyricLoaded(String musicId, LyricData data) {
            if (selectedMusic == null || lyricView == null) {
                return;
            }
            if (selectedMusic.getId().equals(musicId)) {
                lyric = data;
                lyricView.setLyric(lyric);
                lyricView.setPosition(0);
            }
        }
    };
    /**
     * Only playback progress is used; it moves the lyric view to the current millisecond.
     */
    PlaybackListener playObserver = new TimerAdapter() {
        @Override
        public void onPlayStarted() {
        }

        @Override
        public void onTimerPause() {
        }

        @Override
        public void onPlayProgress(long ms) {
            lyricView.setPosition(ms);
        }

        @Override
        public void onPlayStop() {
        }

        @Override
        public void onPlayEnd() {
        }
    };

	/**
	 * The "more songs" control, bound in bindListeners and handled in onClick.
	 */
	private View more;

    /**
     * Finished, already-downloaded and failed downloads all re-enable the controls that selectMusic disabled.
     * No event is matched against the selected song.
     */
    MusicActionListener downloadObserver = new MusicActionListener() {
        @Override
        public void onDownloadFinished(Music music) {
            lyricView.setEnabled(true);
            startView.setEnabled(true);
        }

        @Override
        public void onAlreadyDownloaded(Music music) {
            lyricView.setEnabled(true);
            startView.setEnabled(true);
        }

        @Override
        public void onDownloadProgress(Music music, int percent) {
            // Each progress tick redraws the whole grid.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onDownloadFailed(int errCode, String errMsg) {
            lyricView.setEnabled(true);
            startView.setEnabled(true);
        }
    };

    /**
     * Every call disables the lyric view and start button until downloadObserver re-enables them,
     * even when startDownload returns false.
     */
    private void selectMusic(final Music music) {
        // The local path is derived from the song id, so the start click can test whether the file
        // exists once downloading is done.
        music.setLocalPath(RecordPathUtils.getMusicDataPath(music.getId()));
        lyricView.setManualScrollEnabled(true);
        LoginManager.getPlayControl().play(music, 1);
        // When startDownload returns false, the song still plays, but the selection, lyric manager
        // and title stay on the previous song.
        if (LoginManager.getDownloadMgr().startDownload(music)) {
            selectedMusic = music;
            LoginManager.getLyricMgr().setCurrentMusic(music);
            titleView.setText(music.getName());
        }
        adapter.notifyDataSetChanged();
        lyricView.setEnabled(false);
        startView.setEnabled(false);
        // Restores the normal icon in case a too-long range left the disabled one showing.
        startView.setImageResource(R.drawable.short_record_start_icon);
    }

    /**
     * onMusic moves or inserts the song at the front and selects it. The export callbacks end the
     * wait that the start click began.
     */
    MusicListener shortVideoObserver = new MusicDataAdapter() {
        @Override
        public void onMusic(Music music) {
            moveMusicToFront(music);
        }

        @Override
        public void onAudioExported(String filePath) {
            startView.setEnabled(true);
            loadingDialog.dismiss();
            if (listener != null) {
                PrepareStart prepareStart = new PrepareStart();
                prepareStart.music = selectedMusic;
                prepareStart.lyric = lyric;
                // This is the lyric view's own begin time, not the value 500 ms earlier that was
                // passed to cutMusic.
                prepareStart.beginTime = (int) lyricView.getBeginTime();
                prepareStart.endTime = (int) lyricView.getEndTime();
                prepareStart.cutMusicSavePath = filePath;
                listener.onPrepareStart(prepareStart);
            }
            // Locks the lyric range once the recording inputs have been handed on.
            lyricView.setManualScrollEnabled(false);
        }

        // On failure the button and dialog are reset, and no callback fires.
        @Override
        public void onAudioExportFailed() {
            startView.setEnabled(true);
            loadingDialog.dismiss();
        }
    };
    /**
     * Fills the grid only once: a failed fetch, or one arriving when the grid already has items,
     * is ignored.
     */
    CoffeeListener coffeeObserver = new CoffeeAdapter() {
        @Override
        public void onCoffeeMusicFetched(boolean success, ArrayList<Music> data) {
            if (!success || adapter.getCount() > 0) {
                return;
            }
            for (Music music : data) {
                MusicAdapter musicAdapter = new MusicAdapter(music, MainActivity.getInstance());
                adapter.add(musicAdapter);
            }
            updateGridLayout();
            adapter.notifyDataSetChanged();
            // With no pending song, the first fetched song is selected. Otherwise the pending song
            // is moved or inserted at the front and selected.
            if (pendingMusic == null) {
                selectMusic(data.get(0));
            } else {
                moveMusicToFront(pendingMusic);
                pendingMusic = null;
            }
        }
    };

    /**
     * Puts every item in a single row: the width is 78 dp per item, so 10 items give 780 dp, with
     * one column per item. It must run again whenever the item count changes.
     */
    private void updateGridLayout() {
        if (gridView != null) {
            int itemWidth = DimenUtils.dip2px(78);
            int w = itemWidth * adapter.getCount();
            int h = DimenUtils.dip2px(75);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            gridView.setLayoutParams(params);
            gridView.setColumnWidth(itemWidth);
            gridView.setStretchMode(GridView.NO_STRETCH);
            gridView.setNumColumns(adapter.getCount());
        }
    }

    public void setPendingMusic(Music music) {
        pendingMusic = music;
    }

    /**
     * Looks up the song by id. If found at index i > 0, it is removed and reinserted at 0; for
     * example, index 3 moves to 0 and indexes 0 to 2 shift to 1 to 3. An unknown song gets a new
     * wrapper at index 0. Every path ends by selecting the song.
     */
    private void moveMusicToFront(Music music) {
        boolean found = false;
        for (int i = 0, l = adapter.getCount(); i < l; i++) {
            Music item = (Music) adapter.getItem(i);
            if (item.getId().equals(music.getId())) {
                // A match already at index 0 needs no reordering or relayout.
                if (i != 0) {
                    adapter.insert(0, adapter.removeAt(i));
                    updateGridLayout();
                    adapter.notifyDataSetChanged();
                }
                found = true;
                break;
            }
        }
        if (!found) {
            MusicAdapter ma = new MusicAdapter(music, MainActivity.getInstance());
            adapter.insert(0, ma);
            updateGridLayout();
            adapter.notifyDataSetChanged();
        }
        selectMusic(music);
    }
}
