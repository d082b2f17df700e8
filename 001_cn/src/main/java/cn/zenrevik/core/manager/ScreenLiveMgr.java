/*
 * Plain holder of screen-live settings: a public title, empty by default, a public type, 0 by
 * default, and a mic flag that starts true.
 */
package cn.zenrevik.core.manager;

/**
 * 录屏直播的设置：直播标题、直播类型和是否开麦，开录屏直播时由LiveRecordImpl读取。
 * 由LoginManager.getScreenLiveMgr()交给调用者。
 */
public class ScreenLiveMgr {
    public String liveTitle = "";
    public int liveType = 0;
    private boolean micEnabled = true;

    public Boolean isMicEnabled() {
        return micEnabled;
    }
}
