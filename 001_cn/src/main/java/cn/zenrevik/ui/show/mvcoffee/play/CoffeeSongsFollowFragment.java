package cn.zenrevik.ui.show.mvcoffee.play;

/**
 * The short videos of the users the viewer follows, as the "follow" tab of the short video page or
 * a page of its own. Same grid and behaviour as the hot list, with the follow list type.
 */
public class CoffeeSongsFollowFragment extends CoffeeSongsHotFragment {

    /** Coffee list type of the followed users' videos. */
    protected static final int COFFEE_TYPE_FOLLOW = 3;

    public static CoffeeSongsFollowFragment newInstance() {
        return new CoffeeSongsFollowFragment();
    }

    @Override
    protected int getCoffeeType() {
        return COFFEE_TYPE_FOLLOW;
    }

    @Override
    protected String getPageTitle() {
        return "关注";
    }

    @Override
    protected String getEmptyText() {
        return "关注的人还没有发布作品";
    }
}
