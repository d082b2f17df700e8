/*
 * Renders one ranked user row as a delegate of MultiTypeAdapter. It inflates the row layout once
 * and keeps its views in a UserRankHolder on the view tag. It then fills the nickname, a level
 * badge, the avatar and the rank marker from the RankBase held by the base class. The first three
 * ranks show a medal image, and other ranks show their number as text.
 */
package cn.zenrevik.ui.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.RankBase;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.online.OnlineExtra;
import cn.zenrevik.ui.utils.CommonUiUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class RankUserAdapter extends SingleViewAdapter<RankBase> {

    public RankUserAdapter(Context context, RankBase data, String label, OnlineExtra host,
                           ClickThrottler throttler, MixedListAdapter listener) {
        super(context, data, label, host, throttler, listener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserRankHolder holder = null;
        if (convertView == null) {
            holder = new UserRankHolder();
            convertView = getInflater().inflate(R.layout.list_view_rank_list_item, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rank_list_item_ll);
            holder.rankIcon = (ImageView) convertView.findViewById(R.id.user_ranking_img);
            holder.rankNum = (TextView) convertView.findViewById(R.id.user_ranking_tv);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.user_icon_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.user_name_tv);
            holder.levelView = (TextView) convertView.findViewById(R.id.user_level_img);
            convertView.setTag(holder);
        } else {
            holder = (UserRankHolder) convertView.getTag();
        }
        final RankBase info = this.getItem(0);
        if (info != null) {
            holder.nameView.setText(info.getNickname());
            // Type 3 entries show an anchor level from getConsulevel; every other type shows a
            // live level from getLevel.
            if (info.getType() == 3) {
                CommonUiUtils.setAnchorLevel(holder.levelView, info.getConsulevel());
            } else {
                CommonUiUtils.setLiveLevel(holder.levelView, info.getLevel());
            }
            String url = info.getPic();
            // def_user_icon is passed to ImageLoader as the placeholder drawable for the avatar.
            ImageLoader.loadWithPlaceholder(holder.avatar, url, R.drawable.def_user_icon);
            // Both markers are reset on every bind because a recycled view may carry the
            // visibility set for another rank. INVISIBLE keeps the hidden view's space, so the row
            // layout does not shift.
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankNum.setVisibility(View.INVISIBLE);

            // Example: ranksort 2 shows ranking2_icon with the number hidden, and ranksort 5 hides
            // the icon and shows the text 5. Values of 0 or below also take the text branch.
            if (1 == info.getRanksort()) {
                holder.rankIcon.setImageResource(R.drawable.ranking1_icon);
            } else if (2 == info.getRanksort()) {
                holder.rankIcon.setImageResource(R.drawable.ranking2_icon);
            } else if (3 == info.getRanksort()) {
                holder.rankIcon.setImageResource(R.drawable.ranking3_icon);
            } else {
                holder.rankIcon.setVisibility(View.INVISIBLE);
                holder.rankNum.setVisibility(View.VISIBLE);
                holder.rankNum.setText(String.valueOf(info.getRanksort()));
            }


            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        }
        return convertView;
    }


    /**
     * Caches the six views found at inflation, so recycled rows skip findViewById.
     */
    static class UserRankHolder {
        RelativeLayout layout;
        ImageView rankIcon;
        TextView rankNum;
        SimpleDraweeView avatar;
        TextView nameView;
        TextView levelView;
    }

    @Override
    public void onBind() {

    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void onDetach() {

    }


}
