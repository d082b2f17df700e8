/*
 * Renders one sticker as an 80x120 dp tile showing its thumbnail, a highlight when it is the
 * sticker manager's current sticker, a download progress ring and a not-downloaded flag. A sticker
 * type of -1 marks a "none" entry: it shows a fixed icon, never shows the flag, and on tap
 * notifies StickerListener observers with this sticker. Tapping any other sticker hands it to the
 * sticker download manager. Each getView call recomputes all of this from the StickerBean fields.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.zenrevik.base.bean.sticker.StickerBean;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.event.StickerListener;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.view.RoundProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 贴纸列表条目
 */
public class StickerListAdapter implements ItemAdapter {
    private String TAG = getClass().getName();
    private StickerBean sticker;
    private Context context;
    private LayoutInflater inflater;

    public StickerListAdapter(StickerBean sticker, Context context) {
        this.sticker = sticker;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 13.
        return 13;
    }

    public StickerBean getSticker(int position) {
        // The position is ignored because the adapter holds one sticker.
        return sticker;
    }

    @Override
    public Object getItem(int position) {
        return getSticker(position);
    }

    class StickerViewHolder {
        SimpleDraweeView thumbView;
        View backgroundView;
        ImageView downloadFlag;
        RoundProgressBar progressBar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sticker_item, null);
            holder = new StickerViewHolder();
            holder.backgroundView = convertView.findViewById(R.id.bg_rl);
            // AbsListView.LayoutParams on the background root sizes the tile to 80 by 120 dp,
            // converted to pixels through DimenUtils.
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(DimenUtils.dip2px(80.0F), DimenUtils.dip2px(120.0F));
            holder.backgroundView.setLayoutParams(p);
            holder.thumbView = (SimpleDraweeView) convertView.findViewById(R.id.thum_img);
            holder.downloadFlag = (ImageView) convertView.findViewById(R.id.download_flag_img);
            holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.progressbar);
            convertView.setTag(holder);
        } else {
            holder = (StickerViewHolder) convertView.getTag();
        }
        StickerBean sticker_now = LoginManager.getStickerManager().getCurrentSticker();
        // The highlight needs the same stickerType and an equal stickerCode, and the current
        // sticker's code must be non-empty, so an empty current code never matches.
        if (sticker_now != null && sticker_now.stickerType == sticker.stickerType
                && StringUtils.isNotEmpty(sticker_now.stickerCode)
                && sticker_now.stickerCode.equals(sticker.stickerCode)) {
            holder.backgroundView.setBackgroundResource(R.color.kw_common_cl_white_alpha_10);
        } else {
            // Clearing the background matters for a recycled tile that was highlighted for an
            // earlier sticker.
            holder.backgroundView.setBackgroundDrawable(null);
        }
        if (sticker.stickerType == -1) {
            ImageLoader.loadResource(holder.thumbView, R.drawable.sticker_none_icon);
        } else {
            ImageLoader.loadWithPlaceholder(holder.thumbView, sticker.pic, R.drawable.def_user_icon);
        }
        // The ring is hidden at 0 and at 100 and shown for other values, e.g. 45 shows the ring at
        // 45.
        if (sticker.downLoadProgress == 0 || sticker.downLoadProgress == 100) {
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(sticker.downLoadProgress);
        }
        // The flag shows only for a sticker that is not stored locally and is not the none entry.
        if (sticker.isLocalExist || sticker.stickerType == -1) {
            holder.downloadFlag.setVisibility(View.GONE);
        } else {
            holder.downloadFlag.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind, and it reads the adapter's sticker field rather than
        // anything in the holder.
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sticker.stickerType == -1) {
                    // The none entry is selected through observers of OBSERVER_STICKERDOWN rather
                    // than downloaded.
                    ObserverManager.asyncNotify(ObserverType.OBSERVER_STICKERDOWN, new ObserverManager.ObserverCallback<StickerListener>() {
                        @Override
                        public void call() {
                            ob.onStickerSelected(StickerListAdapter.this.sticker);
                        }
                    });
                } else {
                    // Called whether or not isLocalExist is true.
                    LoginManager.getStickerDownloadManager().download(sticker);
                }
            }
        });
        return convertView;
    }
}
