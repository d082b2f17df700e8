/*
 * Viewer-side chat panel for an audio live room. It wires one shared click handler to the viewer
 * controls and shows the viewer's plume balance with an animation that runs while the balance is
 * low. It replays recent room gifts into the chat list, followed by an entry notice, and draws the
 * avatars of users connected to the mic. Five observers (gift, share, user info, room, audio) are
 * attached in the constructor and detached in onDestroy. The plume balance lives in the LoginInfo
 * held by the user-info manager; onSendGift and onPlumes rewrite it and then redraw the counter.
 * The fanWelcomeSent flag limits the fan chat line to one per singer, and refreshSinger resets it.
 */
package cn.zenrevik.ui.audiolive.audiochat;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.RoomOtherInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.audiolive.AudioShow;
import cn.zenrevik.base.bean.audiolive.JoinUserInfo;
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
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.observers.GlGiftObserver;
import cn.zenrevik.core.observers.RoomInputEventObserver;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.core.observers.adapters.AudioLiveAdapter;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.live3.RoomLoader;
import cn.zenrevik.mod.live3.RoomManager;
import cn.zenrevik.mod.share.EmptyShareListener;
import cn.zenrevik.ui.audiolive.audioliveplay.AudioConnectionFragment;
import cn.zenrevik.ui.audiolive.widget.AudioHeaderView;
import cn.zenrevik.ui.audiolive.widget.AudioRecordPrepareView;
import cn.zenrevik.ui.audiolive.widget.AutoArrangeLayout;
import cn.zenrevik.ui.audiolive.widget.TopicChangeListener;
import cn.zenrevik.ui.chat.barrage.BarrageResponse;
import cn.zenrevik.ui.chat.barrage.BulletScreenManager;
import cn.zenrevik.ui.chat.gift.GiftMessageQueue;
import cn.zenrevik.ui.chat.gift.GiftPopupWindow;
import cn.zenrevik.ui.chat.listener.ViewMode;
import cn.zenrevik.ui.room.control.FavoriteSingerController;
import cn.zenrevik.ui.room.control.LiveRemindController;
import cn.zenrevik.ui.room.control.OtherSingerPanel;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;
import cn.zenrevik.ui.view.ArcProgressStackView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat panel for the viewer role, built by passing ViewMode.ViewerView to AudioChatPanel; its
 * fields hold views found in initViews and flags shared by the observer callbacks below.
 */
public class AudioViewerChatView extends AudioChatPanel {

    private static final String TAG = "AudioViewerChatView";

    /**
     * One listener for the more, private message, plume, capture, order song, current gift and
     * connect-mic views; it switches on the view id, and ids without a case, such as more_img and
     * btn_capture_screen, do nothing in it.
     */
    private ClickHandler clickHandler;

    /**
     * Plume button and its counter; the counter always shows a number, falling back to 0 when the
     * stored balance is not numeric.
     */
    private ImageView plumeImg;
    private TextView plumeCountTv;
    /**
     * Frame animation read from plumeImg's drawable right after playGiftQueue sets the image
     * resource; null before that and again after onDestroy.
     */
    private AnimationDrawable plumeAnim;

    /**
     * Hidden until a send from the gift source succeeds; it then keeps the last selected gift's
     * picture and count, and tapping it resends that gift.
     */
    private View currentGiftLayout;
    private SimpleDraweeView currentGiftImg;
    private TextView currentGiftCountTv;

    protected View connMicBtn;
    /**
     * Visible and counting from zero only between the audio observer's join start and join stop
     * events.
     */
    private Chronometer connMicTimer;

    private View orderSongBtn;
    private View captureBtn;

    /**
     * Topic bar flipped between visible and gone each time the host's topic listener fires.
     */
    private View tringleLayout;
    private TextView topicTv;
    /**
     * The folded row shows at most three connected users, while the unfolded row shows all of
     * them; tapping the folded row toggles mainLayout.
     */
    private AutoArrangeLayout foldedUsersLayout, unfoldedUsersLayout;
    /**
     * Hidden whenever the join list is null or empty; otherwise its visibility comes only from the
     * folded row's toggle.
     */
    private FrameLayout mainLayout;

    private ArcProgressStackView arcProgressView;

    /**
     * Created and started by initControllers, then stopped and unregistered in onDestroy.
     */
    private FavoriteSingerController roomControl2;

