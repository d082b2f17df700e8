/*
 * Shows exchange records as rows, each with a time and an amount taken from the record's shell
 * value. Rows come from a list held by reference. setRecords replaces that list and clear empties
 * it in place, and the caller must then notify the list view. getView inflates a row once and
 * reuses it through a tag holder on later recycles.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.bean.DrillExchangeRecordInfo;
import cn.zenrevik.juxing.R;

import java.util.ArrayList;

public class DiamondRecordAdapter extends BaseAdapter {
    
    ArrayList<DrillExchangeRecordInfo> records = null;
    Context context = null;
    
    private LayoutInflater inflater;
    public DiamondRecordAdapter(ArrayList<DrillExchangeRecordInfo> records, Context context) {
        this.records = records;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public void setRecords(ArrayList<DrillExchangeRecordInfo> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Null when there is no list or the position is past its end.
        return records != null && position < records.size() ? records.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiamondViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_diamond_records, null);
            holder = new DiamondViewHolder();
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_diamond_time);
            holder.numberView = (TextView)convertView.findViewById(R.id.tv_diamond_number);
            convertView.setTag(holder);
        } else {
            holder = (DiamondViewHolder)convertView.getTag();
        }
        holder.position = position;
        DrillExchangeRecordInfo info = records.get(position);
        String time = info.getTime();
        // The amount column shows the record's shell value.
        String number = info.getShell();
        // Each text view is set only when its value is non-empty.
        if (!TextUtils.isEmpty(time)) {
            holder.timeView.setText(time);
        }
        if (!TextUtils.isEmpty(number)) {
            holder.numberView.setText(number);
        }
        return convertView;
    }

    static class DiamondViewHolder {
        TextView timeView;
        TextView numberView;
        /**
         * Set to the shown position on each bind; not read in this class.
         */
        int position = -1;
    }
    
    public void clear() {
        // Also clears the caller's list, since both refer to the same object.
        records.clear();
    }
}
