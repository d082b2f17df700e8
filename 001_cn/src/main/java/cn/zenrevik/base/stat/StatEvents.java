package cn.zenrevik.base.stat;

import cn.zenrevik.observer.ObserverManager;

/**
 * 静态类，统计事件发送接口定义。
 * 其他样式的调用StatManager.submit(params)。
 */
public class StatEvents {

    /**
     * SUB_ERR, DESC and ERR are used as keys by reportError and are public so callers can reuse
     * them.
     */
    public static final String SUB_ERR = "suberr";
    public static final String DESC = "desc";
    /**
     * These are the values for the result key in startLive, inLive, share and camera.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 1;
    public static final int RESULT_CANCEL = 2;

    /**
     * These are the key names inside each record's k=v text. Changing one renames that field in
     * every record.
     */
    private static final String KEY_LIVE_ID = "liveid";

    private static final String KEY_TIME = "time";

    private static final String KEY_DURATION = "duration";

    private static final String KEY_WISH = "wish";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_RESULT = "result";

    private static final String KEY_FROM = "from";
    private static final String KEY_TARGET = "target";
    private static final String KEY_SIDE = "side";

    private static final String KEY_FUID = "fuid";
    private static final String KEY_IS_FOLLOW = "isfol";

    /**
     * These are public page and source names for callers to pass in. This class itself never reads
     * them.
     */
    public static final String PAGE_BANNER = "banner";
    public static final String PAGE_HOT = "hot";
    public static final String PAGE_FOCUS = "focus";
    public static final String PAGE_NEW = "new";
    public static final String PAGE_FOCUS_LIST = "focuslist";
    public static final String PAGE_WORK = "work";

    public static final String LIVE_BEGIN = "livebegin";
    public static final String LIVE = "live";
    public static final String LIVE_END = "liveend";
    public static final String LIVE_PLAY = "liveplay";

    public static final String WEBVIEW = "webview";

    /**
     * This has the same text as LIVE, so records cannot tell the two apart.
     */
    public static final String LIVE_ALT = "live";
    public static final String STAR_REC = "starrec";
    public static final String CONTACT_LIST = "contactlist";
    public static final String MY_FANS_LIST = "myfanslist";
    public static final String OTHER_FANS_LIST = "otherfanslist";
    public static final String FOLLOW_LIST = "followlist";
    public static final String SEARCH = "search";
    public static final String OTHER = "other";
    public static final String ERR = "err";

    /**
     * 热门列表里的直播
     */
    public static final String HOT_LIST = "hotlist";
    /**
     * Each *_TO name is its list name plus "to", for example hotlist and hotlistto. FOCUS_LIST_2
     * has the same text as PAGE_FOCUS_LIST.
     */
    public static final String HOT_LIST_TO = "hotlistto";

    /**
     * 最新列表里的直播
     */
    public static final String NEW_LIST = "newlist";
    public static final String NEW_LIST_TO = "newlistto";

    /**
     * 关注列表里的直播
     */
    public static final String FOCUS_LIST_2 = "focuslist";
    public static final String FOCUS_LIST_TO = "focuslistto";

    /**
     * 开播事件
     * @param liveId liveId
     * @param time time
     * @param duration duration
     * @param wish wish
     * @param location location
     * @param result result
     * @see #RESULT_SUCCESS
     * @see #RESULT_FAILURE
     * @see #RESULT_CANCEL
     */
    public static void startLive(String liveId, long time, long duration, String wish, String location, int result) {
        // Fields appear in put order, so the record reads act=startlive|liveid=...|time=...
        // through to result.
        StatEvent params = new StatEvent("startlive");
        params.put(KEY_LIVE_ID, liveId);
        // time and duration are written as decimal longs, and no unit is applied here.
        params.put(KEY_TIME, time);
        params.put(KEY_DURATION, duration);
        params.put(KEY_WISH, wish);
        params.put(KEY_LOCATION, location);
        params.put(KEY_RESULT, result);
        // This returns at once. The record is finished and sent on StatManager's single worker
        // thread.
        StatManager.submit(params);
    }

