/*
 * Binds one MvInfo as a grid cell in an account's more-videos list: praise and play counts, the MV
 * name passed through StringUtils.toDisplayText, and the cover from getPicPath. The cell width is
 * fixed when the holder is built, and the image container is resized to it on every bind.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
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

public class MVFollowMoreHolder extends KWRecyclerBaseViewHolder<MvInfo> {
    private Context context;
    private SimpleDraweeView listUserPic;
    private TextView musicName;
    private TextView praiseText;
    private TextView playText;
    private int cellSize;   //正方形格子的邊長
    private RelativeLayout imageContainer;
    private int cellSideLength;

    public MVFollowMoreHolder(ViewGroup viewGroup, Context context0) {
        super(viewGroup, R.layout.layout_mv_follow_more_list_item);
        context = context0;
        listUserPic = (SimpleDraweeView)getCachedView(R.id.mv_list_user);

        playText = (TextView)getCachedView(R.id.mv_recommend_play);
        musicName = (TextView)getCachedView(R.id.mv_list_music_name);
        praiseText = (TextView)getCachedView(R.id.mv_recommend_zan);
        imageContainer = (RelativeLayout)getCachedView(R.id.img_mv);

        // The width is computed with integer division after subtracting 15 dp. For example, a 720
        // px screen where dip2px(15) is 30 gives (720-30)/2 = 345 px.
        cellSize = (ScreenUtils.getScreenWidth() - DimenUtils.dip2px(15.f))/2;
        cellSideLength = cellSize;

    }

    @Override
    public void bindData(MvInfo mvinfo)  {
        try {
            if(!TextUtils.isEmpty(mvinfo.getPraiseCount())){
                praiseText.setText(mvinfo.getPraiseCount());
            }
            if (!TextUtils.isEmpty(mvinfo.getMVName())) {
                String nickName = StringUtils.toDisplayText(mvinfo.getMVName());
                musicName.setText(nickName);
            }
            if(!TextUtils.isEmpty(mvinfo.getPlayCnt())){
                playText.setText(mvinfo.getPlayCnt());
            }
            // The size is re-applied on each bind. The params must be LinearLayout params, or the
            // cast throws into the catch and the cover load is skipped.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageContainer.getLayoutParams();
            layoutParams.width = cellSize;
            // The width is the square side, and the height adds mv_recomment_item_b_h pixels for
            // the area beneath it.
            layoutParams.height = cellSize + context.getResources().getDimensionPixelSize(R.dimen.mv_recomment_item_b_h);
            imageContainer.setLayoutParams(layoutParams);


            ImageLoader.load(listUserPic, mvinfo.getPicPath());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
