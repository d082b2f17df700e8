/*
 * Declares the account module's contract on top of ModuleLifecycle. It covers login by account,
 * third party or wxLogin code, plus registration and logout. It also covers profile edits, notice
 * and message queries, gift, mount, photo and record requests, and room administration. Accessors
 * return the current LoginInfo, user id, name, followed map and server time. Only those getters,
 * isLoggedIn, loginByWx and getLoginStatus return values; every other method returns void.
 */
package cn.zenrevik.mod.account;

import android.content.Context;
import android.graphics.Bitmap;

import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.base.bean.GetSysNoticeInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.applysinger.ApplySingerBean;
import cn.zenrevik.base.bean.applysinger.ApplySingerIdCardInfoBean;
import cn.zenrevik.base.bean.applysinger.ApplySingerVideoBean;

import java.util.HashMap;

public interface LoginView extends ModuleLifecycle {

    String getUserId();
    String getUserName();

    void deleteNotice(GetSysNoticeInfo info);
    void deleteSystemNotice(GetSysNoticeInfo info);
    void requestUserInfo();
    void setStringPair(String key, String value);
    void loadBankInfo();
    void useMount(String fid, String giftId);
    boolean isLoggedIn();
    void requestConsumeList(String userId, String sid);
    void requestPressents(String userId, String sid);
    void requestUserPageInfo(String userId);
    /** 房间管理：设置/取消房管，踢人，拉黑 */
    void opRoomAdmin(String userId, String type);
    void requestExchangeRecords();
    void setOnlineStatus(boolean online);
    void modifyName(String nickname);
    void autoLogin();
    void thirdPartyLogin(LoginInfo loginInfo);
    void requestPhotos(String userId);
    void kickOutUser(String userId, String type);
    void changeGender(String gender);
    void submitApplySinger(ApplySingerBean bean);
    void updateUserPic(Bitmap bitmap, String filename);
    void logout();
    void requestMountList();
    void setAllNoticeRead();
    void login(String account, String pwd);
    void setAvatarUrl(String avatarUrl);
    void checkNewMessage();
    void showLoginInfo(LoginInfo loginInfo);
    void requestPasswordStatus();
    void showCountMessage(String format, int dailyCount);
    LoginInfo getLoginInfo();
    boolean loginByWx(Context context);
    void showCodeMessage(String nickName, int leaves, String message);
    /** 关注的用户：uid -> uid */
    HashMap<String, String> getFollowedMap();
    void setPhone(String s);
    void requestNorNoticeList(int type);
    /**
     * Takes a GiftSize as its callback argument, unlike requestPhotos, which takes only the user
     * id.
     */
    void requestUserPhotos(String userId, GiftSize callback);
    void register(String name, String pwd);
    @Deprecated
    int getLoginStatus();
    void wxLogin(String code);
    /**
     * Paired with getServerTime; the interface fixes no unit for the long.
     */
    void setServerTime(long serverTime);
    void showVideoInfo(ApplySingerVideoBean bean);
    void setUserFields(String userId, String nickName, String regDate);
    void requestMoneyList(String userId, String sid, String info);
    void showIdCardInfo(ApplySingerIdCardInfoBean result);
    void requestSysNoticeList(int type);
    void requestStatusDesc(String status, String desc);
    void showUserDetail(String userId, String sex, String vipInfo, String regDate, String vipIsEnable, boolean disablePlayCount);
    void requestFollowedUids();
    long getServerTime();
}
