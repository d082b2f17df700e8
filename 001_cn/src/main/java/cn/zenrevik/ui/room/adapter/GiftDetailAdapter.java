/*
 * Lists gift records for a singer, one row each with time, sender, count and gift icon. getView
 * picks a full-screen or normal row layout on first inflation. It then fills the row from the
 * SingerGiftInfo at that position, showing a fixed placeholder instead of the sender unless online
 * status is "1". The icon URL comes from GifInfo by numeric gift id, with a local default when the
 * id or URL is empty.
 */
package cn.zenrevik.ui.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.SingerGiftInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 礼物详情列表适配器
 * 
 */
public class GiftDetailAdapter extends BaseAdapter {
	/**
	 * Backing list; when it is null, getCount returns 0, so no rows are requested.
	 */
	ArrayList<SingerGiftInfo> gifts = null;
	Context context = null;
	cn.zenrevik.base.image.ImageLoader loader;
	private LayoutInflater inflater;
	private final DisplayOptions defaultImage;

	public GiftDetailAdapter(ArrayList<SingerGiftInfo> gifts, Context context,
			cn.zenrevik.base.image.ImageLoader loader) {
		this.gifts = gifts;
		this.context = context;
		this.loader = loader;
		inflater = LayoutInflater.from(context);
		defaultImage = DisplayOptions
				.create(R.drawable.menu_user_default_icon);
	}

	/**
	 * Replaces the list by reference without notifying, so the list view changes only when
	 * notifyDataSetChanged is called.
	 */
	public void setGifts(ArrayList<SingerGiftInfo> gift) {
		this.gifts = gift;
	}

	@Override
	public int getCount() {
		return gifts != null ? gifts.size() : 0;
	}

	@Override
	public Object getItem(int itemid) {
		// Positions past the end return null instead of throwing.
		if (gifts != null && itemid < gifts.size()) {
			return gifts.get(itemid);
		}
		return null;
	}

	@Override
	public long getItemId(int itemid) {
		return itemid;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GiftViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new GiftViewHolder();
			// The layout is chosen only when a row is first inflated. Recycled rows keep the
			// layout they were created with.
			if (ScreenUtils.isFullScreen()) {
				convertView = inflater.inflate(
						R.layout.liveroom_gift_det_list_full_item, null);
			} else {
				convertView = inflater.inflate(
						R.layout.liveroom_gift_det_list_item, null);
			}
			viewHolder.row = (RelativeLayout) convertView
					.findViewById(R.id.rank_item_rl);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.send_time_tv);
			viewHolder.senderView = (TextView) convertView
					.findViewById(R.id.send_name_tv);
			viewHolder.countView = (TextView) convertView
					.findViewById(R.id.gift_num_tv);
			viewHolder.giftIcon = (SimpleDraweeView) convertView
					.findViewById(R.id.gift_icon);
			// Uses the row's own params if present, otherwise full width by 44 dp.
			ViewGroup.LayoutParams lp = viewHolder.row.getLayoutParams();
			if (lp == null) {
				lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						DimenUtils.dpToPx(44.0F));
			}
			viewHolder.row.setLayoutParams(lp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GiftViewHolder) convertView.getTag();
		}
		SingerGiftInfo gift = gifts.get(position);
		if (gift != null) {
			viewHolder.timeView.setText(gift.getTm());
			// Any status other than "1", including null, shows the placeholder name.
			if (!"1".equals(gift.getOnlinestatus())) {
				viewHolder.senderView.setText("神秘人");
			} else {
				viewHolder.senderView.setText(gift.getSender());
			}
			// The count is shown with a prefix, e.g. count "5" becomes "x5".
			viewHolder.countView.setText("x".concat(gift.getCount()));
			final String giftId = gift.getGiftId();
			if (StringUtils.isNotEmpty(giftId)) {
				// The string id is parsed to an int for the lookup, e.g. "23" becomes 23.
				String giftUrl = GifInfo.getGiftSrc(Integer.parseInt(giftId));
				if (StringUtils.isNotEmpty(giftUrl)) {
					ImageLoader.loadWithPlaceholder(viewHolder.giftIcon, giftUrl, R.drawable.user_img_default);
				} else {
					ImageLoader.loadResource(viewHolder.giftIcon, R.drawable.user_img_default);
				}
			} else {
				ImageLoader.loadResource(viewHolder.giftIcon, R.drawable.user_img_default);
			}
		}
		return convertView;
	}

	/**
	 * Cached views of one gift row, stored as the row's tag for reuse.
	 */
	static class GiftViewHolder {
		RelativeLayout row;
		TextView timeView;
		TextView senderView;
		TextView countView;
		SimpleDraweeView giftIcon;
	}
}
