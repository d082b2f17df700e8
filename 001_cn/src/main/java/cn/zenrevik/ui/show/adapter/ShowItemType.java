/*
 * Row view types for show lists; ids are ordinals, so reordering constants renumbers them.
 */
package cn.zenrevik.ui.show.adapter;

public enum ShowItemType {

    HEAD,

    PRODUCTION_RECORD,

    FANS,

    CATEGORY_TITLE,

    GIFT_TOP_LIST_FIRST_THREE,

    GIFT_TOP_LIST,

    SHIELD,

    BANK;

    public int getTypeId() {
        return ordinal();
    }

}
