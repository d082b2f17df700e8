package cn.zenrevik.ui.show.recyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The given space above every row but the first, and on both sides of each item, so photos in
 * a grid sit apart from each other and from the edges.
 */
public class SpaceItemDecorationTwo extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecorationTwo(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = space / 2;
        outRect.right = space / 2;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        boolean firstRow = position == 0;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            firstRow = position >= 0
                    && grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount()) == 0;
        }
        outRect.top = firstRow ? 0 : space;
    }
}
