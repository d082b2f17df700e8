package cn.zenrevik.ui.chat.gift;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ui.room.control.LiveRoomUiController;

/**
 * The gift panel of a PK room. It is the room's gift panel, kept apart from the ordinary one so
 * that a gift for one side of the PK is never sent to the user the other panel last targeted:
 * each show() binds the panel to the side's user that was tapped.
 */
public class PkGiftPopupWindow extends GiftPopupWindow {

    private UserInfo pkTarget;

    public PkGiftPopupWindow(View anchor, LiveRoomUiController controller) {
        super(anchor, controller);
    }

    @Override
    public void show(UserInfo userSelected) {
        if (userSelected == null) {
            return;
        }
        pkTarget = userSelected;
        super.show(userSelected);
    }

    public UserInfo getPkTarget() {
        return pkTarget;
    }
}
