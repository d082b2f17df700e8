package cn.zenrevik.event;

import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.observer.Observer;

import java.util.List;

public interface RankListener extends Observer {
    void onRankList(boolean success, List<RankInfo> rankInfoList, int pageSize, int pageIndex);
    /**
     * All four lists have the same type, so swapping two arguments still compiles. Keep the order
     * fixed.
     */
    void onRankLists(boolean success, List<RankInfo> listRankInfo1, List<RankInfo> listRankInfo2,
                     List<RankInfo> listRankInfo3, List<RankInfo> listRankInfo4, int pageSize, int pageIndex);
    void onRankDetail(String flag, int pageSize, int pageIndex);
}
