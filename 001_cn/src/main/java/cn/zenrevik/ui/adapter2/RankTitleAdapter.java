/*
 * Renders one rank section title row as a delegate of MultiTypeAdapter. On first use it inflates
 * the title layout and caches its views in a TitleHolder stored as the view tag, and recycled
 * views reuse that holder. It then sets the title text, shows or hides the divider line by the
 * item's type, and attaches a click listener to the row.
 */
package cn.zenrevik.ui.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.RankBase;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.online.OnlineExtra;

public class RankTitleAdapter extends SingleViewAdapter<RankBase> {

    public RankTitleAdapter(Context context, RankBase data, String label, OnlineExtra host,
                            ClickThrottler throttler, MixedListAdapter listener) {
        super(context, data, label, host, throttler, listener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleHolder holder = null;
        if (convertView == null) {
            holder = new TitleHolder();
            convertView = getInflater().inflate(R.layout.list_view_rank_title_item, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rank_title_rl);
            holder.titleText = (TextView) convertView.findViewById(R.id.rank_title_tv);
            holder.divider = (View) convertView.findViewById(R.id.rank_line_view);
            convertView.setTag(holder);
        } else {
            holder = (TitleHolder) convertView.getTag();
        }
        // Index 0 is used because the base class returns its one data object for any position.
        final RankBase item = this.getItem(0);
        if (item != null) {
            holder.titleText.setText(item.getTitle());
            // Type 1 hides the divider and types 2 and 3 show it; any other type leaves the
            // visibility that the recycled view last had.
            switch (item.getType()) {
                case 1:
                    holder.divider.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.divider.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.divider.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final RankBase data = RankTitleAdapter.this.getItem(0);
                }
            });
        }

        return convertView;
    }


    @Override
    public void onBind() {

    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void onDetach() {

    }

    /**
     * Holds the views found at inflation, so a recycled row skips findViewById.
     */
    static class TitleHolder {
        RelativeLayout layout;
        TextView titleText;
        View divider;
    }

}
