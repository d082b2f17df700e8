/*
 * Builds a row for one Music track, showing its cover and name, a check icon when it is the music
 * manager's current track, and a round progress bar while it downloads. Converted views are reused
 * only when they carry this adapter's holder.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.view.RoundProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;

public class MusicAdapter implements ItemAdapter {
    private Music music;
    public boolean highlight;
    private Context context;
    private LayoutInflater inflater;
    private String logTag = this.getClass().getName();
    public MusicAdapter(Music music, Context context) {
        this.music = music;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    class MusicHolder {
        View row;
        SimpleDraweeView cover;
        ImageView selectedIcon;
        TextView title;
        RoundProgressBar progressBar;

    }
    public Object getItem(int position) {
        return getMusic(position);
    }

    /**
     * The position is ignored, because the adapter wraps one track.
     */
    public Music getMusic(int position) {
        return music;
    }


    @Override
    public int getItemViewType(int i) {
        return 11;
    }

    /**
     * A converted view is reusable only if its tag is a MusicHolder. A view without one is
     * replaced by a fresh inflation, so getView never casts a foreign tag.
     */
    private boolean isHolderView(View view) {
        if (view != null) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof MusicHolder) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (!isHolderView(view)) {
            view = null;
        }
        if (view == null) {
            view = inflater.inflate(R.layout.short_video_music_item, null);
            MusicHolder holder = new MusicHolder();
            holder.row = (View) view.findViewById(R.id.music_item_rl);
            holder.cover = (SimpleDraweeView) view.findViewById(R.id.music_img);
            holder.selectedIcon = (ImageView) view.findViewById(R.id.selected_img);
            holder.title = (TextView) view.findViewById(R.id.music_txt);
            holder.progressBar = (RoundProgressBar) view.findViewById(R.id.progressbar);
            view.setTag(holder);

        }
        MusicHolder holder = (MusicHolder) view.getTag();
        Music music = LoginManager.getMusicMgr().getMusic();
        // Tracks are matched by id, so the check shows even when the manager holds a different
        // Music object with the same id. With no current track, the icon is hidden.
        if (music != null && music.getId().equals(this.music.getId())) {
            holder.selectedIcon.setVisibility(View.VISIBLE);

        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }



        ImageLoader.loadWithPlaceholder(holder.cover,this.music.getPicPath(), R.drawable.def_user_icon);
        holder.title.setText(this.music.getName());
        // The bar shows only when the stored progress is neither 0 nor 100. A value of 45 shows
        // the bar at 45, while 0 and 100 hide it.
        if (this.music.downLoadProgress != 0 && this.music.downLoadProgress != 100) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(this.music.downLoadProgress);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }

        return view;

    }

}
