/*
 * Composite list adapter that maps each position to one SingleViewAdapter delegate, in insertion
 * order, and forwards the item, view type and view lookups to the delegate at that position. The
 * row count equals the delegate count, so subclasses fill the list by adding delegates and empty
 * it with clearDelegates.
 */
package cn.zenrevik.ui.adapter2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter extends BaseAdapter {

    protected MultiTypeAdapter() {

    }

    public enum ItemType {
        HOT, BANNER, NEWEST, MSG_LIST, RECOMMEND, CATEGORY_TITLE, PLAY_BACK, MESSAGE, RANK_TITLE, RANK_LIST, FIND_FRIEND, FIND_MOIL_TITLE, FIND_MOIL_LIST, MY_SHOP, PLAY_BACK_EMPTY, EMPTY_CATEGORY_TITLE;

        /**
         * Ordinals run from 0 to 15, matching getViewTypeCount; reordering or inserting constants
         * changes the numbers that every row reports.
         */
        public int getViewType() {
            return this.ordinal();
        }
    }

    private List<SingleViewAdapter<?>> delegates = new ArrayList<SingleViewAdapter<?>>();

    public final void addDelegate(SingleViewAdapter<?> page) {
        delegates.add(page);
    }

    protected final void clearDelegates() {
        delegates.clear();
    }

    @Override
    public final int getCount() {
        return delegates.size();
    }

    @Override
    public final Object getItem(int position) {
        // The delegate receives the outer position; SingleViewAdapter ignores it and returns its
        // single data object.
        return delegates.get(position).getItem(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        return delegates.get(position).getItemViewType(position);
    }

    @Override
    public final int getViewTypeCount() {
        return ItemType.values().length;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return delegates.get(position).getView(position, convertView, parent);
    }

}
