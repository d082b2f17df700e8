/*
 * User module contract extending LoginView. It covers login state, the current user's LoginInfo,
 * ids, session and token values, the stored account and password, followed uids, profile and count
 * requests, blocking, gift sending and watch reporting. getCurrentUser may return null before any
 * login info exists, so callers must check it. getUserInfo(String) returns null for uids not known
 * in the current room.
 */
package cn.zenrevik.core.manager;


import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.account.LoginView;

import java.util.HashMap;

/**
 * 用户模块：当前登录用户、登录和退出、用户资料的请求。
 * 由LoginManager.getUserInfoMgr()等交给调用者，实现是mod.account.UserInfoMgrImpl。
 */
public interface UserInfoMgr extends LoginView {

    /** 已登录（不是匿名用户） */
    boolean isLogin();

    boolean isLogined();

    /** 当前用户的登录信息，还没有登录信息时为null */
    LoginInfo getCurrentUser();

    LoginInfo getCurrentUserInfo();

    LoginInfo getUserInfo();

    String getCurrentUserId();

    String getSid();

    String getCurrentUserSid();

    String getSessionId();

    String getUserToken();

    /** 当前房间里已知的用户，不认识的uid返回null */
    UserInfo getUserInfo(String uid);

    /** 登录时用的帐号和密码 */
    String getAccount();

    String getPassword();

    HashMap<String, String> getFollowedUids();

    void handlePasswordChanged();

    /** 重新取当前用户的资料 */
    void refreshUserInfo();

    void refresh();

    void loadUserPageInfo(String userId);

    void requestUserCntInfo(String userId);

    void loadUserCountInfo(String userId);

    void requestUserExtraInfo(String userId);

    void refreshCarInfo();

    void blockUser(String userId, String type);

    /** 送礼 */
    void sendGift(String userId, String giftId, String count, String type, String priceType, boolean ignoreBalance);

    void sendSingerGift(String singerId, String type, String tm);

    /** 报告开始收看直播 */
    void reportWatchLive();

    void reportWatching();
}
