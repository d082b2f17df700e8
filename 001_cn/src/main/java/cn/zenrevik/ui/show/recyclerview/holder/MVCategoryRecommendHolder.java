/*
 * Binds one MV category recommendation into a grid cell: praise count, play count, the MV name
 * passed through StringUtils.toDisplayText, and the cover image. The cell side is computed once
 * per holder from the screen width. Each bind resizes the image container to that side plus a
 * fixed strip below it.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.mv.MvCategoryInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;

import com.facebook.drawee.view.SimpleDraweeView;

public class MVCategoryRecommendHolder extends KWRecyclerBaseViewHolder<MvCategoryInfo> {
    private Context context;
    private SimpleDraweeView listUserPic;
    private TextView musicName;
    private TextView praiseText;
    private TextView playText;
    private int cellSize;   //正方形格子的邊長
    private RelativeLayout imageContainer;
    private int cellSideLength;


    public MVCategoryRecommendHolder(ViewGroup viewGroup, Context context0) {
        super(viewGroup, R.layout.layout_mv_category_recommend);
        context = context0;
        listUserPic = (SimpleDraweeView)getCachedView(R.id.mv_list_user);
        musicName = (TextView)getCachedView(R.id.mv_list_music_name);
        praiseText = (TextView)getCachedView(R.id.mv_recommend_zan);
        playText = (TextView)getCachedView(R.id.mv_recommend_play);
        imageContainer = (RelativeLayout)getCachedView(R.id.img_mv);
        // Half of the screen width left after 15 dp, using integer division. For example, a 1080
        // px screen with dip2px(15) = 45 gives (1080-45)/2 = 517 px.
        cellSize = (ScreenUtils.getScreenWidth() - DimenUtils.dip2px(15.f))/2;
        cellSideLength = cellSize;
    }

    @Override
    public void bindData(MvCategoryInfo category) {
        try {
            if(!TextUtils.isEmpty(category.getPraiseCount())){
                praiseText.setText(category.getPraiseCount());
            }
            if(!TextUtils.isEmpty(category.getPlayCnt())){
                playText.setText(category.getPlayCnt());
            }
            if(!TextUtils.isEmpty(category.getMvname())) {
                String nickName = StringUtils.toDisplayText(category.getMvname());
                musicName.setText(nickName);
            }

            // The cast requires the container's params to be LinearLayout params. Otherwise a
            // ClassCastException lands in the catch and the cover is not loaded.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageContainer.getLayoutParams();
            layoutParams.width = cellSize;
            // The height is the square side plus the mv_recomment_item_b_h dimension in pixels,
            // which leaves room under the square cover.
            layoutParams.height = cellSize + context.getResources().getDimensionPixelSize(R.dimen.mv_recomment_item_b_h);
            imageContainer.setLayoutParams(layoutParams);

            ImageLoader.load(listUserPic, category.getMvpic());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
