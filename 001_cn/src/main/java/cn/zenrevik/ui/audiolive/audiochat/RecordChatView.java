/*
 * Runs the bottom controls of an audio chat room in ViewMode.RecordView: a microphone mute toggle,
 * a connection-request button with a pulsing bubble, a song-order panel, private-message and
 * public-chat entry points, and an accompaniment lyric panel. The constructor attaches four
 * observer listeners and a PlayMusicCallback, and onDestroy detaches them, so each instance should
 * be destroyed once it stops being shown. Song-order events reach selectSongListener: pending
 * requests can raise a confirm dialog whose reply goes back through the song select manager, and
 * accepted songs become AccompanyMusic that the accompany manager plays. Accompaniment download
 * events reach accompanyListener, which attaches and drives chatPanel when canPlayAccompany allows
 * it.
 */
package cn.zenrevik.ui.audiolive.audiochat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.AccompanyMusicListener;
import cn.zenrevik.core.observers.GlGiftObserver;
import cn.zenrevik.core.observers.LyricObserver;
import cn.zenrevik.event.PlumeListener;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.event.listener.AudioLiveObserver;
import cn.zenrevik.event.listener.SearchAdapter;
import cn.zenrevik.event.listener.TimerAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.lyric.LyricData;
import cn.zenrevik.ui.audiolive.audiorecord.ConnectionRequestListView;
import cn.zenrevik.ui.audiolive.widget.AudioHeaderView;
import cn.zenrevik.ui.chat.gift.GiftMessageQueue;
import cn.zenrevik.ui.chat.listener.ViewMode;
import cn.zenrevik.ui.chat.lyric.AccompanyLyricPanel;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.livebase.RecordCameraPopup;
import cn.zenrevik.ui.livebase.SharePopup;
import cn.zenrevik.ui.livereord.AudioChangePopup;
import cn.zenrevik.ui.login.StartLiveRemindPopup;
import cn.zenrevik.ui.show.song.AnchorSongListFragment;
import cn.zenrevik.ui.utils.AssetFileUtils;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.ArrayList;
import java.util.List;

public class RecordChatView extends AudioChatPanel {

    private static final String TAG = "RecordChatView";

    /**
     * One shared listener for the clickable controls; ViewClickListener.onClick picks the action
     * by view id.
     */
    private ViewClickListener clickListener2;

    private ImageView micSwitchButton;

    protected ImageView connMicButton;

    /**
     * Hint image shown beside connMicButton while a connection request is pending; the click
     * handler and audioStateListener show or hide it.
     */
    private ImageView connMicBubble;

    /**
     * Endless scale pulse on connMicButton, built in flushDanmakuQueue; started by
     * onConnMicRequest and ended by a button click, onConnMicRequestEnd or onDestroy.
     */
    private AnimatorSet connMicAnimatorSet;

    private StartLiveRemindPopup giftPanel;

    /**
     * Injected by setSongOrderPanel; the order-song button does nothing while it is null.
     */
    private AudioPlayMusicView songOrderPanel;

    private boolean micMuted = false; // 默认开启麦克风

    /**
     * Lyric and accompaniment panel; attached to chatFrame lazily on the first finished download,
     * not in the constructor.
     */
    private AccompanyLyricPanel chatPanel;

    private PlayMusicCallback playMusicCallback;

    public RecordChatView(View giftPanel, GiftMessageQueue giftQueue, AudioHeaderView headerView, String shareUrl) {
        // initViews runs before chatPanel and playMusicCallback are created, so no view handler
        // reached during layout setup may touch them yet.
        super(giftPanel, headerView, giftQueue, ViewMode.RecordView, null);
        initViews(this.chatFrame);
        chatPanel = new AccompanyLyricPanel(context, true);
        // Creating the callback registers it for play-music and lyric events; onDestroy must
        // unregister it.
        playMusicCallback = new PlayMusicCallback();
        ObserverManager.attach(ObserverType.OBSERVER_GLGIFT, giftListener2);
        ObserverManager.attach(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, accompanyListener);
        ObserverManager.attach(ObserverType.OBSERVER_SELECT_SONG, selectSongListener);
        ObserverManager.attach(ObserverType.OBSERVER_AUDIO, audioStateListener);
        // Runs last, after selectSongListener is attached, so the song-list reply can be received.
        initControllers();
    }

