/*
 * ItemListAdapter that declares 20 view types, so entries returning types 0 to 19 recycle
 * separately; the page-facing wrappers forward to the base list operations.
 */
package cn.zenrevik.ui.adapter;

import cn.zenrevik.ui.adapter.Item.ItemAdapter;

import java.util.Collection;

/**
 * 适配器 - 20种
 */
public class TwentyTypeAdapter extends ItemListAdapter {

    @Override
    public int getViewTypeCount() {
        return 20;
    }

    // 页面用的名字，转到 ItemListAdapter 的同名操作
    public void addItem(ItemAdapter<?> item) {
        add(item);
    }

    public void insertItem(int position, ItemAdapter<?> item) {
        insert(position, item);
    }

    public void addItems(Collection<ItemAdapter<?>> items) {
        addAll(items);
    }

    public void clearItems() {
        clear();
    }
}
