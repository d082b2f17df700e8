/*
 * Holds its own list of ItemState; setData replaces the whole list and redraws every cell. Each
 * cell is built in code as a vertical LinearLayout with a square icon above a count label.
 */
package cn.zenrevik.ui.chat.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.ui.chat.adapter.item.ItemState;

import java.util.ArrayList;
import java.util.List;

/**
 * Choices of how many gifts to send: each cell shows the choice's picture (the item's index is a
 * drawable id) over its count. The selected entry is the "other amount" choice and shows no count.
 */
public class GiftCountAdapter extends RecyclerView.Adapter<GiftCountAdapter.CountHolder> {

    /**
     * The adapter's own list, so changes to the caller's list after setData do not change what is
     * shown.
     */
    private final List<ItemState> items = new ArrayList<>();

    static class CountHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView count;

        CountHolder(LinearLayout root, ImageView icon, TextView count) {
            super(root);
            this.icon = icon;
            this.count = count;
        }
    }

    public void setData(List<ItemState> data) {
        items.clear();
        // A null list clears the choices.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public ItemState getItem(int position) {
        // No bounds check; an out-of-range position throws from List.get.
        return items.get(position);
    }

    @Override
    public CountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 8 dp in pixels; at density 2 that is 16 px of padding on every side.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                parent.getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(parent.getContext());
        // The square icon side is five times the padding, 40 dp, so 80 px at density 2.
        int size = pad * 5;
        root.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView count = new TextView(parent.getContext());
        count.setTextColor(Color.parseColor("#333333"));
        count.setGravity(Gravity.CENTER);
        root.addView(count, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CountHolder(root, icon, count);
    }

    @Override
    public void onBindViewHolder(CountHolder holder, int position) {
        ItemState state = items.get(position);
        // An index of 0 means no picture; clearing the drawable keeps a recycled cell from showing
        // its previous icon.
        if (state.getIndex() != 0) {
            holder.icon.setImageResource(state.getIndex());
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.count.setText(state.getSelected() ? "其他数量" : String.valueOf(state.getCount()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
