/*
 * Renders one list row of up to three singer cells, each a square picture with a decoded name,
 * through the ItemAdapter interface. getView inflates the row once, lets initCell size and wire
 * the left, centre and right cells, and keeps a SingerRowHolder in the row tag for rebinding.
 * bindSinger fills each cell from the matching list index and routes its clicks to onSingerClick.
 * onSingerClick checks the network and the platform level before playing the singer.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Each instance represents one row, and its list holds that row's one to three singers.
 */
public class SingerGridAdapter implements ItemAdapter {

    private List<Singer> singers;

    /**
     * Cell width is a third of the screen width after margins, in whole pixels. For example, 720
     * px wide with a 76 px margin gives (720 - 76) / 3 = 214 px.
     */
    public SingerGridAdapter(List<Singer> singers, Context context) {
        this.singers = singers;
        this.inflater = LayoutInflater.from(context);
        //边距是 19 * 2
        this.cellSize = (ScreenUtils.getScreenWidth() - DimenUtils.dpToPx(38.0F)) / 3;
    }

    /**
     * Replacing the list refreshes no view; the new singers appear on the next getView call.
     */
    public void setSingers(List<Singer> singers) {
        this.singers = singers;
    }

    /**
     * Returns the whole row list regardless of index, so getItem gives the same list for every
     * position.
     */
    public List<Singer> getSingers(int index) {
        return this.singers;
    }

    @Override public int getItemViewType(int position) {
        return 17;
    }

    @Override public Object getItem(int position) {
        return getSingers(position);
    }

    /**
     * Only a view whose tag is a SingerRowHolder counts as reusable. A cell view, tagged with
     * SingerViewHolder, or an untagged view is rejected.
     */
    private boolean isValidHolder(View tagView) {
        if (tagView != null) {
            Object tag = tagView.getTag();
            if (tag != null && (tag instanceof SingerGridAdapter.SingerRowHolder)) {
                return true;
            }
        }

        return false;
    }

    /**
     * position is not read; the row always reflects the first up to three singers of the current
     * list.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        if (!this.isValidHolder(convertView)) {
            rootView = null;
        }

        SingerGridAdapter.SingerRowHolder holder;
        if (rootView == null) {
            // initCell looks up the same cell ids in this layout as the song grid does in its own.
            rootView = this.inflater.inflate(R.layout.show_find_list_three_singer_item, null);
            holder = new SingerGridAdapter.SingerRowHolder();
            View left = rootView.findViewById(R.id.left_rl);
            View center = rootView.findViewById(R.id.center_rl);
            View right = rootView.findViewById(R.id.right_rl);
            this.initCell(holder.leftCell, left);
            this.initCell(holder.centerCell, center);
            this.initCell(holder.rightCell, right);
            // The row tag is set after initCell has tagged each cell with its own holder. This
            // row-level tag is the one reuse reads back.
            rootView.setTag(holder);
        } else {
            holder = (SingerGridAdapter.SingerRowHolder) rootView.getTag();
        }

        // Missing cells become INVISIBLE so present ones keep their slot widths; one singer, for
        // example, shows only the left cell. A list of zero or more than three singers binds
        // nothing.
        if (this.singers.size() == 3) {
            this.bindSinger(holder.leftCell, this.singers.get(0));
            this.bindSinger(holder.centerCell, this.singers.get(1));
            this.bindSinger(holder.rightCell, this.singers.get(2));
        } else if (this.singers.size() == 2) {
            this.bindSinger(holder.leftCell, this.singers.get(0));
            this.bindSinger(holder.centerCell, this.singers.get(1));
            holder.rightCell.rootView.setVisibility(View.INVISIBLE);
        } else if (this.singers.size() == 1) {
            this.bindSinger(holder.leftCell, this.singers.get(0));
            holder.centerCell.rootView.setVisibility(View.INVISIBLE);
            holder.rightCell.rootView.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    private LayoutInflater inflater;
    private int cellSize;

    /**
     * Gives the picture a cellSize square and the cell a cellSize width. Unlike the song cells,
     * there is no user image to wire.
     */
    private void initCell(SingerViewHolder holder, View rootView) {
        View pic = rootView.findViewById(R.id.coffee_pic_img);
        holder.picView = (SimpleDraweeView) pic;
        holder.nameView = (TextView) rootView.findViewById(R.id.coffee_song_name_tv);
        RelativeLayout.LayoutParams lpPic =
                new RelativeLayout.LayoutParams(this.cellSize, this.cellSize);
        holder.picView.setLayoutParams(lpPic);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.cellSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(lp);
        rootView.setTag(holder);
        holder.rootView = rootView;
    }

    /**
     * A null singer leaves the cell untouched, including any visibility set by an earlier bind.
     */
    private void bindSinger(SingerViewHolder holder, final Singer singer) {
        if (singer != null) {
            // Needed on reuse, where a shorter list may have hidden this cell earlier.
            holder.rootView.setVisibility(View.VISIBLE);
            String singerPic = singer.getArtPic();
            // Fall back to the logo when there is no artist picture
            if (!StringUtils.isNotEmpty(singerPic)) {
                singerPic = singer.getLogo();
            }

            ImageLoader.loadWithPlaceholder(holder.picView, singerPic, R.drawable.show_lib_default);

            try {
                // UTF-8 support is required of every Java platform, so the catch should not run.
                // If it did, the previous text would remain.
                holder.nameView.setText(URLDecoder.decode(singer.getName(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The listener captures this singer, and each rebind replaces the cell's earlier
            // listener.
            holder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View v) {
                    onSingerClick(singer);
                }
            });
        }
    }

    private void showAlert(int msgId) {
        CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
        dialog.setMessage(msgId);
        dialog.setPositiveButton(R.string.alert_confirm, (View.OnClickListener) null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * No network shows one alert, a platform level below Gingerbread shows another, and only
     * otherwise is a non-null singer played.
     */
    public void onSingerClick(Singer singer) {
        if (!NetworkStateUtil.isAvailable()) {
            showAlert(R.string.alert_no_network);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            showAlert(R.string.alert_version_low);
        } else {
            if (singer != null) {
                FragmentNavigator.playSinger(singer, true);
            }
        }

    }

    /**
     * Builds its three cell holders up front for initCell to fill.
     */
    class SingerRowHolder {
        public SingerViewHolder leftCell;
        public SingerViewHolder centerCell;
        public SingerViewHolder rightCell;

        public SingerRowHolder() {
            super();
            this.leftCell = new SingerViewHolder();
            this.centerCell = new SingerViewHolder();
            this.rightCell = new SingerViewHolder();
        }
    }


    private class SingerViewHolder {
        public View rootView;
        public SimpleDraweeView picView;
        public TextView nameView;

        private SingerViewHolder() {
            super();
        }
    }
}
