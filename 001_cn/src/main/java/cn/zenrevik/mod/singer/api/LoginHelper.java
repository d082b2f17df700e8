/*
 * Static forwarders for fan and follow results: each method passes its arguments unchanged to one
 * SingerEventDispatcher method, so callers need not know the dispatcher's method names.
 */
package cn.zenrevik.mod.singer.api;

import cn.zenrevik.base.bean.FasInfo;
import cn.zenrevik.base.bean.MyFansInfo;
import cn.zenrevik.mod.singer.api.HallConfig.ResultStatus;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 关注、粉丝类请求的结果通知，经 SingerEventDispatcher 发到 OBSERVER_ONLINELIST：
 * 我的粉丝 → onMyFansList，他人粉丝 → onMyFansListMore，他人关注 → onMyFansListLast，
 * 房管列表 → onSingerJsonResult，关注列表失败 → onFansList
 */
public final class LoginHelper {

    private LoginHelper() {
    }

    public static void notifyFansList(ResultStatus status, ArrayList<MyFansInfo> list, String msg) {
        SingerEventDispatcher.notifyFansList(status, list, msg);
    }

    public static void notifyMyFans(ResultStatus status, ArrayList<MyFansInfo> list, String msg) {
        // The names do not match one to one: notifyMyFans goes through notifySingerInfo and
        // notifyMyFollowing through notifySingerDetail.
        SingerEventDispatcher.notifySingerInfo(status, list, msg);
    }

    public static void notifyMyFollowing(ResultStatus status, ArrayList<MyFansInfo> list, String msg) {
        SingerEventDispatcher.notifySingerDetail(status, list, msg);
    }

    public static void notifyUserList(ResultStatus status, JSONArray list) {
        SingerEventDispatcher.notifyAccountInfo(status, list);
    }

    public static void notifyFollowList(ResultStatus status, ArrayList<FasInfo> list, String firstTm, String onlineCount) {
        // firstTm and onlineCount are passed along as strings, untouched.
        SingerEventDispatcher.notifyFasInfo(status, list, firstTm, onlineCount);
    }
}
