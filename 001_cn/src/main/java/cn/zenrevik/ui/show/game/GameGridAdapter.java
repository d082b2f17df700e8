/*
 * Backs a recyclable grid of games, where each cell shows a picture loaded from a URL and a
 * decoded title. Cells reuse their child views through a ViewHolder stored as the view's tag. A
 * new click listener is bound to the game on every bind. A click notifies the GLGIFT observers,
 * opens the game's URL as a web page and reports the game's id through LiveGameLoader. Unlike the
 * pager adapter, it has no "sendpacket" branch and no selection callback.
 */
package cn.zenrevik.ui.show.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.listeners.GiftObserver;
import cn.zenrevik.base.bean.game.LiveGame;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.adapter.Item.GameAdapter;
import cn.zenrevik.ui.show.coffee.LiveGameLoader;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class GameGridAdapter extends BaseAdapter {
    private LiveGame game;
    List<LiveGame> games;
    private Context context;
    private Context hostContext;
    private LayoutInflater inflater;
	private String logTag = getClass().getName(); 
    
    
    
    /**
     * The list is used directly by getCount, getItem and getView, so it must not shrink below a
     * position the grid still asks for.
     */
    public GameGridAdapter(Context hostContext, List<LiveGame> games) {
    	this.games = games;
    	this.hostContext = hostContext;
    }

    public class ViewHolder {
        SimpleDraweeView picView;
        TextView titleView;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        final ViewHolder holder;
        // Only a fresh view is inflated and has its children looked up; a recycled view reuses the
        // holder stored in its tag.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_live_game_list_grid_item, null);
            holder = new ViewHolder();
            holder.picView = (SimpleDraweeView) view.findViewById(R.id.rec_grid_pic);
            holder.titleView = (TextView) view.findViewById(R.id.rec_grid_name);
            // The tag is read back in GridItemClickListener, which acts only when it finds a
            // holder.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        
        // A recycled view might have been hidden elsewhere, so it is made visible again on every
        // bind.
        view.setVisibility(View.VISIBLE);
        LiveGame game = games.get(position);
        // The click listener is attached on every bind, so it follows the game at this position.
        view.setOnClickListener(new GridItemClickListener(game));
        String pic = game.getPic();        
        ImageLoader.load(holder.picView, pic);
        // The game is also stored as the title view's tag.
        holder.titleView.setTag(game);
        try {
            String title = StringUtils
                .decode(game.getTitle());
            holder.titleView.setText(title);
        } catch (RuntimeException e) {
        }
        return view;
    }
    

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids aren't stable if the list changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }
    
	public interface GridCallback {
		public void onCallback();
	}
	
	public class GridItemClickListener implements View.OnClickListener {

		private LiveGame mGame;

		public GridItemClickListener(LiveGame game) {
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

			// The clicked view is the cell root, whose tag getView always sets to a ViewHolder.
			ViewHolder holder = (ViewHolder) v.getTag();
			if (holder != null) {
				String title = null;
				try {
					title = StringUtils.decode(mGame.getTitle());
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				String url = mGame.getUrl();
				boolean isScreen = mGame.isHalf();
				// The decoded title is passed along with the URL; if decoding failed, the title
				// stays null.
				FragmentNavigator.openWebPageOptions(url, title, null, false);

				LiveGameLoader gameLoader = new LiveGameLoader();
				// Reports the game's id with a fixed argument of 1.
				gameLoader.sendLiveGameReport(mGame.getId(), 1);
			}
		}
	}


	@Override
	public int getCount() {
		// Must match the size of the list getView reads; the list is not copied.
		return games.size();
	}
}
