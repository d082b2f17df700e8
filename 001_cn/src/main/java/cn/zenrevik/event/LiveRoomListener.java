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

/**
 * Every method is abstract, so adding one forces every implementing class to change.
 */
public interface LiveRoomListener extends Observer {
    /**
     * Same signature as RefreshListener.onRefresh and PlumeListener.onRefresh. A class
     * implementing several of them handles all with one body.
     */
    void onRefresh();

    void onEnter();

    void onEnterError(int code, String msg);

    void onExit();

    void onExitError(int code, String msg);

    /**
     * Collections are declared as ArrayList rather than List, so callers must pass an ArrayList.
     */
    void onUserList(LoadResult result, int anchorGuess, ArrayList<UserInfo> users);
    void onNewGifs(LoadResult result, ArrayList<GifInfo> gifs);
    void onSingerList(LoadResult result, ArrayList<Singer> singers);
    void onSingerInfo(Singer singer);
    void onDefendInfo(DefendInfo defendInfo);
    void onGifInfo(GifInfo gifInfo);
    void onRoomConfig(HttpResultData<RoomConfig> roomConfig);
    void onRoomOtherInfo(LoadResult result, RoomOtherInfo roomOtherInfo);
    void onVideoH5(LoadResult result, VideoH5 videoH5);
    void onBanner(LoadResult result, Banner banner);
    void onRankPeriodUsers(LoadResult result, RankPeriod rankPeriod, ArrayList<UserInfo> periodUsers);
    /**
     * Both lists share one type, so the compiler does not check their order.
     */
    void onRankPeriodUserLists(LoadResult result, RankPeriod rankPeriod, ArrayList<UserInfo> listUserInfo1, ArrayList<UserInfo> listUserInfo2);
    void onAudienceUsers(LoadResult result, AudienceType audienceType, ArrayList<UserInfo> audienceTypeUsers);
    void onRankScopeUsers(LoadResult result, RankScope rankScope, ArrayList<UserInfo> rankScopeUsers);
    void onResultMessage(LoadResult result, String message);
    /**
     * pageSize, pageIndex and anchorGuess are consecutive ints, so swapping them still compiles.
     */
    void onLiveInfo(LoadResult result, String msg, int pageSize, int pageIndex, int anchorGuess ,String userList);
    void onStatusMessage(LoadResult result, String msg, int pageSize, String userList);
    void onUserListsWithId(LoadResult result, String msg, ArrayList<UserInfo> users, ArrayList<UserInfo> users2);
    void onSofaList(LoadResult result, ArrayList<SofaInfo> sofaInfos);
    void onBadgeMap(LoadResult result, HashMap<String, BadgeInfo> badgeInfos);
    /**
     * Map keys are boxed Integers. The two trailing booleans can be swapped without a compile
     * error.
     */
    void onGiftList(LoadResult result, HashMap<Integer, ArrayList<GifInfo>> giftInfos,
                    Gift[] gifts, ArrayList<String> giftCates, boolean hasCache, boolean isUpdate);

    void onGameList(LoadResult result, List<LiveGame> listGame);

    void onLoaded(LoadResult result, boolean isFromServer);
    void onLoadedWithFlags(LoadResult result, boolean isFromServer, boolean isFilterFans);
    void onLoadError(LoadResult result, String msg);

    void onSofaUpdate(LoadResult result, ArrayList<SofaInfo> sofaInfos);
    void onUserUpdate(LoadResult result, ArrayList<UserInfo> users);
    void onGifUpdate(LoadResult result, ArrayList<GifInfo> gifInfos);
    void onDefendUpdate(LoadResult result, ArrayList<DefendInfo> defendInfos);
    void onDefendListUpdate(LoadResult result, ArrayList<DefendInfo> defendInfos);

    void onJumpTarget(JumpTarget jumpTarget);
    void onEnableChanged(boolean canLoadData);

    /**
     * AudioLiveRoomListener declares onRoomParsed(RoomJsonParser), so a class implementing both
     * must define both overloads.
     */
    void onRoomParsed(boolean isParsed, RoomJsonParser roomJsonParser);
    void onDestroy();
}
