package cn.zenrevik.ui.show.mvcoffee.play;

import cn.zenrevik.base.bean.coffee.CoffeeSongs;

import java.util.List;

/**
 * The coffee center's player (PageJumper.openSample with mode 1): plays the list like
 * SampleFragment and keeps the mode it was opened with.
 */
public class CoffeeCneterPlayFragment extends SampleFragment {

    private int mode;

    public static CoffeeCneterPlayFragment newInstance(List<CoffeeSongs> data, int index, int mode) {
        CoffeeCneterPlayFragment fragment = new CoffeeCneterPlayFragment();
        fragment.setSongs(data, index);
        fragment.mode = mode;
        return fragment;
    }

    public int getMode() {
        return mode;
    }
}
