/*
 * Lets owners handle pull-to-refresh and load-more through their own PullableListViewListener.
 * setPullableListViewListener wraps that listener in an XListViewListener that passes each of the
 * two callbacks straight on.
 */
package cn.zenrevik.ui.user;

import android.content.Context;
import android.util.AttributeSet;

import cn.zenrevik.ui.user.myinfo.utilforlistview.XListView;

/**
 * The pull-to-refresh / load-more list of the user pages: an XListView whose owner listens through
 * PullableListViewListener.
 */
public class PullableListView extends XListView {

    public interface PullableListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPullableListViewListener(final PullableListViewListener listener) {
        // A null listener clears the XListView listener. Wrapping null instead would throw on the
        // first refresh or load-more.
        if (listener == null) {
            setXListViewListener(null);
            return;
        }
        // The wrapper keeps the listener it was built with, so switching to another listener means
        // calling this method again.
        setXListViewListener(new XListViewListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }
}
