/*
 * Plays a list of coffee songs one at a time in a VideoView. setSongs copies the list and picks
 * the start index. createContentView wires the views and calls showSong, which stops any video,
 * shows the known name and pictures, and asks CoffeeRequester for the current song's details. The
 * answer arrives on the coffee observer channel and is matched against requestedId. playInfo then
 * sets the video source and either starts it or leaves it waiting for a tap on the cover. Prev and
 * next move index and run showSong again, while onShow and onHide resume and pause the video.
 */
package cn.zenrevik.ui.show.mvcoffee.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.zenrevik.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.base.bean.coffee.CoffeeSongsInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.CoffeeAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.coffee.CoffeeRequester;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the short videos (coffee songs) of a list, starting at the given index. For the current
 * song it asks for the song's details (play URL, author), shows the cover and author until the
 * video starts, and moves to the previous or next song of the list on demand. A song without a play
 * URL, or a failed request, leaves the cover with a tip.
 */
public class SampleFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "SampleFragment";

    /**
     * A private list filled by setSongs, so later changes to the caller's list do not reach the
     * player.
     */
    protected List<CoffeeSongs> songs = new ArrayList<CoffeeSongs>();
    protected int index;

    private View rootView;
    private VideoView videoView;
    private SimpleDraweeView coverView;
    private SimpleDraweeView headView;
    private ProgressBar loadingView;
    private TextView nameView;
    private TextView nicknameView;
    private TextView prevView;
    private TextView nextView;
    private CoffeeRequester requester;
    /** Id of the song whose details were asked for; answers for other ids are dropped. */
    private String requestedId;
    /** The video is set but waits for a tap on the cover. */
    private boolean videoReady;

    public static SampleFragment newInstance(List<CoffeeSongs> data, int index) {
        SampleFragment fragment = new SampleFragment();
        fragment.setSongs(data, index);
        return fragment;
    }

    /**
     * A null list leaves the player empty; with three songs, an index of 5 or -1 becomes 0.
     */
    protected void setSongs(List<CoffeeSongs> data, int index) {
        songs.clear();
        if (data != null) {
            songs.addAll(data);
        }
        // An index outside the list starts at the first song.
        this.index = (index >= 0 && index < songs.size()) ? index : 0;
    }

    public CoffeeSongs getCurrentSong() {
        // Returns null for an empty list, which showSong treats as nothing to play.
        if (index >= 0 && index < songs.size()) {
            return songs.get(index);
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverManager.attachObserver(ObserverType.OBSERVER_COFFEE, coffeeObserver);
    }

    @Override
    public void onDetach() {
        ObserverManager.detachObserver(ObserverType.OBSERVER_COFFEE, coffeeObserver);
        super.onDetach();
    }

    @Override
    protected boolean hasTitle() {
        return false;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.coffee_play_fragment, null, false);
        videoView = (VideoView) rootView.findViewById(R.id.coffee_play_video);
        coverView = (SimpleDraweeView) rootView.findViewById(R.id.coffee_play_cover);
        headView = (SimpleDraweeView) rootView.findViewById(R.id.coffee_play_head);
        loadingView = (ProgressBar) rootView.findViewById(R.id.coffee_play_loading);
        nameView = (TextView) rootView.findViewById(R.id.coffee_play_name);
        nicknameView = (TextView) rootView.findViewById(R.id.coffee_play_nickname);
        prevView = (TextView) rootView.findViewById(R.id.coffee_play_prev);
        nextView = (TextView) rootView.findViewById(R.id.coffee_play_next);
        rootView.findViewById(R.id.coffee_play_back).setOnClickListener(this);
        prevView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        coverView.setOnClickListener(this);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loadingView.setVisibility(View.GONE);
                // When the song waits for a tap, the cover stays up so the tap that starts
                // playback can reach it; looping makes the video repeat until the user moves on.
                if (!videoReady) {
                    coverView.setVisibility(View.GONE);
                }
                mp.setLooping(true);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not report completion; the cover comes back with a toast.
                Logger.e(TAG, "play error " + what + "," + extra);
                loadingView.setVisibility(View.GONE);
                coverView.setVisibility(View.VISIBLE);
                ToastUtils.show("视频播放失败");
                return true;
            }
        });
        showSong();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coffee_play_back:
                FragmentControl.getInstance().closeCurrentFragment();
                break;
            case R.id.coffee_play_cover:
                // A tap on the cover starts the video only after playInfo has left it waiting;
                // earlier taps do nothing.
                if (videoReady) {
                    videoReady = false;
                    coverView.setVisibility(View.GONE);
                    videoView.start();
                }
                break;
            case R.id.coffee_play_prev:
                // The bounds keep index inside the list; at either end only a toast shows and the
                // current video keeps playing.
                if (index > 0) {
                    index--;
                    showSong();
                } else {
                    ToastUtils.show("已经是第一个了");
                }
                break;
            case R.id.coffee_play_next:
                if (index < songs.size() - 1) {
                    index++;
                    showSong();
                } else {
                    ToastUtils.show("已经是最后一个了");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows what the list already knows of the current song and asks for its details.
     */
    protected void showSong() {
        // Stopping first keeps the old song from playing under the new one's cover, and clearing
        // videoReady stops a cover tap from starting a stale source.
        stopVideo();
        videoReady = false;
        CoffeeSongs song = getCurrentSong();
        // The buttons are disabled at the ends, matching the bounds checked in onClick.
        prevView.setEnabled(index > 0);
        nextView.setEnabled(index < songs.size() - 1);
        if (song == null) {
            nameView.setText("");
            loadingView.setVisibility(View.GONE);
            return;
        }
        nameView.setText(StringUtils.formatText(song.getSongName()));
        nicknameView.setText("");
        coverView.setVisibility(View.VISIBLE);
        ImageLoader.load(coverView, song.getPicPath());
        ImageLoader.load(headView, song.getHead());
        // Offline, no request goes out and the cover stays with the list's name and pictures.
        if (!NetworkStateUtil.isAvailable()) {
            loadingView.setVisibility(View.GONE);
            ToastUtils.showToast(R.string.network_no_available);
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        // Recorded before the request so the observer can drop answers for a song already left
        // behind: after two quick taps on next, only the answer for the second song is played.
        requestedId = song.getId();
        if (requester == null) {
            requester = new CoffeeRequester();
        }
        requester.fetchCoffeeSongsInfo(LoginManager.getInstance().getUid(), LoginManager.getInstance().getSid(), song.getId());
    }

    private void playInfo(CoffeeSongsInfo info) {
        // The nickname and head from the details replace the list's values only when they are
        // non-empty.
        if (!TextUtils.isEmpty(info.getNickname())) {
            nicknameView.setText(info.getNickname());
        }
        if (!TextUtils.isEmpty(info.getHead())) {
            ImageLoader.load(headView, info.getHead());
        }
        // Without a play URL nothing is set on the VideoView, so the cover from showSong stays.
        if (TextUtils.isEmpty(info.getPlayUrl())) {
            loadingView.setVisibility(View.GONE);
            ToastUtils.show("该作品暂时无法播放");
            return;
        }
        videoView.setVideoURI(Uri.parse(info.getPlayUrl()));
        // With auto play, start is called before preparation; VideoView begins once the video is
        // prepared, and onPrepared then hides the cover.
        if (shouldAutoPlay()) {
            videoView.start();
        } else {
            // Waits on the cover for a tap.
            loadingView.setVisibility(View.GONE);
            videoReady = true;
        }
    }

    /**
     * Whether a song starts as soon as its play URL is known.
     */
    protected boolean shouldAutoPlay() {
        // PlayCoffeeFragment returns its autoPlay flag here.
        return true;
    }

    private void stopVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // A hidden cover means the video was prepared and is not waiting for a tap or showing an
        // error, so only such a video resumes when the page returns.
        if (videoView != null && !videoView.isPlaying() && coverView.getVisibility() == View.GONE) {
            videoView.start();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Pauses rather than stops, so onShow can continue from the same point.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops playback before the views go, and nulling rootView makes late detail answers
        // return early.
        stopVideo();
        rootView = null;
        super.onDestroyView();
    }

    CoffeeAdapter coffeeObserver = new CoffeeAdapter() {
        @Override
        public void onCoffeeSongsInfoFetched(boolean isSuccess, String id, CoffeeSongsInfo info) {
            // Answers that arrive after onDestroyView or carry a null id are dropped, as well as
            // those for another song.
            if (rootView == null || id == null || !id.equals(requestedId)) {
                return;
            }
            if (isSuccess && info != null) {
                playInfo(info);
            } else {
                // A failed request only hides the spinner; the cover and the list's info stay, and
                // the user can still move on.
                loadingView.setVisibility(View.GONE);
                ToastUtils.show("获取作品信息失败");
            }
        }
    };
}
