/*
 * Binds a grid cell for a song entry: a praise count, a square cover image whose side is half the
 * screen width minus a 15dp gap, and a praise area that is hidden when the entry's isNewAndMore
 * value is 1.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.coffee.CoffeeSongsMore;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;

import com.facebook.drawee.view.SimpleDraweeView;

public class CoffeeSongMoreHolder extends KWRecyclerBaseViewHolder<CoffeeSongsMore> {

    private Context context;

    private SimpleDraweeView coverView;

    private TextView zanText;

    private RelativeLayout imageLayout;

    private View contentView;

    private View contentItemView;

    private View zanLayout;

    private int itemSize;

    private int itemSide;

    public CoffeeSongMoreHolder(ViewGroup viewGroup, Context context) {
        super(viewGroup, R.layout.layout_coffee_song_more_item);
        this.context = context;

        coverView = getCachedView(R.id.mv_list_user);
        zanText = getCachedView(R.id.mv_recommend_zan);
        imageLayout = getCachedView(R.id.img_mv);
        contentView = getCachedView(R.id.content);
        contentItemView = getCachedView(R.id.coffee_conetnt_item);
        zanLayout = getCachedView(R.id.rl_zan);

        // Computed once per holder; for example a 1080 px screen with 15dp at density 3 (45 px)
        // gives (1080 - 45) / 2 = 517 after integer division.
        itemSize = (ScreenUtils.getScreenWidth() - DimenUtils.dp2px(15.0f)) / 2;
        itemSide = itemSize;

    }

    @Override
    public void bindData(CoffeeSongsMore coffeeSongsMore) {
        try{

            // INVISIBLE hides the praise area but keeps its space in the layout, unlike GONE.
            if (coffeeSongsMore.getIsNewAndMore() == 1) {
                zanLayout.setVisibility(View.INVISIBLE);
            } else {
                zanLayout.setVisibility(View.VISIBLE);
            }

            // The count is written only when non-empty; otherwise the cell keeps its previous
            // text.
            if (!TextUtils.isEmpty(coffeeSongsMore.getPraiseCnt())) {
                zanText.setText(coffeeSongsMore.getPraiseCnt());
            }


            // The cast needs the image container's params to be LinearLayout params; any other
            // kind throws, and the catch skips the sizing and the cover load.
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageLayout
                    .getLayoutParams();
            imageParams.width = itemSize;
            imageParams.height = itemSize;
            imageLayout.setLayoutParams(imageParams);

            ImageLoader.load(coverView, coffeeSongsMore.getPicpath());
        }catch (Exception e){
            // Any failure is printed, and the steps after it in the bind do not run.
            e.printStackTrace();
        }
    }
}
