/*
 * Feeds a ListView of room users that mixes two row kinds. Section rows, marked by a user id of
 * "-1", show only a name and a divider. Ranked fan rows show a rank badge, level icon, avatar,
 * name and intimacy text. getItemViewType picks the kind per position, and getView inflates or
 * reuses the matching holder, choosing the full-screen or normal layout at inflate time. The list
 * is held by reference and can be swapped with setUsers.
 */
package cn.zenrevik.ui.room.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds.LevelDrawableRes;
import cn.zenrevik.ui.utils.EmojiManager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {
	ArrayList<UserInfo> users = null;
	Context context = null;
	ImageLoader imageLoader;
	private LayoutInflater inflater;
	private final DisplayOptions defaultImageOptions;

	/**
	 * These are the view type ids returned by getItemViewType, and they must stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	private int tabViewType = 0;
	private int fanViewType = 1;

	public UserListAdapter(ArrayList<UserInfo> users, Context context, ImageLoader imageLoader) {
		this.users = users;
		this.context = context;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
		defaultImageOptions = DisplayOptions.withDefaultImage(R.drawable.menu_user_default_icon);
	}

	/**
	 * Only swaps the reference, so the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setUsers(ArrayList<UserInfo> users){
		this.users = users;
	}
	@Override
	public int getCount() {
		return users != null ? users.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return users != null ? users.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getItemViewType(int position) {
		// A null users list falls to the fan type, but getCount is then 0, so no row is ever
		// requested.
		if (null != users && "-1".equals(users.get(position).getId())) {
			return tabViewType;
		} else {
			return fanViewType;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2; // ListView显示的所有ItemView类型数目，这样就能保证了所有的convertView类型都一致了
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (getItemViewType(position) == tabViewType) {
			TabViewHolder tabHolder;

			// The full-screen check runs only when inflating. A recycled row keeps the layout it
			// was first built with, even if the screen mode changed since.
			if (convertView == null) {
				tabHolder = new TabViewHolder();
				if (ScreenUtils.isFullScreen()) {

					convertView = inflater.inflate(R.layout.liveroom_tab_list_full_item, null);
				} else {
					convertView = inflater.inflate(R.layout.liveroom_tab_list_item, null);
				}
				tabHolder.divider = convertView.findViewById(R.id.tab_def_view);
				tabHolder.nameText = (TextView) convertView.findViewById(R.id.tab_name_tv);
				convertView.setTag(tabHolder);
			} else {
				tabHolder = (TabViewHolder) convertView.getTag();
			}
			// The first row has no divider above it, and every later section row shows one.
			if (position == 0) {
				tabHolder.divider.setVisibility(View.GONE);
			}else{
				tabHolder.divider.setVisibility(View.VISIBLE);
			}

			UserInfo user = users.get(position);
			if (user != null && "-1".equals(user.getId())) {
				convertView.setVisibility(View.VISIBLE);
				tabHolder.nameText.setText(user.getNickname());
			} else {
				convertView.setVisibility(View.GONE);
			}

		} else {
			FanViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new FanViewHolder();

				if (ScreenUtils.isFullScreen()) {
					convertView = inflater.inflate(R.layout.liveroom_active_list_full_item, null);
				} else {
					convertView = inflater.inflate(R.layout.liveroom_active_list_item, null);
				}
				viewHolder.rankItem = (RelativeLayout) convertView.findViewById(R.id.rank_item_rl);
				viewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.fans_icon);
				viewHolder.userLevel = (ImageView) convertView.findViewById(R.id.fans_userlevel);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.fans_username);
				viewHolder.numText = (TextView) convertView.findViewById(R.id.fans_num_tv);
				viewHolder.numImage = (ImageView) convertView.findViewById(R.id.fans_num_img);
				viewHolder.activeText = (TextView) convertView.findViewById(R.id.active_num_tv);
				//包档了整个item的布局，如果itemview高度有变化，就到这里修改一下
				ViewGroup.LayoutParams itemParams = viewHolder.rankItem.getLayoutParams();
				// When the row layout has no params, a match-parent row 56 dp tall is applied.
				// Otherwise the existing params are set back unchanged.
				if (null == itemParams) {
					itemParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dipToPx(56.0F));
				}
				viewHolder.rankItem.setLayoutParams(itemParams);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (FanViewHolder) convertView.getTag();
			}

			UserInfo user = users.get(position);
			if (user != null) {

				int rank = user.getRank();
				// Ranks 1 to 3 show a medal image and hide the number while keeping its space
				// (INVISIBLE). Higher ranks show the number as text and remove the image (GONE),
				// so rank 12 shows "12".
				if (rank <= 3) {
					viewHolder.numText.setVisibility(View.INVISIBLE);
					viewHolder.numImage.setVisibility(View.VISIBLE);
					if (rank == 1) {
						viewHolder.numImage.setImageResource(R.drawable.live_fans_rank_1);
					} else if (rank == 2) {
						viewHolder.numImage.setImageResource(R.drawable.live_fans_rank_2);
					} else if (rank == 3) {
						viewHolder.numImage.setImageResource(R.drawable.live_fans_rank_3);
					}
					
				} else {
					viewHolder.numText.setVisibility(View.VISIBLE);
					viewHolder.numImage.setVisibility(View.GONE);
					viewHolder.numText.setText(String.valueOf(rank));
					
				}
				
				EmojiManager.getInstance();
				// The resource name is "f" plus getRichlvl(), so 5 looks up "f5" in
				// LevelDrawableRes. A result of 0 or less means no match, and the image is
				// cleared.
				int levelDrawable = EmojiManager.getResId("f" + user.getRichlvl(), this.context,
						LevelDrawableRes.class);

				if (levelDrawable > 0) {
					Drawable drawable = context.getResources().getDrawable(levelDrawable);
					viewHolder.userLevel.setImageDrawable(drawable);
				} else {
					viewHolder.userLevel.setImageDrawable(null);
				}
				// Visibility is reset on every bind, so a reused row always shows the level view,
				// even when its drawable was cleared.
				viewHolder.userLevel.setVisibility(View.VISIBLE);

				viewHolder.nameText.setText(user.getNickname());
				
				// Both an empty and a null picture URL load the default avatar resource. Otherwise
				// the URL is loaded with the same image as its placeholder.
				if(!"".equals(user.getPic())&&user.getPic()!=null)
				{
					cn.zenrevik.base.utils.ImageDisplayUtils.loadWithPlaceholder(viewHolder.icon ,user.getPic(),R.drawable.user_img_default);
				}else
				{
					cn.zenrevik.base.utils.ImageDisplayUtils.loadResource(viewHolder.icon, R.drawable.user_img_default);
				}
				viewHolder.activeText.setText(user.getIntimacy());
			
			}

		}
		return convertView;
	}

	/**
	 * Caches a section row's views in the row tag, so reuse skips findViewById.
	 */
	static class TabViewHolder {
		TextView nameText;
		View divider;
	}

	/**
	 * Caches a fan row's views in the same way, and getView fetches them back by cast. A row of
	 * one kind must never reach the other branch, which the two view types ensure.
	 */
	static class FanViewHolder {
		RelativeLayout rankItem;
		SimpleDraweeView icon;
		ImageView userLevel;
		TextView nameText;
		TextView activeText;
		TextView numText;
		ImageView numImage;
	}

}
