/*
 * Contract for the room module, extending RoomDataSource. It holds the current room and singer,
 * drives room entry with a room id, entry type and status, loads room and singer details, and
 * lists audience and role users. It also covers following, guarding, song requests in the room,
 * the room gift and prop lists, and the inner-recording mode used when broadcasting. Request
 * methods return void, so their results do not come back through this interface.
 */
package cn.zenrevik.core.manager;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.live3.RoomDataSource;
import cn.zenrevik.ui.chat.gift.Gift;

import java.util.ArrayList;

/**
 * 房间模块：当前房间、主播、观众、房间礼物、关注、沙发/车位、红包、守护和房间里的点歌。
 * 由LoginManager.getRoomMgr()等交给调用者，实现是mod.live3.RoomManagerImpl。
 */
public interface RoomMgr extends RoomDataSource {

    RoomInfo getCurrentRoom();

    RoomInfo getCurrentRoomInfo();

    Singer getCurrentSinger();

    void setCurrentSinger(Singer singer);

    /** 进入房间：房间号、进房方式、进房状态 */
    void enterRoom(String roomId);

    void setRoomId(String roomId);

    void onEnterRoom();

    void setEnterType(int type);

    void setEnterStatus(int status);

    /** 房间资料 */
    void fetchSingerInfo(String singerId);

    void requestRoomOtherInfo(String roomId);

    void loadRoomDetail();

    void syncRoomInfo();

    /** 房间里的用户 */
    ArrayList<UserInfo> getAudienceList();

    ArrayList<UserInfo> getRoleUserList();

    UserInfo getUserInfo(String uid);

    UserInfo findUserById(String uid);

    void fetchOnlineUsers(String roomId);

    void requestUserList(String roomId);

    /** 关注 */
    void followSinger(String uid);

    void followUser(String uid);

    void addFav(String uid);

    void favSinger(String uid);

    void unfollowUser(String uid);

    void unfavSinger(String uid);

    void cancelFollow(String uid);

    void toggleFollow(String uid);

    void toggleFav(String uid);

    /** 守护 */
    void requestDefend(String uid, String sid, String guardKind, String guardNum, String singerId);

    /** 房间里的点歌 */
    void requestSong(String song, String singer, String msg);

    void requestMusic(String song, String singer, String msg, String songId);

    /** 房间礼物 */
    void requestGiftList(boolean reload);

    /**
     * Lookups keyed by an int id return GifInfo; the String-keyed lookups below return the chat
     * Gift type instead.
     */
    GifInfo getGiftInfo(int giftId);

    GifInfo getGifInfo(int giftId);

    GifInfo getGiftById(int giftId);

    /**
     * Overloads the int version by parameter type, so the argument's type decides which result
     * type comes back.
     */
    Gift getGiftById(String giftId);

    Gift getGift(String giftId);

    ArrayList<GifInfo> getPropList();

    void loadPropList(boolean reload);

    /** 开播时的内录模式 */
    String getRecordType();

    void startInnerRecord();

    int getInnerRecordCode();

    String getInnerRecordMessage();
}
