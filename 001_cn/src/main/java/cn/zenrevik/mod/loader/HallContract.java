/*
 * Contract for loading hall data: room lists, hall modules, same-city updates and PK categories,
 * with observer registration as a separate pair of calls. refresh is simply another entry to
 * requestPkCategories.
 */
package cn.zenrevik.mod.loader;

import cn.zenrevik.core.module.ModuleLifecycle;

/**
 * 直播大厅的数据加载
 */
public interface HallContract extends ModuleLifecycle {

    /**
     * 在后台加载推荐房间列表，结果交给 listener
     */
    void setCallback(HallListener listener);

    /**
     * 并发加载大厅各模块
     */
    void loadHall();

    /**
     * 定位城市变化时更新同城模块，有变化返回 true
     */
    boolean updateCity();

    void requestPkCategories();

    void registerObservers();

    void unregisterObservers();

    /** 重新取PK主播分类，结果经OBSERVER_MAIN的onCategoryResult通知 */
    default void refresh() {
        requestPkCategories();
    }
}
