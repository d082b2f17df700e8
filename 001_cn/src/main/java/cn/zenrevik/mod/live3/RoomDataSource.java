/*
 * Declares the room data-source contract as an interface that extends ModuleLifecycle, so
 * implementers also take part in that module lifecycle. The request, load, rob and send methods
 * all return void, so their results have to reach callers by some other channel; the callback
 * classes in this package send such results through RoomNotifier. The getters hand back current
 * state directly, and setters such as setSinger, setRoomDetail and setRoomJson supply that state.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.RoomConfig;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.pklive.SingerFight;
import cn.zenrevik.ui.room.control.MediaType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Data-source contract for a live room. Getters return the current room, singer, user and gift
 * state, and the request, load, follow, rob and send methods ask the server for room data or act on it.
 */
public abstract interface RoomDataSource
  extends ModuleLifecycle
{
  /**
   * Every member is implicitly public and abstract because this is an interface, so the explicit
   * modifiers change nothing. Gifts are looked up here by int id, while most other ids in this
   * contract are Strings.
   */
  public abstract GifInfo getGift(int giftId);
  
  public abstract String buildRoomUrl(String rid, String from);
  
  public abstract void reportStayTime(int seconds, String from);
  
  public abstract void setSinger(Singer singer);
  
  public abstract void setSingerFight(SingerFight singerFight);
  
  public abstract void requestRankList(LiveConstants.RankPeriod period, int sortByAmount);
  
  public abstract void requestFamilyTopRank(LiveConstants.AudienceType type);
  
  public abstract void requestRoomSortUsers(LiveConstants.RankScope scope);
  
  public abstract void loadSingerList(MediaType type, String count);
  
  public abstract void requestRoomUsers(String roomId);
  
  /**
   * An overload of requestRoomUsers that takes an int type along with the id.
   */
  public abstract void requestRoomUsers(String id, int type);
  
  /**
   * One of two follow overloads: this one adds int position and code arguments, while
   * follow(String) and unfollow(String) take only the uid.
   */
  public abstract void follow(String uid, int position, int code);
  
  public abstract void signIn(String uid, String sid, String tm);
  
  public abstract void setRoomDetail(String amid, String ramid, String roomId, String systm, String credits);
  
  public abstract void setRoomJson(JSONObject json);
  
  public abstract void loadGiftList(boolean reload);
  
  public abstract void requestRoomConfig(int roomMode);
  
  public abstract void requestSofaList(String roomId);
  
  public abstract void robSofa(String sofaId, String ticket);
  
  public abstract void sendRedPacket(String coin, String count, String greetings);
  
  public abstract void loadPkGiftList(boolean reload);
  
  public abstract Singer getSinger();
  
  public abstract void requestParkingList(String roomId);
  
  public abstract void robParking(String parkingId, String ticket);
  
  public abstract void loadBadgeList(boolean reload);
  
  public abstract SingerFight getSingerFight();
  
  public abstract void refreshRoomUsers(String rid);
  
  public abstract void requestTopFansList(String type, String count);
  
  public abstract void requestSingersRank();
  
  public abstract void fetchRoomInfo(String roomId);
  
  public abstract void loadBagGifts(String uid, String sid);
  
  public abstract void requestVideoH5();
  
  public abstract void follow(String uid);
  
  public abstract void requestVipAward(String uid, String sid);
  
  public abstract RoomInfo getRoomInfo();
  
  public abstract void unfollow(String uid);
  
  public abstract ArrayList<UserInfo> getUsers();
  
  public abstract UserInfo getUser(String uid);
  
  public abstract ArrayList<UserInfo> getUserInfoList();
  
  public abstract void requestDefends(String amid);
  
  /**
   * Has the same Integer-to-list shape as the map GiftListCallback builds, where the key is each
   * gift's sort value; getGiftMapMobile uses that shape too.
   */
  public abstract HashMap<Integer, ArrayList<GifInfo>> getGiftMap();
  
  public abstract void robRedPacket(String packetId);
  
  public abstract HashMap<Integer, ArrayList<GifInfo>> getGiftMapMobile();
  
  public abstract void requestPlayRecord(String uid);
  
  public abstract ArrayList<GifInfo> getGiftList();
  
  public abstract void requestMediaUrl(String uid);
  
  public abstract ArrayList<String> getComboIds();
  
  /**
   * A no-argument overload of requestDefends(String amid).
   */
  public abstract void requestDefends();
  
  public abstract RoomConfig getRoomConfig();
  
  public abstract void refresh();
  
  public abstract void release();
}
