/*
 * Passes the category id to CategoryRequest's constructor and adds no behavior of its own.
 */
package cn.zenrevik.mod.category;

import cn.zenrevik.mod.loader.CategoryRequest;

/**
 * 按分类 id 分页加载大厅分类（同 CategoryRequest），回调类型为 CategoryLoader.LoadCallback
 */
public class CategoryLoader extends CategoryRequest {

    public CategoryLoader(int categoryId) {
        super(categoryId);
    }
}