    /**
     * 离开直播
     * @param liveId liveId
     * @param time time
     * @param duration duration
     */
    public static void stopLive(String liveId, long time, long duration) {
        StatEvent params = new StatEvent("stoplive");
        params.put(KEY_LIVE_ID, liveId);
        params.put(KEY_TIME, time);
        params.put(KEY_DURATION, duration);
        StatManager.submit(params);
    }

    /**
     * 进入直播播放
     * @param liveId liveId
     * @param time time
     * @param duration duration
     * @param result result
     * @param from from
     * @see #RESULT_SUCCESS
     * @see #RESULT_FAILURE
     * @see #RESULT_CANCEL
     */
    public static void inLive(String liveId, long time, long duration, int result, String from) {
        StatEvent params = new StatEvent("inlive");
        params.put(KEY_LIVE_ID, liveId);
        params.put(KEY_TIME, time);
        params.put(KEY_DURATION, duration);
        params.put(KEY_RESULT, result);
        params.put(KEY_FROM, from);
        StatManager.submit(params);
    }

    /**
     * 退出直播播放(关闭播放器)
     * @param liveId liveId
     * @param time time
     * @param duration duration
     */
    public static void outLive(String liveId, long time, long duration) {
        StatEvent params = new StatEvent("outlive");
        params.put(KEY_LIVE_ID, liveId);
        params.put(KEY_TIME, time);
        params.put(KEY_DURATION, duration);
        StatManager.submit(params);
    }

    /**
     * 点击回放按钮
     * @param liveId liveId
     * @param duration duration
     * @param from from
     */
    public static void replay(String liveId, long duration, String from) {
        // A replay record carries duration but no time key.
        StatEvent params = new StatEvent("replay");
        params.put(KEY_LIVE_ID, liveId);
        params.put(KEY_DURATION, duration);
        params.put(KEY_FROM, from);
        StatManager.submit(params);
    }

    /**
     * 点击分享按钮
     * @param liveId liveId
     * @param result result
     * @param target target
     * @param from from
     * @see #RESULT_SUCCESS
     * @see #RESULT_FAILURE
     * @see #RESULT_CANCEL
     */
    public static void share(String liveId, int result, int target, String from) {
        StatEvent params = new StatEvent("share");
        params.put(KEY_LIVE_ID, liveId);
        params.put(KEY_RESULT, result);
        // target is an int and is written as its decimal text.
        params.put(KEY_TARGET, target);
        params.put(KEY_FROM, from);
        StatManager.submit(params);
    }

    /**
     * 摄像头切换
     * @param liveId liveId
     * @param side side
     * @param result result
     * @see #RESULT_SUCCESS
     * @see #RESULT_FAILURE
     */
    public static void camera(String liveId, int side, int result) {
        StatEvent params = new StatEvent("camera");
        params.put(KEY_LIVE_ID, liveId);
        params.put(KEY_SIDE, side);
        params.put(KEY_RESULT, result);
        StatManager.submit(params);
    }

    /**
     * 从某个渠道关注主播是从某路径建立关注和取消关注
     * @param fuid fuid
     * @param from from
     * @param isFollow true if is follow, false otherwise
     */
    public static void follow(String fuid, String from, boolean isFollow) {
        StatEvent params = new StatEvent("follow");
        params.put(KEY_FUID, fuid);
        params.put(KEY_FROM, from);
        // is follow ?
        params.put(KEY_IS_FOLLOW, isFollow ? "0" : "1");
        StatManager.submit(params);
    }

    /**
     * 全局异常
     * @param errMsg error msg
     */
    public static void reportError(final String errMsg) {
        // The record is built inside the posted callback, so time is read when the callback runs,
        // not when reportError is called.
        ObserverManager.post(new ObserverManager.EventCallback() {

            @Override
            public void call() {
                StatEvent params = new StatEvent("error");
                params.put(ERR, errMsg);
                // suberr is always 0 here. The empty desc is written as a bare "desc=".
                params.put(SUB_ERR, 0);
                params.put(KEY_TIME, System.currentTimeMillis());
                params.put(DESC, "");
                StatManager.submit(params);
            }

        });
    }

}
