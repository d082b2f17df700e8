/*
 * Renders one singer as a grid cell with a square cover, name, online count, current song, city
 * and a live-status badge, and opens that singer's live playback on tap. getView reuses a
 * convertView only when its tag is this adapter's SingerViewTag. It binds the views once through
 * bindViews, then copies the singer's fields in bindSinger. The last view returned is kept in
 * currentView so previewLive can later start a preview inside it. Taps go through openSinger,
 * which checks the network and platform version before navigating.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.loader.CityData;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

public class SingerListAdapter implements ItemAdapter {
    private String TAG = getClass().getName();
    private Singer singer;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Width comes from ScreenUtils.getGridItemWidth() and the height copies it, which makes the
     * cover square.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Set on every getView call, and previewLive reads it, so getView must have run before
     * previewLive is called.
     */
    private View currentView;

    public SingerListAdapter(Singer singer, Context context) {
        this.singer = singer;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        itemWidth = ScreenUtils.getGridItemWidth();
        itemHeight = itemWidth;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 12.
        return 12;
    }

    public Singer getSingerItem(int position) {
        // The position is ignored because the adapter holds a single singer.
        return singer;
    }

    @Override
    public Object getItem(int position) {
        return getSingerItem(position);
    }

    public class SingerViewHolder {
        TextView nameText, countText;
        ImageView countIcon, songIconPlaceholder;
        ImageView extendIcon;
        SimpleDraweeView cover;
        TextView songText;
        ImageView songPic;
        View rootView;
        Singer singer;
        RelativeLayout songRoot;
        TextView locationText;
    }

    class SingerViewTag {
        SingerViewHolder spareHolder;
        SingerViewHolder holder = new SingerViewHolder();
    }

    /**
     * Only a tag of type SingerViewTag qualifies, so a view carrying any other tag is refused.
     */
    private boolean isSingerTag(View convertView) {
        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag != null && tag instanceof SingerViewTag) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Discarding a foreign convertView forces a fresh inflate instead of a failing cast below.
        if (!isSingerTag(convertView)) {
            convertView = null;
        }
        SingerViewTag tag;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.show_home_list_single_item, null);
            tag = new SingerViewTag();
            // bindViews sets the holder as the tag, so setTag(tag) must come after it. In the
            // reverse order the tag would be the holder, isSingerTag would refuse the view, and
            // the click listener's cast would fail.
            bindViews(tag.holder, convertView);
            convertView.setTag(tag);
        } else {
            tag = (SingerViewTag) convertView.getTag();
        }
        bindSinger(tag.holder, singer);
        currentView = convertView;
        return convertView;
    }

    public void previewLive() {
        Logger.e(TAG, "preview");
        SingerViewTag tag = (SingerViewTag) currentView.getTag();
        View childView = ((ViewGroup) tag.holder.rootView).getChildAt(0);
        // A SurfaceView as the root's first child counts as a preview already showing, so no
        // second preview is started.
        boolean flag = childView instanceof SurfaceView;
        // 已有预览画面时不再重复开启
        if (flag) {
            return;
        }
        Logger.e(TAG, "preview convertView.hashCode()" + currentView.hashCode());
        // Passes the singer last bound to the view, the device hash and the root view as the
        // container.
        LoginManager.getPreviewManager().startPreview(tag.holder.singer, AppInfo.getDeviceHash(), (ViewGroup) tag.holder.rootView);
    }

    private void bindViews(SingerViewHolder holder, View convertView) {
        holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.rec_grid_pic);
        holder.extendIcon = (ImageView) convertView
                .findViewById(R.id.rec_grid_extend);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        // The cover is sized itemWidth by itemHeight once per inflated view, not on each bind.
        convertView.findViewById(R.id.rec_grid_pic).setLayoutParams(params);
        holder.nameText = (TextView) convertView.findViewById(R.id.rec_grid_name);
        holder.countText = (TextView) convertView
                .findViewById(R.id.rec_grid_count);
        holder.songText = (TextView) convertView.findViewById(R.id.rec_grid_song);
        holder.songPic = (ImageView) convertView.findViewById(R.id.rec_grid_song_pic);
        holder.songRoot = (RelativeLayout) convertView.findViewById(R.id.rec_grid_song_root);
        holder.locationText = (TextView) convertView.findViewById(R.id.location_txt);
        // One shared listener serves every row and finds its singer through the view's tag.
        convertView.setOnClickListener(itemClickListener);
        convertView.setTag(holder);
        holder.rootView = convertView;
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast relies on getView having replaced the holder tag with the SingerViewTag,
            // and holder.singer is whatever bindSinger stored last.
            SingerViewTag tag = (SingerViewTag) v.getTag();
            if (tag.holder != null) {
                openSinger(tag.holder.singer, 1);
            }
        }
    };

    private void bindSinger(SingerViewHolder holder, Singer singer) {
        holder.rootView.setVisibility(View.VISIBLE);
        // The badge is made invisible on every bind and nothing below shows it again, though the
        // branches still pick its picture.
        holder.extendIcon.setVisibility(View.INVISIBLE);
        // Live status "1" sets the image, while the other branches set the background. Method "3"
        // wins first, then same-city when the encoded city is non-empty and equals the singer's
        // pid, otherwise the normal badge.
        if ("1".equals(singer.getLivestatus())) {
            holder.extendIcon.setImageResource(R.drawable.live_off);
        } else {
            if ("3".equals(singer.getLiveMethod())) {
                holder.extendIcon.setBackgroundResource(R.drawable.kwjx_live_phone_img);
            } else {
                if (StringUtils.isNotEmpty(AppInfo.getEncodedCity()) && AppInfo.getEncodedCity().equals(singer.getPid())) {
                    holder.extendIcon.setBackgroundResource(R.drawable.live_samecity_img);
                } else {
                    holder.extendIcon.setBackgroundResource(R.drawable.live_normal_img);
                }
            }
        }
        // The city line shows only when the pid is non-empty and CityData returns a non-empty name
        // for it.
        if (StringUtils.isNotEmpty(singer.getPid())) {
            String location = CityData.getCityName(singer.getPid());
            if (StringUtils.isNotEmpty(location)) {
                holder.locationText.setVisibility(View.VISIBLE);
                holder.locationText.setText(location);
            } else {
                holder.locationText.setVisibility(View.GONE);
            }
        } else {
            holder.locationText.setVisibility(View.GONE);
        }


        String url = singer.getArtPic();

        String picUrl = "";
        // Without an art picture the fallback order is logo, then pic, then an empty string passed
        // with the default placeholder.
        if (TextUtils.isEmpty(url)) {
            picUrl = singer.getLogo();
            if (TextUtils.isEmpty(picUrl)) {
                picUrl = singer.getPic();
                if (TextUtils.isEmpty(picUrl)) {
                    picUrl = "";
                }
            }
        } else {
            // replace rewrites every ".jpg", e.g. "a/b.jpg" becomes "a/bxxl.jpg"; the fallback
            // URLs are not rewritten.
            picUrl = url.replace(".jpg", "xxl.jpg");
        }


        ImageLoader.loadWithPlaceholder(holder.cover, picUrl, R.drawable.show_lib_default);


        if (TextUtils.isEmpty(singer.getOnlineCnt())) {
            holder.countText.setVisibility(View.GONE);
        } else {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(singer.getOnlineCnt());
        }
        // The song row is hidden when the current song is empty or "-1"; otherwise its name goes
        // through StringUtils.formatSongName.
        if (TextUtils.isEmpty(singer.getCurSong())) {
            holder.songRoot.setVisibility(View.GONE);
        } else {
            if (singer.getCurSong().equals("-1")) {
                holder.songRoot.setVisibility(View.GONE);
            } else {
                holder.songRoot.setVisibility(View.VISIBLE);
                holder.songText.setVisibility(View.VISIBLE);
                String name = StringUtils.formatSongName(singer.getCurSong());
                holder.songText.setText(name);
            }
        }
        holder.nameText.setText(singer.getName());
        // Stored last so taps and previewLive act on the singer now bound to this view.
        holder.singer = singer;
    }

    private void showAlert(int id) {
        // The dialog has only a confirm button with no listener, and touches outside it do not
        // close it.
        CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
        dialog.setMessage(id);
        dialog.setOkButton(R.string.alert_confirm,
                (View.OnClickListener) null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void openSinger(Singer singer, int count) {
        // Checks run in order: no network shows one alert, a platform below Gingerbread shows
        // another, and a null singer does nothing.
        if (!NetworkStateUtil.isAvailable()) {
            showAlert(R.string.alert_no_network);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                showAlert(R.string.alert_version_low);
            } else {
                if (singer != null) {
                    FragmentNavigator.playSinger(singer, true);
                }
            }
        }
    }
}
