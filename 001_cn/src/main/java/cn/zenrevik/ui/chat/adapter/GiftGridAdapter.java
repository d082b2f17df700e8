/*
 * Builds the cells of one gift-panel page for an adapter-backed grid. Each cell is created in code
 * the first time it is needed, as a vertical stack of icon, name and optional price. Its Holder is
 * kept in the view tag, so a recycled cell is only rebound. The item list is held as given, so a
 * change to an item's checked flag shows the next time the grid redraws its cells.
 */
package cn.zenrevik.ui.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.ui.chat.adapter.item.GiftItem;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The gifts of one page of the gift panel: picture, name and price; the chosen gift is framed.
 */
public class GiftGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<GiftItem> items;
    /**
     * Page number given at construction and returned by getPageIndex, so callers can tell one
     * page's adapter from another.
     */
    private final int pageIndex;
    private final boolean showCoin;

    public GiftGridAdapter(Context context, List<GiftItem> items, int pageIndex, boolean showCoin) {
        this.context = context;
        this.items = items;
        this.pageIndex = pageIndex;
        this.showCoin = showCoin;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same gift only while the list keeps
        // its order.
        return position;
    }

    /**
     * Kept as the cell's tag so a recycled cell reuses its three views instead of building new
     * ones.
     */
    private static class Holder {
        SimpleDraweeView icon;
        TextView name;
        TextView coin;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = dp(6);
            cell.setPadding(pad, pad, pad, pad);
            // The parent is a list-style adapter view, which expects these params: full column
            // width, height fitted to the content.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new Holder();
            holder.icon = new SimpleDraweeView(context);
            cell.addView(holder.icon, new LinearLayout.LayoutParams(dp(44), dp(44)));
            holder.name = new TextView(context);
            holder.name.setTextColor(Color.WHITE);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.name.setSingleLine(true);
            cell.addView(holder.name);
            holder.coin = new TextView(context);
            holder.coin.setTextColor(Color.parseColor("#ffcc00"));
            holder.coin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            cell.addView(holder.coin);
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every view is set on each bind, including the empty and transparent cases, so a recycled
        // cell keeps nothing from the gift it showed before.
        GiftItem item = items.get(position);
        ImageLoader.load(holder.icon, item.getGift().getImageUrl());
        holder.name.setText(item.getGift().getName());
        // With prices on, a gift of 100 coins shows "100星币". With prices off, the text is emptied
        // and the row is removed from the layout.
        holder.coin.setText(showCoin ? item.getGift().getCoin() + "星币" : "");
        holder.coin.setVisibility(showCoin ? View.VISIBLE : View.GONE);
        // The checked item gets a tint, and every other cell is set back to transparent because a
        // recycled cell may still carry an old tint.
        convertView.setBackgroundColor(item.getChecked() ? Color.parseColor("#338d77f3") : Color.TRANSPARENT);
        return convertView;
    }

    /**
     * Converts dp to whole pixels, cutting off the fraction. At density 2.0, dp(44) is 88 and
     * dp(6) is 12; at density 1.5, dp(6) is 9.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
