/*
 * Receives the tapped popup row's position, parsed id, item and row view.
 */
package cn.zenrevik.ui.popup;

import android.view.View;

public interface OnPopupItemClickListener {
    void onItemClick(int position, long id, PopupItem item, View view);
}
