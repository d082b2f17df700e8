/*
 * Base row holder offering bind hooks that default to doing nothing, and helpers that look up
 * child views by id, with an optional per-holder cache.
 */
package cn.zenrevik.ui.show.recyclerview;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class KWRecyclerBaseViewHolder<M> extends RecyclerView.ViewHolder {
    private SparseArray<View> viewCache;

    public KWRecyclerBaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates against the parent for layout params without attaching, as RecyclerView attaches
     * the row itself; only this constructor creates viewCache.
     */
    public KWRecyclerBaseViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        viewCache = new SparseArray<>();
    }

    public void bindData(M data) {
        bind(data);
    }

    public void bindDataAt(M data, int position) {
        bind(data, position);
    }

    // 有的 holder 用 bind 这个名字：bindData / bindDataAt 默认转到这里
    public void bind(M data) {
    }

    public void bind(M data, int position) {
    }
    /**
     * KWRecyclerBaseAdapter calls this instead of bindData for RankViewHolder rows.
     */
    public void bindRankData(M data, int position, int count) {}

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getCachedView(@IdRes int id) {
        // The first lookup of an id is stored and reused afterwards; a null result is also stored,
        // but SparseArray.get returns null for it, so that id is searched again on the next call.
        View view = viewCache.get(id);
        if (view == null) {
            view = findView(id);
            viewCache.put(id, view);
        }

        return (T) view;
    }

    protected Context getContext() {
        return itemView.getContext();
    }


}
