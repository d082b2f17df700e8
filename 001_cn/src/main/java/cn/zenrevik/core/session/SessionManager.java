/*
 * Static access point that returns whatever session LoginManager currently reports; it is never
 * instantiated.
 */
package cn.zenrevik.core.session;

import cn.zenrevik.core.manager.LoginManager;

/**
 * 取得当前登录会话。
 */
public final class SessionManager {
    private SessionManager() {
    }

    public static LoginSession getSession() {
        return LoginManager.getCurrentSession();
    }
}
