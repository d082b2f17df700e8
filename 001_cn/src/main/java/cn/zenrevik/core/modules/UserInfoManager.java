package cn.zenrevik.core.modules;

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
}
