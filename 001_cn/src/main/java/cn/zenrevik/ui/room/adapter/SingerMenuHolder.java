/*
 * Shows a two-column grid of singers in a room menu, with a "more" control that asks the listener
 * to refresh the singers. The constructor binds the grid and its adapter, then sizes icons from
 * the menu width and a fixed item height. setSingers fills the adapter, or hides the grid and
 * title when the list is null. Each cell shows the art picture, or the logo when that is empty,
 * plus a URL-decoded name. A tap either stays in the current room or broadcasts a singer change.
 */
package cn.zenrevik.ui.room.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.RoomNotifier;
import cn.zenrevik.ui.room.control.OtherSingerPanel2;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SingerMenuHolder {

	private GridView gridView;

	private View titleMoreLayout;

	private  SingerAdapter adapter;

	private OtherSingerPanel2.MenuClickListener listener;

	private LinearLayout.LayoutParams rowParams;

	private AbsListView.LayoutParams cellParams;
	
	private int itemWidth = 0;
	
	private int itemHeight = 0;

	public SingerMenuHolder(View view, OtherSingerPanel2.MenuClickListener listener) {
		this.listener = listener;
		bindView(view);
		// Item height comes straight from a dimension resource; only the width is derived.
		int scrunWidth = MainActivity.getInstance().getResources().getDimensionPixelSize(R.dimen.show_room_menu_width);
		itemHeight = MainActivity.getInstance().getResources().getDimensionPixelSize(R.dimen.show_room_menu_singer_item_view_height);
		int paddingLR = DimenUtils.dpToPx(25.0F);
		// Two columns after 25 dp of padding. For example, a 360 px menu at 2x density gives 25 dp
		// = 50 px, so each item is (360-50)/2 = 155 px wide.
		itemWidth = (scrunWidth - paddingLR) / 2;
		rowParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
		cellParams = new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setSingers(ArrayList<Singer> list) {
		// A non-null list, even an empty one, shows both the grid and the title row; a null list
		// hides both.
		if (gridView != null && titleMoreLayout != null && adapter != null && list != null) {
			titleMoreLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
			adapter.setSingers(list);
		} else if (gridView != null && titleMoreLayout != null) {
			titleMoreLayout.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		}
    }

	public void bindView(View view) {
		titleMoreLayout = view.findViewById(R.id.room_menu_singer_title_more_rl);
		gridView = (GridView) view.findViewById(R.id.room_menu_singer_grid_view);
		adapter = new SingerAdapter();
		gridView.setAdapter(adapter);
		View moreView = view.findViewById(R.id.room_menu_singer_more_view);
		// "More" only asks the listener to refresh; new data arrives later through setSingers.
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.refreshSingers();
				}
			}
		});
	}

	private class SingerAdapter extends BaseAdapter {

		/**
		 * Starts empty so getCount works before setSingers. setSingers stores the caller's list by
		 * reference and redraws.
		 */
		private List<Singer> singers = new ArrayList<Singer>();

		void setSingers(List<Singer> singers) {
			this.singers = singers;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return singers.size();
		}

		@Override
		public Object getItem(int position) {
			return singers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			SingerViewHolder holder;
			if (view == null) {
				holder = new SingerViewHolder();
				view = View.inflate(MainActivity.getInstance(), R.layout.room_menu_singer_item, null);
				holder.container = view.findViewById(R.id.room_menu_singer_ll);
				holder.icon = (SimpleDraweeView) view.findViewById(R.id.room_menu_singer_img);
				holder.nameView = (TextView) view.findViewById(R.id.room_menu_singer_name_tv);
				// Only the icon gets the shared size; the container keeps its inflated params.
				holder.icon.setLayoutParams(rowParams);
				view.setTag(holder);
			} else {
				holder = (SingerViewHolder) view.getTag();
			}
			if (singers != null && singers.get(position) != null) {
				Singer singer = singers.get(position);
				String logo = singer.getArtPic();
				// Falls back to the logo when the art picture is empty.
				if (!StringUtils.isNotEmpty(logo)) {
					logo = singer.getLogo();
				}
				ImageLoader.loadWithPlaceholder(holder.icon, logo, R.drawable.show_lib_default);
				try {
					holder.nameView.setText(URLDecoder.decode(singer.getName(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The listener is reattached on each bind and re-reads the singer at click time
				// for the current position.
				holder.container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null && singers != null) {
							Singer singer = singers.get(position);
							if (singer != null) {
								RoomInfo info = LoginManager.getInstance().getRoomInfo();
								// The room id string is compared with the singer's numeric id,
								// e.g. room "1001" matches singer 1001. The early return keeps the
								// menu open after the toast.
								if (info != null && StringUtils.isNotEmpty(info.getRoomId()) && info.getRoomId().equals(String.valueOf(singer.getId()))) {
									ToastUtils.show("已经在当前直播间");
									return;
								}
								RoomNotifier.notifySingerChanged(singer);
							}
							// Runs even when the item is null, in which case no singer change is
							// sent.
							listener.dismissMenu();
						}
					}
				});
			}
			return view;
		}

	}

	/**
	 * Cached views of one singer cell; container holds the click.
	 */
	static class SingerViewHolder {

		SimpleDraweeView icon;

		TextView nameView;

		View container;

	}
}
