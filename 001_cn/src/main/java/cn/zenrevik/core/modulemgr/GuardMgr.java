package cn.zenrevik.core.modulemgr;

/**
 * 直播间的守护面板。由ModuleManager.getGuardMgr()交给调用者，实现是mod.live3.GuardMgrImpl。
 */
public interface GuardMgr {

    /** true：在当前页面上打开守护面板；false：关掉还开着的守护面板 */
    void showGuardWindow(boolean show);
}
