/*
 * Plays the PK opponent's live stream, muted, in a small draggable SurfaceView, and a tap on the
 * opponent's name switches the room to that singer. Opponent data is read from the room manager's
 * SingerFight. Playback starts only when the surface is ready (surfaceReady, set by the surface
 * callbacks) and playing is false; surfaceCreated, showPanel and restartPlay all go through
 * startPlay. An app observer stops playback when the app reports that it is not playing, and a
 * live-play observer restarts or stops playback from a player result.
 */
package cn.zenrevik.ui.room.control;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.LiveInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.pklive.SingerFight;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.AppObserver;
import cn.zenrevik.event.listener.PlayerAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.audiolive.PlayerEventAdapter;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.mod.live3.RoomNotifier;
import cn.zenrevik.ui.utils.FragmentNavigator;

public class PkVideoPanel
{

    /**
     * Raw screen coordinates of the previous touch event, used to compute each drag step.
     */
    private int lastX;
    private int lastY;
    private String logTag;
    private TextView nameText;
    private PlayerEventAdapter player;
    /**
     * True once a stream URL has been started; startPlay skips setUri while it is set.
     */
    private boolean playing;
    private View pkView;
    private int screenHeight;
    private int screenWidth;
    private SurfaceView surfaceView;
    private SurfaceHolder.Callback surfaceCallback;
    private boolean surfaceReady;
    /**
     * Time of the last successful switchPk in milliseconds; 0 means no switch has happened yet.
     */
    private long lastSwitchTime;
    AppObserver appObserver;
    PlayerAdapter liveObserver;

    public PkVideoPanel(View rootView)
    {
        logTag = getClass().getSimpleName();
        surfaceReady = false;
        playing = false;
        screenWidth = ScreenUtils.getScreenWidth();
        // These are the drag bounds; the bottom limit leaves out the status bar height.
        screenHeight = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight();
        appObserver = new AppObserver() {

            @Override
            public void onAppStateChanged(boolean playing, boolean finishing)
            {
                // The parameter shadows the playing field; only a false value from the app stops
                // playback.
                if ( !playing )
                {
                    stopPlay();
                }
            }

        };
        liveObserver = new PlayerAdapter() {

            @Override
            public void onPlayerResult(HttpResultData result)
            {
                if ( result != null )
                {
                    // Result code 1 restarts playback from scratch; any other code stops it, and a
                    // null result is ignored.
                    if ( result.code == 1 )
                    {
                        restartPlay();
                        return;
                    }
                    stopPlay();
                    return;
                } else
                {
                    return;
                }
            }

        };
        ObserverManager.attachObserver(ObserverType.OBSERVER_APP, appObserver);
        ObserverManager.attachObserver(ObserverType.OBSERVER_LIVEPLAY, liveObserver);
        player = new PlayerEventAdapter();
        initViews(rootView);
    }

