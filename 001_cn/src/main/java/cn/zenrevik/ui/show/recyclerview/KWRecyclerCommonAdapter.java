/*
 * Concrete adapter whose single integer view type, fixed at construction, decides which holder
 * class createItemHolder builds for every data row; the items are plain Objects, so each holder
 * casts its own data. The stored Context is passed to every holder it creates. Supported codes
 * fall in four runs, 1 to 9, 16 to 22, 32 to 38 and 48 to 52, and any other code throws only when
 * the first row holder is created, not at construction.
 */
package cn.zenrevik.ui.show.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import cn.zenrevik.ui.adapter.Item.LiveAdapterItemV3;
import cn.zenrevik.ui.show.ranking.RankViewHolder;
import cn.zenrevik.ui.show.recyclerview.holder.AccompanimentAlreadySongHolder;
import cn.zenrevik.ui.show.recyclerview.holder.AccompanimentListHolder;
import cn.zenrevik.ui.show.recyclerview.holder.AccompanimentNativeHolder;
import cn.zenrevik.ui.show.recyclerview.holder.AccompanimentSearchHolder;
import cn.zenrevik.ui.show.recyclerview.holder.AccompanimentSearchKeyWorkHolder;
import cn.zenrevik.ui.show.recyclerview.holder.AddMusicHolder;
import cn.zenrevik.ui.show.recyclerview.holder.AudioNewMusicHolder;
import cn.zenrevik.ui.show.recyclerview.holder.BackListHolder;
import cn.zenrevik.ui.show.recyclerview.holder.CoffeeMsuicListHolder;
import cn.zenrevik.ui.show.recyclerview.holder.CoffeeSongMoreHolder;
import cn.zenrevik.ui.show.recyclerview.holder.CoffeeSongsHolder;
import cn.zenrevik.ui.show.recyclerview.holder.FoolowAllViewHolder;
import cn.zenrevik.ui.show.recyclerview.holder.FoolowAnchorViewHolder;
import cn.zenrevik.ui.show.recyclerview.holder.FoolowViewHolder;
import cn.zenrevik.ui.show.recyclerview.holder.HeFansHolder;
import cn.zenrevik.ui.show.recyclerview.holder.HeFollowsHolder;
import cn.zenrevik.ui.show.recyclerview.holder.LiveRemindHolder;
import cn.zenrevik.ui.show.recyclerview.holder.MVCategoryDayMounthHolder;
import cn.zenrevik.ui.show.recyclerview.holder.MVCategoryFollowHolder;
import cn.zenrevik.ui.show.recyclerview.holder.MVCategoryRecommendHolder;
import cn.zenrevik.ui.show.recyclerview.holder.MVFollowMoreHolder;
import cn.zenrevik.ui.show.recyclerview.holder.MVInfoMoreHolder;
import cn.zenrevik.ui.show.recyclerview.holder.MVLiveCommentHolder;
import cn.zenrevik.ui.show.recyclerview.holder.MvHeFansHolder;
import cn.zenrevik.ui.show.recyclerview.holder.PagePhotoHolder;
import cn.zenrevik.ui.show.recyclerview.holder.PageWorksHolder;

import java.security.InvalidParameterException;

public class KWRecyclerCommonAdapter extends KWRecyclerBaseAdapter<Object> {


    private Context context;

    /**
     * viewType is kept by the base class and is both the value getItemType returns and the key of
     * the switch below, so one instance of this adapter shows only one kind of row.
     */
    public KWRecyclerCommonAdapter(int viewType, Context context) {
        super(viewType);
        this.context = context;
    }

    @Override
    public KWRecyclerBaseViewHolder createItemHolder(ViewGroup parent) {
        KWRecyclerBaseViewHolder holder;
        // The switch reads the stored viewType rather than a per-position type, because
        // KWRecyclerViewAdapter calls this method without passing one. RecyclerView itself sees
        // TYPE_ITEM for every data row, so these codes never reach it.
        switch (viewType) {
            case 1:
                holder = new FoolowViewHolder(parent, context);
                break;
            case 2:
                // Code 2 builds a RankViewHolder, which KWRecyclerBaseAdapter.bindItemHolder binds
                // through bindRankData rather than bindData and bindDataAt.
                holder = new RankViewHolder(parent, context);
                break;
            case 3:
                holder = new MVInfoMoreHolder(parent, context);
                break;
            case 4:
                holder = new MVCategoryRecommendHolder(parent, context);
                break;
            case 5:
                holder = new MVCategoryDayMounthHolder(parent, context);
                break;
            case 6:
                holder = new MVCategoryFollowHolder(parent, context);
                break;
            case 7:
                holder = new MVFollowMoreHolder(parent, context);
                break;
            case 8:
                holder = new MVLiveCommentHolder(parent, context);
                break;
            case 9:
                holder = new BackListHolder(parent, context);
                break;
            case 16:
                holder = new FoolowAnchorViewHolder(parent, context);
                break;
            case 17:
                holder = new FoolowAllViewHolder(parent, context);
                break;
            case 18:
                holder = new CoffeeSongsHolder(parent, context);
                break;
            case 19:
                holder = new CoffeeSongMoreHolder(parent, context);
                break;
            case 20:
                holder = new LiveRemindHolder(parent, context);
                break;
            case 21:
                holder = new AddMusicHolder(parent, context);
                break;
            case 22:
                holder = new AudioNewMusicHolder(parent, context);
                break;
            case 32:
                holder = new HeFansHolder(parent, context);
                break;
            case 33:
                holder = new HeFollowsHolder(parent, context);
                break;
            case 34:
                holder = new PageWorksHolder(parent, context);
                break;
            case 35:
                holder = new PagePhotoHolder(parent, context);
                break;
            case 36:
                holder = new LiveAdapterItemV3(parent, context);
                break;
            case 37:
                holder = new CoffeeMsuicListHolder(parent, context);
                break;
            case 38:
                holder = new MvHeFansHolder(parent, context);
                break;
            case 48:
                holder = new AccompanimentListHolder(parent, context);
                break;
            case 49:
                holder = new AccompanimentAlreadySongHolder(parent, context);
                break;
            case 50:
                holder = new AccompanimentSearchHolder(parent, context);
                break;
            case 51:
                holder = new AccompanimentSearchKeyWorkHolder(parent, context);
                break;
            case 52:
                holder = new AccompanimentNativeHolder(parent, context);
                break;

            default:
                // InvalidParameterException here comes from java.security and is an
                // IllegalArgumentException subclass; for example an adapter built with type 10
                // fails as soon as RecyclerView asks for its first data row.
                throw new InvalidParameterException();
        }
        return holder;
    }
}
