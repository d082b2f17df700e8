package cn.zenrevik.ui.show.recyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps for a grid: the given space at the outer edges and below each row, half of it on each
 * side of a column boundary. In a plain list only the space below each row is added.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        outRect.bottom = space;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) lm;
            int spanCount = grid.getSpanCount();
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            if (lp.getSpanSize() == spanCount) {
                // Headers and footers span the row and get no side gaps.
                return;
            }
            int column = lp.getSpanIndex();
            outRect.left = space / 2;
            outRect.right = space / 2;
            if (column == 0) {
                outRect.left = space;
            }
            if (column == spanCount - 1) {
                outRect.right = space;
            }
        }
    }
}
