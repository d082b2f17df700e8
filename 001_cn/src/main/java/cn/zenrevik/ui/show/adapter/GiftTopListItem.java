/*
 * Supplies one leaderboard row for a gift ranking list, showing a rank marker, avatar, nickname,
 * contribution amount and level badge. It holds a single user and returns that user for every
 * position, so the position passed in only decides the rank marker. The row's view type comes from
 * the shared show item type enum, so mixed lists recycle it only with matching rows. Level badges
 * are found by name through the main activity's resources.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.adapter.Item.ItemAdapter;
import cn.zenrevik.ui.utils.EmojiManager;

import com.facebook.drawee.view.SimpleDraweeView;

public class GiftTopListItem implements ItemAdapter {

	private Context context;
	private UserInfo user;

	private LayoutInflater inflater;
	private static final String TAG = "GiftTopListAdapterItem";

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	public GiftTopListItem(UserInfo user, Context context) {
		this.user = user;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The position is ignored; the one user given at construction is returned.
	 */
	public UserInfo getUser(int position) {

		return user;
	}

	@Override
	public int getItemViewType(int position) {

		return ShowItemType.GIFT_TOP_LIST.getTypeId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int icon = 0;
		GiftTopViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_view_gift_top_list_item2, null);
			holder = new GiftTopViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GiftTopViewHolder) convertView.getTag();
		}

		UserInfo userInfo = getUser(position);
		if (userInfo != null) {
			// The first three positions show a badge drawable with no text; the text is cleared so
			// a recycled row drops an old number.
			if(position == 0) {

				holder.rankText.setBackgroundResource(R.drawable.ranking1_icon);
				holder.rankText.setText("");
			}
			else if(1 == position) {
				holder.rankText.setBackgroundResource(R.drawable.ranking2_icon);
				holder.rankText.setText("");
			}
			else if(2 == position) {
				holder.rankText.setBackgroundResource(R.drawable.ranking3_icon);
				holder.rankText.setText("");
			}
			else {

				// Later positions use a transparent background and show the one-based rank, so
				// position 4 shows "5".
				holder.rankText.setBackgroundResource(R.color.kw_common_cl_black_alpha_0);
				holder.rankText.setText(String.valueOf(position + 1));
			}

			// The default user icon is given as the placeholder for the avatar.
			ImageLoader.loadWithPlaceholder(holder.avatarView, userInfo.getPic(), R.drawable.def_user_icon);
			holder.nameView.setText( userInfo.getNickname());
			holder.contributionView.setText(context
					.getString(R.string.contribution_num_two, userInfo
							.getConsume()));

			// The badge resource is looked up by "f" plus the rich level, so level 12 gives "f12";
			// a result of 0 means no such resource was found.
			int levelIcon = EmojiManager.getResourceId("f" + userInfo.getRichlvl(),
					MainActivity.getInstance(),
					ResourceIds.LevelDrawableRes.class);

			if (levelIcon != 0) {
				icon = levelIcon;
			}

			if (icon > 0) {
				Drawable mDrawable = MainActivity.getInstance()
						.getResources().getDrawable(icon);
				holder.rankImageView.setImageDrawable(mDrawable);
			} else {
				// Clearing the image keeps a recycled row from showing another user's badge.
				holder.rankImageView.setImageDrawable(null);
			}
		}


		return convertView;
	}

	class GiftTopViewHolder {
		TextView rankText;
		SimpleDraweeView avatarView;
		TextView nameView;
		ImageView sexView;
		TextView contributionView;
		ImageView rankImageView;

		GiftTopViewHolder(View view) {
			rankText = (TextView) view.findViewById(R.id.num_top_list_item_txt);
			avatarView = (SimpleDraweeView) view
					.findViewById(R.id.top_list_user_img);
			nameView = (TextView) view.findViewById(R.id.top_list_user_name_txt);
			contributionView = (TextView) view
					.findViewById(R.id.top_list_contribution_txt);
			sexView = (ImageView) view.findViewById(R.id.top_list_sex_img);
			rankImageView = (ImageView) view
					.findViewById(R.id.top_list_rank_img);

		}
	}

}
