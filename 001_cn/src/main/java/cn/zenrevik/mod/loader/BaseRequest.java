/*
 * Base for singer list loaders, holding the current page in one list that is reachable under two
 * field names.
 */
package cn.zenrevik.mod.loader;

import cn.zenrevik.base.bean.Singer;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播列表类加载器的基类：items 为当前页的主播（singers 与之是同一个列表）
 */
public class BaseRequest extends RequestCallbacks {

    protected ArrayList<Singer> items = new ArrayList<Singer>();
    /**
     * Aliases items; assigning a new list to only one of the fields would split the two names
     * apart.
     */
    protected ArrayList<Singer> singers = items;

    public BaseRequest() {
    }

    public ArrayList<Singer> getSingers() {
        return singers;
    }

    public ArrayList<Singer> getItems() {
        return items;
    }

    /**
     * 当前页数据的副本
     */
    public List<Object> getDataList() {
        // A shallow copy: adding or removing here leaves items unchanged, but the Singer objects
        // are shared.
        return new ArrayList<Object>(items);
    }
}
