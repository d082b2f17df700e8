/*
 * ItemListAdapter that declares a single view type to the list.
 */
package cn.zenrevik.ui.adapter;

/**
 * 适配器 - 1种
 */
public class SingleTypeAdapter extends ItemListAdapter {

    @Override
    public int getViewTypeCount() {
        return 1;
    }

}
