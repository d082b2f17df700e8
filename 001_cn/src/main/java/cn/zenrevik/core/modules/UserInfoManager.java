/*
 * Eager singleton, built when the class loads, that holds no state of its own. Each method
 * forwards to LoginManager: getLoginInfo reads through the login view, and the rest call the user
 * module returned by getUserInfoMgr.
 */
package cn.zenrevik.core.modules;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.manager.LoginManager;

/**
 * 当前用户信息的入口，数据来自用户模块。
 */
public final class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        return instance;
    }

    public LoginInfo getLoginInfo() {
        return LoginManager.getLoginView().getLoginInfo();
    }

    /** 请求当前用户的完整资料（getmyinfo），结果通过OBSERVER_USERINFO返回 */
    public void requestMyInfo() {
        LoginManager.getUserInfoMgr().requestUserInfo();
    }

    /** 重新取当前用户的资料，比如兑换后的余额 */
    public void refreshLoginInfo() {
        // Same call as requestMyInfo; both issue requestUserInfo on the user module.
        LoginManager.getUserInfoMgr().requestUserInfo();
    }

    /** 请求某个用户的个人主页信息 */
    public void requestUserPage(String targetUserId) {
        LoginManager.getUserInfoMgr().requestUserPageInfo(targetUserId);
    }

    /** 上传头像，pic为图片文件名 */
    public void updateUserPic(Bitmap bitmap, String pic) {
        LoginManager.getUserInfoMgr().updateUserPic(bitmap, pic);
    }

    /** 用兑换密码兑换num个贝壳，结果通过onExchangeShellFinish返回 */
    public void exchangeShell(String pwd, int num) {
        // Forwards under the name showCountMessage, passing pwd and num on unchanged.
        LoginManager.getUserInfoMgr().showCountMessage(pwd, num);
    }

    /**
     * 设置（mode为1，pwd是新密码）或修改（mode为2，pwd是旧密码，other是新密码）兑换密码。
     */
    public void setExchangePassword(String pwd, int mode, String other) {
        LoginManager.getUserInfoMgr().showCodeMessage(pwd, mode, other);
    }
}
