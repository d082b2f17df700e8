/*
 * Base RecyclerView adapter that places optional header rows before the data rows supplied by
 * subclasses and an optional footer or bottom row after them. Subclasses provide getDataItemCount,
 * createItemHolder and bindItemHolder; this class maps each adapter position to a header, data or
 * footer type, builds plain holders around the stored extra views, and shifts positions so data
 * binding gets indices that start at 0. Click and long-click listeners are attached only to data
 * rows, when they are created.
 */
package cn.zenrevik.ui.show.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class KWRecyclerViewAdapter<VH extends KWRecyclerBaseViewHolder> extends RecyclerView.Adapter {

    /**
     * TYPE_ITEM is returned for every data row, whatever the subclass's own item type is.
     */
    public static final int TYPE_HEADER = 0x100;//Header类型
    public static final int TYPE_FOOTER = 0x101;//Footer类型
    public static final int TYPE_BOTTOM = 0x103;//Bottom类型
    public static final int TYPE_ITEM = 0x102;//数据类型
    public View headerView;
    private View footerView, bottomView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private boolean useFirstFooter = false;
    private List<View> headers = new ArrayList<>();
    private List<View> footers = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((KWRecyclerBaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    //添加Footer和Bottom栏
    public void addFooterViews(View firstFooterView, View bottomView) {
        // Both views must be non-null to register; only the first footer joins the footers list,
        // and both start hidden.
        this.footerView = firstFooterView;
        this.bottomView = bottomView;
        if (footerView != null && bottomView != null) {
            footers.add(footerView);
            footerView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
    }

    public void addHeaderView(View headerView) {
        // Each call adds to headers, but every header holder wraps the last view set here.
        this.headerView = headerView;
        headers.add(headerView);
    }

    public void setUseFirstFooter(boolean useFirstFooter) {
        this.useFirstFooter = useFirstFooter;
    }


    public boolean isUseFirstFooter() {
        return useFirstFooter;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with one header, five data rows and a footer: position 0 is a header, 1 to
        // 5 are items and 6 is a footer.
        if (headers.size() != 0 && position < headers.size()) {
            return KWRecyclerViewAdapter.TYPE_HEADER;
        }
        if (footers.size() != 0 && (position - headers.size() - getDataItemCount()) >= 0) {
            return KWRecyclerViewAdapter.TYPE_FOOTER;
        }
        return KWRecyclerViewAdapter.TYPE_ITEM;
    }

    public boolean isHeaderPosition(int position) {
        if (headers.size() > 0 && position == 0) {
            return true;
        }
        return false;
    }

    public boolean isFooterPosition(int position) {
        if (footers.size() > 0 && position == headers.size() + getDataItemCount()) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // The header adds at most one row; the trailing row counts the first footer when
        // useFirstFooter is set, otherwise the bottom view. For example, a header, five items and
        // a first footer in use give 7.
        return getDataItemCount() + (hasHeader() ? 1 : 0) + (useFirstFooter ? (hasFirstFooter() ? 1 : 0) : (hasBottom() ? 1 : 0));
    }

    //根据类型创建viewholder
    public VH createHolder(final ViewGroup parent, int viewType) {
        final KWRecyclerBaseViewHolder itemHolder;
        // Header, footer and bottom holders wrap the stored views directly and are never bound,
        // since bindViewHolder skips those positions.
        if (viewType == TYPE_FOOTER) {
            itemHolder = new KWRecyclerBaseViewHolder(footerView) {
            };
        } else if (viewType == TYPE_BOTTOM) {
            itemHolder = new KWRecyclerBaseViewHolder(bottomView) {
            };
        } else if (viewType == TYPE_HEADER) {
            itemHolder = new KWRecyclerBaseViewHolder(headerView) {
            };
        } else {
            itemHolder = createItemHolder(parent);
            if (itemClickListener != null) {
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reported position is the adapter position, which counts header rows,
                        // not an index into the data; RecyclerView returns -1 for it while the
                        // holder has no position.
                        itemClickListener.onItemClick(itemHolder.getAdapterPosition());
                    }
                });
            }
            if (itemLongClickListener != null) {
                itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return itemLongClickListener.onItemLongClick(itemHolder.getAdapterPosition());
                    }
                });
            }
        }
        return (VH) itemHolder;
    }

    //根据类型绑定viewholder，HeaderView采用 Direct方式注入无需绑定
    public void bindViewHolder(KWRecyclerBaseViewHolder holder, int position) {
        if (headers.size() == 0 || position >= headers.size()) {
            // For example, with one header, position 3 binds data index 2; header and footer
            // positions fall through and bind nothing.
            int adjPosition = position - headers.size();
            if (footers.size() <= 0 || (position - headers.size() - getDataItemCount()) < 0) {
                bindItemHolder(holder, adjPosition);
            }
        }
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public boolean hasBottom() {
        return bottomView != null;
    }

    public boolean hasFirstFooter() {
        return footerView != null;
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public abstract VH createItemHolder(ViewGroup parent);

    public abstract void bindItemHolder(KWRecyclerBaseViewHolder holder, int position);

    public abstract int getDataItemCount();

    public abstract int getItemType(int position);

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }
}
