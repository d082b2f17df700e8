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
 * Data-source contract for a live room. Getters return the current room, singer, user, guest, gift
 * and message state, and the add, remove, replace and clear methods change it.
 */
public abstract interface RoomDataSource
  extends ModuleLifecycle
{
  public abstract GifInfo getGift(int paramInt);
  
  public abstract String resolveText(String paramString1, String paramString2);
  
  public abstract void setStatus(int paramInt, String paramString);
  
  public abstract void setSinger(Singer paramSinger);
  
  public abstract void setSingerFight(SingerFight paramSingerFight);
  
  public abstract void onUserCount(LiveConstants.RankPeriod paramRankPeriod, int paramInt);
  
  public abstract void onGiftEvent(LiveConstants.AudienceType paramAudienceType);
  
  public abstract void onRoomEvent(LiveConstants.RankScope paramRankScope);
  
  public abstract void onControlEvent(MediaType paramMediaType, String paramString);
  
  public abstract void setRoomName(String paramString);
  
  public abstract void setRoomMode(String paramString, int paramInt);
  
  public abstract void setRoomSize(String paramString, int paramInt1, int paramInt2);
  
  public abstract void setRoomInfo(String paramString1, String paramString2, String paramString3);
  
  public abstract void setRoomDetail(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5);
  
  public abstract void setRoomJson(JSONObject paramJSONObject);
  
  public abstract void setLoading(boolean paramBoolean);
  
  public abstract void setIndex(int paramInt);
  
  public abstract void removeUser(String paramString);
  
  public abstract void updateUser(String paramString1, String paramString2);
  
  public abstract void updateRoom(String paramString1, String paramString2, String paramString3);
  
  public abstract void setMuted(boolean paramBoolean);
  
  public abstract Singer getSinger();
  
  public abstract void addUser(String paramString);
  
  public abstract void addGuest(String paramString1, String paramString2);
  
  public abstract void setVisible(boolean paramBoolean);
  
  public abstract SingerFight getSingerFight();
  
  public abstract void removeGuest(String paramString);
  
  public abstract void replaceUser(String paramString1, String paramString2);
  
  public abstract void clearGifts();
  
  public abstract void addGift(String paramString);
  
  public abstract void replaceGift(String paramString1, String paramString2);
  
  public abstract void clearUsers();
  
  public abstract void addMessage(String paramString);
  
  public abstract void replaceMessage(String paramString1, String paramString2);
  
  public abstract RoomInfo getRoomInfo();
  
  public abstract void removeMessage(String paramString);
  
  public abstract ArrayList<UserInfo> getUsers();
  
  public abstract UserInfo getUser(String paramString);
  
  public abstract ArrayList<UserInfo> getGuests();
  
  public abstract void removeGift(String paramString);
  
  /**
   * Same type as the map GiftListCallback.parseGiftList reports, where each key is a gift's sort
   * value and the list holds the gifts sharing it.
   */
  public abstract HashMap<Integer, ArrayList<GifInfo>> getGiftMap();
  
  public abstract void addSofa(String paramString);
  
  public abstract HashMap<Integer, ArrayList<GifInfo>> getGiftMapMobile();
  
  public abstract void removeSofa(String paramString);
  
  public abstract ArrayList<GifInfo> getGiftList();
  
  public abstract void updateSofa(String paramString);
  
  public abstract ArrayList<String> getMessages();
  
  public abstract void clearRoom();
  
  public abstract RoomConfig getRoomConfig();
  
  public abstract void refresh();
  
  public abstract void release();
}
