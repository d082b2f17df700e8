/*
 * Drives a music drawer that holds a playlist loaded from MusicDao, a play/pause button, a
 * play-mode popup and a volume bar, all controlling the shared player from
 * LoginManager.getMusicPlayer(). Playback state lives in currentIndex, currentMusic, isPaused and
 * needPlayFirst. User clicks change that state directly, while musicObserver receives player
 * callbacks and repaints every row. musicObserver is attached in the constructor and detached in
 * onParentDestroyed. Rows are reached through itemViews, the same list object the adapter fills as
 * it binds rows, and each row is matched to the playlist by its position tag. Until onShow or
 * refreshItemStates loads the playlist, the list is empty and the adapter is null.
 */
package cn.zenrevik.ui.audiolive.audiochat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.database.accompany.MusicDao;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.event.listener.TimerAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.audiolive.widget.DragLayout;
import cn.zenrevik.ui.utils.PageJumper;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayMusicView implements OnClickListener {
	
	

	private static final String LOG_TAG = "AudioPlayMusicView";
	private Context context;
	private DragLayout dragLayout;
	private Music currentMusic;
	private ImageView dragButton;

	private ImageView modeButton;
	private RelativeLayout chooseLayout;
	/**
	 * True while nothing plays or playback is paused; it picks the play-button icon and whether
	 * the current row's gif animates or stays still.
	 */
	private boolean isPaused = true;
	/**
	 * While true, the play button starts track 0 instead of toggling pause; it is set back to true
	 * whenever the current track is dropped from the playlist.
	 */
	private boolean needPlayFirst = true;
	private ImageView playButton;
	private ListView playlistView;
	private View playlistLayout,noneLayout;
	/**
	 * Replaced in refreshPlaylist by the adapter's own list, so it grows as the ListView binds
	 * rows and can hold the same row more than once.
	 */
	private List<View> itemViews = new ArrayList<View>();
	private PlayMusicAdapter adapter;
	/**
	 * -1 means no track is selected; otherwise it indexes playlist and is compared with each row's
	 * position tag.
	 */
	private int currentIndex = -1;
	private SeekBar volumeBar;
	private PopupWindow modePopup;
	private View parentView;
	/**
	 * Row display states for setItemState; the unnamed value STATE_NORMAL + 2, that is 2, is the
	 * animated playing state.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_PAUSED = 1;
	/**
	 * The mode popup lets the user choose only MODE_SINGLE_LOOP or MODE_LIST_LOOP.
	 */
	private static final int MODE_LIST_LOOP = 0;
	private static final int MODE_SINGLE_LOOP = 1;
	private static final int MODE_SHUFFLE = 2;
	private int playMode = MODE_LIST_LOOP;
	private List<Music> playlist = new ArrayList<Music>();
	/**
	 * Receives player callbacks through ObserverManager, moves to the next track when one stops,
	 * and keeps every bound row in step with the current track.
	 */
	TimerAdapter musicObserver = new TimerAdapter() {

		

		// Rows other than the current one are reset to zero progress, their full duration and
		// their index number; the current row gets the live progress and remaining time.
		@Override
		public void onPlayProgress(long mstime) {
			if(itemViews != null && itemViews.size()>0 ){
				for (int i = 0 ; i < itemViews.size(); i ++){
					View view = adapter.getViews().get(i);
					if(view != null){
						PlayMusicAdapter.ViewHolder holder = (PlayMusicAdapter.ViewHolder)view.getTag();
						long mstimeMax = (Long)view.getTag(R.id.tag_music_duration);			
						// Boxing currentIndex lets equals compare it with the Integer position tag
						// that PlayMusicAdapter.getView stores.
						if(!Integer.valueOf(currentIndex).equals(itemViews.get(i).getTag(R.id.playlist_listview))){
							holder.progressBar.setProgress(0);
							holder.timeText.setText(formatDuration(mstimeMax));
							setItemState(holder, STATE_NORMAL);
						}else{
							if(isPaused){
								setItemState(holder, STATE_PAUSED);
							}else{
								setItemState(holder, STATE_NORMAL + 2);
							}
							
							// Progress is counted in ten-thousandths of the track: 30000 ms into a
							// 120000 ms track gives 30000*10000/120000 = 2500, and the text shows
							// formatDuration(90000) = "01:30". The product is computed in long.
							holder.progressBar.setProgress((int)(mstime*10000 / mstimeMax));
							holder.timeText.setText(formatDuration(mstimeMax - mstime));
						}
					} 
				}
			}
		}

		@Override
		public void onPlayStarted() {
		}

		@Override
		public void onPlayStop() {
			// list loop moves on to the next track (wrapping around), single loop replays the current one
			if(playMode == MODE_LIST_LOOP){
				// With 5 tracks, currentIndex 4 wraps to index 0; from index 2 playback moves to
				// index 3.
				if(currentIndex == playlist.size() -1){
					Music m = playlist.get(0);
					LoginManager.getMusicPlayer().play(m.getLocalPath());
					currentIndex = 0;
					currentMusic = m;
				}else{
					Music m = playlist.get(currentIndex + 1);
					LoginManager.getMusicPlayer().play(m.getLocalPath());
					currentIndex = currentIndex + 1;
					currentMusic = m;
				}
			}else{
				// Any mode other than list loop replays the same path, and currentIndex and
				// currentMusic stay unchanged, so the same row stays highlighted.
				Music m = playlist.get(currentIndex);
				LoginManager.getMusicPlayer().play(m.getLocalPath());
			}
		}

		@Override
		public void onPlayEnd() {

			super.onPlayEnd();
		}

		// Re-applies the bar's volume (progress 40 gives 0.4f), marks playback as running, shows
		// the pause icon, animates the current row and resets every other row.
		@Override
		public void onTimerPause() {
			LoginManager.getMusicPlayer().setVolume(volumeBar.getProgress() / 100.0f);
			isPaused = false;
			
			setPlayButtonState(isPaused);
			for (int i = 0 ; i < itemViews.size(); i ++){
				View view = adapter.getViews().get(i);
				if(view != null){
					PlayMusicAdapter.ViewHolder holder = (PlayMusicAdapter.ViewHolder)view.getTag();
					long mstimeMax = (Long)view.getTag(R.id.tag_music_duration);			
					if(!Integer.valueOf(currentIndex).equals(itemViews.get(i).getTag(R.id.playlist_listview))){
						holder.progressBar.setProgress(0);
						holder.timeText.setText(formatDuration(mstimeMax));
						setItemState(holder, STATE_NORMAL);
					}else{
						setItemState(holder, STATE_NORMAL + 2);
					}
				} 
			}
			
		}

		@Override
		public void onTimerFlag(boolean b) {

			super.onTimerFlag(b);
		}
	};

	/**
	 * Views are bound before anything else. parentView later anchors the mode popup. Attaching
	 * musicObserver starts callbacks at once, so onParentDestroyed must be called to detach it.
	 */
	public AudioPlayMusicView(Context context, View rootView) {
		Logger.log(LOG_TAG, "AudioPlayMusicView create");
		this.context = context;
		initViews(rootView);
		parentView = rootView;

		ObserverManager.attach(ObserverType.OBSERVER_PLAYMUSIC, musicObserver);
	}
	/**
	 * Rounds to whole seconds before splitting: 125600 ms gives 126 s, which is "02:06", and 59600
	 * ms rounds to 60 s, which is "01:00". Minutes above 99 print with three digits.
	 */
	public static String formatDuration(long duration) {
		long min = Math.round(duration / 1000.0) / 60;
		long sec = Math.round(duration / 1000.0) % 60;
		String strmin = min + "";
		String strsec = sec + "";
		if (min < 10) {
			strmin = "0" + strmin;
		}

		if (sec < 10) {
			strsec = "0" + strsec;
		}
		return strmin + ":" + strsec;
	}
	/**
	 * Reloads the tracks from MusicDao and finds the current track again by id. If that track is
	 * gone or the list is empty, it resets playback. It then rebinds the adapter to the new list.
	 */
	private void refreshPlaylist(){
		if(playlist != null )
			playlist.clear();
		playlist = MusicDao.getInstance().getMusics();
		for (int i = 0; i < playlist.size(); i++) {
			Music m = playlist.get(i);
			// With currentMusic null, the loop changes nothing. A match updates currentIndex and
			// stops the search, so a reordered list still highlights the right row.
			if (currentMusic != null) {
				if (m.getId().equals(currentMusic.getId())) {
					currentIndex = i;
					break;
				} else {
					// the current song is no longer in the list
					if (i == playlist.size() - 1) {
						// Runs only when the last element is checked without a match, and returns
						// to the state before any track was played: player stopped, play icon
						// shown, and the next press starting track 0.
						LoginManager.getMusicPlayer().stop();
						isPaused = true;
						needPlayFirst = true;
						setPlayButtonState(isPaused);
						currentMusic = null;
						currentIndex = -1;
					}
				}
			}
		}

		if (playlist != null) {
			// An empty list skips the loop above, so this branch does the same reset and swaps the
			// list for the empty-state layout.
			if (playlist.size() == 0) {
				playlistLayout.setVisibility(View.GONE);
				noneLayout.setVisibility(View.VISIBLE);
				LoginManager.getMusicPlayer().stop();
				isPaused = true;
				needPlayFirst = true;
				setPlayButtonState(isPaused);
				currentMusic = null;
				currentIndex = -1;		
			}else{
				playlistLayout.setVisibility(View.VISIBLE);
				noneLayout.setVisibility(View.GONE);
				if (adapter == null) {
					adapter = new PlayMusicAdapter(context, playlist);
					playlistView.setAdapter(adapter);
					// The recorded rows are cleared before notifyDataSetChanged, so the rows
					// rebound for the new data are not mixed with rows from the old binding.
					adapter.clearViews();
					adapter.notifyDataSetChanged();

					// Now aliases the adapter's list, which is empty at this point and fills as
					// the ListView calls getView.
					itemViews = adapter.getViews();
				} else {
					adapter.setMusics(playlist);
					adapter.clearViews();
					adapter.notifyDataSetChanged();

					itemViews = adapter.getViews();
				}
			}
		}
		
	}
	/**
	 * onClick matches the clicked view against dragLayout.findViewById results, so these buttons
	 * act only while they sit inside dragLayout.
	 */
	protected void initViews(View rootView) {
		dragLayout = (DragLayout) rootView.findViewById(R.id.drawLayout1);
		dragButton = (ImageView) rootView.findViewById(R.id.iv_dragview_1);
		dragButton.setOnClickListener(this);

		dragLayout.setOnClickListener(this);
		
		modeButton = (ImageView) rootView.findViewById(R.id.music_fangshi_btn);
		rootView.findViewById(R.id.play_setting_layout).setOnClickListener(this);
		rootView.findViewById(R.id.music_tianjianyinyue).setOnClickListener(this);

		playButton = (ImageView) rootView.findViewById(R.id.music_play_btn);
		playButton.setOnClickListener(this);

		dragLayout.findViewById(R.id.music_fangshi_btn).setOnClickListener(this);
		chooseLayout = (RelativeLayout) rootView.findViewById(R.id.chooseLayout);

		rootView.findViewById(R.id.music_tianjia_btn).setOnClickListener(this);

		playlistView = (ListView) rootView.findViewById(R.id.playlist_listview);
		volumeBar = (SeekBar) rootView.findViewById(R.id.volumeLine);
		// Maps bar progress to player volume by dividing by 100, so 40 becomes 0.4f.
		volumeBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				LoginManager.getMusicPlayer().setVolume(progress / 100.0f);
			}
		});
		// The starting volume 0.4f matches the bar position 40 set on the next line.
		LoginManager.getMusicPlayer().setVolume(0.4f);
		volumeBar.setProgress(40);

		playlistView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Tapping the current row toggles pause and resume, just as the play button does,
				// and updates that row's gif.
				if (currentIndex == position) {
					if (isPaused) {
						playButton.setImageResource(R.drawable.kwjx_music_pause);
						LoginManager.getMusicPlayer().resume();
						setItemState(getCurrentViewHolder(), STATE_NORMAL + 2);
						isPaused = false;
					} else {
						playButton.setImageResource(R.drawable.kwjx_music_play);
						LoginManager.getMusicPlayer().pause(); 
						setItemState(getCurrentViewHolder(), STATE_PAUSED);
						isPaused = true;
					}
				} else {
					// Tapping another row starts its track and clears needPlayFirst, so the play
					// button afterwards toggles instead of restarting track 0.
					LoginManager.getMusicPlayer().play(playlist.get(position).getLocalPath());
					currentIndex = position;
					currentMusic = playlist.get(position);
					needPlayFirst = false;

				}
			}
		});
		playlistLayout = rootView.findViewById(R.id.playlist_layout);
		noneLayout = rootView.findViewById(R.id.none_layout);
	}

	/**
	 * Detaching stops player callbacks from reaching this view's rows after the host is gone.
	 */
	public void onParentDestroyed() {
		Logger.log(LOG_TAG, "onParentDestroyed");
		ObserverManager.detach(ObserverType.OBSERVER_PLAYMUSIC, musicObserver);
	}

	/**
	 * State 0 shows the index number and hides and stops the gif; 1 shows the gif still; 2 shows
	 * it animating. A null holder or any other value leaves the row unchanged. The cast needs the
	 * AnimationDrawable that PlayMusicAdapter sets on every bind.
	 */
	public void setItemState(PlayMusicAdapter.ViewHolder holder, int state) {

		if (holder != null) {
			if (state == STATE_NORMAL) {
				holder.indexText.setVisibility(View.VISIBLE);
				holder.playGif.setVisibility(View.GONE);
				AnimationDrawable animation = (AnimationDrawable) holder.playGif.getDrawable();
				animation.stop();
				
			} else if (state == STATE_PAUSED) {
				holder.indexText.setVisibility(View.GONE);
				holder.playGif.setVisibility(View.VISIBLE);
				AnimationDrawable animation = (AnimationDrawable) holder.playGif.getDrawable();
				animation.stop();
			} else if(state == STATE_NORMAL + 2){
				holder.indexText.setVisibility(View.GONE);
				holder.playGif.setVisibility(View.VISIBLE);
				AnimationDrawable animation = (AnimationDrawable) holder.playGif.getDrawable();
				animation.start();
				
			}
		}

	}
	/**
	 * Every mode other than single loop gets the list-loop icon.
	 */
	public void setPlayModeIcon(int mode){
			if(mode == MODE_SINGLE_LOOP)
				modeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.kwjx_music_danqu));
			else
				modeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.kwjx_music_liebiaoxunhuan));
	}
	/**
	 * Compares views by identity with lookups inside dragLayout; clicks on views that match none
	 * of them do nothing.
	 */
	@Override
	public void onClick(View view) {
		if (view == dragButton) {
			toggleDrawer();
			
		
		}else if(view == dragLayout.findViewById(R.id.music_tianjianyinyue)){
			PageJumper.openAudioAddMusic(this);
		} else if (view == dragLayout.findViewById(R.id.music_tianjia_btn)) {
			PageJumper.openAudioAddMusic(this);
		} else if (view == dragLayout.findViewById(R.id.music_fangshi_btn)) {
			showModePopup();
			
		}  else if (view == dragLayout.findViewById(R.id.music_play_btn)) {
			// The first press starts track 0 when the list has any tracks. needPlayFirst is
			// cleared whether or not a track started.
			if (needPlayFirst) {
				if (playlist != null && playlist.size() > 0) {
					LoginManager.getMusicPlayer().play(playlist.get(0).getLocalPath());
					currentMusic = playlist.get(0);
					currentIndex = 0;
					
				}
				needPlayFirst = false;
			} else {
				// Later presses toggle between pause and resume and repaint the current row to
				// match.
				if (isPaused) {
					playButton.setImageResource(R.drawable.kwjx_music_pause);
					LoginManager.getMusicPlayer().resume();
					setItemState(getCurrentViewHolder(), STATE_NORMAL + 2);
					isPaused = false;
				} else {
					playButton.setImageResource(R.drawable.kwjx_music_play);
					LoginManager.getMusicPlayer().pause(); 
					setItemState(getCurrentViewHolder(), STATE_PAUSED);
					isPaused = true;
				}
			}
					
		} 
	}
	/**
	 * true shows the play icon for a paused or stopped state; false shows the pause icon.
	 */
	public void setPlayButtonState( boolean pause){
		if(pause)
			playButton.setImageResource(R.drawable.kwjx_music_play);
		else
			playButton.setImageResource(R.drawable.kwjx_music_pause);
	}
	/**
	 * Returns the holder of the first recorded row whose position tag equals currentIndex. It
	 * returns null when that row has not been bound or when currentIndex is -1.
	 */
	public PlayMusicAdapter.ViewHolder getCurrentViewHolder() {
		View v;
		for (int i = 0; i < itemViews.size(); i++) {
			if (Integer.valueOf(currentIndex).equals(itemViews.get(i).getTag(R.id.playlist_listview))) {
				v = adapter.getViews().get(i);
				return v != null ? (PlayMusicAdapter.ViewHolder) v.getTag() : null;
			}

		}
		return null;
	}

	public void toggleDrawer() {
		dragLayout.toggle();
	}

	/**
	 * Reloads the playlist before opening the drawer, so the drawer shows the current MusicDao
	 * contents.
	 */
	public void onShow() {
		refreshPlaylist();
		dragLayout.open();
	}

	

	/**
	 * Works like onPlayProgress but without a time, so the current row keeps its progress and
	 * text, and only its gif state is set from isPaused.
	 */
	public void refreshItemStates() {
		refreshPlaylist();
		for (int i = 0; i < itemViews.size(); i++) {
			View view = adapter.getViews().get(i);
			if (view != null) {
				PlayMusicAdapter.ViewHolder holder = (PlayMusicAdapter.ViewHolder) view.getTag();
				long mstimeMax = (Long)view.getTag(R.id.tag_music_duration);			
				if (!Integer.valueOf(currentIndex).equals(itemViews.get(i).getTag(R.id.playlist_listview))) {
					holder.progressBar.setProgress(0);
					holder.timeText.setText(formatDuration(mstimeMax));
					setItemState(holder, STATE_NORMAL);
				} else {
					if (isPaused) {
						setItemState(holder, STATE_PAUSED);
					} else {
						setItemState(holder, STATE_NORMAL + 2);
					}
				}

			} 

		}


	}

	public boolean isShowing() {
		return dragLayout.getIsShow();
	}

	/**
	 * Inflates a new popup on each call and needs context to be an Activity. The window is dimmed
	 * to 0.5 while the popup shows, and the dismiss listener restores it to 1.0.
	 */
	protected void showModePopup() {

		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.kwjx_play_mode_pop, null);

		modePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		modePopup.setAnimationStyle(R.style.AnimationBottomFade);
		modePopup.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 45);
		setWindowAlpha(0.5f);
		modePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
		
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		RelativeLayout singleModeLayout = (RelativeLayout) view.findViewById(R.id.onlyLayout);
		RelativeLayout cancelLayout = (RelativeLayout) view.findViewById(R.id.cancel_layout);
		RelativeLayout listModeLayout = (RelativeLayout) view.findViewById(R.id.listLayout);
		final ImageView singleYes = (ImageView) view.findViewById(R.id.danqu_yes);
		final ImageView listYes = (ImageView) view.findViewById(R.id.list_yes);

		// The checkmark shows the current mode; any mode except single loop checks the list
		// option.
		if (playMode == MODE_SINGLE_LOOP) {
			singleYes.setVisibility(View.VISIBLE);
			listYes.setVisibility(View.GONE);
		} else {
			singleYes.setVisibility(View.GONE);
			listYes.setVisibility(View.VISIBLE);
		}
		singleModeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				playMode = MODE_SINGLE_LOOP;
				setPlayModeIcon(playMode);
				singleYes.setVisibility(View.VISIBLE);
				listYes.setVisibility(View.GONE);
				modePopup.dismiss();
				setWindowAlpha(1.0f);

			}

		});
		cancelLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				modePopup.dismiss();
				setWindowAlpha(1.0f);
			}
		});
		listModeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playMode = MODE_LIST_LOOP;
				setPlayModeIcon(playMode);
				singleYes.setVisibility(View.GONE);
				listYes.setVisibility(View.VISIBLE);
				modePopup.dismiss();
				setWindowAlpha(1.0f);
			}
		});
	}
	
	/**
	 * Window attributes are changed on a copy and written back with setAttributes, which is what
	 * makes the new alpha take effect.
	 */
	public void setWindowAlpha(float alpha){   
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();    
        params.alpha = alpha;    
        ((Activity) context).getWindow().setAttributes(params);    
    }    
	
}
