/*
 * Feeds a list of PopupItem rows to a ListView, inflating one row view per position. Each row gets
 * its item's text, an optional background color and the divider flag.
 */
package cn.zenrevik.ui.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.juxing.R;

import java.util.List;

public class PopupItemAdapter extends BaseAdapter {
    LayoutInflater inflater;   
    List<? extends PopupItem> items;

    public PopupItemAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setItems(List<? extends PopupItem> popupItems) {
        this.items = popupItems;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        String id = items.get(position).getId();
        // Any failure to parse, including a null id, leaves -1: id "42" gives 42, while "abc"
        // gives -1.
        long nId = -1;
        try {
            nId = Long.parseLong(id);
        } catch (Exception e) {
        }
        return nId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View v = inflater.inflate(R.layout.page_live_record_prepare_item, null);
        TextView tv = (TextView) v.findViewById(R.id.groupItem);
        View divider = v.findViewById(R.id.divider_cancel);
        tv.setText(items.get(position).getText());
        // Zero is the unset default, so a color of 0 never replaces the layout background.
        if (items.get(position).getBackgroundColor() != 0) {
            tv.setBackgroundColor(items.get(position).getBackgroundColor());
        }
        if (items.get(position).isShowDivider()) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        return v;
    }

}
