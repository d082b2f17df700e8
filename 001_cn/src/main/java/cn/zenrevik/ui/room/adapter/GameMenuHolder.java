/*
 * Shows a three-column grid of live games inside a room menu. The constructor binds the grid and
 * its inner adapter, then derives a square icon size from the menu width. setGames pushes a list
 * into the adapter, or hides the grid when the list is null. Each cell loads a local resource or a
 * remote picture, plus a URL-decoded title. On a tap permitted by the listener, the code disables
 * the gift observer, lets handleGame decide whether to open the game's web page and report it,
 * then dismisses the menu.
 */
package cn.zenrevik.ui.room.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.game.LiveGame;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.observers.GlGiftObserver;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.room.control.OtherSingerPanel2;
import cn.zenrevik.ui.show.coffee.LiveGameLoader;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class GameMenuHolder {

	private GridView gridView;

	private View emptyView;

	private  GameAdapter adapter;

	private OtherSingerPanel2.MenuClickListener listener;

	private LinearLayout.LayoutParams rowParams;

	private AbsListView.LayoutParams cellParams;
	
	private int itemSize = 0;

	public GameMenuHolder(View view, OtherSingerPanel2.MenuClickListener listener) {
		this.listener = listener;
		bindView(view);
		// Three equal columns after 52 dp of padding. For example, a 360 px menu at 2x density
		// gives 52 dp = 104 px, so each icon is (360-104)/3 = 85 px, with integer division
		// dropping any remainder.
		int scrunWidth = MainActivity.getInstance().getResources().getDimensionPixelSize(R.dimen.show_room_menu_width);
		int paddingLR = DimenUtils.dpToPx(52.0F);
		itemSize = (scrunWidth - paddingLR) / 3;
		// Icons are square; cells take the icon width and wrap their height so the title fits
		// below.
		rowParams = new LinearLayout.LayoutParams(itemSize, itemSize);
		cellParams = new AbsListView.LayoutParams(itemSize, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setGames(List<LiveGame> list) {
		// A non-null list, even an empty one, shows both the grid and the default view; a null
		// list hides both.
		if (gridView != null && emptyView != null && adapter != null && list != null) {
			emptyView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
			adapter.setGames(list);
		} else if (gridView != null && emptyView != null) {
			emptyView.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		}
    }

	private void bindView(View view) {
		emptyView = view.findViewById(R.id.room_menu_game_def_tv);
		gridView = (GridView) view.findViewById(R.id.room_menu_game_grid_view);
		adapter = new GameAdapter();
		gridView.setAdapter(adapter);
	}

	private class GameAdapter extends BaseAdapter {

		/**
		 * Starts empty so getCount works before setGames. setGames stores the caller's list by
		 * reference and triggers a redraw.
		 */
		private List<LiveGame> games = new ArrayList<LiveGame>();

		void setGames(List<LiveGame> games) {
			this.games = games;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return games.size();
		}

		@Override
		public Object getItem(int position) {
			return games.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			GameViewHolder holder;
			if (view == null) {
				holder = new GameViewHolder();
				view = View.inflate(MainActivity.getInstance(), R.layout.room_menu_game_item, null);
				holder.container = view.findViewById(R.id.room_menu_game_ll);
				holder.icon = (SimpleDraweeView) view.findViewById(R.id.room_menu_game_img);
				holder.nameView = (TextView) view.findViewById(R.id.room_menu_game_name_tv);
				// These LayoutParams objects are shared by every cell, so all cells get identical
				// sizes.
				holder.icon.setLayoutParams(rowParams);
				holder.container.setLayoutParams(cellParams);
				view.setTag(holder);
			} else {
				holder = (GameViewHolder) view.getTag();
			}
			if (games != null && games.get(position) != null) {
				LiveGame game = games.get(position);
				// "sendpacket" games carry a local drawable id instead of a picture URL.
				if ("sendpacket".equals(game.getType())) {
					ImageLoader.loadResourceSized(holder.icon, game.getPicResId(), R.drawable.show_lib_default);
				} else {
					ImageLoader.loadWithPlaceholder(holder.icon, game.getPic(), R.drawable.show_lib_default);
				}
				try {
					// Titles arrive URL-encoded. utf-8 is always supported, so the catch is not
					// expected to run.
					holder.nameView.setText(URLDecoder.decode(game.getTitle(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The listener is reattached on every bind so it uses the current position, and it
				// re-reads the item from games at click time.
				holder.container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null && listener.canOpenMenu()) {
							if (games != null) {
								final LiveGame item = games.get(position);
								if (item != null) {
									// Registers a callback on the gift observer type that turns
									// that observer off before the game is handled.
									ObserverManager.register(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<GlGiftObserver>(){
										@Override
										public void call() {
											ob.setEnabled(false);
										}
									});
									// Only when the listener claims the game is the web page
									// opened and a launch report sent for its id with code 1.
									if (listener.handleGame(item)) {
										String title = null;
										try {
											title = StringUtils.decodeText(item.getTitle(), "utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										String url = item.getUrl();
										
										boolean isHalf= item.isHalf();
										FragmentNavigator.openWebPageOptions(url, title, null, false);
										LiveGameLoader liveGameLoader = new LiveGameLoader();
										liveGameLoader.sendLiveGameReport(item.getId(), 1);
									}
									// Reached for any non-null item, whether or not handleGame
									// accepted it.
									listener.dismissMenu();
								}
							}
						}
					}
				});
			}
			return view;
		}

	}

	/**
	 * Cached views of one game cell; container takes the cell params and the click.
	 */
	static class GameViewHolder {

		SimpleDraweeView icon;

		TextView nameView;

		View container;

	}
}
