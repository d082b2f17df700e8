/*
 * Wraps a LoginView to answer login checks, and treats a null view as logged out.
 */
package cn.zenrevik.core.session;

import cn.zenrevik.mod.account.LoginView;

/**
 * 当前登录会话：由用户模块得出是否已登录。
 */
public class LoginSession {
    private final LoginView view;

    public LoginSession(LoginView view) {
        this.view = view;
    }

    /** 已登录并且有登录信息 */
    public boolean isValid() {
        return view != null && view.isLoggedIn() && view.getLoginInfo() != null;
    }

    /**
     * Same stricter check as isValid. isLoggedIn, by contrast, skips the login-info test.
     */
    public boolean isActive() {
        return isValid();
    }

    public boolean isLoggedIn() {
        return view != null && view.isLoggedIn();
    }
}
