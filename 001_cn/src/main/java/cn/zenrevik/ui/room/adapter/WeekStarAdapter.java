/*
 * Feeds a ListView with week-star gift rankings, one row per gift with its name, rank, received
 * count, gap to first place and icon. The constructor reads the star-gift id list from
 * LoginManager once. It takes the first entry as the super-gift id and splits the second on commas
 * into week-gift ids. getView compares each row's gid against these ids to show at most one badge.
 * setGifts only replaces the list reference and does not call notifyDataSetChanged.
 */
package cn.zenrevik.ui.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.SingerZXGiftInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageManager;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class WeekStarAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports 0 and getItem returns null.
     */
    private ArrayList<SingerZXGiftInfo> gifts = null;
    private LayoutInflater inflater;
    private final DisplayOptions defaultImage;
    private ImageManager imageLoader;
    /**
     * Taken from the first star-gift entry; stays null when that list is null or empty.
     */
    private String superGiftId;
    /**
     * Second star-gift entry split on commas, e.g. "101,102" gives {"101", "102"}; stays null when
     * the entry is empty or absent.
     */
    private String[] weekGiftIds;

    public WeekStarAdapter(ArrayList<SingerZXGiftInfo> gifts, Context context, ImageManager imageLoader) {
        this.gifts = gifts;
        this.imageLoader = imageLoader;
        this.inflater = LayoutInflater.from(context);
        this.defaultImage = DisplayOptions.fromResource(R.drawable.menu_user_default_icon);
        // Entries are positional: index 0 is the super gift and index 1 is a comma-separated list,
        // and either may be missing.
        ArrayList<String> starGiftIds = LoginManager.getInstance().getStarGiftIds();
        if (starGiftIds != null) {
            if (starGiftIds.size() > 0) {
                this.superGiftId = starGiftIds.get(0);
            }
            if (starGiftIds.size() > 1) {
                String temp = starGiftIds.get(1);
                if (StringUtils.isNotEmpty(temp)) {
                    this.weekGiftIds = temp.split(",");
                }
            }
        }
    }

    public void setGifts(ArrayList<SingerZXGiftInfo> gifts) {
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts != null ? gifts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list instead of indexing into it.
        return gifts != null ? (gifts.size() > 0 ? gifts.get(position) : null) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        // Rows are inflated once and then reused; the holder caches the child lookups in the
        // view's tag.
        if (convertView == null) {
            holder = new GiftViewHolder();
            // Tablets use the full-width row layout.
            if (ScreenUtils.isTablet()) {
                convertView = inflater.inflate(R.layout.liveroom_week_star_list_full_item, null);
            } else {
                convertView = inflater.inflate(R.layout.liveroom_week_star_list_item, null);
            }
            holder.rankItem = (RelativeLayout) convertView.findViewById(R.id.rank_item_rl);
            holder.giftName = (TextView) convertView.findViewById(R.id.gift_name_tv);
            holder.starRank = (TextView) convertView.findViewById(R.id.star_rank_tv);
            holder.starDetail = (TextView) convertView.findViewById(R.id.star_det_tv);
            holder.giftIcon = (SimpleDraweeView) convertView.findViewById(R.id.gift_icon);
            holder.superIcon = (ImageView) convertView.findViewById(R.id.gift_super_icon);
            holder.weekIcon = (ImageView) convertView.findViewById(R.id.gift_week_icon);
            // If the row container has no layout params yet, it gets a match-parent width and a
            // 56dp height.
            ViewGroup.LayoutParams lp = holder.rankItem.getLayoutParams();
            if (lp == null) {
                lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(56.0F));
            }
            holder.rankItem.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        SingerZXGiftInfo info = gifts.get(position);
        if (info != null) {
            holder.giftName.setText(info.getGname());
            // The rank is joined in as a string, e.g. rank "3" renders as 第3名; the detail line
            // below joins the count and the gap to first place the same way.
            holder.starRank.setText("第".concat(info.getRank()).concat("名"));
            holder.starDetail
                    .setText("共获得".concat(info.getCnt()).concat("个，超过第一名还需要").concat(info.getDiff()).concat("个"));
            String gid = info.getGid();
            if (StringUtils.isNotEmpty(gid)) {
                // The gid is parsed as an int to look up the gift image source; an empty gid or an
                // empty source falls back to the default image resource.
                String giftSrc = GifInfo.getGiftSrc(Integer.parseInt(gid));
                if (StringUtils.isNotEmpty(giftSrc)) {
                    cn.zenrevik.base.utils.ImageLoader.loadWithPlaceholder(holder.giftIcon, giftSrc,
                            R.drawable.user_img_default);
                } else {
                    cn.zenrevik.base.utils.ImageLoader.loadResource(holder.giftIcon, R.drawable.user_img_default);
                }
            } else {
                cn.zenrevik.base.utils.ImageLoader.loadResource(holder.giftIcon, R.drawable.user_img_default);
            }
            // Both badges are reset first because a recycled row may still show a badge from its
            // previous item.
            holder.superIcon.setVisibility(View.GONE);
            holder.weekIcon.setVisibility(View.GONE);
            // A super-gift match takes priority; the week list is only searched otherwise, so a
            // row shows at most one badge.
            if (StringUtils.isNotEmpty(this.superGiftId) && this.superGiftId.equals(gid)) {
                holder.superIcon.setVisibility(View.VISIBLE);
            } else if (this.weekGiftIds != null && StringUtils.isNotEmpty(gid)) {
                for (int i = 0; i < this.weekGiftIds.length; i++) {
                    if (this.weekGiftIds[i].equals(gid)) {
                        holder.weekIcon.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Caches one row's child views so rebinding avoids repeated findViewById calls.
     */
    static class GiftViewHolder {
        RelativeLayout rankItem;
        TextView giftName;
        TextView starDetail;
        TextView starRank;
        SimpleDraweeView giftIcon;
        ImageView superIcon;
        ImageView weekIcon;
    }
}
