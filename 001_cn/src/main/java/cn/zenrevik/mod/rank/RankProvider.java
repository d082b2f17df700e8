package cn.zenrevik.mod.rank;

import cn.zenrevik.core.module.ModuleLifecycle;

public interface RankProvider extends ModuleLifecycle  {
    /**
     * Returns a handle at once. Results and failures reach listeners registered for OBSERVER_RANK.
     */
    public RankRequest getRanking(int rankType, int rankPeriod);

    /** 同getRanking */
    default RankRequest requestRankList(int rankType, int rankPeriod) {
        return getRanking(rankType, rankPeriod);
    }

    default RankRequest requestRanks(int rankType, int rankPeriod) {
        return getRanking(rankType, rankPeriod);
    }

    default RankRequest loadRank(int rankType, int rankPeriod) {
        return getRanking(rankType, rankPeriod);
    }
}