    /**
     * Connection-request list opened by connMicButton; audioStateListener reads its isShow to
     * avoid showing the bubble over an open list.
     */
    private ConnectionRequestListView recordController;

    public void setRecordController(ConnectionRequestListView recordController) {
        this.recordController = recordController;
    }

    public void setSongOrderPanel(AudioPlayMusicView songOrderPanel) {
        this.songOrderPanel = songOrderPanel;
    }

    /**
     * Requests the song list once at construction; the result arrives through
     * selectSongListener.notifySongs.
     */
    private void initControllers() {
        LoginManager.getSongSelectMgr().requestSongList();
    }

    protected void initViews(View rootView) {
        // The mic, connection and order-song buttons and the private-message area share this
        // listener; the text field gets its own handler below.
        clickListener2 = new ViewClickListener();
        rootView.findViewById(R.id.rl_private_msg).setOnClickListener(clickListener2);
        rootView.findViewById(R.id.order_song_img).setOnClickListener(clickListener2);
        micSwitchButton = rootView.findViewById(R.id.btn_mic_switch);
        micSwitchButton.setOnClickListener(clickListener2);

        View edittext = rootView.findViewById(R.id.edit_text);
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null chat target makes the input a message to the whole room instead of a
                // private one; the hint reads "chat with everyone".
                if (inputPanel != null) {
                    inputPanel.setChatTarget((UserInfo) null);
                    inputPanel.setHint("快和大家聊天吧");
                    inputPanel.showInput();
                }
            }
        });

        connMicButton = rootView.findViewById(R.id.btn_conn_mic);
        connMicButton.setOnClickListener(clickListener2);

        connMicBubble = rootView.findViewById(R.id.conn_mic_bubble_img);

        // Passes controlLayout to the input panel as a related view for when the input is shown.
        inputPanel.setRelatedViews(new View[]{controlLayout});

        registerUserHeadClick();
        // Must follow the connMicButton lookup, because the ObjectAnimators built there take that
        // view as their target.
        flushDanmakuQueue();
    }

    private void flushDanmakuQueue() {
        // Both axes scale 1.0 to 1.2 and back to 1.0 over 2000 ms with ease-in-out timing, and
        // each repeats forever, so the set runs until end() is called.
        connMicAnimatorSet = new AnimatorSet();
        connMicAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        connMicAnimatorSet.setDuration(2000);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(connMicButton, "scaleX", 1.0f, 1.2f, 1.0f);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(connMicButton, "scaleY", 1.0f, 1.2f, 1.0f);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);

        connMicAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
    }

    @Override
    protected Rect getChatFrameRect() {
        return null;
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }

    @Override
    public void onDestroy() {
        // The parent's teardown runs first, then this view's own observers are removed so no event
        // reaches a destroyed view.
        super.onDestroy();

        if (playMusicCallback != null) {
            playMusicCallback.unregisterObservers();
            // Nulling the callback keeps a second onDestroy call from unregistering it twice.
            playMusicCallback = null;
            Logger.debug(TAG, "release playMusicListener");
        }

        ObserverManager.detach(ObserverType.OBSERVER_GLGIFT, giftListener2);
        ObserverManager.detach(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, accompanyListener);
        ObserverManager.detach(ObserverType.OBSERVER_SELECT_SONG, selectSongListener);
        ObserverManager.detach(ObserverType.OBSERVER_AUDIO, audioStateListener);
        if (connMicAnimatorSet != null) {
            // Ends the infinite pulse so the animator stops driving connMicButton after teardown.
            connMicAnimatorSet.end();
        }
    }

    @Override
    public void onLayoutReady() {

    }

    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.order_song_img:
                    if (songOrderPanel != null) {
                        songOrderPanel.onShow();
                    }
                    break;

                case R.id.rl_private_msg:
                    // The callback's ob is the room-input observer; it hides the message bubble
                    // and opens a private chat with the current room's singer.
                    ObserverManager.sendNotify(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverManager.ObserverCallback<PlumeListener>() {
                        @Override
                        public void call() {
                            setMsgBubbleVisible(View.GONE);
                            // 私聊
                            UserInfo userInfo = LoginManager.getRoomMgr().getCurrentRoom().getSingerInfo();
                            ob.onPrivateChat(userInfo);
                        }
                    });
                    break;

                case R.id.btn_mic_switch:
                    // Clicks that CommonUiUtils.isDebounced(500) reports are ignored, so rapid
                    // taps do not toggle the mic twice.
                    if (!CommonUiUtils.isDebounced(500)) {
                        // The branch reads the state before the flip: if micMuted is true the mic
                        // is about to be turned on, so the "on" toast and icon are shown, then the
                        // flag flips to false and goes to the audio live manager.
                        if (micMuted) {
                            ToastUtils.show("当前打开麦克风");
                            micSwitchButton.setImageResource(R.drawable.kwjx_audio_mic_btn_on_normal);
                        } else {
                            ToastUtils.show("当前关闭麦克风");
                            micSwitchButton.setImageResource(R.drawable.kwjx_audio_mic_btn_off_normal);
                        }
                        micMuted = !micMuted;
                        LoginManager.getAudioLiveMgr().setMicMuted(micMuted);
                    }
                    break;

                case R.id.btn_conn_mic:
                    if (recordController != null) {
                        recordController.show();
                    }
                    // Opening the request list clears the pending-request hint and stops the
                    // pulse, whether or not recordController is set.
                    connMicBubble.setVisibility(View.GONE);
                    connMicAnimatorSet.end();
                    break;

                case R.id.audio_setting_img:
                    // Opens the audio-change popup through playGift.
                    playGift();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 点歌播放监听
     */
    private class PlayMusicCallback extends TimerAdapter implements LyricObserver {

        /**
         * Registers one object for both play-music and lyric events; every registration here is
         * undone by unregisterObservers.
         */
        public PlayMusicCallback() {
            ObserverManager.attach(ObserverType.OBSERVER_PLAYMUSIC, this);
            ObserverManager.attach(ObserverType.OBSERVER_LYRIC, this);
        }

        public void unregisterObservers() {
            ObserverManager.detach(ObserverType.OBSERVER_PLAYMUSIC, this);
            ObserverManager.detach(ObserverType.OBSERVER_LYRIC, this);
        }

        @Override
        public void onPlayStarted() {

        }

        @Override
        public void onTimerPause() {

        }

        @Override
        public void onPlayProgress(long mills) {

        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onPlayEnd() {
            // Hides the lyric panel without animation and shows the play-failed string resource.
            chatPanel.setPanelVisibility(View.GONE, false);
            ToastUtils.show(R.string.playmusic_failed);
        }

        @Override
        public void onLyricLoaded(String lyric, LyricData data) {

        }
    }

    AudioChangePopup recordPopup;
    RecordCameraPopup liveBaseWindow;
    private void playGift(){
        // The popup is created once and reused for later opens.
        if (recordPopup == null){
            recordPopup = new AudioChangePopup(context);
        }
        // Shown at the bottom-left of rootView with no offset.
        recordPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

    }

    private void playGiftQueue() {
        String dataPath = null;
        // Copies laugh.mp3 from assets into the storage location only on first use; later calls
        // reuse the existing file path.
        if (!AssetFileUtils.fileExists(AssetFileUtils.getStorageType(), "laugh.mp3")) {
            dataPath = AssetFileUtils.copyAssetFromDir(App.getInstance().getApplicationContext(), AssetFileUtils.getStorageType(), "laugh.mp3");
        } else {
            dataPath = AssetFileUtils.getFilePath(AssetFileUtils.getStorageType(), "laugh.mp3");
        }
        // Plays the resolved sound file as an effect in the current room.
        LoginManager.getSoundEffectMgr().playEffect(dataPath, roomId);

    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector keep tracking the gesture so onFling can
            // fire.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean ret = false;
            final int SWIPE_MIN_DISTANCE = 120;
            final int SWIPE_THRESHOLD_VELOCITY = 200;

            // A fling counts when the horizontal distance is over 120 px and the horizontal speed
            // over 200 px/s. Example: start x 400, end x 250 gives 150, so at 300 px/s it is a
            // left fling.
            if (e1 != null && e2 != null && e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Fling left
                if (chatPanel.getPanelVisibility() != View.VISIBLE && LoginManager.getPlayMgr().isPlaying()) {
                    chatPanel.setDoubleLineLyric(false);
                    chatPanel.setPanelVisibility(View.VISIBLE, true);
                }
                ret = true;
            } else if (e1 != null && e2 != null && e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Fling right
                if (chatPanel.getPanelVisibility() == View.VISIBLE) {
                    // Right fling hides the visible panel with animation and sets double-line
                    // lyrics.
                    chatPanel.setDoubleLineLyric(true);
                    chatPanel.setPanelVisibility(View.GONE, true);
                }
                ret = true;
            }
            // True whenever either direction matched, even if the panel state did not change.
            return ret;
        }
    }

    AccompanyMusicListener accompanyListener = new AccompanyMusicListener() {

        @Override
        public void onDownloadFinish(AccompanyMusic accompanyMusic) {
            // A finished download only takes over when canPlayAccompany allows it; the running
            // accompaniment is stopped first so two tracks never overlap.
            if (canPlayAccompany(accompanyMusic)) {
                if (LoginManager.getAccompanyMgr().isPlaying()) {
                    LoginManager.getAccompanyMgr().stop();
                }
                if (!chatPanel.isAttached()) {
                    // Attaches the panel to chatFrame on the first playable download; later
                    // downloads reuse the attached panel.
                    chatPanel.attach(chatFrame, new AccompanyLyricPanel.PanelListener() {
                        @Override
                        public void onClosed() {

                        }
                    });
                }
                if (chatPanel != null) {
                    if (chatPanel.getPanelVisibility() != View.VISIBLE) {
                        chatPanel.setPanelVisibility(View.VISIBLE, false);
                    }
                    chatPanel.playAccompany(accompanyMusic);
                }
            }
        }

        @Override
        public void onDownloadStart(AccompanyMusic accompanyMusic) {
        }

        @Override
        public void onDownloadCancel(AccompanyMusic accompanyMusic) {

        }

        @Override
        public void onDownloadProgress(AccompanyMusic accompanyMusic, int curPosition) {

            // Progress reaches the panel only under the same canPlayAccompany rule used for
            // playback.
            if (canPlayAccompany(accompanyMusic)) {
                if (chatPanel != null) {
                    chatPanel.updateProgress(accompanyMusic, curPosition);
                }
            }
        }

        @Override
        public void onDownloadFailed(AccompanyMusic data, int errorCode, String errorMessage) {
            if (data != null) {
                String name = data.getName();
                String accompanyName = data.getAccoompanyUserName();
                // The toast names the requester and the song when both are set, only the song when
                // the requester is empty, and nothing when the song name is empty.
                if (StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(accompanyName)) {
                    ToastUtils.show(accompanyName + "点的" + name + "下载失败");
                } else if (StringUtils.isNotEmpty(name)) {
                    ToastUtils.show("下载" + name + "失败");
                }
            }
            // When the failed item is playable by the same rule, any running accompaniment is
            // stopped and the panel is told about the failure.
            if (canPlayAccompany(data)) {
                if (LoginManager.getAccompanyMgr().isPlaying()) {
                    LoginManager.getAccompanyMgr().stop();
                }
                if (chatPanel != null) {
                    chatPanel.onAccompanyFailed(data, errorCode, errorMessage);
                }
            }
        }
    };

    /**
     * Returns true when item is null or nothing is playing; while something is playing, a non-null
     * item passes only if the manager's list is non-null and empty. Example: playing with one
     * queued song gives false; playing with an empty list gives true.
     */
    public boolean canPlayAccompany(AccompanyMusic item) {
        if (item != null && LoginManager.getAccompanyMgr().isPlaying()) {
            List<AccompanyMusic> list = LoginManager.getAccompanyMgr().getMusicList();
            if (list != null && list.size() == 0) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    AudioLiveObserver audioStateListener = new AudioLiveObserver() {

        @Override
        public void onConnMicRequest() {
            // Shows the bubble and starts the pulse only when the request list is not open;
            // isRunning keeps a second request from restarting the animation.
            if (connMicBubble != null && !recordController.isShow()) {
                connMicBubble.setVisibility(View.VISIBLE);
                if (!connMicAnimatorSet.isRunning()) {
                    connMicAnimatorSet.start();
                }
            }
        }

        @Override
        public void onConnMicRequestEnd() {
            // Clears the hint only while the request list is closed; with the list open the bubble
            // stays as it is.
            if (connMicBubble != null && !recordController.isShow()) {
                connMicBubble.setVisibility(View.GONE);
                connMicAnimatorSet.end();
            }
        }
    };

    GlGiftObserver giftListener2 = new GlGiftObserver() {
        @Override
        public void onGlGiftStateChanged(boolean isOn) {
            // The light indicator follows the gift state: hidden when off, shown when on.
            if (!isOn) {
                setLightVisible(false);
            } else {
                setLightVisible(true);
            }
        }
    };

    SearchAdapter selectSongListener = new SearchAdapter() {
        @Override
        public void onSongSelected(boolean isSuccess, Song songBean) {

            String singer = null;
            String songName = null;
            String uid = null;
            String status = null;
            ArrayList<Song> list = LoginManager.getSongSelectMgr().getSongList();
            // A confirm dialog is offered only while fewer than 2 songs in the manager's list have
            // status "1". Example: statuses "1", "2", "1" count 2, so no dialog.
            if (list != null && list.size() > 0) {
                int countDone = countReadySongs(list);
                if (countDone < 2) {
                    if (songBean != null) {
                        uid = songBean.id;
                        singer = songBean.fansName;
                        songName = songBean.songName;
                        status = songBean.status;
                    }
                    // The dialog needs id, fan name, song name and status set, with status equal
                    // to "1"; id is sent back as the song id.
                    if (StringUtils.isNotEmpty(uid) && StringUtils.isNotEmpty(singer) && StringUtils.isNotEmpty(songName) && StringUtils.isNotEmpty(status) && StringUtils.isEqual("1", status)) {
                        showOrderConfirm(singer, songName, uid);
                    }
                }
            }

            // 是否点歌成功
            if (isSuccess) {
                String songId = null;
                if (songBean != null) {
                    songId = songBean.id;
                    status = songBean.status;
                }

                // Only a successful selection whose song has status "2" starts playback.
                if (StringUtils.isNotEmpty(status)) {
                    if (StringUtils.isEqual("2", status)) {
                        if (songBean != null) {
                            AccompanyMusic musicInfo = new AccompanyMusic();
                            // fillAccompanyMusic returns null if any field copy throws.
                            musicInfo = fillAccompanyMusic(songBean, musicInfo);

                            LoginManager.getAccompanyMgr().getMusicList();

                            String userName = null;
                            // While something plays, the new track is played directly when the
                            // current one has a requester name; otherwise the current one is
                            // stopped first. With nothing playing, stop then play always runs.
                            if (LoginManager.getAccompanyMgr().isPlaying()) {
                                AccompanyMusic accompanyMusic = LoginManager.getAccompanyMgr().getCurrentMusic();
                                if (accompanyMusic != null) {
                                    userName = accompanyMusic.getAccoompanyUserName();
                                }
                                if (musicInfo != null) {
                                    if (StringUtils.isNotEmpty(userName)) {
                                        LoginManager.getAccompanyMgr().play(musicInfo);
                                    } else {
                                        LoginManager.getAccompanyMgr().stop();
                                        LoginManager.getAccompanyMgr().play(musicInfo);
                                    }
                                }
                            } else {
                                LoginManager.getAccompanyMgr().stop();
                                LoginManager.getAccompanyMgr().play(musicInfo);
                            }

                            // 点歌成功关闭点歌列表
                            if (FragmentControl.getInstance().getFragment(AnchorSongListFragment.class.getSimpleName()) != null) {
                                FragmentControl.getInstance().closeFragment(AnchorSongListFragment.class.getSimpleName());
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void notifySongAction(boolean isSuccess, String sid, int opType, String songName) {

            // Result toasts appear only while the song list fragment is closed. opType 1 reports
            // agree, any other value reports reject, and a failed action reports failure.
            if (FragmentControl.getInstance().getFragment(AnchorSongListFragment.class.getSimpleName()) == null) {
                if (isSuccess) {
                    if (opType == 1) {
                        ToastUtils.show("同意成功");
                    } else {
                        ToastUtils.show("拒绝成功");
                    }
                } else {
                    ToastUtils.show("操作失败");
                }
            }
        }

        @Override
        public void notifySongs(boolean isSuccess, ArrayList<Song> list, String errorMsg) {
            // Reads the manager's stored list, not the list passed in.
            ArrayList<Song> songlist = LoginManager.getSongSelectMgr().getSongList();
            if (songlist != null && songlist.size() > 0) {
                int countDone = countReadySongs(songlist);
                if (countDone != 0) {
                }
            }
        }
    };

    /**
     * Counts non-null songs whose status is exactly "1"; null or empty lists and null statuses
     * count 0. Example: statuses "1", null, "2", "1" give 2.
     */
    public int countReadySongs(ArrayList<Song> list) {
        int countDone = 0;
        String status = null;
        if (list != null && list.size() > 0) {
            for (Song songBean : list) {
                if (songBean != null) {
                    status = songBean.status;
                    if (StringUtils.isNotEmpty(status)) {
                        if (StringUtils.isEqual("1", status)) {
                            countDone += 1;
                        }
                    }
                }
            }
        }
        return countDone;
    }

    private void showOrderConfirm(final String singer, String songName, final String songId) {
        final MainActivity mainActivity = MainActivity.getInstance();
        // Dialog owned by the main activity; the content shows who ordered which song.
        CommonDialog commonDialog = new CommonDialog(mainActivity, -1);
        commonDialog.setTitle("点歌");
        commonDialog.setContentText(singer + "点了《" + songName + "》");
        commonDialog.setPositiveButton("同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing sends replySongOrder with 1 only when logged in; otherwise the login
                // hint is shown and nothing is sent.
                if (!LoginManager.getLoginMgr().isLogin()) {
                    LiveDialogs.showMainRootHint();
                } else {
                    LoginManager.getSongSelectMgr().replySongOrder(songId, 1);
                }
            }
        });
        commonDialog.setNegativeButton("取消", null);
        // Not cancelable, so only the two buttons close it.
        commonDialog.setCancelable(false);
        commonDialog.show();
    }

    public AccompanyMusic fillAccompanyMusic(Song songBean, AccompanyMusic musicInfo) {
        // Copies the song's resource id, name, singer, duration and requester fields into
        // musicInfo and returns the same object.
        try {
            musicInfo.setId(songBean.songresid);
            musicInfo.setName(songBean.songName);
            musicInfo.setArtist(songBean.singerName);
            musicInfo.setDuration(songBean.tm);
            musicInfo.setAccoompanyUserId(songBean.fansUid);
            musicInfo.setAccoompanyUserPic(songBean.usePic);
            musicInfo.setAccoompanyUserName(songBean.fansName);
        } catch (Exception e) {
            musicInfo = null;
        }
        return musicInfo;
    }

    private void playBigGiftQueue() {
        // The flag is set before the shareInfo check, so it stays true even on the early return.
        isSharing = true;
        if (sharePopup == null) {
            String shareType = "";
            // Share type is "live" for RecordView, "liveplay" for ViewerView, and empty for any
            // other mode.
            if (viewType == ViewMode.RecordView) {
                shareType = "live";
            } else if (viewType == ViewMode.ViewerView) {
                shareType = "liveplay";
            }
            if (shareInfo == null) {
                // With no share info, posts share action 5 to share observers and returns without
                // creating a popup, so the next call tries again.
                ObserverManager.postNotify(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ShareObserver>() {
                    @Override
                    public void call() {
                        ob.onShareAction(5);
                    }
                });
                return;
            }
            sharePopup = new SharePopup(LayoutInflater.from(context), shareInfo, shareType, 0, context);
        }
        // Binds the current shareInfo on every call, so a reused popup always shows the latest
        // data.
        sharePopup.bindShareInfo(shareInfo);
        sharePopup.showPopup(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void playBigGift() {
        // The reminder popup is stored in giftPanel, created once and shown on rootView on each
        // call.
        if (giftPanel == null) {
            giftPanel = new StartLiveRemindPopup(context);
        }
        giftPanel.show(rootView);
    }
}
