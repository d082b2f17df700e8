/*
 * Runs the chat side of an audio live room: a message list, scrolling danmaku, small and large
 * gift animations, floating light effects, the input bar, and popups for gifts, sharing and
 * recharge. Chat messages, danmaku items and gifts each arrive through their own public entry
 * point. Chat messages go into one shared list that the adapter renders. Gift animations are
 * pulled from the GiftMessageQueue and played on fixed pools of reusable views that rotate through
 * queues. The keyboard can hold one small-gift view out of that rotation. The constructor attaches
 * a room input observer and starts the danmaku view, and onDestroy detaches and stops them, so
 * every instance must be destroyed.
 */
package cn.zenrevik.ui.audiolive.audiochat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.PlumeListener;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.event.listener.PlumeAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.chat.ChatMessageParser;
import cn.zenrevik.mod.live.LiveInfo2;
import cn.zenrevik.mod.share.ShareTextBuilder;
import cn.zenrevik.ui.audiolive.widget.ActionCallback;
import cn.zenrevik.ui.audiolive.widget.AudioHeaderView;
import cn.zenrevik.ui.chat.barrage.UserViewHolder;
import cn.zenrevik.ui.chat.cmd.ChatMessage;
import cn.zenrevik.ui.chat.cmd.GiftCommand;
import cn.zenrevik.ui.chat.gift.ChatUserInfo;
import cn.zenrevik.ui.chat.gift.Gift;
import cn.zenrevik.ui.chat.gift.GiftCounter;
import cn.zenrevik.ui.chat.gift.GiftMessageQueue;
import cn.zenrevik.ui.chat.gift.GiftPopup;
import cn.zenrevik.ui.chat.light.LightBitmapLoader;
import cn.zenrevik.ui.chat.light.LightView;
import cn.zenrevik.ui.chat.listener.DefaultPopupListener;
import cn.zenrevik.ui.chat.listener.ViewMode;
import cn.zenrevik.ui.chat.view.ChatListView;
import cn.zenrevik.ui.chat.view.GiftCarView;
import cn.zenrevik.ui.chat.view.GiftShowView;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.livebase.SharePopup;
import cn.zenrevik.ui.livebase.danmaku.DanmakuBubble;
import cn.zenrevik.ui.livebase.danmaku.LiveDanmakuView;
import cn.zenrevik.ui.login.GuardPopupWindow;
import cn.zenrevik.ui.room.adapter.ChatAdapter;
import cn.zenrevik.ui.room.control.ChatInputController;
import cn.zenrevik.ui.room.control.EnterNotifyController;
import cn.zenrevik.ui.room.control.LiveRemindController;
import cn.zenrevik.ui.room.control.LiveRoomUiController;
import cn.zenrevik.ui.room.control.OtherSingerPanel;
import cn.zenrevik.ui.room.control.PrivateChatPanel;
import cn.zenrevik.ui.room.control.RedPacketController;
import cn.zenrevik.ui.room.widget.ResizeLayout;
import cn.zenrevik.ui.room.widget.UserNameSpan;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement onLayoutReady. Everything else is built in the constructor, which
 * finds its views under the given root layout.
 */
public abstract class AudioChatPanel {
    protected Context context;
    protected ViewMode viewType;
    protected AudioHeaderView liveHost;
    protected View rootView;
    /**
     * Source of pending small and big gifts. The constructor resets it, and the animation code
     * marks entries as playing or finished on it.
     */
    private GiftMessageQueue giftManager;
    protected final OtherSingerPanel roomControl;
    protected ChatClickListener clickListener;
    protected ResizeLayout chatFrame;
    protected View chatFrameBg;
    protected View enterShowView;
    private EnterNotifyController enterNotifyController;
    protected ChatListView chatList;
    protected LightView lightView;
    protected LiveRoomUiController keyboardPanel;
    protected ChatInputController inputPanel;
    protected GiftPopup giftPopup;
    protected SharePopup sharePopup;
    protected View shareButton;
    private TextView leaveText;
    private LiveDanmakuView danmakuView;
    protected RedPacketController chatController;
    private float yumaoWidth;
    private float yumaoHeight;
    protected LiveRemindController secondaryControl;
    protected View controlLayout;
    protected ChatAdapter chatAdapter;
    /**
     * Last gift sent, with the sent count stored in its sortOrder field so that resendGift can
     * repeat the same send.
     */
    protected Gift selectedGift;
    /**
     * Small-gift view held out of giftViewQueue while isGiftBusy is set. It stays invisible until
     * releaseGiftSlot puts it back.
     */
    private GiftShowView currentGiftView;
    private UserViewHolder currentEffectView;
    /**
     * Shared with chatAdapter, which is built over this same list. It is only changed inside
     * addMessage's main-thread callback.
     */
    protected List<JSONObject> messages = new ArrayList();
    protected String roomId = "";
    protected String userId = "";
    protected String anchorName = "";
    protected View giftTipButton;
    private View giftBulletLayout;
    private View msgBubble;

    /**
     * Idle small-gift views. A view is polled while it animates and added back when the animation
     * ends, so at most two small gifts play at once.
     */
    private Queue<GiftShowView> giftViewQueue = new LinkedList<>();
    /**
     * Idle big-gift views. There is one, so big gifts play one after another.
     */
    private Queue<GiftCarView> bigGiftQueue = new LinkedList<>();
    /**
     * Idle effect holders, used by the same slot logic as giftViewQueue.
     */
    private Queue<UserViewHolder> effectQueue = new LinkedList<>();
    /**
     * Danmaku messages held back while the danmaku view already has more than two items waiting.
     */
    private Queue<ChatMessage> danmakuQueue = new LinkedList<>();
    /**
     * Set when the keyboard opens and cleared when it closes. While set, the first small-gift view
     * to come free is parked instead of reused.
     */
    private boolean isGiftBusy = false;
    /**
     * Set when the share popup is requested and cleared in onResume, so it reports a share that
     * started since the last resume.
     */
    protected boolean isSharing = false;

