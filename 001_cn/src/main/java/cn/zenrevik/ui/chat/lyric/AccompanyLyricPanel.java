/*
 * Builds and drives the accompaniment lyric panel in a live room. The constructor inflates the
 * layout hidden, styles the lyric view and routes four buttons to onClick. The caller attaches the
 * panel to a container below the room's top bar. It then feeds it song starts through
 * playAccompany or prepareSong, the playback position through updatePosition, and download
 * progress or failure. Download updates swap the lyric view for the download area, and the next
 * prepareSong swaps it back. Playback commands and the current song come from the LoginManager
 * singleton. The panel keeps only its own play/pause flag plus flags for attachment, two-line
 * lyrics and a user fold.
 */
package cn.zenrevik.ui.chat.lyric;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.lyric.LyricData;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.view.common.LrcView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class AccompanyLyricPanel implements View.OnClickListener {

	private static final String TAG = "DrawLyricView";

	/**
	 * Set through setShowLyric or setDoubleLineLyric and read back by isShowLyric; nothing in this
	 * class changes the display because of it.
	 */
	private boolean showLyric = false;
	private boolean added = false;

	private AccompanyMusic currentMusic;
	private float lyricScrollX;
	private float lyricScrollY;
	/**
	 * Decides which way togglePlay goes and which icon it shows; prepareSong sets it to true.
	 */
	private boolean playing;
	private Context context;
	private PanelListener listener;
	private View rootView;
	private LrcView lrcView;
	private ImageView switchButton;
	private ImageView stopAndPlayButton;
	private ImageView stopPlayButton;
	private TextView songNameView;
	private ImageView upButton;
	private TextView timeView;
	private View lineView;
	private RelativeLayout chooseSongLayout;
	private SimpleDraweeView userHeadView;
	private TextView userNameView;
	private View downloadLayout;
	private TextView downloadProgressView;
	private ProgressBar progressBar;

	private boolean fromRoom;

	/**
	 * fromRoom is passed on when the song list is opened. The constructor reads colors through
	 * MainActivity.getInstance(), so that activity must already exist.
	 */
	public AccompanyLyricPanel(Context context, boolean fromRoom) {
		this.context = context;
		this.fromRoom = fromRoom;
		rootView = LayoutInflater.from(this.context).inflate(
				R.layout.fragment_drawlyric, null);
		// Starts hidden and stays so until setPanelVisible makes it visible.
		rootView.setVisibility(View.GONE);

		lrcView = (LrcView) rootView.findViewById(R.id.sing_lrc_bottom);
		lrcView.setFontSize(14.0F);
		lrcView.setHighlightColor(MainActivity.getInstance().getResources()
				.getColor(R.color.rgb8d77f3));
		lrcView.setNormalColor(MainActivity.getInstance().getResources()
				.getColor(R.color.white));

		switchButton = (ImageView) rootView.findViewById(R.id.switch_txt);
		stopAndPlayButton = (ImageView) rootView
				.findViewById(R.id.iv_stopandplay_music);
		stopPlayButton = (ImageView) rootView
				.findViewById(R.id.iv_stopplay_music);
		songNameView = (TextView) rootView.findViewById(R.id.tv_song_name);
		upButton = (ImageView) rootView.findViewById(R.id.iv_up_music);
		timeView = (TextView) rootView.findViewById(R.id.tv_song_time);

		lineView = rootView.findViewById(R.id.v_line);
		chooseSongLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_is_choose_song);
		userHeadView = (SimpleDraweeView) rootView
				.findViewById(R.id.sdimge_user_head);
		userNameView = (TextView) rootView.findViewById(R.id.tv_user_name);

		downloadLayout = rootView.findViewById(R.id.ll_down_prongress);
		downloadProgressView = (TextView) rootView
				.findViewById(R.id.tv_down_progress);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pb_progress);
		bindClickListeners();
	}

	/**
	 * Does nothing for null music. An empty name shows a fixed placeholder title. The user picture
	 * is loaded only when non-empty, otherwise the previous image stays. The chooser row and
	 * divider are shown only when the accompanying user's name is non-empty.
	 */
	public void showMusic(AccompanyMusic music) {

		if (music != null) {
			String name = music.getName();
			if (StringUtils.isNotEmpty(name)) {
				songNameView.setText(name);
			} else {
				songNameView.setText("未知歌名");
			}

			String picc = music.getAccoompanyUserPic();
			if (StringUtils.isNotEmpty(picc)) {
				ImageLoader.load(userHeadView, picc);
			}
			String aName = music.getAccoompanyUserName();
			if (StringUtils.isNotEmpty(aName)) {
				userNameView.setText(aName);

				chooseSongLayout.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
			} else {
				lineView.setVisibility(View.GONE);
				chooseSongLayout.setVisibility(View.GONE);
			}
		}

	}

	public void bindClickListeners() {
		switchButton.setOnClickListener(this);
		stopAndPlayButton.setOnClickListener(this);
		stopPlayButton.setOnClickListener(this);
		upButton.setOnClickListener(this);
	}

	public void setLyric(LyricData lyricData) {
		lrcView.setLyric(lyricData);
		// Resetting to 0 makes highlighting start from the first line of the new lyric.
		lrcView.setPosition(0L);
	}

	public void updatePosition(long position) {
		lrcView.setPosition(position);
		// The position is in milliseconds; for example, 83500 becomes 83 seconds before
		// formatting. The string round trip turns the long into an int and throws
		// NumberFormatException if the seconds exceed the int range.
		timeView.setText(CommonUiUtils.formatDuration(Integer.parseInt(String
				.valueOf(position / 1000L))));
	}

	public void attach(ViewGroup container, PanelListener listener) {
		// The rule places the panel below live_top_layout, so the container is expected to be the
		// RelativeLayout holding that view. A second attach without removing the view makes
		// addView throw, because rootView already has a parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.live_top_layout);
		params.setMargins(0, 10, 0, 0);
		container.addView(rootView, params);
		added = true;
		this.listener = listener;

	}

	public boolean isAdded() {
		return added;
	}

	public void setShowLyric(boolean showLyric) {
		this.showLyric = showLyric;
	}

	public boolean isShowLyric() {

		return showLyric;

	}

	/**
	 * An animation is used only when show is true. VISIBLE slides in from the right, and any other
	 * value slides out to the left. When show is false, a null animation is set, which clears any
	 * earlier one.
	 */
	public void setPanelVisible(int visibled, boolean show) {
		Animation animation = null;
		if (visibled == View.VISIBLE) {
			if (show) {
				animation = AnimationUtils.loadAnimation(context,
						R.anim.slide_right_in);
			}
		} else {
			if (show) {
				animation = AnimationUtils.loadAnimation(context,
						R.anim.slide_left_out);
			}
		}
		rootView.setAnimation(animation);
		rootView.setVisibility(visibled);
	}

	public int getVisibility() {
		return rootView.getVisibility();
	}

	/**
	 * Only stored here; the decision not to reopen a folded panel is made by callers reading
	 * isHiddenByUser.
	 */
	private boolean hiddenByUser;

	/**
	 * The user folded the panel away (swipe right) or unfolded it (swipe left). A folded panel is
	 * not reopened when the next song starts.
	 */
	public void setFolded(boolean folded) {
		hiddenByUser = folded;
	}

	public boolean isHiddenByUser() {
		return hiddenByUser;
	}

	/**
	 * isAttached, setPanelVisibility, getPanelVisibility and setLyricData only forward to the
	 * methods above under other names.
	 */
	public boolean isAttached() {
		return isAdded();
	}

	public void setPanelVisibility(int visibility, boolean animate) {
		setPanelVisible(visibility, animate);
	}

	public int getPanelVisibility() {
		return getVisibility();
	}

	public void setLyricData(LyricData lyricData) {
		setLyric(lyricData);
	}

	/**
	 * Lyrics shown in two lines in the panel (true) or left to the room's one-line display (false).
	 */
	public void setDoubleLineLyric(boolean doubleLine) {
		setShowLyric(doubleLine);
	}

	/**
	 * A song starts: the panel shows it with the play controls reset.
	 */
	public void playAccompany(AccompanyMusic music) {
		// prepareSong already loads the current song from LoginManager; a non-null argument then
		// overrides it, so the caller's song is the one shown.
		prepareSong();
		if (music != null) {
			currentMusic = music;
			showMusic(music);
		}
	}

	public void updateProgress(AccompanyMusic music, int percent) {
		showDownloadProgress(music, percent);
	}

	public void onAccompanyFailed(AccompanyMusic music, int errorCode, String errorMessage) {
		showDownloadResult(music, errorCode, errorMessage);
	}

	public static interface PanelListener {

		void onClosed();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_stopplay_music:
			stopSong();
			break;
		case R.id.iv_stopandplay_music:

			// Play/pause reacts only while LoginManager reports singing; otherwise the tap is
			// ignored.
			if (LoginManager.getInstance().isSinging()) {
				togglePlay();
			}

			break;
		case R.id.iv_up_music:

			FragmentNavigator.openSongList(fromRoom);

			break;

		case R.id.switch_txt:

			AccompanyMusic song = LoginManager.getInstance().getCurrentMusic();

			if (song != null) {
				// switching needs both the original and the accompaniment file
				if (hasLocalSource(song) && hasAccompanyFile(song)) {
					if (LoginManager.getInstance().isOriginalSinging()) {

						LoginManager.getInstance().switchToAccompany();

					} else {
						LoginManager.getInstance().switchToOriginal();
					}
					// The icon follows the state read back after the switch, not the state that
					// was assumed before it.
					if (LoginManager.getInstance().isOriginalSinging()) {
						switchButton
								.setImageResource(R.drawable.im_original_song_p);
					} else {
						switchButton
								.setImageResource(R.drawable.im_original_song_n);
					}

				} 
			} 

			break;
		default:
			break;
		}
	}

	public void togglePlay() {
		// The icon shows the action the next tap performs: the play icon after pausing, the stop
		// icon after resuming.
		if (playing) {
			stopAndPlayButton.setImageResource(R.drawable.iv_play_song);
			LoginManager.getInstance().pause();
			playing = false;
		} else {
			stopAndPlayButton.setImageResource(R.drawable.iv_stop_song);
			LoginManager.getInstance().resume();
			playing = true;
		}

	}

	/**
	 * Resets the controls to the playing state with the time at "00:00". It also restores the
	 * lyric view if a download message had replaced it, and syncs the original/accompany icon with
	 * LoginManager.
	 */
	public void prepareSong() {
		stopAndPlayButton.setImageResource(R.drawable.iv_stop_song);

		playing = true;
		timeView.setText("00:00");

		currentMusic = LoginManager.getInstance().getCurrentMusic();
		if (currentMusic != null) {
			showMusic(currentMusic);
		}

		// Undoes the swap made by showDownloadProgress or showDownloadResult.
		if (downloadLayout.getVisibility() == View.VISIBLE) {
			downloadLayout.setVisibility(View.GONE);
			lrcView.setVisibility(View.VISIBLE);
		}
		if (LoginManager.getInstance().isOriginalSinging()) {
			switchButton.setImageResource(R.drawable.im_original_song_p);
		} else {
			switchButton.setImageResource(R.drawable.im_original_song_n);
		}
	}

	public void showDownloadProgress(AccompanyMusic music, int percent) {
		downloadLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		lrcView.setVisibility(View.GONE);

		// For example, a percent of 45 shows "45%".
		downloadProgressView.setText(String.valueOf(percent) + "%");

	}

	public void showDownloadResult(AccompanyMusic music, int errorcode,
			String errorMsg) {
		// Swaps only while the lyric view is showing. If showDownloadProgress already swapped the
		// views, this block is skipped and the progress bar keeps the state it had.
		if (lrcView.getVisibility() == View.VISIBLE) {
			downloadLayout.setVisibility(View.VISIBLE);
			lrcView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}

		// An empty message falls back to a fixed failure text.
		if (StringUtils.isNotEmpty(errorMsg)) {
			downloadProgressView.setText(errorMsg);
		} else {
			downloadProgressView.setText("下载失败");
		}
		timeView.setText("00:00");
	}

	public void refreshMusic(AccompanyMusic music) {
		showMusic(music);
	}

	/**
	 * If the song was chosen on behalf of another user (the accompanying user name is set), the
	 * user must confirm in a dialog first. Otherwise it stops and moves to the next song at once.
	 */
	public void stopSong() {
		currentMusic = LoginManager.getInstance().getCurrentMusic();

		String aName = null;
		if (currentMusic != null) {
			aName = currentMusic.getAccoompanyUserName();
		}
		if (StringUtils.isNotEmpty(aName)) {

			showStopConfirm(aName);

		} else {
			LoginManager.getInstance().stop();
			LoginManager.getInstance().playNext();
			// After playNext, the panel hides without animation when there is no song list, or
			// when the list is empty and nothing is singing.
			if (LoginManager.getInstance().getSongList() == null) {
				setPanelVisible(View.GONE, false);
			} else if ( LoginManager.getInstance().getSongList() != null &&
						LoginManager.getInstance().getSongList().size() == 0 &&
						!LoginManager.getInstance().isSinging()) {
					setPanelVisible(View.GONE, false);
			} 
		}
	}

	private void showStopConfirm(String aName) {
		// Needs a live MainActivity instance to show the dialog.
		CommonDialog confirmDialog = new CommonDialog(MainActivity.getInstance(), -1);
		confirmDialog.setTitle(R.string.alert_title);
		confirmDialog.setMessage("正在为" + aName + "演唱歌曲,是否要关闭");

		confirmDialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same stop, next and hide steps as the unconfirmed path in stopSong.
				LoginManager.getInstance().stop();
				LoginManager.getInstance().playNext();
				if (LoginManager.getInstance().getSongList() == null) {
					setPanelVisible(View.GONE, false);
				} else if ( LoginManager.getInstance().getSongList() != null &&
							LoginManager.getInstance().getSongList().size() == 0 &&
							!LoginManager.getInstance().isSinging()) {
						setPanelVisible(View.GONE, false);
				} 
			}
		});
		confirmDialog.setNegativeButton("取消", null);
		confirmDialog.setCancelable(false);
		confirmDialog.show();
	}

	/**
	 * Returns true only when the path is non-empty and a file exists there; null music gives
	 * false.
	 */
	public boolean hasLocalSource(AccompanyMusic ram) {
		boolean exist = ram != null && StringUtils.isNotEmpty(ram.getSrcLocal());
		if (exist) {
			File file = new File(ram.getSrcLocal());
			exist = file.exists();
		}
		return exist;
	}

	public boolean hasAccompanyFile(AccompanyMusic ram) {
		// Same check as hasLocalSource, applied to the accompaniment file path.
		boolean exist = ram != null && StringUtils.isNotEmpty(ram.getAccompayLocal());
		if (exist) {
			File file = new File(ram.getAccompayLocal());
			exist = file.exists();
		}
		return exist;
	}

}
