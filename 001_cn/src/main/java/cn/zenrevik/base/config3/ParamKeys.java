/*
 * The fields are public, static and non-final, with no synchronization, so a value stored by one
 * page is seen by every other page.
 */
package cn.zenrevik.base.config3;

import java.util.ArrayList;

/**
 * 页面之间共用的运行时状态
 */
public final class ParamKeys {

    /** 关注主播列表：只提示一次“主播不在线”，每次重新加载前清零 */
    public static int counter = 0;

    /** 发现页的黑名单主播id */
    public static ArrayList<String> backList = new ArrayList<String>();

    /** 已关注房间的用户id */
    public static ArrayList<String> cachedUserIds = new ArrayList<String>();

    private ParamKeys() {
    }
}
