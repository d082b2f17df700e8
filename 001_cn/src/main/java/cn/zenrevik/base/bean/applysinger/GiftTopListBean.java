/*
 * Holds one gift-ranking entry with the user's id, nickname, avatar, sex, consumption level and
 * knums. TopListSecTypeEnum names the day, week and month rankings.
 */
package cn.zenrevik.base.bean.applysinger;

/**
 * 礼物排行榜bean
 */
public class GiftTopListBean {
    public String uid;
    public String nickname; //粉丝昵称
    public String knums;
    public String Pic; //用户头像图片
    public int sex; //性别
    public String consulevel; //消费等级
    public String signature;

    public interface TopListSecTypeEnum {
        int DayTopList = 0;
        int WeekTopList = 1;
        int MonthTopList = 2;
    }
}
