/*
 * No-op LiveRoomListener for live-room data: room config, singers, video, rankings, defenders,
 * badges, gifts, games, banner, headline and error messages. Each override is empty, so a screen
 * subclasses it and overrides only the callbacks it needs. Most list callbacks pass a
 * LiveConstants.LoadResult alongside their data.
 */
package cn.zenrevik.event.listener;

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
import cn.zenrevik.event.LiveRoomListener;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.ui.chat.gift.Gift;
import cn.zenrevik.ui.theheadlines.JumpTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveRoomAdapter implements LiveRoomListener {
    @Override
    public void onRoomConfig(HttpResultData<RoomConfig> roomConfig) {

    }

    @Override
    public void onRoomSingers(LiveConstants.LoadResult loadResult, ArrayList<Singer> singerList) {

    }

    @Override
    public void onRoomVideo(LiveConstants.LoadResult loadResult, VideoH5 videoH5) {

    }

    /**
     * onRoomFilterUsers, onFansRankLoad and onRoomRankUsers differ only in the qualifier:
     * RankPeriod, RankScope or AudienceType. Pick the override by the enum needed.
     */
    @Override
    public void onRoomFilterUsers(LiveConstants.LoadResult loadResult, LiveConstants.RankPeriod period, ArrayList<UserInfo> users) {

    }

    @Override
    public void onRoomOtherInfo(LiveConstants.LoadResult loadResult, RoomOtherInfo roomOtherInfo) {

    }

    @Override
    public void onRoomRankUsers(LiveConstants.LoadResult loadResult, LiveConstants.AudienceType audienceType, ArrayList<UserInfo> users) {

    }

    /**
     * onRoomDefendsAlt and onRoomDefends take the same parameter types, and overriding one does
     * not affect the other.
     */
    @Override
    public void onRoomDefendsAlt(LiveConstants.LoadResult loadResult, ArrayList<DefendInfo> users){}

    /**
     * Delivers a single DefendInfo with no LoadResult, unlike the list callbacks.
     */
    @Override
    public void onRoomDefend(DefendInfo defendInfo) {

    }

    @Override
    public void onRoomDefends(LiveConstants.LoadResult loadResult, ArrayList<DefendInfo> defendList) {

    }

    @Override
    public void onRoomBadges(LiveConstants.LoadResult loadResult, HashMap<String, BadgeInfo> badgeMap) {

    }

    /**
     * Hands over gifts in several forms at once: a map from an Integer key to GifInfo lists, a
     * Gift array and a name list, plus two boolean flags.
     */
    @Override
    public void onRoomGiftMap(LiveConstants.LoadResult loadResult, HashMap<Integer,
            ArrayList<GifInfo>> giftMap, Gift[] giftArray, ArrayList<String> nameList,
                              boolean isSelf, boolean isKas) {

    }

    @Override
    public void onRoomGames(LiveConstants.LoadResult loadResult, List<LiveGame> gameList) {

    }

    @Override
    public void onRoomBanner(LiveConstants.LoadResult loadResult, Banner banner) {

    }

    @Override
    public void onHeadline(JumpTarget jumpTarget) {

    }

    /**
     * Receives a GifInfo even though the parameter is named sofaInfo.
     */
    @Override
    public void onGif(GifInfo sofaInfo) {

    }

    @Override
    public void onRoomSinger(Singer singer) {

    }

    /**
     * Carries an int error code and a message rather than a LoadResult.
     */
    @Override
    public void onRoomCodeMessage(int errorCode, String errorMsg) {

    }
}
