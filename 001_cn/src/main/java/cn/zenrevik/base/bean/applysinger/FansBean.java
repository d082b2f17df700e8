/*
 * Describes one user in a fans or following list, with nested interfaces of int constants for list
 * type, follow status, follow request and data source.
 */
package cn.zenrevik.base.bean.applysinger;

/**
 * 粉丝/关注 Bean
 */

public class FansBean {
    public String nickname;
    public String uid;
    public String pic;
    public String signature;
    /**
     * Sex and both levels are strings with defaults 0, 1 and 1, so they are non-null before they
     * are set.
     */
    public String sex = "0";
    public String level = "1";
    public String consulevel = "1";

    /*
    *0：未关注 1：已关注 2:相互关注 3:被关注
    */
    public int focusstatus;

    /**
     * 我的粉丝 type=0
     * 我的关注 type=1
     */
    public interface FansTypeEnum {
        int Fans = 0;
        int Following = 1;
    }

    /**
     * 0：未关注
     * 1：已关注
     * 2:相互关注
     * 3:被关注
     */
    public interface FllowTypeEnum {
        int Not_Follow = 0;
        int Following = 1;
        int Mutual_Following = 2;
        int Passivity_Following = 3;
    }

    /**
     * 请求关注方式
     */

    public interface RequestFollowTypeEnum {
        int RequestFollow = 0;
        int RequestCancelFollow = 1;
    }

    /**
     * 推荐，粉丝关注列表请求数据来源
     */
    public interface DataSrcTypeEnum {
        int RecommendList = 1;
        int FansList = 2;
        int FollowList = 3;
    }

    /**
     * Takes DataSrcTypeEnum values, which start at 1, so the default 0 matches none of them.
     */
    public int dataSrcTypeEnum;
}
