package cn.zenrevik.event;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.follow.FollowAnchor;
import cn.zenrevik.observer.Observer;

import java.util.List;

import org.json.JSONArray;

public interface FollowAnchorListener extends Observer {

    /**
     * The first boolean is isFirstLoad here, but isSuccess in the refresh and update callbacks.
     */
    default void onAnchors(boolean isFirstLoad, List<FollowAnchor> livingList) {
    }

    default void onAnchorsRefresh(boolean isSuccess, List<FollowAnchor> livingList) {
    }

    default void onAnchorsUpdate(boolean isSuccess, List<FollowAnchor> livingList) {
    }

    default void onError(boolean flag, int code, String info) {
    }

    default void onJsonArray(JSONArray json) {
    }
    default void onSingers(boolean isFirstLoad, List<Singer> livingList) {
    }


    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onFollowError(boolean boolValue, int codeRes, String msgRes) {
    }

    default void onFollowJson(JSONArray array) {
    }

    default void onFollowSingers(boolean boolValue, List<Singer> lsSingers) {
    }

    default void onFollowAnchorsAlt(boolean boolValue, List<FollowAnchor> lsFollowAnchors) {
    }

    default void onFollowAnchors(boolean boolValue, List<FollowAnchor> lsFollowAnchors) {
    }

    default void onFollowAnchorsLast(boolean boolValue, List<FollowAnchor> lsFollowAnchors) {
    }

    default void onFollowActionResult(boolean success, int op, String uid) {
        onError(success, op, uid);
        onFollowError(success, op, uid);
    }

    default void onFollowListLoaded(JSONArray jsonArray) {
        onJsonArray(jsonArray);
        onFollowJson(jsonArray);
    }

    default void onUserListLoaded(JSONArray array) {
        onJsonArray(array);
        onFollowJson(array);
    }

    default void onSingerListLoaded(boolean success, List<Singer> list) {
        onSingers(success, list);
        onFollowSingers(success, list);
    }

    /** 关注的主播列表（FollowLoader，type 1） */
    default void onFollowListResult(boolean success, List<FollowAnchor> list) {
        onAnchorsRefresh(success, list);
        onFollowAnchors(success, list);
    }

    /** 粉丝列表（FollowLoader，type 2），由FollowCustomerFragment的onFollowAnchorsLast接收 */
    default void onFansListResult(boolean success, List<FollowAnchor> list) {
        onAnchorsUpdate(success, list);
        onFollowAnchorsLast(success, list);
    }

    /** 关注数请求带回的主播列表（FollowLoader.requestFollowCount），由FollowAllFragment的onFollowAnchorsAlt接收 */
    default void onFollowCountResult(boolean success, List<FollowAnchor> list) {
        onAnchors(success, list);
        onFollowAnchorsAlt(success, list);
    }
}
