package cn.zenrevik.event;

import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.observer.Observer;

import java.util.List;

public interface RankListener extends Observer {
    default void onRankList(boolean success, List<RankInfo> rankInfoList, int rankType, int rankPeriod) {
    }

    default void onRankFailed(String msg, int rankType, int rankPeriod) {
    }

    /**
     * 总榜（rankType 5）：歌手、歌曲、粉丝、富豪四个榜。
     * All four lists have the same type, so swapping two arguments still compiles. Keep the order
     * fixed.
     */
    default void onAllRanksLoaded(boolean success, List<RankInfo> singerRank, List<RankInfo> songRank,
                                  List<RankInfo> fansRank, List<RankInfo> richmanRank, int rankType, int rankPeriod) {
    }
}
