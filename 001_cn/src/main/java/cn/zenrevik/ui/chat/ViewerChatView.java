/*
 * Runs the viewer side of a live room's chat panel on top of ChatView. The constructor builds and
 * wires the viewer controls through initViews, then registers four observers (gift visibility,
 * share, user info, room) that onDestroy later unregisters. Plume counts live as strings in the
 * shared LoginInfo: user-info callbacks change them and refreshPlumeCount shows them. On creation
 * and on every onResume, loadGiftList fetches up to ten recent gifts on a worker thread, posts
 * them into the chat list, and then calls sendEnterNotice. onPause and onResume stop and restart
 * the headline danmaku view.
 */
package cn.zenrevik.ui.chat;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.net.ResultListener;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.observers.GlGiftObserver;
import cn.zenrevik.event.PlumeListener;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.mod.live3.RoomManager;
import cn.zenrevik.mod.share.EmptyShareListener;
import cn.zenrevik.ui.chat.barrage.BarrageResponse;
import cn.zenrevik.ui.chat.barrage.BulletScreenManager;
import cn.zenrevik.ui.chat.gift.GiftMessageQueue;
import cn.zenrevik.ui.chat.gift.GiftPopupWindow;
import cn.zenrevik.ui.chat.listener.ViewMode;
import cn.zenrevik.ui.livebase.listener.Completable;
import cn.zenrevik.ui.livebase.common.LiveHeaderView;
import cn.zenrevik.ui.room.control.FavoriteSingerController;
import cn.zenrevik.ui.room.control.LiveRemindController;
import cn.zenrevik.ui.room.control.OtherSingerPanel2;
import cn.zenrevik.ui.theheadlines.JumpTarget;
import cn.zenrevik.ui.theheadlines.ScrollingText;
import cn.zenrevik.ui.theheadlines.THDanmakuViewTwo;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;
import cn.zenrevik.ui.view.ArcProgressStackView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewerChatView extends ChatView {
    private static final String TAG = "viewerchatview";
    private View placeholderView;

    private View orderSongImage;

    private SimpleDraweeView currentGiftImage;
    private TextView currentGiftCountText;
    private View currentGiftLayout;

    private FavoriteSingerController roomController;

    private ArcProgressStackView progressView;
    private TextView plumeText;
    private TextView plumeCountText;
    private View captureButton;
    /**
     * One listener instance serves every button wired in initViews and dispatches on the clicked
     * view's id.
     */
    private ActionClickListener clickListener;
    private Bitmap bitmap;
    private View userActLayout;
    private THDanmakuViewTwo danmakuView;
    private View headlinesLayout;
    /**
     * Invoked only from the capture-button click, so it may be assigned after initViews has run.
     */
    private Completable screenshotHandler;
    /**
     * Stops the fan message from being prefilled more than once. onResume clears it, so each
     * resumed session can prefill it again.
     */
    private boolean hasSentFanMessage;

    /**
     * Java runs field initializers before this body, so the observer fields are already set when
     * they are registered. Registration happens after initViews, so callbacks that write to
     * plumeCountText or currentGiftLayout find those views set.
     */
    public ViewerChatView(View rootView, GiftMessageQueue giftQueue, LiveHeaderView headerView, Completable screenshotHandler,
                          String roomId, OtherSingerPanel2 otherSingerPanel) {
        super(rootView, headerView, giftQueue, ViewMode.ViewerView, otherSingerPanel);
        initViews(this.rootView);
        this.screenshotHandler = screenshotHandler;
        ObserverManager.register(ObserverType.OBSERVER_GLGIFT, glGiftObserver);
        ObserverManager.register(ObserverType.OBSERVER_SHARE, shareObserver);
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.register(ObserverType.OBSERVER_ROOM, roomObserver);
    }

    /**
     * A successful share clears any reply target and prefills the input with the current room's
     * name, read from LoginManager's room state.
     */
    private ShareObserver shareObserver = new EmptyShareListener() {

        @Override
        public void onShareSuccess(int status) {
            if (chatInputController != null) {
                chatInputController.setTargetUser(null);
                chatInputController.setInputText("" + LoginManager.getRoomState().getCurrentRoom().getName() + "");
            }
        }

        @Override
        public void onShareCancel() {
        }

        @Override
        public void onShareFailed(int status) {
        }
    };

    /**
     * Passes the gift-visibility flag straight through to setGlGiftVisible. Both branches differ
     * only in the boolean they pass.
     */
    GlGiftObserver glGiftObserver = new GlGiftObserver() {

        @Override
        public void onGiftVisibilityChanged(boolean visible) {
            if (!visible) {
                setGlGiftVisible(false);
            } else {
                setGlGiftVisible(true);
            }
        }
    };
    /**
     * Keeps the displayed plume count and the last-sent gift badge in step with the results of
     * user-info requests.
     */
    EmptyUserListener userInfoObserver = new EmptyUserListener() {

        // A successful profile fetch replaces LoginInfo, so the count is shown again from the new
        // values.
        @Override
        public void onGetMyInfoFinish(boolean isSuccess, LoginInfo loginInfo, String msg) {
            if (isSuccess) {
                refreshPlumeCount();
            }
        }

        // For source "plumes", a success lowers the local count by one without waiting for the
        // server. VIP users use the gold count and others the normal count. A failure shows the
        // error code as a toast. For source "gift", a success shows the repeat-gift badge for
        // pendingGift.
        @Override
        public void onSendGift(boolean isSuccess, String result, String errorCode, String source) {
            if (source != null && source.equals("plumes")) {
                if (isSuccess) {
                    LoginInfo loginInfo = LoginManager.getLoginState().getLoginInfo();
                    if (GiftPopupWindow.isVip()) {
                        // Text that is not numeric counts as 0. For example, "5" displays and
                        // stores "4", while "0" or "abc" both display and store "0", so the stored
                        // value never goes below zero.
                        int flowercount = StringUtils.isNumeric(loginInfo.getGoldflowercnt()) ? Integer.parseInt(loginInfo.getGoldflowercnt()) : 0;
                        if (flowercount <= 0) {
                            plumeCountText.setText("0");
                        } else {
                            flowercount = flowercount - 1;
                            plumeCountText.setText(String.valueOf(flowercount));
                        }
                        loginInfo.setGoldflowercnt(String.valueOf(flowercount));
                    } else {
                        int flowercount = StringUtils.isNumeric(loginInfo.getFlowercnt()) ? Integer.parseInt(loginInfo.getFlowercnt()) : 0;
                        if (flowercount <= 0) {
                            plumeCountText.setText("0");
                        } else {
                            flowercount = flowercount - 1;
                            plumeCountText.setText(String.valueOf(flowercount));
                        }
                        loginInfo.setFlowercnt(String.valueOf(flowercount));
                    }
                } else {
                    // Shows the toast only if the debounce window of 1000 ms has passed, so a
                    // burst of failed sends produces at most one toast per second.
                    if (!CommonUiUtils.isDebounced(1000)) {
                        ToastUtils.show(errorCode);
                    }
                }
            } else if (isSuccess && source != null && source.equals("gift") && ViewerChatView.this.pendingGift != null) {
                String giftUrl = GifInfo.getGiftSrc(ViewerChatView.this.pendingGift.getId());
                if (StringUtils.isNotEmpty(giftUrl)) {
                    // The layout is revealed only on the first send, while it is still GONE. Later
                    // sends only update the count and the image.
                    if (currentGiftLayout != null && currentGiftLayout.getVisibility() == View.GONE) {
                        currentGiftLayout.setVisibility(View.VISIBLE);
                        hideChatItem(pendingNum);
                    }
                    currentGiftCountText.setText(String.valueOf(pendingNum));
                    ImageLoader.load(currentGiftImage, giftUrl);
                }
            }
        }

        // Copies server plume totals into LoginInfo. gid "60" goes to the normal count and gid
        // "91" to the gold count; other gids are ignored. An empty list returns early, so the
        // display is not refreshed.
        @Override
        public void onPlumeList(ArrayList<Plume> plumeList) {
            Logger.error(getClass().getName(), "IUserInfoObserver_Plume");
            if (plumeList.size() == 0) {
                return;
            }
            LoginInfo loginInfo = LoginManager.getLoginState().getLoginInfo();
            for (int i = 0; i < plumeList.size(); i++) {
                Plume plume = plumeList.get(i);
                String gid = plume.getGid();
                // Integer.parseInt throws NumberFormatException if a cnt is not an integer, and
                // that aborts the whole loop.
                int cnt = Integer.parseInt(plume.getCnt());
                String result = "";
                // Counts from 1 to 99 are stored as their decimal text, for example 42 becomes
                // "42". Zero, negative values and values above 99 get the fixed fallback text
                // instead, and refreshPlumeCount then shows "0" for that text.
                if (cnt > 0 && cnt <= 99) {
                    result = cnt + "";
                } else if (cnt > 99) {
                    result = "";
                } else if (cnt < 0) {
                    result = "";
                }
                if ("60".equals(gid)) {
                    loginInfo.setFlowercnt(result);
                } else if ("91".equals(gid)) {
                    loginInfo.setGoldflowercnt(result);
                }
            }
            refreshPlumeCount();
        }
    };

    /**
     * Reacts to room loading and to headline pushes.
     */
    private LiveRoomAdapter roomObserver = new LiveRoomAdapter() {
        @Override
        public void onRoomEvent(LiveConstants.LoadResult result, String singerId, int code, String message) {
            // Acts only on a successful load for the singer of the current room. Code 1 prefills a
            // formatted message into the input, with the current singer's name URL-encoded as
            // UTF-8.
            if (result == LiveConstants.LoadResult.SUCCESS) {
                RoomInfo roomInfo = LoginManager.getRoomState().getCurrentRoom();
                if (roomInfo != null && singerId.equals(roomInfo.getSingerInfo().getId())) {
                    if (code == 1 && !hasSentFanMessage) { // 是粉丝
                        try {
                            if (chatInputController != null) {
                                chatInputController.setTargetUser(null);
                                chatInputController.setInputText(String.format("\u6211\u6210\u4e3a%s\u7684\u7c89\u4e1d", StringUtils.urlEncode(currentSinger.getName(), "UTF-8")));
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Set even when there is no input controller, so that case does not retry
                        // until the next onResume.
                        hasSentFanMessage = true;
                    }
                }
            }
        }

        @Override
        public void onHeadline(JumpTarget jumpTarget) {
            if (jumpTarget != null && StringUtils.isNotEmpty(jumpTarget.getMessage())) {
                headlinesLayout.setVisibility(View.VISIBLE);
                // The ScrollingText is built from the danmaku view's current right, height, left
                // and top, so the view needs to be laid out before a headline arrives.
                danmakuView.addDanmaku(new ScrollingText(context, jumpTarget.getMessage(), danmakuView.getRight(), danmakuView.getHeight(), danmakuView.getLeft(), danmakuView.getTop(), jumpTarget));
            }
        }
    };

    /**
     * Shows the main login hint and returns false when nobody is logged in. Every click action
     * that needs an account checks this first.
     */
    private boolean checkLogin() {
        if (!LoginManager.getLoginState().isLogin()) {
            LiveDialogs.showMainRootHint();
            return false;
        }
        return true;
    }

    /**
     * Finds and wires the viewer controls, then starts background work. It loads gift history,
     * shows the plume count and creates the remind controller.
     */
    protected void initViews(View rootView) {
        clickListener = new ActionClickListener();
        userActLayout = rootView.findViewById(R.id.layout_user_act);
        rootView.findViewById(R.id.more_img).setOnClickListener(clickListener);
        rootView.findViewById(R.id.rl_private_msg).setOnClickListener(clickListener);
        plumeText = (TextView) rootView.findViewById(R.id.plume_tv);
        plumeCountText = (TextView) rootView.findViewById(R.id.plume_count_tv);
        plumeText.setOnClickListener(clickListener);
        progressView = (ArcProgressStackView) rootView.findViewById(R.id.apsv);
        ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
        models.add(new ArcProgressStackView.Model("", 100.0F, 0, Color.parseColor("")));
        progressView.setModels(models);
        progressView.setAnimatorListener(new AnimatorStateListener());
        controlLayout = rootView.findViewById(R.id.layout_control_and_sendmsg);
        captureButton = rootView.findViewById(R.id.btn_capture_screen);
        captureButton.setOnClickListener(clickListener);
        orderSongImage = rootView.findViewById(R.id.order_song_img);
        orderSongImage.setOnClickListener(clickListener);
        // Must run before setAffectedViews below, which uses chatInputController without a null
        // check.
        initInputViews();

        currentGiftImage = (SimpleDraweeView) rootView.findViewById(R.id.current_gift_img);
        currentGiftCountText = (TextView) rootView.findViewById(R.id.current_gift_count_tv);
        currentGiftLayout = rootView.findViewById(R.id.current_gift_rl);
        currentGiftLayout.setOnClickListener(clickListener);

        danmakuView = (THDanmakuViewTwo) this.rootView.findViewById(R.id.bullet_view_danmaku);
        headlinesLayout = this.rootView.findViewById(R.id.rl_the_headlines);
        danmakuView.start();
        // The danmaku view is given the headlines container together with the scrolling view.
        danmakuView.setItmeView(headlinesLayout);

        loadGiftList();
        refreshPlumeCount();
        ensureRoomControl();
        View editText = this.rootView.findViewById(R.id.edit_text);
        // Tapping the edit box logs a statistics event. If logged in, it clears any reply target,
        // sets a fixed hint and opens the input.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onEvent("room_speak_click");
                if (checkLogin() && chatInputController != null) {
                    chatInputController.setTargetUser(null);
                    chatInputController.setHint("\u5FEB\u548C\u5927\u5BB6\u804A\u5929\u5427");
                    chatInputController.showInput();
                }
            }
        });
        chatInputController.setAffectedViews(new View[]{editText});
        initController();
    }

    /**
     * Creates and starts a new FavoriteSingerController on each call. onDestroy stops and
     * unregisters whichever one is current.
     */
    public void initController() {
        roomController = new FavoriteSingerController();
        roomController.start();
    }

    /**
     * Chooses the gold count and gold background for VIP users, or the normal ones otherwise. Only
     * a non-empty all-digit value is shown, so "12" displays "12" while "1a" or a missing value
     * displays "0". Does nothing before the views exist or while there is no LoginInfo.
     */
    private void refreshPlumeCount() {
        if (plumeText != null) {
            LoginInfo loginInfo = LoginManager.getLoginState().getLoginInfo();
            if (loginInfo != null) {
                String flowerCount;
                if (GiftPopupWindow.isVip()) {
                    flowerCount = loginInfo.getGoldflowercnt();
                    plumeText.setBackgroundResource(R.drawable.bg_yumao_select_j);
                } else {
                    flowerCount = loginInfo.getFlowercnt();
                    plumeText.setBackgroundResource(R.drawable.bg_yumao_select_z);
                }
                if (StringUtils.isNotEmpty(flowerCount) && StringUtils.isDigits(flowerCount)) {
                    plumeCountText.setText(flowerCount);
                } else {
                    plumeCountText.setText("0");
                }
            }
        }
    }

    // Loads the room's recent gifts in the background, then posts the enter notice
    private void loadGiftList() {
        // Without a room id, no request is made and the enter notice is sent straight away. Each
        // early exit below also ends in sendEnterNotice, so an empty body, a status other than "1"
        // or an HTTP failure still announce the viewer.
        RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
        if (roomInfo == null || !StringUtils.isNotEmpty(roomInfo.getRoomId())) {
            sendEnterNotice();
            return;
        }
        final String url = UrlManager.getRoomGiftUrl(roomInfo.getRoomId());
        // The HTTP request runs on a ThreadUtils worker. All UI changes are deferred through
        // ObserverManager.post in the helpers.
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    HttpRequest request = new HttpRequest();
                    HttpResponse response = request.get(url);
                    if (response != null && response.isSuccess()) {
                        String result = response.getBody();
                        if (!StringUtils.isNotEmpty(result)) {
                            sendEnterNotice();
                            return;
                        }
                        JSONObject root = new JSONObject(result);
                        String status = root.optString("status");
                        if (!"1".equals(status)) {
                            sendEnterNotice();
                            return;
                        }
                        addGiftMessages(root);
                    } else {
                        sendEnterNotice();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns the server's gift list into chat commands. At most the first ten entries are used,
     * read from the highest index down. With 15 entries, indices 9 through 0 are used and index 9
     * is added first. Each becomes an "msendgift" object with a cnt and a one-element user array
     * holding nickname and online status.
     */
    private void addGiftMessages(JSONObject root) throws JSONException {
        if (root != null) {
            JSONArray giftList = root.optJSONArray("giftlist");
            if (giftList == null || giftList.length() <= 0) {
                sendEnterNotice();
                return;
            }
            final ArrayList<JSONObject> giftMessages = new ArrayList<>();
            int length = giftList.length();
            if (length > 10) {
                length = 10;
            }
            for (int i = length - 1; i >= 0; i--) {
                String item = giftList.optString(i);
                JSONObject itemJson = new JSONObject(item);
                JSONObject userJson = new JSONObject();
                userJson.put("", itemJson.optString("uid", ""));
                userJson.put("nickname", itemJson.optString("sender", ""));
                userJson.put("onlinestatus", itemJson.optString("onlinestatus", ""));
                JSONArray userArray = new JSONArray();
                userArray.put(0, userJson);
                JSONObject giftMessage = new JSONObject();
                giftMessage.put("cmd", "msendgift");
                giftMessage.put("", itemJson.optString("", ""));
                giftMessage.put("cnt", itemJson.optString("cnt", ""));
                giftMessage.put("user", userArray);
                giftMessages.add(giftMessage);
            }
            // Without the chat list or gift queue, it returns before posting, and the enter notice
            // is skipped as well.
            if (chatList == null || giftQueue == null) {
                return;
            }
            ObserverManager.post(new ObserverManager.EventCallback() {

                @Override
                public void call() {
                    if (giftMessages.size() > 0) {
                        messages.addAll(giftMessages);
                        chatAdapter.notifyDataSetChanged();
                        chatList.setSelection(chatAdapter.getCount());
                    }
                    sendEnterNotice();
                }
            });
        }
    }

    /**
     * Posts an entry announcement built from the logged-in user. The car value starts as the
     * user's own and is replaced by the singer's car when that is non-empty. Nothing is sent
     * without login or room info, or when the car is empty or "0".
     */
    private void sendEnterNotice() {
        ObserverManager.post(new ObserverManager.EventCallback() {

            @Override
            public void call() {
                LoginInfo loginInfo = LoginManager.getLoginState().getLoginInfo();
                RoomInfo roomInfo = LoginManager.getRoomState().getCurrentRoom();
                if (loginInfo == null || roomInfo == null) {
                    return;
                }
                UserInfo userInfo = roomInfo.getSingerInfo();
                String car = loginInfo.getCar();
                if (userInfo != null && StringUtils.isNotEmpty(userInfo.getCar())) {
                    car = userInfo.getCar();
                }
                if (!StringUtils.isNotEmpty(car) || "0".equals(car)) {
                    return;
                }
                try {
                    // Builds a "notifyenter" command with nickname, richlvl, identity and online
                    // status, which sendNotifyEnter then sends.
                    JSONObject recv = new JSONObject();
                    recv.put("cmd", "notifyenter");
                    recv.put("", car);
                    recv.put("nickname", loginInfo.getNickName());
                    recv.put("richlvl", loginInfo.getRichlvl());
                    recv.put("", loginInfo.getId());
                    recv.put("identity", loginInfo.getIdentity());
                    recv.put("onlinestatus", loginInfo.getOnlinestatus());
                    sendNotifyEnter(recv);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Returns null without an input controller. While the input is open, the bottom moves to the
     * control layout's bottom plus half the saved keyboard height. For example, a bottom of 1800
     * with a keyboard height of 800 gives 2200.
     */
    @Override
    protected Rect getEditRect() {
        if (chatInputController == null) {
            return null;
        }
        if (!chatInputController.isInputShowing()) {
            Rect rect = super.getEditRect();
            Logger.debug(TAG, String.format("edit top:%d, bottom:%d", rect.top, rect.bottom));
            return rect;
        } else {
            Rect rect = super.getEditRect();
            rect.bottom = controlLayout.getBottom() + chatInputController.getSavedKeyboardHeight() / 2;
            Logger.debug(TAG, String.format("edit top:%d, bottom:%d", rect.top, rect.bottom));
            return rect;
        }
    }

    @Override
    public void onRoomReady() {
    }

    /**
     * A layout change re-lays only the chat frame.
     */
    @Override
    protected void requestLayoutView() {
        chatFrame.requestLayout();
    }

    /**
     * Records whether the progress arc's last run was cancelled. The flag is cleared at each
     * start.
     */
    private class AnimatorStateListener implements Animator.AnimatorListener {
        private boolean cancelled;

        @Override
        public void onAnimationStart(Animator animation) {
            cancelled = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Sends barrage text for the current room and singer through BulletScreenManager. A success
     * toasts the remaining count. Server statuses 20199 and 20205 show the chat_tip_forbid and
     * chat_tip_blacklist strings, and 20207 shows the level tip. Any other status toasts the
     * server message. A transport failure is logged and toasted.
     */
    private void sendDanmaku(final String text) {
        BulletScreenManager.sendBarrage(roomId, singerId, text, new ResultListener<BarrageResponse>() {

            @Override
            public void onSuccess(BarrageResponse response) {
                if (response.isSuccess()) {
                    Logger.debug(TAG, String.format("发送弹幕成功:%s", text));
                    showDanmaku(response.getCountText());
                } else {
                    Logger.debug(TAG, String.format("发送弹幕失败:%s", response.getStrMsg()));
                    switch (response.getStatus()) {
                        case 20199:
                            ToastUtils.show(R.string.chat_tip_forbid);
                            break;
                        case 20205:
                            ToastUtils.show(R.string.chat_tip_blacklist);
                            break;
                        case 20207:
                            showLevelTip();
                            break;
                        default:
                            ToastUtils.show(String.format("发送弹幕失败:%s", response.getStrMsg()));
                    }
                }
            }

            @Override
            public void onFailure(String message, Throwable e) {
                String error = String.format("发送弹幕失败:%s", message);
                Logger.error(TAG, error);
                ToastUtils.show(error);
            }

        });
    }

    /**
     * Routes clicks from the shared listener. Actions that involve the account or the singer are
     * gated by checkLogin.
     */
    private class ActionClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.more_img:
                    if (singerPanel != null) {
                        // Hides the user action row before opening the singer panel menu, so the
                        // two never show at the same time.
                        setMenuVisibility(View.GONE);
                        singerPanel.showMenu();
                    }
                    break;
                case R.id.btn_capture_screen:
                    // screenshotHandler must be non-null here, because it is used directly.
                    screenshotHandler.onComplete();
                    break;
                case R.id.plume_tv:
                    if (checkLogin()) {
                        showPlumeDialog();
                        // The light effect is started before giftSinger sends the plume.
                        GiftPopupWindow.giftSinger();
                    }
                    break;
                case R.id.rl_private_msg:
                    if (checkLogin()) {
                        // Each ROOM_INPUT_EVENT observer hides the controls and calls
                        // openPrivateChat with the current room's singer.
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverManager.ObserverCallback<PlumeListener>() {

                            @Override
                            public void call() {
                                setControlVisibility(View.GONE);
                                UserInfo userInfo = LoginManager.getRoomState().getCurrentRoom().getSingerInfo();
                                ob.openPrivateChat(userInfo);
                            }
                        });
                    }
                    break;
                case R.id.order_song_img:
                    // Without a network connection it toasts a notice and returns before opening
                    // song selection.
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    FragmentNavigator.openSelectSongMob();
                    break;
                case R.id.current_gift_rl:
                    showCurrentGift();
                    break;
            }
        }
    }

    /**
     * Undoes the constructor: it releases the remind controller, unregisters the same four
     * observers and stops and unregisters the favorite-singer controller.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseRoomControl();
        ObserverManager.unregister(ObserverType.OBSERVER_SHARE, shareObserver);
        ObserverManager.unregister(ObserverType.OBSERVER_GLGIFT, glGiftObserver);
        ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.unregister(ObserverType.OBSERVER_ROOM, roomObserver);
        if (roomController != null) {
            roomController.stop();
            roomController.unregister();
        }
    }

    /**
     * Pauses reminders and stops the headline danmaku while the screen is not visible.
     */
    @Override
    public void onPause() {
        if (liveRemindController != null) {
            liveRemindController.pause();
        }
        if (danmakuView != null) {
            danmakuView.stop();
        }
    }

    /**
     * Resumes the gift queue and the danmaku and fetches gift history again, so a new enter notice
     * follows. It also clears the fan-message flag so a later fan event can prefill the input
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (giftQueue != null) {
            giftQueue.resume();
        }
        if (danmakuView != null) {
            danmakuView.start();
        }
        loadGiftList();
        hasSentFanMessage = false;
    }

    /**
     * Creates the remind controller only once, attached to the chat frame.
     */
    private void ensureRoomControl() {
        if (liveRemindController == null) {
            liveRemindController = new LiveRemindController(context, chatFrame);
        }
    }

    private void releaseRoomControl() {
        if (liveRemindController != null) {
            liveRemindController.release();
        }
    }

    /**
     * A barrage was sent; the server reports how many the user has left.
     */
    private void showDanmaku(String countText) {
        // An empty count shows no toast. Otherwise the toast text includes the remaining count.
        if (StringUtils.isNotEmpty(countText)) {
            ToastUtils.show("弹幕发送成功，剩余" + countText + "条");
        }
    }

    private void showLevelTip() {
        ToastUtils.show("等级不够，暂时不能发弹幕");
    }

    /**
     * Safe to call before initViews has found the action row.
     */
    private void setMenuVisibility(int visibility) {
        if (userActLayout != null) {
            userActLayout.setVisibility(visibility);
        }
    }

    /**
     * A plume goes to the singer: the plume light flies over the chat.
     */
    private void showPlumeDialog() {
        // The gold-plume mode flag decides which light setLightOn shows.
        setLightOn(GiftPopupWindow.isGoldPlumeMode());
    }

    /**
     * The current-gift button sends the last chosen gift again.
     */
    private void showCurrentGift() {
        sendGift();
    }

    private void hideChatItem(int index) {
    }
}
