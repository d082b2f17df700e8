/*
 * A bottom popup that lists preset gift counts in a grid. Picking a preset passes its count string
 * to GiftSelectListener.onCountSelected and dismisses the popup. Picking the last cell calls
 * onCustomCount and leaves the popup open. The gifts table drives both the adapter and the click
 * handling by index, and preset icons are found by drawable name. The window is built on the first
 * show and reused after that.
 */
package cn.zenrevik.ui.chat.gift.glgift;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;

public class GiftPopup {
    /**
     * Twelve entries. Index 10 and index 11 get fixed icons, and index 11 triggers the custom
     * count. Each entry's count is both the cell label and the string passed on selection; for
     * index 10 that string is "All in".
     */
    public GiftItem[] gifts = {
            new GiftItem("礼物", "1"),
            new GiftItem("礼物", "10"),
            new GiftItem("笑脸", "50"),
            new GiftItem("心", "99"),
            new GiftItem("爱", "300"),
            new GiftItem("I LOVE U", "520"),
            new GiftItem("一见钟情", "999"),
            new GiftItem("一生一世", "1314"),
            new GiftItem("生生世世", "3344"),
            new GiftItem("比翼双飞", "9999"),
            new GiftItem("All in","All in"),
            new GiftItem("All in", "自定义")
    };
    private GiftAdapter adapter;
    private Context context;
    private Resources resources;
    private PopupWindow popupWindow;
    private int popupHeight;
    private int itemWidth;
    private int itemHeight;
    private GiftSelectListener listener;

    public GiftPopup(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.adapter = new GiftAdapter();
        popupHeight = DimenUtils.dpToPx(context, 334);
        // Four columns; for example, 1080 / 4 − 1 = 269 px on a 1080 px screen.
        itemWidth = ScreenUtils.screenWidth / 4 - 1;
        itemHeight = DimenUtils.dpToPx(context, 94);
    }

    /**
     * Sets the alpha of the window belonging to the MainActivity singleton.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = MainActivity.getInstance().getWindow().getAttributes();
        params.alpha = alpha;
        MainActivity.getInstance().getWindow().setAttributes(params);
    }

    public void show(View parent) {
        if (popupWindow == null) {
            View contentView = View.inflate(this.context, R.layout.gl_gift_pop_layout, null);
            GridView gridView = (GridView) contentView.findViewById(R.id.gift_grid_view);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The custom cell does not dismiss the popup.
                    if (position == 11) {
                        if (listener != null) {
                            listener.onCustomCount();
                        }
                    } else {
                        if (listener != null) {
                            // Passes the count string; for example, position 3 sends "99".
                            listener.onCountSelected(gifts[position].count);
                        }
                        dismiss();
                    }
                }
            });
            popupWindow = new PopupWindow(contentView, ScreenUtils.screenWidth, popupHeight);
            // Cancel dismisses the window directly.
            contentView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.GLPopAnimation);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setListener(GiftSelectListener listener) {
        this.listener = listener;
    }

    public interface GiftSelectListener {
        void onCustomCount();

        void onCountSelected(String count);
    }

    class GiftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gifts.length;
        }

        @Override
        public Object getItem(int position) {
            return gifts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftViewHolder holder;
            if (convertView == null) {
                holder = new GiftViewHolder();
                convertView = View.inflate(context, R.layout.gl_gift_pop_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.gl_gift_img);
                holder.label = (TextView) convertView.findViewById(R.id.gl_gift_name_tv);
                convertView.setTag(holder);
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
                if (params == null) {
                    params = new AbsListView.LayoutParams(itemWidth, itemHeight);
                } else {
                    params.width = itemWidth;
                    params.height = itemHeight;
                }
                convertView.setLayoutParams(params);
            } else {
                holder = (GiftViewHolder) convertView.getTag();
            }
            GiftItem giftItem = gifts[position];
            if (giftItem != null) {
                holder.label.setText(giftItem.count);
                // Indexes 10 and 11 use fixed drawables because their counts are not numbers.
                if (position == 10) {
                    holder.icon.setImageResource(R.drawable.gl_gift_all_in);
                } else if (position == 11) {
                    holder.icon.setImageResource(R.drawable.gl_gift_free);
                } else {
                    // Finds the icon by name; for example, count "520" looks up gl_gift_520.
                    // getIdentifier returns 0 when no such drawable exists.
                    int iResId = resources.getIdentifier("gl_gift_".concat(giftItem.count), "drawable",
                            context.getPackageName());
                    holder.icon.setImageResource(iResId);
                }
            }
            return convertView;
        }

        class GiftViewHolder {
            ImageView icon;
            TextView label;
        }
    }

    /**
     * An inner, non-static class, so each item keeps a reference to its GiftPopup. Only count is
     * shown in the grid; name is not.
     */
    public class GiftItem {
        public String name;
        public String count;

        public GiftItem(String name, String count) {
            this.name = name;
            this.count = count;
        }
    }
}
