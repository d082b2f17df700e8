/*
 * Runs the chat area of a live room screen. The constructor finds, by id under the given parent
 * view, a chat list, a danmaku (bullet) view, two gift banner views, one car animation view and a
 * light effect view, and it builds the input, private chat and red packet controllers. Chat JSON
 * lines pass through appendChatMessage, which posts a callback that adds the line to a list shared
 * with the adapter, caps that list and scrolls only while autoScroll holds. Gift banners and car
 * animations take items from a GiftMessageQueue into pools of free views, and each animation end
 * returns its view and pulls the next item. While the keyboard is open, one free gift view is
 * parked outside the rotation until the keyboard closes.
 */
package cn.zenrevik.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.core.listener.IRoomInputObserver;
import cn.zenrevik.core.observers.IShareObserver;
import cn.zenrevik.core.listener.base.RoomInputObserverAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.chat.ChatMessageParser;
import cn.zenrevik.mod.live.LiveInfo2;
import cn.zenrevik.mod.share.ShareTextBuilder;
import cn.zenrevik.ui.chat.barrage.UserViewHolder;
import cn.zenrevik.ui.chat.cmd.ChatMessage;
import cn.zenrevik.ui.chat.cmd.GiftCommand;
import cn.zenrevik.ui.chat.gift.ChatUserInfo;
import cn.zenrevik.ui.chat.gift.GiftCounter;
import cn.zenrevik.ui.chat.gift.GiftMessageQueue;
import cn.zenrevik.ui.chat.gift.GiftPopupWindow;
import cn.zenrevik.ui.chat.light.LightBitmapLoader;
import cn.zenrevik.ui.chat.light.LightView;
import cn.zenrevik.ui.chat.listener.DefaultPopupListener;
import cn.zenrevik.ui.chat.listener.ViewMode;
import cn.zenrevik.ui.chat.view.ChatListView;
import cn.zenrevik.ui.chat.view.GiftCarView;
import cn.zenrevik.ui.chat.view.GiftShowView;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.livebase.SharePopup;
import cn.zenrevik.ui.livebase.common.LiveHeaderView;
import cn.zenrevik.ui.livebase.danmaku.DanmakuBubble;
import cn.zenrevik.ui.livebase.danmaku.LiveDanmakuView;
import cn.zenrevik.ui.room.adapter.ChatAdapter;
import cn.zenrevik.ui.room.control.EnterNotifyController;
import cn.zenrevik.ui.room.control.LiveRemindController;
import cn.zenrevik.ui.room.control.LiveRoomUiController;
import cn.zenrevik.ui.room.control.ChatInputController;
import cn.zenrevik.ui.room.control.OtherSingerPanel2;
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
 * Subclasses supply onRoomReady and may override the protected hooks. The constructor uses
 * chatList, lightView, bulletView, giftTipView, giftBulletView and the scroll button without null
 * checks, so the parent layout must contain all of them.
 */
public abstract class ChatView {

    /**
     * pendingGift and pendingNum are written only by GifPopupListener.onGifClick and read by
     * sendGift. pendingGift stays null until a gift is clicked in the popup.
     */
    protected GifInfo pendingGift;
    protected int pendingNum;
    /**
     * Created lazily by showGiftPopup on first use. Until then it is null, so every caller checks
     * it first.
     */
    protected GiftPopupWindow giftPopup;

    /**
     * The adapter receives this same list in the constructor and again through setItems. The list
     * changes only inside posted callbacks in appendChatMessage, and in clear.
     */
    protected List<JSONObject> messages = new ArrayList<JSONObject>();

    /**
     * Both default to empty strings. setAnchorInfo overwrites both, and setRoomInfo overwrites
     * only singerId, and only when it is non-null.
     */
    protected String singerId = "";
    protected String singerName = "";

    protected Context context;
    protected View rootView;
    protected ViewMode viewMode;

    protected LiveHeaderView liveHeader;

    protected GiftMessageQueue giftQueue;

    /**
     * May be null. initRedPacket, showSingerTask and setTaskBubbleVisibility check it, and it is
     * also passed on to ChatInputController.
     */
    protected final OtherSingerPanel2 singerPanel;
    protected ClickHandler clickHandler;
    protected ResizeLayout chatFrame;

    private View enterShowView;
    /**
     * Receives every entrance message from onEnterMessage before the car check runs.
     */
    private EnterNotifyController enterNotifyController;

    protected ChatListView chatList;
    protected ChatAdapter chatAdapter;

    private LightView lightView;
    /**
     * Read once in the constructor and handed to every LightFrame that applyLight builds.
     */
    private float yumaoWidth, yumaoHeight;

    protected View shareButton;

    private TextView actorLeaveText;
    /**
     * Every setPauseTipVisible call increments this value. A delayed hide acts only if the value
     * it captured is still current.
     */
    private int pauseTipSeq = 0;

    private LiveDanmakuView bulletView;
    /**
     * Pool of gift banner views that are free to play. It starts with the two views found in the
     * constructor, and a view that is playing or parked is not in it.
     */
    private Queue<GiftShowView> pendingGiftViews = new LinkedList<GiftShowView>();
    /**
     * Holds the single car view while it is idle, so cars play one after another.
     */
    private Queue<GiftCarView> pendingCarViews = new LinkedList<GiftCarView>();
    /**
     * Starts empty. openGiftSlots and closeGiftSlot move views between this pool and
     * activeUserView.
     */
    private Queue<UserViewHolder> pendingUserViews = new LinkedList<UserViewHolder>();
    /**
     * The gift view parked while slotBusy is true. It is outside pendingGiftViews, so no gift
     * plays on it.
     */
    private GiftShowView activeGiftView;
    private UserViewHolder activeUserView;
    /**
     * Danmaku held back by addDanmaku. flushDanmaku drains it each time a danmaku item ends.
     */
    private Queue<ChatMessage> waitingMessages = new LinkedList<ChatMessage>();

    protected View controlLayout;
    protected View giftTipView;

