/*
 * Runs a two-singer PK live room screen: it enters the room through the shared live-play manager,
 * plays the stream on a SurfaceView, and hosts chat, contribution and audience tabs as child
 * fragments beside a head bar with both singers' scores, countdown and follow buttons. Much of the
 * behaviour sits in listener objects built in the constructor; onAttach registers them on
 * ObserverManager channels and onDetach removes them. Control runs from initViews to initData,
 * which enters the room; the enter result reaches livePlayListener, whose status "0" path calls
 * initRoomInfo to fill the UI, start playback and join chat, while chat notices arrive through
 * chatMgrListener. Flags such as dataRequested, playing, surfaceReady and videoSizeSet are shared
 * by these callbacks and gate repeated entering, playing and resizing, so a restart must clear
 * them first, as restartPlay and the refresh handlers do.
 */
package cn.zenrevik.ui.pklive.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LiveInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.pklive.SingerFight;
import cn.zenrevik.base.config.AppConfig;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.stat.StatEvents;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.observers.FollowCardObserver;
import cn.zenrevik.core.observers.GlGiftObserver;
import cn.zenrevik.event.JsonListener;
import cn.zenrevik.event.LiveRoomListener;
import cn.zenrevik.core.observers.MvAppObserver;
import cn.zenrevik.event.PlumeListener;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.event.listener.AppObserver;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.event.listener.PlayerAdapter;
import cn.zenrevik.event.listener.PlumeAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.audiolive.LivePlayNotifier;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.mod.content.ShareContent;
import cn.zenrevik.mod.init.LogReporter;
import cn.zenrevik.mod.live3.DebugMonitor;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.mod.live3.RoomManager;
import cn.zenrevik.mod.live3.RoomNotifier;
import cn.zenrevik.mod.loader.FollowUserListLoader;
import cn.zenrevik.mod.share.EmptyShareListener;
import cn.zenrevik.mod.share.ShareDispatcher;
import cn.zenrevik.mod.share.ShareTextBuilder;
import cn.zenrevik.ui.chat.gift.GiftGifAnimator;
import cn.zenrevik.ui.chat.gift.GiftPopupWindow;
import cn.zenrevik.ui.chat.gift.PkGiftPopupWindow;
import cn.zenrevik.ui.chat.gift.glgift.GlGiftController;
import cn.zenrevik.ui.chat.listener.DefaultPopupListener;
import cn.zenrevik.ui.chat.listener.PopupListener;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.livebase.LiveLoadingView;
import cn.zenrevik.ui.livebase.SharePopup;
import cn.zenrevik.ui.login.GuardPopupWindow;
import cn.zenrevik.ui.pklive.result.ResultViewBuilder;
import cn.zenrevik.ui.pklive.widget.PKContributionTabFragment;
import cn.zenrevik.ui.pklive.widget.PkLiveHeadLayout;
import cn.zenrevik.ui.room.control.ChatInputController;
import cn.zenrevik.ui.room.control.FavoriteSingerController;
import cn.zenrevik.ui.room.control.LiveRemindController;
import cn.zenrevik.ui.room.control.LiveRoomUiController;
import cn.zenrevik.ui.room.control.MallFragmentController;
import cn.zenrevik.ui.room.control.PkVideoPanel;
import cn.zenrevik.ui.room.control.PrivateChatPanel;
import cn.zenrevik.ui.room.control.RedPacketController;
import cn.zenrevik.ui.room.control.RoomH5ListenControl;
import cn.zenrevik.ui.room.fragment.AudienceFragment;
import cn.zenrevik.ui.room.fragment.FamilyAudienceFragment;
import cn.zenrevik.ui.room.fragment.FamilyContributionTabFragment;
import cn.zenrevik.ui.room.fragment.PubChatFragment;
import cn.zenrevik.ui.room.message.InteractMessage;
import cn.zenrevik.ui.room.widget.LiveHeaderView;
import cn.zenrevik.ui.room.widget.ResizeLayout;
import cn.zenrevik.ui.room.widget.RoomNoLiveView;
import cn.zenrevik.ui.room.widget.StrokeTextView;
import cn.zenrevik.ui.show.mvback.callback.PlaybackObserver;
import cn.zenrevik.ui.show.mvback.callback.defaults.DefaultPlayerListener;
import cn.zenrevik.ui.theheadlines.GiftNoticeParser;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LoginGuide;
import cn.zenrevik.ui.utils.ResIdUtils;
import cn.zenrevik.ui.utils.SelectableListAdapter;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listener fields are created in the constructor and are referenced by view setup and observer
 * registration, so they exist before onAttach runs.
 */
