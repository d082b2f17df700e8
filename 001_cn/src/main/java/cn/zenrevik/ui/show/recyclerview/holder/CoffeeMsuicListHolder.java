/*
 * Binds a song row with cover, name, artist and a play-state icon, and handles three clicks: the
 * row body plays, pauses or downloads first, the lay icon hands the song to short-video observers,
 * and the more icon opens a page for the song id. togglePlay keeps the song's isCoffeeMsuicClick
 * flag and the icon in step and broadcasts a list refresh with the row position when playback
 * starts. When the local path names a missing file, a click downloads through the inner
 * DownloadListener, which drives the round progress bar and, on success, plays the song and
 * notifies refresh and download observers.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.DownloadListenerBase;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.MusicActionListener;
import cn.zenrevik.core.listener.MusicListRefreshListener;
import cn.zenrevik.event.MusicListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;
import cn.zenrevik.ui.utils.PageJumper;
import cn.zenrevik.ui.view.RoundProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class CoffeeMsuicListHolder extends KWRecyclerBaseViewHolder<Music> implements View.OnClickListener {

    private Context context;
    private Music music;
    /**
     * Rebuilt on every bind; it stays null when the song's local path is empty.
     */
    private File localFile = null;

    private SimpleDraweeView coverView;

    private TextView nameText;

    private TextView artistText;

    private View deleteView;

    private RelativeLayout userLayout;

    private ImageView playIcon;

    private ImageView moreIcon;

    private ImageView layIcon;

    private RoundProgressBar progressBar;

    private int position;


    public CoffeeMsuicListHolder(ViewGroup viewGroup, Context context) {
        super(viewGroup, R.layout.layout_coffee_msuic_list_item);
        this.context = context;

        coverView = getCachedView(R.id.coffeemsuic_list_user);
        nameText = getCachedView(R.id.mv_name_song);
        artistText = getCachedView(R.id.tv_author);
        deleteView = getCachedView(R.id.back_list_delete);
        userLayout = getCachedView(R.id.mv_rl_user);
        progressBar = getCachedView(R.id.progressbar);
        playIcon = getCachedView(R.id.iv_coffee_msuic);
        moreIcon = getCachedView(R.id.iv_msuci_More);
        layIcon = getCachedView(R.id.iv_msuci_lay);

    }

    @Override
    public void bindDataAt(final Music music, final int position) {
        this.music = music;
        this.position = position;
        // A null song skips the whole bind, so the views keep the content of the previous song.
        Music music1 = this.music;
        try{
            if (music1 != null) {

                // getLocalPath is dereferenced directly, so a null path throws and the catch skips
                // the rest of the bind. An empty path leaves localFile null.
                localFile = null;
                if (!this.music.getLocalPath().isEmpty()) {
                    localFile = new File(this.music.getLocalPath());
                }

                if (!TextUtils.isEmpty(this.music.getName())) {
                    nameText.setText(StringUtils.formatText(this.music.getName()));
                } else {
                    nameText.setText("");
                }

                if (!TextUtils.isEmpty(this.music.getArtist())) {
                    artistText.setText(StringUtils.formatText(this.music.getArtist()));
                } else {
                    artistText.setText("");
                }

                // Flag true pairs with the coffee_msuic_paly drawable and false with
                // coffee_msuic_suspend; togglePlay keeps this pairing.
                if (this.music.isCoffeeMsuicClick()) {
                    playIcon.setImageResource(R.drawable.coffee_msuic_paly);
                } else {
                    playIcon.setImageResource(R.drawable.coffee_msuic_suspend);
                }
                ImageLoader.load(coverView, this.music.getPicPath());

                // Listeners are attached only for a non-null song; onClick reads the fields, so it
                // acts on the song bound last.
                userLayout.setOnClickListener(this);
                layIcon.setOnClickListener(this);
                moreIcon.setOnClickListener(this);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With the flag set, it clears the flag, shows the suspend icon, and pauses if this song is
     * the one playing, or otherwise starts it and broadcasts a refresh. With the flag clear, it
     * sets the flag, shows the paly icon and stops the player if anything is playing.
     */
    public void togglePlay() {
        if (music.isCoffeeMsuicClick()) {
            music.setCoffeeMsuicClick(false);
            playIcon.setImageResource(R.drawable.coffee_msuic_suspend);
            // Pauses only when the player's current item has a non-null id equal to this song's id
            // and the player is actually playing.
            if (LoginManager.getPlayer().getPlayingItem().getId() != null &&
                    LoginManager.getPlayer().getPlayingItem().getId().equals(music.getId())
                    && LoginManager.getPlayer().isPlaying()) {
               //正在播放停止网络歌曲
                LoginManager.getPlayer().pause();
            } else {
                //播放网络歌曲
                LoginManager.getPlayer().play(music,music.getId());
                // Observers receive the song and the position stored by the last bind.
                ObserverManager.notifyObservers(ObserverType.OBSERVER_MUSCILISTREFRESH, new ObserverManager.ObserverCallback<MusicListRefreshListener>() {
                    @Override
                    public void call() {
                        ob.onMusicListRefresh(music,position);
                    }
                });
            }

        } else {
            playIcon.setImageResource(R.drawable.coffee_msuic_paly);
            music.setCoffeeMsuicClick(true);
            // stop is called only while something is playing.
            if (LoginManager.getPlayer().isPlaying()) {
                LoginManager.getPlayer().stop();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mv_rl_user:
                // A download starts only when a non-empty path names a missing file; an empty path
                // (null localFile) or an existing file goes straight to togglePlay.
                if (localFile != null && !localFile.exists()) {
                    LoginManager.getPlayer().download(music, new DownloadListener());
                } else {
                    togglePlay();
                }
                break;
            case R.id.iv_msuci_lay:
                // The named fragment is closed first, then short-video observers receive the
                // selected song.
                FragmentControl.getInstance().closeFragmentInclude("CoffeeMsuicFragment");
                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHORTVIDEO, new ObserverManager.ObserverCallback<MusicListener>() {
                    @Override
                    public void call() {
                        ob.onMusicSelected(music);
                    }
                });
                break;
            case R.id.iv_msuci_More:
                PageJumper.openCoffeeSongMoreHot(music.getId());
                break;
            default:
                break;
        }
    }


    /**
     * The song and position are copied when the listener is created at click time, so the
     * callbacks keep the clicked song even if the holder is rebound; the progress bar and icon are
     * still this holder's views.
     */
    private class DownloadListener extends DownloadListenerBase {
        private int lastProgress;
        private final Music music = CoffeeMsuicListHolder.this.music;
        private final int position = CoffeeMsuicListHolder.this.position;

        @Override
        public void onStart(HttpRequest request, int totalSize, HttpResponse rsp) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        @Override
        public void onProgress(HttpRequest request, int totalSize, int receivedSize, byte[] data,
                               int length) {
            // Casting to double before multiplying keeps receivedSize * 100 from overflowing an
            // int past about 21 million bytes; 512 of 2048 gives 25. Only a higher percent is
            // applied, so the bar never moves backwards.
            int progress = (int) ((double) receivedSize * 100 / totalSize);
            if (progress > lastProgress) {
                lastProgress = progress;
                progressBar.setProgress(lastProgress);
            }
        }

        @Override
        public void onSuccess(HttpRequest request, HttpResponse rsp) {
            // The bar is pushed to 100 before it is hidden, in case the last progress step fell
            // short.
            if (progressBar.getProgress() < 100) {
                progressBar.setProgress(100);
            }
            progressBar.setVisibility(View.GONE);
            // Reference comparison: the icon is changed only if the holder still shows the same
            // song object that was downloaded.
            if (CoffeeMsuicListHolder.this.music == music) {
                playIcon.setImageResource(R.drawable.coffee_msuic_suspend);
            }
            // Clearing the flag matches the suspend icon, the same pairing togglePlay uses for a
            // song that is playing.
            music.setCoffeeMsuicClick(false);
            LoginManager.getPlayer().play(music,music.getId());
            ObserverManager.notifyObservers(ObserverType.OBSERVER_MUSCILISTREFRESH, new ObserverManager.ObserverCallback<MusicListRefreshListener>() {
                @Override
                public void call() {
                    ob.onMusicListRefresh(music,position);
                }
            });
            // Refresh observers are told first, then download observers, through two separate
            // observer types.
            ObserverManager.notifyObservers(ObserverType.OBSERVER_MUSCIDOWNLOAD, new ObserverManager.ObserverCallback<MusicActionListener>() {
                @Override
                public void call() {
                    ob.onMusicDownloaded(music);
                }
            });
        }

        @Override
        public void onFail(HttpRequest request, HttpResponse rsp) {
            // On failure the bar is hidden and a toast shown; the flag and icon are left
            // unchanged.
            progressBar.setVisibility(View.GONE);
            ToastUtils.show("下载失败，请稍后再试");
        }
    }

}
