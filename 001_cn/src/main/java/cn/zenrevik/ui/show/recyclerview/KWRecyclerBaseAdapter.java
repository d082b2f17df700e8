/*
 * Keeps a public list of items that all share the single view type given at construction, reports
 * the list size as the data count, and hands each item to its holder.
 */
package cn.zenrevik.ui.show.recyclerview;

import cn.zenrevik.ui.show.ranking.RankViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class KWRecyclerBaseAdapter<T> extends KWRecyclerViewAdapter {

    public List<T> items = new ArrayList<>();
    public int viewType;

    public KWRecyclerBaseAdapter(int viewType) {
        this.viewType = viewType;
    }


    @Override
    public int getItemType(int position) {
        return viewType;
    }

    @Override
    public int getDataItemCount() {
        return items.size();
    }

    public int getExtraCount() {
        return 0;
    }

    public void onPositionBound(int position) {
    }

    @Override
    public void bindItemHolder(KWRecyclerBaseViewHolder holder, int position) {
        // Rank holders get the item, its index and getExtraCount, which is 0 unless overridden;
        // other holders get both bindData and bindDataAt. An index past the list size binds
        // nothing.
        if (holder instanceof RankViewHolder) {
            if (position < items.size()) {
                holder.bindRankData(items.get(position), position, getExtraCount());
            }
        } else {
            if (position < items.size()) {
                holder.bindData(items.get(position));
                holder.bindDataAt(items.get(position), position);
            }
        }
    }

}
