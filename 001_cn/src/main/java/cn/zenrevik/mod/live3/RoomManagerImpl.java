/*
 * Implements the room manager behind RoomMgr. Room actions such as entering, following, red
 * packets, sofas, parking, ranks, guards, and gift and badge lists are turned into URLs, each run
 * as an HttpTask through ThreadUtils, and shared room state is read from
 * RoomManager.getInstance(). Results come back through ObserverManager to roomObserver, which is
 * attached by register() and detached by unregister(). That observer clears the HttpTask fields
 * that stop duplicate requests, retries failed audience, gift, PK gift and badge loads up to three
 * times while online, and passes loaded data to RoomManager. Many methods near the end are thin
 * RoomMgr aliases that forward to the core methods above them.
 */
package cn.zenrevik.mod.live3;

import android.text.TextUtils;

import cn.zenrevik.base.bean.BadgeInfo;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomConfig;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.RoomOtherInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VideoH5;
import cn.zenrevik.base.bean.banner.Banner;
import cn.zenrevik.base.bean.game.LiveGame;
import cn.zenrevik.base.bean.pklive.SingerFight;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.net.HttpMethod;
import cn.zenrevik.base.net.NetRequestRunner;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.crypto.Digest;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.TimeFormatter;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.manager.RoomMgr;
import cn.zenrevik.mod.account.LoginView;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.mod.live3.LiveConstants.AudienceType;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;
import cn.zenrevik.mod.live3.LiveConstants.RankPeriod;
import cn.zenrevik.mod.live3.LiveConstants.RankScope;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.chat.gift.Gift;
import cn.zenrevik.ui.room.control.MediaType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RoomManagerImpl implements RoomMgr {
    /**
     * Holds the last RoomConfig accepted by onRoomConfig with code 1 and non-null data. It stays
     * null until then, and later failed config results do not clear it.
     */
    private RoomConfig roomConfig;

    private Singer singer = null;
    private SingerFight singerFight = null;

    /**
     * Busy markers. A non-null task means a request of that kind is in flight, so the starting
     * method skips new calls. roomObserver sets each back to null: videoTask in onAudienceLoad,
     * configTask in onRoomConfig, enterTask in onRoomDetail, and managerTask or giftTask in
     * onRoomEvent.
     */
    HttpTask videoTask = null;
    HttpTask managerTask = null;
    HttpTask managerTaskBackup = null;
    HttpTask giftTask = null;
    HttpTask configTask = null;
    /**
     * Consecutive-failure counters for the observer's automatic reloads; each allows at most 3
     * retries and resets to 0 on the next success. Example: three FAILED gift-map events in a row
     * raise giftRetryCount 0→1→2→3 and trigger three reloads; a fourth failure does nothing until
     * a SUCCESS resets it.
     */
    int videoRetryCount = 0;
    int giftRetryCount = 0;
    int pkGiftRetryCount = 0;
    int badgeRetryCount = 0;
    HttpTask enterTask = null;
    HttpTask actionTask = null;
    private int enterType = 0;
    private int enterStatus = 0;
    /**
     * Result code returned by the last startInnerRecord call, 0 until one is made; read back
     * through getInnerRecordCode.
     */
    private int innerRecordCode = 0;

    @Override
    public void register() {
        // The busy-task fields above are cleared only by roomObserver callbacks, so while it is
        // not registered, videoTask, configTask and the follow tasks stay set once started, and
        // later calls that check them do nothing.
        ObserverManager.addObserver(ObserverType.OBSERVER_ROOM, roomObserver);
    }

    @Override
    public void unregister() {
        ObserverManager.removeObserver(ObserverType.OBSERVER_ROOM, roomObserver);
    }

    /**
     * Receives room results from ObserverManager. It is the only place in this class that clears
     * the busy-task fields and drives the retry counters.
     */
    private LiveRoomAdapter roomObserver = new LiveRoomAdapter() {
        @Override
        public void onRoomConfig(HttpResultData<RoomConfig> hd) {
            // A null result reports FAILED for video, banner and games through resetDataOnFailure;
            // configTask is cleared only in the non-null branch below.
            if (hd == null) {
                resetDataOnFailure();
            }
            else {
                if (hd.code == 1) {
                    if (hd.data == null) {
                        resetDataOnFailure();
                        return;
                    }
                    roomConfig = hd.data;

                    // Video, focus and game are reported separately, so a config missing one
                    // section still delivers the others as SUCCESS.
                    VideoH5 video = hd.data.video;
                    if (video == null) {
                        RoomNotifier.notifyVideoH5Loaded(LoadResult.FAILED, (VideoH5) null);
                    }
                    else {
                        RoomNotifier.notifyVideoH5Loaded(LoadResult.SUCCESS, video);
                    }

                    Banner banner = hd.data.focus;
                    if (banner == null) {
                        RoomNotifier.notifyBannerLoaded(LoadResult.FAILED, (Banner) null);
                    }
                    else {
                        RoomNotifier.notifyBannerLoaded(LoadResult.SUCCESS, banner);
                    }

                    List<LiveGame> games = hd.data.game;
                    // An empty game list is reported as FAILED, the same as a null one.
                    if (games == null || games.size() <= 0) {
                    	RoomNotifier.notifyLiveGamesLoaded(LoadResult.FAILED, (List<LiveGame>)null);
                    } else {
                    	RoomNotifier.notifyLiveGamesLoaded(LoadResult.SUCCESS, games);
                    }
                }
                else {
                    resetDataOnFailure();
                }
                // Reached for any non-null result except code 1 with null data, which returns
                // above; only after this can requestRoomConfig start a new request.
                configTask = null;
            }

        }

        @Override
        public void onAudienceLoad(LoadResult result, boolean sortByRank) {
            // Cleared before the retry check so that onEnterRoom → requestRoomUsers can start a
            // new request; otherwise the videoTask guard would drop the retry.
            videoTask = null;
            if (LoadResult.FAILED == result) {
                // Retries only while connected and while fewer than 3 retries have been used.
                // onEnterRoom sends nothing unless the current RoomInfo has a room id.
                if (videoRetryCount < 3 && NetworkStateUtil.isConnected()) {
                    videoRetryCount++;
                    RoomManagerImpl.this.onEnterRoom();
                }
            }
            else if (LoadResult.SUCCESS == result) {
                videoRetryCount = 0;
            }
        }

        @Override
        public void onRoomGiftMap(LoadResult result, HashMap<Integer, ArrayList<GifInfo>> giftsByType, Gift[] gifts, ArrayList<String> categories, boolean isDefend, boolean isPk) {
            // Defend and PK variants of the gift map are ignored here; only the normal map drives
            // retries and is handed to RoomManager.setGifData together with its categories.
            if (!isDefend && !isPk) {
                if (result == LoadResult.FAILED) {
                    if (giftRetryCount < 3 && NetworkStateUtil.isConnected()) {
                        giftRetryCount++;
                        // loadGiftList(true) skips the cache and goes straight to the network, so
                        // the retry does not reuse a cached copy.
                        loadGiftList(true);
                    }
                }
                else if (result == LoadResult.SUCCESS) {
                    giftRetryCount = 0;
                    RoomManager.getInstance().setGifData(giftsByType, categories);
                }
            }
        }

        @Override
        public void onPkGiftListLoad(LoadResult result, ArrayList<GifInfo> gifInfo) {
            // Same retry scheme as the normal gift map, with its own counter. loadPkGiftList(true)
            // forces a network fetch, and on success the list is passed to RoomManager.setAllGifs.
            if (result == LoadResult.FAILED) {
                if (pkGiftRetryCount < 3 && NetworkStateUtil.isConnected()) {
                    pkGiftRetryCount++;
                    loadPkGiftList(true);
                }
            }
            else if (result == LoadResult.SUCCESS) {
                pkGiftRetryCount = 0;
                RoomManager.getInstance().setAllGifs(gifInfo);
            }
        }

        @Override
        public void onRoomBadges(LoadResult result, HashMap<String, BadgeInfo> gifInfo) {
            // Same retry scheme again, using badgeRetryCount and loadBadgeList(true); on success
            // the badge map goes to RoomManager.setBadges.
            if (result == LoadResult.FAILED) {
                if (badgeRetryCount < 3 && NetworkStateUtil.isConnected()) {
                    badgeRetryCount++;
                    loadBadgeList(true);
                }
            }
            else if (result == LoadResult.SUCCESS) {
                badgeRetryCount = 0;
                RoomManager.getInstance().setBadges(gifInfo);
            }
        }

        @Override
        public void onRoomSinger(Singer singer) {
            // Singers with no id (0) are ignored and do not replace the stored singer.
            if (singer == null || singer.getId() == 0) {
                return;
            }

            RoomManagerImpl.this.singer = singer;
            // The singer id is used as the room id. buildRoomUrl also clears RoomManager's user
            // list and requests the room's users before returning the enter-room URL, and it
            // returns null, after a toast when logged out, if offline or without login data.
            String id = Long.toString(singer.getId());
            String u = buildRoomUrl(id, AppInfo.getDeviceHash());
            if (!TextUtils.isEmpty(u)) {
                // The enter request runs off the calling thread. Its outcome is broadcast through
                // RoomNotifier.notifyStateChanged, carrying the parsed room JSON on success or
                // null on failure.
                ThreadUtils.execute(new NetRequestRunner<RoomJsonParser>(u, HttpMethod.GET, RoomJsonParser.class) {

                    @Override
                    public void onFailure(String errorMessage, Throwable error) {
                        RoomNotifier.notifyStateChanged(false, null);
                    }

                    @Override
                    public void onSuccess(RoomJsonParser result) {
                        RoomNotifier.notifyStateChanged(true, result);
                    }

                });
            }
        }

        @Override
        public void onRoomEvent(LoadResult result, String msg, int type, String temp) {
            // Type 1 ends the follow request (managerTask); any other type ends the unfollow
            // request (giftTask) and actionTask. The result is not checked, so a failed request
            // also releases its guard.
            if (type == 1) {
                managerTask = null;
                managerTaskBackup = null;
            }
            else {
                giftTask = null;
                actionTask = null;
            }
        }

        @Override
        public void onFansGiftListLoad(LoadResult result, ArrayList<GifInfo> bagList) {
            // The bag list is passed to setBagGifs whatever the result, including a null list.
            RoomManager.getInstance().setBagGifs(bagList);
        }

        @Override
        public void onRoomOtherInfo(LoadResult result, RoomOtherInfo info) {
            // Only the fans badge is copied from the extra info, and only onto an already loaded
            // RoomInfo. Failures and null info change nothing.
            if (LoadResult.SUCCESS == result) {
                if (info != null) {
                    RoomInfo roomInfo = getRoomInfo();
                    if (roomInfo != null) {
                        roomInfo.setFansbadge(info.getFansbadge());
                    }
                }
            }
        }

        @Override
        public void onRoomDetail(LoadResult result, String url, int retry, int index, int count, String extend) {
            // Ends the follow(uid, position, code) request guarded by enterTask, whatever the
            // result.
            enterTask = null;
        }

        @Override
        public void onRoomFlagsChanged(LoadResult result, boolean isDefend, boolean isPk) {
            // A failed flag check that is neither defend nor PK calls release() on the room data
            // source.
            if (result == LoadResult.FAILED) {
                if (!isDefend && !isPk) {
                	LoginManager.getRoomDataSource().release();
                }
            }
        }
    };

    @Override
    public void setSinger(Singer singer) {
        this.singer = singer;
    }

    @Override
    public Singer getSinger() {
        return singer;
    }

    @Override
    public SingerFight getSingerFight() {
        return singerFight;
    }

    @Override
    public void setSingerFight(SingerFight singerFight) {
        // Setting a fight adds its custom gifts to RoomManager right away; a null fight adds
        // nothing.
        this.singerFight = singerFight;
        loadCustomGifts();
    }

    /**
     * 加载定向礼物
     */
    private void loadCustomGifts() {
        if (singerFight != null) {
            if (StringUtils.isNotEmpty(singerFight.customgids)) {
                // customgids holds gift ids joined by "_". Example: "12_34_x" looks up gifts 12
                // and 34 in the room data source, adds both, and skips "x" as non-numeric.
                String[] giftIDs = singerFight.customgids.split("_");

                if (giftIDs.length > 0) {
                    for (String gid : giftIDs) {
                        if (StringUtils.isNumeric(gid)) {
                            GifInfo gift = LoginManager.getRoomDataSource().getGift(Integer.parseInt(gid));
                            RoomManager.getInstance().addGif(gift);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void loadBagGifts(String uid, String sid) {
        // Parsed by GiftListParser. loadPropList calls this with the logged-in user's id and sid.
        ThreadUtils.execute(new HttpTask(UrlManager.getGiftStorehouseUrl(uid, sid), new GiftListParser()));
    }

    /**
     * 拼接URL
     */
    @Override
    public String buildRoomUrl(String rid, String from) {
        // Returns null when offline, when there is no login info, or when uid, device id or room
        // id is empty; the last two cases show login_info_null. Before building, an online call
        // clears RoomManager's user list and asks the room data source for the room's users, so
        // entering also refreshes the audience.
        String url = null;
        String actionKey = "1_";

        if (checkNetwork()) {
            RoomManager.getInstance().setUserList(null);
            LoginManager.getRoomDataSource().requestRoomUsers(rid);
            LoginInfo loginInfo = LoginManager.getLoginView().getLoginInfo();
            if (loginInfo != null) {
                // Anonymous users send their anonymous uid and sid; every other login type sends
                // the account id and sid.
                String uid = loginInfo.getType() == LoginInfo.TYPE.ANONY ? loginInfo.getAnonyUid() : loginInfo.getId();
                String devId = loginInfo.getType() == LoginInfo.TYPE.ANONY ? loginInfo.getAnonySid() : loginInfo.getSid();
                String nick = "";

                // The nickname is used before the plain name. If both are empty, or encoding
                // throws, nick stays empty and the URL is still built.
                try {
                    if (!TextUtils.isEmpty(loginInfo.getNickName())) {
                        nick = StringUtils.encode(loginInfo.getNickName(), "UTF-8");
                    }
                    else if (!TextUtils.isEmpty(loginInfo.getName())) {
                        nick = StringUtils.encode(loginInfo.getName(), "UTF-8");
                    }
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // Maps the login type to the code string carried in the URL; anonymous and any
                // type not listed send an empty string.
                String loginType = "";
                switch (loginInfo.getType()) {
                    case ANONY:
                        loginType = "";
                        break;

                    case ACCOUNT:
                        loginType = "1";
                        break;

                    case THIRD_QQ:
                        loginType = "5";
                        break;

                    case THIRD_SINA:
                        loginType = "6";
                        break;

                    case THIRD_WX:
                        loginType = "7";
                        break;
                }

                if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(devId) || TextUtils.isEmpty(rid)) {
                    ToastUtils.show(R.string.login_info_null);
                }
                else {
                    // Each substring takes the first character, which the emptiness check above
                    // guarantees exists.
                    String index1 = uid.substring(0, 1);
                    String index2 = rid.substring(0, 1);
                    String index3 = devId.substring(0, 1);
                    // Example: uid "123", rid "456" and devId "abc" give
                    // "1_123456abc14aenterroom", whose digest is sent as mark alongside the plain
                    // fields.
                    String dirtyKey = actionKey + uid + rid + devId + index1 + index2 + index3 + "enterroom";
                    String mark = Digest.hash(dirtyKey);
                    url = UrlManager.getEnterRoomUrl(uid, devId, nick, rid, mark, loginType, from);
                }
            }
            else {
                ToastUtils.show(R.string.login_info_null);
            }
        }

        return url;

    }

    @Override
    public void follow(String uid, int position, int code) {
        // Uses enterTask as its busy flag, cleared by onRoomDetail. loginInfo is read without a
        // null check, so the caller must be logged in.
        if (enterTask == null && checkNetwork()) {
            LoginInfo loginInfo = LoginManager.getLoginView().getLoginInfo();
            String url = UrlManager.getAddFavUrl(loginInfo.getId(), loginInfo.getSid(), uid);
            enterTask = new HttpTask(url, new ActionCallback(uid, 1, position, code));
            ThreadUtils.execute(enterTask);
        }
    }

    @Override
    public void setRoomJson(JSONObject json) {
    }

    /**
     * 数据请求
     */
    @Override
    public void requestRoomUsers(String roomId) {
        // Shares the videoTask guard with refreshRoomUsers: while a user-list request is pending,
        // further calls are dropped until onAudienceLoad clears it.
        if (videoTask == null) {
            videoTask = new HttpTask(UrlManager.getRoomUserUrl(roomId), new UserListHandler(false));
            ThreadUtils.execute(videoTask);
        }
    }

    @Override
    public void requestSofaList(String roomId) {
        if (StringUtils.isNotEmpty(roomId)) {
            ThreadUtils.execute(new HttpTask(UrlManager.getSofaListUrl(roomId), new SofaListParser()));
        }
    }

    @Override
    public void sendRedPacket(String coin, String count, String greetings) {
        // An empty greeting, or a room without live info, sends nothing. The greeting is
        // URL-encoded as UTF-8, and the user name is passed in the sid slot; if encoding throws,
        // the raw text is used.
        if (StringUtils.isNotEmpty(greetings)) {
            String uid = LoginManager.getLoginView().getUserId();
            String sid = LoginManager.getLoginView().getUserName();
            RoomInfo roomInfo = getRoomInfo();
            if (roomInfo != null && roomInfo.getLiveInfo() != null) {
                String amid = roomInfo.getRoomId();
                String systm = String.valueOf(roomInfo.getSystm());
                try {
                    greetings = URLEncoder.encode(greetings, "utf-8");
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                String url = UrlManager.getRedPacketUrl(uid, sid, amid, coin, count, systm, greetings);
                ThreadUtils.execute(new HttpTask(url, new SendResultHandler()));
            }
        }
    }

    @Override
    public void robRedPacket(String packetId) {
        // Needs a packet id and a room with live info; the response goes to RedPacketCallback.
        if (StringUtils.isNotEmpty(packetId)) {
            String uid = LoginManager.getLoginView().getUserId();
            String sid = LoginManager.getLoginView().getUserName();
            RoomInfo roomInfo = getRoomInfo();
            if (roomInfo != null && roomInfo.getLiveInfo() != null) {
                String amid = roomInfo.getRoomId();
                String url = UrlManager.getRobRedPacketUrl(uid, sid, amid, packetId);
                ThreadUtils.execute(new HttpTask(url, new RedPacketCallback()));
            }
        }
    }

    @Override
    public void robSofa(String sofaId, String ticket) {
        String uid = LoginManager.getLoginView().getUserId();
        String sid = LoginManager.getLoginView().getUserName();
        RoomInfo roomInfo = getRoomInfo();

        if (roomInfo != null && roomInfo.getLiveInfo() != null) {
            String amid = roomInfo.getRoomId();
            String systm = String.valueOf(roomInfo.getSystm());
            // temp is the digest of the room's systm followed by the user name. Example: systm
            // 1700 with name "abc" digests "1700abc". robParking builds temp the same way, and
            // TicketHandler gets 0 here and 1 there.
            String temp = Digest.hash(systm + sid);
            String url = UrlManager.getOccupySofaUrl(uid, sid, amid, sofaId, ticket, systm, temp);
            ThreadUtils.execute(new HttpTask(url, new TicketHandler(0)));
        }
    }

    @Override
    public void robParking(String parkingId, String ticket) {
        String uid = LoginManager.getLoginView().getUserId();
        String sid = LoginManager.getLoginView().getUserName();
        RoomInfo roomInfo = getRoomInfo();

        if (roomInfo != null && roomInfo.getLiveInfo() != null) {
            String amid = roomInfo.getRoomId();
            String systm = String.valueOf(roomInfo.getSystm());
            String temp = Digest.hash(systm + sid);
            String url = UrlManager.getOccupyParkingUrl(uid, sid, amid, parkingId, ticket, systm, temp);
            ThreadUtils.execute(new HttpTask(url, new TicketHandler(1)));
        }
    }

    @Override
    public void requestParkingList(String roomId) {
        if (StringUtils.isNotEmpty(roomId)) {
            String url = UrlManager.getParkingListUrl(roomId);
            ThreadUtils.execute(new HttpTask(url, new SofaListCallback()));
        }
    }

    @Override
    public void refreshRoomUsers(String rid) {
        // Same request as requestRoomUsers, held back by the same videoTask guard.
        if (videoTask == null) {
            videoTask = new HttpTask(UrlManager.getRoomUserUrl(rid), new UserListHandler(false));
            ThreadUtils.execute(videoTask);
        }
    }

    @Override
    public void fetchRoomInfo(String roomId) {
        // No busy guard: each call starts a new request, and several aliases below funnel into it.
        ThreadUtils.execute(new HttpTask(UrlManager.getRoomInfoUrl(roomId), new RoomInfoHandler()));
    }

    @Override
    public ArrayList<UserInfo> getUsers() {
        return RoomManager.getInstance().getOnlineUsers();
    }

    @Override
    public ArrayList<UserInfo> getUserInfoList() {
        return RoomManager.getInstance().getAllUsers();
    }

    @Override
    public RoomInfo getRoomInfo() {
        return RoomManager.getInstance().getRoomInfo();
    }

    @Override
    public void requestRoomSortUsers(RankScope scope) {
        // Needs network, a RoomInfo and its singer info. CURRENT builds the URL from the room id,
        // while THIRTY and WEEK use the singer's id; the scope also goes to UserRankListParser.
        if (checkNetwork()) {
            RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
            if (roomInfo != null) {
                UserInfo singerInfo = roomInfo.getSingerInfo();
                if (singerInfo != null) {
                    String url = null;
                    if (scope == RankScope.CURRENT) {
                        url = UrlManager.getFansRankUrl(roomInfo.getRoomId());
                    }
                    else if (scope == RankScope.THIRTY) {
                        url = UrlManager.getTopFans30DaysUrl(singerInfo.getId());
                    }
                    else if (scope == RankScope.WEEK) {
                        url = UrlManager.getTopFans7DaysUrl(singerInfo.getId());
                    }
                    ThreadUtils.execute(new HttpTask(url, new UserRankListParser(scope)));
                }
            }
        }
    }

    @Override
    public void requestTopFansList(String type, String count) {
        if (checkNetwork()) {
            RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
            if (roomInfo != null) {
                UserInfo singerInfo = roomInfo.getSingerInfo();
                if (singerInfo != null) {
                    String url = UrlManager.getAloneTopFansListUrl(singerInfo.getId(), type, count);
                    // The same type string is placed in the URL and handed to DualRankParser.
                    ThreadUtils.execute(new HttpTask(url, new DualRankParser(type)));
                }
            }
        }
    }

    @Override
    public void requestRankList(RankPeriod period, int sortByAmount) {
        if (checkNetwork()) {
            RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
            if (roomInfo != null) {
                String url = null;
                // WEEK, MONTH and ALL send "1", "2" and "3" in the URL; sortByAmount goes only to
                // RankListHandler.
                if (period == RankPeriod.WEEK) {
                    url = UrlManager.getIntimacyRankUrl(roomInfo.getRoomId(), "1");
                }
                else if (period == RankPeriod.MONTH) {
                    url = UrlManager.getIntimacyRankUrl(roomInfo.getRoomId(), "2");
                }
                else if (period == RankPeriod.ALL) {
                    url = UrlManager.getIntimacyRankUrl(roomInfo.getRoomId(), "3");
                }

                ThreadUtils.execute(new HttpTask(url, new RankListHandler(period, sortByAmount)));
            }
        }
    }

    @Override
    public void requestFamilyTopRank(AudienceType type) {
        if (checkNetwork()) {
            RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
            if (roomInfo != null) {
                if (StringUtils.isNotEmpty(roomInfo.getRoomId())) {
                    String aid = null;
                    try {
                        // The room id is parsed as a long and 2000000000 is subtracted. Example:
                        // "2000001234" gives aid "1234". A non-numeric id leaves aid null, and the
                        // request is still sent.
                        Long ids = Long.parseLong(roomInfo.getRoomId());
                        if (ids != null) {
                            aid = String.valueOf(ids - 2000000000);
                        }
                    }
                    catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    String url = null;
                    // FANS sends "2" and SINGER sends "1"; the type also goes to RichRankParser.
                    if (type == AudienceType.FANS) {
                        url = UrlManager.getTopFamilyListUrl(aid, "2");
                    }
                    else if (type == AudienceType.SINGER) {
                        url = UrlManager.getTopFamilyListUrl(aid, "1");
                    }
                    ThreadUtils.execute(new HttpTask(url, new RichRankParser(type)));
                }
            }
        }
    }

    @Override
    public void requestSingersRank() {
        if (checkNetwork()) {
            RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
            if (roomInfo != null) {
                if (StringUtils.isNotEmpty(roomInfo.getRoomId())) {
                    String url = UrlManager.getSingersRankUrl(roomInfo.getRoomId());
                    ThreadUtils.execute(new HttpTask(url, new UserRankParser()));
                }
            }
        }
    }

    @Override
    public void loadSingerList(MediaType type, String count) {
        if (checkNetwork()) {
            String url = UrlManager.getMobileRecSingersUrl(type, count);
            ThreadUtils.execute(new HttpTask(url, new SingerListCallback()));
        }
    }

    @Override
    public void requestVideoH5() {
        if (checkNetwork()) {
            String url = UrlManager.getVideoH5Url();
            ThreadUtils.execute(new HttpTask(url, new VideoH5Parser()));
        }
    }

    @Override
    public void loadGiftList(final boolean reload) {
        // Runs on a worker so the cache read and parse stay off the caller's thread. reload=true
        // always fetches from the network. Otherwise the copy cached under
        // SHOW_CACHE/show_all_gift is parsed if present and not expired, and the network is used
        // when the cache is missing, expired, or parses to zero or fewer gifts.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (reload) {
                    ThreadUtils.execute(new HttpTask(UrlManager.getPhoneGiftListUrl(), new GiftListCallback(false, false)));
                }
                else {
                    String gifData = CacheManager.getInstance().getString("SHOW_CACHE", "show_all_gift");
                    if (!TextUtils.isEmpty(gifData) && !CacheManager.getInstance().isExpired("SHOW_CACHE", "show_all_gift")) {
                        GiftListCallback giftInfo = new GiftListCallback(false, false);
                        int count = giftInfo.parseGiftList(gifData);
                        if (count <= 0) {
                            ThreadUtils.execute(new HttpTask(UrlManager.getPhoneGiftListUrl(), new GiftListCallback(false, false)));
                        }
                    }
                    else {
                        ThreadUtils.execute(new HttpTask(UrlManager.getPhoneGiftListUrl(), new GiftListCallback(false, false)));
                    }
                }
            }
        });
    }

    @Override
    public void loadPkGiftList(final boolean reload) {
        // Same cache-then-network flow as loadGiftList, keyed on show_all_gift_pk and parsed with
        // GiftListPkCallback.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (reload) {
                    ThreadUtils.execute(new HttpTask(UrlManager.getPkGiftListUrl(), new GiftListPkCallback()));
                }
                else {
                    String gifData = CacheManager.getInstance().getString("SHOW_CACHE", "show_all_gift_pk");
                    if (!TextUtils.isEmpty(gifData) && !CacheManager.getInstance().isExpired("SHOW_CACHE", "show_all_gift_pk")) {
                        GiftListPkCallback giftInfo = new GiftListPkCallback();
                        int count = giftInfo.parseGiftListPk(gifData);
                        if (count <= 0) {
                            ThreadUtils.execute(new HttpTask(UrlManager.getPkGiftListUrl(), new GiftListPkCallback()));
                        }
                    }
                    else {
                        ThreadUtils.execute(new HttpTask(UrlManager.getPkGiftListUrl(), new GiftListPkCallback()));
                    }
                }
            }
        });
    }

    @Override
    public void loadBadgeList(final boolean reload) {
        // Same flow again for badges, keyed on show_all_badge and parsed with BadgeParser.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (reload) {
                    ThreadUtils.execute(new HttpTask(UrlManager.getBadgeListUrl(), new BadgeParser()));
                }
                else {
                    String data = CacheManager.getInstance().getString("SHOW_CACHE", "show_all_badge");
                    if (!TextUtils.isEmpty(data) && !CacheManager.getInstance().isExpired("SHOW_CACHE", "show_all_badge")) {
                        BadgeParser gifInfo = new BadgeParser();
                        int count = gifInfo.parseBadges(data);
                        if (count <= 0) {
                            ThreadUtils.execute(new HttpTask(UrlManager.getBadgeListUrl(), new BadgeParser()));
                        }
                    }
                    else {
                        ThreadUtils.execute(new HttpTask(UrlManager.getBadgeListUrl(), new BadgeParser()));
                    }
                }
            }
        });
    }

    @Override
    public HashMap<Integer, ArrayList<GifInfo>> getGiftMap() {
        return RoomManager.getInstance().getGifsByType();
    }

    @Override
    public HashMap<Integer, ArrayList<GifInfo>> getGiftMapMobile() {
        return RoomManager.getInstance().getActiveGifsByType();
    }

    @Override
    public ArrayList<GifInfo> getGiftList() {
        return RoomManager.getInstance().getAllGifs();
    }

    @Override
    public GifInfo getGift(int giftId) {
        return RoomManager.getInstance().getGifOrDefault(giftId);
    }

    @Override
    public void follow(String uid) {
        // Follow uses managerTask as its guard and FollowCallback type 1; onRoomEvent with type 1
        // releases it. loginInfo must be non-null.
        if (managerTask == null && checkNetwork()) {
            LoginView loginView = LoginManager.getLoginView();
            LoginInfo loginInfo = loginView.getLoginInfo();
            String url = UrlManager.getAddFavUrl(loginInfo.getId(), loginInfo.getSid(), uid);
            managerTask = new HttpTask(url, new FollowCallback(uid, 1));
            ThreadUtils.execute(managerTask);
        }
    }

    @Override
    public void unfollow(String uid) {
        // Unfollow uses giftTask and FollowCallback type 2; onRoomEvent with any type other than 1
        // releases it.
        if (giftTask == null && checkNetwork()) {
            LoginView loginView = LoginManager.getLoginView();
            LoginInfo loginInfo = loginView.getLoginInfo();
            String url = UrlManager.getRemoveFavUrl(loginInfo.getId(), loginInfo.getSid(), uid);
            giftTask = new HttpTask(url, new FollowCallback(uid, 2));
            ThreadUtils.execute(giftTask);
        }
    }

    @Override
    public void requestRoomConfig(int roomMode) {
        // Only one config request at a time; configTask is cleared in onRoomConfig.
        if (configTask == null) {
            String url = UrlManager.getRoomConfigUrl(roomMode);
            configTask = new HttpTask(url, new RoomConfigCallback());
            ThreadUtils.execute(configTask);
        }
    }

    @Override
    public RoomConfig getRoomConfig() {
        return roomConfig;
    }

    @Override
    public void refresh() {
        LoginView view = LoginManager.getLoginView();
        if (view != null && view.isLoggedIn()) {
            LoginInfo loginInfo = view.getLoginInfo();
            if (loginInfo != null) {
                String identity = loginInfo.getIdentity();
                // 身份位含 4、8 或 16 且奖励状态为 "0" 时直接通知，否则请求服务端
                if (StringUtils.isNumeric(identity)
                        && ((Integer.parseInt(identity) & 4) == 4 || (Integer.parseInt(identity) & 8) == 8 || (Integer.parseInt(identity) & 16) == 16)
                        && "0".equals(loginInfo.getVipawardstatus())) {
                    // Example: identity "12" has bit 4 set (12 & 4 = 4), so with vipawardstatus
                    // "0" the flags are reported as SUCCESS, true, true without a request;
                    // identity "3" sets none of the bits and always asks the server.
                    RoomNotifier.notifyRoomFlagsChanged(LoadResult.SUCCESS, true, true);
                }
                else {
                    String url = UrlManager.getH5MissionStateUrl(loginInfo.getId(), loginInfo.getSid());
                    ThreadUtils.execute(new HttpTask(url, new RewardHandler()));
                }
            }
        }
    }

    @Override
    public void release() {
        LoginView view = LoginManager.getLoginView();
        if (view != null && view.isLoggedIn()) {
            LoginInfo loginInfo = view.getLoginInfo();
            if (loginInfo != null) {
                // regtm is in seconds and is multiplied by 1000 for Date. The mission list is
                // fetched only when diffDays, given a 24*3600 day length, returns 30 or less. A
                // zero or negative regtm skips the request.
                long regtm = loginInfo.getRegtm();
                if (regtm > 0) {
                    TimeFormatter formatter = new TimeFormatter();
                    Date date = new Date(regtm * 1000);
                    long days = formatter.diffDays(date, 24 * 3600);
                    if (days <= 30) {
                        String url = UrlManager.getMissionListUrl(loginInfo.getId(), loginInfo.getSid());
                        ThreadUtils.execute(new HttpTask(url, new MissionHandler()));
                    }
                }
            }
        }
    }

    @Override
    public void requestRoomUsers(String id, int type) {
        // This overload of requestRoomUsers fetches the singer-fight rank for id and passes type
        // to UserListCallback; it has no videoTask guard.
        if (checkNetwork() && StringUtils.isNotEmpty(id)) {
            String url = UrlManager.getSingerFightRankUrl(id);
            ThreadUtils.execute(new HttpTask(url, new UserListCallback(type)));
        }
    }

    private boolean checkNetwork() {
        boolean res = true;
        if (!NetworkStateUtil.isConnected()) {
            // Shows network_no_available through MainActivity's resources when offline, so
            // MainActivity.getInstance() must be non-null at that point.
            ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
            res = false;
        }
        return res;
    }

    /**
     * 获取保存在这里的 userInfo
     */
    @Override
    public UserInfo getUser(String uid) {
        return RoomManager.getInstance().getUserById(uid);
    }

    @Override
    public void requestDefends() {
        Logger.debug("roomMgrImpl", "null kongl　");
        // Needs a RoomInfo with singer info plus login info, and uses the logged-in id and sid.
        // The overload below takes the room id directly and uses getUserId and getUserName
        // instead.
        RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
        if (roomInfo != null) {
            LoginInfo loginInfo = LoginManager.getLoginView().getLoginInfo();
            UserInfo singerInfo = roomInfo.getSingerInfo();
            if (loginInfo != null && singerInfo != null) {
                String url = UrlManager.getRoomGuardianListUrl(loginInfo.getId(), loginInfo.getSid(), roomInfo.getRoomId());
                ThreadUtils.execute(new HttpTask(url, new GuardianListParser()));
            }
        }
    }

    @Override
    public void requestDefends(String amid) {
        String uid = LoginManager.getLoginView().getUserId();
        String sid = LoginManager.getLoginView().getUserName();
        if (amid != null) {
            String url = UrlManager.getRoomGuardianListUrl(String.valueOf(uid), sid, amid);
            ThreadUtils.execute(new HttpTask(url, new GuardianListParser()));
        }
    }

    @Override
    public void setRoomDetail(String amid, String ramid, String roomId, String systm, String credits) {
        if (checkNetwork()) {
            RoomInfo roomInfo = RoomManager.getInstance().getRoomInfo();
            // Requires network, non-null credits and singer info. The room's current systm is
            // added as the last URL argument, next to the systm passed in.
            if (credits != null && roomInfo.getSingerInfo() != null) {
                String url = UrlManager.getBuyGuardUrl(amid, ramid, roomId, systm, credits, String.valueOf(roomInfo.getSystm()));
                ThreadUtils.execute(new HttpTask(url, new DefendInfoParser()));
            }
        }
    }

    @Override
    public void signIn(String uid, String sid, String tm) {
        ThreadUtils.execute(new HttpTask(UrlManager.getSignInUrl(uid, sid, tm), new StatusParser()));
    }

    @Override
    public void requestVipAward(String uid, String sid) {
        ThreadUtils.execute(new HttpTask(UrlManager.getAwardByVipUrl(uid, sid), new CoinParser()));
    }

    @Override
    public ArrayList<String> getComboIds() {
        return RoomManager.getInstance().getGifCategories();
    }

    private void resetDataOnFailure() {
        // Reports every config-driven section as FAILED with null data; called when a config
        // result is null, has null data, or has a code other than 1.
        RoomNotifier.notifyVideoH5Loaded(LoadResult.FAILED, (VideoH5) null);
        RoomNotifier.notifyBannerLoaded(LoadResult.FAILED, (Banner) null);
        RoomNotifier.notifyLiveGamesLoaded(LoadResult.FAILED, (List<LiveGame>)null);
    }

    @Override
    public void requestPlayRecord(String uid) {
        if (StringUtils.isNotEmpty(uid)) {
            ThreadUtils.execute(new HttpTask(UrlManager.getPlayRecordUrl(uid), new RecordUrlCallback()));
        }
    }

    @Override
    public void requestMediaUrl(String uid) {
        if (StringUtils.isNotEmpty(uid)) {
            ThreadUtils.execute(new HttpTask(UrlManager.getMediaUrlUrl(uid), new MediaUrlCallback()));
        }
    }

    @Override
    public void reportStayTime(int seconds, String from) {
        // Sends nothing for zero or negative seconds, when the room lacks singer info, or when the
        // user id is empty. The local named sid holds getUserId(). The task is given no handler.
        if (seconds > 0) {
            RoomDataSource roomDataSource = LoginManager.getRoomDataSource();
            RoomInfo roomInfo = roomDataSource.getRoomInfo();
            if (roomInfo != null) {
                UserInfo singerInfo = roomInfo.getSingerInfo();
                if (singerInfo != null) {
                    String sid = LoginManager.getLoginView().getUserId();
                    if (StringUtils.isNotEmpty(sid)) {
                        String url = UrlManager.getRoomLeaveTmUrl(singerInfo.getId(), sid, from, String.valueOf(seconds));
                        Logger.info("roomLog", "url=" + url);
                        ThreadUtils.execute(new HttpTask(url, null));
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- RoomMgr

    @Override
    public RoomInfo getCurrentRoom() {
        // The RoomMgr aliases from here down mostly forward to the core methods above, so their
        // guards and side effects apply unchanged.
        return getRoomInfo();
    }

    @Override
    public RoomInfo getCurrentRoomInfo() {
        return getRoomInfo();
    }

    @Override
    public Singer getCurrentSinger() {
        return getSinger();
    }

    @Override
    public void setCurrentSinger(Singer singer) {
        setSinger(singer);
    }

    /** 重新进入房间：向服务器报到，再取房间里的用户 */
    @Override
    public void enterRoom(String roomId) {
        // buildRoomUrl also clears the user list and requests room users, so entering refreshes
        // the audience as a side effect. A null URL (offline or no login) skips the call, and the
        // task has no handler.
        String url = buildRoomUrl(roomId, AppInfo.getDeviceHash());
        if (!TextUtils.isEmpty(url)) {
            ThreadUtils.execute(new HttpTask(url, null));
        }
    }

    @Override
    public void setRoomId(String roomId) {
        // Setting the room id re-enters that room at once, with the same network side effects.
        enterRoom(roomId);
    }

    /** 进入房间成功后取房间里的用户 */
    @Override
    public void onEnterRoom() {
        // Also called by onAudienceLoad to retry a failed user load; does nothing without a
        // current room id.
        RoomInfo roomInfo = getRoomInfo();
        if (roomInfo != null && StringUtils.isNotEmpty(roomInfo.getRoomId())) {
            requestRoomUsers(roomInfo.getRoomId());
        }
    }

    @Override
    public void setEnterType(int type) {
        enterType = type;
    }

    @Override
    public void setEnterStatus(int status) {
        enterStatus = status;
    }

    @Override
    public void fetchSingerInfo(String singerId) {
        fetchRoomInfo(singerId);
    }

    @Override
    public void requestRoomOtherInfo(String roomId) {
        fetchRoomInfo(roomId);
    }

    @Override
    public void loadRoomDetail() {
        // Goes through syncRoomInfo, which sends nothing without a current room id.
        syncRoomInfo();
    }

    @Override
    public void syncRoomInfo() {
        RoomInfo roomInfo = getRoomInfo();
        if (roomInfo != null && StringUtils.isNotEmpty(roomInfo.getRoomId())) {
            fetchRoomInfo(roomInfo.getRoomId());
        }
    }

    @Override
    public ArrayList<UserInfo> getAudienceList() {
        return getUsers();
    }

    @Override
    public ArrayList<UserInfo> getRoleUserList() {
        return getUserInfoList();
    }

    @Override
    public UserInfo getUserInfo(String uid) {
        return getUser(uid);
    }

    @Override
    public UserInfo findUserById(String uid) {
        return getUser(uid);
    }

    @Override
    public void fetchOnlineUsers(String roomId) {
        requestRoomUsers(roomId);
    }

    @Override
    public void requestUserList(String roomId) {
        requestRoomUsers(roomId);
    }

    @Override
    public void followSinger(String uid) {
        follow(uid);
    }

    @Override
    public void followUser(String uid) {
        follow(uid);
    }

    @Override
    public void addFav(String uid) {
        follow(uid);
    }

    @Override
    public void favSinger(String uid) {
        follow(uid);
    }

    @Override
    public void unfollowUser(String uid) {
        unfollow(uid);
    }

    @Override
    public void unfavSinger(String uid) {
        unfollow(uid);
    }

    @Override
    public void cancelFollow(String uid) {
        unfollow(uid);
    }

    /** 已关注的取消关注，没关注的加关注 */
    @Override
    public void toggleFollow(String uid) {
        // The choice rests only on the keys of the followed map from the user info manager. A null
        // map counts as not followed, so follow is tried, and each path is still subject to its
        // own busy guard.
        HashMap<String, String> followed = LoginManager.getUserInfoMgr().getFollowedMap();
        if (followed != null && followed.containsKey(uid)) {
            unfollow(uid);
        }
        else {
            follow(uid);
        }
    }

    @Override
    public void toggleFav(String uid) {
        toggleFollow(uid);
    }

    @Override
    public void requestDefend(String uid, String sid, String guardKind, String guardNum, String singerId) {
        // Forwards its five arguments unchanged to setRoomDetail, so the network, credits and
        // singer checks there apply.
        setRoomDetail(uid, sid, guardKind, guardNum, singerId);
    }

    @Override
    public void requestSong(String song, String singer, String msg) {
        LoginManager.getSongMgr().submitSongSelection(song, singer, msg);
    }

    @Override
    public void requestMusic(String song, String singer, String msg, String songId) {
        LoginManager.getSongMgr().submitSongSelectionDetail(song, singer, msg, songId);
    }

    @Override
    public void requestGiftList(boolean reload) {
        loadGiftList(reload);
    }

    @Override
    public GifInfo getGiftInfo(int giftId) {
        return getGift(giftId);
    }

    @Override
    public GifInfo getGifInfo(int giftId) {
        return getGift(giftId);
    }

    @Override
    public GifInfo getGiftById(int giftId) {
        return getGift(giftId);
    }

    @Override
    public Gift getGiftById(String giftId) {
        // The String overloads read Gift objects from the gift store, unlike the int overloads,
        // which return GifInfo from RoomManager.
        return LoginManager.getGiftStore().getGift(giftId);
    }

    @Override
    public Gift getGift(String giftId) {
        return LoginManager.getGiftStore().getGift(giftId);
    }

    /** 道具：当前用户背包里的礼物 */
    @Override
    public ArrayList<GifInfo> getPropList() {
        return RoomManager.getInstance().getBagGifs();
    }

    @Override
    public void loadPropList(boolean reload) {
        LoginInfo loginInfo = LoginManager.getLoginView().getLoginInfo();
        // Loads the bag only for logged-in users, and only when reload is set or getPropList()
        // returns null; an empty non-null list does not trigger a load.
        if (loginInfo != null && (reload || getPropList() == null)) {
            loadBagGifts(loginInfo.getId(), loginInfo.getSid());
        }
    }

    @Override
    public String getRecordType() {
        return LoginManager.getLiveRecordManager().getRecordMode();
    }

    @Override
    public void startInnerRecord() {
        // Keeps the code returned by startInternalRecord so getInnerRecordCode can report it
        // later; the error text is read live from the record manager each time.
        innerRecordCode = LoginManager.getLiveRecordManager().startInternalRecord();
    }

    @Override
    public int getInnerRecordCode() {
        return innerRecordCode;
    }

    @Override
    public String getInnerRecordMessage() {
        return LoginManager.getLiveRecordManager().getInternalRecordError();
    }
}
