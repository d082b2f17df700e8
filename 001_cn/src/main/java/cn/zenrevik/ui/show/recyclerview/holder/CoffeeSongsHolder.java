/*
 * Binds a grid cell for a song with a formatted name, a square cover and a head image; the square
 * side is computed once from the screen width, half of it minus a 15dp gap.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;

import com.facebook.drawee.view.SimpleDraweeView;

public class CoffeeSongsHolder extends KWRecyclerBaseViewHolder<CoffeeSongs> {

    private Context context;

    private SimpleDraweeView coverView;

    private TextView nameText;

    private SimpleDraweeView headView;

    private RelativeLayout imageLayout;

    private int itemSize;

    private int itemSide;

    public CoffeeSongsHolder(ViewGroup viewGroup, Context context) {
        super(viewGroup, R.layout.layout_coffee_songs);
        this.context = context;

        coverView = getCachedView(R.id.mv_list_user);
        nameText = getCachedView(R.id.mv_list_music_name);
        headView = getCachedView(R.id.mv_list_music);
        imageLayout = getCachedView(R.id.img_mv);

        // Integer division drops an odd pixel, so (1080 - 45) / 2 gives 517.
        itemSize = (ScreenUtils.getScreenWidth() - DimenUtils.dp2px(15.0f)) / 2;
        itemSide = itemSize;
    }

    @Override
    public void bindData(CoffeeSongs coffeeSongs) {
        try{

            // The name is written when it is non-empty and cleared otherwise.
            if (!TextUtils.isEmpty(coffeeSongs.getSongName())) {
                nameText.setText(StringUtils.formatText(coffeeSongs.getSongName()));
            } else {
                nameText.setText("");
            }

            // The cast needs LinearLayout params; any other kind throws and skips both image loads
            // through the catch.
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageLayout
                    .getLayoutParams();
            imageParams.width = itemSize;
            imageParams.height = itemSize;
            imageLayout.setLayoutParams(imageParams);
            ImageLoader.load(coverView, coffeeSongs.getPicPath());
            // The head image loads after the cover, so a failure while loading the cover leaves
            // the head image unloaded.
            ImageLoader.load(headView, coffeeSongs.getHead());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
