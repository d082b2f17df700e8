/*
 * Adapts a list of MenuItem titles to list rows. Each row is inflated from the given layout and
 * its title written into the given TextView. When highlighting is enabled, the row whose id equals
 * the selected id gets a highlight colour and every other row white. The selected id starts at -1,
 * and changing it or the list triggers notifyDataSetChanged so visible rows are redrawn.
 */
package cn.zenrevik.ui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SelectableListAdapter extends BaseAdapter {
    private List<MenuItem> mItems;
    private Activity mActivity;
    private int mLayoutRes;
    private int mTextViewId;
    private boolean mHightlightSelected;
    /**
     * -1 matches no row unless some item itself has id -1.
     */
    private long mSelectedId = -1;

    public static class MenuItem {
        public String title;
        public int id;

        public MenuItem(String t, int i) {
            title = t;
            id = i;
        }
    }

    class ViewHolder {
        TextView titleView;
    }

    public SelectableListAdapter(Activity activity, List<MenuItem> items, int layoutRes, int textViewId, boolean hightlightSelected) {
        mActivity = activity;
        mItems = items;
        mLayoutRes = layoutRes;
        mTextViewId = textViewId;
        mHightlightSelected = hightlightSelected;
    }

    public long getSelectedId() {
        return mSelectedId;
    }

    /**
     * With highlighting off, or no list yet, the id is only stored and no redraw is requested.
     */
    public void setSelectedId(long id) {
        mSelectedId = id;
        if (mHightlightSelected && mItems != null) {
            notifyDataSetChanged();
        }
    }

    public void setItems(List<MenuItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * mItems must be non-null whenever the list view asks for the count or a row.
     */
    public int getCount() {
        return mItems.size();
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Returns the item's own id, not its position, so it lines up with mSelectedId.
     */
    public long getItemId(int position) {
        return mItems.get(position).id;
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // The ViewHolder is stored as the view's tag, so recycled rows reuse the found TextView
        // instead of searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(mLayoutRes, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.titleView = (TextView)convertView.findViewById(mTextViewId);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.titleView.setText(mItems.get(position).title);

        // With highlighting off, no colour is set, and rows keep the text colour from the layout.
        if (mHightlightSelected) {
            if (mItems.get(position).id == mSelectedId) {
                holder.titleView.setTextColor(Color.parseColor("#46b4e6"));
            } else {
                holder.titleView.setTextColor(Color.parseColor("#ffffff"));
            }
        }

        return convertView;
    }
}
