package cn.zenrevik.event;

import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.observer.Observer;

import java.util.List;

public interface RankListener extends Observer {
    default void onRankList(boolean success, List<RankInfo> rankInfoList, int pageSize, int pageIndex) {
        onRankLoaded(success, rankInfoList, pageSize, pageIndex);
        onRankListResult(success, rankInfoList, pageSize, pageIndex);
        onRankDataLoaded(success, rankInfoList, pageSize, pageIndex);
        onRankListLoaded(success, rankInfoList, pageSize, pageIndex);
    }
    /**
     * All four lists have the same type, so swapping two arguments still compiles. Keep the order
     * fixed.
     */
    default void onRankLists(boolean success, List<RankInfo> listRankInfo1, List<RankInfo> listRankInfo2,
                     List<RankInfo> listRankInfo3, List<RankInfo> listRankInfo4, int pageSize, int pageIndex) {
        onRanksLoaded(success, listRankInfo1, listRankInfo2, listRankInfo3, listRankInfo4, pageSize, pageIndex);
        onRankMainResult(success, listRankInfo1, listRankInfo2, listRankInfo3, listRankInfo4, pageSize, pageIndex);
        onAllRankDataLoaded(success, listRankInfo1, listRankInfo2, listRankInfo3, listRankInfo4, pageSize, pageIndex);
        onAllRankListsLoaded(success, listRankInfo1, listRankInfo2, listRankInfo3, listRankInfo4, pageSize, pageIndex);
    }
    default void onRankDetail(String flag, int pageSize, int pageIndex) {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onRankMessage(String url, int pid, int sid) {
    }

    default void onRankLoaded(boolean paramBoolean, List<RankInfo> vec1, int paramInt1, int paramInt2) {
    }

    default void onRanksLoaded(boolean isSuccess, List<RankInfo> vec1, List<RankInfo> vec2, List<RankInfo> vec3, List<RankInfo> vec4, int status, int id) {
    }

    default void onRankListResult(boolean ret, List<RankInfo> rankList, int pn, int rn) {
    }

    default void onRankTextResult(String text, int pn, int rn) {
    }

    default void onRankMainResult(boolean ret, List<RankInfo> firstList, List<RankInfo> secondList, List<RankInfo> thirdList, List<RankInfo> fourthList, int pn, int rn) {
    }

    default void onRankDataLoaded(boolean succ, List<RankInfo> rankInfoList, int type, int kind) {
    }

    default void onAllRankDataLoaded(boolean succ, List<RankInfo> singerRanking, List<RankInfo> richRanking, List<RankInfo> showcntRanking, List<RankInfo> fanRanking, int type, int kind) {
    }

    default void onLoadError(String action, int from, int kind) {
    }

    default void onRankListLoaded(boolean finished, List<RankInfo> list, int currentLevel, int nextLevel) {
    }

    default void onAllRankListsLoaded(boolean finished, List<RankInfo> currentTabData, List<RankInfo> dayData, List<RankInfo> weekData, List<RankInfo> monthData, int currentLevel, int nextLevel) {
    }

    default void onRankListFailed(String errMsg, int currentLevel, int nextLevel) {
    }

    default void onRankFailed(String msg, int rankType, int rankPeriod) {
        onRankDetail(msg, rankType, rankPeriod);
        onRankMessage(msg, rankType, rankPeriod);
        onRankTextResult(msg, rankType, rankPeriod);
        onLoadError(msg, rankType, rankPeriod);
        onRankListFailed(msg, rankType, rankPeriod);
    }

    /** 总榜（rankType 5）：歌手、歌曲、粉丝、富豪四个榜 */
    default void onAllRanksLoaded(boolean success, List<RankInfo> singerRank, List<RankInfo> songRank,
                                  List<RankInfo> fansRank, List<RankInfo> richmanRank, int rankType, int rankPeriod) {
        onRankLists(success, singerRank, songRank, fansRank, richmanRank, rankType, rankPeriod);
    }
}
