/*
 * Binds a list of Music items to playlist rows, keeping a ViewHolder as each row's default tag.
 * Each bind resets the row to its idle look, tags it with its list position and its track
 * duration, and appends it to views. AudioPlayMusicView reads views to repaint rows from player
 * callbacks, and clearViews empties it before a rebind.
 */
package cn.zenrevik.ui.audiolive.audiochat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.juxing.R;

import java.util.ArrayList;
import java.util.List;

public class PlayMusicAdapter extends BaseAdapter {
	private AnimationDrawable animation = new AnimationDrawable();
	private List<Music> musics;
	private LayoutInflater inflater;
	private ImageView playIcon;
	private static final String TAG = "AudioPlayMusicView";
	private int selectedPosition;
	@Override
	public Object getItem(int position) {
		return getMusic(position);
	}
	/**
	 * Grows on every getView call, including when a recycled row is bound again, so one row object
	 * can appear several times; only clearViews empties it.
	 */
	private List<View> views = new ArrayList<View>();

	public PlayMusicAdapter(Context context, List<Music> musics) {
		inflater = LayoutInflater.from(context);
		this.musics = musics;
	}

	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	public List<View> getViews() {
		return views;
	}
	public void setViews(List<View> views) {
		this.views = views;
	}
	
	public List<Music> getMusics() {
		return musics;
	}
	public void setMusics(List<Music> musics) {
		this.musics = musics;
	}
	public void clearViews(){
		views.clear();
	}


	/**
	 * The fields have package access, and AudioPlayMusicView writes to them directly when
	 * repainting rows.
	 */
	public final class ViewHolder {
		TextView nameText;
		TextView timeText;
		TextView indexText;
		ProgressBar progressBar;
		ImageView playGif;

		
	}

	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		
		ViewHolder holder;
		// A recycled row keeps the holder from its first inflation, found through the default tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kwjx_item_play_music_list, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.music_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.music_time);
			holder.indexText = (TextView) convertView.findViewById(R.id.music_index);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
			holder.playGif = (ImageView)convertView.findViewById(R.id.playMusicGif);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Music m = getMusic(position);
		// The image is set again on every bind, so setItemState can always cast it to
		// AnimationDrawable. The idle look is restored because a recycled row may still show
		// another track's playing state.
		holder.playGif.setImageResource(R.drawable.kwjx_music_play_gif);
		holder.indexText.setVisibility(View.VISIBLE);
		// The int addition happens before string concatenation, so position 0 shows "1. ".
		holder.indexText.setText(position + 1 + ". ");
		holder.playGif.setVisibility(View.GONE);
		
		holder.nameText.setText(m.getName());
		holder.progressBar.setProgress(0);
		holder.timeText.setText(formatDuration(m.getMsDuration()));
		
		
		// The position tag is compared with currentIndex, and the duration tag is read back as a
		// Long to compute progress and remaining time.
		convertView.setTag(R.id.playlist_listview, position);
		convertView.setTag(R.id.tag_music_duration, m.getMsDuration());

		views.add(convertView);
		return convertView;
	}
	
	/**
	 * Positions past the end return null instead of throwing.
	 */
	public Music getMusic(int position) {
		return position > musics.size() - 1 ? null : musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rounds to whole seconds first, then splits into zero-padded minutes and seconds: 125600 ms
	 * gives 126 s, which is "02:06".
	 */
	public static String formatDuration(long duration) {
		long min = Math.round(duration / 1000.0) / 60;
		long sec = Math.round(duration / 1000.0) % 60;

		String strmin = min + "";
		if (min < 10) {
			strmin = "0" + strmin;
		}

		String strsec = sec + "";
		if (sec < 10) {
			strsec = "0" + strsec;
		}
		return strmin + ":" + strsec;
	}
}
