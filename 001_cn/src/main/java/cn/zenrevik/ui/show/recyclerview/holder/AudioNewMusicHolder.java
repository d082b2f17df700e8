/*
 * Binds one network song row with name, artist and a duration label. It chooses between the
 * download and play buttons by whether a file already exists at the song's local data path. When
 * that file exists, bindDataAt also stores the path on the song and saves it through MusicDao, so
 * this check and save run on every bind. bindDataAt records the song and position that onClick
 * later reads, and a play click needs a logged-in user before the song is handed to the player.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.AccompanyMusic;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.database.accompany.MusicDao;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.shortvideorecord.RecordPathUtils;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.io.File;

public class AudioNewMusicHolder extends KWRecyclerBaseViewHolder<Music> implements View.OnClickListener{

    /**
     * Set by bindDataAt and read by onClick; before the first bind the song is null.
     */
    private Context context;
    private Music music;
    private int position;

    public TextView nicknameText = null;
    public TextView authorText = null;
    public TextView sizeText = null;
    public Button playButton = null;
    public Button downloadButton = null;

    private View progressLayout;
    private TextView progressText;
    private ProgressBar progressBar;

    //音频列表
    public AudioNewMusicHolder(ViewGroup viewGroup, Context context) {
        super(viewGroup, R.layout.kwjx_layout_music_net_item);
        this.context = context;

        // Each view is looked up once here and reused every time the recycled holder is rebound.
        nicknameText = getCachedView(R.id.muis_tv_nickname);
        authorText = getCachedView(R.id.muis_tv_author_name);
        sizeText = getCachedView(R.id.muis_tv_size);
        playButton = getCachedView(R.id.acompaniment_result_paly);
        downloadButton = getCachedView(R.id.acompaniment_result_download);

        progressLayout = getCachedView(R.id.ll_down_prongress);
        progressText = getCachedView(R.id.tv_down_progress);
        progressBar = getCachedView(R.id.pb_progress);

    }

    /**
     * Shows the progress area and writes the percent as text, so 42 becomes "42%"; the bar's own
     * value is not changed here.
     */
    public void showProgress(AccompanyMusic music, int progress) {
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setText(progress + "%");
    }

    /**
     * A non-empty error message is shown as is; a null or empty one falls back to the fixed
     * failure text.
     */
    public void showDownloadResult(AccompanyMusic music, int downloadStatus, String errorMsg) {
        if (StringUtils.isNotEmpty(errorMsg)) {
            progressText.setText(errorMsg);
        } else {
            progressText.setText("下载失败");
        }
    }

    public void clearDownloadStatus(AccompanyMusic music) {
    }

    @Override
    public void bindDataAt(final Music music, final int position) {
        try{
            this.music = music;
            this.position = position;

            // Name and artist are written only when non-empty; otherwise the view keeps whatever
            // text it already holds.
            String nickName = music.getName();
            if (!TextUtils.isEmpty(nickName)) {
                nicknameText.setText(nickName);
            }
            String authorName = music.getArtist();
            if (!TextUtils.isEmpty(authorName)) {
                authorText.setText(authorName);
            }
            // The Long is unboxed for the comparison, so a null duration throws and the catch
            // below ends the bind. Integer division by 60 turns 185 into "3分钟" and any value under
            // 60 into 0; zero or negative leaves the label unchanged.
            Long duration = music.getDuration();
            if (duration > 0) {
                sizeText.setText(String.valueOf(duration/60)+"分钟");
            }
            // The path comes from the song id alone, and the same path is stored on the song when
            // the file is there.
            if(isLocalFileExists(RecordPathUtils.getMusicDataPath(music.getId()))){
                downloadButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                music.setLocalPath(RecordPathUtils.getMusicDataPath(music.getId()));

                MusicDao.getInstance().saveMusic(music,true);

            }else{
                downloadButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }

            // Only the play button gets a listener here, and it reads the fields set above.
            playButton.setOnClickListener(this);
        }catch (Exception e){
            // Any exception stops the bind part-way, leaving the remaining views as they were, and
            // is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acompaniment_result_paly:
                    // Without a login the hint dialog is shown and the click ends before the song
                    // is touched.
                    if (!LoginManager.getInstance().isLogin()) {
                        LiveDialogs.showMainRootHint();
                        return;
                    }
                    music.setLocalPath(RecordPathUtils.getMusicDataPath(music.getId()));
                    // The button shows only while the file is missing, so the click downloads the song there.
                    LoginManager.getPlayer().isPlayable(music);
                break;

                default:
                    break;
        }
    }

    /**
     * Copies the song into a new AccompanyMusic: bg URL into accompayUrl, os URL into srcUrl, the
     * 100-size picture into picPath, plus id, name, artist and duration.
     */
    public AccompanyMusic convertToAccompanyMusic(Music music){
        AccompanyMusic accompanyMusic = new AccompanyMusic();
        accompanyMusic.accompayUrl = music.getBgUrl();
        accompanyMusic.srcUrl = music.getOsUrl();
        accompanyMusic.setId(music.getId());
        accompanyMusic.setName(music.getName());
        accompanyMusic.setArtist(music.getArtist());
        accompanyMusic.setPicPath(music.getPic100());
        accompanyMusic.setDuration(music.getDuration());
        return accompanyMusic;
    }

    //判断一首歌是否存在于本地，参数为该音频在本地的路径
    public boolean isLocalFileExists(String localPath) {
        // A null or empty path returns false without touching the file system; otherwise the
        // result is File.exists.
        return !(localPath == null || !StringUtils.isNotEmpty(localPath)) && new File(localPath).exists();
    }
}
