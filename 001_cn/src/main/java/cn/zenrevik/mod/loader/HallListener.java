/*
 * Result callback for hall data in which both default methods forward to onHttpResult, so
 * implementers override only that one.
 */
package cn.zenrevik.mod.loader;

import cn.zenrevik.base.bean.HttpResultData;

/**
 * 大厅数据的结果回调。onRoomListLoaded 与 onResult 是加载方使用的名字，都转到 onHttpResult
 */
public interface HallListener<T> {

    void onHttpResult(HttpResultData<T> data);

    default void onRoomListLoaded(HttpResultData<T> data) {
        onHttpResult(data);
    }

    default void onResult(HttpResultData<T> data) {
        onHttpResult(data);
    }
}
