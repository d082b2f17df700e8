package cn.zenrevik.ui.room.fragment;

import cn.zenrevik.juxing.R;

/**
 * The fans contribution tab of the full-screen room: the same list in the full-screen layout.
 * Tapping a fan runs the tab listener (which closes the full-screen panel) before the user card
 * opens.
 */
public class FansTabFullFragment extends FansTabFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.liveroom_fans_full_tab;
    }
}
