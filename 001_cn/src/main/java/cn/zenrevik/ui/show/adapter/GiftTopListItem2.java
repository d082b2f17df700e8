/*
 * Renders one ranked contributor row for a list that mixes item types through ItemAdapter; the
 * item holds a single UserInfo and reports the GIFT_TOP_LIST type id. getView picks a layout by
 * position. Positions 0 to 2 use a top-rank block with a per-rank background and avatar border
 * colour, and later positions use a plain rank block; both show the rank as position plus one. In
 * either block, a user whose online status is not "1" gets a fixed placeholder name and the
 * default avatar, with the level badge hidden. Otherwise the row shows the nickname, the level
 * badge and an avatar from the ImageLoader.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.ui.adapter.Item.ItemAdapter;
import cn.zenrevik.ui.utils.EmojiManager;
import cn.zenrevik.ui.view.CircleImageView;

public class GiftTopListItem2 implements ItemAdapter {

    private static final String TAG = "GiftTopListAdapterItem";
    private Context context;
    private UserInfo user;
    ImageLoader imageLoader;
    private LayoutInflater inflater;

    public GiftTopListItem2(UserInfo u, Context c, ImageLoader il) {
        this.user = u;
        this.context = c;
        this.imageLoader = il;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public Object getItem(int position) {
        return this.getUser(position);
    }

    /**
     * Returns the same user for any position, since the item wraps exactly one UserInfo.
     */
    public UserInfo getUser(int position) {
        return this.user;
    }

    @Override
    public int getItemViewType(int position) {
        return ShowItemType.GIFT_TOP_LIST.getTypeId();
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        GiftHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent. Every sub-view used by both rank styles is looked up once
            // and kept in the GiftHolder tag for recycling.
            convertView = this.inflater.inflate(R.layout.liveroom_fans_list_item, null);
            holder = new GiftHolder();
            holder.rankItemLayout = (RelativeLayout) convertView.findViewById(R.id.rank_item_rl);
            holder.topRankItemLayout = (RelativeLayout) convertView.findViewById(R.id.top_rank_item_rl);
            holder.topFansIconLayout = (RelativeLayout) convertView.findViewById(R.id.top_fans_icon_ll);
            holder.topFansIcon = (CircleImageView) convertView.findViewById(R.id.top_fans_icon);
            holder.fansIcon = (CircleImageView) convertView.findViewById(R.id.fans_icon);
            holder.topFansUserLevel = (ImageView) convertView.findViewById(R.id.top_fans_userlevel);
            holder.fansUserLevel = (ImageView) convertView.findViewById(R.id.fans_userlevel);
            holder.topFansUserName = (TextView) convertView.findViewById(R.id.top_fans_username);
            holder.fansUserName = (TextView) convertView.findViewById(R.id.fans_username);
            holder.fansNumText = (TextView) convertView.findViewById(R.id.fans_num_tv);
            holder.topFansXuibiText = (TextView) convertView.findViewById(R.id.top_fans_xuibi);
            holder.fansXuibiText = (TextView) convertView.findViewById(R.id.fans_xuibi);
            convertView.setTag(holder);
        } else {
            holder = (GiftHolder) convertView.getTag();
        }

        // Both blocks are hidden first, so a recycled row that last showed the other style ends
        // with only the block made visible below.
        holder.rankItemLayout.setVisibility(View.GONE);
        holder.topRankItemLayout.setVisibility(View.GONE);
        UserInfo info = this.user;
        // Ranks 1 to 3 come from positions 0, 1 and 2. For example, position 1 shows "2" with the
        // second background and the second border colour.
        if (position <= 2) {
            holder.topRankItemLayout.setVisibility(View.VISIBLE);
            holder.fansNumText.setText(String.valueOf(position + 1));
            if (position == 0) {
                holder.topFansIconLayout.setBackgroundResource(R.drawable.live_fans_bg_1);
                holder.topFansIcon.setBorderColor(this.context.getResources().getColor(R.color.live_fans_rank_one_color));
            } else if (position == 1) {
                holder.topFansIconLayout.setBackgroundResource(R.drawable.live_fans_bg_2);
                holder.topFansIcon.setBorderColor(this.context.getResources().getColor(R.color.live_fans_rank_two_color));
            } else if (position == 2) {
                holder.topFansIconLayout.setBackgroundResource(R.drawable.live_fans_bg_3);
                holder.topFansIcon.setBorderColor(this.context.getResources().getColor(R.color.live_fans_rank_three_color));
            }
            EmojiManager emoji = EmojiManager.getInstance();
            // The level drawable is named "f" plus the rich level, so level 12 looks up "f12". A
            // result of 0 or less clears the image.
            int resId = emoji.getResourceId("f" + info.getRichlvl(), this.context, ResourceIds.LevelDrawableRes.class);
            if (resId > 0) {
                Drawable d2 = this.context.getResources().getDrawable(resId);
                holder.topFansUserLevel.setImageDrawable(d2);
            } else {
                holder.topFansUserLevel.setImageDrawable(null);
            }
            String onlinestatus = info.getOnlinestatus();
            // Any status other than exactly "1", including null, takes the placeholder path. The
            // level image is made INVISIBLE rather than GONE, so it still holds its space in the
            // row.
            if (!"1".equals(onlinestatus)) {
                holder.topFansUserName.setText("神秘人");
                holder.topFansIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.user_img_default));
                holder.topFansUserLevel.setVisibility(View.INVISIBLE);
            } else {
                holder.topFansUserLevel.setVisibility(View.VISIBLE);
                holder.topFansUserName.setText(info.getNickname());
                // The URL is handed to the ImageLoader only when it is neither null nor empty.
                // Otherwise the default avatar is set directly, so a recycled row does not keep a
                // previous user's picture.
                if (!"".equals(info.getPic()) && info.getPic() != null) {
                    this.imageLoader.display(info.getPic(), holder.topFansIcon);
                } else {
                    holder.topFansIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.user_img_default));
                }
            }
            // Shows the consume value between "贡献" and "星币", so a value of "300" reads "贡献300星币".
            holder.topFansXuibiText.setText("贡献".concat(info.getConsume()).concat("星币"));
        } else {
            // The plain block also forces the rank text visible and shows position plus one, so
            // position 7 reads "8".
            holder.rankItemLayout.setVisibility(View.VISIBLE);
            holder.fansNumText.setVisibility(View.VISIBLE);
            holder.fansNumText.setText(String.valueOf(position + 1));
            EmojiManager emoji = EmojiManager.getInstance();
            // Uses this.user, the same object as info, to build the same "f"-plus-rich-level
            // lookup as the top block.
            int resId = emoji.getResourceId("f" + this.user.getRichlvl(), this.context, ResourceIds.LevelDrawableRes.class);
            if (resId > 0) {
                Drawable d2 = this.context.getResources().getDrawable(resId);
                holder.fansUserLevel.setImageDrawable(d2);
            } else {
                holder.fansUserLevel.setImageDrawable(null);
            }
            String onlinestatus = info.getOnlinestatus();
            // Applies the same online-status rule as the top block to the plain block's name,
            // level and avatar views.
            if (!"1".equals(onlinestatus)) {
                holder.fansUserName.setText("神秘人");
                holder.fansUserLevel.setVisibility(View.INVISIBLE);
                holder.fansIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.user_img_default));
            } else {
                holder.fansUserLevel.setVisibility(View.VISIBLE);
                holder.fansUserName.setText(info.getNickname());
                if (!"".equals(info.getPic()) && info.getPic() != null) {
                    this.imageLoader.display(info.getPic(), holder.fansIcon);
                } else {
                    holder.fansIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.user_img_default));
                }
            }
            holder.fansXuibiText.setText("贡献".concat(info.getConsume()).concat("星币"));
        }
        return convertView;
    }


    /**
     * Caches the views of both rank styles, so one recycled row can switch between them without
     * new lookups.
     */
    static class GiftHolder {
        RelativeLayout rankItemLayout;
        RelativeLayout topRankItemLayout;
        CircleImageView topFansIcon;
        CircleImageView fansIcon;
        TextView topFansUserName;
        TextView topFansXuibiText;
        ImageView topFansUserLevel;
        ImageView fansUserLevel;
        TextView fansUserName;
        TextView fansXuibiText;
        TextView fansNumText;
        RelativeLayout topFansIconLayout;

        GiftHolder() {
        }
    }
}