    public ChatInputController getInputPanel() {
        return inputPanel;
    }

    /**
     * Hooked into the chat list so that touching the list counts as a user scroll and closes any
     * open input.
     */
    private class TouchInterceptor implements ChatListView.OnTouchInterceptListener {
        private TouchInterceptor() {
        }

        @Override
        public boolean onInterceptTouch() {
            // This lets the next non-auto-scroll onScroll show the scroll-to-bottom button.
            AudioChatPanel.this.userScrolledUp = true;
            boolean ret = false;
            // Returns true, consuming the touch, only when it actually closed the keyboard or the
            // emoticon panel.
            if (AudioChatPanel.this.inputPanel != null && AudioChatPanel.this.inputPanel.getKeyboardVisible()) {
                AudioChatPanel.this.inputPanel.finishInput();
                ret = true;
            }
            if (AudioChatPanel.this.inputPanel == null || !AudioChatPanel.this.inputPanel.isEmoticonPanelShown()) {
                return ret;
            }
            AudioChatPanel.this.inputPanel.hideEmoticonPanel();
            return true;
        }
    }

    private GiftSendListener giftListener = new GiftSendListener();

    /**
     * Receives gift clicks from the gift popup. Its return value is sendGift's result, so false
     * means nothing was sent.
     */
    private class GiftSendListener extends DefaultPopupListener {

        @Override
        public boolean onGiftClick(Gift gift, int count) {
            scrollToBottom();
            return sendGift(gift, count);
        }
    }

