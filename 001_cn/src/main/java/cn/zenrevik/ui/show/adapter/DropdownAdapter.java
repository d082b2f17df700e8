/*
 * Fills a drop-down with plain strings, one per row. The unit type fixed at construction decides
 * each row's text: type 0 appends a currency suffix, and types 1 to 3 show the string unchanged.
 * Rows are reused through a tag holder, so the text view is looked up once per inflated row.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.juxing.R;

public class DropdownAdapter extends BaseAdapter {

    private String[] items;

    private Context context;

    /**
     * Read on every bind; only the values 0 to 3 set any text.
     */
    private int unitType;

    public DropdownAdapter(String[] items, Context context, int unitType) {
        this.items = items;
        this.context = context;
        this.unitType = unitType;
    }

    @Override
    public int getCount() {
        // A null array counts as empty.
        return items != null ? items.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DropdownViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_dropdown_item, null);
            holder = new DropdownViewHolder();
            holder.contentView = (TextView)convertView.findViewById(R.id.item_content);
            convertView.setTag(holder);
        }
        else {
            holder = (DropdownViewHolder) convertView.getTag();
        }

        switch (unitType) {
            case 0:
                // 金额，以“元”为单位
                holder.contentView.setText(items[position] + "元");
                break;
            case 1:
                holder.contentView.setText(items[position]);
                break;
            case 2:
                holder.contentView.setText(items[position]);
                break;
            case 3:
                holder.contentView.setText(items[position]);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to its adapter.
     */
    class DropdownViewHolder {

        public TextView contentView;

    }
}
