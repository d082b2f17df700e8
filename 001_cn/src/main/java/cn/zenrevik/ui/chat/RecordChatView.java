/*
 * Drives the controls of the anchor's own live room on top of ChatView, which is built in
 * RecordView mode. It binds the room's buttons and the chat input, then registers observers for
 * gift playback, accompaniment downloads, song requests, music playback and lyrics. Song-request
 * events update an unhandled-request badge and can open an approval dialog. They can also start an
 * accompaniment, which drives a lazily attached lyric panel. Every observer attached during
 * construction is detached again in release(), so release() must be called once the view is no
 * longer used.
 */
package cn.zenrevik.ui.chat;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.event.AccompanyMusicListener;
import cn.zenrevik.core.observers.GlGiftObserver;
import cn.zenrevik.core.observers.LyricObserver;
import cn.zenrevik.event.PlumeListener;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.event.listener.SearchAdapter;
import cn.zenrevik.event.listener.TimerAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.lyric.LyricData;
import cn.zenrevik.mod.share.ShareTextBuilder;
import cn.zenrevik.ui.chat.gift.GiftMessageQueue;
import cn.zenrevik.ui.chat.listener.ViewMode;
import cn.zenrevik.ui.chat.lyric.AccompanyLyricPanel;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.livebase.RecordCameraPopup;
import cn.zenrevik.ui.livebase.SharePopup;
import cn.zenrevik.ui.livebase.listener.Completable;
import cn.zenrevik.ui.livebase.common.LiveHeaderView;
import cn.zenrevik.ui.livereord.AudioChangePopup;
import cn.zenrevik.ui.login.StartLiveRemindPopup;
import cn.zenrevik.ui.show.song.AnchorSongListFragment;
import cn.zenrevik.ui.utils.AssetFileUtils;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * The inherited fields used here (containerView, rootView, context, chatInputController,
 * controlLayout, shareInfo, sharePopup, viewMode) are read after super() has run. Calls that need
 * them, such as bindViews, come after the super constructor.
 */
public class RecordChatView extends ChatView {

    private static final String TAG = "RecordChatView";

    /**
     * Returns null for this view, whatever the superclass does with the rectangle.
     */
    @Override
    protected Rect createNoStatusBar() {
        return null;
    }

    /**
     * Where the live was started from; passed on with sounds and the camera popup.
     */
    private final String source;

    /**
     * Registers itself for playback and lyric events when created, and is set to null in release()
     * so a second release skips it.
     */
    private PlayMusicListener playMusicListener;

    /**
     * Created with false as its second argument. It is attached to containerView only on the first
     * playback start or the first handled download finish, which is why both paths check
     * isAttached() first.
     */
    private AccompanyLyricPanel musicListController;

    protected View cameraButton;
    protected View audioSettingButton;

    /**
     * Badge with the number of requested songs whose status is "1", as counted by
     * countUntreatedSongs; hidden when that number is zero or the list is empty.
     */
    private TextView untreatedNumberView;
    protected View orderSongButton;
    private View chatMsgButton;

    private ViewClickListener clickListener;
    private View shareButton;

    private Completable captureScreenHandler;
    private Bitmap bitmap;
    private View placeholderView;
    private View remindButton;

    public RecordChatView(View anchorView, GiftMessageQueue messageQueue, LiveHeaderView headerView,
                          Completable captureScreenHandler, String source) {
        super(anchorView, headerView, messageQueue, ViewMode.RecordView, null);
        this.source = source;

        this.captureScreenHandler = captureScreenHandler;

        // Must run after super() because it reads containerView and chatInputController, and
        // before any observer can fire, because the observers write to untreatedNumberView.
        bindViews(containerView);

        // Built after bindViews, so nothing in bindViews may touch the lyric panel.
        musicListController = new AccompanyLyricPanel(context, false);
        playMusicListener = new PlayMusicListener();

        //观察者
        ObserverManager.attach(ObserverType.OBSERVER_GLGIFT, glGiftObserver);
        // The three observer fields are instance initializers, so Java has already assigned them
        // once super() returned, and none of these attach calls receives null. The same instances
        // are passed to detach in release().
        ObserverManager.attach(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, accompanyMusicObserver);
        // Attached before resetSongQueue sends its request, so song-list events from that point on
        // can reach the badge.
        ObserverManager.attach(ObserverType.OBSERVER_SELECT_SONG, selectSongObserver);

        resetSongQueue();
    }

