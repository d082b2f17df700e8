package cn.zenrevik.ui.chat.gift.glgift;

import android.content.Context;

/**
 * The preset gift-count grid as the gift page opens it from its "数量" label: the same grid of
 * counts as GiftPopup ("All in" and the custom entry included). Its listener type is also accepted
 * by GiftCountPopup, so one listener serves both the grid and the custom-count keypad.
 */
public class GiftNumberPopup extends GiftPopup {

    public GiftNumberPopup(Context context) {
        super(context);
    }

    public interface GiftSelectListener extends GiftPopup.GiftSelectListener {
    }
}
