/*
 * Binds one of a user's works into a grid cell of the recommend layout: counts, a name from
 * getFname, the cover, a type badge and a delete overlay. The cell side is computed once per
 * holder, and each bind sizes both the image container and the delete overlay to it. Every text
 * field is set to an empty string when its value is missing, so a reused cell shows none of the
 * previous item's text.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;

import com.facebook.drawee.view.SimpleDraweeView;

public class PageWorksHolder extends KWRecyclerBaseViewHolder<MvInfo> {
    private Context context;
    private SimpleDraweeView listUserPic;
    private TextView musicName;
    private TextView praiseText;
    private TextView playText;
    private ImageView typeIcon;
    private int cellSize;   //正方形格子的邊長
    private RelativeLayout imageContainer;
    private RelativeLayout deleteLayout;
    private int cellSideLength;
    private RelativeLayout singerBgLayout;

    public PageWorksHolder(ViewGroup viewGroup, Context context0) {
        super(viewGroup, R.layout.layout_mv_category_recommend);
        context = context0;
        listUserPic = (SimpleDraweeView)getCachedView(R.id.mv_list_user);
        musicName = (TextView)getCachedView(R.id.mv_list_music_name);
        praiseText = (TextView)getCachedView(R.id.mv_recommend_zan);
        playText = (TextView)getCachedView(R.id.mv_recommend_play);
        imageContainer = (RelativeLayout)getCachedView(R.id.img_mv);
        deleteLayout = (RelativeLayout)getCachedView(R.id.rl_works_delete);
        singerBgLayout = (RelativeLayout) getCachedView(R.id.singer_bg);
        typeIcon = (ImageView) getCachedView(R.id.mv_list_user_right_top);

        // Half the screen width left after 15 dp. For example, a 1440 px screen where dip2px(15)
        // is 60 gives (1440-60)/2 = 690 px.
        cellSize = (ScreenUtils.getScreenWidth() - DimenUtils.dip2px(15.f))/2;
        cellSideLength = cellSize;
    }

    @Override
    public void bindData(MvInfo mvinfo) {
        try {
            if(!TextUtils.isEmpty(mvinfo.getPraiseCount())){
                praiseText.setText(mvinfo.getPraiseCount());
            } else {
                praiseText.setText("");
            }
            if (!TextUtils.isEmpty(mvinfo.getPlayCnt())) {
                playText.setText(mvinfo.getPlayCnt());
            } else {
                playText.setText("");
            }
            if(!TextUtils.isEmpty(mvinfo.getFname())){
                musicName.setText(StringUtils.toDisplayText(mvinfo.getFname()));
            } else {
                musicName.setText("");
            }

            // The two casts require the container's params to be LinearLayout params and the
            // overlay's to be RelativeLayout params. A mismatch throws into the catch and skips
            // the cover, badge and overlay steps.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageContainer.getLayoutParams();
            layoutParams.width = cellSize;
            layoutParams.height = cellSize + context.getResources().getDimensionPixelSize(R.dimen.mv_recomment_item_b_h);
            imageContainer.setLayoutParams(layoutParams);
            // The overlay is given exactly the container's size: cellSize wide and cellSize plus
            // mv_recomment_item_b_h high.
            RelativeLayout.LayoutParams deleteLayoutParams = (RelativeLayout.LayoutParams) deleteLayout.getLayoutParams();
            deleteLayoutParams.width = cellSize;
            deleteLayoutParams.height = cellSize + context.getResources().getDimensionPixelSize(R.dimen.mv_recomment_item_b_h);
            deleteLayout.setLayoutParams(deleteLayoutParams);

            ImageLoader.load(listUserPic, mvinfo.getPicPath());
            // Type 0 shows the MV badge and 1 the other badge. Any other value leaves whatever
            // badge the view already had.
            if(mvinfo.getTypeMVAndCoffee() == 0) {
                typeIcon.setImageResource(R.drawable.homepage_mv);
            }else if(mvinfo.getTypeMVAndCoffee() == 1){
                typeIcon.setImageResource(R.drawable.homepage_aiyan);
            }

            // Both branches set the visibility, so a reused cell never keeps the previous item's
            // delete state.
            if(mvinfo.isUpDateType()){
                deleteLayout.setVisibility(View.VISIBLE);
            }else{
                deleteLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
