/*
 * Inflates the my_diamond_records layout as a list row and caches its time and number text views.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.mv.MvCategoryInfo;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;

import com.facebook.drawee.view.SimpleDraweeView;

public class DiamondRecordsHolder extends KWRecyclerBaseViewHolder<MvCategoryInfo> {

    private Context context;

    private SimpleDraweeView avatarView;

    private TextView timeText;

    private TextView numberText;

    public DiamondRecordsHolder(ViewGroup viewGroup, Context context) {
        super(viewGroup, R.layout.my_diamond_records);
        this.context = context;

        // The views are found once here and kept for as long as the holder is recycled.
        timeText = getCachedView(R.id.tv_diamond_time);
        numberText = getCachedView(R.id.tv_diamond_number);
    }

    @Override
    public void bindData(MvCategoryInfo mvCategoryInfo) {

    }
}
