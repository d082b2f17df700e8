package cn.zenrevik.ui.chat.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.zenrevik.ui.chat.adapter.item.GiftItem;
import cn.zenrevik.ui.chat.gift.Gift;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the gift panel, perPage gifts to a page in a four-column grid. A tap on a gift goes to
 * the click listener with the page's GiftGridAdapter as the grid's adapter.
 */
public class GiftPagerAdapter extends PagerAdapter {

    private static final int COLUMNS = 4;

    private final Context context;
    private final AdapterView.OnItemClickListener clickListener;
    private final List<GiftGridAdapter> pages = new ArrayList<>();
    private final SparseArray<View> pageViews = new SparseArray<>();

    public GiftPagerAdapter(Context context, Gift[] gifts, int perPage,
                            AdapterView.OnItemClickListener clickListener, boolean showCoin) {
        this.context = context;
        this.clickListener = clickListener;
        int count = gifts == null ? 0 : gifts.length;
        for (int start = 0, page = 0; start < count; start += perPage, page++) {
            List<GiftItem> items = new ArrayList<>();
            for (int i = start; i < Math.min(count, start + perPage); i++) {
                items.add(new GiftItem(gifts[i]));
            }
            pages.add(new GiftGridAdapter(context, items, page, showCoin));
        }
    }

    /**
     * The page adapter and item of the gift with this id, or null when no gift has it.
     */
    public Pair<GiftGridAdapter, GiftItem> findGiftById(String giftId) {
        for (GiftGridAdapter adapter : pages) {
            for (int i = 0; i < adapter.getCount(); i++) {
                GiftItem item = (GiftItem) adapter.getItem(i);
                if (item.matchesId(giftId)) {
                    return new Pair<>(adapter, item);
                }
            }
        }
        return null;
    }

    /** The grid of a page, made on first use; null for an index past the last page. */
    public View getPage(int index) {
        if (index < 0 || index >= pages.size()) {
            return null;
        }
        View view = pageViews.get(index);
        if (view == null) {
            GridView grid = new GridView(context);
            grid.setNumColumns(COLUMNS);
            grid.setAdapter(pages.get(index));
            grid.setOnItemClickListener(clickListener);
            view = grid;
            pageViews.put(index, view);
        }
        return view;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getPage(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
