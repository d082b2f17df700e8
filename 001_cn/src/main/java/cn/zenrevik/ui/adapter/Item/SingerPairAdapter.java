/*
 * Builds one row that shows up to two singers side by side. It reuses the holder, binding and
 * sizing members of RecommendGridItem while choosing its own layout, square size and corner
 * rounding.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.juxing.R;

import java.util.List;

public class SingerPairAdapter extends RecommendGridItem{

    public SingerPairAdapter(List<Singer> singers, Context context) {
        super(singers, context);
       // Replaces the size set by the parent constructor with half the screen width after 32dp of
       // spacing, as a square.
       itemWidth = (ScreenUtils.getScreenWidth()- DimenUtils.dpToPx(32f))/2;
        itemHeight = itemWidth;
    }
    @Override
    public int getItemViewType(int i) {
        return 19;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (!isHolderView(view))
        {
            view = null;
        }
        if (view == null) {
            view = inflater.inflate(R.layout.kwjx_pk_double_item, null);
            DoubleHolder holder = new DoubleHolder();
             View left = view.findViewById(R.id.left_rl);
            View right = view.findViewById(R.id.right_rl);
            initHolder(holder.left, left);
            // Fresco corner radii run top-left, top-right, bottom-right, bottom-left. The left
            // cover therefore rounds its two outer left corners by 6dp, and the right cover rounds
            // its two outer right corners.
            holder.left.cover.getHierarchy().setRoundingParams(holder.left.cover.getHierarchy().getRoundingParams().setCornersRadii(DimenUtils.dpToPx(6f),0,0,DimenUtils.dpToPx(6f)));
            initHolder(holder.right, right);
            holder.right.cover.getHierarchy().setRoundingParams(holder.right.cover.getHierarchy().getRoundingParams().setCornersRadii(0,DimenUtils.dpToPx(6f),DimenUtils.dpToPx(6f),0));
            view.setTag(holder);
        }
        DoubleHolder holder = (DoubleHolder) view.getTag();
        // One singer fills the left slot and hides the right with INVISIBLE, and any other size
        // binds nothing. A singer whose category is 9114 has its tag view hidden after binding.
        if(singers.size() == 2){
            bindSinger(holder.left, singers.get(0));
            if (singers.get(0).singerCategoryType == 9114) {
                holder.left.tagView.setVisibility(View.GONE);
            }
            bindSinger(holder.right,singers.get(1));
            if (singers.get(1).singerCategoryType == 9114) {
                holder.right.tagView.setVisibility(View.GONE);
            }
        }else if(singers.size() == 1){
            bindSinger(holder.left, singers.get(0));
            if (singers.get(0).singerCategoryType == 9114) {
                holder.left.tagView.setVisibility(View.GONE);
            }
            holder.right.root.setVisibility(View.INVISIBLE);
        }
        // Recorded as the row most recently returned by getView.
        currentView = view;
        return view;
    }
}
