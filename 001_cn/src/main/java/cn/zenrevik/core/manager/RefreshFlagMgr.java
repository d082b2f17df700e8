/*
 * Raises a volatile refresh flag when a successful register or logout reports a user id different
 * from the last one seen, and leaves clearing it to the caller after the hall reloads. The
 * observer is attached to OBSERVER_USERINFO in registerObserver and detached in
 * unregisterObserver, which ModuleManager calls when it creates and releases modules.
 * setRefreshNeeded lets other code force a reload without a user change.
 */
package cn.zenrevik.core.manager;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.module.ModuleLifecycle;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

/**
 * 大厅是否需要重新加载：登录、退出或换了帐号后，大厅里关注等跟用户有关的模块要重新取，
 * 大厅下次显示时重新加载并清掉这个标记。
 */
public class RefreshFlagMgr implements ModuleLifecycle {
    private volatile boolean refreshNeeded = false;
    /**
     * Id from the last successful register or logout; null before the first one and after a report
     * with no user.
     */
    private String lastUserId = null;

    /**
     * Only successful results reach onUserChanged, so a failed login or logout never touches the
     * flag.
     */
    private final EmptyUserListener userObserver = new EmptyUserListener() {
        @Override
        public void onRegisterFinished(boolean success, LoginInfo bean, String msg) {
            if (success) {
                onUserChanged(bean);
            }
        }

        @Override
        public void onLogoutResult(boolean success, LoginInfo bean, String msgobj) {
            if (success) {
                onUserChanged(bean);
            }
        }
    };

    @Override
    public void registerObserver() {
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, userObserver);
    }

    @Override
    public void unregisterObserver() {
        ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, userObserver);
    }

    private synchronized void onUserChanged(LoginInfo bean) {
        String userId = bean == null ? null : bean.getId();
        // Null-safe comparison: the first login after creation (null to A), a logout (A to null)
        // and a switch (A to B) all set the flag, while a repeated report for A leaves it
        // unchanged. The flag is only ever set here, never cleared.
        if (userId == null ? lastUserId != null : !userId.equals(lastUserId)) {
            refreshNeeded = true;
        }
        lastUserId = userId;
    }

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public void setRefreshNeeded() {
        refreshNeeded = true;
    }

    public void clearRefreshNeeded() {
        refreshNeeded = false;
    }
}
