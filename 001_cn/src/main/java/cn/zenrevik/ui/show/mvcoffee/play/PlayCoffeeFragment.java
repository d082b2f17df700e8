package cn.zenrevik.ui.show.mvcoffee.play;

import cn.zenrevik.base.bean.coffee.CoffeeSongs;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one coffee song (PageJumper.openPlayCoffee). With autoPlay false the page only shows the
 * song until the user asks for it.
 */
public class PlayCoffeeFragment extends SampleFragment {

    private boolean autoPlay = true;

    public static PlayCoffeeFragment newInstance(CoffeeSongs song, int index, boolean autoPlay) {
        PlayCoffeeFragment fragment = new PlayCoffeeFragment();
        List<CoffeeSongs> data = new ArrayList<CoffeeSongs>();
        if (song != null) {
            data.add(song);
        }
        fragment.setSongs(data, index);
        fragment.autoPlay = autoPlay;
        return fragment;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    @Override
    protected boolean shouldAutoPlay() {
        return autoPlay;
    }
}
