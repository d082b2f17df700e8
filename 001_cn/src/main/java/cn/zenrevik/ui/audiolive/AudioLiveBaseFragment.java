/*
 * A base fragment for an audio live room, which subclasses fill in through abstract hooks. Between
 * onAttach and onDetach it registers chatObserver and the big-gift queue with ObserverManager, so
 * room notifications arrive for as long as the fragment is attached. chatObserver dispatches on
 * the notification's cmd string: it updates the audience header, counts flower gifts or queues
 * other gifts, and applies kick and mute notices to the static kickState. It also routes
 * mic-connect requests to the host or client manager, depending on isHost. Subclasses must assign
 * chatView, userCountView, liveTipView, liveController and rootView2; onViewCreated and
 * initContent read these fields, and onDestroy expects giftAnimator to exist.
 */
package cn.zenrevik.ui.audiolive;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.bean.audiolive.JoinUserInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.JsonListener;
import cn.zenrevik.core.observers.LiveDestroyObserver;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.mod.live3.RoomNotifier;
import cn.zenrevik.ui.audiolive.audiochat.AudioChatPanel;
import cn.zenrevik.ui.audiolive.audioliveplay.AudioLivePlayFragment;
import cn.zenrevik.ui.audiolive.widget.AudioHeaderView;
import cn.zenrevik.ui.chat.ChatView;
import cn.zenrevik.ui.chat.cmd.ChatMessage;
import cn.zenrevik.ui.chat.cmd.GiftCommand;
import cn.zenrevik.ui.chat.cmd.PlayerCommand;
import cn.zenrevik.ui.chat.gift.GiftMessageQueue;
import cn.zenrevik.ui.chat.gift.glgift.GlGiftController;
import cn.zenrevik.ui.chat.light.LightBitmapLoader;
import cn.zenrevik.ui.chat.listener.ActionListener;
import cn.zenrevik.ui.chat.listener.ViewMode;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.livebase.LiveFailedView;
import cn.zenrevik.ui.livebase.LiveLoadingView;
import cn.zenrevik.ui.livebase.listener.Dismissable;
import cn.zenrevik.ui.room.message.InteractMessage;
import cn.zenrevik.ui.theheadlines.GiftNoticeParser;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AudioLiveBaseFragment extends BaseFragment<Object> {

    private final String logTag = "AudioLiveBaseFragment";
    protected LiveLoadingView liveController;
    protected LiveFailedView liveTipView;
    protected AudioChatPanel chatView;
    /**
     * Holds the last "cnt" value from a notifyusercnt notice, kept as text.
     */
    protected String userCount;
    protected AudioHeaderView userCountView;
    protected Context context = null;
    protected View rootView2 = null;
    protected SurfaceView surfaceView = null;
    protected RoomInfo roomInfo;
    /**
     * Registered as the OBSERVER_BIG_GIFT observer. notifygift notices other than the two counted
     * gift ids are queued here.
     */
    protected GiftMessageQueue bigGiftObserver = new GiftMessageQueue(true);
    private GiftNoticeParser topGiftHandler = new GiftNoticeParser();
    /**
     * Built from rootView2 in initContent, paused and resumed by onHide and onShow, and released
     * in onDestroy without a null check.
     */
    private GlGiftController giftAnimator;

    public AudioLiveBaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Live mode stays on while the fragment is attached and is turned off in onDetach.
        ScreenUtils.setLiveMode(true);
        LightBitmapLoader.preload();
        // Registration lasts for the whole attached span, including time when no view exists. For
        // that reason the handlers below check chatView for null.
        ObserverManager.attach(ObserverType.OBSERVER_CHAT_MGR, chatObserver);
        ObserverManager.attach(ObserverType.OBSERVER_BIG_GIFT, bigGiftObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ScreenUtils.setLiveMode(false);
        ObserverManager.detach(ObserverType.OBSERVER_CHAT_MGR, chatObserver);
        ObserverManager.detach(ObserverType.OBSERVER_BIG_GIFT, bigGiftObserver);
        Logger.debug(logTag, "onDetach");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // chatView must already be assigned when this runs, because both the logger and the gift
        // queue take it from here.
        LogUtils.setChatPanel(chatView);
        bigGiftObserver.setChatView(chatView);
        if (userCountView != null) {
            // The header's stop action is routed through LiveCallback to the subclass's
            // onLiveReady.
            userCountView.setStopListener(new LiveCallback());
        }
    }

    @Override
    public void onDestroyView() {
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
        }
        // Setting chatView to null makes notifications that arrive after this point skip all chat
        // output.
        if (this.chatView != null) {
            this.chatView.onDestroy();
            this.chatView.onLayoutReady();
            this.chatView = null;
        }

        if (liveController != null) {
            liveController.clearAnimators();
        }
        if (liveTipView != null) {
            liveTipView.clearCallback();
        }
        super.onDestroyView();
        Logger.debug(logTag, "onDestroyView");
        // kickState is static and shared by all instances, so it is reset here to keep a later
        // room from starting in a kicked or muted state.
        kickState = 0;
        // Detaches the gift queue from the panel that was just destroyed.
        bigGiftObserver.setChatView((ChatView) null);
        userCountView.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(logTag, "onDestroy");
        this.giftAnimator.release();
        // Gives every registered LiveDestroyObserver its onLiveDestroy call.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_LIVE_DESTROY, new ObserverManager.ObserverCallback<LiveDestroyObserver>() {
            @Override
            public void call() {
                ob.onLiveDestroy();
            }
        });
        if (rootView2 != null) {
            // Undoes the keep-screen-on set in initContent.
            this.rootView2.setKeepScreenOn(false);
        }

    }

    @Override
    public void onHide() {
        // Called by CategoryTabAdapter.pausePages among others; it pauses chat and gift animation
        // while the page is hidden.
        super.onHide();
        if (this.chatView != null) {
            this.chatView.onPause();
        }
        if (this.giftAnimator != null) {
            this.giftAnimator.pause();
        }

    }

    @Override
    public void onShow() {
        // The counterpart of onHide: it resumes chat and gift animation.
        super.onShow();
        if (this.chatView != null) {
            this.chatView.onResume();
        }
        if (this.giftAnimator != null) {
            this.giftAnimator.resume();
        }
    }


    @Override
    protected View createView(LayoutInflater inflater, Object ui, List<Object> holders) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // rootView2 has to be set before this runs, because the gift animator is built on it.
        if (rootView2 != null) {
            rootView2.setKeepScreenOn(true);
        }

        this.giftAnimator = new GlGiftController(rootView2);

        // The subclass's own setup runs only after the base setup is done.
        initLiveContent(savedInstanceState);
    }

    protected abstract void initLiveContent(Bundle savedInstanceState);

    protected abstract View createLiveView(Bundle savedInstanceState);

    protected abstract void onLiveReady();

    protected abstract void onLivePlan(JSONObject json);

    public abstract void onStopLive();

    /**
     * visible takes a View visibility constant such as View.GONE.
     */
    protected void setLiveState(int visible) {
        if (liveController != null) {
            liveController.setPageVisibility(visible);
        }
    }

    protected void showTip(String tip, String btn) {
        // Navigates to the main fragment for this fragment's tag, then swaps the loading view for
        // the tip.
        FragmentControl.getInstance().naviMainFragment(getTag());
        if (liveTipView != null) {
            this.setLiveState(View.GONE);
            liveTipView.setTipText(tip);
            liveTipView.setBackText(btn);
            liveTipView.setPageVisibility(View.VISIBLE);
        }
    }

    protected void setLiveInfo(Dismissable dismissable) {
        if (liveTipView != null) {
            liveTipView.setCallback(dismissable);
        }
    }

    protected void hideTip() {
        if (liveTipView != null) {
            liveTipView.setPageVisibility(View.GONE);
        }
    }


    protected void setTipVisibility(int visibility) {
        if (null != liveTipView) {
            liveTipView.setIndicatorVisibility(visibility);
        }
    }

    protected abstract ViewMode createMessageHandler();

    /**
     * 0 means normal, 1 means muted and 2 means kicked. Once the value is 2, later mute or unmute
     * notices do not change it until onDestroyView resets it.
     */
    public static int kickState = 0;
    JsonListener chatObserver = new JsonListener() {

        @Override
        public void onChatClear() {
            // Clearing the chat connection stops the live session in the subclass.
            onStopLive();
        }

        @Override
        public void onChatNotice(JSONObject json) {

            // A missing cmd becomes "", so the whole notice is ignored.
            String cmd = json.optString("cmd", "");
            if (!TextUtils.isEmpty(cmd)) {
                // Commands are compared case-insensitively. This first group only refreshes the
                // header's audience text.
                if (cmd.equalsIgnoreCase("notifyusercnt")) {
                    userCount = json.optString("cnt", "");
                    if (StringUtils.isNotEmpty(userCount)) {
                        if (userCountView != null) {
                            userCountView.setAudienceText(userCount);
                        }
                    }
                } else if (cmd.equalsIgnoreCase("notifyenter") || cmd.equalsIgnoreCase("notifyaffiche")
                        || cmd.equalsIgnoreCase("msendgift") || cmd.equalsIgnoreCase("notifygift")
                        || cmd.equalsIgnoreCase("notifyselectedsong")
                        || cmd.equalsIgnoreCase("notifykick") || cmd.equalsIgnoreCase("notifyaudience")
                        || cmd.equalsIgnoreCase("notifyclicklivecnt") || cmd.equalsIgnoreCase("notifyclicklive")
                        || cmd.equalsIgnoreCase("bulletscreen") || cmd.equalsIgnoreCase("notifyguardian")
                        || cmd.equalsIgnoreCase("notifyfanstop") || cmd.equalsIgnoreCase("notifyredpacketstart")
                        || cmd.equalsIgnoreCase("notifyredpacketrob")
                        || cmd.equalsIgnoreCase("notifysingerlive")
                        || cmd.equalsIgnoreCase("notifyrole")
                        || cmd.equalsIgnoreCase("notifyglobaltopgift")
                        || cmd.equalsIgnoreCase("notifyusermision")
                        || cmd.equalsIgnoreCase("notifyh5missioncomplete")) {
                    // Commands in the list above are handled here; all other commands fall through
                    // to the else branch below.
                    if (cmd.equalsIgnoreCase("notifygift")) {

                        try {
                            // A notice whose sender is on the local block list is dropped
                            // completely: no count, no queued gift and no chat line. Failures
                            // during the block check are printed, and processing goes on.
                            String fid = json.optString("fid", "");
                            if (StringUtils.isNotEmpty(fid)) {
                                if (LiveRoomPrefs.isBlocked(App.getInstance().getApplicationContext(), fid)) {
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String gid = json.optString("gid", "");
                        String cnt = json.optString("cnt", "");
                        // Two gift ids add cnt to the singer's stored counters instead of being
                        // queued. cnt must be non-empty, numeric and positive. For example, a
                        // stored "10" plus a cnt of "5" stores "15". roomInfo must be set, and the
                        // stored count must parse as a number.
                        if (gid.equals("60") && StringUtils.isNotEmpty(cnt) && StringUtils.isNumeric(cnt) && Integer.valueOf(cnt) > 0) {
                            int tempCount = Integer.valueOf(roomInfo.getSingerInfo().getFlowergiftcnt()) + Integer.valueOf(cnt);
                            roomInfo.getSingerInfo().setFlowergiftcnt(String.valueOf(tempCount));
                            if (chatView != null) {
                                chatView.setLightEffect(false);
                            }

                        } else if (gid.equals("91") && StringUtils.isNotEmpty(cnt) && StringUtils.isNumeric(cnt) && Integer.valueOf(cnt) > 0) {
                            int tempCount = Integer.valueOf(roomInfo.getSingerInfo().getGoldflowergiftcnt()) + Integer.valueOf(cnt);
                            roomInfo.getSingerInfo().setGoldflowergiftcnt(String.valueOf(tempCount));
                            if (chatView != null) {
                                chatView.setLightEffect(true);
                            }
                        } else {
                            // Every other gift, including the two ids when cnt is not valid, is
                            // parsed and queued as a big gift.
                            GiftCommand gift = new GiftCommand(true);
                            gift.parse(json);
                            bigGiftObserver.addGift(gift);
                        }
                        // Every gift notice that was not blocked is also shown in chat.
                        if (chatView != null) {
                            chatView.addMessage(json);
                        }
                    } else if (cmd.equalsIgnoreCase("notifyselectedsong")) {
                        // Only the first element of the song array is used. An empty or missing
                        // array ignores the notice.
                        JSONArray selectedSongArray = json.optJSONArray("song");
                        if (null != selectedSongArray && selectedSongArray.length() != 0) {
                            Song selectedSong = Song.selectSongPhoneFromJs(selectedSongArray.optJSONObject(0));

                            try {
                                String fid = selectedSong.fansUid;
                                if (StringUtils.isNotEmpty(fid)) {
                                    if (LiveRoomPrefs.isBlocked(App.getInstance().getApplicationContext(), fid)) {
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Falls back to the account name when the nickname is empty.
                            LoginInfo currentUser = LoginManager.getUserMgr().getCurrentUser();
                            String nickName = currentUser != null ? currentUser.getNickName() : null;

                            if (TextUtils.isEmpty(nickName) && currentUser != null) {
                                nickName = currentUser.getName();
                            }

                            // When the status is "2" and the fan name matches the current user,
                            // 1500 is taken from the locally cached coin balance, but only if that
                            // balance is not negative. For example, "2000" becomes "500", and
                            // "1000" becomes "-500".
                            if ("2".equals(selectedSong.status) && !TextUtils.isEmpty(selectedSong.fansName) && selectedSong.fansName.equals(nickName)) {
                                LoginInfo loginInfo = LoginManager.getUserMgr().getCurrentUser();
                                if (loginInfo != null) {
                                    int coins = Integer.valueOf(loginInfo.getCoin());
                                    if (coins >= 0) {
                                        coins = coins - 1500;
                                        loginInfo.setCoin(String.valueOf(coins));
                                    }
                                }
                            }


                            if (chatView != null) {
                                chatView.addMessage(json);
                            }
                            // The song manager gets every song notice that was not blocked, after
                            // it is shown in chat.
                            LoginManager.getSongMgr().onSelectedSong(json);

                        }
                    } else if (cmd.equalsIgnoreCase("notifykick")) {

                        // Each branch below acts only when toName equals the current user's
                        // nickname.
                        InteractMessage interactData = InteractMessage.parse(json);
                        LoginInfo loginInfo = LoginManager.getUserMgr().getCurrentUser();

                        String nickName = loginInfo != null ? loginInfo.getNickName() : null;

                        if (interactData.type == 1 && interactData.toName.equals(nickName)) {
                            //踢出
                            kickState = 2;
                            ToastUtils.show(R.string.chat_tip_blacklist);
                            LoginManager.getMicClientMgr().stopConnect();
                            FragmentControl.getInstance().closeFragmentInclude(
                                    AudioLivePlayFragment.class.getName());


                        } else if (interactData.type == 2 && interactData.toName.equals(nickName)) {
                            //禁言
                            if (kickState != 2) {
                                // Mute is recorded only when the user has not been kicked.
                                kickState = 1;
                            }
                            ToastUtils.show(R.string.chat_tip_forbid);
                            // The flag is stored as the string "1", and unmuting sets it back to
                            // "0".
                            loginInfo.setSpeakForbidden("1");
                        } else if (interactData.type == 4 && interactData.toName.equals(nickName)) {
                            //解除禁言
                            if (kickState != 2) {
                                kickState = 0;
                            }
                            ToastUtils.show("您已被主播解除禁言，可以发言啦");
                            loginInfo.setSpeakForbidden("0");
                        }
                    } else if (cmd.equals("notifyaudience")) {
                        // Marks the room ready, then removes the listed users from the mic lists.
                        RoomNotifier.notifyRoomReady();
                        handleAudience(json);

                    } else if (cmd.equalsIgnoreCase("notifyenter")) {
                        if (chatView != null) {
                            chatView.onRoomMessage(json);
                        }
                        // Marks the room ready after the enter message is shown.
                        RoomNotifier.notifyRoomReady();

                    } else if (cmd.equalsIgnoreCase("bulletscreen")) {
                        if (chatView != null) {
                            ChatMessage msg = new ChatMessage();
                            msg.parse(json);
                            // Bullet-screen notices become danmaku, not chat lines.
                            chatView.addDanmaku(msg);
                        }
                    } else if (cmd.equalsIgnoreCase("notifyguardian")) {
                        if (chatView != null) {
                            String type = json.optString("chgtype");
                            // Only guardian change types "1" and "3" are shown.
                            if ("1".equals(type) || "3".equals(type)) {
                                chatView.addMessage(json);
                            }
                        }
                    } else if (cmd.equalsIgnoreCase("notifyredpacketstart")) {
                        if (chatView != null) {
                            chatView.onGiftMessage(json);
                        }
                    } else if (cmd.equalsIgnoreCase("notifysingerlive")) {
                        if (chatView != null) {
                            chatView.onLiveMessage(json);
                        }
                    } else if (cmd.equalsIgnoreCase("notifyredpacketrob")) {
                        if (chatView != null) {
                            chatView.addMessage(json);
                        }
                    } else if (cmd.equalsIgnoreCase("notifyrole")) {
                        if (chatView != null) {
                            chatView.notifyRole(json);
                        }
                        RoomNotifier.notifyRoomReady();
                    } else if (cmd.equalsIgnoreCase("notifyglobaltopgift")) {
                        topGiftHandler.handleGiftMessage(json);
                    } else if (cmd.equalsIgnoreCase("notifyh5missioncomplete")
                            || cmd.equalsIgnoreCase("notifyusermision")) {
                        // Completing a mission refreshes the room flags.
                        RoomNotifier.notifyRoomFlagsChanged(LiveConstants.LoadResult.SUCCESS, true, true);
                    }
                } else {
                    // These commands are not in the list above and are handled without any chat
                    // output.
                    if (cmd.equalsIgnoreCase("notifydj")) {
                        // Only type 2 is treated as a DJ change.
                        if (2 == json.optInt("type")) {
                            RoomNotifier.notifyDjChanged();
                        }
                    } else if (cmd.equalsIgnoreCase("notifyliveplan")) {
                        onLivePlan(json);
                    } else if (cmd.equalsIgnoreCase("notifymicconnectreq")) {
                        // Type 1 queues a new mic applicant, on the host only. Type 0 removes the
                        // applicant. Any other type is ignored.
                        int type = json.optInt("type");
                        String uid = json.optString("uid");
                        if (1 == type) {
                            JoinUserInfo userInfo = new JoinUserInfo();
                            userInfo.uid = uid;
                            userInfo.nickName = StringUtils.decode(json.optString("nickname"));
                            userInfo.pic = StringUtils.decode(json.optString("pic"));
                            userInfo.joinType = JoinUserInfo.JoinTypeEnum.requestJoin;
                            if (LoginManager.getMicHostMgr().isHost()) {
                                LoginManager.getMicHostMgr().addApplicant(userInfo);
                            }
                        } else if (type == 0) {
                            LoginManager.getMicHostMgr().removeUser(uid);
                        }
                    } else if (cmd.equalsIgnoreCase("notifyopmicconnectreq")) {
                        int type = json.optInt("type");
                        // Type 1 requests a connection from the current user to the current
                        // singer's owner, which needs both a user id and a current singer. Type 0
                        // cancels the request.
                        if (1 == type) {
                            String id = LoginManager.getUserMgr().getCurrentUserId();
                            if (!TextUtils.isEmpty(id)) {
                                Singer singer = LoginManager.getRoomMgr().getCurrentSinger();
                                if (singer != null) {
                                    String singerId = singer.getOwnerid();
                                    LoginManager.getMicClientMgr().requestConnect(singerId, id);
                                }
                            }
                        } else if (type == 0) {
                            LoginManager.getMicClientMgr().cancelRequest();
                        }
                    } else if (cmd.equalsIgnoreCase("notifymicconnect")) {
                        // Type 1 means a user joined: the host marks the user connected, and
                        // clients add the user to their list. Type 2 removes the user. Type 3
                        // disconnects a non-host only when the uid is its own. Type 4 disconnects
                        // any non-host.
                        int type = json.optInt("type");
                        String uid = json.optString("uid");
                        JoinUserInfo userInfo = new JoinUserInfo();
                        userInfo.uid = uid;
                        userInfo.nickName = StringUtils.decode(json.optString("nickname"));
                        userInfo.pic = StringUtils.decode(json.optString("pic"));
                        if (1 == type) {
                            userInfo.joinType = JoinUserInfo.JoinTypeEnum.joining;
                            if (LoginManager.getMicHostMgr().isHost()) {
                                LoginManager.getMicHostMgr().onUserConnected(uid);
                            } else {
                                LoginManager.getMicClientMgr().addUser(userInfo);
                            }
                            if (chatView != null) {
                                chatView.addMessage(json);
                            }
                        } else if (2 == type) {
                            if (LoginManager.getMicHostMgr().isHost()) {
                                LoginManager.getMicHostMgr().removeUser(uid);
                            } else {
                                LoginManager.getMicClientMgr().removeUser(uid);
                            }
                        } else if (3 == type) {
                            if (!TextUtils.isEmpty(uid)) {
                                String id = LoginManager.getUserMgr().getCurrentUserId();
                                if (!LoginManager.getMicHostMgr().isHost() && uid.equals(id)) {
                                    LoginManager.getMicClientMgr().stopConnect();
                                }
                            }
                        } else if (4 == type && !LoginManager.getMicHostMgr().isHost()) {
                            LoginManager.getMicClientMgr().stopConnect();
                        }
                    }
                }
            }
        }

        @Override
        public void onChatMessage(JSONObject json) {


            final PlayerCommand playerCommand = new PlayerCommand();
            // The player command is handled first. Paused or restored player notices are kept out
            // of chat.
            playerCommand.handle(json);
            if (!playerCommand.isPaused() && !playerCommand.isRestored()) {
                if (chatView != null) {
                    chatView.addMessage(json);
                }
            }

        }

        @Override
        public void onUserMessage(JSONObject observable) {
            // Without a chat panel the user menu and the bubble cannot be shown.
            if (AudioLiveBaseFragment.this.chatView == null) {
                return;
            }
            AudioLiveBaseFragment.this.chatView.showUserMenu(observable);
            try {
                final String msg = observable.getString("cmd");
                // Only "primsg" shows the message bubble. A missing cmd throws and is silently
                // ignored.
                if (msg.equals("primsg")) {
                    AudioLiveBaseFragment.this.chatView.setMsgBubbleVisible(View.VISIBLE);
                }
            } catch (Exception e) {

            }
        }

    };

    /**
     * Scans userlist for the first entry whose type is "2" and which has a "user" array, removes
     * each listed id, and stops at that entry. A missing userlist throws and is caught, so nothing
     * is removed.
     */
    private void handleAudience(JSONObject json) {
        JSONArray userListArray = null;
        try {
            userListArray = json.getJSONArray("userlist");
            String typeStr;
            for (int i = 0; i < userListArray.length(); i++) {
                JSONObject jsonObject = userListArray.getJSONObject(i);
                typeStr = jsonObject.has("type") ? jsonObject.getString("type") : null;
                if (jsonObject.has("user") && typeStr != null && "2".equals(typeStr)) {
                    JSONArray array = jsonObject.getJSONArray("user");
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject audio = array.getJSONObject(j);
                        final String id = audio.optString("id");
                        // Each removal goes through ObserverManager.post instead of running
                        // inline. The final id is captured for the callback.
                        ObserverManager.post(new ObserverManager.EventCallback() {
                            @Override
                            public void call() {
                                if (LoginManager.getMicHostMgr().isHost()) {
                                    LoginManager.getMicHostMgr().removeUser(id);
                                } else {
                                    LoginManager.getMicClientMgr().removeUser(id);
                                }
                            }
                        });

                    }
                    break;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapts the header's stop action to the abstract onLiveReady.
     */
    private class LiveCallback implements ActionListener {

        @Override
        public void onAction() {
            onLiveReady();
        }
    }
}
