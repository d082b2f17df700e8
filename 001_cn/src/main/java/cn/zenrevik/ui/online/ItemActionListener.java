package cn.zenrevik.ui.online;

import java.util.List;

/**
 * T ties item and items together, so one listener serves a single item type.
 */
public interface ItemActionListener<T>
{
    /**
     * 
     * @param actionItem 触发的操作项
     * @param item 当前item的数据对象
     * @param items 当前页对象列表
     * @param extra 标签，便于区分
     * @param listPosition 当前item在列表中的索引
     */
    void onItemAction(LoadStatus actionItem, T item, List<T> items, String extra, int listPosition);
}