public class PkLiveFragment extends BaseFragment {
   /**
    * Request code passed with the storage permission request in verifyStoragePermissions.
    */
   private static final int REQUEST_PERMISSION_CODE = 1;
   public static final int RETRY_LIMIT = 3;
   private static final String TAG = PkLiveFragment.class.getSimpleName();
   /**
    * Both storage permissions, requested as one batch whenever either is missing.
    */
   private static String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
         "android.permission.WRITE_EXTERNAL_STORAGE"};
   /**
    * Static, so it is shared by every instance; playGiftAnimation overwrites it with the id of
    * each gift it animates, starting from "0".
    */
   public static String currentGiftId = "0";
   private PkLiveHeadLayout pkHeadLayout;
   private AnimationDrawable animationDrawable;
   private ImageView audioModeImage;
   /**
    * Room password from setPassword, passed to enterRoom and to the chat connection; it may stay
    * null.
    */
   private String password;
   /**
    * Current singer, taken from the room manager in createContentView and again on each successful
    * state change; entering, routing and the password dialogs read it.
    */
   public Singer singer;
   private CallStateListener phoneStateListener;
   private TelephonyManager telephonyManager;
   private View privateMsgView;
   private View giftView;
   private View orderSongView;
   private View shareView;
   private View privateMsgImgView;
   private View giftImgView;
   private View orderSongImgView;
   private View shareImgView;
   private View pkGiftView;
   private SurfaceHolder.Callback surfaceCallback;
   /**
    * Recorded-play URL saved by onRoomNotice; rtmpPlay empties it for live play, and
    * onPlayerComplete replays only while it is non-empty.
    */
   private String mediaUrl;
   private LiveRoomUiController giftPanel;
   private RedPacketController redPacketController;
   private LiveRemindController liveController;
   private ChatInputController inputController;
   private PrivateChatPanel menuController;
   private MallFragmentController headerController;
   private RoomH5ListenControl popupController;
   private PkVideoPanel rightPanelController;
   private GiftPopupWindow userGiftController;
   private PkGiftPopupWindow userCardController;
   private GlGiftController glGiftView;
   private ImageLoader imageLoader;
   private TextView roomIdText;
   private TextView roomNameText;
   private ImageView singerLevelImage;
   private RelativeLayout giftAnimationLayout;
   private ResizeLayout resizeLayout;
   private View chatInputView;
   private View chatBottomView;
   private TextView chatTab;
   private TextView contributionTab;
   private TextView audienceTab;
   private View chatLine;
   private View contributionLine;
   private View audienceLine;
   private FragmentManager childFragmentManager;
   private Fragment currentFragment;
   private PubChatFragment pubChatFragment;
   private PKContributionTabFragment pkContributionFragment;
   private FamilyContributionTabFragment familyContributionFragment;
   private AudienceFragment audienceFragment;
   private FamilyAudienceFragment familyAudienceFragment;
   /**
    * True once the first stream size has been applied; later size reports are ignored until
    * restartPlay clears it.
    */
   private boolean videoSizeSet;
   private View chatOptionBg;
   /**
    * Last parsed room data. When set, a non-forced initData replays its enter result instead of
    * asking the server again.
    */
   public RoomJsonParser playInfo;
   private LiveHeaderView roomPanel;
   private int unusedCount;
   private View msgBubbleView;
   private View taskBubbleView;
   private FavoriteSingerController liveSessionControl;
   private View defVideoView;
   private SurfaceView videoSurfaceView;
   private CommonDialog errorDialog;
   private String onlineCount;
   private GiftGifAnimator giftAnimController;
   private ShareContent shareDialogInfo;
   private PopupListener chatPopupListener;
   private boolean mvPlaying;
   public RoomInfo roomInfo;
   ImageView leftMenuButton;
   ImageView rightMenuButton;
   ArrayList<SelectableListAdapter.MenuItem> selectableItems;
   /**
    * Video height in pixels: the 4:3 height of the screen width from initViews, then the fitted
    * height from onPlayerRect.
    */
   int videoHeightPx;
   int videoWidthPx;
   protected SharePopup shareDialog;
   private View rootView = null;
   private View onlineErrorView = null;
   private View loadingView = null;
   private View placeholderView = null;
   private RoomNoLiveView noLiveView = null;
   private View headerView = null;
   private LiveLoadingView loadingController = null;
   /**
    * Set in surfaceCreated and cleared in onDestroyView; startLivePlay does nothing until it is
    * true.
    */
   private boolean surfaceReady = false;
   /**
    * True from rtmpPlayWithRetry until a stop; startLivePlay refuses to start while it is set, so
    * each restart path clears it first.
    */
   private boolean playing = false;
   /**
    * Reconnect attempts since the last success; onPlayerTextAlt stops after three and
    * onPlayerErrorInfo resets it to zero.
    */
   private int reconnectCount = 0;
   /**
    * Set by requestClearChat; see that method for who resets it.
    */
   boolean pendingRefresh = false;
   /**
    * 1 after startLivePlay(false), 2 after startLivePlay(true); onPlayerStart uses it to stop or
    * start the audio-mode animation, and initRoomInfo uses it to choose playVideo or playAudio.
    */
   private int playMode = 1;
   /**
    * Play timestamps in milliseconds: rtmpPlayWithRetry sets startTime and zeroes the others, and
    * the player callbacks fill them in later.
    */
   private long startTime = 0L;
   private long stopTime = 0L;
   private boolean resetPending = false;
   private long playStartMillis = 0L;
   private long errorMillis = 0L;
   private final String ownerIdKey;
   /**
    * Singer's fan count, -1 until initRoomInfo reads it from the singer info.
    */
   private int fansCount;
   /**
    * Guards the single chat line posted after following the room's singer; onStateChanged clears
    * it when it restarts play in this fragment.
    */
   private boolean fanNoticeShown;
   /**
    * Makes reportPlayStart refresh the user info only once per fragment instance.
    */
   private boolean playbackStarted;
   PlaybackObserver playbackListener;
   /**
    * Mirrors the GL gift switch from glGiftListener; flower animations for incoming gifts only
    * play while it is true.
    */
   private boolean gifEnabled;
   GlGiftObserver glGiftListener;
   private GiftNoticeParser headlinesController;
   private ChatInputController.ChatInputListener roomControlListener;
   /**
    * Whether the header bar is shown; hideHeader and showHeader check and flip it, so repeated
    * calls do nothing.
    */
   boolean headerVisible;
   /**
    * Guards initData so it runs once; each caller that wants another enter clears it just before
    * calling.
    */
   boolean dataRequested;
   /**
    * Set when startLivePlay issues a play request.
    */
   private boolean pendingPlay;
   boolean paused;
   View.OnClickListener chatOptionClickListener;
   PkLiveHeadLayout.OnHeadClickListener headClickListener;
   /**
    * Hides the header when it fires; started with 3000 by initRoomInfo and by a touch that reveals
    * the header, cancelled by a touch that hides it.
    */
   DelayedTask idleTimer;
   View.OnTouchListener rootTouchListener;
   PlumeListener roomInputListener;
   JsonListener chatMgrListener;
   /**
    * Set when the offline dialog is shown, so the next reconnect re-enters the room once and then
    * clears it.
    */
   private boolean networkErrorShown;
   AppObserver appListener;
   /**
    * Set when a registration result arrives; cleared by initRoomInfo and by the retry in
    * onPlayerText.
    */
   boolean loginFlag;
   EmptyUserListener userInfoListener;
   private ShareObserver shareListener;
   private PubChatGifListener chatGifListener;
   LiveRoomAdapter roomListener;
   PlayerAdapter livePlayListener;

   /**
    * Builds every listener field; nothing here touches views, so all of them can be created before
    * the view exists and registered later in onAttach.
    */
   public PkLiveFragment() {
      ownerIdKey = "ownerid";
      fansCount = -1;
      fanNoticeShown = false;
      playbackStarted = false;
      playbackListener = new DefaultPlayerListener() {
         @Override
         public void onPlaybackStart() {
            if(PkLiveFragment.this.videoSurfaceView != null) {
               PkLiveFragment.this.videoSurfaceView.setZOrderOnTop(false);
               LoginManager.getLivePlayMgr().setSurfaceView(null);
               LoginManager.getLivePlayMgr().setPlaybackMode(true);
               LoginManager.getLivePlayMgr().stop();
            }
         }

         @Override
         public void onPlaybackStop() {
            LoginManager.getLivePlayMgr().stop();
            PkLiveFragment.this.playing = false;
            LoginManager.getLivePlayMgr().setSurfaceView(PkLiveFragment.this.videoSurfaceView);
            PkLiveFragment.this.playVideo();
         }
      };
      gifEnabled = true;
      glGiftListener = new GlGiftObserver() {
         @Override
         public void onGlGiftEnabled(boolean enabled) {
            PkLiveFragment.this.gifEnabled = enabled;
            if(PkLiveFragment.this.glGiftView != null) {
               if(enabled) {
                  PkLiveFragment.this.glGiftView.resume();
               } else {
                  PkLiveFragment.this.glGiftView.pause();
               }
            }
         }
      };
      headlinesController = new GiftNoticeParser();
      roomControlListener = new ChatInputController.ChatInputListener() {
         @Override
         public void onKeyboardToggled(boolean shown) {
            if(ScreenUtils.isFullScreen()) {
               if(shown) {
                  if(PkLiveFragment.this.roomPanel != null) {
                     PkLiveFragment.this.roomPanel.hide();
                  }
               } else if(PkLiveFragment.this.roomPanel != null) {
                  PkLiveFragment.this.roomPanel.show();
               }
            }
         }

         @Override
         public void onMessageSend(boolean isBulletScreen, String message) {
            if(PkLiveFragment.this.pubChatFragment != null) {
               PkLiveFragment.this.pubChatFragment.scrollToBottom();
            }
         }
      };
      headerVisible = true;
      dataRequested = false;
      pendingPlay = false;
      paused = false;
      chatOptionClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            switch(view.getId()) {
            case R.id.btn_left_menu: {
               StatisticsUtils.onEvent("room_close_click");
               FragmentControl.getInstance().closeCurrent();
               break;
            }
            case R.id.imvg_live_guard:
               // Guard popup anchored on the root view.
               new GuardPopupWindow(PkLiveFragment.this.getActivity()).show(PkLiveFragment.this.rootView);
               break;
            case R.id.private_msg_img:
            case R.id.private_msg:
               StatisticsUtils.onEvent("room_private_click");
               // isLoggedIn opens the login guide when the user is not logged in, so a guest tap
               // ends here.
               if(PkLiveFragment.this.isLoggedIn()) {
                  // Synchronous notify on the room-input channel; this fragment's own
                  // roomInputListener is registered there, so its onPrivateChat opens the private
                  // chat with the singer.
                  ObserverManager.notifyObserversNow(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverManager.ObserverCallback<PlumeListener>() {
                     @Override
                     public void call() {
                        PkLiveFragment.this.setMsgBubbleVisibility(View.GONE);
                        UserInfo singerInfo = LoginManager.getRoomMgr().getCurrentRoomInfo().getSingerInfo();
                        ob.onPrivateChat(singerInfo);
                     }
                  });
               }
               break;
            case R.id.order_song_img:
            case R.id.order_song_tv:
               StatisticsUtils.onEvent("room_song_click");
               // With no network a toast is shown and the song page is not opened.
               if(!NetworkStateUtil.isAvailable()) {
                  ToastUtils.show("\u6ca1\u6709\u8054\u7f51\uff0c\u6682\u65f6\u4e0d\u80fd\u4f7f\u7528\u54e6");
                  break;
               }
               FragmentNavigator.openOrderSong();
               break;
            case R.id.tv_pklive_gift:
            case R.id.iv_pklive_gift: {
               StatisticsUtils.onEvent("room_gift_click");
               // Read before notifying so the final local can be captured by the callback; every
               // observer on the channel, this fragment included, receives onSendGift with type 0.
               final UserInfo giftTarget = LoginManager.getRoomMgr().getCurrentRoomInfo().getSingerInfo();
               ObserverManager.notifyObserversNow(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverManager.ObserverCallback<PlumeListener>() {
                  @Override
                  public void call() {
                     ob.onSendGift(giftTarget, 0);
                  }
               });
               break;
            }
            case R.id.iv_pklive_pk_gift: {
               UserInfo singerInfo = LoginManager.getRoomMgr().getCurrentRoomInfo().getSingerInfo();
               // Needs login and singer info; the PK gift popup opens and the dimmed option mask
               // is shown behind it.
               if(PkLiveFragment.this.isLoggedIn() && singerInfo != null) {
                  PkLiveFragment.this.showPkGiftPopup(singerInfo);
                  PkLiveFragment.this.setChatOptionVisibility(View.VISIBLE);
               }
               break;
            }
            case R.id.share_tv:
            case R.id.share_img: {
               StatisticsUtils.onEvent("room_share_click");
               // Room info is re-read from the room manager before the share text is built, so the
               // text matches the current room.
               PkLiveFragment.this.roomInfo = LoginManager.getRoomMgr().getCurrentRoomInfo();
               PkLiveFragment.this.shareDialogInfo = new ShareTextBuilder()
                     .buildRoomShareContent(PkLiveFragment.this.roomInfo, PkLiveFragment.this.getContext());
               PkLiveFragment.this.showSharePopup();
               break;
            }
            case R.id.video_view:
            case R.id.def_video_view:
               // A tap on the video closes the emoji panel and the input box.
               if(PkLiveFragment.this.inputController != null) {
                  PkLiveFragment.this.inputController.hideEmojiPanel();
                  PkLiveFragment.this.inputController.hideInput();
               }
               break;
            case R.id.btn_right_menu: {
               PkLiveFragment.this.roomInfo = LoginManager.getRoomMgr().getCurrentRoomInfo();
               PkLiveFragment.this.shareDialogInfo = new ShareTextBuilder()
                     .buildRoomShareContent(PkLiveFragment.this.roomInfo, PkLiveFragment.this.getContext());
               PkLiveFragment.this.showSharePopup();
               break;
            }
            case R.id.chat_option_bg: {
               // Tapping the dimmed mask only hides the soft keyboard; the mask itself stays as it
               // is.
               CommonUiUtils.hideSoftInput(PkLiveFragment.this.rootView);
               break;
            }
            case R.id.tab_chat_tv:
               StatisticsUtils.onEvent("room_chat_click");
               PkLiveFragment.this.showChatTab();
               break;
            case R.id.tab_contribution_tv:
               StatisticsUtils.onEvent("room_contribution_click");
               // Underline first, then selected states, then the lazily made contribution fragment
               // is shown; switchFragment puts non-chat tabs in the second container.
               PkLiveFragment.this.selectTab(1);
               PkLiveFragment.this.chatTab.setSelected(false);
               PkLiveFragment.this.contributionTab.setSelected(true);
               PkLiveFragment.this.audienceTab.setSelected(false);
               if(PkLiveFragment.this.pkContributionFragment == null) {
                  PkLiveFragment.this.pkContributionFragment = new PKContributionTabFragment();
               }
               PkLiveFragment.this.switchFragment(PkLiveFragment.this.pkContributionFragment);
               break;
            case R.id.tab_audience_tv:
               StatisticsUtils.onEvent("room_audience_click");
               // Same steps as the contribution tab, for the audience list.
               PkLiveFragment.this.selectTab(2);
               PkLiveFragment.this.chatTab.setSelected(false);
               PkLiveFragment.this.contributionTab.setSelected(false);
               PkLiveFragment.this.audienceTab.setSelected(true);
               if(PkLiveFragment.this.audienceFragment == null) {
                  PkLiveFragment.this.audienceFragment = new AudienceFragment();
               }
               PkLiveFragment.this.switchFragment(PkLiveFragment.this.audienceFragment);
               break;
            case R.id.online_error_refresh:
               // Clearing dataRequested lets initData run again, with a forced enter.
               PkLiveFragment.this.dataRequested = false;
               PkLiveFragment.this.initData(true);
               break;
            case R.id.full_screen_img:
               // Asks room observers synchronously to switch to full screen.
               ObserverManager.notifyObserversNow(ObserverType.OBSERVER_ROOM, new ObserverManager.ObserverCallback<LiveRoomListener>() {
                  @Override
                  public void call() {
                     ob.setFullScreen(true);
                  }
               });
               break;
            default:
               break;
            }
         }
      };
      headClickListener = new PkLiveHeadLayout.OnHeadClickListener() {
         @Override
         public void onAttentionClicked(String singerId, boolean followed) {
            if(PkLiveFragment.this.isLoggedIn() && PkLiveFragment.this.roomInfo != null) {
               PkLiveFragment.this.onFollowClick(singerId, followed);
            }
         }

         @Override
         public void onHeadClicked(String singerId) {
            StatisticsUtils.onEvent("chat_anchorhead_click");
            SingerFight fight = LoginManager.getRoomMgr().getSingerFight();
            if(PkLiveFragment.this.roomInfo != null && singerId.equals(PkLiveFragment.this.roomInfo.getSingerInfo().getId())) {
               FragmentNavigator.openUserInfo(PkLiveFragment.this.roomInfo.getSingerInfo());
            } else if(fight != null && singerId.equals(fight.enemy.getId()) && PkLiveFragment.this.rightPanelController != null) {
               PkLiveFragment.this.rightPanelController.showEnemyInfo();
            }
         }
      };
      idleTimer = new DelayedTask(new DelayedTask.Listener() {
         @Override
         public void onTimeout(DelayedTask task) {
            PkLiveFragment.this.hideHeader();
         }
      });
      rootTouchListener = new View.OnTouchListener() {
         // touchCount only feeds the log line.
         int touchCount = 0;

         @Override
         public boolean onTouch(View view, MotionEvent event) {
            // Outside full screen each touch toggles the header. Showing
            // the header also restarts the auto-hide timer, which initRoomInfo starts with the
            // same arguments.
            if(event.getAction() == MotionEvent.ACTION_DOWN && !ScreenUtils.isFullScreen()) {
               if(PkLiveFragment.this.headerVisible) {
                  Logger.d("TAG1", PkLiveFragment.this.headerVisible + "T");
                  PkLiveFragment.this.hideHeader();
                  PkLiveFragment.this.idleTimer.cancel();
               } else {
                  Logger.d("TAG1", PkLiveFragment.this.headerVisible + "F");
                  PkLiveFragment.this.showHeader();
                  PkLiveFragment.this.idleTimer.cancel();
                  PkLiveFragment.this.idleTimer.start(3000, 1);
               }
            }
            Logger.d("TAG1", PkLiveFragment.this.headerVisible + "a" + touchCount++);
            CommonUiUtils.hideSoftInput(PkLiveFragment.this.rootView);
            return false;
         }
      };
      roomInputListener = new PlumeAdapter() {
         @Override
         public void onPrivateChat(UserInfo info) {
            // Needs both controllers and a user; the input hint becomes "@" plus the nickname, the
            // user becomes the input target and the private chat panel opens for them.
            if(PkLiveFragment.this.menuController != null && PkLiveFragment.this.inputController != null && info != null) {
               PkLiveFragment.this.inputController.setInputHint("@".concat(info.getNickname()));
               PkLiveFragment.this.inputController.setTargetUser(info);
               PkLiveFragment.this.menuController.openChat(info);
            }
         }

         @Override
         public void onTalkTo(UserInfo info) {
            if(PkLiveFragment.this.menuController != null) {
               PkLiveFragment.this.menuController.hide();
            }
            if(PkLiveFragment.this.chatTab != null) {
               PkLiveFragment.this.chatTab.performClick();
            }
            if(PkLiveFragment.this.inputController != null) {
               PkLiveFragment.this.inputController.setTargetUser(info);
               PkLiveFragment.this.inputController.setInputHint("@".concat(info.getNickname()));
               PkLiveFragment.this.inputController.showInputDelayed(500L);
            }
         }

         @Override
         public void onSendGift(UserInfo info, int type) {
            if(PkLiveFragment.this.isLoggedIn() && info != null) {
               PkLiveFragment.this.showGiftPopup(info);
               PkLiveFragment.this.setChatOptionVisibility(View.VISIBLE);
            }
         }

         @Override
         public void onGiftPopupClosed() {
            PkLiveFragment.this.setChatOptionVisibility(View.GONE);
         }
      };
      chatMgrListener = new JsonListener() {
         @Override
         public void onChatNotice(JSONObject object) {
            String cmd = object.optString("cmd", "");
            if(!TextUtils.isEmpty(cmd)) {
               // Online count: shown in the room panel and written into the audience tab text; an
               // empty count changes nothing.
               if(cmd.equalsIgnoreCase("notifyusercnt")) {
                  PkLiveFragment.this.onlineCount = object.optString("cnt", "");
                  if(StringUtils.isNotEmpty(PkLiveFragment.this.onlineCount)) {
                     if(PkLiveFragment.this.roomPanel != null) {
                        PkLiveFragment.this.roomPanel.setOnlineCount(PkLiveFragment.this.onlineCount);
                     }
                     // post queues the text change to run on the main thread through the view.
                     PkLiveFragment.this.audienceTab.post(new Runnable() {
                        @Override
                        public void run() {
                           PkLiveFragment.this.audienceTab.setText("\u89c2\u4f17(".concat(PkLiveFragment.this.onlineCount)
                                 .concat(")"));
                        }
                     });
                  }
               } else if(!cmd.equalsIgnoreCase("notifyenter") && !cmd.equalsIgnoreCase("notifyaffiche")
                     && !cmd.equalsIgnoreCase("notifygift") && !cmd.equalsIgnoreCase("notifyselectedsong")
                     && !cmd.equalsIgnoreCase("notifykick") && !cmd.equalsIgnoreCase("notifyaudience")
                     && !cmd.equalsIgnoreCase("notifyguardian") && !cmd.equalsIgnoreCase("notifyluckygift")
                     && !cmd.equalsIgnoreCase("notifyfanstop") && !cmd.equalsIgnoreCase("notifyrole")
                     && !cmd.equalsIgnoreCase("notifyredpacketstart")
                     && !cmd.equalsIgnoreCase("notifyredpacketrob") && !cmd.equalsIgnoreCase("notifyglobaltopgift")
                     && !cmd.equalsIgnoreCase("notifysingerlive") && !cmd.equalsIgnoreCase("notifyusermision")
                     && !cmd.equalsIgnoreCase("notifyh5missioncomplete")) {
                  // notifydj: type 2 shows the live-over dialog; type 1 with livemethod 1 or 2
                  // restarts play here with a forced enter, while any other livemethod closes this
                  // fragment and opens the general room for the singer; other types are ignored.
                  if(cmd.equalsIgnoreCase("notifydj")) {
                     int type = object.optInt("type");
                     if(2 == type) {
                        PkLiveFragment.this.showLiveOverDialog();
                     } else if(1 == type) {
                        int liveMethod = object.optInt("livemethod");
                        if(1 != liveMethod && 2 != liveMethod) {
                           FragmentControl.getInstance().closeFragment(PkLiveFragment.class.getName());
                           FragmentNavigator.openRoom(PkLiveFragment.this.singer, null);
                        } else {
                           PkLiveFragment.this.restartPlay(true);
                        }
                     }
                  } else if(cmd.equalsIgnoreCase("notifyliveplan")) {
                     // Plan changes need a singer with an owner id: an empty plan id or the
                     // owner's id reconnects the main stream, the opponent's id reconnects the
                     // enemy stream, and other ids are ignored.
                     if(PkLiveFragment.this.singer != null && !TextUtils.isEmpty(PkLiveFragment.this.singer.getOwnerid())) {
                        String ownerId = PkLiveFragment.this.singer.getOwnerid();
                        String planId = object.optString("id");
                        if(TextUtils.isEmpty(planId)) {
                           LoginManager.getLivePlayMgr().reconnect();
                        } else if(planId.equals(ownerId)) {
                           LoginManager.getLivePlayMgr().reconnect();
                        } else {
                           SingerFight fight = LoginManager.getRoomMgr().getSingerFight();
                           if(fight != null && fight.enemy != null && !TextUtils.isEmpty(fight.enemy.getId())
                                 && planId.equals(fight.enemy.getId())) {
                              LoginManager.getLivePlayMgr().reconnectEnemy();
                           }
                        }
                     }
                  } else if(cmd.equalsIgnoreCase("notifysingerfightscore")) {
                     // Live score update for owner and challenger; missing fields read as 0.
                     int ownerScore = object.optInt("ownerscore");
                     int compScore = object.optInt("compscore");
                     PkLiveFragment.this.pkHeadLayout.setScore(ownerScore, compScore);
                  } else if(cmd.equalsIgnoreCase("notifysingerfightstep")) {
                     // New fight stage: the countdown is set from endtm measured against the
                     // room's system time and the score restarts at 0:0; skipped until roomInfo is
                     // loaded.
                     if(PkLiveFragment.this.roomInfo != null) {
                        long endTime = object.optLong("endtm");
                        PkLiveFragment.this.pkHeadLayout.setTime(endTime, PkLiveFragment.this.roomInfo.getSystm());
                        PkLiveFragment.this.pkHeadLayout.setScore(0, 0);
                     }
                  } else if(cmd.equalsIgnoreCase("notifysingerfightko")) {
                     // Knockout: the final score is set, a result view built from it and the
                     // singer's picture goes into the container above, and clearHeadViewsDelayed
                     // empties that container after 3 s.
                     int ownerScore = object.optInt("ownerscore");
                     int compScore = object.optInt("compscore");
                     PkLiveFragment.this.pkHeadLayout.setScore(ownerScore, compScore);
                     ResultViewBuilder resultBuilder = new ResultViewBuilder(PkLiveFragment.this.getInflater(),
                           PkLiveFragment.this.getAboveContainer());
                     PkLiveFragment.this.setAboveView(resultBuilder.buildResultView(ownerScore, compScore,
                           PkLiveFragment.this.roomInfo.getSingerInfo().getPic()));
                     clearHeadViewsDelayed();
                  } else if(cmd.equalsIgnoreCase("notifyghtretire")) {
                     // Leaving the fight: toast, close this fragment and open the normal room with
                     // the same singer and playInfo.
                     ToastUtils.show("\u9000\u51fa\u706b\u62fc\u623f\u95f4");
                     FragmentControl.getInstance().closeFragment(PkLiveFragment.class.getName());
                     FragmentNavigator.openNormalRoom(PkLiveFragment.this.singer, PkLiveFragment.this.playInfo, false);
                  }
               } else {
                  if(cmd.equalsIgnoreCase("notifygift")) {
                     // A sender on the local block list is dropped; if the block check throws, the
                     // error is logged and the gift is still handled.
                     try {
                        String fromId = object.optString("fid", "");
                        if(StringUtils.isNotEmpty(fromId) && LiveRoomPrefs.isBlocked(App.getInstance().getApplicationContext(), fromId)) {
                           return;
                        }
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                     String giftId = object.optString("gid", "");
                     String giftCount = object.optString("cnt", "");
                     String toId = object.optString("tid", "");
                     long time = object.optLong("tm");
                     // Each gift notice resyncs the PK timer with its tm value.
                     PkLiveFragment.this.pkHeadLayout.resyncTime(time);
                     // Gift "60" with a positive numeric count sent to this room's singer adds to
                     // the singer's flower counter, e.g. a stored 10 plus cnt "5" stores "15". The
                     // animation plays only with GL gifts enabled and only for gifts from other
                     // users.
                     if(giftId.equals("60") && StringUtils.isNotEmpty(giftCount) && StringUtils.isNumber(giftCount) && Integer.valueOf(giftCount).intValue() > 0
                           && toId.equals(PkLiveFragment.this.roomInfo.getSingerInfo().getId())) {
                        int flowergiftcnt = PkLiveFragment.this.roomInfo.getSingerInfo().getFlowergiftcnt();
                        int total = Integer.valueOf(giftCount).intValue() + flowergiftcnt;
                        PkLiveFragment.this.roomInfo.getSingerInfo().setFlowergiftcnt(String.valueOf(total));
                        String senderId = object.optString("fid", "");
                        String userId = LoginManager.getUserInfoMgr().getCurrentUserId();
                        if(PkLiveFragment.this.gifEnabled && PkLiveFragment.this.giftPanel != null && StringUtils.isNotEmpty(senderId)
                              && !senderId.equals(userId)) {
                           PkLiveFragment.this.giftPanel.playFlowerAnim(false);
                        }
                     } else if(giftId.equals("91") && StringUtils.isNotEmpty(giftCount) && StringUtils.isNumber(giftCount) && Integer.valueOf(giftCount).intValue() > 0
                           && toId.equals(PkLiveFragment.this.roomInfo.getSingerInfo().getId())) {
                        // Same rule as gift "60", but with the gold flower counter and
                        // playFlowerAnim(true).
                        int goldflowergiftcnt = PkLiveFragment.this.roomInfo.getSingerInfo().getGoldflowergiftcnt();
                        int total = Integer.valueOf(giftCount).intValue() + goldflowergiftcnt;
                        PkLiveFragment.this.roomInfo.getSingerInfo().setGoldflowergiftcnt(String.valueOf(total));
                        String senderId = object.optString("fid", "");
                        String userId = LoginManager.getUserInfoMgr().getCurrentUserId();
                        if(PkLiveFragment.this.gifEnabled && PkLiveFragment.this.giftPanel != null && StringUtils.isNotEmpty(senderId)
                              && !senderId.equals(userId)) {
                           PkLiveFragment.this.giftPanel.playFlowerAnim(true);
                        }
                     } else if(!giftId.equals("60") || !giftId.equals("91")) {
                        // Missing cnt or coin fields default to "0".
                        String count = object.optString("cnt", "0");
                        String coin = object.optString("coin", "0");
                        // A coin value of 500 or more triggers the large animation; the ViewStub
                        // holding its layout is inflated on first use and the layout field filled
                        // in, with inflation errors only logged.
                        if(StringUtils.isNotEmpty(coin) && StringUtils.isNumber(coin) && Integer.valueOf(coin).intValue() >= 500) {
                           if(PkLiveFragment.this.giftAnimationLayout == null) {
                              try {
                                 ((ViewStub) PkLiveFragment.this.rootView.findViewById(R.id.room_gift_animation_content))
                                       .inflate();
                                 PkLiveFragment.this.giftAnimationLayout = (RelativeLayout) PkLiveFragment.this.rootView.findViewById(R.id.room_gift_animation_layout);
                              } catch (Exception e) {
                                 e.printStackTrace();
                              }
                           }
                           PkLiveFragment.this.playGiftAnimation(object);
                        }
                        if(StringUtils.isNotEmpty(giftId)) {
                           // Known gifts with fewer than 10 pieces use the GIF animator, created
                           // on first use; everything else goes to the GL gift view when one
                           // exists.
                           if(RoomManager.getInstance().hasGift(Integer.parseInt(giftId)) && StringUtils.isNotEmpty(count) && Integer.parseInt(count) < 10) {
                              if(PkLiveFragment.this.giftAnimController == null) {
                                 PkLiveFragment.this.giftAnimController = new GiftGifAnimator(PkLiveFragment.this.rootView);
                              }
                              PkLiveFragment.this.giftAnimController.play(object);
                           } else if(PkLiveFragment.this.glGiftView != null) {
                              PkLiveFragment.this.glGiftView.addGift(giftId, Integer.valueOf(count).intValue());
                           }
                        }
                        // The gift is added to chat as a gift line and the method returns, so the
                        // shared tail below is skipped for it.
                        PkLiveFragment.this.pubChatFragment.addGiftMessage(object);
                        return;
                     }
                  } else if(cmd.equalsIgnoreCase("notifykick")) {
                     // Kick notices compare the target name with the current login nickname: type
                     // 1 toasts and closes the room, type 2 sets speak-forbidden to "1", type 4
                     // sets it to "0"; apart from type 1, the notice then falls through to the
                     // chat list.
                     InteractMessage message = InteractMessage.parse(object);
                     LoginInfo info = LoginManager.getUserInfoMgr().getLoginInfo();
                     String nickName = info != null ? info.getNickName() : null;
                     if(message.type == 1 && message.toName.equals(nickName)) {
                        ToastUtils.showRes(R.string.chat_tip_blacklist);
                        FragmentControl.getInstance().closeFragment(PkLiveFragment.class.getName());
                        return;
                     }
                     if(message.type == 2 && message.toName.equals(nickName)) {
                        info.setSpeakForbidden("1");
                     } else if(message.type == 4 && message.toName.equals(nickName)) {
                        info.setSpeakForbidden("0");
                     }
                  } else if(cmd.equalsIgnoreCase("notifyselectedsong")) {
                     // Only the first song in the array is read; an empty or missing array ends
                     // handling.
                     JSONArray array = object.optJSONArray("song");
                     if(array == null || array.length() == 0) {
                        return;
                     }
                     Song song = Song.selectSongFromJs(array.optJSONObject(0));
                     try {
                        String fansUid = song.fansUid;
                        if(StringUtils.isNotEmpty(fansUid) && LiveRoomPrefs.isBlocked(App.getInstance().getApplicationContext(), fansUid)) {
                           return;
                        }
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                     // The user's name is the nickname, or the login name when the nickname is
                     // empty, and is compared with the song's fan name.
                     LoginInfo self = LoginManager.getUserInfoMgr().getLoginInfo();
                     String nickName = self != null ? self.getNickName() : null;
                     String userName = TextUtils.isEmpty(nickName) && self != null ? self.getName() : nickName;
                     // When status "2" names this user, a getcoin broadcast is sent and 1500 coins
                     // are taken from the cached balance, e.g. "2000" becomes "500".
                     if("2".equals(song.status) && !TextUtils.isEmpty(song.fansName) && song.fansName.equals(userName)) {
                        Intent intent = new Intent("cn.zenrevik.show.ui.room.RoomFragment.getcoin");
                        intent.putExtra("getcoinresult", "1");
                        LoginInfo info = LoginManager.getUserInfoMgr().getLoginInfo();
                        info.setCoin("" + (Integer.valueOf(info.getCoin()).intValue() - 1500));
                        Logger.v("show", "set coin=" + info.getCoin());
                        MainActivity.getInstance().sendBroadcast(intent);
                     }
                  } else {
                     // notifyaudience refreshes the audience list and stops; this first check is
                     // case-sensitive. notifyrole refreshes it and still falls through to add a
                     // chat line.
                     if(cmd.equals("notifyaudience")) {
                        RoomNotifier.refreshAudience();
                        return;
                     }
                     if(cmd.equalsIgnoreCase("notifyrole")) {
                        RoomNotifier.refreshAudience();
                     } else {
                        // initRedPacket and initLiveControl create their controllers if still
                        // null, then the notice is shown and handling ends.
                        if(cmd.equalsIgnoreCase("notifyredpacketstart")) {
                           PkLiveFragment.this.initRedPacket();
                           if(PkLiveFragment.this.redPacketController != null) {
                              PkLiveFragment.this.redPacketController.show(object);
                           }
                           return;
                        }
                        if(cmd.equalsIgnoreCase("notifysingerlive")) {
                           PkLiveFragment.this.initLiveControl();
                           if(PkLiveFragment.this.liveController != null) {
                              PkLiveFragment.this.liveController.show(object);
                           }
                           return;
                        }
                        // Site-wide top gifts go to the headlines parser only.
                        if(cmd.equalsIgnoreCase("notifyglobaltopgift")) {
                           PkLiveFragment.this.headlinesController.handle(object);
                           return;
                        }
                        // Either mission notice reports a successful mission result and ends
                        // handling.
                        if(cmd.equalsIgnoreCase("notifyh5missioncomplete")
                              || cmd.equalsIgnoreCase("notifyusermision")) {
                           RoomNotifier.notifyMissionResult(LiveConstants.LoadResult.SUCCESS, true, true);
                           return;
                        }
                     }
                  }
                  // Shared tail: notifyenter becomes an enter line; any other command reaching
                  // here becomes a chat line, except guardian changes whose chgtype is not "1" or
                  // "3", which are dropped. Flower gifts handled above, kicks that do not close
                  // the room, selected songs and role changes land here too.
                  if(cmd.equalsIgnoreCase("notifyenter")) {
                     PkLiveFragment.this.pubChatFragment.addEnterMessage(object);
                  } else {
                     if(cmd.equalsIgnoreCase("notifyguardian")) {
                        String changeType = object.optString("chgtype");
                        if(!"1".equals(changeType) && !"3".equals(changeType)) {
                           return;
                        }
                     }
                     PkLiveFragment.this.pubChatFragment.addMessage(object);
                  }
               }
            }
         }

         // A Handler on the current thread's looper empties the above container after 3000 ms.
         private void clearHeadViewsDelayed() {
            new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                  PkLiveFragment.this.getAboveContainer().removeAllViews();
               }
            }, 3000L);
         }

         @Override
         public void onChatMessage(JSONObject object) {
            PkLiveFragment.this.pubChatFragment.addMessage(object);
         }

         @Override
         public void onUserMessage(JSONObject object) {
            try {
               if(PkLiveFragment.this.menuController != null) {
                  PkLiveFragment.this.menuController.onMessage(object);
               }
               if(object.getString("cmd").equals("primsg")) {
                  PkLiveFragment.this.setMsgBubbleVisibility(View.VISIBLE);
               }
            } catch (Exception e) {}
         }

         @Override
         public void onChatClear() {
            PkLiveFragment.this.joinChatRoom();
         }
      };
      networkErrorShown = false;
      appListener = new AppObserver() {
         @Override
         public void onNetworkChanged(boolean connected, boolean wifi) {
            if(!connected) {
               if(PkLiveFragment.this.errorDialog != null) {
                  PkLiveFragment.this.errorDialog.cancel();
               }
               PkLiveFragment.this.networkErrorShown = true;
               PkLiveFragment.this.errorDialog = new CommonDialog(PkLiveFragment.this.getActivity(), -1);
               PkLiveFragment.this.errorDialog.setTitle(R.string.videoview_error_title);
               PkLiveFragment.this.errorDialog.setMessageRes(R.string.room_network_error);
               PkLiveFragment.this.errorDialog.setPositiveRes(R.string.videoview_error_button,
                     new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     PkLiveFragment.this.errorDialog = null;
                  }
               });
               PkLiveFragment.this.errorDialog.setCancelable(false);
               PkLiveFragment.this.errorDialog.setOutsideCancelable(false);
               PkLiveFragment.this.errorDialog.show();
            } else if(connected && PkLiveFragment.this.networkErrorShown) {
               PkLiveFragment.this.dataRequested = false;
               PkLiveFragment.this.initData(true);
               PkLiveFragment.this.networkErrorShown = false;
            }
         }
      };
      loginFlag = false;
      userInfoListener = new EmptyUserListener() {
         @Override
         public void onRegisterFinished(boolean success, LoginInfo info, String message) {
            // Marks that a registration result came, so the next enter failure retries once
            // instead of showing the error page.
            PkLiveFragment.this.loginFlag = true;
         }

         @Override
         public void onLogin(boolean success, LoginInfo info) {
            Logger.e(PkLiveFragment.TAG, "IUserInfoObserver_onLogin()");
            if(success && info.getType() == LoginManager.getUserInfoMgr().getLoginInfo().getType()) {
               PkLiveFragment.this.dataRequested = false;
               ObserverManager.runTask(new ObserverManager.Task() {
                  @Override
                  public void call() {
                     PkLiveFragment.this.initData(true);
                  }
               });
            }
         }

         @Override
         public void onGetMyInfoFinish(boolean success, LoginInfo info, String message) {}

         @Override
         public void onSendGift(boolean success, String first, String second, String type) {
            if(success && type != null && type.equals("plumes") && PkLiveFragment.this.giftPanel != null) {
               PkLiveFragment.this.giftPanel.updatePlumeCount(GiftPopupWindow.getPlumeCount());
            }
         }
      };
      shareListener = new EmptyShareListener() {
         @Override
         public void onShareSuccess(int platform) {
            LoginInfo info = LoginManager.getUserInfoMgr().getLoginInfo();
            if(LoginManager.getUserInfoMgr().isLogin() && PkLiveFragment.this.inputController != null) {
               PkLiveFragment.this.inputController.setTargetUser((UserInfo) null);
               PkLiveFragment.this.inputController.sendChatMessage(info.getNickName() + "\u5206\u4eab\u4e86"
                     + PkLiveFragment.this.roomInfo.getName() + "\u7684\u76f4\u64ad\u95f4");
            }
            Logger.d(PkLiveFragment.TAG, "\u5206\u4eab\u6210\u529f");
            ToastUtils.showTip(R.string.share_success);
            StatEvents.share(PkLiveFragment.this.roomInfo.getRoomId(), 1, ShareDispatcher.platformType, ShareDispatcher.shareSource);
         }

         @Override
         public void onShareFailed(int platform) {
            Logger.d(PkLiveFragment.TAG, "\u5206\u4eab\u5931\u8d25");
            ToastUtils.showTip(R.string.share_failed);
            StatEvents.share(PkLiveFragment.this.roomInfo.getRoomId(), 0, ShareDispatcher.platformType, ShareDispatcher.shareSource);
         }

         @Override
         public void onShareCancel() {
            Logger.d(PkLiveFragment.TAG, "\u53d6\u6d88\u5206\u4eab");
            ToastUtils.showTip(R.string.share_cancel);
            StatEvents.share(PkLiveFragment.this.roomInfo.getRoomId(), 2, ShareDispatcher.platformType, ShareDispatcher.shareSource);
         }
      };
      chatGifListener = new PubChatGifListener();
      roomListener = new LiveRoomAdapter() {
         @Override
         public void onRoomMessage(LiveConstants.LoadResult result, String recordId) {
            Logger.d(PkLiveFragment.TAG, "onGetPlayRecord");
            if(!TextUtils.isEmpty(recordId)) {
               Logger.d(PkLiveFragment.TAG, "start play recorded" + recordId);
               LoginManager.getRoomMgr().requestMediaUrl(recordId);
            } else {
               PkLiveFragment.this.setPageState(PageState.NOLIVE);
            }
         }

         @Override
         public void onRoomNotice(LiveConstants.LoadResult result, String url) {
            Logger.d(PkLiveFragment.TAG, "getMediaUrl");
            PkLiveFragment.this.mediaUrl = url;
            if(!TextUtils.isEmpty(url)) {
               LoginManager.getLivePlayMgr().stop();
               LoginManager.getLivePlayMgr().setSurfaceView(PkLiveFragment.this.videoSurfaceView);
               PkLiveFragment.this.rtmpPlayWithRetry(url, false);
            } else {
               PkLiveFragment.this.setPageState(PageState.NOLIVE);
            }
         }

         @Override
         public void onStateChanged(boolean success, RoomJsonParser parser) {
            if(success && parser != null) {
               PkLiveFragment.this.singer = LoginManager.getRoomMgr().getCurrentSinger();
               PkLiveFragment.this.playInfo = parser;
               if(PkLiveFragment.this.singer != null) {
                  if("3".equals(PkLiveFragment.this.singer.getLiveMethod())) {
                     ScreenUtils.setFullScreen(true);
                     FragmentControl.getInstance().closeFragment(PkLiveFragment.class.getName());
                     FragmentNavigator.openRoom(PkLiveFragment.this.singer, parser);
                  } else if(!"1".equals(PkLiveFragment.this.singer.getLiveMethod())
                        && !"2".equals(PkLiveFragment.this.singer.getLiveMethod())) {
                     if("4".equals(PkLiveFragment.this.singer.getLiveMethod())) {
                        ScreenUtils.setFullScreen(true);
                        FragmentControl.getInstance().closeFragment(PkLiveFragment.class.getName());
                        FragmentNavigator.openSpecialRoom(PkLiveFragment.this.singer, PkLiveFragment.this.playInfo);
                     }
                  } else if(LoginManager.getRoomMgr().getSingerFight() == null) {
                     ScreenUtils.setFullScreen(false);
                     FragmentControl.getInstance().closeFragment(PkLiveFragment.class.getName());
                     FragmentNavigator.openNormalRoom(PkLiveFragment.this.singer, PkLiveFragment.this.playInfo, false);
                  } else {
                     PkLiveFragment.this.restartPlay(false);
                     PkLiveFragment.this.fanNoticeShown = false;
                  }
               }
            } else {
               ToastUtils.show("\u7f51\u7edc\u9519\u8bef,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }
         }

         @Override
         public void onRoomSingers(LiveConstants.LoadResult result, ArrayList<Singer> list) {
            if(result == LiveConstants.LoadResult.SUCCESS && list != null && list.size() > 0) {
               PkLiveFragment.this.noLiveView.setRecomendSingers(list);
            }
         }

         @Override
         public void onRoomEvent(LiveConstants.LoadResult result, String singerId, int action, String code) {
            Logger.d(PkLiveFragment.TAG, "onFavAndUnFavFinish");
            SingerFight fight = LoginManager.getRoomMgr().getSingerFight();
            if(result == LiveConstants.LoadResult.SUCCESS) {
               if(singerId.equals(PkLiveFragment.this.roomInfo.getSingerInfo().getId())) {
                  if(action == 1) {
                     PkLiveFragment.this.roomInfo.getSingerInfo().setHasfav("2");
                     PkLiveFragment.this.pkHeadLayout.setRedAttention(true);
                     if(!PkLiveFragment.this.fanNoticeShown) {
                        try {
                           if(PkLiveFragment.this.inputController != null) {
                              PkLiveFragment.this.inputController.setTargetUser((UserInfo) null);
                              // The singer name goes through StringUtils.decode with UTF-8 before
                              // formatting; if that throws, the line is skipped but fanNoticeShown
                              // is still set.
                              PkLiveFragment.this.inputController.sendChatMessage(String.format("\u6211\u6210\u4e3a%s\u7684\u7c89\u4e1d",
                                    StringUtils.decode(PkLiveFragment.this.singer.getName(), "UTF-8")));
                           }
                        } catch (UnsupportedEncodingException e) {
                           e.printStackTrace();
                        }
                        PkLiveFragment.this.fanNoticeShown = true;
                     }
                  } else {
                     PkLiveFragment.this.roomInfo.getSingerInfo().setHasfav("1");
                     PkLiveFragment.this.pkHeadLayout.setRedAttention(false);
                  }
               } else if(fight != null && singerId.equals(fight.enemy.getId())) {
                  if(action == 1) {
                     fight.hasfav = 2;
                     PkLiveFragment.this.pkHeadLayout.setBuleAttention(true);
                  } else {
                     fight.hasfav = 1;
                     PkLiveFragment.this.pkHeadLayout.setBuleAttention(false);
                  }
               }
            } else if(action == 1 && "34".equals(code)) {
               if(singerId.equals(PkLiveFragment.this.roomInfo.getSingerInfo().getId())) {
                  PkLiveFragment.this.roomInfo.getSingerInfo().setHasfav("2");
                  PkLiveFragment.this.pkHeadLayout.setRedAttention(true);
               } else if(fight != null && singerId.equals(fight.enemy.getId())) {
                  fight.hasfav = 2;
                  PkLiveFragment.this.pkHeadLayout.setBuleAttention(true);
               }
            } else if(action == 2 && "35".equals(code)) {
               if(singerId.equals(PkLiveFragment.this.roomInfo.getSingerInfo().getId())) {
                  PkLiveFragment.this.roomInfo.getSingerInfo().setHasfav("1");
                  PkLiveFragment.this.pkHeadLayout.setRedAttention(false);
               } else if(fight != null && singerId.equals(fight.enemy.getId())) {
                  fight.hasfav = 1;
                  PkLiveFragment.this.pkHeadLayout.setBuleAttention(false);
               }
            } else {
               ToastUtils.show(code);
            }
         }
      };
      livePlayListener = new PlayerAdapter() {
         @Override
         public void onPlayerError(boolean success, String status, String message, RoomJsonParser parser) {
            if(PkLiveFragment.this.singer != null && "3".equals(PkLiveFragment.this.singer.getLiveMethod())) {
               ScreenUtils.setFullScreen(true);
               FragmentControl.getInstance().closeFragment(PkLiveFragment.class.getName());
               FragmentNavigator.openRoom(PkLiveFragment.this.singer, parser);
            } else {
               Logger.d(PkLiveFragment.TAG, "onEnrySucces");
               LoginManager.getRoomMgr().setEnterStatus(1);
               LoginManager.getRoomMgr().loadRoomDetail();
               if("0".equals(status)) {
                  PkLiveFragment.this.initRoomInfo();
                  PkLiveFragment.this.rightPanelController.initPanel();
                  PkLiveFragment.this.rightPanelController.showPanel();
                  if(PkLiveFragment.this.pkContributionFragment != null) {
                     PkLiveFragment.this.pkContributionFragment.refreshTabTitles();
                  }
               } else if("1".equals(status)) {
                  PkLiveFragment.this.showPasswordDialog();
               } else if("2".equals(status)) {
                  PkLiveFragment.this.showPaidRoomDialog(message);
               } else if("3".equals(status)) {
                  PkLiveFragment.this.errorDialog = new CommonDialog(PkLiveFragment.this.getActivity(), -1);
                  PkLiveFragment.this.errorDialog.setTitle(R.string.videoview_error_title);
                  PkLiveFragment.this.errorDialog.setMessageRes(R.string.alert_kickout_room);
                  PkLiveFragment.this.errorDialog.setPositiveRes(R.string.videoview_error_button,
                        new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                        FragmentControl.getInstance().closeFragment(PkLiveFragment.class.getName());
                     }
                  });
                  PkLiveFragment.this.errorDialog.setCancelable(false);
                  PkLiveFragment.this.errorDialog.setOutsideCancelable(false);
                  PkLiveFragment.this.errorDialog.show();
               }
            }
         }

         @Override
         public void onPlayerText(String error) {
            Logger.d(PkLiveFragment.TAG, "onEnryFail");
            if(PkLiveFragment.this.loginFlag) {
               PkLiveFragment.this.dataRequested = false;
               PkLiveFragment.this.initData(true);
               PkLiveFragment.this.loginFlag = false;
            } else {
               if(!TextUtils.isEmpty(error)) {
                  ToastUtils.show(error);
               }
               PkLiveFragment.this.setPageState(PageState.ERROR);
            }
         }

         @Override
         public void onPlayerStatus(boolean success, String message) {
            // On success, runTask warns off Wi-Fi, shows loading and enters the room with the
            // password; a refused enter shows a non-cancelable dialog that closes the fragment. A
            // pending chat clear is done here, and missing gift and prop lists are loaded.
            Logger.d(PkLiveFragment.TAG, "onPreEnrySucces");
            if(success) {
               ObserverManager.runTask(new ObserverManager.Task() {
                  @Override
                  public void call() {
                     if(!NetworkStateUtil.isWifi()) {
                        ToastUtils.show(PkLiveFragment.this.getActivity().getResources()
                              .getString(R.string.network_not_wifi));
                     }
                     Logger.e(PkLiveFragment.TAG, "IRoomMgrObserver_onPreEnrySucces");
                     if(PkLiveFragment.this.singer != null) {
                        PkLiveFragment.this.setPageState(PageState.LOADING);
                        if(!LoginManager.getLivePlayMgr().enterRoom(PkLiveFragment.this.singer, PkLiveFragment.this.password)) {
                           PkLiveFragment.this.errorDialog = new CommonDialog(PkLiveFragment.this.getActivity(),
                                 -1);
                           PkLiveFragment.this.errorDialog.setTitle(R.string.videoview_error_title);
                           PkLiveFragment.this.errorDialog.setMessageRes(R.string.alert_retry_enter_room);
                           PkLiveFragment.this.errorDialog.setPositiveRes(R.string.videoview_error_button,
                                 new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                 FragmentControl.getInstance().closeFragment(PkLiveFragment.class.getName());
                              }
                           });
                           PkLiveFragment.this.errorDialog.setCancelable(false);
                           PkLiveFragment.this.errorDialog.setOutsideCancelable(false);
                           PkLiveFragment.this.errorDialog.show();
                        }
                     }
                     if(PkLiveFragment.this.pendingRefresh) {
                        PkLiveFragment.this.clearChat();
                        PkLiveFragment.this.pendingRefresh = false;
                     }
                     if(LoginManager.getRoomMgr().getGiftList() == null) {
                        LoginManager.getRoomMgr().loadGiftList(false);
                     }
                     if(LoginManager.getRoomMgr().getPropList() == null) {
                        LoginManager.getRoomMgr().loadPropList(false);
                     }
                  }
               });
            } else {
               ToastUtils.show(message);
            }
         }

         @Override
         public void onPlayerStart() {
            Logger.d(PkLiveFragment.TAG, "ILivePlay_onStartPlaying");
            PkLiveFragment.this.playStartMillis = System.currentTimeMillis();
            PkLiveFragment.this.setPageState(PageState.SUCCESS);
            ViewGroup.LayoutParams layoutParams = PkLiveFragment.this.videoSurfaceView.getLayoutParams();
            // The loading view's params take the video's width and height.
            ViewGroup.LayoutParams params = PkLiveFragment.this.loadingController.getLayoutParams();
            params.width = layoutParams.width;
            params.height = layoutParams.height;
            Logger.v(PkLiveFragment.TAG, "loading view gone");
            PkLiveFragment.this.loadingController.setVisibility(View.GONE);
            if(PkLiveFragment.this.playMode == 1) {
               if(PkLiveFragment.this.animationDrawable != null) {
                  PkLiveFragment.this.animationDrawable.stop();
               }
            } else if(PkLiveFragment.this.playMode == 2) {
               PkLiveFragment.this.audioModeImage = (ImageView) PkLiveFragment.this.rootView.findViewById(R.id.iv_audio_mode);
               PkLiveFragment.this.audioModeImage.setImageResource(R.drawable.show_audio_mode);
               PkLiveFragment.this.animationDrawable = (AnimationDrawable) PkLiveFragment.this.audioModeImage.getDrawable();
               PkLiveFragment.this.animationDrawable.setOneShot(false);
               PkLiveFragment.this.animationDrawable.start();
            }
            PkLiveFragment.this.stopTime = System.currentTimeMillis();
            PkLiveFragment.this.reportPlayStart();
         }

         @Override
         public void onPlayerPrepared() {
            Logger.d(PkLiveFragment.TAG, "ILivePlay_onEncounteredError");
            PkLiveFragment.this.stopTime = System.currentTimeMillis();
            PkLiveFragment.this.errorMillis = System.currentTimeMillis();
            PkLiveFragment.this.reportPlayStart();
            if(PkLiveFragment.this.getActivity() != null) {
               PkLiveFragment.this.errorDialog = new CommonDialog(PkLiveFragment.this.getActivity(), -1);
               PkLiveFragment.this.errorDialog.setTitle(R.string.videoview_error_title);
               PkLiveFragment.this.errorDialog.setMessageRes(R.string.videoview_error_text_unknown);
               PkLiveFragment.this.errorDialog.setPositiveRes(R.string.videoview_error_button,
                     new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     if(PkLiveFragment.this.errorDialog != null) {
                        PkLiveFragment.this.errorDialog.dismiss();
                        PkLiveFragment.this.errorDialog = null;
                     }
                     FragmentControl.getInstance().closeFragment(PkLiveFragment.class.getName());
                  }
               });
               PkLiveFragment.this.errorDialog.setCancelable(true);
               PkLiveFragment.this.errorDialog.setOutsideCancelable(false);
               PkLiveFragment.this.errorDialog.show();
            }
         }

         @Override
         public void onPlayerRect(int videoWidth, int videoHeight, int sarNum, int sarDen) {
            if(!PkLiveFragment.this.videoSizeSet) {
               Logger.d(PkLiveFragment.TAG, "videoWidth:" + videoWidth + " videoHeight:" + videoHeight);
               PkLiveFragment.this.videoSizeSet = true;
               FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) PkLiveFragment.this.videoSurfaceView.getLayoutParams();
               int widthPixels = PkLiveFragment.this.getContext().getResources().getDisplayMetrics().widthPixels;
               // Height of a 4:3 box spanning the screen width, e.g. 720 px wide gives 540 px.
               int windowHeight = (int) (widthPixels / 1.3333334F);
               Logger.d(PkLiveFragment.TAG, "windowWidth:" + widthPixels + " windowHeight:" + windowHeight);
               if(videoWidth > 0 && videoHeight > 0) {
                  // Display ratio, corrected by the sample aspect ratio when both parts are
                  // positive, e.g. 640x480 with 4:3 samples gives 1.333 * 4 / 3 ≈ 1.778.
                  float ratio = (float) videoWidth / videoHeight;
                  if(sarNum > 0 && sarDen > 0) {
                     ratio = ratio * sarNum / sarDen;
                  }
                  // Fit the video into a 4:3 area that spans the screen width.
                  PkLiveFragment.this.videoWidthPx = 1.3333334F < ratio ? widthPixels : (int) (windowHeight * ratio);
                  // On a 720 px screen, 1280x720 (ratio 1.778) gets the full width 720 and height
                  // 720 / 1.778 = 405; 720x1280 (ratio 0.5625) gets the full 540 height and width
                  // 540 * 0.5625 = 303.
                  PkLiveFragment.this.videoHeightPx = 1.3333334F > ratio ? windowHeight : (int) (widthPixels / ratio);
                  layoutParams.width = PkLiveFragment.this.videoWidthPx;
                  layoutParams.height = PkLiveFragment.this.videoHeightPx;
                  // Narrower portrait video is centred.
                  layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                  Logger.d(PkLiveFragment.TAG, "lp.width:" + layoutParams.width + " lp.height:" + layoutParams.height);
                  PkLiveFragment.this.videoSurfaceView.setLayoutParams(layoutParams);
                  // The placeholder spans the full width and takes the same
                  // height as the video, so the two stay aligned.
                  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        PkLiveFragment.this.videoHeightPx);
                  PkLiveFragment.this.defVideoView.setLayoutParams(params);
                  // The surface buffer keeps the source size, and the view scales it to the fitted
                  // layout size.
                  PkLiveFragment.this.videoSurfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
               }
            }
         }

         @Override
         public void onPlayerErrorInfo(RoomJsonParser parser) {
            PkLiveFragment.this.reconnectCount = 0;
            Logger.d(PkLiveFragment.TAG, "ILivePlay_onReconnectLiveSigSuccess");
            if(parser != null) {
               PkLiveFragment.this.playInfo = parser;
            }
            PkLiveFragment.this.setPageState(PageState.SUCCESS);
            LoginManager.getLivePlayMgr().stop();
            PkLiveFragment.this.playing = false;
            LoginManager.getLivePlayMgr().setSurfaceView(PkLiveFragment.this.videoSurfaceView);
            PkLiveFragment.this.playVideo();
         }

         @Override
         public void onPlayerTextAlt(String error) {
            Logger.d(PkLiveFragment.TAG, "ILivePlay_onReconnectLiveSigFailed");
            try {
               ToastUtils.show(StringUtils.decode(error, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }
            Logger.e(PkLiveFragment.TAG, "call ILiveRecord_onReconnectLiveSigFailed, err:" + error);
            if(PkLiveFragment.this.reconnectCount < 3) {
               PkLiveFragment.this.reconnectCount++;
               LoginManager.getLivePlayMgr().reconnect();
            } else {
               PkLiveFragment.this.rtmpStop();
            }
         }

         @Override
         public void onPlayerComplete() {
            Logger.d(PkLiveFragment.TAG, "ILivePlay_onPlayerStopped");
            if(!TextUtils.isEmpty(PkLiveFragment.this.mediaUrl)) {
               LoginManager.getLivePlayMgr().stop();
               LoginManager.getLivePlayMgr().setSurfaceView(PkLiveFragment.this.videoSurfaceView);
               PkLiveFragment.this.rtmpPlayWithRetry(PkLiveFragment.this.mediaUrl, false);
            }
         }
      };
   }

   @Override
   public void onCreate(@Nullable Bundle bundle) {
      super.onCreate(bundle);
      setSwipeBackEnabled(false);
   }

   @Override
   protected void initContent(Bundle bundle) {
      showContentView(createContentView(getInflater(), null, null));
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      ObserverManager.register(ObserverType.OBSERVER_ROOM, roomListener);
      ObserverManager.register(ObserverType.OBSERVER_CHAT_MGR, chatMgrListener);
      ObserverManager.register(ObserverType.OBSERVER_USERINFO, userInfoListener);
      ObserverManager.register(ObserverType.OBSERVER_APP, appListener);
      ObserverManager.register(ObserverType.OBSERVER_SHARE, shareListener);
      ObserverManager.register(ObserverType.OBSERVER_ROOM_INPUT_EVENT, roomInputListener);
      ObserverManager.register(ObserverType.OBSERVER_GLGIFT, glGiftListener);
      ObserverManager.register(ObserverType.OBSERVER_LIVEPLAY, livePlayListener);
      ObserverManager.register(ObserverType.OBSERVER_PLAYBACK, playbackListener);
   }

   @Override
   public void onDetach() {
      super.onDetach();
      ObserverManager.unregister(ObserverType.OBSERVER_ROOM, roomListener);
      ObserverManager.unregister(ObserverType.OBSERVER_CHAT_MGR, chatMgrListener);
      ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, userInfoListener);
      ObserverManager.unregister(ObserverType.OBSERVER_APP, appListener);
      ObserverManager.unregister(ObserverType.OBSERVER_SHARE, shareListener);
      ObserverManager.unregister(ObserverType.OBSERVER_ROOM_INPUT_EVENT, roomInputListener);
      ObserverManager.unregister(ObserverType.OBSERVER_GLGIFT, glGiftListener);
      ObserverManager.unregister(ObserverType.OBSERVER_LIVEPLAY, livePlayListener);
      ObserverManager.unregister(ObserverType.OBSERVER_PLAYBACK, playbackListener);
      pubChatFragment = null;
      currentFragment = null;
      if(liveSessionControl != null) {
         liveSessionControl.stop();
         liveSessionControl.release();
      }
      if(userCardController != null) {
         userCardController.dismiss();
      }
      if(userGiftController != null) {
         userGiftController.dismiss();
      }
   }

   @Override
   protected View createContentView(LayoutInflater inflater, Object data, List list) {
      rootView = inflater.inflate(R.layout.kwjx_pklive_fragment, null, false);
      // A clickable root consumes taps that no child handles.
      rootView.setClickable(true);
      onlineErrorView = rootView.findViewById(R.id.online_error_content);
      loadingView = rootView.findViewById(R.id.page_live_loading);
      noLiveView = (RoomNoLiveView) rootView.findViewById(R.id.roomNoLive);
      if(LoginManager.getRoomMgr().getCurrentSinger() != null) {
         singer = LoginManager.getRoomMgr().getCurrentSinger();
      }
      if(telephonyManager == null) {
         // "phone" is the telephony service name; manager and listener are made once and reused
         // until releaseListeners clears them.
         telephonyManager = (TelephonyManager) App.getInstance().getSystemService("phone");
      }
      try {
         if(phoneStateListener == null) {
            phoneStateListener = new CallStateListener(this);
         }
         // Registration failures are logged and
         // entering the room goes on.
         telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
      } catch (Exception e) {
         LogUtils.logError(false, e);
      }
      LogReporter.init();
      return rootView;
   }

   @Override
   public void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
      Logger.d(TAG, "onViewCreated");
      initViews();
   }

   /**
    * Order matters: initManagers comes first because later steps use its controllers; the surface
    * callback is registered before initData enters the room, and the share content and follow
    * controller come last.
    */
   private void initViews() {
      initManagers();
      roomIdText = (TextView) rootView.findViewById(R.id.tv_room_id);
      roomNameText = (TextView) rootView.findViewById(R.id.tv_room_name);
      singerLevelImage = (ImageView) rootView.findViewById(R.id.singer_lvl_img);
      taskBubbleView = rootView.findViewById(R.id.task_bubble);
      msgBubbleView = rootView.findViewById(R.id.msg_bubble);
      giftAnimationLayout = (RelativeLayout) rootView.findViewById(R.id.room_gift_animation_layout);
      pkHeadLayout = (PkLiveHeadLayout) rootView.findViewById(R.id.pk_head_layout);
      pkHeadLayout.setOnClickHeadLayoutListener(headClickListener);
      chatOptionBg = rootView.findViewById(R.id.chat_option_bg);
      chatOptionBg.setOnClickListener(chatOptionClickListener);
      chatOptionBg.setBackgroundColor(App.getInstance().getResources().getColor(R.color.live_chat_option));
      // The option mask is drawn at half opacity over its colour.
      chatOptionBg.setAlpha(0.5F);
      // The loading view starts visible and is hidden by onPlayerStart.
      loadingController = new LiveLoadingView(rootView, null, false);
      loadingController.setVisibility(View.VISIBLE);
      chatTab = (TextView) rootView.findViewById(R.id.tab_chat_tv);
      contributionTab = (TextView) rootView.findViewById(R.id.tab_contribution_tv);
      audienceTab = (TextView) rootView.findViewById(R.id.tab_audience_tv);
      chatLine = rootView.findViewById(R.id.tab_chat_line);
      contributionLine = rootView.findViewById(R.id.tab_contribution_line);
      audienceLine = rootView.findViewById(R.id.tab_audience_line);
      chatTab.setOnClickListener(chatOptionClickListener);
      contributionTab.setOnClickListener(chatOptionClickListener);
      audienceTab.setOnClickListener(chatOptionClickListener);
      chatTab.setSelected(true);
      initTabButtons();
      // 4:3 video height from the screen width, e.g. 720 px wide gives 540; surface and
      // placeholder both start at that height until the stream size is known.
      videoHeightPx = (int) (ScreenUtils.getScreenWidth() / 1.3333334F);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, videoHeightPx);
      defVideoView = rootView.findViewById(R.id.def_video_view);
      videoSurfaceView = (SurfaceView) rootView.findViewById(R.id.video_view);
      videoSurfaceView.setLayoutParams(params);
      RelativeLayout.LayoutParams defParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoHeightPx);
      defVideoView.setLayoutParams(defParams);
      // The placeholder gets both the click handler, which closes input, and the touch listener,
      // which toggles the header.
      defVideoView.setOnClickListener(chatOptionClickListener);
      defVideoView.setOnTouchListener(rootTouchListener);
      // Made once; releaseListeners removes it from the holder and nulls it.
      if(surfaceCallback == null) {
         surfaceCallback = new VideoSurfaceCallback();
      }
      videoSurfaceView.getHolder().addCallback(surfaceCallback);
      videoSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
      initHeaderButtons();
      // Non-forced enter: a stored playInfo is replayed instead of a new server call.
      initData(false);
      shareDialogInfo = new ShareContent();
      initTabs();
   }

   public void initTabs() {
      liveSessionControl = new FavoriteSingerController();
      liveSessionControl.start();
   }

   private void initManagers() {
      // Order matters here: the gift panel exists before the input controller and private chat
      // panel, which take it as an argument, and initChatInput fills the views the input
      // controller uses.
      glGiftView = new GlGiftController(rootView);
      roomPanel = new LiveHeaderView(getContext(), rootView);
      // The room panel starts hidden.
      roomPanel.setVisibility(View.GONE);
      rootView.findViewById(R.id.room_content);
      initLiveControl();
      initRedPacket();
      initGiftPanel();
      headerController = new MallFragmentController(rootView, getActivity());
      popupController = new RoomH5ListenControl(getContext(), (ViewGroup) rootView);
      rightPanelController = new PkVideoPanel(rootView);
      childFragmentManager = getChildFragmentManager();
      // The public chat fragment is made once and marked as a PK, non-family room before any
      // message is added.
      if(pubChatFragment == null) {
         pubChatFragment = new PubChatFragment();
         pubChatFragment.setPkRoom(true);
         pubChatFragment.setFamilyRoom(false);
         pubChatFragment.addMessage(buildHint("\u623f\u95f4\u8fde\u63a5\u4e2d..."));
      }
      // The chat tab and gift panel start 1000 ms later; initGiftPanel there only makes a panel if
      // none exists yet.
      ObserverManager.runDelayed(1000, new ObserverManager.Task() {
         @Override
         public void call() {
            PkLiveFragment.this.switchFragment(PkLiveFragment.this.pubChatFragment);
            PkLiveFragment.this.initGiftPanel();
            PkLiveFragment.this.giftPanel.start();
         }
      });
      initChatInput();
      inputController = new ChatInputController(getContext(), resizeLayout, null, giftPanel, false, false);
      inputController.setAffectedViews(chatInputView, chatBottomView);
      inputController.setInputListener(roomControlListener);
      menuController = new PrivateChatPanel(getContext(), rootView, giftPanel, inputController, false, true);
   }

   private void initChatInput() {
      resizeLayout = (ResizeLayout) rootView.findViewById(R.id.roomid);
      chatInputView = rootView.findViewById(R.id.room_chat);
      chatBottomView = rootView.findViewById(R.id.layout_chat_bottom);
      // Opening general chat needs login; the target user is cleared and a general hint set before
      // the input opens.
      chatInputView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            StatisticsUtils.onEvent("room_speak_click");
            if(PkLiveFragment.this.isLoggedIn() && PkLiveFragment.this.inputController != null) {
               PkLiveFragment.this.inputController.setTargetUser((UserInfo) null);
               PkLiveFragment.this.inputController.setInputHint("\u5feb\u548c\u5927\u5bb6\u804a\u5929\u5427");
               PkLiveFragment.this.inputController.showInput();
            }
         }
      });
   }

   /**
    * Lazy creators: each makes its controller only if the field is null, so callers may invoke
    * them repeatedly.
    */
   private void initGiftPanel() {
      if(giftPanel == null) {
         giftPanel = new LiveRoomUiController(getActivity(), rootView);
      }
   }

   private void initLiveControl() {
      if(liveController == null) {
         liveController = new LiveRemindController(getActivity(), rootView);
      }
   }

   /**
    * Release helpers are null-safe.
    */
   private void releaseLiveControl() {
      if(liveController != null) {
         liveController.release();
      }
   }

   private void initRedPacket() {
      if(redPacketController == null) {
         redPacketController = new RedPacketController(getActivity(), rootView);
      }
   }

   private void releaseRedPacket() {
      if(redPacketController != null) {
         redPacketController.release();
      }
   }

   private void releaseGiftPanel() {
      if(giftPanel != null) {
         giftPanel.release();
      }
   }

   private void initTabButtons() {
      // Text and image versions of each bottom button share chatOptionClickListener.
      privateMsgView = rootView.findViewById(R.id.private_msg);
      giftView = rootView.findViewById(R.id.tv_pklive_gift);
      pkGiftView = rootView.findViewById(R.id.iv_pklive_pk_gift);
      orderSongView = rootView.findViewById(R.id.order_song_tv);
      shareView = rootView.findViewById(R.id.share_tv);
      privateMsgImgView = rootView.findViewById(R.id.private_msg_img);
      giftImgView = rootView.findViewById(R.id.iv_pklive_gift);
      orderSongImgView = rootView.findViewById(R.id.order_song_img);
      shareImgView = rootView.findViewById(R.id.share_img);
      privateMsgView.setOnClickListener(chatOptionClickListener);
      giftView.setOnClickListener(chatOptionClickListener);
      pkGiftView.setOnClickListener(chatOptionClickListener);
      orderSongView.setOnClickListener(chatOptionClickListener);
      shareView.setOnClickListener(chatOptionClickListener);
      privateMsgImgView.setOnClickListener(chatOptionClickListener);
      giftImgView.setOnClickListener(chatOptionClickListener);
      orderSongImgView.setOnClickListener(chatOptionClickListener);
      shareImgView.setOnClickListener(chatOptionClickListener);
   }

   private JSONObject buildHint(String text) {
      return null;
   }

   private void initHeaderButtons() {
      // The left button closes the current fragment and the right one opens the share popup, both
      // through chatOptionClickListener.
      headerView = rootView.findViewById(R.id.layout_common_header);
      leftMenuButton = (ImageView) rootView.findViewById(R.id.btn_left_menu);
      leftMenuButton.setOnClickListener(chatOptionClickListener);
      rightMenuButton = (ImageView) rootView.findViewById(R.id.btn_right_menu);
      rightMenuButton.setOnClickListener(chatOptionClickListener);
   }

   private void hideHeader() {
      // Does nothing when already hidden; returns early with the flag unchanged when detached or
      // when loading the fade runs out of memory.
      if(headerVisible) {
         AnimationSet set = new AnimationSet(true);
         Animation animation;
         try {
            if(getActivity() == null) {
               return;
            }
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
         } catch (OutOfMemoryError e) {
            Logger.error(TAG, e);
            return;
         }
         set.addAnimation(animation);
         // The header slides up by its own full height over
         // 500 ms.
         TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
         translate.setDuration(500L);
         set.addAnimation(translate);
         set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
               PkLiveFragment.this.headerView.setVisibility(View.GONE);
            }
         });
         // The PK head bar only slides, while the header fades and slides and becomes GONE when
         // the set ends.
         pkHeadLayout.startAnimation(translate);
         headerView.startAnimation(set);
         headerVisible = false;
      }
   }

   private void showHeader() {
      // Mirror of hideHeader: the header is made visible before it slides back down from one
      // height above and fades in, and the PK head bar runs the same set.
      if(!headerVisible) {
         AnimationSet set = new AnimationSet(true);
         Animation animation;
         try {
            if(getActivity() == null) {
               return;
            }
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
         } catch (OutOfMemoryError e) {
            Logger.error(TAG, e);
            return;
         }
         set.addAnimation(animation);
         TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
         translate.setDuration(500L);
         set.addAnimation(translate);
         headerView.setVisibility(View.VISIBLE);
         headerView.startAnimation(set);
         pkHeadLayout.startAnimation(set);
         headerVisible = true;
      }
   }

   private void initData(boolean forceEnter) {
      // Runs once until dataRequested is cleared. Any current play is stopped and the surface
      // rebound, the loading page shown, then the room is entered: a stored playInfo is replayed
      // through LivePlayNotifier unless forceEnter is set, otherwise enterRoom is called with the
      // singer and password.
      if(!dataRequested) {
         if(LoginManager.getLivePlayMgr().isPlaying()) {
            LoginManager.getLivePlayMgr().stop();
            LoginManager.getLivePlayMgr().setSurfaceView(videoSurfaceView);
            playing = false;
         } else {
            LoginManager.getLivePlayMgr().setSurfaceView(videoSurfaceView);
            playing = false;
         }
         if(!NetworkStateUtil.isWifi() && getActivity() != null) {
            ToastUtils.show(getActivity().getResources().getString(R.string.network_not_wifi));
         }
         Logger.e(TAG, "initData()");
         setPageState(PageState.LOADING);
         boolean entered;
         if(playInfo != null && !forceEnter) {
            LoginManager.getRoomMgr().setCurrentSinger(singer);
            LivePlayNotifier.notifyEnterSuccess(playInfo.enterStatus, playInfo.enterMessage, playInfo);
            entered = true;
         } else {
            entered = LoginManager.getLivePlayMgr().enterRoom(singer, password);
         }
         // A refused enter shows a non-cancelable dialog whose button closes the room.
         if(!entered) {
            errorDialog = new CommonDialog(getActivity(), -1);
            errorDialog.setTitle(R.string.videoview_error_title);
            errorDialog.setMessageRes(R.string.alert_retry_enter_room);
            errorDialog.setPositiveRes(R.string.videoview_error_button, new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  FragmentControl.getInstance().closeFragment(PkLiveFragment.class.getName());
               }
            });
            errorDialog.setCancelable(false);
            errorDialog.setOutsideCancelable(false);
            errorDialog.show();
         }
         if(pendingRefresh) {
            pendingRefresh = false;
         }
         // Gift and prop lists load only when absent.
         if(LoginManager.getRoomMgr().getGiftList() == null) {
            LoginManager.getRoomMgr().loadGiftList(false);
         }
         if(LoginManager.getRoomMgr().getPropList() == null) {
            LoginManager.getRoomMgr().loadPropList(false);
         }
         // Set even when entering failed, so a retry must clear it first, as the refresh button
         // does.
         dataRequested = true;
      }
   }

   /**
    * Both wrappers call startLivePlay; only the resulting playMode differs.
    */
   private void playVideo() {
      startLivePlay(false);
   }

   private void playAudio() {
      startLivePlay(true);
   }

   private void startLivePlay(boolean audioOnly) {
      // Starts only when room info has a live URL, a login with a non-empty id exists, video is
      // supported, the surface is ready and nothing is playing; otherwise it returns quietly. Both
      // modes play the same URL from RoomJsonParser.getPlayUrl.
      RoomInfo info = LoginManager.getRoomMgr().getCurrentRoomInfo();
      if(info != null) {
         LiveInfo liveInfo = info.getLiveInfo();
         if(liveInfo != null && StringUtils.isNotEmpty(liveInfo.getUrl())) {
            LoginInfo loginInfo = LoginManager.getUserInfoMgr().getLoginInfo();
            if(loginInfo != null) {
               String id = loginInfo.getId();
               if(liveInfo != null && !TextUtils.isEmpty(id) && AppInfo.videoSupported && surfaceReady && !playing) {
                  String url = RoomJsonParser.getPlayUrl(liveInfo);
                  Logger.d(TAG, "begin call rtmpPlay");
                  rtmpPlayWithRetry(url, true);
                  if(audioOnly) {
                     playMode = 2;
                  } else {
                     playMode = 1;
                  }
                  pendingPlay = true;
               }
            }
         }
      }
   }

   private boolean rtmpPlayWithRetry(String url, boolean living) {
      // On an exception the player is stopped, the surface rebound and play tried once more; a
      // second failure propagates to the caller. The timing fields reset after a start, and the
      // result is always true.
      try {
         rtmpPlay(url, living);
      } catch (Exception e) {
         e.printStackTrace();
         LoginManager.getLivePlayMgr().stop();
         LoginManager.getLivePlayMgr().setSurfaceView(videoSurfaceView);
         rtmpPlay(url, living);
      }
      playing = true;
      startTime = System.currentTimeMillis();
      stopTime = 0L;
      playStartMillis = 0L;
      errorMillis = 0L;
      resetPending = false;
      return true;
   }

   private void rtmpPlay(String url, boolean living) {
      // Live play clears mediaUrl so onPlayerComplete does not restart it. Recorded play keeps the
      // url that onRoomNotice stored, so completion replays the recording.
      if(living) {
         mediaUrl = "";
      }
      Logger.dFormat(TAG, "rtmpPlay, setUri: %s", url);
      LoginManager.getLivePlayMgr().setUri(url, living);
      Logger.d(TAG, "rtmpPlay, start  isLiving:" + living);
      LoginManager.getLivePlayMgr().start();
   }

   private void rtmpStop() {
      // Stops the player and clears playing so startLivePlay can run again.
      Logger.d(TAG, "rtmpStop, stop");
      LoginManager.getLivePlayMgr().stop();
      playing = false;
   }

   private void joinChatRoom() {
      // Needs room and chat info; connects the chat manager with the chat fragment, the chat info
      // and the room password.
      RoomInfo info = LoginManager.getRoomMgr().getCurrentRoomInfo();
      if(info != null) {
         ChatInfo chatInfo = info.getChatInfo();
         if(chatInfo != null) {
            LoginManager.getChatMgr().connect(pubChatFragment, chatInfo, password);
         }
      }
   }

   @Override
   public void onFragmentPause() {
      setChatOptionVisibility(View.GONE);
      super.onFragmentPause();
      paused = true;
      if(inputController != null) {
         inputController.onPause();
      }
      if(redPacketController != null) {
         redPacketController.pause();
      }
      if(liveController != null) {
         liveController.pause();
      }
      Logger.e("lifecycle", "Pause");
      ObserverManager.notifyObservers(ObserverType.OBSERVER_FOLLOWCARDHIDE, new ObserverManager.ObserverCallback<FollowCardObserver>() {
         @Override
         public void call() {
            ob.onFollowCardEnabled(false);
         }
      });
   }

   @Override
   public void onDestroyView() {
      releaseListeners();
      if(currentFragment != null) {
         FragmentTransaction transaction = childFragmentManager.beginTransaction();
         if(currentFragment.isAdded()) {
            transaction.remove(currentFragment);
         }
         // commitAllowingStateLoss lets the removal commit even after the activity saved its
         // state.
         transaction.commitAllowingStateLoss();
      }
      if(loadingController != null) {
         loadingController.release();
      }
      releaseGiftPanel();
      releaseRedPacket();
      releaseLiveControl();
      if(videoSurfaceView != null) {
         videoSurfaceView.setVisibility(View.GONE);
      }
      if(roomPanel != null) {
         roomPanel.release();
      }
      if(headerController != null) {
         headerController.release();
      }
      if(popupController != null) {
         popupController.release();
      }
      if(menuController != null) {
         menuController.release();
      }
      if(inputController != null) {
         inputController.release();
      }
      if(rightPanelController != null) {
         rightPanelController.release();
      }
      CommonUiUtils.hideSoftInput(rootView);
      LoginManager.getLivePlayMgr().stop();
      LoginManager.getLivePlayMgr().release();
      playing = false;
      surfaceReady = false;
      ScreenUtils.setFullScreen(false);
      playing = false;
      surfaceReady = false;
      idleTimer.cancel();
      LoginManager.getChatMgr().disconnect();
      if(glGiftView != null) {
         glGiftView.release();
      }
      super.onDestroyView();
      if(mvPlaying) {
         ObserverManager.notifyObservers(ObserverType.OBSERVER_MV_APP, new ObserverManager.ObserverCallback<MvAppObserver>() {
            @Override
            public void call() {
               ob.onLiveRoomDestroy();
            }
         });
      }
   }

   private void clearClickListener(View view) {
      // Null-safe for views that were never set up.
      if(view != null) {
         view.setOnClickListener(null);
      }
   }

   private void releaseListeners() {
      // Clears the click and touch listeners set during view setup, the resize listener, the
      // surface callback and the call-state listener.
      clearClickListener(chatOptionBg);
      clearClickListener(chatTab);
      clearClickListener(contributionTab);
      clearClickListener(audienceTab);
      clearClickListener(defVideoView);
      if(defVideoView != null) {
         defVideoView.setOnTouchListener(null);
      }
      clearClickListener(chatInputView);
      clearClickListener(privateMsgView);
      clearClickListener(giftView);
      clearClickListener(pkGiftView);
      clearClickListener(orderSongView);
      clearClickListener(shareView);
      clearClickListener(privateMsgImgView);
      clearClickListener(giftImgView);
      clearClickListener(orderSongImgView);
      clearClickListener(shareImgView);
      clearClickListener(leftMenuButton);
      clearClickListener(rightMenuButton);
      if(rootView != null) {
         clearClickListener(rootView.findViewById(R.id.online_error_refresh));
      }
      if(resizeLayout != null) {
         resizeLayout.setOnResizeListener(null);
      }
      if(surfaceCallback != null && videoSurfaceView != null && videoSurfaceView.getHolder() != null) {
         videoSurfaceView.getHolder().removeCallback(surfaceCallback);
         surfaceCallback = null;
      }
      if(phoneStateListener != null && telephonyManager != null) {
         try {
            // LISTEN_NONE stops call-state updates. Both fields are cleared so the next
            // createContentView registers a new listener.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
            telephonyManager = null;
         } catch (Exception e) {
            LogUtils.logError(false, e);
         }
      }
   }

   public static void verifyStoragePermissions(Activity activity) {
      // Returns without a request when both permissions are already granted.
      int writePermission = ActivityCompat.checkSelfPermission(activity,
            "android.permission.WRITE_EXTERNAL_STORAGE");
      int readPermission = ActivityCompat.checkSelfPermission(activity,
            "android.permission.READ_EXTERNAL_STORAGE");
      // Both storage permissions are requested together if either one is
      // missing.
      if(writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
         ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSION_CODE);
      }
   }

   public void initRoomInfo() {
      // Fills the room UI and starts play after a status "0" enter. Steps: debug monitor, storage
      // permissions, owner history, room and singer fields, PK head, header timer, then record
      // lookup or live play by live status, and chat join when video is supported.
      LoginInfo.TYPE type = null;
      if(AppConfig.DEBUG) {
         DebugMonitor.getInstance().start();
      }
      verifyStoragePermissions(getActivity());
      // Assumes the room manager has a current singer.
      String ownerId = LoginManager.getRoomMgr().getCurrentSinger().getOwnerid();
      LiveRoomPrefs prefs = new LiveRoomPrefs(getActivity());
      String history = prefs.getString("ownerid", "");
      // Remember up to 20 recently visited owner ids, newest first.
      StringBuilder builder = new StringBuilder();
      if(history != null && !TextUtils.isEmpty(history)) {
         // Commas on both sides keep ids whole, e.g. history "123,45" with owner "12" has no
         // ",12," and becomes "12,123,45". With 20 ids stored, the new id plus the first 19 are
         // kept and the trailing comma removed; a known id leaves history unchanged.
         if(!TextUtils.isEmpty(ownerId) && !("," + history + ",").contains("," + ownerId + ",")) {
            String[] ids = history.split(",");
            if(ids.length < 20) {
               builder.append(ownerId + "," + history);
            } else {
               builder.append(ownerId + ",");
               for(int i = 0; i < ids.length && i < 19; i++) {
                  builder.append(ids[i] + ",");
               }
               builder.deleteCharAt(builder.length() - 1);
            }
         } else {
            builder.append(history);
         }
      } else {
         // Empty history starts with the owner id alone.
         builder.append(ownerId);
      }
      prefs.putString("ownerid", builder.toString());
      loginFlag = false;
      if(pendingPlay) {}
      roomInfo = LoginManager.getRoomMgr().getCurrentRoomInfo();
      UserInfo singerInfo = roomInfo.getSingerInfo();
      if(roomInfo != null) {
         if(roomPanel != null) {
            // Room id and online count come from the room info, the count going to both the room
            // panel and the audience tab.
            roomPanel.setRoomId(roomInfo.getRoomId());
         }
         roomIdText.setText("(\u805a\u661f\u623f\u95f4\u53f7:" + roomInfo.getRoomId() + ")");
         onlineCount = roomInfo.getOnlinecnt();
         if(StringUtils.isNotEmpty(onlineCount)) {
            if(roomPanel != null) {
               roomPanel.setOnlineCount(onlineCount);
            }
            audienceTab.post(new Runnable() {
               @Override
               public void run() {
                  PkLiveFragment.this.audienceTab.setText("\u89c2\u4f17(".concat(PkLiveFragment.this.onlineCount).concat(")"));
               }
            });
         }
      }
      if(singerInfo != null) {
         roomNameText.setText(singerInfo.getNickname());
         if(roomPanel != null) {
            roomPanel.setSingerInfo(singerInfo);
         }
         ResIdUtils.init();
         // The level icon is looked up by "g" plus the singer level in ResourceIds; no match hides
         // the icon.
         int levelRes = ResIdUtils.getResId("g" + singerInfo.getSingerlvl(), getContext(), ResourceIds.class);
         if(levelRes > 0) {
            singerLevelImage.setVisibility(View.VISIBLE);
            singerLevelImage.setImageResource(levelRes);
         } else {
            singerLevelImage.setVisibility(View.GONE);
         }
         LoginInfo info = LoginManager.getUserInfoMgr().getLoginInfo();
         String nickName;
         if(info != null) {
            nickName = info.getNickName();
            type = info.getType();
         } else {
            nickName = null;
         }
         // Anonymous users and empty nicknames give an empty name in the welcome line.
         String userName = type != null && type == LoginInfo.TYPE.ANONY || !StringUtils.isNotEmpty(nickName) ? "" : nickName;
         fansCount = singerInfo.getFans();
         String singerNickname = singerInfo.getNickname();
         pubChatFragment.addMessage(buildHint("\u6b22\u8fce" + userName + "\u6765\u5230" + singerNickname + "\u7684\u76f4\u64ad\u95f4!"));
         String pic = singerInfo.getPic();
         // The singer's picture becomes the no-live background.
         if(StringUtils.isNotEmpty(pic)) {
            noLiveView.setNoLiveBackground(pic);
         }
      }
      SingerFight fight = LoginManager.getRoomMgr().getSingerFight();
      if(fight != null && singerInfo != null) {
         UserInfo enemy = fight.enemy;
         // With a fight, the PK head gets both scores, pictures, names and follow states, where
         // followed is hasfav "2" for the singer and 2 for the fight, the values onRoomEvent
         // stores on follow.
         pkHeadLayout.setScore(fight.ownerscore, fight.compscore);
         pkHeadLayout.setHead(singerInfo.getPic(), enemy.getPic());
         pkHeadLayout.setName(singerInfo.getNickname(), enemy.getNickname());
         pkHeadLayout.setAttention(singerInfo.getId(), "2".equals(singerInfo.getHasfav()), enemy.getId(), 2 == fight.hasfav);
         long endTime = fight.endtm;
         // Stage 3 passes 0 as the end time instead of endtm.
         long shownEndTime = fight.step == 3 ? 0L : endTime;
         pkHeadLayout.setTime(shownEndTime, roomInfo.getSystm());
      }
      // Starts the auto-hide timer unless it is already running.
      if(idleTimer != null && !idleTimer.isRunning()) {
         idleTimer.start(3000, 1);
      }
      Logger.v(TAG, "mCurrentRoomInfo.getLivestatus();" + roomInfo.getLivestatus());
      // Live status "1" asks for a play record and notifies room-input observers with true; any
      // other status plays live video or audio by playMode.
      if("1".equals(roomInfo.getLivestatus())) {
         LoginManager.getRoomMgr().requestPlayRecord(roomInfo.getSingerInfo().getId());
         ObserverManager.notifyObserversNow(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverManager.ObserverCallback<PlumeListener>() {
            @Override
            public void call() {
               ob.onLiveStatusChanged(true);
            }
         });
      }
      if(!"1".equals(roomInfo.getLivestatus())) {
         if(playMode == 1) {
            Logger.d(TAG, "playVideo 1");
            playVideo();
         } else if(playMode == 2) {
            Logger.d(TAG, "playAudio 11");
            playAudio();
         }
      }
      // Without video support a dialog offers to close the room and chat is not joined; otherwise
      // chat is joined and observers are notified with false.
      if(!AppInfo.videoSupported) {
         CommonDialog dialog = new CommonDialog(getActivity(), -1);
         dialog.setTitle(R.string.videoview_error_title);
         dialog.setMessageRes(R.string.videoview_not_support);
         dialog.setPositiveRes(R.string.videoview_error_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               FragmentControl.getInstance().closeFragment(PkLiveFragment.class.getName());
            }
         });
         dialog.setCancelable(true);
         dialog.setOutsideCancelable(false);
         dialog.show();
      } else {
         pubChatFragment.addMessage(buildHint("\u5f39\u5e55\u8fde\u63a5\u4e2d..."));
         joinChatRoom();
         ObserverManager.notifyObserversNow(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverManager.ObserverCallback<PlumeListener>() {
            @Override
            public void call() {
               ob.onLiveStatusChanged(false);
            }
         });
      }
   }

   private boolean hasFollowPending;

   /**
    * Set when the room is opened: the user's follow list is (re)loaded so the follow buttons of
    * both PK singers show the right state.
    */
   public void setHasFollowPending(boolean pending) {
      hasFollowPending = pending;
      if(pending) {
         loadFollowUsers();
      }
   }

   private void loadFollowUsers() {
      // Only logged-in, non-anonymous users load their follow list.
      if(LoginManager.getUserInfoMgr().getLoginInfo() != null && LoginManager.getUserInfoMgr().getLoginInfo().getType() != LoginInfo.TYPE.ANONY) {
         new FollowUserListLoader().load(String.valueOf(LoginManager.getUserInfoMgr().getCurrentUserId()), LoginManager.getUserInfoMgr().getSessionId());
      }
   }

   private void showChatTab() {
      // Chat tab: underline, selection and the chat fragment, made again if onDetach dropped it.
      selectTab(0);
      chatTab.setSelected(true);
      contributionTab.setSelected(false);
      audienceTab.setSelected(false);
      if(pubChatFragment == null) {
         pubChatFragment = new PubChatFragment();
         pubChatFragment.setFamilyRoom(false);
      }
      switchFragment(pubChatFragment);
   }

   private void onFollowClick(final String singerId, boolean followed) {
      // A follow goes straight to the room manager; an unfollow asks for confirmation first.
      // Results come back through onRoomEvent.
      if(!followed) {
         LoginManager.getRoomMgr().favSinger(singerId);
      } else {
         CommonDialog dialog = new CommonDialog(getActivity(), -1);
         dialog.setTitle(R.string.alert_title);
         dialog.setMessageText("\u4f60\u786e\u5b9a\u8981\u53d6\u6d88\u5173\u6ce8\u5417\uff1f");
         dialog.setNegativeText("\u7ee7\u7eed\u5173\u6ce8", null);
         dialog.setPositiveText("\u4e0d\u518d\u5173\u6ce8", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               LoginManager.getRoomMgr().unfavSinger(singerId);
            }
         });
         dialog.show();
      }
   }

   private boolean isLoggedIn() {
      // Opens the login guide as a side effect when the user is not logged in.
      boolean loggedIn;
      if(!LoginManager.getUserInfoMgr().isLogin()) {
         LoginGuide.showLogin();
         loggedIn = false;
      } else {
         loggedIn = true;
      }
      return loggedIn;
   }

   private void showGiftPopup(UserInfo info) {
      // Each gift popup is made once, shares the gift panel and chatGifListener, and does nothing
      // for a null user.
      if(info != null) {
         if(userGiftController == null) {
            userGiftController = new GiftPopupWindow(rootView, giftPanel);
            userGiftController.setPopupListener(chatGifListener);
         }
         userGiftController.show(info);
      }
   }

   private void showPkGiftPopup(UserInfo info) {
      if(info != null) {
         if(userCardController == null) {
            userCardController = new PkGiftPopupWindow(rootView, giftPanel);
            userCardController.setPopupListener(chatGifListener);
         }
         userCardController.show(info);
      }
   }

   private void setPageState(PageState state) {
      // Three overlays: loading, no-live and error. SUCCESS hides all three; ERROR also binds the
      // refresh button to chatOptionClickListener.
      switch(state) {
      case ERROR:
         loadingView.setVisibility(View.GONE);
         noLiveView.setVisibility(View.GONE);
         onlineErrorView.setVisibility(View.VISIBLE);
         rootView.findViewById(R.id.online_error_refresh).setOnClickListener(chatOptionClickListener);
         break;
      case LOADING:
         loadingView.setVisibility(View.VISIBLE);
         noLiveView.setVisibility(View.GONE);
         onlineErrorView.setVisibility(View.GONE);
         break;
      case SUCCESS:
         loadingView.setVisibility(View.GONE);
         noLiveView.setVisibility(View.GONE);
         onlineErrorView.setVisibility(View.GONE);
         break;
      case NOLIVE:
         loadingView.setVisibility(View.GONE);
         noLiveView.setVisibility(View.VISIBLE);
         onlineErrorView.setVisibility(View.GONE);
         break;
      default:
         break;
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled = true;
      // Back closes the topmost layer first: the option mask, then the input or
      // emoji panel, then the private chat panel, and only then asks to leave. KEYCODE_MENU
      // is consumed with no action.
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         if(chatOptionBg != null && chatOptionBg.isShown()) {
            setChatOptionVisibility(View.GONE);
         } else if(inputController != null && (inputController.isInputShowing() || inputController.isEmojiShowing())) {
            inputController.hideEmojiPanel();
            inputController.hideInput();
         } else if(menuController != null && menuController.isShowing()) {
            menuController.hide();
         } else {
            showExitDialog();
         }
      } else if(keyCode != KeyEvent.KEYCODE_MENU) {
         // Other keys go to the base class.
         handled = super.onKeyDown(keyCode, event);
      }
      return handled;
   }

   private void showExitDialog() {
      // The dialog is built on MainActivity's instance; failures are logged and no dialog shows.
      // Confirm closes the current fragment.
      try {
         CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
         dialog.setTitle(R.string.alert_title);
         dialog.setMessageText("\u4f60\u786e\u5b9a\u8981\u9000\u51fa\u76f4\u64ad\u95f4\u5417\uff1f");
         dialog.setNegativeText("\u53d6\u6d88", null);
         dialog.setPositiveText("\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               FragmentControl.getInstance().closeCurrent();
            }
         });
         dialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void setMsgBubbleVisibility(int visibility) {
      // While the private chat panel is open the bubble is forced hidden whatever is asked.
      if(msgBubbleView != null) {
         if(menuController != null && menuController.isShowing()) {
            msgBubbleView.setVisibility(View.GONE);
         } else {
            msgBubbleView.setVisibility(visibility);
         }
      }
   }

   private void showSharePopup() {
      // The mask shows only outside full screen. With no share content the share observers get
      // onShareFailed(5); otherwise one popup is created and reused, refreshed with the content,
      // shown and its view handed to the gift panel.
      if(!ScreenUtils.isFullScreen()) {
         setChatOptionVisibility(View.VISIBLE);
      }
      if(shareDialogInfo == null) {
         ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ShareObserver>() {
            @Override
            public void call() {
               ob.onShareFailed(5);
            }
         });
      } else {
         if(shareDialog == null) {
            shareDialog = new SharePopup(LayoutInflater.from(getContext()), shareDialogInfo, "live", 1, getContext());
         }
         // The dismiss listener is set on every show and hides the mask again outside full screen.
         shareDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
               if(!ScreenUtils.isFullScreen()) {
                  PkLiveFragment.this.setChatOptionVisibility(View.GONE);
               }
            }
         });
         shareDialog.setShareContent(shareDialogInfo);
         // The share sheet opens at the bottom of the root view.
         shareDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
         initGiftPanel();
         giftPanel.attachSharePopup(shareDialog.getPopupView());
      }
   }

   protected void playGiftAnimation(JSONObject object) {
      // Stores the gift id, shows the gift image and "+count", fades the light and gift in twice
      // and moves the count up.
      currentGiftId = object.optString("gid");
      String count = object.optString("cnt");
      final ImageView giftImage = (ImageView) rootView.findViewById(R.id.room_gift_image);
      final StrokeTextView countText = (StrokeTextView) rootView.findViewById(R.id.room_gift_count);
      // The local drawable is looked up by "a" plus the gift id; when absent, the image loads from
      // a remote address built from the id.
      int giftRes = ResIdUtils.getResId("a" + currentGiftId, getActivity(), ResourceIds.class);
      ImageLoader loader = new ImageLoader(getActivity());
      if(giftRes > 0) {
         loader.displayRes(giftRes, giftImage);
      } else {
         loader.displayUrl("http://img.example/live/gift/" + currentGiftId + "_50.png", giftImage);
      }
      countText.setText("+" + count);
      final ImageView lightImage = (ImageView) rootView.findViewById(R.id.room_light_iv);
      final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
      alphaAnimation.setDuration(2000L);
      alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
      alphaAnimation.setRepeatCount(0);
      lightImage.setBackgroundResource(R.drawable.liveroom_gift_anim_list);
      // The light's frame animation starts when the fade starts.
      final AnimationDrawable lightAnimation = (AnimationDrawable) lightImage.getBackground();
      alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
         // Shared across both passes of the one animation object: the first end restarts it, the
         // second hides the views, about 4000 ms in all.
         boolean repeated = false;

         @Override
         public void onAnimationStart(Animation animation) {
            lightAnimation.start();
         }

         @Override
         public void onAnimationRepeat(Animation animation) {
            lightImage.setVisibility(View.VISIBLE);
            giftImage.setVisibility(View.VISIBLE);
         }

         @Override
         public void onAnimationEnd(Animation animation) {
            // Play the fade-in once more before hiding the gift.
            if(!this.repeated) {
               lightImage.startAnimation(alphaAnimation);
               giftImage.startAnimation(alphaAnimation);
            } else {
               lightImage.setVisibility(View.GONE);
               giftImage.setVisibility(View.GONE);
            }
            this.repeated = true;
         }
      });
      lightImage.startAnimation(alphaAnimation);
      giftImage.startAnimation(alphaAnimation);
      // The count moves from half the display height to 200 px above its place over 2000 ms, e.g.
      // from +640 to -200 on a 1280 px tall display, then is hidden.
      TranslateAnimation translate = new TranslateAnimation(0.0F, 0.0F,
            getActivity().getWindowManager().getDefaultDisplay().getHeight() / 2, -200.0F);
      translate.setDuration(2000L);
      translate.setRepeatCount(0);
      countText.startAnimation(translate);
      translate.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationStart(Animation animation) {}

         @Override
         public void onAnimationRepeat(Animation animation) {}

         @Override
         public void onAnimationEnd(Animation animation) {
            countText.setVisibility(View.GONE);
         }
      });
   }

   private void showLiveOverDialog() {
      // Live play stops first.
      rtmpStop();
      // After stopping live play, the record is requested, so onRoomMessage can go on to a recording
      // or the no-live page.
      LoginManager.getRoomMgr().requestPlayRecord(roomInfo.getSingerInfo().getId());
      // The dialog's button only dismisses it and the room stays open; errorMillis marks when it
      // appeared and the follow list is reloaded.
      errorDialog = new CommonDialog(getActivity(), -1);
      errorDialog.setTitle(R.string.videoview_error_title);
      errorDialog.setMessageRes(R.string.alert_live_over);
      errorDialog.setPositiveRes(R.string.videoview_error_button, new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if(PkLiveFragment.this.errorDialog != null) {
               PkLiveFragment.this.errorDialog.dismiss();
               PkLiveFragment.this.errorDialog = null;
            }
         }
      });
      errorDialog.setCancelable(true);
      errorDialog.setOutsideCancelable(false);
      errorDialog.show();
      errorMillis = System.currentTimeMillis();
      loadFollowUsers();
   }

   private void restartPlay(boolean forceEnter) {
      // Clearing both flags makes the next stream resize the video and lets initData run again.
      videoSizeSet = false;
      dataRequested = false;
      // Stop, rebind the surface, then enter; initData stops and rebinds again if anything still
      // plays.
      rtmpStop();
      LoginManager.getLivePlayMgr().setSurfaceView(videoSurfaceView);
      initData(forceEnter);
   }

   public void clearChat() {
      // Requires pubChatFragment, which onDetach sets to null.
      pubChatFragment.clearMessages();
   }

   /**
    * Sets pendingRefresh. Whichever of initData or onPlayerStatus sees it first resets it, and
    * only onPlayerStatus clears the messages.
    */
   public void requestClearChat(boolean clear) {
      pendingRefresh = true;
   }

   public void showPasswordDialog() {
      // The password dialog is built on MainActivity's instance with an inflated text field;
      // confirm hides the keyboard and sends the trimmed text with the singer id.
      View view = getActivity().getLayoutInflater().inflate(R.layout.entryroompass, null);
      final EditText passwordEdit = (EditText) view.findViewById(R.id.editText);
      CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
      dialog.setTitle(R.string.alert_title);
      dialog.setMessageRes(R.string.entry_room_message);
      dialog.setContentView(view);
      dialog.setNegativeRes(R.string.login_prompt_cancle, null);
      dialog.setPositiveRes(R.string.entry_room_password, new View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            CommonUiUtils.hideSoftInput(PkLiveFragment.this.rootView);
            LoginManager.getLivePlayMgr().enterRoomWithPassword(passwordEdit.getText().toString().trim(), String.valueOf(PkLiveFragment.this.singer.getId()));
         }
      });
      dialog.setCancelable(true);
      dialog.setOutsideCancelable(false);
      dialog.show();
   }

   public void showPaidRoomDialog(String price) {
      // The price is formatted into the alert_money2room string; confirm re-enters with a null
      // password.
      CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
      dialog.setTitle(R.string.alert_title);
      dialog.setMessageText(String.format(getResources().getString(R.string.alert_money2room), price));
      dialog.setNegativeRes(R.string.login_prompt_cancle, null);
      dialog.setPositiveRes(R.string.entry_room_password, new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            LoginManager.getLivePlayMgr().enterRoomWithPassword((String) null, String.valueOf(PkLiveFragment.this.singer.getId()));
         }
      });
      dialog.setCancelable(true);
      dialog.setOutsideCancelable(false);
      dialog.show();
   }

   public void setPassword(String password) {
      // Read by initData, onPlayerStatus and joinChatRoom.
      this.password = password;
   }

   public void setChatOptionVisibility(int visibility) {
      // Shows or hides the dim mask behind popups; assumes initViews has run.
      chatOptionBg.setVisibility(visibility);
   }

   private void reportPlayStart() {
      // The first start or error refreshes user info; later calls do nothing.
      if(!playbackStarted) {
         LoginManager.getUserInfoMgr().refreshUserInfo();
         playbackStarted = true;
      }
   }

   private void selectTab(int index) {
      // 0 is chat, 1 contribution, 2 audience; other values leave the underlines unchanged.
      if(index == 0) {
         chatLine.setVisibility(View.VISIBLE);
         // INVISIBLE keeps the underline's space so the tab row does not shift.
         contributionLine.setVisibility(View.INVISIBLE);
         audienceLine.setVisibility(View.INVISIBLE);
      } else if(index == 1) {
         chatLine.setVisibility(View.INVISIBLE);
         contributionLine.setVisibility(View.VISIBLE);
         audienceLine.setVisibility(View.INVISIBLE);
      } else if(index == 2) {
         chatLine.setVisibility(View.INVISIBLE);
         contributionLine.setVisibility(View.INVISIBLE);
         audienceLine.setVisibility(View.VISIBLE);
      }
   }

   private void switchFragment(Fragment fragment) {
      // Does nothing when the fragment is already current. New fragments are added, chat to the
      // first container and others to the second, known ones shown, and the previous one hidden
      // rather than removed so its state survives tab switches. Errors are logged and
      // currentFragment stays as it was.
      try {
         if(currentFragment != fragment) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            if(!fragment.isAdded()) {
               if(fragment instanceof PubChatFragment) {
                  transaction.add(R.id.room_tab_content_rl, fragment);
               } else {
                  transaction.add(R.id.room_tab_content_rl_2, fragment);
               }
            } else {
               transaction.show(fragment);
            }
            if(currentFragment != null) {
               transaction.hide(currentFragment);
            }
            transaction.commitAllowingStateLoss();
            currentFragment = fragment;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onFragmentResume() {
      super.onFragmentResume();
      if(inputController != null) {
         inputController.onResume();
      }
      if(glGiftView != null) {
         glGiftView.resume();
      }
      if(redPacketController != null) {
         redPacketController.resume();
      }
      if(liveController != null) {
         liveController.resume();
      }
      Logger.e("lifecycle", "Resume");
      if(LoginManager.getMvMgr().isPlaying()) {
         mvPlaying = true;
         ObserverManager.notifyObservers(ObserverType.OBSERVER_MV_APP, new ObserverManager.ObserverCallback<MvAppObserver>() {
            @Override
            public void call() {
               ob.onLiveRoomResume();
            }
         });
      }
      ObserverManager.notifyObservers(ObserverType.OBSERVER_FOLLOWCARDHIDE, new ObserverManager.ObserverCallback<FollowCardObserver>() {
         @Override
         public void call() {
            ob.onFollowCardEnabled(true);
         }
      });
   }

   /**
    * Choosing a GIF in a gift popup scrolls the public chat to the bottom and reports it handled.
    */
   public class PubChatGifListener extends DefaultPopupListener {
      @Override
      public boolean onGifSelected(GifInfo info, int position) {
         if(PkLiveFragment.this.pubChatFragment != null) {
            PkLiveFragment.this.pubChatFragment.scrollToBottom();
         }
         return true;
      }
   }

   private static class CallStateListener extends PhoneStateListener {
      /**
       * Static with a weak reference, so the telephony service does not keep the fragment alive;
       * calls do nothing once the fragment is gone.
       */
      private final WeakReference<PkLiveFragment> fragmentRef;

      public CallStateListener(PkLiveFragment fragment) {
         fragmentRef = new WeakReference<>(fragment);
      }

      @Override
      public void onCallStateChanged(int state, String incomingNumber) {
         if(fragmentRef.get() != null) {
            super.onCallStateChanged(state, incomingNumber);
            switch(state) {
            // Idle resumes the live player; ringing or an active call pauses it.
            case TelephonyManager.CALL_STATE_IDLE:
               LoginManager.getLivePlayMgr().resume();
               break;
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
               LoginManager.getLivePlayMgr().pause();
               break;
            default:
               break;
            }
         }
      }
   }

   /**
    * Which overlay setPageState shows.
    */
   enum PageState {
      LOADING,
      ERROR,
      NOLIVE,
      SUCCESS
   }

   private class VideoSurfaceCallback implements SurfaceHolder.Callback {
      @Override
      public void surfaceCreated(SurfaceHolder holder) {
         Logger.d(PkLiveFragment.TAG, "surfaceCreated");
         LoginManager.getLivePlayMgr().setSurfaceView(PkLiveFragment.this.videoSurfaceView);
         PkLiveFragment.this.surfaceReady = true;
         Logger.d(PkLiveFragment.TAG, "playVideo 3");
         if(PkLiveFragment.this.roomInfo != null && !"1".equals(PkLiveFragment.this.roomInfo.getLivestatus())) {
            PkLiveFragment.this.playVideo();
         }
      }

      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
         Logger.d(PkLiveFragment.TAG, "surfaceChanged");
      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
         Logger.d(PkLiveFragment.TAG, "surfaceDestroyed");
      }
   }
}
