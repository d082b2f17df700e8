/*
 * Fills a fixed six-cell grid of car spots from a list of SofaInfo seats. Each bind first resets
 * the cell to an empty-spot look with a default icon, a fixed label and no level. When the seat at
 * that position has a user, the cell switches to the user's car image, nickname and rich-level
 * icon. Tapping a cell opens a RobSeatDialog for the seat at the holder's current position, but
 * only when the list reaches that index. setSofas swaps the list but ignores null.
 */
package cn.zenrevik.ui.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.SofaInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds.LevelDrawableRes;
import cn.zenrevik.ui.room.widget.RobSeatDialog;
import cn.zenrevik.ui.utils.EmojiManager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * "车位"GridView适配器
 * 
 */
public class CarGridAdapter extends BaseAdapter {
	private Context context = null;
	private cn.zenrevik.base.image.ImageLoader loader;
	/**
	 * Seat list indexed by grid position; it may be null or shorter than six, and every access
	 * checks size first.
	 */
	private List<SofaInfo> seats;
	private LayoutInflater inflater;
	private final DisplayOptions defaultImage;

	public CarGridAdapter(List<SofaInfo> seats, Context context,
			cn.zenrevik.base.image.ImageLoader loader) {
		this.context = context;
		this.loader = loader;
		this.seats = seats;
		inflater = LayoutInflater.from(context);
		defaultImage = DisplayOptions
				.create(R.drawable.menu_user_default_icon);
	}

	/**
	 * A null argument keeps the previous seats; the grid is not notified here.
	 */
	public void setSofas(List<SofaInfo> sofa) {
		if (sofa != null) {
			this.seats = sofa;
		}
	}

	@Override
	public int getCount() {
		// Always six cells regardless of list size; positions past the list render as empty spots.
		return 6;
	}

	@Override
	public Object getItem(int itemid) {
		// Returns null for uncovered positions, e.g. position 4 when only three seats exist.
		if (seats != null && seats.size() > itemid) {
			return seats.get(itemid);
		}
		return null;
	}

	@Override
	public long getItemId(int itemid) {
		return itemid;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CarViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new CarViewHolder();
			convertView = inflater.inflate(
					R.layout.liveroom_audience_car_grid_item, null);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.rank_item_rl);
			viewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.car_user_icon);
			viewHolder.defIcon = (ImageView) convertView.findViewById(R.id.car_def_icon);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.car_name_tv);
			viewHolder.levelView = (ImageView) convertView.findViewById(R.id.car_level_img);
			// Keeps the row's own layout params if it has any, otherwise gives the cell a 62×93 dp
			// size inside the grid.
			ViewGroup.LayoutParams lp = viewHolder.layout.getLayoutParams();
			if (lp == null) {
				lp = new AbsListView.LayoutParams(DimenUtils.dpToPx(62.0F),
						DimenUtils.dpToPx(93.0F));
			}
			viewHolder.layout.setLayoutParams(lp);
			// The click reads holder.position at tap time instead of capturing position, because a
			// recycled view is rebound to a new position further down.
			final CarViewHolder holder = viewHolder;
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (seats != null && seats.size() > holder.position) {
						RobSeatDialog dialog = new RobSeatDialog(context, null, null, seats.get(holder.position),1);
						dialog.show();
					}
                }
			});
			
			viewHolder.avatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CarViewHolder) convertView.getTag();
		}
		// Reset every part to the empty-spot state first, since a recycled view may still show a
		// previous occupant.
		viewHolder.position = position;
		viewHolder.avatar.setVisibility(View.GONE);
		viewHolder.defIcon.setVisibility(View.VISIBLE);
		viewHolder.nameView.setVisibility(View.VISIBLE);
		viewHolder.nameView.setText("车位");
		// Full-screen mode uses white text; otherwise the fans-rank text colour is used.
		if (ScreenUtils.isFullScreen()) {
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));
		} else {
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.live_fans_rank_tv_color));
		}
		viewHolder.levelView.setVisibility(View.GONE);
		if (seats != null && seats.size() > position) {
			SofaInfo sofaInfo = seats.get(position);
			if (sofaInfo != null) {
				UserInfo userInfo = sofaInfo.getUserInfo();
				if (userInfo != null) {
					viewHolder.defIcon.setVisibility(View.GONE);
					viewHolder.avatar.setVisibility(View.VISIBLE);
					viewHolder.nameView.setVisibility(View.VISIBLE);
					viewHolder.levelView.setVisibility(View.VISIBLE);
					// The car name is used as the image file name on the remote car-gift path;
					// without a car the default icon is loaded.
					if (StringUtils.isNotEmpty(userInfo.getCar())) {
						String url = "http://images.example/live/gift/car/" + userInfo.getCar() + ".png";
						ImageLoader.loadWithPlaceholder(viewHolder.avatar, url, R.drawable.menu_user_default_icon);
					} else {
						ImageLoader.loadResource(viewHolder.avatar, R.drawable.menu_user_default_icon);
					}
					viewHolder.nameView.setText(userInfo.getNickname());
					EmojiManager.getInstance();
					// The level icon is looked up by name, "f" plus rich level, e.g. level 12
					// gives "f12". A non-positive id clears the image so no stale icon remains.
					String iconName = "f" + userInfo.getRichlvl();
					int levelImg = EmojiManager.getResourceId(iconName, context, LevelDrawableRes.class);
					if (levelImg > 0) {
						viewHolder.levelView.setImageResource(levelImg);
					} else {
						viewHolder.levelView.setImageDrawable(null);
					}

				}
				
			}
		}
		return convertView;
	}

	/**
	 * Cached child views of one cell, plus the position it is currently bound to, which the click
	 * listener reads.
	 */
	static class CarViewHolder {
		LinearLayout layout;
		SimpleDraweeView avatar;
		ImageView defIcon;
		TextView nameView;
		ImageView levelView;
		int position;
	}
}
