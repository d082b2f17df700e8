package cn.zenrevik.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Horizontal list for the prepare pages' choice strips; behaves as HorizontalListView.
 */
public class CustomHorizontalListView extends HorizontalListView {

    public CustomHorizontalListView(Context context) {
        super(context);
    }

    public CustomHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
