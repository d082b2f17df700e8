/*
 * Constant settings for the gift feature's layers, debugging and grid.
 */
package cn.zenrevik.ui.chat.gift.glgift;

public class GiftConfig {
    public static final int BASE_LAYER_INDEX = 2;
    public static final boolean DEBUG_ENABLED = false;
    public static final int GIFT_GRID_COLUMNS = 4;
}
