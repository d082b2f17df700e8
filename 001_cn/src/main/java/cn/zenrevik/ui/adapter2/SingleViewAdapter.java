/*
 * Abstract base for a delegate that stands for exactly one list row: it holds one data object,
 * reports a count of one and returns that object for any position. The view type comes from the
 * host's page type, so MultiTypeAdapter recycles views only between rows that report the same
 * type. Subclasses supply getView and the onBind, onDetach and onRecycle hooks, and reach shared
 * state through the getters.
 */
package cn.zenrevik.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.zenrevik.base.bean.RankBase;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.adapter2.MultiTypeAdapter.ItemType;
import cn.zenrevik.ui.online.OnlineExtra;
import cn.zenrevik.ui.online.PageType;

public abstract class SingleViewAdapter<T> extends BaseAdapter {
    protected Context context;
    protected String label;
    private OnlineExtra host;
    private ClickThrottler throttler;
    private MixedListAdapter listener;
    /**
     * The single item this delegate shows; it is fixed at construction and has no setter.
     */
    private T data;
    private LayoutInflater inflater;
    protected static final String TAG = "SingleViewAdapter";

    public SingleViewAdapter(Context context, T data, String label, OnlineExtra host, ClickThrottler throttler,
                             MixedListAdapter listener) {
        this.context = context;
        this.label = label;
        this.host = host;
        this.data = data;
        this.throttler = throttler;
        this.listener = listener;
		// The inflater is built from MainActivity.getInstance() rather than from the context
		// argument, so that activity instance must exist when a delegate is constructed.
		this.inflater = LayoutInflater.from(MainActivity.getInstance());
    }

    @Override
    public final int getCount() {
        // Always one row, because MultiTypeAdapter adds one delegate per row.
        return 1;
    }

    @Override
    public final T getItem(int position) {
        return data;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // host must be non-null here; each matched page type maps to an ItemType ordinal.
        if (host.getOnlineType() == PageType.HOT_MAIN) {
            return ItemType.HOT.getViewType();
        } else if (host.getOnlineType() == PageType.NEW_MAIN) {
            return ItemType.NEWEST.getViewType();
        } else if (host.getOnlineType() == PageType.MESSAGE_LIST) {
            return ItemType.MSG_LIST.getViewType();
        } else if (host.getOnlineType() == PageType.RECOMMEND_ATTENTION) {
            return ItemType.RECOMMEND.getViewType();
        } else if (host.getOnlineType() == PageType.FIND_FRIEDN) {
            return ItemType.FIND_FRIEND.getViewType();
        } else if (host.getOnlineType() == PageType.CATEGORY_TITLE_ATTENTION) {
            return ItemType.CATEGORY_TITLE.getViewType();
        } else if (host.getOnlineType() == PageType.PLAY_BACK_ATTENTION) {
            return ItemType.PLAY_BACK.getViewType();
        } else if (host.getOnlineType() == PageType.MESSAGE_ATTENTION) {
            return ItemType.MESSAGE.getViewType();
        } else if (host.getOnlineType() == PageType.RANK_MAIN) {
            // On RANK_MAIN a non-empty title gives RANK_TITLE and an empty one gives RANK_LIST,
            // the same test MixedListAdapter uses to choose between RankTitleAdapter and
            // RankUserAdapter. Data that is not a RankBase falls through to 0.
            if (data instanceof RankBase) {
                RankBase base = (RankBase) data;
                if (StringUtils.isNotEmpty(base.getTitle())) {
                    return ItemType.RANK_TITLE.getViewType();
                } else {
                    return ItemType.RANK_LIST.getViewType();
                }
            }
        } else if (host.getOnlineType() == PageType.USER_SHOP) {
            return ItemType.MY_SHOP.getViewType();
        } else if (host.getOnlineType() == PageType.EMPTY_CATEGORY_TITLE_ATTENTION) {
            return ItemType.EMPTY_CATEGORY_TITLE.getViewType();
        } else if (host.getOnlineType() == PageType.PLY_BACK_EMPTY_ATTENTION) {
            return ItemType.PLAY_BACK_EMPTY.getViewType();
        } else {
            // Page types not listed here, including ROOM_USER_LIST and RANK_LIST_DETAILS_MAIN,
            // return 0, the same value as HOT.
            return 0;
        }
        return 0;
    }

    public final Context getContext() {
        return context;
    }

    public final OnlineExtra getHost() {
        return host;
    }

    public abstract void onBind();

    public abstract void onDetach();

    public abstract void onRecycle();

    public final LayoutInflater getInflater() {
        return inflater;
    }

    public MixedListAdapter getListener() {
        return listener;
    }

    public final ClickThrottler getThrottler() {

        return throttler;
    }
}
