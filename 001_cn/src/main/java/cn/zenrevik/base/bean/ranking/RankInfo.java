package cn.zenrevik.base.bean.ranking;

public class RankInfo {
}
