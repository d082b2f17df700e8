package cn.zenrevik.ui.adapter;

/**
 * 适配器 - 20种
 */
public class TwentyTypeAdapter extends ItemListAdapter {

    @Override
    public int getViewTypeCount() {
        // Items may report view types 0 to 19; SingerItem's 18 fits here.
        return 20;
    }
}
