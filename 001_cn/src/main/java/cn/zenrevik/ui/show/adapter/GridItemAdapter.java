/*
 * Fills one row of a two-column grid with two singers taken from a shared BaseRequest data source.
 * The owning row sets pageIndex, and each cell at position 0 or 1 maps to singer
 * pageIndex*2+position. A cell past the end of the list is made invisible rather than removed, so
 * the grid always reports two cells. Cell and image sizes are computed once in the constructor
 * from the screen width. The picture URL falls back through several singer fields before it goes
 * to the ImageLoader.
 */
package cn.zenrevik.ui.show.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.loader.BaseRequest;
import cn.zenrevik.mod.singer2.SingerListLoader;
import cn.zenrevik.mod.social.live.LiveRoomLoader;

import java.util.ArrayList;

public class GridItemAdapter extends BaseAdapter {
    private ImageLoader imageLoader;
    int pageIndex;
    BaseRequest dataSource;
    private int itemWidth;
    private int itemHeight;
    private DisplayOptions displayOptions;

    public GridItemAdapter(ImageLoader il) {
        this.imageLoader = il;
        // Two columns with three 12dp gaps share the screen width. On a 1080px screen where 12dp
        // is 36px, this gives (1080 - 108) / 2 = 486. The height is set equal, which makes the
        // image request square.
        this.itemWidth = (ScreenUtils.screenWidth - DimenUtils.dipToPx(12f) * 3) / 2;
        this.itemHeight = this.itemWidth;
        this.displayOptions = DisplayOptions.forResource(R.drawable.show_lib_default);
        this.displayOptions.width = this.itemWidth;
        this.displayOptions.height = this.itemHeight;
        this.displayOptions.cacheInMemory = true;
        this.displayOptions.scaleType = ImageView.ScaleType.CENTER_CROP;
    }

    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    public void setDataSource(BaseRequest dataSource) {
        this.dataSource = dataSource;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public int getCount() {
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder;
        if (convertView == null) {
            convertView = MainActivity.getInstance().getLayoutInflater().inflate(R.layout.show_grid_list_item, null);
            holder = new GridHolder();
            holder.picture  = (RecyclingImageView) convertView.findViewById(R.id.rec_grid_pic);
            holder.liveIcon  = (ImageView) convertView.findViewById(R.id.rec_grid_extend);
            // The picture view is three quarters of the cell width, so a 486px cell gets a
            // 364px-tall picture after the int cast.
            RelativeLayout.LayoutParams vi =new RelativeLayout.LayoutParams(this.itemWidth,(int)(this.itemWidth*0.75));
            convertView.findViewById(R.id.rec_grid_pic).setLayoutParams(vi);
            holder.nameText = (TextView) convertView.findViewById(R.id.rec_grid_name);
            holder.countText = (TextView) convertView.findViewById(R.id.rec_grid_count);
            holder.extendIcon = (ImageView) convertView.findViewById(R.id.rec_grid_extend);
            holder.songText = (TextView) convertView.findViewById(R.id.rec_grid_song);
            


            convertView.setTag(holder);
            // Each cell is fixed to itemWidth and wraps its content vertically.
            convertView.setLayoutParams(new AbsListView.LayoutParams(this.itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        ArrayList<Singer> singers = dataSource.getSingers();
        // On page 3, position 1 reads singer 7. The size check below covers a last page that holds
        // only one singer.
        int index = this.pageIndex * 2 + position;
        if (singers != null && singers.size() > index) {
            convertView.setVisibility(View.VISIBLE);
            Singer singer = singers.get(index);
            String pic = singer.getArtPic();
            // Falls back from the art picture to the logo to pic, ending with an empty string.
            // Only an art picture URL is rewritten, with ".jpg" replaced by "xxl.jpg".
            if (TextUtils.isEmpty(pic)) {
                pic = singer.getLogo();
                if (TextUtils.isEmpty(pic)) {
                    pic = singer.getPic();
                    if (TextUtils.isEmpty(pic)) {
                        pic = "";
                    }
                }
            } else {
                pic = pic.replace(".jpg", "xxl.jpg");
            }
            this.imageLoader.display(pic, holder.picture, this.displayOptions);
            // Live-room sources show the online count and the current song, with fixed text when
            // no song is set. Singer-list sources hide both views, and other source types leave
            // them as they were.
            if ((dataSource instanceof LiveRoomLoader)) {
                holder.countText.setText(singer.getOnlineCnt());
                if (TextUtils.isEmpty(singer.getCurSong())) {
                    holder.songText.setVisibility(View.VISIBLE);
                    holder.songText.setText("我正在聊天呢...");
                } else {
                    holder.songText.setVisibility(View.VISIBLE);
                    holder.songText.setText(singer.getCurSong());
                }
            } else if ((dataSource instanceof SingerListLoader)) {
                holder.songText.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
            }
            if(singer.isLive())
            	holder.liveIcon.setVisibility(View.VISIBLE);
            else
            	holder.liveIcon.setVisibility(View.INVISIBLE);
            holder.nameText.setText(singer.getName());
            // The click listener in ShowGridRowAdapter reads this singer back from the view tag.
            holder.singer = singer;
        } else {
            convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Public so that the row adapter's click listener can cast the cell tag to it.
     */
    public class GridHolder {
        TextView nameText;
        TextView countText;
        ImageView extraIcon;
        ImageView extendIcon;
        RecyclingImageView picture;
        TextView songText;
        Singer singer;
        
        ImageView liveIcon;
    }
}