    /**
     * Set once the fan chat line has been attempted for the current singer, so it is sent at most
     * once; refreshSinger clears it.
     */
    private boolean fanWelcomeSent;

    /**
     * initViews runs before any observer is attached, so a callback arriving right after attach
     * already finds fields such as connMicTimer, plumeCountTv and the avatar layouts assigned.
     */
    public AudioViewerChatView(View root, GiftMessageQueue giftMsgQueue,
                               AudioHeaderView headerView, OtherSingerPanel otherSingerPanel) {
        super(root, headerView, giftMsgQueue, ViewMode.ViewerView, otherSingerPanel);

        initViews(chatFrame);
        ObserverManager.attach(ObserverType.OBSERVER_GLGIFT, this.giftObserver);
        ObserverManager.attach(ObserverType.OBSERVER_SHARE, this.shareObserver);
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, this.userInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_ROOM, this.roomObserver);
        ObserverManager.attach(ObserverType.OBSERVER_AUDIO, this.audioObserver);
    }

    /**
     * Order matters here: plumeImg and plumeCountTv are found before playGiftQueue reads them, and
     * the folded, unfolded and main layouts are all found before flushDanmakuQueue, which touches
     * all three.
     */
    protected void initViews(View v) {
        clickHandler = new ClickHandler();

        v.findViewById(R.id.more_img).setOnClickListener(clickHandler);
        v.findViewById(R.id.rl_private_msg).setOnClickListener(clickHandler);

        plumeImg = (ImageView) v.findViewById(R.id.plume_img);
        plumeCountTv = (TextView) v.findViewById(R.id.plume_count_tv);
        plumeImg.setOnClickListener(clickHandler);

        arcProgressView = (ArcProgressStackView) v.findViewById(R.id.apsv);

        ArrayList<ArcProgressStackView.Model> list = new ArrayList<>();
        list.add(new ArcProgressStackView.Model("", 100f, 0, Color.parseColor("")));
        arcProgressView.setModels(list);

        // The listener only records whether the arc animation was cancelled.
        PlumeAnimatorListener l = new PlumeAnimatorListener();
        arcProgressView.setAnimatorListener(l);

        controlLayout = v.findViewById(R.id.layout_control_and_sendmsg);

        captureBtn = v.findViewById(R.id.btn_capture_screen);
        captureBtn.setOnClickListener(clickHandler);

        orderSongBtn = v.findViewById(R.id.order_song_img);
        orderSongBtn.setOnClickListener(clickHandler);

        getInputPanel();

        currentGiftImg = (SimpleDraweeView) v.findViewById(R.id.current_gift_img);
        currentGiftCountTv = (TextView) v.findViewById(R.id.current_gift_count_tv);
        currentGiftLayout = v.findViewById(R.id.current_gift_rl);
        currentGiftLayout.setOnClickListener(clickHandler);

        // Starts a background fetch of the room's recent gifts. On most paths, including a failed
        // request, playBigGiftQueue runs afterwards, so the entry notice follows any replayed
        // gifts.
        playGift();

        // Fills the plume counter and starts or stops its animation from the current login info.
        playGiftQueue();

        initRemindController();


        // 连麦功能
        connMicBtn = v.findViewById(R.id.btn_conn_mic);
        connMicTimer = (Chronometer) v.findViewById(R.id.tv_conn_mic_time);
        connMicBtn.setOnClickListener(clickHandler);

        chatFrame.findViewById(R.id.edit_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtils.logEvent("room_speak_click");
                if (playBigGift() && inputPanel != null) {
                    inputPanel.setTargetUser((UserInfo) null);
                    inputPanel.setHint("快和大家聊天吧");
                    inputPanel.showInput();
                }
            }
        });

        View userAct = chatFrame.findViewById(R.id.layout_user_act);
        View[] listeners = new View[]{controlLayout, userAct, lightView};
        inputPanel.setExcludeViews(listeners);

        tringleLayout = chatFrame.findViewById(R.id.rl_audio_tringle);
        tringleLayout.setOnClickListener(clickListener);

        topicTv = (TextView) chatFrame.findViewById(R.id.tv_audio_topic);

        // Each topic change flips the bar based on isShown. isShown is also false while an
        // ancestor is hidden, so in that case the bar is set visible rather than gone.
        liveHost.setTopicListener(new TopicChangeListener() {
            @Override
            public void onChanged() {
                if (tringleLayout.isShown()) {
                    tringleLayout.setVisibility(View.GONE);
                } else {
                    tringleLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        foldedUsersLayout = (AutoArrangeLayout) chatFrame.findViewById(R.id.aal_connected_user_fold);
        unfoldedUsersLayout = (AutoArrangeLayout) chatFrame.findViewById(R.id.aal_connected_user_unfold);

        mainLayout = (FrameLayout) chatFrame.findViewById(R.id.fl_main);

        foldedUsersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainLayout.getVisibility() == View.GONE) {
                    mainLayout.setVisibility(View.VISIBLE);
                } else {
                    mainLayout.setVisibility(View.GONE);
                }
            }
        });

        SimpleDraweeView singerHeaderView = (SimpleDraweeView) chatFrame.findViewById(R.id.iv_connected_singer);

        // Captured as final for the click listener, so the personal page opens with the singer
        // info read here, not the singer current at click time; with no room info, the avatar gets
        // no image and no listener.
        final RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
        if (roomInfo != null) {
            ImageLoader.load(singerHeaderView, roomInfo.getSingerInfo().getPic());
            singerHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentNavigator.openPersonalPage(roomInfo.getSingerInfo());
                }
            });
        }

        // Builds both avatar rows from the current join list.
        flushDanmakuQueue();

        initControllers();
    }

    /**
     * Called from initViews; the controller started here is stopped and unregistered in onDestroy.
     */
    public void initControllers() {
        roomControl2 = new FavoriteSingerController();
        roomControl2.start();
    }

    /**
     * Rebuilds both avatar rows from the join list kept by the audio live manager. It runs at init
     * and on every join list update from the audio observer. Both layouts are cleared first, so
     * repeated calls do not stack avatars.
     */
    public void flushDanmakuQueue() {
        foldedUsersLayout.removeAllViews();
        unfoldedUsersLayout.removeAllViews();
        // The click listeners below read this same list at click time, so a view's index is looked
        // up in whatever the list holds then.
        final LinkedList<JoinUserInfo> joinUsers = LoginManager.getAudioLiveMgr().joinUsers;

        if (joinUsers == null || joinUsers.size() == 0) {
            mainLayout.setVisibility(View.GONE);
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);

            // The folded row shows at most three avatars
            int foldedSize = joinUsers.size() > 3 ? 3 : joinUsers.size();
            for (int i = 0; i < foldedSize; i++) {
                JoinUserInfo info = joinUsers.get(i);
                String pic = info.pic;

                SimpleDraweeView imageView = (SimpleDraweeView) inflater.inflate(R.layout.item_head_portrait_list, foldedUsersLayout, false);
                ImageLoader.load(imageView, pic);
                foldedUsersLayout.addView(imageView);
            }

            for (int i = 0; i < joinUsers.size(); i++) {
                String pic = joinUsers.get(i).pic;
                SimpleDraweeView imageView = (SimpleDraweeView) inflater.inflate(R.layout.item_head_portrait_list, unfoldedUsersLayout, false);
                ImageLoader.load(imageView, pic);

                // The view id holds the index into the join list
                imageView.setId(i);
                // Builds a minimal UserInfo from the join entry (pic, uid and nickname) and opens
                // that user's personal page.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo uInfo = new UserInfo();
                        uInfo.setPic(joinUsers.get(v.getId()).pic);
                        uInfo.setId(joinUsers.get(v.getId()).uid);
                        uInfo.setNickname(joinUsers.get(v.getId()).nickName);
                        FragmentNavigator.openPersonalPage(uInfo);
                    }
                });

                unfoldedUsersLayout.addView(imageView);
            }
        }
    }

    /**
     * Chooses the balance field, drawable and threshold by VIP status. VIP users get the gold
     * count, the _j animation and threshold 20; others get the plain count, the _z animation and
     * threshold 10. Nothing happens without plumeImg or login info.
     */
    private void playGiftQueue() {
        if (plumeImg != null) {
            LoginInfo loginInfo = LoginManager.getUserInfoMgr().getLoginInfo();
            if (loginInfo != null) {
                String plumeCountStr = "";
                int threshold = 0;
                if (GiftPopupWindow.isVip()) {
                    plumeCountStr = loginInfo.getGoldflowercnt();
                    plumeImg.setImageResource(R.drawable.kwjx_audio_yumao_anim_j);
                    threshold = 20;
                } else {
                    plumeCountStr = loginInfo.getFlowercnt();
                    plumeImg.setImageResource(R.drawable.kwjx_audio_yumao_anim_z);
                    threshold = 10;
                }
                // Read after setImageResource so it is the animation of the drawable just chosen;
                // the cast expects that drawable to be an AnimationDrawable.
                plumeAnim = (AnimationDrawable) plumeImg.getDrawable();
                if (StringUtils.isNotEmpty(plumeCountStr) &&
                        StringUtils.isNumeric(plumeCountStr)) {
                    plumeCountTv.setText(plumeCountStr);
                } else {
                    plumeCountTv.setText("0");
                }
                // Receives the raw string, so a non-numeric balance stops the animation even
                // though the counter shows 0.
                startPlumeAnim(plumeCountStr, threshold);
            }
        }
    }

    /**
     * Runs the animation while the balance is below the threshold and stops it at or above. For a
     * non-VIP user, a count of 7 against threshold 10 starts it, and a count of 10 stops it. Empty
     * or non-numeric input stops it, and nothing happens while plumeAnim is null.
     */
    private void startPlumeAnim(String plumeCountStr, int threshold) {
        if (plumeAnim != null) {
            if (StringUtils.isNotEmpty(plumeCountStr) &&
                    StringUtils.isNumeric(plumeCountStr)) {
                int count = Integer.parseInt(plumeCountStr);
                if (count < threshold) {
                    plumeAnim.start();
                } else {
                    plumeAnim.stop();
                }
            } else {
                plumeAnim.stop();
            }
        }
    }

    /**
     * Loads the room gift list on a background thread from the URL for the current room id. Only a
     * successful response whose data is non-empty and has status "1" reaches handleEnterCar; other
     * outcomes queue the entry notice directly. An exception in the request or parsing is only
     * printed, and that path queues no entry notice.
     */
    private void playGift() {
        RoomInfo roominfo = RoomManager.getInstance().getRoomInfo();
        if (roominfo != null && StringUtils.isNotEmpty(roominfo.getRoomId())) {
            final String roomGiftUrl = UrlManager.getRoomGiftUrl(roominfo.getRoomId());
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpRequest request = new HttpRequest();
                        HttpResponse response = request.get(roomGiftUrl);
                        if (response != null && response.isSuccess()) {

                            String json = response.getDataAsString();
                            if (!StringUtils.isNotEmpty(json)) {
                                playBigGiftQueue();
                                return;
                            }
                            final JSONObject dataJson = new JSONObject(json);
                            // optString turns a numeric status into text, so both 1 and "1" pass
                            // this check.
                            if (!"1".equals(dataJson.optString("status"))) {
                                playBigGiftQueue();
                                return;
                            }
                            handleEnterCar(dataJson);
                        } else {
                            playBigGiftQueue();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            playBigGiftQueue();
        }
    }

    /**
     * Runs on the background thread but only builds JSON objects; messages, chatAdapter and
     * chatList are touched only inside the ObserverManager.asyncRun callback. Each gift entry
     * becomes a msendgift chat message carrying cnt and a one-element user array with nickname and
     * onlinestatus.
     */
    private void handleEnterCar(JSONObject dataJson) throws JSONException {
        if (dataJson != null) {
            JSONArray array = dataJson.optJSONArray("giftlist");
            if (array != null && array.length() > 0) {
                final ArrayList<JSONObject> giftMessages = new ArrayList<>();
                int size = array.length();
                // At most the first ten entries are used; with 15 entries, size becomes 10 and the
                // loop reads indexes 9 down to 0.
                size = size > 10 ? 10 : size;
                String key = "";
                // Rebuilds up to ten gift entries as chat messages, last entry first
                for (int i = size - 1; i >= 0; i--) {
                    // Each item is read as text and parsed again, so a malformed entry throws
                    // JSONException, which drops the whole batch and ends up in playGift's catch.
                    key = array.optString(i);
                    JSONObject giftJson = new JSONObject(key);


                    JSONObject user = new JSONObject();
                    user.put("", giftJson.optString("uid", ""));
                    user.put("nickname", giftJson.optString("sender", ""));
                    user.put("onlinestatus", giftJson.optString("onlinestatus", ""));


                    JSONArray users = new JSONArray();
                    users.put(0, user);


                    JSONObject message = new JSONObject();
                    message.put("cmd", "msendgift");
                    message.put("", giftJson.optString("", ""));
                    message.put("cnt", giftJson.optString("cnt", ""));
                    message.put("user", users);


                    giftMessages.add(message);
                }

                // When chatList or chatAdapter is null, nothing is posted, and playBigGiftQueue is
                // not called on this path.
                if (chatList != null && chatAdapter != null) {
                    ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                        @Override
                        public void call() {

                            if (giftMessages.size() > 0) {
                                // Appends all rebuilt gifts in one step, refreshes the adapter,
                                // then moves the list selection to its end.
                                AudioViewerChatView.this.messages.addAll(giftMessages);
                                chatAdapter.notifyDataSetChanged();
                                chatList.setSelection(chatAdapter.getCount());
                            }
                            // Queued after the replayed gifts are added, so the entry notice is
                            // handled after them.
                            playBigGiftQueue();


                        }
                    });
                }
            } else {
                playBigGiftQueue();
            }
        }
    }

    /**
     * Posts a notifyenter message into onRoomMessage. The car comes from the singer's info when
     * that is non-empty, otherwise from the login info; with no singer car and a viewer car of 5,
     * it sends 5. A car of "0" or an empty car sends nothing, as does missing login or room info.
     */
    private void playBigGiftQueue() {
        ObserverManager.asyncRun(new ObserverManager.EventCallback() {
            @Override
            public void call() {

                LoginInfo loginInfo = LoginManager.getUserInfoMgr().getLoginInfo();
                RoomInfo roominfo = LoginManager.getRoomMgr().getCurrentRoomInfo();
                if (loginInfo != null && roominfo != null) {
                    UserInfo sInfo = roominfo.getSingerInfo();
                    String car = loginInfo.getCar();
                    car = (sInfo != null && StringUtils.isNotEmpty(sInfo.getCar())) ? sInfo.getCar() : car;
                    if (StringUtils.isNotEmpty(car) && !"0".equals(car)) {
                        try {
                            JSONObject msg = new JSONObject();
                            msg.put("cmd", "notifyenter");
                            msg.put("", car);
                            msg.put("nickname", loginInfo.getNickName());
                            msg.put("richlvl", loginInfo.getRichlvl());
                            msg.put("", loginInfo.getId());
                            msg.put("identity", loginInfo.getIdentity());
                            msg.put("onlinestatus", loginInfo.getOnlinestatus());

                            onRoomMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
        });
    }

    /**
     * Login gate for the edit box, plume, connect-mic and private message actions. A logged-out
     * user sees the main hint dialog and gets false, so the caller skips its action.
     */
    private boolean playBigGift() {
        if (!LoginManager.getUserInfoMgr().isLogin()) {
            LiveDialogs.showMainRootHint();
            return false;
        }
        return true;
    }


    /**
     * After a successful share, sends a chat text built from the current room name with no target
     * user; failures and cancels do nothing.
     */
    private ShareObserver shareObserver = new EmptyShareListener() {
        @Override
        public void onShareSuccess(int cmd) {
            if (inputPanel != null) {
                inputPanel.setTargetUser((UserInfo) null);
                inputPanel.sendText("" + LoginManager.getRoomMgr().getCurrentRoomInfo().getName() + "");
            }
        }

        @Override
        public void onShareFailed(int cmd) {
        }

        @Override
        public void onShareCancel() {
        }
    };

    /**
     * 获取聊天窗口显示的位置
     *
     * @return
     */
    @Override
    protected Rect getChatFrameRect() {
        // Returns null until inputPanel exists. With the input hidden, it is the base rect. With
        // the input showing, the bottom moves to the control layout's bottom plus half the input
        // height, so a bottom of 1200 and an input of 400 give 1400.
        Rect rect = null;
        if (inputPanel == null) {
            return null;
        }
        if (!inputPanel.isInputShowing()) {
            rect = super.getChatFrameRect();
            Logger.debug(TAG, String.format("edit top:%d, bottom:%d", rect.top,
                    rect.bottom));
        } else {
            rect = super.getChatFrameRect();
            rect.bottom = controlLayout.getBottom() + inputPanel.getInputHeight() / 2;
            Logger.debug(TAG, String.format("edit top:%d, bottom:%d", rect.top,
                    rect.bottom));
        }
        return rect;
    }

    @Override
    protected void hideInputPanel() {
    }

    @Override
    protected void showInputPanel() {
        rootView.requestLayout();
    }

    /**
     * 发送弹幕
     *
     * @param content 弹幕文字
     */
    private void sendDanmu(final String content) {
        // Sends the barrage with this panel's user and room ids. On success, the remaining count
        // is toasted. A refused response maps its status: 20199 shows the forbid tip, 20205 the
        // blacklist tip, 20207 opens the recharge dialog, and any other status toasts the server
        // message.
        BulletScreenManager.sendBarrage(userId, roomId, content, new
                ResultListener<BarrageResponse>() {
                    @Override
                    public void onSuccess(BarrageResponse response) {
                        if (response.isSuccess()) {
                            Logger.debug(TAG, String.format("发送弹幕成功:%s", content));
                            addBarrage(response.getCountText());
                        } else {
                            Logger.debug(TAG, String.format("发送弹幕失败:%s", response.getStrMsg
                                    ()));
                            switch (response.getStatus()) {
                                case 20199: // Forbidden
                                    ToastUtils.showToastRes(R.string.chat_tip_forbid);
                                    break;
                                case 20205:
                                    ToastUtils.showToastRes(R.string.chat_tip_blacklist);
                                    break;
                                case 20207:
                                    showRechargeDialog();
                                    break;
                                default:
                                    ToastUtils.showToast(String.format("发送弹幕失败:%s", response.getStrMsg()));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(String statusLine, Throwable error) {
                        String msg = String.format("发送弹幕失败:%s", statusLine);
                        Logger.error(TAG, msg);
                        ToastUtils.showToast(msg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Each observer attached in the constructor is detached below with the same type; adding
        // an attach there needs a matching detach here. The animation is stopped before its
        // reference is dropped.
        super.onDestroy();

        if (plumeAnim != null) {
            plumeAnim.stop();
            plumeAnim = null;
        }

        releaseRemindController();
        ObserverManager.detach(ObserverType.OBSERVER_SHARE, shareObserver);
        ObserverManager.detach(ObserverType.OBSERVER_GLGIFT, giftObserver);
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_ROOM, roomObserver);
        ObserverManager.detach(ObserverType.OBSERVER_AUDIO, audioObserver);

        if (roomControl2 != null) {
            roomControl2.stop();
            roomControl2.unregister();
        }
    }

    @Override
    public void onLayoutReady() {
        // Both popups are dismissed whenever the layout reports ready, when they exist.
        if (giftPopup != null) {
            giftPopup.dismiss();
        }
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
    }

    /**
     * Resource id of the room's chosen background, 0 until the room's other info loads; it is
     * passed to openAudioConnection when the viewer opens the connect-mic page.
     */
    private int backgroundRes = 0;

    /**
     * Mirrors the gift show flag into the light view's visibility.
     */
    GlGiftObserver giftObserver = new GlGiftObserver() {
        @Override
        public void onGlGiftShow(boolean show) {
            if (!show) {
                setLightVisible(false);
            } else {
                setLightVisible(true);
            }
        }
    };

    EmptyUserListener userInfoObserver = new EmptyUserListener() {

        @Override
        public void onSendGift(boolean isSuc, String code, String msg, String source) {
            if (source != null && source.equals("plumes")) {
                if (isSuc) {
                    int sd = 1;
                    int flowercnt = 0;
                    int sd0 = 0;
                    LoginInfo loginInfo = LoginManager.getUserInfoMgr().getLoginInfo();
                    if (GiftPopupWindow.isVip()) {
                        flowercnt = StringUtils.isNumeric(loginInfo.getGoldflowercnt()) ? Integer.parseInt(loginInfo.getGoldflowercnt()) : 0;
                        if (flowercnt <= 0) {
                            plumeCountTv.setText(0 + "");
                            sd = flowercnt;
                        } else {
                            plumeCountTv.setText((flowercnt-1) + "");
                            sd = flowercnt - 1;
                        }
                        loginInfo.setGoldflowercnt("" + sd);
                        startPlumeAnim("" + sd, 20);
                    } else {
                        flowercnt = StringUtils.isNumeric(loginInfo.getFlowercnt()) ? Integer.parseInt(loginInfo.getFlowercnt()) : 0;
                        if (flowercnt <= 0) {
                            plumeCountTv.setText(0 + "");
                            sd0 = flowercnt;
                        } else {
                            plumeCountTv.setText((flowercnt - 1) + "");
                            sd0 = flowercnt - 1;
                        }
                        loginInfo.setFlowercnt("" + sd0);
                        startPlumeAnim("" + sd0, 10);
                    }

                } else {
                    if (!CommonUiUtils.isDebounced(1000)) {
                        ToastUtils.showToast(msg);
                    }
                }
            } else if (isSuc && source != null && source.equals("gift")) {
                // Nothing is shown without a selected gift that has a picture.
                if (AudioViewerChatView.this.selectedGift == null || !StringUtils.isNotEmpty(AudioViewerChatView.this.selectedGift.getPic())) {
                    return;
                }
                // Only the first success reveals the layout and calls showLight; later ones just
                // update the count and image.
                if (AudioViewerChatView.this.currentGiftLayout != null && currentGiftLayout.getVisibility() == View.GONE) {
                    AudioViewerChatView.this.currentGiftLayout.setVisibility(View.VISIBLE);
                    AudioViewerChatView.this.showLight(AudioViewerChatView.this.selectedGift.getCount());
                }
                currentGiftCountTv.setText(new StringBuilder().append(AudioViewerChatView.this.selectedGift.getCount()).toString());
                String pic = AudioViewerChatView.this.selectedGift.getPic();
                ImageLoader.load(AudioViewerChatView.this.currentGiftImg, pic);
            }
        }


        @Override
        public void onRegisterFinished(boolean success, LoginInfo loginInfo, String msg) {
            if (success) {
                playGiftQueue();
            }
        }

        @Override
        public void onPlumes(ArrayList<Plume> plumes) {
            Logger.error(getClass().getName(), "IUserInfoObserver_Plume");
            if (plumes.size() != 0) {
                LoginInfo loginInfo = LoginManager.getUserInfoMgr().getLoginInfo();
                for (int i = 0; i < plumes.size(); i++) {
                    Plume plume = plumes.get(i);
                    String gid = plume.getGid();
                    int plumeCount = Integer.parseInt(plume.getCnt());
                    String cnt = "";
                    if (plumeCount > 0 && plumeCount <= 99) {
                        cnt = "" + plumeCount;
                    } else if (plumeCount > 99) {
                        cnt = "";
                    } else if (plumeCount < 0) {
                        cnt = "";
                    }
                    if ("60".equals(gid)) {
                        loginInfo.setFlowercnt(cnt);
                    } else if ("91".equals(gid)) {
                        loginInfo.setGoldflowercnt(cnt);
                    }
                }
                playGiftQueue();
            }
        }
    };


    private LiveRoomAdapter roomObserver = new LiveRoomAdapter() {

        @Override
        public void onRoomOtherInfoLoaded(RoomLoader.LoadResult result, RoomOtherInfo roomInfo) {
            if (RoomLoader.LoadResult.SUCCESS == result) {
                if (roomInfo != null && chatFrame != null) {
                    AudioShow audioShow = roomInfo.getAudioShow();
                    if (audioShow != null && audioShow.getBg() > 0) {
                        backgroundRes = AudioRecordPrepareView.BACKGROUND_RES_IDS[audioShow.getBg() - 1];
                        chatFrameBg
                                .setBackgroundResource(backgroundRes);
                    }

                    if (audioShow != null && StringUtils.isNotEmpty(audioShow.getTopic())) {
                        try {
                            topicTv.setText(URLDecoder.decode(audioShow.getTopic(), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                }

            }
        }

        @Override
        public void onRoomEvent(RoomLoader.LoadResult result, String uid, int actionType,
                      String message) {

            if (result == RoomLoader.LoadResult.SUCCESS) {
                RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoomInfo();
                if (roomInfo != null
                        && uid.equals(roomInfo.getSingerInfo().getId())
                        && actionType == 1 && !fanWelcomeSent) {
                    try {
                        if (inputPanel != null) {
                            inputPanel.setTargetUser((UserInfo) null);
                            inputPanel.sendText(String.format("我成为%s的粉丝",
                                    StringUtils.decodeUrl(currentSinger.getName(),
                                            "UTF-8")));
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    fanWelcomeSent = true;
                }
            }

        }
    };


    /**
     * Resets cancelled when the arc animation starts and sets it when the animation is cancelled;
     * end and repeat events do nothing.
     */
    private class PlumeAnimatorListener implements Animator.AnimatorListener {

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


    private void showLight(int count) {
    }


    @Override
    public void refreshSinger() {
        super.refreshSinger();

        refreshMessages();

        playGift();

        fanWelcomeSent = false;
    }

    private void initRemindController() {
        // Creates the controller only when absent, so later calls reuse the existing one.
        if (secondaryControl == null) {
            secondaryControl = new LiveRemindController(context, rootView);
        }
    }

    private void releaseRemindController() {
        // Releases the controller but keeps the reference in secondaryControl.
        if (secondaryControl != null) {
            secondaryControl.release();
        }
    }

    /**
     * A barrage was sent: the server answers with how many barrages are left.
     */
    private void addBarrage(String countText) {
        // Nothing is shown when the server sends no count text; a count of "8" toasts that the
        // barrage was sent and 8 remain.
        if (StringUtils.isNotEmpty(countText)) {
            ToastUtils.show("弹幕发送成功，剩余" + countText + "条");
        }
    }


    /**
     * Drives the connect-mic timer and the avatar rows from audio live events.
     */
    AudioLiveAdapter audioObserver = new AudioLiveAdapter() {
        @Override
        public void onJoinStart() {
            connMicTimer.setVisibility(View.VISIBLE);
            // Setting the base to the current elapsed time makes the timer start from zero for
            // each join.
            connMicTimer.setBase(SystemClock.elapsedRealtime());
            connMicTimer.start();
        }

        @Override
        public void onJoinStop() {
            connMicTimer.setVisibility(View.GONE);
            connMicTimer.stop();
        }

        @Override
        public void onPlayUpdateJoinList() {
            Logger.debug(TAG, "IAudioLiveObserver_onPlayUpdataJoinList");
            // Rebuilds both avatar rows whenever the join list changes.
            flushDanmakuQueue();
        }
    };


    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View who) {
            switch (who.getId()) {


                // A logged-in user is scrolled to the newest message before the singer gift action
                // runs.
                case R.id.plume_img:
                    if (playBigGift()) {
                        scrollToBottom();
                        GiftPopupWindow.giftSinger();
                    }
                    break;
                case R.id.current_gift_rl:
                    // showLight runs only when a gift is selected, but resendGift is called either
                    // way.
                    if (AudioViewerChatView.this.selectedGift != null) {
                        showLight(selectedGift.getCount());
                    }
                    resendGift();
                    break;
                case R.id.btn_conn_mic:
                    if (playBigGift()) {
                        // The connection page opens only while AudioConnectionFragment.joinEnabled
                        // is true; otherwise a toast tells the user not to start connect requests
                        // too often.
                        if (AudioConnectionFragment.joinEnabled) {
                            FragmentNavigator.openAudioConnection(backgroundRes);
                        } else {
                            ToastUtils.showToast("请勿频繁发起连麦");
                        }
                    }
                    break;
                case R.id.rl_private_msg:
                    // Notifies the room input event observers; each callback hides the message
                    // bubble and calls onPrivateChat with the current singer's info.
                    if (playBigGift()) {
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverManager.ObserverCallback<RoomInputEventObserver>() {
                            @Override
                            public void call() {
                                AudioViewerChatView.this.setMsgBubbleVisible(View.GONE);
                                RoomInfo roomInfo = LoginManager.getRoomMgr().getCurrentRoomInfo();
                                UserInfo userInfo = roomInfo.getSingerInfo();
                                ob.onPrivateChat(userInfo);
                            }
                        });
                    }
                    break;
                case R.id.order_song_img:
                    // Song ordering needs only a network connection, not login; offline users get
                    // a toast saying it cannot be used without a connection.
                    if (NetworkStateUtil.isAvailable()) {
                        FragmentNavigator.openSelectSongMob();
                    } else {
                        ToastUtils.showToast("没有联网，暂时不能使用哦");
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
