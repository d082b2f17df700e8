/*
 * Builds a grid cell for one LiveGame, showing its picture and URL-decoded title. Tapping the cell
 * first tells GlGift observers the gift state is off, then calls back the owner, opens the game's
 * URL in a web page and sends a report for the game. The adapter holds a single game, so every
 * position yields the same item and the same cell content.
 */
package cn.zenrevik.ui.adapter.Item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.game.LiveGame;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.observers.GlGiftObserver;
import cn.zenrevik.ui.show.coffee.LiveGameLoader;
import cn.zenrevik.ui.utils.FragmentNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;

public class GameAdapter implements ItemAdapter {
    private LiveGame game;
    private LayoutInflater inflater;
    private Context context;


    private String logTag = this.getClass().getName();

    private GameCallback callback;

    public Object getItem(int position){
        return getGame( position);
    }

    /**
     * The position is ignored, because the adapter wraps one game.
     */
    public LiveGame getGame(int position){
        return  game;
    }
    public GameAdapter(LiveGame game, Context context,GameCallback callback) {
        this.game = game;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    public class GameHolder {
        TextView nameText;
        SimpleDraweeView image;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.show_live_game_list_grid_item, null);
            holder = new GameHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.rec_grid_pic);
            holder.nameText = (TextView) convertView.findViewById(R.id.rec_grid_name);
            convertView.setTag(holder);
            // The listener is attached only when the cell is inflated. A reused cell keeps the
            // listener it already has, and that listener reads the game from the name view's tag,
            // which is set on each bind.
            convertView.setOnClickListener(listener);
        } else {
            holder = (GameHolder) convertView.getTag();
        }
        convertView.setVisibility(View.VISIBLE);
        LiveGame hallToday = this.game;
        String headUrl = hallToday.getPic();
        ImageLoader.load(holder.image, headUrl);
        // The click listener takes the tapped game's URL and id from this tag.
        holder.nameText.setTag(hallToday);
        try {
            // A decoding failure is swallowed and leaves the text as it was.
            holder.nameText.setText(StringUtils.urlDecode(this.game.getTitle()));
        } catch (UnsupportedEncodingException e) {
        }
        return convertView;
    }


    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<GlGiftObserver>() {
                @Override
                public void call() {
                    ob.onGiftStateChanged(false);
                }
            });
            String name = null;
            GameHolder holder = (GameHolder) v.getTag();
            // A cell without a GameHolder tag is ignored, after the observers have already been
            // notified.
            if (holder == null)
                return;
            LiveGame liveGame = (LiveGame) holder.nameText.getTag();
            try {
                // The title comes from this adapter's game field, not from the tagged game. On a
                // decoding error, name stays null and is passed on as is.
                name = StringUtils.urlDecode(game.getTitle());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String url = liveGame.getUrl();
            liveGame.isHalf();
            callback.onItemSelected();
            FragmentNavigator.openWebPageOptions(url, name, null, false);
            // 统计
            LiveGameLoader gameLoader = new LiveGameLoader();
            gameLoader.sendLiveGameReport(liveGame.getId(), 1);
        }
    };
    public interface GameCallback {
        void onItemSelected() ;
    }

}