    private void initViews(View rootView)
    {
        pkView = rootView.findViewById(R.id.video_second_rl);
        pkView.setVisibility(View.VISIBLE);
        surfaceView = (SurfaceView)rootView.findViewById(R.id.video_second_view);
        nameText = (TextView)rootView.findViewById(R.id.second_nikename_txt);
        surfaceView.setVisibility(View.VISIBLE);
        // Places this surface above another SurfaceView in the same window while it stays below
        // the normal views.
        surfaceView.setZOrderMediaOverlay(true);
        nameText.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                switchPk();
            }
        });
        surfaceCallback = new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
            {
                Logger.log(logTag, (new StringBuilder("surfaceChanged  width:")).append(width).append(" height:").append(height).toString());
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder)
            {
                // startPlay returns early while surfaceReady is false, so a showPanel call made
                // before the surface exists is completed here.
                surfaceReady = true;
                startPlay();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder)
            {
                // The player is not stopped here; this only blocks further startPlay calls until
                // the surface is created again.
                surfaceReady = false;
            }
        };

        surfaceView.getHolder().addCallback(surfaceCallback);
        // Drags the PK view around, kept inside the screen area
        pkView.setOnTouchListener(new android.view.View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // DOWN and MOVE return true so the view keeps receiving the gesture; any other
                // action returns false.
                switch(event.getAction())
                {
                default:
                    return false;

                // DOWN records the start point and falls through into MOVE with a zero delta,
                // which lays the view out where it already is.
                case MotionEvent.ACTION_DOWN:
                    lastX = (int)event.getRawX();
                    lastY = (int)event.getRawY();

                case MotionEvent.ACTION_MOVE:
                    int tempdelx = (int)event.getRawX() - lastX;
                    int tempdely = (int)event.getRawY() - lastY;
                    // tempright holds the new left edge and templeft the new right edge; the right
                    // and bottom margins shrink by the drag distance.
                    int tempright = tempdelx + view.getLeft();
                    int tempbottom = tempdely + view.getBottom();
                    int templeft = view.getRight() + tempdelx;
                    int temptop = view.getTop() + tempdely;
                    android.widget.RelativeLayout.LayoutParams layout = (android.widget.RelativeLayout.LayoutParams)view.getLayoutParams();
                    int viewleft = layout.rightMargin - tempdelx;
                    int viewtop = layout.bottomMargin - tempdely;
                    // Each edge that goes past the screen is pinned, and that axis keeps its old
                    // margin. Example: screenWidth 1080, width 300, left 800, dx 100 gives a right
                    // edge of 1200, so the view is placed at 780 to 1080.
                    if ( tempright < 0 )
                    {
                        tempright = 0;
                        templeft = 0 + view.getWidth();
                        viewleft = layout.rightMargin;
                    }
                    if ( temptop < 0 )
                    {
                        temptop = 0;
                        tempbottom = 0 + view.getHeight();
                        viewtop = layout.bottomMargin;
                    }
                    if ( templeft > screenWidth )
                    {
                        templeft = screenWidth;
                        tempright = templeft - view.getWidth();
                        viewleft = layout.rightMargin;
                    }
                    if ( tempbottom > screenHeight )
                    {
                        tempbottom = screenHeight;
                        temptop = tempbottom - view.getHeight();
                        viewtop = layout.bottomMargin;
                    }
                    // layout moves the view at once, and the new margins are also written into its
                    // layout params.
                    view.layout(tempright, temptop, templeft, tempbottom);
                    layout.rightMargin = viewleft;
                    layout.bottomMargin = viewtop;
                    lastX = (int)event.getRawX();
                    lastY = (int)event.getRawY();
                    view.invalidate();
                }
                return true;
            }

        });
        // Shows the opponent's name if a SingerFight with an enemy already exists.
        refreshEnemyName();
    }

    /**
     * Clearing playing lets the next startPlay set the URI again.
     */
    private void stopPlay()
    {
        player.stopPlayback();
        playing = false;
    }

    /**
     * The PK room was entered: the panel shows the opponent's name.
     */
    public void initPanel()
    {
        refreshEnemyName();
    }

    /**
     * The opponent's stream plays (muted) in the panel.
     */
    public void showPanel()
    {
        if ( pkView != null )
        {
            pkView.setVisibility(View.VISIBLE);
        }
        startPlay();
    }

    /**
     * Opens the opponent singer's page.
     */
    public void showEnemyInfo()
    {
        SingerFight fight = LoginManager.getRoomMgr().getSingerFight();
        if ( fight != null && fight.enemy != null )
        {
            FragmentNavigator.openUserInfo(fight.enemy);
        }
    }

    /**
     * The old text stays in place when there is no fight or no enemy.
     */
    public void refreshEnemyName()
    {
        SingerFight fight = LoginManager.getRoomMgr().getSingerFight();
        if ( fight != null )
        {
            UserInfo enemy = fight.enemy;
            if ( enemy != null )
            {
                nameText.setText(enemy.getNickname());
                return;
            }
        }
    }

    public void release()
    {
        ObserverManager.detachObserver(ObserverType.OBSERVER_APP, appObserver);
        ObserverManager.detachObserver(ObserverType.OBSERVER_LIVEPLAY, liveObserver);
        // The surface callback is removed and the view hidden only when all three are present; the
        // player is stopped in any case.
        if ( surfaceView != null && surfaceView.getHolder() != null && surfaceCallback != null )
        {
            surfaceView.getHolder().removeCallback(surfaceCallback);
            surfaceView.setVisibility(View.GONE);
        }
        player.stopPlayback();
    }

    /**
     * stopPlay clears playing first, so startPlay sets the URI and starts from the beginning;
     * surfaceReady must still be true or nothing plays.
     */
    private void restartPlay()
    {
        stopPlay();
        player.setDisplay(surfaceView);
        startPlay();
    }

    public void startPlay()
    {
        // Each precondition returns silently: a fight whose live info has a non-empty URL, a
        // logged-in user with a non-empty id, and a ready surface.
        SingerFight fight = LoginManager.getRoomMgr().getSingerFight();
        if ( fight == null )
        {
            return;
        }
        LiveInfo liveinfo = fight.liveInfo;
        if ( liveinfo == null || !StringUtils.isNotEmpty(liveinfo.getUrl()) )
        {
            return;
        }
        LoginInfo info = LoginManager.getUserInfoMgr().getLoginInfo();
        if ( info == null )
        {
            return;
        }
        String uid = info.getId();
        if ( liveinfo == null || TextUtils.isEmpty(uid) || !surfaceReady )
        {
            return;
        }
        // The display is attached again even when already playing; only a stopped player gets a
        // new URI.
        player.setDisplay(surfaceView);
        if ( !playing )
        {
            String url = RoomJsonParser.buildPlayUrl(liveinfo);
            Logger.logf(logTag, "rtmpPlay, setUri: %s", url);
            player.setUri(url, true);
            player.startPlayback();
            // The volume is set to zero after the start, so the opponent's audio stays muted.
            player.setVolume(0.0F, 0.0F);
            playing = true;
            return;
        }
    }

    public void switchPk()
    {
        // 5000 ms cooldown after a successful switch: after a switch at time t, a tap at t+3000
        // only shows a toast, while a tap at t+5000 goes ahead.
        if ( lastSwitchTime != 0L && System.currentTimeMillis() < 5000L + lastSwitchTime )
        {
            ToastUtils.showToast("\u8BF7\u4E0D\u8981\u9891\u7E41\u5207\u6362");
            return;
        }
        SingerFight fight = LoginManager.getRoomMgr().getSingerFight();
        if ( fight == null )
        {
            ToastUtils.showToast("\u5207\u6362\u5931\u8D25\uFF0C\u5BF9\u65B9\u4E3B\u64AD\u6570\u636E\u4E0D\u5B58\u5728");
            return;
        }
        UserInfo enemy = fight.enemy;
        if ( enemy == null )
        {
            ToastUtils.showToast("\u5207\u6362\u5931\u8D25\uFF0C\u5BF9\u65B9\u4E3B\u64AD\u6570\u636E\u4E0D\u5B8C\u6574");
            return;
        }
        // Only the enemy's rid is copied into the new Singer, as its id, before the change is
        // broadcast.
        Singer singer = new Singer();
        singer.setId(Long.valueOf(enemy.getRid()));
        stopPlay();
        RoomNotifier.notifySingerChanged(singer);
        // This is set only after a successful switch, so the early returns with error toasts do
        // not start the cooldown.
        lastSwitchTime = System.currentTimeMillis();
    }


}
