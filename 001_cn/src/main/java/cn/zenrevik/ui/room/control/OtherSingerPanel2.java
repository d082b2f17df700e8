/*
 * Drives a slide-out room menu that shows a page of singers, the followed-singer count, a banner,
 * a game list and task, sign and ranking entries. Showing the menu (onMenuShow) calls refreshAll,
 * which binds whatever the cached RoomConfig already holds and otherwise requests the data. The
 * answers come back through the room and user observers attached in the constructor, and the
 * *Loaded flags keep each part from binding more than once. Holders are created lazily on
 * anchorView, most of them with the shared MenuClickListener, so setupRootView must create that
 * listener before any holder exists. release hides the menu and detaches both observers.
 */
package cn.zenrevik.ui.room.control;

import android.content.Context;
import android.view.View;

import cn.zenrevik.base.bean.FollowSingerList;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomConfig;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.banner.Banner;
import cn.zenrevik.base.bean.game.LiveGame;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.mod.loader.SingerInfoLoader;
import cn.zenrevik.ui.room.adapter.BannerHolder;
import cn.zenrevik.ui.room.adapter.FollowHolder;
import cn.zenrevik.ui.room.adapter.GameMenuHolder;
import cn.zenrevik.ui.room.adapter.MenuEntryHolder;
import cn.zenrevik.ui.room.adapter.SingerMenuHolder;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.ArrayList;
import java.util.List;

public class OtherSingerPanel2 extends SlideMenuController
{
    /**
     * Shared click handler passed to the menu, follow, game and singer holders.
     */
    public class MenuClickListener implements View.OnClickListener
    {
        /**
         * The checks run in order and stop at the first failure, so the login hint from checkLogin
         * appears only for a tap that got past the debounce. A running hide animation or a hidden
         * singer layout also refuses the action.
         */
        public boolean canOpenMenu()
        {
            return !CommonUiUtils.isDebounced(1000) && checkLogin() && hideAnimationListener != null && !hideAnimationListener.isRunning() && singerViewLayout.isShown();
        }

        public void dismissMenu()
        {
            hideMenu();
        }

        /**
         * Returns false for a "sendpacket" game after asking the panel listener, if one is set, to
         * show its dialog; returns true for any other game, including null.
         */
        public boolean handleGame(LiveGame g)
        {
            if ( g != null && "sendpacket".equals(g.getType()) )
            {
                if ( OtherSingerPanel2.this.panelListener != null )
                {
                    OtherSingerPanel2.this.panelListener.showDialog();
                }

                return false;
            }
            else
            {
                return true;
            }
        }

        @Override
        public void onClick(View v)
        {
            switch ( v.getId() )
            {
            default:
                return;
            case R.id.room_menu_task_ll:
                if ( canOpenMenu() )
                {
                    onTaskClick();
                    dismissMenu();
                    return;
                }
                else
                {
                    return;
                }
            case R.id.room_menu_sign_ll:
                if ( canOpenMenu() )
                {
                    FragmentNavigator.openSign();
                    dismissMenu();
                    return;
                }
                else
                {
                    return;
                }
            // Ranking skips canOpenMenu, so it opens with no login check and no debounce.
            case R.id.room_menu_ranking_ll:
                FragmentNavigator.openRankMainLiveShow();
                dismissMenu();
                return;
            }
        }

        public void refreshSingers()
        {
            showSingers();
        }
    }


    private boolean adapterCreated;
    /**
     * Set by the first banner callback or by a successful bind; while it is true, neither
     * loadBanner nor onBannerLoaded does anything.
     */
    private boolean bannerLoaded;
    private BannerHolder bannerAdapter;
    /**
     * Set when a follow feed arrives and cleared on login, so the count is fetched again for the
     * new user.
     */
    private boolean followLoaded;
    private FollowHolder followAdapter;
    private boolean gameLoaded;
    private GameMenuHolder gameAdapter;
    private MenuEntryHolder menuAdapter;
    private MenuClickListener menuListener;
    private PanelListener2 panelListener;
    private LiveRoomAdapter roomObserver;
    /**
     * True while the current list is queued; showSingers clears it when the queue runs dry.
     */
    private boolean singersLoaded;
    private SingerMenuHolder singerAdapter;
    private View singerBackground;
    private View singerViewLayout;
    /**
     * Queue of loaded singers that showSingers takes from the front, up to four at a time.
     */
    private ArrayList<Singer> singers;
    private View taskBubble;
    private EmptyUserListener userObserver;