    /**
     * Ties the keyboard to the small-gift pool. Opening takes one gift view out of rotation, and
     * closing gives it back.
     */
    private ChatInputController.ChatInputListener inputListener = new ChatInputController.ChatInputListener() {
        @Override
        public void onKeyboardToggled(boolean open) {
            if (open) {
                // Despite its name, playNextGift only reserves a small-gift view and hides it. It
                // does not start an animation.
                playNextGift();
                return;
            }
            releaseGiftSlot();
            if (AudioChatPanel.this.controlLayout != null) {
                // The scroll is delayed by 200 ms, presumably so the list has resized after the
                // keyboard closes before it jumps to the end.
                AudioChatPanel.this.controlLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                }, 200);
            }
        }

        @Override
        public void onMessageSend(boolean isBulletScreen, String content) {
            scrollToBottom();
        }
    };
    /**
     * Non-null while the recharge dialog built by showRechargeDialog is open. Its dismiss listener
     * resets it to null.
     */
    private CommonDialog balanceDialog = null;
    /**
     * Receiver for the next gift. An empty value makes sendGift use userId. It is not cleared
     * after a send, so later sends keep the last chosen receiver until it is set again.
     */
    protected String targetUserId = "";

    /**
     * Order matters here. clickListener must exist before initMessageList and the button listeners
     * use it. initControllers must run before the stop listener, whose callback dereferences
     * inputPanel.
     */
    public AudioChatPanel(View rootLayout, AudioHeaderView hostView, GiftMessageQueue queue, ViewMode mode, OtherSingerPanel control) {
        this.context = rootLayout.getContext();
        this.rootView = rootLayout;
        this.viewType = mode;
        this.liveHost = hostView;
        this.giftManager = queue;
        this.giftManager.reset();
        this.roomControl = control;
        // Paired with detachObserver in onDestroy. Without that call the listener keeps this panel
        // reachable.
        ObserverManager.attachObserver(ObserverType.OBSERVER_ROOM_INPUT_EVENT, this.roomEventListener);
        this.clickListener = new ChatClickListener();
        this.chatFrame = (ResizeLayout) rootLayout.findViewById(cn.zenrevik.juxing.R.id.layout_chat_frame);
        this.chatFrameBg = rootLayout.findViewById(cn.zenrevik.juxing.R.id.layout_chat_frame_bg);
        // The background is stretched to the full screen size taken from ScreenUtils, not to the
        // chat frame's own size.
        RelativeLayout.LayoutParams chatFrameBgLayoutParams = (RelativeLayout.LayoutParams) this.chatFrameBg.getLayoutParams();
        chatFrameBgLayoutParams.width = ScreenUtils.screenWidth;
        chatFrameBgLayoutParams.height = ScreenUtils.screenHeight;
        this.chatFrameBg.setLayoutParams(chatFrameBgLayoutParams);
        this.enterShowView = rootLayout.findViewById(cn.zenrevik.juxing.R.id.enter_show_view);
        this.enterNotifyController = new EnterNotifyController(this.context, this.enterShowView);
        this.chatList = (ChatListView) rootLayout.findViewById(cn.zenrevik.juxing.R.id.chat_list);
        this.chatList.setTouchInterceptListener(new TouchInterceptor());
        // The adapter reads the messages field directly, so that list must not be replaced later.
        this.chatAdapter = new ChatAdapter(this.messages, this.context, true, false);
        initMessageList();
        this.chatList.setAdapter(this.chatAdapter);
        this.lightView = (LightView) rootLayout.findViewById(cn.zenrevik.juxing.R.id.lightview);
        this.lightView.init();
        // Light items start at the light view's width minus one function button's size. For
        // example, 120 px minus 40 px puts the start 80 px from the left.
        int lightViewStartX = this.context.getResources().getDimensionPixelOffset(cn.zenrevik.juxing.R.dimen.light_view_width) - this.context.getResources().getDimensionPixelOffset(cn.zenrevik.juxing.R.dimen.chat_func_btn_size);
        this.lightView.setStartX(lightViewStartX);
        this.yumaoWidth = this.context.getResources().getDimension(cn.zenrevik.juxing.R.dimen.yumao_width);
        this.yumaoHeight = this.context.getResources().getDimension(cn.zenrevik.juxing.R.dimen.yumao_height);
        // The second-gift layout is queued first, so it is the first view polled for a small gift.
        this.giftViewQueue.add(new GiftShowView(rootLayout.findViewById(cn.zenrevik.juxing.R.id.layout_second_gift)));
        this.giftViewQueue.add(new GiftShowView(rootLayout.findViewById(cn.zenrevik.juxing.R.id.layout_first_gift)));
        this.bigGiftQueue.add(new GiftCarView(rootLayout.findViewById(cn.zenrevik.juxing.R.id.big_gift_root_view)));
        this.shareButton = rootLayout.findViewById(cn.zenrevik.juxing.R.id.btn_share);
        if (this.shareButton != null) {
            this.shareButton.setOnClickListener(this.clickListener);
        }
        this.leaveText = (TextView) this.chatFrame.findViewById(cn.zenrevik.juxing.R.id.text_actor_leave);
        this.danmakuView = (LiveDanmakuView) this.chatFrame.findViewById(cn.zenrevik.juxing.R.id.bullet_view);
        // Each finished danmaku item frees room in the view, so held-back messages are retried
        // then.
        this.danmakuView.setOnDanmakuItemEndListener(new LiveDanmakuView.OnDanmakuItemEndListener() {
            @Override
            public void onItemEnd() {
                flushDanmakuQueue();
            }
        });
        this.danmakuView.start();
        this.controlLayout = this.chatFrame.findViewById(cn.zenrevik.juxing.R.id.layout_control_and_sendmsg);
        this.giftTipButton = this.chatFrame.findViewById(cn.zenrevik.juxing.R.id.btn_gift_tip);
        this.giftTipButton.setOnClickListener(this.clickListener);
        this.giftBulletLayout = this.chatFrame.findViewById(cn.zenrevik.juxing.R.id.lay_gift_bullet_ll);
        this.chatFrame.setOnClickListener(this.clickListener);
        this.msgBubble = this.chatFrame.findViewById(cn.zenrevik.juxing.R.id.msg_bubble);
        // currentSinger is left unchanged when the room manager has no singer yet.
        if (LoginManager.getRoomMgr().getCurrentSinger() != null) {
            this.currentSinger = LoginManager.getRoomMgr().getCurrentSinger();
        }
        initControllers();
        chatFrame.findViewById(cn.zenrevik.juxing.R.id.imvg_live_guard).setOnClickListener(this.clickListener);
        // Stopping from the header closes any open input.
        this.liveHost.setStopListener(new ActionCallback() {

            @Override
            public void onAction() {
                inputPanel.finishInput();
            }
        });
    }

    /**
     * Ignored when the background view is absent.
     */
    public void setBackgroundRes(int bg) {
        if (chatFrameBg != null) {
            this.chatFrameBg.setBackgroundResource(bg);
        }
    }

    /**
     * initInputControl and initGiftHost must run first. keyboardPanel is created in initGiftHost
     * and passed to both the input controller and the private chat panel.
     */
    private void initControllers() {
        initInputControl();
        initGiftHost();
        this.inputPanel = new ChatInputController(this.context, this.chatFrame, this.roomControl, this.keyboardPanel, true, true);
        this.inputPanel.setInputListener(this.inputListener);
        this.userMenu = new PrivateChatPanel(this.context, this.chatFrame, this.keyboardPanel, this.inputPanel, true, false);
    }

    public void setChatVisibility(int visibility) {
        if (this.chatFrame != null) {
            this.chatFrame.setVisibility(visibility);
        }
    }

    /**
     * Only stores the ids. userId becomes the gift receiver whenever targetUserId is empty.
     */
    public void setRoomInfo(String userId, String roomId) {
        this.userId = userId;
        this.roomId = roomId;
    }

    /**
     * The room was entered: the anchor and room the chat belongs to.
     */
    public void enterRoom(String userId, String roomId) {
        setRoomInfo(userId, roomId);
        refreshSinger();
    }

    /**
     * 0 shows the chat area of a live room; any other value is applied as its visibility.
     */
    public void setViewType(int type) {
        setChatVisibility(type);
    }

    /**
     * The logged-in user's coins, shown as the gift page's hint.
     */
    public void updateCoin(String coin) {
        // Empty or null strings leave the current hint unchanged.
        if (this.giftPopup != null && StringUtils.isNotEmpty(coin)) {
            this.giftPopup.setPageHint(coin);
        }
    }

    /**
     * Refreshes the singer and, if a user is logged in, shows that user's coin balance in the gift
     * popup hint.
     */
    public void onLogin() {
        refreshSinger();
        if (LoginManager.getUserMgr().getCurrentUser() != null) {
            updateCoin(LoginManager.getUserMgr().getCurrentUser().getCoin());
        }
    }

    /**
     * Playing stopped: the gift page and input close.
     */
    public void onStopPlay() {
        dismissGiftPopup();
        if (this.inputPanel != null) {
            this.inputPanel.hideInput();
        }
    }

    /**
     * The audio live is loaded again: the old messages go.
     */
    public void onAudioLiveReload() {
        refreshMessages();
    }

    /**
     * Stops playback UI and then hides both the input and the control bar.
     */
    public void onRoomClosed() {
        onStopPlay();
        setChatEnabled(false);
    }

    /**
     * While disabled (e.g. the anchor turned the chat off) the control bar is hidden.
     */
    public void setChatEnabled(boolean enabled) {
        if (enabled) {
            showInputPanel();
        } else {
            if (this.inputPanel != null) {
                this.inputPanel.hideInput();
            }
            hideInputPanel();
        }
    }

    /**
     * A private message from a user: it goes to the private chat panel.
     */
    public void showUserMenu(JSONObject message) {
        onPrivateMessage(message);
    }

    protected LiveInfo2 shareInfo;

    public void setShareInfo(LiveInfo2 shareInfo2) {
        this.shareInfo = shareInfo2;
    }

    /**
     * Puts the tip into the gift popup's hint. This does nothing until the popup has been built.
     */
    public void showTip(String tip) {
        showGiftTip(tip);
    }

    protected void showGiftTip(String tip) {
        if (this.giftPopup != null) {
            this.giftPopup.setPageHint(tip);
        }
    }

    /**
     * Shows the message at once while the danmaku view has two or fewer items waiting. With three
     * or more waiting, it goes to danmakuQueue. After onDestroy the view is null and the message
     * is dropped.
     */
    public void addDanmaku(ChatMessage msg) {
        if (this.danmakuView != null) {
            if (this.danmakuView.getWaitSize() > 2) {
                this.danmakuQueue.add(msg);
            } else {
                showDanmaku(msg);
            }
        }
    }

    /**
     * Drains the held-back messages until the view again has more than two waiting. If the view is
     * already null, the loop empties the queue, and showDanmaku ignores each item.
     */
    private void flushDanmakuQueue() {
        while (!this.danmakuQueue.isEmpty()) {
            if (this.danmakuView == null || this.danmakuView.getWaitSize() <= 2) {
                ChatMessage msg = this.danmakuQueue.poll();
                showDanmaku(msg);
            } else {
                return;
            }
        }
    }

    public void setAnchorName(String name) {
        this.anchorName = name;
    }

    /**
     * Messages with no user info are skipped. Each bubble gets the danmaku view's current width.
     */
    private void showDanmaku(ChatMessage msg) {
        if (this.danmakuView != null && msg != null) {
            ChatUserInfo info = msg.getUser();
            if (info != null) {
                DanmakuBubble danmaku = new DanmakuBubble(this.context, info.getDisplayName(), msg.getWords(), info.getPic(), this.danmakuView.getWidth());
                this.danmakuView.addItem(danmaku);
            }
        }
    }

    /**
     * Safe to call before the popup exists or while it is hidden.
     */
    public void dismissGiftPopup() {
        if (this.giftPopup != null && this.giftPopup.isShowing()) {
            this.giftPopup.dismiss();
        }
    }

    /**
     * Returns true, consuming the back press, only when the keyboard or emoticon panel was open.
     * Both are then closed.
     */
    public boolean handleBackPressed() {
        boolean ret = false;
        if (this.inputPanel != null && (this.inputPanel.getKeyboardVisible() || this.inputPanel.isEmoticonPanelShown())) {
            this.inputPanel.hideEmoticonPanel();
            this.inputPanel.finishInput();
            ret = true;
        }
        return ret;
    }

    /**
     * Undoes the constructor's side effects: releases the input, detaches the room observer,
     * releases the red-packet controller, leaves room mode, and stops the danmaku view.
     */
    public void onDestroy() {
        if (this.inputPanel != null) {
            this.inputPanel.release();
        }
        ObserverManager.detachObserver(ObserverType.OBSERVER_ROOM_INPUT_EVENT, this.roomEventListener);
        releaseInputControl();
        ScreenUtils.setRoomMode(false);
        this.lightView.release();
        if (this.danmakuView != null) {
            this.danmakuView.stop();
            // Nulling the view makes later addDanmaku and showDanmaku calls return without doing
            // anything.
            this.danmakuView = null;
            System.gc();
        }
    }

    public abstract void onLayoutReady();

    public void onPause() {
        if (this.inputPanel != null) {
            this.inputPanel.deactivate();
        }
        if (this.chatController != null) {
            this.chatController.suspend();
        }
        if (this.secondaryControl != null) {
            this.secondaryControl.suspend();
        }
    }

    /**
     * Clearing isSharing here ends the share state once the activity comes back to the foreground.
     */
    public void onResume() {
        isSharing = false;
        if (this.inputPanel != null) {
            this.inputPanel.activate();
        }
        if (this.chatController != null) {
            this.chatController.resume();
        }
        if (this.secondaryControl != null) {
            this.secondaryControl.resume();
        }
    }

    public boolean isSharing() {
        return isSharing;
    }

    /**
     * Public trigger to start small gifts after new ones arrive. The check is needed because
     * playGiftQueue asserts that a view is free.
     */
    public void flushGiftQueue() {
        if (!this.giftViewQueue.isEmpty()) {
            playGiftQueue();
        }
    }

    /**
     * True when every small-gift view is busy or parked, not when no gifts are pending.
     */
    public boolean isGiftQueueEmpty() {
        return this.giftViewQueue.isEmpty();
    }

    /**
     * Same guard as flushGiftQueue, for the single big-gift view.
     */
    public void flushBigGiftQueue() {
        if (!this.bigGiftQueue.isEmpty()) {
            playBigGiftQueue();
        }
    }

    /**
     * Only the first call after a release has any effect. Later calls return until releaseGiftSlot
     * clears isGiftBusy. If no view is free at that moment, playGift's end callback parks the next
     * view that finishes.
     */
    public void playNextGift() {
        if (!this.isGiftBusy) {
            this.isGiftBusy = true;
            if (!this.giftViewQueue.isEmpty()) {
                occupyGiftSlot(this.giftViewQueue.poll());
            }
            if (!this.effectQueue.isEmpty()) {
                occupyEffectSlot(this.effectQueue.poll());
            }
        }
    }

    /**
     * Returns the parked views to their queues and immediately plays any waiting small gifts on
     * the returned view.
     */
    public void releaseGiftSlot() {
        this.isGiftBusy = false;
        if (this.currentGiftView != null) {
            this.currentGiftView.setVisibility(View.INVISIBLE);
            this.giftViewQueue.add(this.currentGiftView);
            flushGiftQueue();
        }
        this.currentGiftView = null;
        if (this.currentEffectView != null) {
            this.currentEffectView.setVisibility(View.INVISIBLE);
            this.effectQueue.add(this.currentEffectView);
        }
        this.currentEffectView = null;
    }

    /**
     * The asserts enforce a rule: at most one parked view per slot.
     */
    private void occupyGiftSlot(GiftShowView view) {
        LogUtils.assertTrue(this.currentGiftView == null);
        view.setVisibility(View.INVISIBLE);
        this.currentGiftView = view;
    }

    private void occupyEffectSlot(UserViewHolder view) {
        LogUtils.assertTrue(this.currentEffectView == null);
        view.setVisibility(View.INVISIBLE);
        this.currentEffectView = view;
    }

    /**
     * Starts one animation per free view while gifts remain. With both views idle and three gifts
     * pending, two start now and the third waits for an end callback.
     */
    private void playGiftQueue() {
        LogUtils.assertTrue(!this.giftViewQueue.isEmpty());
        while (!this.giftViewQueue.isEmpty() && !this.giftManager.isSmallGiftEmpty()) {
            playGift();
        }
    }

    /**
     * The gift is marked as playing before its view animates. It is marked finished in the end
     * callback through the queue the view was bound to.
     */
    private void playGift() {
        LogUtils.assertTrue(!this.giftViewQueue.isEmpty() && !this.giftManager.isSmallGiftEmpty());
        final GiftShowView view = this.giftViewQueue.poll();
        final GiftCounter counter = this.giftManager.pollSmallGift();
        this.giftManager.markPlaying(counter);
        view.bind(counter);
        // The view slides in from the chat frame's left edge plus its left padding, taken from the
        // dimension resource.
        view.animateIn(this.chatFrame.getLeft() + this.context.getResources().getDimensionPixelOffset(cn.zenrevik.juxing.R.dimen.chat_frame_left_padding), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view stays invisible until the animation begins, so a reused view never
                // shows stale content.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                giftManager.markFinished(view.getQueue());
                view.release();
                // While the keyboard holds a slot, park the finished view in it instead of requeueing
                if (isGiftBusy && currentGiftView == null) {
                    occupyGiftSlot(view);
                } else {
                    giftViewQueue.add(view);
                }
                // Each finished animation pulls the next pending gifts, so the queue keeps
                // draining with no outside call.
                if (!giftManager.isSmallGiftEmpty() && !giftViewQueue.isEmpty()) {
                    playGiftQueue();
                }
            }
        }).start();
    }

    /**
     * Like playGiftQueue but for big gifts. With a single view, it plays at most one per call.
     */
    private void playBigGiftQueue() {
        LogUtils.assertTrue(!this.bigGiftQueue.isEmpty());
        while (!this.bigGiftQueue.isEmpty() && !this.giftManager.isBigGiftEmpty()) {
            playBigGift();
        }
    }

    /**
     * Rare gifts are drawn inside the chat frame's bounds. A gift with id "864" plays without
     * bounds. Either way, the view only goes back into bigGiftQueue from its animation-end
     * callback. Any other gift is not played and the view goes straight back.
     */
    private void playBigGift() {
        LogUtils.assertTrue(!this.bigGiftQueue.isEmpty() && !this.giftManager.isBigGiftEmpty());
        GiftCarView view = this.bigGiftQueue.poll();
        GiftCommand command = this.giftManager.pollBigGift();
        if (command.getGift().isRareGift()) {
            playBigGiftInRect(view, command);
        } else if ("864".equals(command.getGift().getId())) {
            playBigGiftAnim(view, command);
        } else {
            this.bigGiftQueue.add(view);
        }
    }

    private void playBigGiftAnim(final GiftCarView view, GiftCommand command) {
        view.playWithoutRect(command, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view must go back to the queue before the loop below, because playBigGift
                // polls it again.
                bigGiftQueue.add(view);
                while (!bigGiftQueue.isEmpty() && !giftManager.isBigGiftEmpty()) {
                    playBigGift();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void playBigGiftInRect(final GiftCarView view, GiftCommand command) {
        // The bounds are read when the animation starts. A later layout change does not move it.
        view.playWithRect(command, getChatFrameRect(), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bigGiftQueue.add(view);
                while (!bigGiftQueue.isEmpty() && !giftManager.isBigGiftEmpty()) {
                    playBigGift();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Uses the frame's position inside its parent, so the rect is in the parent's coordinates.
     */
    protected Rect getChatFrameRect() {
        Rect rect = new Rect();
        rect.top = this.chatFrame.getTop();
        rect.left = this.chatFrame.getLeft();
        rect.right = this.chatFrame.getRight();
        rect.bottom = this.chatFrame.getBottom();
        return rect;
    }

    /**
     * The simple flag picks the lighter drawable. The light is added 100 ms later through
     * ObserverManager.
     */
    public void setLightEffect(boolean simple) {
        final int lightEffectId = simple ? cn.zenrevik.juxing.R.drawable.a_91 : cn.zenrevik.juxing.R.drawable.a_60;
        ObserverManager.runDelayed(100, new ObserverManager.EventCallback() {

            @Override
            public void call() {
                showLight(lightEffectId);
            }
        });
    }

    /**
     * The bitmap is loaded even if lightView is null, and it is then not used.
     */
    private void showLight(int effectId) {
        Bitmap bitmap = LightBitmapLoader.load(this.context, effectId);
        if (this.lightView != null) {
            this.lightView.addLight(new LightView.LightItem(bitmap, this.yumaoWidth, this.yumaoHeight));
        }
    }

    /**
     * Not called in this class. Subclasses use it to make user names in chat rows open the user's
     * info.
     */
    protected void registerUserHeadClick() {
        this.chatAdapter.setSendListener(new UserNameSpan.SpanClickListener() {
            @Override
            public void onSpanClick(UserNameSpan span) {
                StatisticsUtils.onEvent("chat_userhead_click");
                ChatMessageParser.updateUserInfo(span, 0);
            }
        });
    }

    /**
     * Ignored when the private chat panel has not been built yet.
     */
    public void onPrivateMessage(JSONObject message) {
        if (this.userMenu != null) {
            this.userMenu.receiveMessage(message);
        }
    }

    /**
     * Handles clicks from the chat frame and its buttons, dispatching on the view id.
     */
    private class ChatClickListener implements View.OnClickListener {
        ChatClickListener() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case cn.zenrevik.juxing.R.id.layout_chat_frame:
                case cn.zenrevik.juxing.R.id.lay_gift_bullet_ll:
                    if (AudioChatPanel.this.inputPanel != null) {
                        AudioChatPanel.this.inputPanel.hideEmoticonPanel();
                        AudioChatPanel.this.inputPanel.finishInput();
                        return;
                    }
                    return;
                case cn.zenrevik.juxing.R.id.scroll_bottom_img:
                    if (AudioChatPanel.this.chatList != null && AudioChatPanel.this.chatAdapter != null) {
                        scrollToBottom();
                        return;
                    }
                    return;
                case cn.zenrevik.juxing.R.id.btn_share:
                    // Share info is rebuilt from the current room on each share-button click. This
                    // replaces anything set through setShareInfo.
                    AudioChatPanel.this.shareInfo = new ShareTextBuilder().buildRoomShareContent(LoginManager.getRoomMgr().getCurrentRoomInfo(), AudioChatPanel.this.context);
                    showSharePopup();
                    return;
                case cn.zenrevik.juxing.R.id.btn_gift_tip:
                    // The tip button's tag, if set, is the id of the gift to preselect.
                    showGiftPopup((String) AudioChatPanel.this.giftTipButton.getTag());
                    return;
                case cn.zenrevik.juxing.R.id.imvg_live_guard:
                    new GuardPopupWindow(AudioChatPanel.this.context).show(chatFrame);
                    return;
                default:
                    return;
            }
        }

        /**
         * The popup is built once and reused. Later calls only rebind the current shareInfo.
         */
        private void showSharePopup() {
            AudioChatPanel.this.isSharing = true;
            if (AudioChatPanel.this.sharePopup == null) {
                // The source string depends on the view mode. Modes other than RecordView and
                // ViewerView pass an empty string.
                String sharefrom = "";
                if (viewType == ViewMode.RecordView) {
                    sharefrom = "live";
                } else if (viewType == ViewMode.ViewerView) {
                    sharefrom = "liveplay";
                }
                // With no share info and no popup yet, share observers are told result 5 and
                // nothing is shown. isSharing stays true until onResume.
                if (AudioChatPanel.this.shareInfo == null) {
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ShareObserver>() {

                        @Override
                        public void call() {
                            ob.onShareResult(5);
                        }
                    });
                    return;
                }
                AudioChatPanel.this.sharePopup = new SharePopup(LayoutInflater.from(AudioChatPanel.this.context), AudioChatPanel.this.shareInfo, sharefrom, 0, AudioChatPanel.this.context);
            }
            AudioChatPanel.this.sharePopup.bindShareInfo(AudioChatPanel.this.shareInfo);
            AudioChatPanel.this.sharePopup.showPopup(AudioChatPanel.this.rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Reacts to room input events delivered through the observer attached in the constructor.
     */
    private PlumeListener roomEventListener = new PlumeAdapter() {
        @Override
        public void onTalkTo(UserInfo userInfo) {
            if (inputPanel != null) {
                inputPanel.setTargetUser(userInfo);
                // The input hint becomes "@" followed by the user's nickname, and
                // hideKeyboardDelayed is called with 500 ms.
                inputPanel.setInputHint("@".concat(userInfo.getNickname()));
                inputPanel.hideKeyboardDelayed(500L);
            }
        }

        @Override
        public void onPrivateChat(UserInfo userInfo) {
            // Needs the private chat panel, the input controller and a user. Otherwise the event
            // is ignored.
            if (userMenu != null && inputPanel != null && userInfo != null) {
                inputPanel.setInputHint("@".concat(userInfo.getNickname()));
                inputPanel.setTargetUser(userInfo);
                userMenu.show(userInfo);
            }
        }

        @Override
        public void onSendGift(UserInfo userInfo, int code) {
            // Only code 0 opens the gift popup. A null user keeps the previous targetUserId.
            if (giftTipButton != null && code == 0) {
                if (userInfo != null) {
                    targetUserId = userInfo.getId();
                }
                showGiftPopup((String) giftTipButton.getTag());
            }
        }

        @Override
        public void onShowUserInfo(UserInfo userInfo) {
            if (userInfo != null) {
                Singer user = LoginManager.getRoomMgr().getCurrentSinger();
                // A user whose nickname matches the current singer's name opens the singer page.
                // Anyone else, or any user while there is no singer, opens the user page.
                if (user == null || !user.getName().equals(userInfo.getNickname())) {
                    FragmentNavigator.showUserPage(-1, userInfo.getId());
                } else {
                    FragmentNavigator.showSingerPage(userInfo.getId(), 0);
                }
            }
        }
    };
    /**
     * Private chat panel, built in initControllers and used by the room events and message
     * handlers.
     */
    protected PrivateChatPanel userMenu;

    /**
     * Not logged in: isLoggedIn shows a hint and nothing opens. The first call with no cached gift
     * list only starts a load and returns, so the user has to tap again once the list is there.
     */
    protected void showGiftPopup(String giftId) {
        if (isLoggedIn()) {
            if (this.giftPopup == null) {
                Gift[] gifts = LoginManager.getGiftStore().getGiftList();
                if (gifts == null) {
                    LoginManager.getGiftMgr().loadGiftList(false);
                    return;
                } else {
                    this.giftPopup = new GiftPopup(this.chatFrame, gifts, this.giftListener);
                    // Closing the popup brings the control bar back, which showGiftPopup hid.
                    this.giftPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            showInputPanel();
                        }
                    });
                }
            }
            hideInputPanel();
            this.giftPopup.showAtBottom();
            if (StringUtils.isNotEmpty(giftId)) {
                this.giftPopup.selectGiftById(giftId);
            }
        }
    }

    /**
     * Shows the login hint as a side effect when it returns false.
     */
    private boolean isLoggedIn() {
        if (LoginManager.getUserMgr().isLogin()) {
            return true;
        }
        LiveDialogs.showMainRootHint();
        return false;
    }

    protected void hideInputPanel() {
        this.controlLayout.setVisibility(View.INVISIBLE);
    }

    protected void showInputPanel() {
        this.controlLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns at once if the dialog is already open, so repeated calls never stack dialogs.
     */
    protected void showRechargeDialog() {
        if (this.balanceDialog == null) {
            this.balanceDialog = new CommonDialog(this.context, -1);
            this.balanceDialog.setTitle("余额不足");
            this.balanceDialog.setContentText("当前余额不足，是否前往充值");

            this.balanceDialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    balanceDialog.dismiss();
                }
            });
            this.balanceDialog.setOkButton("充值", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    balanceDialog.dismiss();
                }
            });

            this.balanceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    balanceDialog = null;
                }
            });
            this.balanceDialog.show();
        }
    }

    /**
     * Repeats the last successful gift send, using the stored sortOrder as the count.
     */
    public void resendGift() {
        if (this.selectedGift != null) {
            sendGift(this.selectedGift, this.selectedGift.getSortOrder());
        }
    }

    /**
     * Returns true once the send request has been issued. A lack of coins, a missing login, no
     * gift or an unparsable coin value all return false.
     */
    private boolean sendGift(Gift gift, int count) {
        boolean ret = false;
        LoginInfo info = LoginManager.getUserMgr().getLoginInfo();
        if (info == null) {
            ToastUtils.show("系统错误，请稍后再试!");
        } else if (gift == null) {
            ToastUtils.show("请选择礼物");
        } else {
            int userBalance;
            int giftValue;
            // Both coin values are strings. A null or non-numeric value falls into the catch,
            // which shows the error toast.
            try {
                giftValue = Integer.valueOf(gift.getCoin()).intValue();
                userBalance = Integer.valueOf(info.getCoin()).intValue();
            } catch (Throwable th) {
                ToastUtils.show("系统错误，请稍后再试!");
                return ret;
            }
            // The total price is compared with the balance. A gift worth 10 sent 5 times costs 50,
            // so a balance of 40 opens the dialog and nothing is sent.
            if (giftValue * count > userBalance) {
                final CommonDialog dialog = new CommonDialog(this.context, -1, -1);
                dialog.setTitle(cn.zenrevik.juxing.R.string.videoview_error_title);
                dialog.setContentTextRes(cn.zenrevik.juxing.R.string.alert_no_showb);
                dialog.setOkButtonRes(cn.zenrevik.juxing.R.string.alert_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissGiftPopup();
                        FragmentNavigator.showRecharge(2);

                    }
                });
                dialog.setCancelButtonRes(cn.zenrevik.juxing.R.string.alert_cancel, null);
                dialog.setBackCancelable(false);
                dialog.show();
            } else {
                // Afterwards selectedGift is this gift and its sortOrder is count. Note that this
                // writes the count into the shared Gift object.
                if (this.selectedGift == null || this.selectedGift != gift || this.selectedGift.getSortOrder() != count) {
                    this.selectedGift = gift;
                    this.selectedGift.setSortOrder(count);
                }
                // Without a chosen receiver the gift goes to the room's own user
                if (!StringUtils.isNotEmpty(targetUserId)) {
                    targetUserId = userId;
                }
                // The price type comes from the gift. The two fixed arguments are always "0" and
                // false.
                LoginManager.getUserMgr().sendGift(targetUserId, gift.getId(), String.valueOf(count), "0", gift.getPriceType(), false);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onLiveStateChanged(boolean isPlaying) {
    }

    protected void setLightVisible(boolean visibility) {
        if (lightView != null) {
            if (!visibility) {
                this.lightView.setVisibility(View.GONE);
            } else {
                this.lightView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null messages are ignored, and so are calls before the list and adapter exist. The list
     * change runs on the main thread.
     */
    public void addMessage(final JSONObject message) {
        if (message != null && this.chatList != null && this.chatAdapter != null) {
            ObserverManager.runOnMain(new ObserverManager.EventCallback() {
                @Override
                public void call() {
                    messages.add(message);
                    // Drop the oldest messages once the list grows too long
                    if (messages.size() > 500) {
                        // Going past 500 entries removes the oldest 200. At 501 messages the list
                        // drops to 301.
                        messages.subList(0, 200).clear();
                        chatAdapter.setItems(messages);
                    }
                    chatAdapter.notifyDataSetChanged();
                    // Auto-scroll is off while the user reads older rows, so new messages do not
                    // pull the list down.
                    if (isAutoScroll()) {
                        chatList.setSelection(chatAdapter.getCount() + 1);
                    }
                }
            });
        }
    }

    public void refreshMessages() {
        if (this.chatAdapter != null) {
            this.chatAdapter.clear();
        }
    }

    /**
     * Every room message goes to the enter notifier, and some are also added to the chat as
     * car-entry rows.
     */
    public void onRoomMessage(JSONObject message) {
        if (this.enterNotifyController != null) {
            this.enterNotifyController.enqueue(message);
        }
        handleEnterCar(message);
    }

    /**
     * optString returns "" for a missing key, so a message with no onlinestatus still passes the
     * first test. It needs a non-empty car to be added.
     */
    private void handleEnterCar(JSONObject message) {
        if (message != null) {
            String onlineStatus = message.optString("onlinestatus");
            String carId = message.optString("car");
            if (!"0".equals(onlineStatus) && StringUtils.isNotEmpty(carId)) {
                try {
                    // The same object already handed to enterNotifyController is changed in place
                    // before being added to the chat.
                    message.put("cmd", "notifyentercar");
                    addMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks the message as a role notice and adds it to the chat. A null message throws here,
     * because it is used before addMessage's null check.
     */
    public void notifyRole(JSONObject message) {
        try {
            message.put("cmd", "notifyrole");
            addMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gift messages go to the red-packet controller, not to the chat list.
     */
    public void onGiftMessage(JSONObject message) {
        if (this.chatController != null) {
            this.chatController.show(message);
        }
    }

    public void onLiveMessage(JSONObject message) {
        if (this.secondaryControl != null) {
            this.secondaryControl.showRemind(message);
        }
    }

    /**
     * Room mode is switched on here and switched off in onDestroy.
     */
    private void initGiftHost() {
        ScreenUtils.setRoomMode(true);
        if (this.keyboardPanel == null) {
            this.keyboardPanel = new LiveRoomUiController(MainActivity.getInstance(), this.chatFrame);
        }
    }

    private void initInputControl() {
        if (this.chatController == null) {
            this.chatController = new RedPacketController(this.context, this.rootView);
        }
    }

    private void releaseInputControl() {
        if (this.chatController != null) {
            this.chatController.release();
        }
    }

    /**
     * The scroll-to-bottom button. Shown only after the user scrolls away from the end by touch.
     */
    private ImageView scrollBottomImage;

    /**
     * True while new messages should move the list to its end. The scroll listener recomputes it
     * on every scroll.
     */
    private boolean autoScroll = true;
    /**
     * Set by TouchInterceptor and cleared when scrolling goes idle. It keeps layout-driven scrolls
     * from showing the button.
     */
    private boolean userScrolledUp = false;

    private boolean isAutoScroll() {
        return this.autoScroll;
    }

    private void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * Turns auto-scroll back on even if the list or button is missing. The jump itself needs all
     * three.
     */
    public void scrollToBottom() {
        setAutoScroll(true);
        if (this.chatList != null && this.chatAdapter != null && this.scrollBottomImage != null) {
            this.chatList.setSelection(this.chatAdapter.getCount());
            this.scrollBottomImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run after chatList is found and clickListener is created. The button's click is handled
     * in ChatClickListener.
     */
    private void initMessageList() {
        this.scrollBottomImage = (ImageView) this.rootView.findViewById(cn.zenrevik.juxing.R.id.scroll_bottom_img);
        updateScrollIcon();
        this.scrollBottomImage.setOnClickListener(this.clickListener);
        if (this.chatList != null) {
            this.chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    int lastVisibleItemPosition = chatList.getLastVisiblePosition();
                    // Stay at the bottom with fewer than 7 rows or when the last row is visible.
                    // With 20 rows and row 19 last visible this is true, but with row 15 last it
                    // is false.
                    boolean z = totalItemCount < 7 || lastVisibleItemPosition >= totalItemCount - 1;
                    setAutoScroll(z);
                    if (isAutoScroll()) {
                        if (scrollBottomImage != null && scrollBottomImage.isShown()) {
                            scrollBottomImage.setVisibility(View.INVISIBLE);
                        }
                    } else if (userScrolledUp && scrollBottomImage != null && !scrollBottomImage.isShown()) {
                        scrollBottomImage.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Once a fling or drag settles,
                    // later layout-driven scrolls no longer bring up the button.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        userScrolledUp = false;
                    }
                }
            });
        }
    }

    /**
     * The button icon depends on room mode at the time of the call. It is not updated again when
     * the mode changes.
     */
    private void updateScrollIcon() {
        if (this.scrollBottomImage != null) {
            if (ScreenUtils.isRoomMode()) {
                this.scrollBottomImage.setImageResource(cn.zenrevik.juxing.R.drawable.return_bottom_img_b);
            } else {
                this.scrollBottomImage.setImageResource(cn.zenrevik.juxing.R.drawable.return_bottom_img_w);
            }
        }
    }

    /**
     * Public and changed by refreshSinger. It may stay null if no singer has been known yet.
     */
    public Singer currentSinger;

    public void refreshSinger() {
        if (LoginManager.getRoomMgr().getCurrentSinger() != null) {
            this.currentSinger = LoginManager.getRoomMgr().getCurrentSinger();
        }
    }

    /**
     * While the private chat panel is showing, the bubble is forced to GONE, whatever value is
     * passed in.
     */
    public void setMsgBubbleVisible(int visibility) {
        if (this.msgBubble != null) {
            if (this.userMenu == null || !this.userMenu.isPanelShowing()) {
                this.msgBubble.setVisibility(visibility);
            } else {
                this.msgBubble.setVisibility(View.GONE);
            }
        }
    }
}
