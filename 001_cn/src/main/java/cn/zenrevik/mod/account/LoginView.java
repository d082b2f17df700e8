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

    void addSysNotice(GetSysNoticeInfo info);
    void showSysNotice(GetSysNoticeInfo info);
    void hideLoading();
    void setStringPair(String key, String value);
    void refreshUser();
    void setExtra(String x, String y);
    boolean isLoggedIn();
    void setSetting(String key, String value);
    void setPreference(String key, String value);
    void setNickName(String nickName);
    void putPair(String key, String value);
    void requestLogin();
    void setLoading(boolean loading);
    void setCookie(String cookie);
    void clearLoginState();
    void saveLoginInfo(LoginInfo loginInfo);
    void setToken(String token);
    void setField(String k, String v);
    void setEmail(String email);
    void showApplySinger(ApplySingerBean bean);
    void setHeadPic(Bitmap bitmap, String headPic);
    void onLogout();
    void resetCache();
    void clearCache();
    void showPair(String a, String b);
    void setAvatarUrl(String avatarUrl);
    void requestSignIn();
    void showLoginInfo(LoginInfo loginInfo);
    void requestLogout();
    void showCountMessage(String format, int dailyCount);
    LoginInfo getLoginInfo();
    boolean isAvailable(Context context);
    void showCodeMessage(String nickName, int leaves, String message);
    HashMap<String, String> getUserInfoMap();
    void setPhone(String s);
    void setStatusCode(int statusCode);
    void showTypedMessage(String info, GiftSize type);
    void setUserField(String k, String v);
    @Deprecated
    int getLegacyCode();
    void showMessage(String msg);
    void setUserId(long length);
    void showVideoInfo(ApplySingerVideoBean bean);
    void setUserFields(String userId, String nickName, String regDate);
    void updateUserFields(String first, String second, String third);
    void showIdCardInfo(ApplySingerIdCardInfoBean result);
    void setUserType(int userType);
    void updateUserField(String userId, String nickName);
    void showUserDetail(String userId, String sex, String vipInfo, String regDate, String vipIsEnable, boolean disablePlayCount);
    void requestRefresh();
    long getLastUpdateTime();
}