    /**
     * The observers are built first and attached last; release (or unregisterObservers) is what
     * detaches them again.
     */
    public OtherSingerPanel2(Context ctx, View deActionlayer, PanelListener2 l)
    {
        super(ctx, deActionlayer, false);
        roomObserver = new LiveRoomAdapter() {

            @Override
            public void onBannerLoaded(LiveConstants.LoadResult result, Banner info)
            {
                // Only the first banner callback counts. The flag is set even for a failed result,
                // so a failure is not retried by later menu shows.
                if ( bannerLoaded )
                {
                    return;
                }
                bannerLoaded = true;
                // The Banner argument is only null-checked; bindBanner reads the banner from the
                // room manager's RoomConfig.
                if ( LiveConstants.LoadResult.SUCCESS == result && info != null )
                {
                    bindBanner();
                    return;
                }
            }

            @Override
            public void onGameListLoaded(LiveConstants.LoadResult result, List<LiveGame> gameList)
            {
                // Same once-only rule as the banner: a failed or empty game list still sets
                // gameLoaded.
                if ( gameLoaded )
                {
                    return;
                }
                gameLoaded = true;
                if ( LiveConstants.LoadResult.SUCCESS == result && gameList != null && gameList.size() > 0 )
                {
                    bindGames();
                    return;
                }
            }

            @Override
            public void onSingerListLoaded(LiveConstants.LoadResult result, ArrayList<Singer> list)
            {
                // There is no loaded guard here; onSingersLoaded drops the list while an earlier
                // one is still queued.
                if ( result == LiveConstants.LoadResult.SUCCESS )
                {
                    if ( list != null && list.size() > 0 )
                    {
                        onSingersLoaded(list);
                        return;
                    }
                }
            }

        };
        userObserver = new EmptyUserListener() {

            @Override
            public void onLogin(boolean isLoginSuccess, LoginInfo mUserInfo)
            {
                OtherSingerPanel2.this.onUserLogin();
            }

            @Override
            public void onFollowSingersLoaded(boolean success, String result, FollowSingerList feed)
            {
                if ( success )
                {
                    if ( feed != null )
                    {
                        onFollowLoaded(feed);
                        return;
                    }
                }
            }

        };
        panelListener = l;
        setupRootView(deActionlayer);
        ObserverManager.attachObserver(ObserverType.OBSERVER_ROOM, roomObserver);
        ObserverManager.attachObserver(ObserverType.OBSERVER_USERINFO, userObserver);
    }

    private boolean checkLogin()
    {
        // Besides returning false, this shows the login hint as a side effect.
        if ( !LoginManager.getUserInfoMgr().isLogin() )
        {
            LiveDialogs.showMainRootHint();
            return false;
        }
        else
        {
            return true;
        }
    }

    private void initMenuAdapter()
    {
        // Runs once per panel; later menu shows skip it.
        if ( adapterCreated )
        {
            return;
        }
        adapterCreated = true;
        if ( menuAdapter == null )
        {
            menuAdapter = new MenuEntryHolder(anchorView, menuListener);
            return;
        }
    }

    private void onFollowLoaded(FollowSingerList feed)
    {
        // A feed that arrives while one is already shown is ignored until onUserLogin clears the
        // flag.
        if ( !followLoaded )
        {
            if ( feed == null )
            {
                return;
            }
            followLoaded = true;
            if ( followAdapter == null )
            {
                followAdapter = new FollowHolder(anchorView, menuListener);
            }
            followAdapter.showCount(feed);
        }
    }

    private void onSingersLoaded(ArrayList<Singer> s)
    {
        if ( singersLoaded || s == null || s.size() <= 0 )
        {
            return;
        }
        singersLoaded = true;
        singers = s;
        showSingers();
    }

    private void onUserLogin()
    {
        followLoaded = false;
        requestFollowList();
    }

    private void refreshAll()
    {
        // Each step skips the parts that are already loaded, so repeated menu shows only retry
        // what is missing.
        initMenuAdapter();
        loadBanner();
        loadGames();
        requestSingerList();
        requestFollowList();
    }

    private void requestFollowList()
    {
        // followLoaded turns true only when the feed arrives, so every menu show before that sends
        // another request. The user id is turned into a string for the loader.
        if ( !followLoaded )
        {
            if ( followAdapter == null )
            {
                followAdapter = new FollowHolder(anchorView, menuListener);
            }
            (new SingerInfoLoader()).loadFollowSingers((new StringBuilder()).append(LoginManager.getUserInfoMgr().getCurrentUserId()).toString(), LoginManager.getUserInfoMgr().getSessionId());
        }
    }

    private void requestSingerList()
    {
        if ( !singersLoaded )
        {
            LoginManager.getRoomMgr().loadSingerList(MediaType.video, "40");
        }
    }

