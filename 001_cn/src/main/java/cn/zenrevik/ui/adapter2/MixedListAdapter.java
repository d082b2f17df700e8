/*
 * Builds a list of row delegates from a list of items, and chooses each delegate by the host's
 * page type. setItems stores the list, and refresh clears the delegates, adds one per item and
 * notifies the view; updateItems does both steps in that order. Room user lists get
 * UserListAdapter rows and rank pages get rank title or rank user rows, all sharing this adapter's
 * context, host and click throttler.
 */
package cn.zenrevik.ui.adapter2;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.bean.RankBase;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ui.livebase.common.UserListAdapter;
import cn.zenrevik.ui.online.OnlineExtra;
import cn.zenrevik.ui.online.PageType;

import java.util.ArrayList;
import java.util.List;

public class MixedListAdapter<T> extends MultiTypeAdapter {

    private Context context;
    private OnlineExtra host;
    private ClickThrottler throttler;
    private List<T> items;

    public MixedListAdapter(Context context, OnlineExtra host, ClickThrottler throttler) {
        this.host = host;
        this.context = context;
        this.throttler = throttler;

    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Uses the method's own type parameter, and returns subList views backed by pred rather than
     * copies. Example: 7 items with size 3 give pages [0,3), [3,6) and the remainder [6,7). A null
     * or empty pred, or a size of 0 or less, gives an empty result; 7 items with a size of 7 or
     * more give pred itself as the only page.
     */
    public <T> List<List<T>> partition(List<T> pred, int size) {
        List<List<T>> result = new ArrayList<List<T>>();
        if (pred != null && pred.size() > 0 && size > 0) {
            int total = pred.size();
            if (total <= size) {
                result.add(pred);
            } else {
                int pages = total / size;
                int remain = total % size;
                int i = 0;
                for (i = 0; i < pages; i++) {
                    result.add(pred.subList(i * size, i * size + size));
                }

                if (remain > 0) {
                    result.add(pred.subList(total - remain, total));
                }
            }
        }
        return result;
    }

    public void refresh() {
        if (items != null) {
            clearDelegates();
            int size = items.size();
            // On NEW_MAIN no delegates are added, so the list shows no rows after the refresh.
            // host must be non-null whenever items are set.
            if (host.getOnlineType() != PageType.NEW_MAIN) {
                for (int i = 0; i < size; i++) {
                    addItemByType(host, items.get(i));
                }
            }
            notifyDataSetChanged();
        }
    }

    private void addItemByType(OnlineExtra host, T item) {
        // Items on page types other than the three checked here are skipped and add no row.
        if (this.host != null && this.host.getOnlineType() == PageType.ROOM_USER_LIST) {
            addUserItem(host, item);
        } else if (this.host != null && (this.host.getOnlineType() == PageType.RANK_MAIN
                || this.host.getOnlineType() == PageType.RANK_LIST_DETAILS_MAIN)) {
            addRankItem(host, item);
        }
    }

    private void addRankItem(OnlineExtra host, T item) {
        if (item instanceof RankBase) {
            RankBase rank = (RankBase) item;
            if (StringUtils.isNotEmpty(rank.getTitle())) {
                RankTitleAdapter titleAdapter = new RankTitleAdapter(context, rank, null, host,
                        throttler, null);
                addDelegate(titleAdapter);
            } else {
                RankUserAdapter userAdapter = new RankUserAdapter(context, rank, null, host, throttler, null);
                addDelegate(userAdapter);
            }
        }
    }

    private void addUserItem(OnlineExtra host, T item) {
        // The cast requires every item on a room user list to be a UserInfo; anything else throws
        // ClassCastException.
        UserListAdapter adapter = new UserListAdapter(context, (UserInfo) item, null, host, null, null);
        addDelegate(adapter);
    }

    public final void onPositionChanged(int newPosition) {
    }

    public final void reset() {
        // Clears the delegates without calling notifyDataSetChanged, unlike refresh.
        clearDelegates();
    }

    public void setKeyword(String keyword) {
        // A null or empty keyword leaves the host's subtitle unchanged.
        if (!TextUtils.isEmpty(keyword)) {
            host.setSubtitle(keyword);
        }
    }

    public Object getItems() {
        return items;
    }

    public void updateItems(List<T> ret) {
        setItems(ret);
        refresh();
    }

}
