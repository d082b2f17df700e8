/*
 * Shows a list of gift-sending records, one row per record, each giving the receiver, the gift
 * with its count, the send time and a coin amount. The adapter reads rows from a list it holds by
 * reference. setConsumeList swaps that list and clear empties it in place; the caller must still
 * notify the list view of either change. getView reuses a recycled row through a tag holder, so
 * the four text views are looked up only once per inflated row. The scroll listener methods do
 * nothing.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.bean.ConsumeInfo;
import cn.zenrevik.juxing.R;

import java.util.ArrayList;

/**
 * 消费记录信息
 */
public class ConsumeListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    
    /**
     * Held by reference, not copied, so changes the caller makes to the list appear the next time
     * the list redraws.
     */
    ArrayList<ConsumeInfo> consumeList = null;
    Context context = null;
    
    private LayoutInflater inflater;
    public ConsumeListAdapter(ArrayList<ConsumeInfo> consumelist, Context context) {
        this.consumeList = consumelist;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public void setConsumeList(ArrayList<ConsumeInfo> consumelist) {
        this.consumeList = consumelist;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return consumeList != null ? consumeList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list or the position is at or past its end.
        return consumeList != null && position < consumeList.size() ? consumeList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsumeViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row's layout params come from the list view
            // when the row is added, not from this layout's root.
            convertView = inflater.inflate(R.layout.consume_list_item, null);
            holder = new ConsumeViewHolder();
            holder.toUserView = (TextView)convertView.findViewById(R.id.tv_consume_touser);
            holder.giftNameView = (TextView)convertView.findViewById(R.id.tv_consume_giftname);
            holder.sendTimeView = (TextView)convertView.findViewById(R.id.tv_consume_sendtime);
            holder.xbCoinView = (TextView)convertView.findViewById(R.id.tv_consume_xbcoin);
            // Storing the holder as the tag is what lets the else branch skip the findViewById
            // calls on recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ConsumeViewHolder)convertView.getTag();
        }

        // Records which position the holder currently shows; nothing in this class reads it back.
        holder.position = position;

        ConsumeInfo info = consumeList.get(position);
        String toUser = info.getToUser();
        String giftName = info.getGiftName();
        String sendTime = info.getSendTime();
        String xbCoin = info.getXbCoin();
        String giftCnt = info.getGiftCnt();
        
        // Each field is filled when it is non-empty and cleared otherwise, so a recycled row
        // shows no old text for any empty field.
        if (!TextUtils.isEmpty(toUser)) {
            holder.toUserView.setText("送给 " + toUser);
        } else {
            holder.toUserView.setText("");
        }

        if (!TextUtils.isEmpty(giftName)) {
            // Example: gift name "Rose" with count "3" gives "RoseX3"; the count string is
            // appended as it is.
            holder.giftNameView.setText(giftName + "X" + giftCnt);
        } else {
            holder.giftNameView.setText("");
        }

        if (!TextUtils.isEmpty(sendTime)) {
            holder.sendTimeView.setText(sendTime);
        } else {
            holder.sendTimeView.setText("");
        }

        if (!TextUtils.isEmpty(xbCoin)) {
            holder.xbCoinView.setText(xbCoin + "星币");
        } else {
            holder.xbCoinView.setText("");
        }
        
        return convertView;
    }

    static class ConsumeViewHolder {
        TextView toUserView;
        TextView giftNameView;
        TextView sendTimeView;
        TextView xbCoinView;
        int position = -1;
    }
    
    public void clear() {
        // Empties the shared list in place, so the caller's own list is emptied too.
        consumeList.clear();
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }
}