    private void setupRootView(View view)
    {
        view.findViewById(R.id.other_singer_fl).setVisibility(View.VISIBLE);
        taskBubble = view.findViewById(R.id.room_menu_task_bubble);
        singerViewLayout = view.findViewById(R.id.other_singer_view_ll);
        singerBackground = view.findViewById(R.id.other_singer_bg);
        // The layout starts GONE and is registered as the menu view; a tap on the background
        // around it closes the menu.
        singerViewLayout.setOnClickListener(null);
        singerBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view1)
            {
                hideMenu();
            }

        });
        if ( menuListener == null )
        {
            menuListener = new MenuClickListener();
        }
        singerViewLayout.setVisibility(View.GONE);
        setMenuView(singerViewLayout);
    }

    // Shows at most one page of four singers, taking them off the loaded queue;
    // when the queue is empty a new list is requested.
    private void showSingers()
    {
        if ( singers == null || singers.size() <= 0 )
        {
            if ( singers != null )
            {
                singers.clear();
            }
            singersLoaded = false;
            requestSingerList();
            return;
        }
        // Example: with 6 queued singers, the first call removes and shows 4 and the next call
        // shows the remaining 2. A third call finds the queue empty, clears singersLoaded and
        // requests a new list.
        int count = singers.size();
        int maxIndex;
        if ( count >= 4 )
        {
            maxIndex = 4;
        }
        else
        {
            maxIndex = count;
        }
        // maxIndex is at most 4, so this loop runs once. Null entries are still removed but not
        // shown, so a page can hold fewer than four singers.
        for ( int i = 0; i < maxIndex; i += 4 )
        {
            ArrayList<Singer> menu = new ArrayList<>(4);
            for ( int j = i; j < maxIndex && j < i + 4; j++ )
            {
                Singer s2 = singers.remove(0);
                if ( s2 != null )
                {
                    menu.add(s2);
                }
            }

            if ( singerAdapter == null )
            {
                singerAdapter = new SingerMenuHolder(anchorView, menuListener);
            }
            singerAdapter.setSingers(menu);
        }

    }

    public void onTaskClick()
    {
        if ( taskBubble != null )
        {
            taskBubble.setVisibility(View.GONE);
        }
        // Opens the task page URL with a fixed title and back navigation.
        FragmentNavigator.openWebPageWithBack(UrlManager.getTaskPageUrl(), "\u4efb\u52a1", Boolean.valueOf(true), false);
    }

    public void unregisterObservers()
    {
        ObserverManager.detachObserver(ObserverType.OBSERVER_ROOM, roomObserver);
        ObserverManager.detachObserver(ObserverType.OBSERVER_USERINFO, userObserver);
    }

    /**
     * Binds from the cached RoomConfig when it already has a banner; otherwise it requests the
     * room config, and the answer arrives in onBannerLoaded.
     */
    private void loadBanner()
    {
        if ( bannerLoaded )
        {
            return;
        }
        if ( bindBanner() )
        {
            bannerLoaded = true;
            return;
        }
        else
        {
            LoginManager.getRoomMgr().requestRoomConfig(1);
            return;
        }
    }

    /**
     * Same pattern as loadBanner. When both the banner and the games are missing, each sends its
     * own requestRoomConfig(1).
     */
    private void loadGames()
    {
        if ( gameLoaded )
        {
            return;
        }
        if ( bindGames() )
        {
            gameLoaded = true;
            return;
        }
        else
        {
            LoginManager.getRoomMgr().requestRoomConfig(1);
            return;
        }
    }

    @Override
    protected void onMenuHide()
    {
        if ( singerBackground != null )
        {
            singerBackground.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMenuShow()
    {
        if ( singerBackground != null )
        {
            singerBackground.setVisibility(View.VISIBLE);
        }
        refreshAll();
    }

    /**
     * Returns false and binds nothing when there is no config or the config has no pic.
     */
    private boolean bindBanner()
    {
        Banner banner;
        RoomConfig config = LoginManager.getRoomMgr().getRoomConfig();
        if ( config == null || config.pic == null ) {
            return false;
        } else {
            banner = config.pic;
        }
        if ( bannerAdapter == null ) {
            bannerAdapter = new BannerHolder(anchorView);
        }
        bannerAdapter.showBanner(banner);
        return true;
    }

    /**
     * Returns false for a missing config or for a null or empty game list.
     */
    private boolean bindGames()
    {
        List<LiveGame> games;
        RoomConfig config = LoginManager.getRoomMgr().getRoomConfig();
        if ( config != null && config.game != null && config.game.size() > 0 ) {
            games = config.game;
        } else {
            return false;
        }
        if ( gameAdapter == null ) {
            gameAdapter = new GameMenuHolder(anchorView, menuListener);
        }
        gameAdapter.setGames(games);
        return true;
    }

    public void setPanelListener(PanelListener2 panelListener)
    {
        this.panelListener = panelListener;
    }

    public void showTaskBubble()
    {
        if ( taskBubble != null )
        {
            taskBubble.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isShown is true only when the bubble and all its ancestors are visible, not just the bubble
     * itself.
     */
    public boolean isTaskBubbleShown()
    {
        return taskBubble != null && taskBubble.isShown();
    }

    /**
     * After the task page was opened the menu's content is loaded again (parts already bound
     * are kept, see refreshAll).
     */
    public void refreshTasks()
    {
        refreshAll();
    }

    /**
     * The room guide's menu tip was tapped: the menu opens.
     */
    public void showRobot()
    {
        showMenu();
    }

    public void release()
    {
        hideMenu();
        unregisterObservers();
    }
}
