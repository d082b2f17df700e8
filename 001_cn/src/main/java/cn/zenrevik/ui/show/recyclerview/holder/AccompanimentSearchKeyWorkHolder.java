package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;

/**
 * Row of a search word suggested while typing in the accompaniment search.
 */
public class AccompanimentSearchKeyWorkHolder extends KWRecyclerBaseViewHolder<Object> {

    private final TextView keywordText;

    public AccompanimentSearchKeyWorkHolder(ViewGroup parent, Context context) {
        super(createRow(parent.getContext()));
        keywordText = (TextView) itemView;
    }

    private static TextView createRow(Context context) {
        TextView text = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    @Override
    public void bindData(Object keyword) {
        keywordText.setText(keyword != null ? keyword.toString() : "");
    }
}
