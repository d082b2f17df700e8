package cn.zenrevik.ui.room.fragment;

import cn.zenrevik.juxing.R;

/**
 * The gift tab of the full-screen contribution page: the same list in the full-screen layout.
 */
public class RoomGiftDetailsFullFragment extends RoomGiftDetailsFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.liveroom_fans_full_tab;
    }
}