    private View giftBulletView;
    private View taskBubble;
    private View msgBubble;

    protected LiveRemindController liveRemindController;
    protected RedPacketController redPacketController;
    /**
     * True from openGiftSlots (keyboard shown) until closeGiftSlot (keyboard hidden). Only the
     * first openGiftSlots call in that span parks views.
     */
    private boolean slotBusy = false;
    protected ChatInputController chatInputController;
    protected PrivateChatPanel privateChatPanel;

    protected LiveRoomUiController liveRoomUi;

    protected SharePopup sharePopup;
    /**
     * Set by showShare and cleared in onResume. It stays true after a share attempt even if no
     * popup was shown.
     */
    protected boolean sharing = false;
    protected String roomTip = "";
    private GifPopupListener popupListener = new GifPopupListener();

    /**
     * Ties the keyboard to the gift slots and the header. Opening the keyboard hides the header
     * and parks a gift view; closing it does the reverse.
     */
    private ChatInputController.ChatInputListener inputListener = new ChatInputController.ChatInputListener() {
        @Override
        public void onKeyboardToggled(boolean show) {
            if (show) {
                if (liveHeader != null) {
                    liveHeader.hideHeader();
                }
                openGiftSlots();
            } else {
                if (liveHeader != null) {
                    liveHeader.showHeader();
                }
                // Returns any parked gift view to the pool and drains the queue right away, so
                // banners resume as soon as the keyboard is gone.
                closeGiftSlot();
                if (controlLayout != null) {
                    // Posting moves the scroll to a later turn of the UI thread's message queue
                    // instead of running it inside the keyboard callback.
                    controlLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                        }
                    });
                }
            }
        }

        @Override
        public void onMessageSend(boolean isBulletScreen, String message) {
            scrollToBottom();
        }
    };

    private CommonDialog balanceDialog = null;

    /**
     * Registered for room input events in the constructor and unregistered in release. Without
     * release, ObserverManager keeps a reference to this view.
     */
    private IRoomInputObserver plumeListener = new RoomInputObserverAdapter() {
        @Override
        public void onShowUserInfo(UserInfo userInfo) {
            if (userInfo != null) {

                Singer singer = LoginManager.getInstance().getCurrentSinger();
                // The logged-in singer is matched against the clicked user by display name only.
                // On a match the id goes in the first argument with 0; otherwise -1 is passed
                // first and the id second.
                if (singer != null && singer.getName().equals(userInfo.getNickname())) {
                    FragmentNavigator.openUserPage(userInfo.getId(), 0);
                }else {
                    FragmentNavigator.openUserPage(-1, userInfo.getId());
                }
            }
        }

        @Override
        public void onGiftClick(UserInfo userInfo, int i) {
            // Only index 0 opens the popup, and it needs the gift tip view to exist. Any other
            // index is ignored.
            if (giftTipView == null || i != 0) {
                return;
            }
            String tag = (String) giftTipView.getTag();

            showGiftPopup(userInfo);
        }

        @Override
        public void onPrivateChat(UserInfo userInfo) {
            // All three must be present; a missing one makes the call a no-op.
            if (privateChatPanel == null || chatInputController == null || userInfo == null) {
                return;
            }
            // Prefills the input with "@" plus the nickname and sets the target user before
            // opening the panel.
            chatInputController.setInputText("@".concat(userInfo.getNickname()));
            chatInputController.setTargetUser(userInfo);
            privateChatPanel.openChat(userInfo);
        }

        @Override
        public void onMention(UserInfo userInfo) {
            if (chatInputController != null) {
                chatInputController.setTargetUser(userInfo);
                chatInputController.setInputText("@".concat(userInfo.getNickname()));
                // Opens the input after a 500 ms delay, with the target user and "@nickname"
                // already set.
                chatInputController.showInputDelayed(500L);
            }
        }
    };

    // whether new chat messages keep the list scrolled to the bottom
    private boolean autoScroll = true;
    /**
     * Set to true by TouchInterceptor on a touch and back to false when scrolling goes idle. Only
     * while it is true can onScroll reveal the scroll-to-bottom button.
     */
    private boolean userScrolling = false;
    /**
     * Filled here and in refreshSinger only when LoginManager returns a singer. A null result
     * keeps the previous value.
     */
    public Singer currentSinger;

    /**
     * The order of steps matters. clickHandler must exist before initScrollButton and the share
     * and gift buttons take it as their listener. chatAdapter must exist before setAdapter.
     * setupControllers runs last because it needs chatFrame.
     */
    public ChatView(View parent, LiveHeaderView liveHeader, GiftMessageQueue giftQueue, ViewMode viewMode,
                    OtherSingerPanel2 singerPanel) {
        this.context = parent.getContext();
        this.rootView = parent;
        // Stays null when the parent is not a ViewGroup.
        this.containerView = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        this.viewMode = viewMode;

        this.liveHeader = liveHeader;
        this.giftQueue = giftQueue;
        // The queue is reset here and again in clear.
        this.giftQueue.init();
        this.singerPanel = singerPanel;

        ObserverManager.register(ObserverType.OBSERVER_ROOM_INPUT_EVENT, plumeListener);

        clickHandler = new ClickHandler();

        chatFrame = (ResizeLayout) parent.findViewById(R.id.layout_chat_frame);

        enterShowView = parent.findViewById(R.id.enter_show_view);
        enterNotifyController = new EnterNotifyController(context, enterShowView);
        chatList = (ChatListView) parent.findViewById(R.id.chat_list);
        chatList.setTouchInterceptListener(new TouchInterceptor());
        chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatAdapter adapter = (ChatAdapter) parent.getAdapter();
                // The row click is handed to ChatMessageParser together with the list's own
                // adapter.
                ChatMessageParser.handleItemClick(adapter, position,  true, 0);
            }
        });
        chatAdapter = new ChatAdapter(messages, context, false, false);
        // Must run after clickHandler is created, because it installs clickHandler on the scroll
        // button. It also sets the list's scroll listener.
        initScrollButton();
        chatList.setAdapter(chatAdapter);
        lightView = (LightView) parent.findViewById(R.id.lightview);
        lightView.init();
        // The light start X is the light view width minus the function button size. For example,
        // 60 px minus 40 px gives a start X of 20 px.
        int offset = context.getResources().getDimensionPixelOffset(R.dimen.light_view_width)
                - context.getResources().getDimensionPixelOffset(R.dimen.chat_func_btn_size);
        lightView.setStartX(offset);
        yumaoWidth = context.getResources().getDimension(R.dimen.yumao_width);
        yumaoHeight = context.getResources().getDimension(R.dimen.yumao_height);

        // Two banner views, so at most two gift banners play at the same time.
        GiftShowView giftView1 = new GiftShowView(parent.findViewById(R.id.layout_first_gift));
        GiftShowView giftView2 = new GiftShowView(parent.findViewById(R.id.layout_second_gift));
        pendingGiftViews.add(giftView1);
        pendingGiftViews.add(giftView2);
        // Only one car view exists, so car animations never overlap.
        pendingCarViews.add(new GiftCarView(parent.findViewById(R.id.big_gift_root_view)));

        shareButton = parent.findViewById(R.id.btn_share);
        if(shareButton != null) {
            shareButton.setOnClickListener(clickHandler);
        }
        actorLeaveText = (TextView) chatFrame.findViewById(R.id.text_actor_leave);

        bulletView = (LiveDanmakuView) chatFrame.findViewById(R.id.bullet_view);
        bulletView.setOnDanmakuItemEndListener(new LiveDanmakuView.OnDanmakuItemEndListener() {
            @Override
            public void onItemEnd() {
                // When a danmaku item finishes, room frees up in the danmaku view, so held
                // messages are pushed in.
                flushDanmaku();
            }
        });
        bulletView.start();

        controlLayout = chatFrame.findViewById(R.id.layout_control_and_sendmsg);

        giftTipView = chatFrame.findViewById(R.id.btn_gift_tip);
        giftTipView.setOnClickListener(clickHandler);

        giftBulletView = chatFrame.findViewById(R.id.lay_gift_bullet_ll);
        giftBulletView.setOnClickListener(clickHandler);

        chatFrame.setOnClickListener(clickHandler);

        taskBubble = chatFrame.findViewById(R.id.task_bubble);
        msgBubble = chatFrame.findViewById(R.id.msg_bubble);

        if(LoginManager.getInstance().getCurrentSinger()!=null){
            // A null current singer leaves currentSinger unset at this point.
            currentSinger = LoginManager.getInstance().getCurrentSinger();
        }
        setupControllers();
    }

    /**
     * Remembers the gift and count clicked in the popup so that sendGift can send them again. It
     * also scrolls the chat to the bottom.
     */
    private class GifPopupListener extends DefaultPopupListener {

        @Override
        public boolean onGifClick(GifInfo gifInfo, int num) {
            scrollToBottom();

            pendingGift = gifInfo;
            pendingNum = num;
            // Returns true for every click.
            return true;
        }

    }

    private void setupControllers() {
        // initGiftViews must run before the two controllers are built, because it creates
        // liveRoomUi, which both receive. Swapping the order would hand them null.
        initRedPacket();
        initGiftViews();
        chatInputController = new ChatInputController(context, chatFrame, singerPanel, liveRoomUi, true, false);
        chatInputController.setInputListener(inputListener);
        privateChatPanel = new PrivateChatPanel(context, chatFrame, liveRoomUi, chatInputController, false,
                false);

    }

    public void setVisibility(int visibility) {
        if (chatFrame != null) {
            chatFrame.setVisibility(visibility);
        }
    }

    public abstract void onRoomReady();

    /**
     * Overwrites both values, including with null.
     */
    public void setAnchorInfo(String singerId, String singerName) {
        this.singerId = singerId;
        this.singerName = singerName;
    }

    protected LiveInfo2 shareInfo;

    public void setLiveInfo(LiveInfo2 info) {
        // The share click handler overwrites this value with freshly built content each time.
        shareInfo = info;
    }

    public void updateBalance(String balial) {
        setBalance(balial);
    }

    protected void setBalance(String balial) {
        // Before the popup exists the balance is dropped, and it is not replayed when the popup is
        // later created.
        if (giftPopup != null) {
            giftPopup.setBalance(balial);
        }
    }

    public void addDanmaku(ChatMessage m) {
        // While bulletView is null (after release), messages are dropped. For example, with 3
        // items waiting in the view the message is queued; with 2 it is shown at once.
        if (bulletView != null) {
            // hold messages back while the danmaku view already has more than two waiting
            if (bulletView.getWaitSize() > 2) {
                waitingMessages.add(m);
            } else {
                showDanmaku(m);
            }
        }

    }

    /**
     * Runs when the chat list intercepts a touch. It marks the user as scrolling and closes the
     * keyboard and the emoticon panel. It returns true only if it closed one of them.
     */
    private class TouchInterceptor implements ChatListView.TouchInterceptListener {

        @Override
        public boolean onTouchIntercept() {
            userScrolling = true;
            boolean b = false;

            if (chatInputController != null && chatInputController.getKeyboardVisible()) {
                chatInputController.finishInput();
                b = true;
            }
            if (chatInputController != null && chatInputController.isEmoticonPanelShown()) {
                chatInputController.hideEmoticonPanel();
                b = true;
            }
            return b;
        }
    }

    private void flushDanmaku() {
        // Stops as soon as the danmaku view holds more than two waiting items again. If bulletView
        // is null, the loop empties the queue while showDanmaku ignores each message.
        while (!waitingMessages.isEmpty() && (bulletView == null || bulletView.getWaitSize() <= 2)) {
            ChatMessage m = waitingMessages.poll();
            showDanmaku(m);
        }
    }

    public void setRoomTip(String roomTip2) {
        roomTip = roomTip2;
    }

    private void showDanmaku(ChatMessage m) {
        // Messages without a user are skipped. The bubble gets the current width of the danmaku
        // view, which is 0 before the view has been laid out.
        if (bulletView != null && m != null) {
            ChatUserInfo user = m.getUser();
            if (user != null) {
                String nikename = user.getDisplayName();
                String pic = user.getPic();
                String msg = m.getWords();
                int width = bulletView.getWidth();
                DanmakuBubble item = new DanmakuBubble(context, nikename, msg, pic, width);
                bulletView.addItem(item);
            }
        }
    }

    public void closeGiftPopup() {
        if (giftPopup != null) {
            giftPopup.close();
        }
    }

    /**
     * Returns true only if the keyboard or the emoticon panel was open. onBackPressed and
     * setChatLocked rely on this result.
     */
    public boolean closeInputPanel() {
        boolean close = false;
        if (chatInputController != null
                && (chatInputController.getKeyboardVisible() || chatInputController.isEmoticonPanelShown())) {
            chatInputController.hideEmoticonPanel();
            chatInputController.finishInput();
            close = true;
        }
        return close;
    }

    /**
     * Releases what this view holds: it deactivates the input, unregisters the observer, releases
     * the red packet, turns dark mode off (initGiftViews turned it on) and stops the danmaku view.
     * Nulling bulletView makes later addDanmaku calls do nothing.
     */
    public void release() {
        if (chatInputController != null) {
            chatInputController.deactivate();
        }

        ObserverManager.unregister(ObserverType.OBSERVER_ROOM_INPUT_EVENT, plumeListener);

        releaseRedPacket();

        ScreenUtils.setDarkMode(false);
        lightView.release();

        if (bulletView != null) {
            bulletView.stop();
            bulletView = null;
            System.gc();
        }
    }

    /**
     * Forwards to each controller that exists; onResume does the same.
     */
    public void onPause() {
        if (chatInputController != null) {
            chatInputController.onPause();
        }
        if (redPacketController != null) {
            redPacketController.onPause();
        }

        if (liveRemindController != null) {
            liveRemindController.onPause();
        }
    }

    public void onResume() {
        // A return from a share screen arrives here, so the sharing flag is cleared.
        sharing = false;
        if (chatInputController != null) {
            chatInputController.onResume();
        }

        if (redPacketController != null) {
            redPacketController.onResume();
        }
        if (liveRemindController != null) {
            liveRemindController.onResume();
        }
    }

    public boolean isSharing() {
        return sharing;
    };

    /**
     * The emptiness check guards drainGiftViews, which expects at least one free view.
     */
    public void drainGiftQueue() {
        if (!pendingGiftViews.isEmpty()) {
            drainGiftViews();
        }
    }

    public boolean isGiftQueueEmpty() {
        // Reports whether any free banner view is left, not the state of giftQueue. It is true
        // while both views are playing or parked.
        return pendingGiftViews.isEmpty();
    }

    public void showNextCarQueue() {
        if (!pendingCarViews.isEmpty()) {
            drainCarViews();
        }
    }

    /**
     * For example, if both banners are playing when the keyboard opens, nothing is parked now. The
     * first banner to end is parked by its end handler, because slotBusy is true and no view is
     * parked yet.
     */
    public void openGiftSlots() {
        if (!slotBusy) {
            slotBusy = true;
            if (!pendingGiftViews.isEmpty()) {
                GiftShowView view = pendingGiftViews.poll();
                takeGiftSlot(view);
            }
            if (!pendingUserViews.isEmpty()) {
                UserViewHolder view = pendingUserViews.poll();
                takeUserSlot(view);
            }
        }
    }

    /**
     * Clears slotBusy first so that animation ends stop parking views. The parked gift view then
     * goes back to the pool and drains the queue at once.
     */
    public void closeGiftSlot() {
        slotBusy = false;

        if (activeGiftView != null) {
            activeGiftView.setVisibility(View.INVISIBLE);
            pendingGiftViews.add(activeGiftView);
            drainGiftQueue();
        }
        activeGiftView = null;

        if (activeUserView != null) {
            activeUserView.setVisibility(View.INVISIBLE);
            pendingUserViews.add(activeUserView);
        }
        activeUserView = null;
    }

    /**
     * Expects that no other view is parked yet. The view is kept invisible while parked.
     */
    private void takeGiftSlot(GiftShowView slot) {
        LogUtils.check(activeGiftView == null);
        slot.setVisibility(View.INVISIBLE);
        activeGiftView = slot;
    }

    private void takeUserSlot(UserViewHolder slot) {
        LogUtils.check(activeUserView == null);
        slot.setVisibility(View.INVISIBLE);
        activeUserView = slot;
    }

    /**
     * Each pass consumes one free view. For example, with two free views and a queue that is not
     * busy, up to two banners start in one call.
     */
    private void drainGiftViews() {
        LogUtils.check(!pendingGiftViews.isEmpty());
        while (!pendingGiftViews.isEmpty() && !giftQueue.isGiftBusy()) {
            showNextGift();
        }
    }

    /**
     * Marks the counter as shown before binding it. The banner slides in at the chat frame's left
     * edge plus the chat_frame_left_padding dimension.
     */
    private void showNextGift() {
        LogUtils.check(!pendingGiftViews.isEmpty() && !giftQueue.isGiftBusy());
        final GiftShowView giftView = pendingGiftViews.poll();
        final GiftCounter counter = giftQueue.pollGiftCounter();
        giftQueue.markGiftShown(counter);

        giftView.bind(counter);
        giftView.animateIn(
                chatFrame.getLeft() + +context.getResources().getDimensionPixelOffset(R.dimen.chat_frame_left_padding),
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The view becomes visible only when the animation starts, so it never
                        // flashes at its old position.
                        giftView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        giftView.setVisibility(View.INVISIBLE);
                        // The queue entry is released before the view is reused, so that
                        // isGiftBusy can report false again.
                        giftQueue.releaseGift(giftView.getQueue());
                        giftView.release();
                        // If the keyboard opened while this banner played and nothing is parked,
                        // the view is parked instead of being returned to the pool.
                        if (slotBusy && activeGiftView == null) {
                            takeGiftSlot(giftView);
                        } else {
                            pendingGiftViews.add(giftView);
                        }
                        // Pulls the next gift only when the queue is free and a view is available.
                        if (!giftQueue.isGiftBusy() && !pendingGiftViews.isEmpty()) {
                            drainGiftViews();
                        }
                    }
                }).start();

    }

    /**
     * The same loop as drainGiftViews, but for the single car view and isCarBusy.
     */
    private void drainCarViews() {
        LogUtils.check(!pendingCarViews.isEmpty());
        while (!pendingCarViews.isEmpty() && !giftQueue.isCarBusy()) {
            showNextCar();
        }
    }

    protected Rect getFrameRect() {
        // The chat frame's bounds in its parent's coordinates, as given by getLeft, getTop,
        // getRight and getBottom.
        Rect r = new Rect();
        r.top = chatFrame.getTop();
        r.left = chatFrame.getLeft();
        r.right = chatFrame.getRight();
        r.bottom = chatFrame.getBottom();
        return r;
    }

    private void showNextCar() {
        LogUtils.check(!pendingCarViews.isEmpty() && !giftQueue.isCarBusy());
        final GiftCarView carView = pendingCarViews.poll();
        // Gifts flagged as cars play inside the chat frame's rectangle. The gift with id "864"
        // plays without a rectangle.
        final GiftCommand command = giftQueue.pollCarCommand();

        if (command.getGift().isCar()) {
            playCarWithRect(carView, command);
        } else if ("864".equals(command.getGift().getId())) {
            playCarWithoutRect(carView, command);
        }
    }

    private void playCarWithoutRect(final GiftCarView carView, GiftCommand command) {
        carView.playWithoutRect(command, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // The car view goes back to the pool first, so the loop can take it again for the
                // next queued car.
                pendingCarViews.add(carView);
                while (!pendingCarViews.isEmpty() && !giftQueue.isCarBusy()) {
                    showNextCar();
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });
    }

    private void playCarWithRect(final GiftCarView carView, GiftCommand command) {
        // The rectangle is captured when the car starts, so later layout changes do not move a car
        // that is already running.
        carView.playWithRect(command, getFrameRect(), new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Same end handling as playCarWithoutRect: return the view, then play the next car
                // while the queue is not busy.
                pendingCarViews.add(carView);
                while (!pendingCarViews.isEmpty() && !giftQueue.isCarBusy()) {
                    showNextCar();
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
    }

    /**
     * Sends the last gift clicked in the popup again, with the count as a string. It does nothing
     * before a gift has been clicked or before the popup exists.
     */
    public void sendGift() {
        if (pendingGift != null && giftPopup != null) {
            giftPopup.sendGift(pendingGift, String.valueOf(pendingNum));
        }

    }

    public void setLightOn(boolean on) {
        // The flag only chooses between two drawables. The light itself is added after a 100 ms
        // delay.
        final int drawableId = on ? R.drawable.a_91 : R.drawable.a_60;
        ObserverManager.postDelayed(100, new ObserverManager.EventCallback() {
            @Override
            public void call() {
                applyLight(drawableId);
            }
        });
    }

    private void applyLight(int drawableId) {
        // The bitmap is loaded on each call, and the frame is sized by the yumao dimensions read
        // in the constructor.
        Bitmap bmp = LightBitmapLoader.load(context, drawableId);
        if (lightView != null) {
            lightView.addLight(new LightView.LightFrame(bmp, yumaoWidth, yumaoHeight));
        }
    }

    protected void setupHeadClicks() {
        // Clicking a user name in a chat line records the statistics event, then hands the span to
        // ChatMessageParser.
        chatAdapter.setSendListener(new UserNameSpan.SpanClickListener() {

            @Override
            public void onSpanClick(UserNameSpan span) {
                StatisticsUtils.recordEvent("chat_userhead_click");
                ChatMessageParser.updateUserInfo(span, 0);
            }
        });
    }

    /**
     * One listener shared by the frame, the gift tip, the gift bullet area, the scroll button and
     * the share button. It dispatches on the view id.
     */
    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // A tap on the empty chat frame or on the gift bullet area closes the emoticon
                // panel and the keyboard.
                case R.id.layout_chat_frame:
                case R.id.lay_gift_bullet_ll:
                    if (chatInputController != null) {
                        chatInputController.hideEmoticonPanel();
                        chatInputController.finishInput();
                    }
                    break;
                case R.id.btn_gift_tip: {
                    // Opens the gift popup for the logged-in account's singer info; showGiftPopup
                    // still checks the login first.
                    UserInfo userInfo = LoginManager.getInstance().getLoginInfo().getSingerInfo();
                    showGiftPopup(userInfo);
                }
                    break;
                case R.id.scroll_bottom_img:
                    if (chatList != null && chatAdapter != null) {
                        scrollToBottom();
                    }
                    break;
                case R.id.btn_share:
                    ShareTextBuilder builder = new ShareTextBuilder();
                    // Each share tap rebuilds shareInfo from the login info, replacing whatever
                    // setLiveInfo stored.
                    shareInfo = builder.buildRoomShareContent(LoginManager.getInstance().getLoginInfo(), context);
                    showShare();
                    break;
                default:
                    break;
            }
        }

        /**
         * The popup is built once, with a source of "live" or "liveplay" from viewMode, and empty
         * for other modes. If shareInfo is null at that point, share observers get event 5 and no
         * popup shows, yet sharing stays true. Later calls reuse the popup and rebind the current
         * shareInfo.
         */
        private void showShare() {

            sharing = true;
            if(sharePopup == null){
                String source = "";
                if (viewMode == ViewMode.RecordView) {
                    source = "live";
                } else if (viewMode == ViewMode.ViewerView) {
                    source = "liveplay";
                }
                if(shareInfo == null){
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCaller<IShareObserver>() {
                        @Override
                        public void call() {
                            ob.onShareEvent(5);
                        }
                    });
                    return;
                }
                sharePopup = new SharePopup(LayoutInflater.from(context), shareInfo,
                        source, 0, context);
            }

            sharePopup.bindShareInfo(shareInfo);
            sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }

    }

    public void addPrivateMessage(JSONObject message) {
        // Dropped when the private chat panel does not exist.
        if (privateChatPanel != null) {
            privateChatPanel.addMessage(message);
        }
    }

    protected void showGiftPopup(UserInfo info) {
        // Logged-out users get a hint instead, and no popup is created.
        if (!checkLoginForGift()) {
            return;
        }
        if (giftPopup == null) {
            // The popup is created once, with the shared popupListener, and reused for every later
            // user.
            giftPopup = new GiftPopupWindow(chatFrame, liveRoomUi);
            giftPopup.setListener(popupListener);
        }
        giftPopup.show(info);
    }

    private boolean checkLoginForGift() {
        // Returns false after showing the hint, so callers only need to stop.
        if (!LoginManager.getSession().isLoggedIn()) {
            LiveDialogs.showMainRootHint();
            return false;
        }
        return true;
    }

    protected void hideControls() {
        controlLayout.setVisibility(View.INVISIBLE);
    }

    protected void showControls() {
        controlLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only one dialog exists at a time. The field is non-null while it shows, and the dismiss
     * listener clears it so the next call builds a fresh dialog. Both buttons just dismiss it.
     */
    protected void showRechargeDialog() {
        if (balanceDialog == null) {
            balanceDialog = new CommonDialog(context, -1);
            balanceDialog.setTitle("余额不足");
            balanceDialog.setMessage("当前余额不足，是否前往充值");
            balanceDialog.setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    balanceDialog.dismiss();
                }
            });
            balanceDialog.setPositiveButton("充值", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    balanceDialog.dismiss();
                }
            });
            balanceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    balanceDialog = null;
                }
            });
            balanceDialog.show();
        }

    }

    public void setPauseTipVisible(boolean visible) {
        actorLeaveText.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hiding also increments the sequence, which cancels a pending hide. For example: show
        // (seq 1), hide (seq 2), show (seq 3). The first callback sees 3, not 1, and skips; the
        // third hides the tip after its own delay.
        final int seq = ++pauseTipSeq;
        if (visible) {
            // Hides the tip after the "livepausetime" config value in seconds, default 30, which
            // is 30000 ms. The callback skips the hide if the tip is no longer visible or has
            // been shown or hidden again since.
            ObserverManager.postDelayed(ConfigManager.getInt("appconfig", "livepausetime", 30) * 1000,
                    new ObserverManager.EventCallback() {
                        public void call() {
                            if (seq == pauseTipSeq && actorLeaveText.getVisibility() == View.VISIBLE) {
                                actorLeaveText.setVisibility(View.GONE);
                            }
                        };
                    });
        }
    }

    protected void setLightVisibility(boolean visible) {
        if (lightView != null) {
            if (!visible) {
                lightView.setVisibility(View.GONE);
            } else {
                lightView.setVisibility(View.VISIBLE);
            }

        }
    }

    public void appendChatMessage(final JSONObject message) {
        // Lines are dropped while the list or adapter is missing. The list change is posted rather
        // than done in place.
        if (message != null && chatList != null && chatAdapter != null) {
            ObserverManager.post(new ObserverManager.EventCallback() {
                @Override
                public void call() {
                    messages.add(message);
                    // keep the list bounded: drop the oldest 200 once it exceeds 500 entries
                    if (messages.size() > 500) {
                        // For example, on the 501st entry the oldest 200 are removed, leaving 301.
                        // The adapter is handed the list again before being notified.
                        messages.subList(0, 200).clear();
                        chatAdapter.setItems(messages);
                    }

                    chatAdapter.notifyDataSetChanged();
                    // autoScroll is maintained by the list's onScroll and by scrollToBottom, so a
                    // user reading older lines is not pulled down.
                    if (isAutoScroll()) {
                        chatList.setSelection(chatAdapter.getCount() + 1);
                    }
                }
            });
        }
    }

    public void onEnterMessage(JSONObject msg) {
        if (enterNotifyController != null) {
            enterNotifyController.showEnter(msg);
        }
        // Every entrance goes to the enter notification first. Only entrances with a car also
        // become a chat line.
        handleEnterCar(msg);
    }

    private void handleEnterCar(final JSONObject msg) {
        if (msg != null) {
            // A missing key yields an empty string from optString, so a missing onlinestatus
            // counts as online. A missing or empty car skips the line.
            String onlineStatus = msg.optString("onlinestatus");
            String carName = msg.optString("car");
            if (!"0".equals(onlineStatus) && StringUtils.isNotEmpty(carName)) {
                try {
                    // The incoming JSON is changed in place: its cmd becomes "notifyentercar"
                    // before it is appended.
                    msg.put("cmd", "notifyentercar");
                    appendChatMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onRoleChanged(JSONObject msg) {
        try {
            // Retags the incoming JSON with cmd "notifyrole" in place, then shows it as a chat
            // line.
            msg.put("cmd", "notifyrole");
            appendChatMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onRedPacket(JSONObject msg) {
        if (redPacketController != null) {
            redPacketController.onMessage(msg);
        }
    }

    public void onLiveRemind(JSONObject msg) {
        if (liveRemindController != null) {
            liveRemindController.onMessage(msg);
        }
    };

    private void initRedPacket() {
        // Built once. It also becomes the singer panel's listener, so panel events reach the red
        // packet controller.
        if (redPacketController == null) {
            redPacketController = new RedPacketController(context, rootView);
            if (singerPanel != null) {
                singerPanel.setPanelListener(redPacketController);
            }
        }
    }

    private void releaseRedPacket() {
        if (redPacketController != null) {
            redPacketController.release();
        }
    }

    private boolean isAutoScroll() {
        return autoScroll;
    }

    private void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void scrollToBottom() {
        // autoScroll is set before the null checks, so later messages follow the bottom even when
        // the scroll itself cannot run.
        setAutoScroll(true);

        if (chatList != null && chatAdapter != null && scrollBottomImg != null) {
            chatList.setSelection(chatAdapter.getCount());
            scrollBottomImg.setVisibility(View.INVISIBLE);
        }
    }

    private ImageView scrollBottomImg;

    /**
     * Must run after clickHandler is created. The icon follows ScreenUtils dark mode as it is at
     * this moment.
     */
    private void initScrollButton() {
        scrollBottomImg = (ImageView) rootView.findViewById(R.id.scroll_bottom_img);
        updateScrollIcon();
        scrollBottomImg.setOnClickListener(clickHandler);

        if (chatList != null) {
            chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 当不滚动时
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // The user's drag is over, so onScroll stops revealing the button.
                        userScrolling = false;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // For example, with 20 items, a last visible position of 19 keeps autoScroll
                    // on and 15 turns it off. Any list under 7 items stays in auto scroll.
                    int lastPos = chatList.getLastVisiblePosition();
                    // short lists, or a visible last item, count as being at the bottom
                    setAutoScroll(totalItemCount < 7 || lastPos >= totalItemCount - 1);

                    if (isAutoScroll()) {
                        if (scrollBottomImg != null && scrollBottomImg.isShown()) {
                            scrollBottomImg.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // The button appears only while the user is dragging, not when new lines
                        // alone move the list.
                        if (userScrolling && scrollBottomImg != null && !scrollBottomImg.isShown()) {
                            scrollBottomImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    private void updateScrollIcon() {
        if (scrollBottomImg != null) {
            if (ScreenUtils.isDarkMode()) {
                scrollBottomImg.setImageResource(R.drawable.return_bottom_img_b);
            } else {
                scrollBottomImg.setImageResource(R.drawable.return_bottom_img_w);
            }
        }
    }

    public void refreshSinger(){
        // A null current singer keeps the previous value.
        if(LoginManager.getInstance().getCurrentSinger()!=null){
            currentSinger = LoginManager.getInstance().getCurrentSinger();
        }
    }

    public void setBubbleVisibility(int visibility) {
        if (msgBubble != null) {
            // While the private chat panel is shown, the bubble is forced to GONE whatever value
            // is passed.
            if (privateChatPanel != null && privateChatPanel.isShown()) {
                msgBubble.setVisibility(View.GONE);
            } else {
                msgBubble.setVisibility(visibility);
            }
        }
    }

    public void showSingerTask() {
        // Does nothing without a singer panel.
        if (singerPanel != null) {
            singerPanel.showTaskBubble();
        }
    }

    public void setTaskBubbleVisibility(int visibility) {
        if (taskBubble != null) {
            // While the singer panel shows its own task bubble, this one is forced to GONE.
            if (singerPanel != null && singerPanel.isTaskBubbleShown()) {
                taskBubble.setVisibility(View.GONE);
            } else {
                taskBubble.setVisibility(visibility);
            }
        }
    }

    /**
     * The input bar's bounds in the chat frame; subclasses adjust it while the keyboard is open.
     */
    protected Rect getEditRect() {
        Rect r = new Rect();
        // Without a control layout the rectangle stays all zeros.
        if (controlLayout != null) {
            r.left = controlLayout.getLeft();
            r.top = controlLayout.getTop();
            r.right = controlLayout.getRight();
            r.bottom = controlLayout.getBottom();
        }
        return r;
    }

    protected void requestLayoutView() {
        // Forces a new layout pass of the chat frame, for example after subclass views change
        // size.
        if (chatFrame != null) {
            chatFrame.requestLayout();
        }
    }

    /**
     * Hooks the input controller to the chat's control bar: the bar gives way while the input is
     * open.
     */
    protected void initInputViews() {
        if (chatInputController != null) {
            // The input controller is activated only after it is told which view to affect.
            chatInputController.setAffectedViews(controlLayout);
            chatInputController.activate();
        }
    }

    protected void setControlVisibility(int visibility) {
        // Unlike hideControls and showControls, this checks for a missing control layout.
        if (controlLayout != null) {
            controlLayout.setVisibility(visibility);
        }
    }

    /**
     * While the full-screen GL gift animation runs, the banner area (gift bullets) gives way.
     */
    protected void setGlGiftVisible(boolean visible) {
        if (giftBulletView != null) {
            giftBulletView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The user's own entrance (with car) shown in this room's chat like other entrances.
     */
    protected void sendNotifyEnter(JSONObject enter) {
        onEnterMessage(enter);
    }

    public void onDestroy() {
        // Same as release, so it must not be followed by further use of the view.
        release();
    }

    /**
     * The room screen's root as a container, for panels added over the chat (lyrics).
     */
    protected ViewGroup containerView;

    /**
     * Whether the chat area is set up and can take messages.
     */
    public boolean isReady() {
        // True only after the constructor has set up the list, the adapter and the input
        // controller.
        return chatList != null && chatAdapter != null && chatInputController != null;
    }

    /**
     * The area car animations may use; by default the chat frame.
     */
    protected Rect createNoStatusBar() {
        // Subclasses may return a different rectangle; the base returns the chat frame bounds.
        return getFrameRect();
    }

    /**
     * While a GL gift plays the banner area gives way.
     */
    protected void setGiftPlaying(boolean playing) {
        // Inverts the flag: a playing gift hides the banner area.
        setGlGiftVisible(!playing);
    }

    /**
     * GONE closes the chat input; any other value opens it.
     */
    public void setInputVisibility(int visibility) {
        if (chatInputController == null) {
            return;
        }
        // Only VISIBLE shows the input; INVISIBLE and GONE both hide it.
        if (visibility == View.VISIBLE) {
            chatInputController.showInput();
        } else {
            chatInputController.hideInput();
        }
    }

    protected String roomId = "";
    protected String extra = "";
    protected int chatState = 0;
    protected boolean chatLocked = false;

    public void setRoomInfo(String singerId, String roomId) {
        if (singerId != null) {
            this.singerId = singerId;
        }
        // A null room id is stored as an empty string, so later uses never see null.
        this.roomId = roomId == null ? "" : roomId;
    }

    public void setShareInfo(LiveInfo2 info) {
        setLiveInfo(info);
    }

    public void setCoin(String coin) {
        // The string is passed as-is to updateBalance.
        updateBalance(coin);
    }

    public void setCoin(int coin) {
        // The int is converted with String.valueOf, for example 1200 becomes "1200".
        updateBalance(String.valueOf(coin));
    }

    /**
     * The control information the live server sent with the push address.
     */
    public void setExtra(String extra) {
        // A null value is stored as an empty string.
        this.extra = extra == null ? "" : extra;
    }

    /**
     * 0 while the anchor is live: the chat controls show. Any other state (e.g. 4 while the live
     * is being prepared) hides them.
     */
    public void setChatState(int state) {
        chatState = state;
        // chatState is stored even when there is no control layout to update.
        if (controlLayout == null) {
            return;
        }
        if (state == 0) {
            showControls();
        } else {
            hideControls();
        }
    }

    /**
     * While locked the input is closed and the control bar takes no taps.
     */
    public void setChatLocked(boolean locked) {
        chatLocked = locked;
        // Locking closes the keyboard and emoticon panel. setEnabled applies to controlLayout
        // itself; Android does not pass it on to the child views.
        if (locked) {
            closeInputPanel();
        }
        if (controlLayout != null) {
            controlLayout.setEnabled(!locked);
        }
    }

    public void setGiftVisibility(int visibility) {
        // Shows or hides only the gift tip button.
        if (giftTipView != null) {
            giftTipView.setVisibility(visibility);
        }
    }

    /**
     * Gifts are allowed again: whatever waited in the queue starts playing.
     */
    public void refreshGift() {
        if (giftQueue != null) {
            // Does nothing when no gift queue exists.
            giftQueue.resume();
        }
    }

    /**
     * Play stopped: popups and the input close.
     */
    public void stop() {
        // Closes the gift popup and the input; other panels stay as they are.
        closeGiftPopup();
        closeInputPanel();
    }

    public void pause() {
        // pause and resume are aliases for onPause and onResume.
        onPause();
    }

    public void resume() {
        onResume();
    }

    /**
     * Returns true when the back key closed something of the chat area (input, emoticon panel,
     * gift popup or private chat panel).
     */
    public boolean onBackPressed() {
        // One close per back press, in a fixed order: input first, then the gift popup, then the
        // private chat panel. False lets the caller handle back itself.
        if (closeInputPanel()) {
            return true;
        }
        if (giftPopup != null && giftPopup.isShowing()) {
            giftPopup.close();
            return true;
        }
        if (privateChatPanel != null && privateChatPanel.isShowing()) {
            privateChatPanel.hide();
            return true;
        }
        return false;
    }

    public boolean handleBack() {
        // Alias of onBackPressed.
        return onBackPressed();
    }

    /**
     * A chat line from the room. A "notifygift" line also feeds the gift banners.
     */
    public void addMessage(JSONObject message) {
        if (message == null) {
            // A null message is dropped at once.
            return;
        }
        // cmd is compared without regard to case, and a missing cmd counts as empty. The parsed
        // gift is queued on a posted callback. The raw line is appended to the chat either way,
        // even when parsing fails.
        if ("notifygift".equalsIgnoreCase(message.optString("cmd", "")) && giftQueue != null) {
            final GiftCommand command = new GiftCommand(true);
            if (command.parse(message)) {
                ObserverManager.post(new ObserverManager.EventCallback() {
                    @Override
                    public void call() {
                        giftQueue.addGift(command);
                    }
                });
            }
        }
        appendChatMessage(message);
    }

    public void addChatMessage(JSONObject message) {
        // Unlike addMessage, this does not look for gift commands.
        appendChatMessage(message);
    }

    public void addEnterMessage(JSONObject message) {
        // Same as onEnterMessage: the enter notification plus a car line when a car is present.
        onEnterMessage(message);
    }

    public void addBullet(ChatMessage message) {
        // Same as addDanmaku.
        addDanmaku(message);
    }

    public void onRedPacketStart(JSONObject message) {
        // Forwarded to the red packet controller, if it exists.
        onRedPacket(message);
    }

    public void onSingerLive(JSONObject message) {
        // Forwarded to the live remind controller, if it exists.
        onLiveRemind(message);
    }

    /**
     * A private message came in: the bubble on the private chat button shows (unless the panel is
     * open).
     */
    public void notifyPrivateMessage(int type) {
        // Goes through setBubbleVisibility, which still forces the bubble to GONE while the panel
        // is shown.
        setBubbleVisibility(View.VISIBLE);
    }

    public void updateFlower(boolean gold) {
        // true selects the gold drawable path in setLightOn.
        setLightOn(gold);
    }

    /**
     * Drops every chat line and queued gift, e.g. before the view is released.
     */
    public void clear() {
        // Empties both the chat lines and the held danmaku, then hands the adapter the now empty
        // list and resets the gift queue with init.
        messages.clear();
        waitingMessages.clear();
        if (chatAdapter != null) {
            chatAdapter.setItems(messages);
            chatAdapter.notifyDataSetChanged();
        }
        if (giftQueue != null) {
            giftQueue.init();
        }
    }

    private void initGiftViews() {
        // Dark mode is switched on here, and release switches it off again. liveRoomUi is created
        // once from MainActivity's instance, before the input and private chat controllers that
        // need it.
        ScreenUtils.setDarkMode(true);
        if (liveRoomUi == null) {
            liveRoomUi = new LiveRoomUiController(MainActivity.getInstance(), chatFrame);
        }
    }

}
