/*
 * Renders one list row of up to three song cells, each with a square cover image, a small user
 * image and a decoded song name, through the ItemAdapter interface. getView inflates the row once,
 * lets initCell size and wire the left, centre and right cells, and stores a CoffeeRowHolder in
 * the row tag so later calls rebind without lookups. bindSong fills each cell from the list index
 * that matches its slot. A click on a cell opens the sample screen over the whole list at that
 * index. onSingerClick and showAlert check the network and the platform level before playing a
 * singer.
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
import cn.zenrevik.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Each instance stands for one row: the list given to it is that row's own one to three songs, not
 * a whole page.
 */
public class CoffeeSongGridAdapter implements ItemAdapter {
    private List<CoffeeSongs> songs;

    /**
     * Cells are square, and three of them share the screen width less the side margins, in whole
     * pixels. For example, a 1080 px screen with a 114 px margin gives (1080 - 114) / 3 = 322 px
     * per cell. The width is read once here, so cellSize does not follow later screen changes.
     */
    public CoffeeSongGridAdapter(List<CoffeeSongs> songs, Context context) {
        this.songs = songs;
        this.inflater = LayoutInflater.from(context);
        //边距是 19 * 2
        this.cellSize = (ScreenUtils.getScreenWidth() - DimenUtils.dpToPx(38.0F)) / 3;
    }

    /**
     * Returns the whole row list whatever the index, so getItem gives the same list for every
     * position.
     */
    public List<CoffeeSongs> getSongs(int index) {
        return this.songs;
    }

    /**
     * The same value for every position. isValidHolder still checks the tag, so a passed-in view
     * of another kind is not reused.
     */
    @Override public int getItemViewType(int position) {
        return 16;
    }

    @Override public Object getItem(int position) {
        return getSongs(position);
    }

    /**
     * A view is reusable only when its tag is this adapter's row holder. Cell views carry
     * CoffeeSongViewHolder tags, so a cell view passed in here fails the check.
     */
    private boolean isValidHolder(View tagView) {
        if (tagView != null) {
            Object tag = tagView.getTag();
            if (tag != null && (tag instanceof CoffeeSongGridAdapter.CoffeeRowHolder)) {
                return true;
            }
        }

        return false;
    }

    /**
     * position is not read: the row always shows the first one to three songs of its list.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        // Dropping a foreign convertView forces a fresh inflate below, rather than a failing cast
        // of its tag.
        if (!this.isValidHolder(convertView)) {
            rootView = null;
        }

        CoffeeSongGridAdapter.CoffeeRowHolder holder;
        if (rootView == null) {
            rootView = this.inflater.inflate(R.layout.show_find_list_three_coffee_item, null);
            holder = new CoffeeSongGridAdapter.CoffeeRowHolder();
            View left = rootView.findViewById(R.id.left_rl);
            View center = rootView.findViewById(R.id.center_rl);
            View right = rootView.findViewById(R.id.right_rl);
            // initCell fills the cell holders that the CoffeeRowHolder constructor already
            // created, and sizes each cell.
            this.initCell(holder.leftCell, left);
            this.initCell(holder.centerCell, center);
            this.initCell(holder.rightCell, right);
            // The row is tagged after initCell has tagged each cell view with its own holder. The
            // row holder is the tag that isValidHolder and the reuse branch read.
            rootView.setTag(holder);
        } else {
            holder = (CoffeeSongGridAdapter.CoffeeRowHolder) rootView.getTag();
        }

        // Leftover cells become INVISIBLE, not GONE, so bound cells keep their slots; two songs,
        // for example, show left and centre with an empty right slot. A list of zero or more than
        // three songs binds nothing and leaves a recycled row's old content.
        if (this.songs.size() == 3) {
            this.bindSong(holder.leftCell, this.songs.get(0), 0);
            this.bindSong(holder.centerCell, this.songs.get(1), 1);
            this.bindSong(holder.rightCell, this.songs.get(2), 2);
        } else if (this.songs.size() == 2) {
            this.bindSong(holder.leftCell, this.songs.get(0), 0);
            this.bindSong(holder.centerCell, this.songs.get(1), 1);
            holder.rightCell.rootView.setVisibility(View.INVISIBLE);
        } else if (this.songs.size() == 1) {
            this.bindSong(holder.leftCell, this.songs.get(0), 0);
            holder.centerCell.rootView.setVisibility(View.INVISIBLE);
            holder.rightCell.rootView.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    private LayoutInflater inflater;
    private int cellSize;

    /**
     * Sizes the picture to a cellSize square, and the cell to cellSize wide with wrapping height,
     * so three cells fill the row evenly. The LayoutParams types require the picture's parent to
     * be a RelativeLayout and the cell's parent a LinearLayout.
     */
    private void initCell(CoffeeSongViewHolder holder, View rootView) {
        View pic = rootView.findViewById(R.id.coffee_pic_img);
        holder.picView = (SimpleDraweeView) pic;
        View user = rootView.findViewById(R.id.coffee_user_img);
        holder.userView = (SimpleDraweeView) user;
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
     * A null song leaves the cell as it was, neither shown nor hidden.
     */
    private void bindSong(CoffeeSongViewHolder holder, final CoffeeSongs songItem, final int position) {
        if (songItem != null) {
            // Needed on recycled rows, where an earlier bind with fewer songs may have hidden this
            // cell.
            holder.rootView.setVisibility(View.VISIBLE);
            ImageLoader.loadWithPlaceholder(holder.picView, songItem.getPicPath(), R.drawable
                    .show_lib_default);
            ImageLoader.loadWithPlaceholder(holder.userView, songItem.getHead(), R.drawable
                    .def_user_icon);
            try {
                // Every Java platform must support UTF-8, so the catch is not expected to run. If
                // it did, the cell would keep its previous text.
                holder.nameView.setText(URLDecoder.decode(songItem.getSongName(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // position is the cell index 0 to 2, which is also the song's index in the list passed
            // to openSample.
            holder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View v) {
                    if (CoffeeSongGridAdapter.this.songs != null) {
                        FragmentNavigator.openSample(songs, position, 0);
                    }
                }
            });
        }
    }

    /**
     * Shows a message over the main activity's instance with a confirm button that has no listener
     * of its own. Touching outside does not dismiss it.
     */
    private void showAlert(int msgId) {
        CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
        dialog.setMessage(msgId);
        dialog.setPositiveButton(R.string.alert_confirm, (View.OnClickListener) null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Checks run in order: no network shows one alert, and a platform level below Gingerbread
     * shows another. Only then is a non-null singer played. position is not read.
     */
    public void onSingerClick(Singer singer, int position) {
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
     * Creates its three cell holders up front so initCell can fill them in place.
     */
    class CoffeeRowHolder {
        public CoffeeSongGridAdapter.CoffeeSongViewHolder leftCell;
        public CoffeeSongGridAdapter.CoffeeSongViewHolder centerCell;
        public CoffeeSongGridAdapter.CoffeeSongViewHolder rightCell;

        public CoffeeRowHolder() {
            super();
            this.leftCell = new CoffeeSongGridAdapter.CoffeeSongViewHolder();
            this.centerCell = new CoffeeSongGridAdapter.CoffeeSongViewHolder();
            this.rightCell = new CoffeeSongGridAdapter.CoffeeSongViewHolder();
        }
    }

    private class CoffeeSongViewHolder {
        public View rootView;
        public SimpleDraweeView picView;
        public SimpleDraweeView userView;
        public TextView nameView;

        private CoffeeSongViewHolder() {
            super();
        }
    }
}
