/*
 * Callbacks for a live room: entry and exit, audience and rank lists, singers, guardians, gifts,
 * badges, sofas, banners, games, headlines, chat locking and room state. Only onRoomConfig and
 * onRoomOtherInfo are abstract, and everything else has a default. Many load notices are fan-out
 * forwarders that call two or three other names with the same arguments. For example,
 * onRecommendSingerLoad calls onSingerList, onRoomSingers and onSingerListLoaded in that order.
 * Override one target per event: overriding two targets of one forwarder runs both, and overriding
 * the forwarder itself stops all of its targets.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.BadgeInfo;
import cn.zenrevik.base.bean.DefendInfo;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.RoomConfig;
import cn.zenrevik.base.bean.RoomOtherInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.SofaInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VideoH5;
import cn.zenrevik.base.bean.banner.Banner;
import cn.zenrevik.base.bean.game.LiveGame;
import cn.zenrevik.observer.Observer;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.mod.live3.LiveConstants.AudienceType;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;
import cn.zenrevik.mod.live3.LiveConstants.RankPeriod;
import cn.zenrevik.mod.live3.LiveConstants.RankScope;
import cn.zenrevik.ui.chat.gift.Gift;
import cn.zenrevik.ui.theheadlines.JumpTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.mod.live3.RoomLoader;

public interface LiveRoomListener extends Observer {
    default void onRefresh() {
    }

    default void onEnter() {
    }

    default void onEnterError(int code, String msg) {
    }

    default void onExit() {
    }

    default void onExitError(int code, String msg) {
    }

    /**
     * onRankChanged forwards here, so anchorGuess then holds its hour argument.
     */
    default void onUserList(LoadResult result, int anchorGuess, ArrayList<UserInfo> users) {
    }
    default void onNewGifs(LoadResult result, ArrayList<GifInfo> gifs) {
    }
    default void onSingerList(LoadResult result, ArrayList<Singer> singers) {
    }
    default void onSingerInfo(Singer singer) {
    }
    default void onDefendInfo(DefendInfo defendInfo) {
    }
    default void onGifInfo(GifInfo gifInfo) {
    }
    /**
     * Abstract, so every implementer must handle room config. onRoomConfigLoad's default calls
     * this.
     */
    void onRoomConfig(HttpResultData<RoomConfig> roomConfig);
    /**
     * Abstract. onRoomOtherInfoLoad calls this first and then onRoomOtherInfoLoaded.
     */
    void onRoomOtherInfo(LoadResult result, RoomOtherInfo roomOtherInfo);
    default void onVideoH5(LoadResult result, VideoH5 videoH5) {
    }
    default void onBanner(LoadResult result, Banner banner) {
    }
    /**
     * Forwards unchanged to onRoomFilterUsers, so a listener overriding only that name still gets
     * period rank lists.
     */
    default void onRankPeriodUsers(LoadResult result, RankPeriod rankPeriod, ArrayList<UserInfo> periodUsers) {
        onRoomFilterUsers(result, rankPeriod, periodUsers);
    }
    /**
     * onActiveRankLoad lands here, with its top-ten list as listUserInfo1 and the full list as
     * listUserInfo2.
     */
    default void onRankPeriodUserLists(LoadResult result, RankPeriod rankPeriod, ArrayList<UserInfo> listUserInfo1, ArrayList<UserInfo> listUserInfo2) {
    }
    /**
     * onFamilyTopRankLoad calls this and then onRoomRankUsers with the same audience list.
     */
    default void onAudienceUsers(LoadResult result, AudienceType audienceType, ArrayList<UserInfo> audienceTypeUsers) {
    }
    /**
     * Target of onFansRankLoad.
     */
    default void onRankScopeUsers(LoadResult result, RankScope rankScope, ArrayList<UserInfo> rankScopeUsers) {
    }
    default void onResultMessage(LoadResult result, String message) {
    }
    /**
     * When reached from onRoomDetail, pageSize, pageIndex and anchorGuess hold idol_count,
     * singer_sex and limit_sex, and userList holds pos. Read these values by position.
     */
    default void onLiveInfo(LoadResult result, String msg, int pageSize, int pageIndex, int anchorGuess ,String userList) {
    }
    /**
     * Reached from onRoomEvent, with keyTable as msg, source as pageSize and strExt as userList.
     */
    default void onStatusMessage(LoadResult result, String msg, int pageSize, String userList) {
    }
    /**
     * Reached from onFansRankMobLoad, with todayInfo as msg, the top three as users and the rest
     * as users2.
     */
    default void onUserListsWithId(LoadResult result, String msg, ArrayList<UserInfo> users, ArrayList<UserInfo> users2) {
    }
    /**
     * No default here calls onSofaList or onSofaUpdate. onSofaListLoad and onParkingListLoad are
     * separate empty names.
     */
    default void onSofaList(LoadResult result, ArrayList<SofaInfo> sofaInfos) {
    }
    default void onBadgeMap(LoadResult result, HashMap<String, BadgeInfo> badgeInfos) {
    }
    /**
     * Reached from onGiftListLoad, with month_combo as giftCates, show_mall as hasCache and
     * show_pk as isUpdate, so read the flags by position.
     */
    default void onGiftList(LoadResult result, HashMap<Integer, ArrayList<GifInfo>> giftInfos,
                    Gift[] gifts, ArrayList<String> giftCates, boolean hasCache, boolean isUpdate) {
    }

    default void onGameList(LoadResult result, List<LiveGame> listGame) {
    }

    /**
     * onAudienceLoad passes its fullload flag into isFromServer here.
     */
    default void onLoaded(LoadResult result, boolean isFromServer) {
    }
    /**
     * Reached from onRoomFlagsChanged, with newLiveGame as isFromServer and newLiveRank as
     * isFilterFans.
     */
    default void onLoadedWithFlags(LoadResult result, boolean isFromServer, boolean isFilterFans) {
    }
    default void onLoadError(LoadResult result, String msg) {
    }

    default void onSofaUpdate(LoadResult result, ArrayList<SofaInfo> sofaInfos) {
    }
    /**
     * onFamilyCurrentSingerRankLoad forwards its rank list here.
     */
    default void onUserUpdate(LoadResult result, ArrayList<UserInfo> users) {
    }
    default void onGifUpdate(LoadResult result, ArrayList<GifInfo> gifInfos) {
    }
    /**
     * No default here calls onDefendUpdate or onDefendListUpdate. Guardian loads go to
     * onRoomDefends and onRoomDefendsAlt instead.
     */
    default void onDefendUpdate(LoadResult result, ArrayList<DefendInfo> defendInfos) {
    }
    default void onDefendListUpdate(LoadResult result, ArrayList<DefendInfo> defendInfos) {
    }

    default void onJumpTarget(JumpTarget jumpTarget) {
    }
    /**
     * End of the full-screen chain: setFullScreen calls onFullScreenChanged, which calls this with
     * the same flag.
     */
    default void onEnableChanged(boolean canLoadData) {
    }

    /**
     * onStateChanged passes its live flag here as isParsed, before calling onRoomInfoLoaded.
     */
    default void onRoomParsed(boolean isParsed, RoomJsonParser roomJsonParser) {
    }
    default void onDestroy() {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onRoomSingers(LiveConstants.LoadResult loadResult, ArrayList<Singer> singerList) {
    }

    default void onRoomVideo(LiveConstants.LoadResult loadResult, VideoH5 videoH5) {
    }

    default void onRoomFilterUsers(LiveConstants.LoadResult loadResult, LiveConstants.RankPeriod period, ArrayList<UserInfo> users) {
    }

    default void onRoomRankUsers(LiveConstants.LoadResult loadResult, LiveConstants.AudienceType audienceType, ArrayList<UserInfo> users) {
    }

    default void onRoomDefendsAlt(LiveConstants.LoadResult loadResult, ArrayList<DefendInfo> users) {
    }

    default void onRoomDefend(DefendInfo defendInfo) {
    }

    default void onRoomDefends(LiveConstants.LoadResult loadResult, ArrayList<DefendInfo> defendList) {
    }

    default void onRoomBadges(LiveConstants.LoadResult loadResult, HashMap<String, BadgeInfo> badgeMap) {
    }

    /**
     * From onGiftListLoad, isSelf receives show_mall and isKas receives show_pk.
     */
    default void onRoomGiftMap(LiveConstants.LoadResult loadResult, HashMap<Integer, ArrayList<GifInfo>> giftMap, Gift[] giftArray, ArrayList<String> nameList, boolean isSelf, boolean isKas) {
    }

    default void onRoomGames(LiveConstants.LoadResult loadResult, List<LiveGame> gameList) {
    }

    default void onRoomBanner(LiveConstants.LoadResult loadResult, Banner banner) {
    }

    default void onHeadline(JumpTarget jumpTarget) {
    }

    default void onGif(GifInfo sofaInfo) {
    }

    default void onRoomSinger(Singer singer) {
    }

    default void onRoomCodeMessage(int errorCode, String errorMsg) {
    }

    default void onRoomOtherInfoLoaded(RoomLoader.LoadResult result, RoomOtherInfo roomInfo) {
    }

    /**
     * Reached from onRoomEvent, with keyTable as id, source as state and strExt as value.
     */
    default void onFollowStateChanged(LiveConstants.LoadResult result, String id, int state, String value) {
    }

    default void onRoomInfoLoaded(boolean success, RoomJsonParser parser) {
    }

    /** 主播暂停（player命令pause）：锁定聊天 */
    default void onRoomClosed() {
        onChatDisabled();
    }

    /**
     * onRoomClosed calls this, and onRoomResumed calls onChatEnabled. Overriding both chat
     * callbacks covers the pause and the restore.
     */
    default void onChatDisabled() {
    }

    default void onChatEnabled() {
    }

    default void onVideoH5Loaded(LiveConstants.LoadResult result, VideoH5 videoH5) {
    }

    default void onBannerLoaded(LiveConstants.LoadResult result, Banner info) {
    }

    default void onGameListLoaded(LiveConstants.LoadResult result, List<LiveGame> gameList) {
    }

    default void onSingerListLoaded(LiveConstants.LoadResult result, ArrayList<Singer> list) {
    }

    default void onAudienceLoaded(LiveConstants.LoadResult res, boolean isPullToRefresh) {
    }

    default void onFullScreenChanged(boolean success) {
        onEnableChanged(success);
    }

    /**
     * onLoaded runs first, then onAudienceLoaded, and both receive fullload in their boolean slot.
     */
    default void onAudienceLoad(LoadResult loadResult, boolean fullload) {
        onLoaded(loadResult, fullload);
        onAudienceLoaded(loadResult, fullload);
    }

    default void onFansRankLoad(LoadResult loadResult, RankScope scope, ArrayList<UserInfo> ranks) {
        onRankScopeUsers(loadResult, scope, ranks);
    }

    default void onFansRankMobLoad(LoadResult loadResult, String todayInfo, ArrayList<UserInfo> todayTopThree, ArrayList<UserInfo> todayRankOther) {
        onUserListsWithId(loadResult, todayInfo, todayTopThree, todayRankOther);
    }

    default void onActiveRankLoad(LoadResult loadResult, RankPeriod period, ArrayList<UserInfo> topTenRanks, ArrayList<UserInfo> allRanks) {
        onRankPeriodUserLists(loadResult, period, topTenRanks, allRanks);
    }

    /**
     * Fans out in this order: onSingerList, onRoomSingers, onSingerListLoaded, all with the same
     * list.
     */
    default void onRecommendSingerLoad(LoadResult loadResult, ArrayList<Singer> singers) {
        onSingerList(loadResult, singers);
        onRoomSingers(loadResult, singers);
        onSingerListLoaded(loadResult, singers);
    }

    /**
     * Calls onVideoH5, onRoomVideo and onVideoH5Loaded in that order.
     */
    default void onVideoH5Load(LoadResult loadResult, VideoH5 info) {
        onVideoH5(loadResult, info);
        onRoomVideo(loadResult, info);
        onVideoH5Loaded(loadResult, info);
    }

    /**
     * The same ranks go first to onAudienceUsers, then to onRoomRankUsers.
     */
    default void onFamilyTopRankLoad(LoadResult loadResult, AudienceType audience, ArrayList<UserInfo> ranks) {
        onAudienceUsers(loadResult, audience, ranks);
        onRoomRankUsers(loadResult, audience, ranks);
    }

    default void onFamilyCurrentSingerRankLoad(LoadResult loadResult, ArrayList<UserInfo> ranks) {
        onUserUpdate(loadResult, ranks);
    }

    /** 沙发列表（sofalist） */
    default void onSofaListLoad(LoadResult loadResult, ArrayList<SofaInfo> list) {
    }

    /** 停车位列表（parkinglist） */
    default void onParkingListLoad(LoadResult loadResult, ArrayList<SofaInfo> list) {
    }

    /**
     * onGiftList runs before onRoomGiftMap, and both receive the same map, array and flags.
     */
    default void onGiftListLoad(LoadResult loadResult, HashMap<Integer,ArrayList<GifInfo>> map, Gift[] gifts, ArrayList<String> month_combo, boolean show_mall, boolean show_pk) {
        onGiftList(loadResult, map, gifts, month_combo, show_mall, show_pk);
        onRoomGiftMap(loadResult, map, gifts, month_combo, show_mall, show_pk);
    }

    default void onBadgeListLoad(LoadResult loadResult, HashMap<String,BadgeInfo> map) {
        onBadgeMap(loadResult, map);
        onRoomBadges(loadResult, map);
    }

    /** PK礼物列表 */
    default void onPkGiftListLoad(LoadResult loadResult, ArrayList<GifInfo> list) {
    }

    /** 背包礼物列表 */
    default void onFansGiftListLoad(LoadResult loadResult, ArrayList<GifInfo> list) {
    }

    /**
     * Calls onStatusMessage and then onFollowStateChanged with the same four values. The int
     * source fills pageSize in the first call and state in the second.
     */
    default void onRoomEvent(LoadResult loadResult, String keyTable, int source, String strExt) {
        onStatusMessage(loadResult, keyTable, source, strExt);
        onFollowStateChanged(loadResult, keyTable, source, strExt);
    }

    /** 守护列表 */
    default void onDefendListLoad(LoadResult loadResult, ArrayList<DefendInfo> list) {
        // Goes only to onRoomDefends, while onDefendRankLoad goes to onRoomDefendsAlt, so the two
        // lists stay apart.
        onRoomDefends(loadResult, list);
    }

    /** 守护排行 */
    default void onDefendRankLoad(LoadResult loadResult, ArrayList<DefendInfo> list) {
        onRoomDefendsAlt(loadResult, list);
    }

    /**
     * Forwards to onRoomCodeMessage, while onCodeAlert below forwards nothing.
     */
    default void onCodeMessage(int code, String msg) {
        onRoomCodeMessage(code, msg);
    }

    default void onCodeAlert(int code, String msg) {
    }

    /**
     * Calls the abstract onRoomOtherInfo first, so every implementer receives this load, and then
     * onRoomOtherInfoLoaded.
     */
    default void onRoomOtherInfoLoad(LoadResult loadResult, RoomOtherInfo result) {
        onRoomOtherInfo(loadResult, result);
        onRoomOtherInfoLoaded(loadResult, result);
    }

    /**
     * onDefendInfo runs before onRoomDefend.
     */
    default void onDefendInfoChanged(DefendInfo defendInfo) {
        onDefendInfo(defendInfo);
        onRoomDefend(defendInfo);
    }

    default void onRoomDetail(LoadResult loadResult, String singer, int idol_count, int singer_sex, int limit_sex, String pos) {
        onLiveInfo(loadResult, singer, idol_count, singer_sex, limit_sex, pos);
    }

    default void onSingerChanged(Singer interimSinger) {
        onSingerInfo(interimSinger);
        onRoomSinger(interimSinger);
    }

    /**
     * onRoomParsed gets live as isParsed, then onRoomInfoLoaded gets the same pair.
     */
    default void onStateChanged(boolean live, RoomJsonParser roomInfo) {
        onRoomParsed(live, roomInfo);
        onRoomInfoLoaded(live, roomInfo);
    }

    /** 回放记录id（record_url） */
    default void onRoomMessage(LoadResult loadResult, String msg) {
    }

    /** 回放的媒体地址（mediaurl） */
    default void onRoomNotice(LoadResult loadResult, String msg) {
    }

    default void onRoomConfigLoad(HttpResultData<RoomConfig> result) {
        onRoomConfig(result);
    }

    /**
     * Calls onBanner, onRoomBanner and onBannerLoaded in that order.
     */
    default void onBannerLoad(LoadResult loadResult, Banner banner) {
        onBanner(loadResult, banner);
        onRoomBanner(loadResult, banner);
        onBannerLoaded(loadResult, banner);
    }

    /**
     * Calls onGameList, onRoomGames and onGameListLoaded in that order.
     */
    default void onLiveGamesLoad(LoadResult loadResult, List<LiveGame> games) {
        onGameList(loadResult, games);
        onRoomGames(loadResult, games);
        onGameListLoaded(loadResult, games);
    }

    /**
     * Both flags pass through by position into onLoadedWithFlags.
     */
    default void onRoomFlagsChanged(LoadResult loadResult, boolean newLiveGame, boolean newLiveRank) {
        onLoadedWithFlags(loadResult, newLiveGame, newLiveRank);
    }

    /** 观众进出、角色变化：刷新观众 */
    default void onRoomReady() {
    }

    /** 主播恢复（player命令restore）：解锁聊天 */
    default void onRoomResumed() {
        onChatEnabled();
    }

    /** 主播关播（notifydj type 2） */
    default void onRoomStopped() {
    }

    /**
     * onJumpTarget runs before onHeadline.
     */
    default void onHeadlineChanged(JumpTarget ht) {
        onJumpTarget(ht);
        onHeadline(ht);
    }

    /**
     * hour lands in onUserList's anchorGuess parameter.
     */
    default void onRankChanged(LoadResult loadResult, int hour, ArrayList<UserInfo> users) {
        onUserList(loadResult, hour, users);
    }

    /**
     * onGifInfo runs before onGif.
     */
    default void onGiftChanged(GifInfo gifInfo) {
        onGifInfo(gifInfo);
        onGif(gifInfo);
    }

    /** 切到全屏（PkLiveFragment的全屏按钮），与半屏按钮的onFullScreenChanged(false)成对 */
    default void setFullScreen(boolean fullScreen) {
        // A listener overriding onFullScreenChanged or onEnableChanged still sees this call,
        // because the chain passes the flag down unchanged.
        onFullScreenChanged(fullScreen);
    }
}