    /**
     * Only asks the song module for the list; the badge itself is updated later by
     * selectSongObserver.
     */
    private void resetSongQueue() {
        ModMgr.getSongMgr().requestSongList();
    }

    /**
     * Each control except the chat button shares one ViewClickListener, which dispatches on the
     * view id. The share and remind buttons are forced visible here whatever the layout says.
     */
    protected void bindViews(View view) {
        clickListener = new ViewClickListener();

        cameraButton = view.findViewById(R.id.btn_camera);
        cameraButton.setOnClickListener(clickListener);

        audioSettingButton = view.findViewById(R.id.audio_setting_img);
        audioSettingButton.setOnClickListener(clickListener);

        //分享
        shareButton = view.findViewById(R.id.iv_share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(clickListener);
        remindButton = view.findViewById(R.id.remind_img);
        remindButton.setVisibility(View.VISIBLE);
        remindButton.setOnClickListener(clickListener);

        View privateChatButton2 = view.findViewById(R.id.rl_private_msg);
        privateChatButton2.setOnClickListener(clickListener);
        orderSongButton = view.findViewById(R.id.order_song_img);
        orderSongButton.setOnClickListener(clickListener);

        chatMsgButton = view.findViewById(R.id.chat_msg_img);

        // Opens the public chat: the target user is cleared, so the message goes to everyone
        // rather than to a user chosen earlier.
        chatMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatInputController != null) {
                    chatInputController.setTargetUser((UserInfo) null);
                    chatInputController.setHint("快和大家聊天吧");
                    chatInputController.showInput();
                }
            }
        });

        // controlLayout is handed to the input controller as the view affected when the input
        // shows.
        chatInputController.setAffectedViews(new View[]{controlLayout});

        untreatedNumberView = (TextView) view.findViewById(R.id.tv_untreated_number);

        // Runs last, after the buttons and the input controller are set up.
        initInputViews();
    }

    /**
     * The recording room is ready: the chat shows from its latest line.
     */
    @Override
    public void onRoomReady() {
        scrollToBottom();
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

    @Override
    public void onResume() {
    }

    /**
     * The superclass is released first; then this class undoes its own registrations. The detach
     * calls run on every release, and the listener's removal is guarded by a null check.
     */
    @Override
    public void release() {
        super.release();
        if (playMusicListener != null) {
            playMusicListener.unregisterObservers();
            playMusicListener = null;
            Logger.debug(TAG, "release playMusicListener");
        }
        // Must pass the same instances that were attached in the constructor, or they would stay
        // registered and keep a reference to this view.
        ObserverManager.detach(ObserverType.OBSERVER_GLGIFT, glGiftObserver);
        ObserverManager.detach(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, accompanyMusicObserver);
        ObserverManager.detach(ObserverType.OBSERVER_SELECT_SONG, selectSongObserver);
    }

    /**
     * The sound asset is copied out of the APK on first use. Later calls find the copy and only
     * resolve its path. The path and source are then handed to the audio module.
     */
    private void playLaughSound() {
        String filePath = null;
        if (!AssetFileUtils.exists(AssetFileUtils.getStorageType(), "laugh.mp3")) {
            filePath = AssetFileUtils.copyFromAssets(App.getInstance().getApplicationContext()
                    , AssetFileUtils.getStorageType(), "laugh.mp3");
        } else {
            filePath = AssetFileUtils.getFilePath(AssetFileUtils.getStorageType(), "laugh.mp3");
        }
        ModMgr.getAudioMgr().playSound(filePath, source);
    }

    /**
     * A horizontal fling folds or unfolds the lyric panel. Both directions need a travel of more
     * than 120 px and a horizontal speed above 200 px/s.
     */
    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true claims the down event, so the rest of the gesture, and with it onFling,
         * can follow.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean handled = false;
            if (e1 != null && e2 != null) {
                // Example: a drag from x=500 to x=350 travels 150 px leftwards, which passes 120.
                // At 250 px/s it unfolds the panel, but only if music is playing and the panel is
                // not already visible.
                if (e1.getX() - e2.getX() > 120.0F && Math.abs(velocityX) > 200.0F) {
                    // 左滑展开歌词面板
                    if (musicListController.getVisibility() != View.VISIBLE
                            && ModMgr.getMusicMgr().isMusicPlaying()) {
                        musicListController.setFolded(false);
                        musicListController.setPanelVisible(View.VISIBLE, true);
                    }
                    // The fling is reported as handled even when the panel's state did not change,
                    // for instance when no music is playing.
                    handled = true;
                } else if (e2.getX() - e1.getX() > 120.0F && Math.abs(velocityX) > 200.0F) {
                    // 右滑收起歌词面板
                    if (musicListController.getVisibility() == View.VISIBLE) {
                        musicListController.setFolded(true);
                        musicListController.setPanelVisible(View.GONE, true);
                    }
                    handled = true;
                }
            }
            return handled;
        }
    }

    /**
     * Acts as both the playback timer callback and the lyric observer, and forwards every event to
     * musicListController. It is created after the panel, so the panel exists before any event
     * arrives.
     */
    private class PlayMusicListener extends TimerAdapter implements LyricObserver {

        public PlayMusicListener() {
            ObserverManager.attach(ObserverType.OBSERVER_PLAYMUSIC, this);
            ObserverManager.attach(ObserverType.OBSERVER_LYRIC, this);
        }

        public void unregisterObservers() {
            ObserverManager.detach(ObserverType.OBSERVER_PLAYMUSIC, this);
            ObserverManager.detach(ObserverType.OBSERVER_LYRIC, this);
        }

        @Override
        public void onLyricChanged(String path, LyricData items) {
            musicListController.setLyricData(items);
        }


        @Override
        public void onPlayStarted() {
            // The panel is attached lazily with a close listener that does nothing.
            if (!musicListController.isAttached()) {
                musicListController.attach(containerView, new AccompanyLyricPanel.PanelListener() {
                    @Override
                    public void onClosed() {
                    }
                });
            }
            // A panel the user has hidden stays hidden when a new song starts; otherwise it is
            // shown without animation.
            if (!musicListController.isHiddenByUser()) {
                if (musicListController.getVisibility() != View.VISIBLE) {
                    musicListController.setPanelVisible(View.VISIBLE, false);
                }
            }
            musicListController.prepareSong();
            // Old lyrics are cleared so they do not show against the new song before
            // onLyricChanged delivers the new ones.
            musicListController.setLyricData((LyricData) null);


        }

        @Override
        public void onTimerPause() {
            musicListController.prepareSong();
        }

        @Override
        public void onPlayProgress(long d) {
            musicListController.updatePosition(d);
        }

        @Override
        public void onPlayStop() {
            musicListController.setPanelVisible(View.GONE, false);
        }

        /**
         * Unlike onPlayStop, which only hides the panel, the end of playback also shows the
         * playmusic_failed toast.
         */
        @Override
        public void onPlayEnd() {
            musicListController.setPanelVisible(View.GONE, false);
            ToastUtils.showResource(R.string.playmusic_failed);
        }


    }

    // 是否需要展示音控弹框
    public boolean shouldHandleMusic(AccompanyMusic accompanyMusic) {

        // Decides whether download events should reach the panel. A null music, or no
        // accompaniment playing, returns true.
        if (accompanyMusic == null) {
            return true;
        }
        // While an accompaniment plays, only an empty download list returns true; a non-empty or
        // null list returns false. For example, one song playing with two queued downloads gives
        // false, and the panel is left alone.
        if (ModMgr.getAccompanyMgr().isAccompanyPlaying()) {
            List<AccompanyMusic> list = ModMgr.getAccompanyMgr().getDownloadList();
            if (list != null && list.size() == 0) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Each download event first passes shouldHandleMusic; start and cancel events are ignored.
     */
    AccompanyMusicListener accompanyMusicObserver = new AccompanyMusicListener() {
        @Override
        public void onDownloadCancel(AccompanyMusic music) {
        }

        @Override
        public void onDownloadProgress(AccompanyMusic music, int progress) {

            if (!shouldHandleMusic(music)) {
                return;
            }

            if (musicListController != null) {
                musicListController.showDownloadProgress(music, progress);
            }
        }

        @Override
        public void onDownloadFinish(AccompanyMusic music) {

            // A finished download that passes the check replaces any accompaniment that is
            // playing. The panel is then attached if needed, shown and refreshed with the new
            // music.
            if (shouldHandleMusic(music)) {
                if (ModMgr.getAccompanyMgr().isAccompanyPlaying()) {
                    ModMgr.getAccompanyMgr().stopAccompany();
                }

                if (!musicListController.isAttached()) {
                    musicListController.attach(containerView,
                            new AccompanyLyricPanel.PanelListener() {
                                @Override
                                public void onClosed() {
                                }
                            }
                    );
                }
                if (musicListController != null) {
                    if (musicListController.getVisibility() != View.VISIBLE) {
                        musicListController.setPanelVisible(View.VISIBLE, false);
                    }
                    musicListController.refreshMusic(music);
                }
            }
        }

        @Override
        public void onDownloadFailed(AccompanyMusic music, int tipType, String msg) {
            // The toast needs at least the song name. With both names set it reads
            // "<nick>点的<song>下载失败"; with only the song name it reads "下载<song>失败"; with no song
            // name no toast is shown.
            if (music != null && music != null) {
                String songName = music.getName();
                String nickName = music.getAccoompanyUserName();
                if (StringUtils.isNotEmpty(songName) && StringUtils.isNotEmpty(nickName)) {
                    ToastUtils.show(nickName + "点的" + songName + "下载失败");
                } else if (StringUtils.isNotEmpty(songName)) {
                    ToastUtils.show("下载" + songName + "失败");
                }
            }

            // The toast above is shown whatever the check returns. The stop and the panel's
            // failure result depend on it.
            if (shouldHandleMusic(music)) {
                if (ModMgr.getAccompanyMgr().isAccompanyPlaying()) {
                    ModMgr.getAccompanyMgr().stopAccompany();
                }

                if (musicListController != null) {
                    musicListController.showDownloadResult(music, tipType, msg);
                }
            }
        }

        @Override
        public void onDownloadStart(AccompanyMusic music) {

        }
    };

    /**
     * 计算未处理的歌的数量
     */
    public int countUntreatedSongs(ArrayList<Song> songList) {
        // Example: statuses "1", "2", null and "1" give 2, because null songs, empty statuses and
        // any status other than "1" are skipped. A null or empty list gives 0.
        int count = 0;
        if (songList == null || songList.size() <= 0) {
            return 0;
        }
        for (Song song : songList) {
            if (null != song) {
                String status = song.status;
                if (StringUtils.isNotEmpty(status) && StringUtils.isEqual("1", status))
                    ++count;
            }
        }
        return count;
    }

    /**
     * The dialog is built on MainActivity.getInstance() rather than on this view's context. It
     * cannot be cancelled, so the user must pick a button; "取消" only dismisses it and sends
     * nothing.
     */
    private void showOrderSongDialog(final String fansName, final String songName, final String songId) {
        MainActivity mainActivity = MainActivity.getInstance();
        CommonDialog dialog = new CommonDialog(mainActivity, -1);
        dialog.setTitle("点歌");
        dialog.setMessage("" + fansName + "点了" + "《" + songName + "》");
        dialog.setPositiveButton("同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ModMgr.getUserInfoMgr().isLogin()) {
                    LiveDialogs.showLoginDialog();
                    return;
                }
                // Operation 1 is agreement; notifySongAction reports operate 1 as "同意成功". Login is
                // checked when the button is pressed, not when the dialog opens.
                ModMgr.getSongMgr().operateSong(songId, 1);
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Sets sharing to true before anything else, including on the early-return path. The popup is
     * built once; its "from" label comes from viewMode at that moment: "live" for RecordView,
     * "liveplay" for ViewerView, otherwise empty.
     */
    private void showShareDialog() {
        sharing = true;
        if (sharePopup == null) {
            String from = "";
            // 从直播页进
            if (viewMode == ViewMode.RecordView) {
                from = "live";
            } else if (viewMode == ViewMode.ViewerView) {
                from = "liveplay";
            }
            // With no share info, share event 5 is posted asynchronously to share observers and no
            // popup is built or shown.
            if (null == shareInfo) {
                ObserverManager.asyncNotify(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ShareObserver>() {
                    @Override
                    public void call() {
                        ob.onShareEvent(5);
                    }
                });
                return;
            } else {
                sharePopup = new SharePopup(LayoutInflater.from(context), shareInfo, from, 0, context);
            }
        }
        // The popup is reused, so it is rebound to the current shareInfo on every call; the share
        // button rebuilds shareInfo just before calling here.
        sharePopup.bindShareInfo(shareInfo);
        sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private StartLiveRemindPopup remindPopup;

    /**
     * The popup is created on first use and then reused for every later call.
     */
    private void showRemindPopup() {
        if (remindPopup == null) {
            remindPopup = new StartLiveRemindPopup(context);
        }
        remindPopup.show(rootView);
    }

    /**
     * Copies the song's id, name, singer, duration and requesting fan into the given object and
     * returns that same object. Any exception, for example a null song or a null target, makes it
     * return null instead.
     */
    public AccompanyMusic toAccompanyMusic(Song song, AccompanyMusic accompanyMusic) {
        AccompanyMusic music = null;
        try {
            accompanyMusic.setId(song.songresid);
            accompanyMusic.setName(song.songName);
            accompanyMusic.setArtist(song.singerName);
            accompanyMusic.setDuration(song.tm);
            accompanyMusic.setAccoompanyUserId(song.fansUid);
            accompanyMusic.setAccoompanyUserPic(song.usePic);
            accompanyMusic.setAccoompanyUserName(song.fansName);
            music = accompanyMusic;
        } catch (Exception e) {
            music = null;
        }

        return music;
    }


    /**
     * Forwards the gift-playing flag unchanged to setGiftPlaying.
     */
    GlGiftObserver glGiftObserver = new GlGiftObserver() {

        @Override
        public void onPlayGift(boolean isPlayGift) {
            if (!isPlayGift) {
                setGiftPlaying(false);
            } else {
                setGiftPlaying(true);
            }
        }
    };


    /**
     * Each callback recounts the whole list from the song module rather than trusting the list
     * passed in, so the badge reflects the module's current state.
     */
    SearchAdapter selectSongObserver = new SearchAdapter() {
        @Override
        public void notifySongs(boolean suc, ArrayList<Song> songList, String info) {
            // 得到歌列表的个数
            ArrayList<Song> list = ModMgr.getSongMgr().getSongList();
            // With a null or empty list, the badge is hidden.
            if (list != null && list.size() > 0) {
                // Example: three requests with statuses "1", "1" and "3" show "2" on the badge;
                // none with status "1" hides it.
                int count = countUntreatedSongs(list);
                int songNum = count;
                if (songNum != 0) {
                    untreatedNumberView.setVisibility(View.VISIBLE);
                    untreatedNumberView.setText("" + songNum);
                } else {
                    untreatedNumberView.setVisibility(View.GONE);
                }
            } else {
                untreatedNumberView.setVisibility(View.GONE);
            }
        }

        // Three steps in order: refresh the badge, maybe ask for approval, then, on success, start
        // the accompaniment for an approved song. The first two run even when suc is false.
        @Override
        public void onSongSelected(boolean suc, Song song) {
            String id = null;
            String fansName = null;
            String songName = null;
            String status = null;

            // 得到歌列表的个数
            ArrayList<Song> list = ModMgr.getSongMgr().getSongList();
            if (list != null && list.size() > 0) {
                int count = countUntreatedSongs(list);
                int songNum = count;
                if (songNum != 0) {
                    untreatedNumberView.setVisibility(View.VISIBLE);
                    untreatedNumberView.setText("" + songNum);
                } else {
                    untreatedNumberView.setVisibility(View.GONE);
                }

                // 只有一首歌未处理时才显示弹框
                if (count < 2) {
                    // The dialog opens only when the list holds at most one song with status "1",
                    // the given song's id, fan name, name and status are all non-empty, and its
                    // status is "1".
                    if (null != song) {
                        id = song.id;
                        fansName = song.fansName;
                        songName = song.songName;
                        status = song.status;
                    }

                    if (StringUtils.isNotEmpty(id) && StringUtils.isNotEmpty(fansName)
                            && StringUtils.isNotEmpty(songName) && StringUtils.isNotEmpty(status)) {
                        if (StringUtils.isEqual("1", status)) {
                            showOrderSongDialog(fansName, songName, id);
                        }
                    }
                }
            }

            // Starting music needs a successful result; the badge and dialog work above does not.
            if (!suc) {
                return;
            }

            // The status is read again from the song, since the dialog step only filled these
            // variables when the count was below 2.
            status = null;
            String songId = null;
            if (null != song) {
                songId = song.id;
                status = song.status;
            }

            if (StringUtils.isNotEmpty(status)) {
                // Status "2" starts the accompaniment for this song.
                if (StringUtils.isEqual("2", status)) {
                    if (null != song) {
                        AccompanyMusic music = new AccompanyMusic();
                        music = toAccompanyMusic(song, music);
                        ModMgr.getAccompanyMgr().getDownloadList();

                        if (ModMgr.getAccompanyMgr().isAccompanyPlaying()) {
                            String accoompanyUserName = null;
                            AccompanyMusic mMusic = ModMgr.getAccompanyMgr().getCurrentAccompany();
                            if (null != mMusic) {
                                accoompanyUserName = mMusic.getAccoompanyUserName();
                            }

                            if (music != null) {
                                // If a current accompaniment has a requesting user's name, the new
                                // one is started directly; otherwise the current one is stopped
                                // first.
                                if (StringUtils.isNotEmpty(accoompanyUserName)) {
                                    ModMgr.getAccompanyMgr().startAccompany(music);
                                } else {
                                    ModMgr.getAccompanyMgr().stopAccompany();
                                    ModMgr.getAccompanyMgr().startAccompany(music);
                                }

                            }
                        } else {
                            // The same stop-then-start is used when nothing is playing.
                            ModMgr.getAccompanyMgr().stopAccompany();
                            ModMgr.getAccompanyMgr().startAccompany(music);
                        }

                        // 下载音乐的时候将此页面finish
                        if (FragmentControl.getInstance().findFragment(AnchorSongListFragment.class.getSimpleName()) != null) {
                            // The anchor's song list is closed so the room is in view once the
                            // accompaniment is started.
                            FragmentControl.getInstance().closeFragment(AnchorSongListFragment.class.getSimpleName());
                        }
                    }
                }
            }
        }

        @Override
        public void notifySongAction(boolean suc, String songId, int operate, String errmsg) {
            // Toasts only when the song list fragment is not open. Operate 1 reports agreement and
            // any other value reports refusal; a failure reports "操作失败".
            if (FragmentControl.getInstance().findFragment(AnchorSongListFragment.class.getSimpleName()) == null) {
                if (suc) {
                    if (operate == 1) {
                        ToastUtils.show("同意成功");
                    } else {
                        ToastUtils.show("拒绝成功");
                    }
                } else {
                    ToastUtils.show("操作失败");
                }
            }
        }
    };

    /**
     * One listener for the room buttons, dispatched by view id. Ids not bound to it in bindViews
     * fall to the default branch and do nothing.
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_camera:
                    showCameraPopup();
                    break;
                case R.id.audio_setting_img:
                    showAudioSettingPopup();
                    break;
                case R.id.btn_capture_screen:
                    captureScreenHandler.onComplete();
                    break;
                case R.id.iv_share:
                    // The share text is rebuilt from the current room on every press, so the popup
                    // always shows the room's latest details.
                    shareInfo = new ShareTextBuilder()
                            .buildRoomShareContent(ModMgr.getRoomMgr().getCurrentRoomInfo(), context);
                    showShareDialog();
                    break;
                case R.id.remind_img:
                    showRemindPopup();
                    break;


                case R.id.rl_private_msg:
                    // 私信
                    ObserverManager.syncNotify(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverManager.ObserverCallback<PlumeListener>() {
                        @Override
                        public void call() {
                            // The input is hidden before the private chat with the
                            // room's singer opens.
                            RecordChatView.this.setInputVisibility(View.GONE);
                            UserInfo userInfo = ModMgr.getRoomMgr().getCurrentRoomInfo().getSingerInfo();
                            ob.onOpenPrivateChat(userInfo);
                        }
                    });
                    break;
                case R.id.order_song_img:
                    // Opens the anchor's song list with false as its argument.
                    FragmentNavigator.openAnchorSongList(false);
                    break;
                default:
                    break;
            }

        }

        /**
         * Centres the popup horizontally over the camera button and sets its bottom edge at the
         * button's top edge. The popup is created once, with source, and reused.
         */
        private void showCameraPopup() {
            if (cameraPopup == null) {
                cameraPopup = new RecordCameraPopup(context, source);
            }

            int[] location = new int[2];
            cameraButton.getLocationOnScreen(location);

            int popupX = 0;
            int popupY = 0;
            // popupY is measured from the bottom of the screen because of the BOTTOM gravity used
            // below. Example: screen height 1920 and button top at 1700 give popupY=220. In
            // landscape the code uses the screen width as the vertical extent.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                popupY = ScreenUtils.getScreenWidth() - location[1];
            } else {
                popupY = ScreenUtils.getScreenHeight() - location[1];
            }

            int popupWidth = cameraPopup.getContentWidth();

            int btnWidth = cameraButton.getWidth();
            int locationX = location[0];
            // Example: a button at x=300 that is 80 px wide, with a popup 200 px wide, gives
            // 300+40-100=240. The popup's centre then lines up with the button's centre at 340.
            popupX = locationX + btnWidth / 2 - popupWidth / 2;

            cameraPopup.showAtLocation(cameraButton, Gravity.BOTTOM | Gravity.LEFT,
                    popupX, popupY);
        }
    }


    AudioChangePopup audioSettingPopup;

    /**
     * The popup is created on first use and anchored at the bottom-left of rootView with no
     * offset.
     */
    private void showAudioSettingPopup() {
        if (audioSettingPopup == null) {
            audioSettingPopup = new AudioChangePopup(context);
        }
        audioSettingPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0,
                0);

    }

    /**
     * Created lazily by showCameraPopup and reused afterwards.
     */
    RecordCameraPopup cameraPopup;
}
