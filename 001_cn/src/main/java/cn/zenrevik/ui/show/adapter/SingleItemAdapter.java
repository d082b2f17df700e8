/*
 * Adapter for a list that holds exactly one item: the count is always one, every position returns
 * the same item, and every row reports the view type given at construction. Subclasses build the
 * row view. The wrapped adapter is only stored and exposed through getWrappedAdapter; this class
 * does not delegate to it.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SingleItemAdapter<T> extends BaseAdapter {

    protected BaseAdapter wrappedAdapter;

    protected int viewType;

    protected T item;

    protected Context context;

    public SingleItemAdapter(BaseAdapter wrappedAdapter, int viewType, T item, Context context) {
        this.wrappedAdapter = wrappedAdapter;
        this.viewType = viewType;
        this.item = item;
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public T getItem(int position) {
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public BaseAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
