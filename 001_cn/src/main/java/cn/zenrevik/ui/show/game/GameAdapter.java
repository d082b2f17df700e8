/*
 * Shows games in a ViewPager, one page per group, with each group's games laid out side by side in
 * a single row. Each page's view comes from a prepared list, indexed by the same position as
 * gameGroups, and is refilled whenever the pager creates that page. Clicking a game first notifies
 * the GLGIFT observers. A "sendpacket" entry is then handed only to the listener. Any other game
 * is handed to the listener, opened as a web page and reported through LiveGameLoader.
 */
package cn.zenrevik.ui.show.game;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.listeners.GiftObserver;
import cn.zenrevik.base.bean.game.LiveGame;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.adapter.SingleTypeAdapter;
import cn.zenrevik.ui.show.coffee.LiveGameLoader;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class GameAdapter extends PagerAdapter {
	private List<View> pageViews;
	private Context context;
	private OnGameClickListener listener;
	private List<List<LiveGame>> gameGroups;
	SingleTypeAdapter listAdapter;

	/**
	 * Both lists are read by position, so pageViews needs a view for every index of gameGroups.
	 */
	public GameAdapter(Context context, List<View> pageViews,
			List<List<LiveGame>> gameGroups, OnGameClickListener listener) {
		this.pageViews = pageViews;
		this.context = context;
		this.gameGroups = gameGroups;
		this.listener = listener;
	}

	@Override
	public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		// Only detaches the view from the pager; the view stays in pageViews and is refilled if
		// the page is created again.
		arg0.removeView(pageViews.get(arg1));
	}

	@Override
	public int getCount() {
		// The page count follows gameGroups, not pageViews.
		return gameGroups.size();
	}

	@Override
	public Object instantiateItem(ViewGroup arg0, int arg1) {
		View view = pageViews.get(arg1);
		fillPage(view, gameGroups.get(arg1));
		// Index 0 puts the page first among the pager's children; the pager lays pages out by
		// position, so child order doesn't set which page shows.
		arg0.addView(view, 0);
		// The page view itself is the key object, which is what isViewFromObject's identity check
		// expects.
		return pageViews.get(arg1);
	}
	
	private void fillPage(View view, List<LiveGame> gameGroup) {
		LinearLayout gameLayout = (LinearLayout) view.findViewById(R.id.game_container);
		// Width 0 with weight 1 against the weight sum of 4 set below gives each item a quarter of
		// the row. A group of 3 games therefore leaves the last quarter empty instead of
		// stretching the items.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1);
		// The same page view is reused, so old items must be cleared or they would pile up on each
		// refill.
		gameLayout.removeAllViews();
		for (int j = 0; j < gameGroup.size(); j++) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.show_live_game_list_grid_item, null);
			itemView.setOnClickListener(new GameItemClickListener((gameGroup.get(j))));
			bindGame(itemView, gameGroup.get(j));
			gameLayout.addView(itemView,lp);
		}
		gameLayout.setWeightSum(4);
	}
	
	private void bindGame(View contentView, LiveGame game) {
		SimpleDraweeView picView = (SimpleDraweeView) contentView.findViewById(R.id.rec_grid_pic);
		TextView titleView = (TextView) contentView.findViewById(R.id.rec_grid_name);
		// "sendpacket" entries carry a drawable resource id instead of a picture URL.
		if ("sendpacket".equals(game.getType())) {
			ImageLoader.loadResource(picView, game.getPicResId());
		} else {
			ImageLoader.load(picView, game.getPic());
		}
		try {
			// If decoding throws, the title text and its colour are both skipped, since they share
			// the try block.
			titleView.setText(StringUtils.decode(game.getTitle()));
			if(ScreenUtils.isFullScreen()){
				// Full-screen mode uses white text; otherwise the rgb404040 colour resource is
				// used.
				titleView.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));
			}else{
				
				titleView.setTextColor(context.getResources().getColor(R.color.rgb404040));
			}
			
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Binds one game at creation, so a click always acts on that game even after the page is
	 * refilled.
	 */
	public class GameItemClickListener implements View.OnClickListener {

		private LiveGame mGame;

		public GameItemClickListener(LiveGame game) {
			mGame = game;
		}

		@Override
		public void onClick(View v) {

			ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT,
					new ObserverManager.ObserverCallback<GiftObserver>() {
						
						@Override
						public void call() {
							ob.onGiftChanged(false);
						}

					});

			LiveGame game = mGame;
			// The packet entry only goes to the listener; no web page is opened and no report is
			// sent.
			if (game != null && "sendpacket".equals(game.getType())) {
				listener.onGameSelected(game);
			} else {
				String title = null;
				try {
					title = StringUtils.decode(game.getTitle());
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				String url = game.getUrl();
				boolean isScreen = game.isHalf();
				// The listener runs before the page opens; in GameListPopup it dismisses the
				// popup.
				listener.onGameSelected(game);
				FragmentNavigator.openWebPageOptions(url, title, null, false);

				LiveGameLoader gameLoader = new LiveGameLoader();
				// Reports the game's id with a fixed argument of 1 after the page is opened.
				gameLoader.sendLiveGameReport(game.getId(), 1);
			}
		}

	}
	
	public interface OnGameClickListener {
			public void onGameSelected(LiveGame game);
	}



	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Matches because instantiateItem returns the page view itself.
		return arg0==arg1;
	}

}
