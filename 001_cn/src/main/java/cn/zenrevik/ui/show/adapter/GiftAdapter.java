/*
 * Backs an AdapterView with a list of SingerZXGiftInfo: getView recycles row views through a
 * ViewHolder kept in each view's tag and fills the row from the gift at that position. setGifts
 * only swaps the list reference, and item ids are plain positions.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.bean.SingerZXGiftInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.juxing.R;

import java.util.ArrayList;

/**
 * Grid of a singer's week-star gifts: each cell shows the gift's name, the count the singer got
 * this week and the rank of that count.
 */
public class GiftAdapter extends BaseAdapter {

    private ArrayList<SingerZXGiftInfo> gifts = new ArrayList<SingerZXGiftInfo>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public GiftAdapter(Context context, ImageLoader imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
    }

    /**
     * Replaces the gifts shown; the caller redraws.
     */
    public void setGifts(ArrayList<SingerZXGiftInfo> gifts) {
        // null becomes an empty list, so getCount and getView never see null. A non-null list is
        // kept as it is, not copied.
        this.gifts = gifts == null ? new ArrayList<SingerZXGiftInfo>() : gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id points at a different gift once the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is recycled, and its holder rides in the tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gift_page_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.gift_item_name);
            holder.countView = (TextView) convertView.findViewById(R.id.gift_item_num);
            holder.rankView = (TextView) convertView.findViewById(R.id.gift_item_cion);
            holder.selectView = convertView.findViewById(R.id.gift_item_icon_select);
            holder.superView = convertView.findViewById(R.id.gift_item_super);
            holder.lockView = convertView.findViewById(R.id.gift_item_icon_lock);
            holder.condView = convertView.findViewById(R.id.gift_item_icon_cond);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SingerZXGiftInfo gift = gifts.get(position);
        holder.nameView.setText(gift.getGname());
        // A missing count shows 0. Rank "3" reads 第3名, and a missing rank reads 第-名.
        holder.countView.setText(gift.getCnt() == null ? "0" : gift.getCnt());
        holder.rankView.setText("第" + (gift.getRank() == null ? "-" : gift.getRank()) + "名");
        // These four icons are hidden on every bind, so a recycled row never keeps one from an
        // earlier gift.
        holder.selectView.setVisibility(View.GONE);
        holder.superView.setVisibility(View.GONE);
        holder.lockView.setVisibility(View.GONE);
        holder.condView.setVisibility(View.GONE);
        // The week-star mark shows on the gifts where the singer is first.
        View weekView = convertView.findViewById(R.id.gift_item_week);
        weekView.setVisibility("1".equals(gift.getRank()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView countView;
        TextView rankView;
        View selectView;
        View superView;
        View lockView;
        View condView;
    }
}
