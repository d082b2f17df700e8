package cn.zenrevik.base.uilib;

import android.widget.PopupWindow;

/**
 * Popup holding a list of options; pages close it with dismiss.
 */
public class ListPopup extends PopupWindow {
}
