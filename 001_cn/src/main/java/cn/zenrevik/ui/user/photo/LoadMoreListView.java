/*
 * Wraps ListView with a centred text footer that starts hidden and is shown or hidden only by
 * showLoadMore and hideLoadMore. The footer is attached on the first setAdapter call. The page
 * number is only stored here for the owner to read back.
 */
package cn.zenrevik.ui.user.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a "加载更多" footer that the owner shows while more pages exist and hides after the
 * last one. It keeps the page it is on.
 */
public class LoadMoreListView extends ListView {

    private TextView footerView;
    private boolean footerAdded;
    private int page;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        // Converts 10 dp to pixels; at density 2.0 this gives 20 px, and a fractional result such
        // as 15.75 is truncated to 15.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setText("加载更多");
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer must be added before super.setAdapter, as older Android releases require; the
        // flag stops a second setAdapter call from adding the same footer again.
        if (!footerAdded) {
            // The false argument makes the footer not selectable as a list item, so tapping it is
            // not reported as an item click.
            addFooterView(footerView, null, false);
            footerAdded = true;
        }
        super.setAdapter(adapter);
    }

    public void showLoadMore() {
        footerView.setVisibility(View.VISIBLE);
    }

    public void hideLoadMore() {
        footerView.setVisibility(View.GONE);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
