/*
 * Volatile flag recording whether the start-broadcast page's permissions, such as audio recording,
 * are granted; it is false until set and can be created as a module by ModuleManager.
 */
package cn.zenrevik.core.manager;

import cn.zenrevik.core.module.ModuleLifecycle;

/**
 * 开播页的权限状态：是否已允许使用录音等开播需要的权限，由LoginManager.getPermissionState()取得。
 * 开播页每次打开时先置为未允许。
 */
public class PermissionState implements ModuleLifecycle {
    private volatile boolean allowed = false;

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public boolean isAllowed() {
        return allowed;
    }
}
