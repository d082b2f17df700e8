/*
 * Callbacks for follow actions and for followed-singer, follow, fans and follow-count lists. Every
 * method has an empty default, so a listener overrides only what it needs.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.follow.FollowAnchor;
import cn.zenrevik.observer.Observer;

import java.util.List;

import org.json.JSONArray;

public interface FollowAnchorListener extends Observer {

    /**
     * op is an int and uid a String, so they cannot be swapped without a compile error.
     */
    default void onFollowActionResult(boolean success, int op, String uid) {
    }

    /**
     * onUserListLoaded takes the same raw JSONArray, but it is a separate name, and neither calls
     * the other.
     */
    default void onFollowListLoaded(JSONArray jsonArray) {
    }

    default void onUserListLoaded(JSONArray array) {
    }

    /** 获取已关注歌手 */
    default void onSingerListLoaded(boolean success, List<Singer> list) {
    }

    /**
     * 关注的主播列表（FollowLoader，type 1）。
     * The three anchor-list callbacks share a signature, so overriding one leaves the others
     * silent.
     */
    default void onFollowListResult(boolean success, List<FollowAnchor> list) {
    }

    /** 粉丝列表（FollowLoader，type 2），由FollowCustomerFragment接收 */
    default void onFansListResult(boolean success, List<FollowAnchor> list) {
    }

    /** 关注数请求带回的主播列表（FollowLoader.requestFollowCount），由FollowAllFragment接收 */
    default void onFollowCountResult(boolean success, List<FollowAnchor> list) {
    }
}
