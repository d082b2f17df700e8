/*
 * Base class for live-room screens that turns chat-server JSON pushes into UI updates and room
 * notifications. onAttach registers the inner chatListener and the bigGift queue with
 * ObserverManager, and onDetach removes both, so they get pushes only while the fragment is
 * attached. chatView is read in onViewCreated and rootView5 in initContent, so subclasses must set
 * them before those run; initContent builds the GL gift layer and then calls initContent2.
 * chatListener routes each push by its "cmd" field to the chat view, gift animators, wallet, speak
 * state or RoomNotifier, and calls the abstract hooks for DJ, plan, reconnect and chat-ready
 * events.
 */
package cn.zenrevik.ui.livebase;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.event.JsonListener;
import cn.zenrevik.core.observers.LiveDestroyObserver;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.mod.live3.RoomManager;
import cn.zenrevik.mod.live3.RoomNotifier;
import cn.zenrevik.ui.chat.ChatView;
import cn.zenrevik.ui.chat.cmd.ChatMessage;
import cn.zenrevik.ui.chat.cmd.PlayerCommand;
import cn.zenrevik.ui.chat.gift.GiftGifAnimator;
import cn.zenrevik.ui.chat.gift.GiftMessageQueue;
import cn.zenrevik.ui.chat.gift.glgift.GlGiftController;
import cn.zenrevik.ui.chat.listener.ActionListener;
import cn.zenrevik.ui.chat.listener.ViewMode;
import cn.zenrevik.ui.chat.light.LightBitmapLoader;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.livebase.listener.Dismissable;
import cn.zenrevik.ui.livebase.common.LiveHeaderView;
import cn.zenrevik.ui.liveplay.LivePlayFragment;
import cn.zenrevik.ui.room.message.InteractMessage;
import cn.zenrevik.ui.theheadlines.GiftNoticeParser;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LiveBaseFragment extends BaseFragment<Object> {
  private final String logTag = "LiveBaseFragment";
  protected Context context = null;

  protected View rootView5 = null;
  protected SurfaceView surfaceView = null;
  protected LiveHeaderView roomCallback;
  private GlGiftController glGiftView;
  protected GiftMessageQueue bigGift = new GiftMessageQueue(false);
  private GiftNoticeParser topGift = new GiftNoticeParser();
  private GiftGifAnimator giftPopup;
  protected ChatView chatView;
  protected LiveLoadingView liveControl;
  protected LiveFailedView failedView;
  protected String userCount;
  /**
   * Static, so every instance shares this value and it outlives one fragment; the kick handler
   * below sets it and onDestroyView resets it to 0.
   */
  public static int speakState = 0;//0 能说话 1禁言 2黑名单

  protected RoomInfo roomInfo;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Live mode is switched on here and back off in onDetach, so it covers the whole time the
    // fragment is attached.
    ScreenUtils.setLiveMode(true);
    LightBitmapLoader.init();
    // The chat listener and the big-gift queue get pushes only between these calls and the
    // matching detach calls in onDetach.
    ObserverManager.attach(ObserverType.OBSERVER_CHAT_MGR, chatListener);
    ObserverManager.attach(ObserverType.OBSERVER_BIG_GIFT, bigGift);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    ScreenUtils.setLiveMode(false);
    ObserverManager.detach(ObserverType.OBSERVER_CHAT_MGR, chatListener);
    ObserverManager.detach(ObserverType.OBSERVER_BIG_GIFT, bigGift);
    Logger.debug(logTag, "onDetach");
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // chatView must already be set by the subclass here; bigGift gets it now and loses it in
    // onDestroyView.
    LogUtils.setChatView(chatView);
    bigGift.setChatView(chatView);
    if(roomCallback != null) {
      // When the header's stop listener fires, it reaches onChatReady through ChatCallbackAdapter.
      roomCallback.setStopListener(new ChatCallbackAdapter());
    }
  }

  @Override
  public void onDestroyView() {
    // Views are torn down before super.onDestroyView. chatView is set to null so the listener's
    // null checks skip chat work for pushes that still arrive before onDetach.
    if(surfaceView != null) {
      surfaceView.setVisibility(View.GONE);
    }
    if (chatView != null) {
      chatView.clear();
      chatView.release();
      chatView = null;
    }
    if(liveControl != null) {
      liveControl.clearAnimators();
    }
    if(failedView != null) {
      failedView.clearCallback();
    }
    super.onDestroyView();
    Logger.debug(logTag, "onDestroyView");
    // Resetting the shared speak state lets the next room start with speaking allowed, even after
    // a blacklist kick.
    speakState = 0;
    bigGift.setChatView((ChatView) null);
    roomCallback.destroy();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.debug(logTag, "onDestroy");
    glGiftView.release();
    // Every registered LiveDestroyObserver is told that the live room is gone.
    ObserverManager.notifyObservers(ObserverType.OBSERVER_LIVE_DESTROY, new ObserverManager.ObserverCallback<LiveDestroyObserver>() {
      @Override
      public void call() {
        ob.onLiveDestroy();
      }
    });
    if(surfaceView != null) {
      surfaceView.setKeepScreenOn(false);
    }
  }

  @Override
  public void onHide() {
    super.onHide();
    // onHide and onShow pause and resume the chat and GL gift animations together, so both follow
    // the fragment's visibility.
    if (chatView != null) {
      chatView.pause();
    }
    if (glGiftView != null) {
      glGiftView.pause();
    }
  }

  @Override
  public void onShow() {
    super.onShow();
    if (chatView != null) {
      chatView.resume();
    }
    if (glGiftView != null) {
      glGiftView.resume();
    }
  }

  @Override
  protected void initContent(Bundle bundle) {
    if(surfaceView != null) {
      // Keeps the display awake while the live surface exists; onDestroy turns this off again.
      surfaceView.setKeepScreenOn(true);
    }
    // rootView5 must be set before this call, because the GL gift controller and the GIF animator
    // made later are both built on it.
    glGiftView = new GlGiftController(rootView5);
    initContent2(bundle);
  }

  @Override
  protected View createContentView(LayoutInflater layoutInflater, Object o, List<Object> list) {
    // This content hook returns no view; subclasses implement the one-argument abstract
    // createContentView declared below instead.
    return null;
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // The hosting activity is kept as context for subclasses.
    context = getActivity();
  }

  protected abstract void initContent2(Bundle bundle);

  protected void notifyControlState(int visibility) {
    if(liveControl != null) {
      liveControl.setPageVisibility(visibility);
    }
  }

  protected void showFailedTip(String tipString, String backString) {
    // Navigation runs first, even when failedView is null. Empty tip or back strings keep the text
    // already on the page, because the failed view's setters ignore empty input.
    FragmentControl.getInstance().naviMainFragment(getTag());
    if(failedView != null) {
      notifyControlState(View.GONE);
      failedView.setTipText(tipString);
      failedView.setBackText(backString);
      failedView.setPageVisibility(View.VISIBLE);
    }
  }

  protected void setFailedCallback(Dismissable dismissable) {
    if(failedView != null) {
      failedView.setCallback(dismissable);
    }
  }

  protected void hideFailedView() {
    if(failedView != null) {
      failedView.setPageVisibility(View.GONE);
    }
  }

  protected void setStopIndicatorVisibility(int visibility) {
    if(failedView != null) {
      failedView.setIndicatorVisibility(visibility);
    }
  }

  protected abstract View createContentView(Bundle bundle);

  protected abstract void onChatReady();

  public abstract void onReconnect();

  public abstract void onDjNotify(JSONObject jsonObject);

  protected abstract void onLivePlan(JSONObject jsonObject);

  protected abstract ViewMode createChatHandler();

  JsonListener chatListener = new JsonListener() {

    @Override
    public void onChatNotice(JSONObject jsonObject) {
      // A push without a cmd is dropped.
      String cmd = jsonObject.optString("cmd", "");
      if (TextUtils.isEmpty(cmd)) {
        return;
      }
      if (cmd.equalsIgnoreCase("notifyusercnt")) {
        // The count is kept in userCount even when empty, but only a non-empty value is passed to
        // the header through setGiftId.
        userCount = jsonObject.optString("cnt", "");
        if (StringUtils.isNotEmpty(userCount)) {
          if (roomCallback != null) {
            roomCallback.setGiftId(userCount);
          }
        }
      } else if (!(cmd.equalsIgnoreCase("notifyenter")
          || cmd.equalsIgnoreCase("notifyaffiche")
          || cmd.equalsIgnoreCase("msendgift")
          || cmd.equalsIgnoreCase("notifygift")
          || cmd.equalsIgnoreCase("notifyselectedsong")
          || cmd.equalsIgnoreCase("notifykick")
          || cmd.equalsIgnoreCase("notifymaudience")
          || cmd.equalsIgnoreCase("notifyclicklivecnt")
          || cmd.equalsIgnoreCase("notifyclicklive")
          || cmd.equalsIgnoreCase("bulletscreen")
          || cmd.equalsIgnoreCase("notifyguardian")
          || cmd.equalsIgnoreCase("notifyfanstop")
          || cmd.equalsIgnoreCase("notifyredpacketstart")
          || cmd.equalsIgnoreCase("notifyredpacketrob")
          || cmd.equalsIgnoreCase("notifyrole")
          || cmd.equalsIgnoreCase("notifysingerlive")
          || cmd.equalsIgnoreCase("notifyglobaltopgift")
          || cmd.equalsIgnoreCase("notifyusermision")
          || cmd.equalsIgnoreCase("notifyh5missioncomplete"))) {
        // Commands outside the listed set reach this block, where only notifydj and notifyliveplan
        // are acted on. Listed commands go to the chain below, and listed ones with no branch
        // there, such as notifyaffiche or notifyfanstop, are dropped.
        if (cmd.equalsIgnoreCase("notifydj")) {
          int type = jsonObject.optInt("type");
          // A missing type gives optInt 0 and nothing happens; type 2 calls notifyRoomStopped and
          // type 1 calls the subclass hook.
          if (2 == type) {
            RoomNotifier.notifyRoomStopped();
          } else if (1 == type) {
            onDjNotify(jsonObject);
          }
        } else if (cmd.equalsIgnoreCase("notifyliveplan")) {
          onLivePlan(jsonObject);
        }
      } else if (cmd.equalsIgnoreCase("msendgift")) {
        // msendgift 不做处理
      } else if (cmd.equalsIgnoreCase("notifygift")) {
        try {
          // A gift from a sender on the local block list is dropped before any counter, animation
          // or chat line. A failure in the lookup is only logged, and the gift is then handled as
          // usual.
          String uid = jsonObject.optString("fid", "");
          if (StringUtils.isNotEmpty(uid)) {
            if (LiveRoomPrefs.isBlocked(App.getInstance().getApplicationContext(), uid)) {
              return;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        String gid = jsonObject.optString("gid", "");
        final String cnt = jsonObject.optString("cnt", "");
        final String tid = jsonObject.optString("tid", "");
        // Gift ids 60 and 91 sent to the current singer only raise that singer's flower counters.
        // For example, cnt "5" on a stored "12" stores "17". These ids sent to anyone else fall
        // through to the animation branch. roomInfo and its singer info must be set by then.
        if (gid.equals("60") && StringUtils.isNotEmpty(cnt)
            && StringUtils.isNumeric(cnt)
            && Integer.valueOf(cnt) > 0
            && tid.equals(roomInfo.getSingerInfo().getId())) {
          int count = Integer.valueOf(cnt) + Integer.valueOf(roomInfo.getSingerInfo().getFlowergiftcnt());
          roomInfo.getSingerInfo().setFlowergiftcnt(String.valueOf(count));
          if (chatView != null) {
            chatView.updateFlower(false);
          }
        } else if (gid.equals("91") && StringUtils.isNotEmpty(cnt)
            && StringUtils.isNumeric(cnt)
            && Integer.valueOf(cnt) > 0
            && tid.equals(roomInfo.getSingerInfo().getId())) {
          //自增点亮只针对当前歌手
          int count = Integer.valueOf(cnt) + Integer.valueOf(roomInfo.getSingerInfo().getGoldflowergiftcnt());
          roomInfo.getSingerInfo().setGoldflowergiftcnt(String.valueOf(count));
          if (chatView != null) {
            chatView.updateFlower(true);
          }
        } else {
          // The default "0" applies only when cnt is absent; gid and cnt must be numeric here,
          // since parseInt throws otherwise.
          String cntBigGift = jsonObject.optString("cnt", "0");
          if (StringUtils.isNotEmpty(gid)) {
            // Known gifts sent fewer than 10 at a time play through the queued GIF popup. For
            // example, cnt 3 goes to the popup, while cnt 10 or more, or a gift id the room
            // manager doesn't know, goes to the GL layer.
            if (RoomManager.getInstance().hasGift(Integer.parseInt(gid)) && StringUtils.isNotEmpty(cntBigGift) && Integer.parseInt(cntBigGift) < 10) {
              if (giftPopup == null) {
                giftPopup = new GiftGifAnimator(rootView5);
              }
              giftPopup.enqueue(jsonObject);
            } else {
              if (glGiftView != null) {
                glGiftView.addGift(gid, Integer.valueOf(cntBigGift));
              }
            }
          }
        }
        // Every gift not dropped for a blocked sender, counted flowers included, is also added as
        // a chat line.
        if (chatView != null) {
          chatView.addMessage(jsonObject);
        }
      } else if (cmd.equalsIgnoreCase("notifyselectedsong")) {
        JSONArray array = jsonObject.optJSONArray("song");
        if (array == null || array.length() == 0) {
          return;
        }
        // Only the first song in the array is used; a missing or empty array ends handling.
        Song song = Song.selectSongPhoneFromJs(array.optJSONObject(0));
        try {
          String uid = song.fansUid;
          if (StringUtils.isNotEmpty(uid)) {
            if (LiveRoomPrefs.isBlocked(App.getInstance().getApplicationContext(), uid)) {
              return;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        // 当前用户点歌, 更新钱包钻石数量
        LoginInfo currentUser = LoginManager.getUserMgr().getCurrentUser();
        // The current user is matched by nickname, falling back to login name when the nickname is
        // empty; with no user, name stays null and no coins are deducted.
        String name = currentUser != null ? currentUser.getNickName() : null;
        if (TextUtils.isEmpty(name) && currentUser != null) {
          name = currentUser.getName();
        }
        // A status "2" song whose fansName equals the current user's name deducts a fixed 1500
        // from the cached coin balance. For example, 2000 becomes 500 and 1000 becomes -500, while
        // a balance already below zero is left as it is.
        if ("2".equals(song.status) && !TextUtils.isEmpty(song.fansName) && song.fansName.equals(name)) {
          LoginInfo loginInfo = LoginManager.getUserMgr().getCurrentUser();
          if (loginInfo != null) {
            int hasCoin = Integer.valueOf(loginInfo.getCoin());
            if (hasCoin >= 0) {
              hasCoin -= 1500;
              loginInfo.setCoin(String.valueOf(hasCoin));
            }
          }
        }
        if (chatView != null) {
          chatView.addMessage(jsonObject);
        }
        // The song manager gets the push after the chat view, whether or not coins changed.
        LoginManager.getSongMgr().handleSelectedSong(jsonObject);
      } else if (cmd.equalsIgnoreCase("notifykick")) {
        InteractMessage msg = InteractMessage.parse(jsonObject);
        LoginInfo loginInfo = LoginManager.getUserMgr().getCurrentUser();
        if (loginInfo == null) {
          return;
        }
        String loginInfoName = loginInfo.getNickName();
        // 黑名单
        if (msg.type == 1 && msg.toName.equals(loginInfoName)) {
          speakState = 2;
          ToastUtils.show(R.string.chat_tip_blacklist);
          FragmentControl.getInstance().closeFragmentInclude(LivePlayFragment.class.getName());
        }
        // 禁言
        else if (msg.type == 2 && msg.toName.equals(loginInfoName)) {
          // State 2 is never overwritten by mute or unmute, so a blacklisted user stays
          // blacklisted until onDestroyView resets it.
          if (speakState != 2) {
            speakState = 1;
          }
          ToastUtils.show(R.string.chat_tip_forbid);
          loginInfo.setSpeakForbidden("1");

        }
        // 禁言解除
        else if (msg.type == 4 && (msg.toName.equals(loginInfoName))) {
          if (speakState != 2) {
            speakState = 0;
          }
          ToastUtils.showMessage("您已被主播解除禁言，可以发言啦");
          loginInfo.setSpeakForbidden("0");
        }
      } else if (cmd.equals("notifymaudience")) {
        // Audience, entry and role pushes all tell RoomNotifier that the room is ready.
        RoomNotifier.notifyRoomReady();
      } else if (cmd.equalsIgnoreCase("notifyenter")) {
        if (chatView != null) {
          chatView.addEnterMessage(jsonObject);
        }
        RoomNotifier.notifyRoomReady();
      } else if (cmd.equalsIgnoreCase("bulletscreen")) {
        if (chatView != null) {
          ChatMessage msg = new ChatMessage();
          msg.parse(jsonObject);
          chatView.addBullet(msg);
        }
      } else if (cmd.equalsIgnoreCase("notifyguardian")) {
        if (chatView != null) {
          String type = jsonObject.optString("chgtype");
          // Only chgtype "1" or "3" adds a chat line; other guardian changes are ignored.
          if ("1".equals(type) || "3".equals(type)) {
            chatView.addMessage(jsonObject);
          }
        }
      } else if (cmd.equalsIgnoreCase("notifyredpacketstart")) {
        // 红包开始
        if (chatView != null) {
          chatView.onRedPacketStart(jsonObject);
        }
      } else if (cmd.equalsIgnoreCase("notifysingerlive")) {
        // 主播直播状态
        if (chatView != null) {
          chatView.onSingerLive(jsonObject);
        }
      } else if (cmd.equalsIgnoreCase("notifyredpacketrob")) {
        // 抢红包
        if (chatView != null) {
          chatView.addMessage(jsonObject);
        }
      } else if (cmd.equalsIgnoreCase("notifyrole")) {
        //房管/主播变更通知
        if (chatView != null) {
          chatView.onRoleChanged(jsonObject);
        }
        RoomNotifier.notifyRoomReady();
      } else if (cmd.equalsIgnoreCase("notifyglobaltopgift")) {//全局礼物通知
        topGift.handleGiftMessage(jsonObject);
      } else if (cmd.equalsIgnoreCase("notifyh5missioncomplete") ||
          cmd.equalsIgnoreCase("notifyusermision")) {
        // Both mission pushes report a successful flags change with both flags true.
        RoomNotifier.notifyRoomFlagsChanged(LiveConstants.LoadResult.SUCCESS, true,
            true);
      }
    }

    @Override
    public void onCommandMessage(JSONObject object) {
      PlayerCommand playerCommand = new PlayerCommand();
      playerCommand.handle(object);
      // Pause and restore commands add nothing to the chat; every other player command is shown as
      // a chat message.
      if (playerCommand.isPaused() || playerCommand.isRestored()) {
      } else {
        if (chatView != null) {
          chatView.addMessage(object);
        }
      }
    }

    @Override
    public void onChatMessage(JSONObject jsonObject) {
      if (chatView == null) {
        return;
      }
      chatView.addChatMessage(jsonObject);
      try {
        // getString throws when "cmd" is missing, and that exception is swallowed after the
        // message has already been added; only "primsg" triggers the private-message notice.
        if (jsonObject.getString("cmd").equals("primsg")) {
          chatView.notifyPrivateMessage(0);
        }
      } catch (Exception e) {

      }
    }

    @Override
    public void onChatClear() {
      // Clearing the chat is treated as a reconnect and handed to the subclass.
      LiveBaseFragment.this.onReconnect();
    }
  };

  private class ChatCallbackAdapter implements ActionListener {
    @Override
    public void onAction() {
      // Runs when the header's stop listener fires and forwards to the subclass's onChatReady.
      LiveBaseFragment.this.onChatReady();
    }
  }

}
