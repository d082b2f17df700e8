package cn.zenrevik.ui.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.juxing.R;

import java.util.List;

/**
 * Holds one PopupWindow at a time. The showPopup methods dismiss and replace it.
 */
public class PopupMenuHelper {
    private PopupWindow popupWindow;
    private SelectableListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private Fragment fragment;
    private boolean menuBuilt;


    public PopupMenuHelper() {
    }

    /**
     * The fragment must be attached, because its activity is handed to the adapter here.
     */
    public PopupMenuHelper(Fragment fragment, List<SelectableListAdapter.MenuItem> items, AdapterView.OnItemClickListener itemClickListener) {
        super();
        this.fragment = fragment;
        this.itemClickListener = itemClickListener;
        this.adapter = new SelectableListAdapter(fragment.getActivity(), items, R.layout.list_item_xc_menu, R.id.mine_menu_title, true);
    }

    public long getSelectedId() {
        return adapter.getSelectedId();
    }

    public void setSelectedId(long id) {
        adapter.setSelectedId(id);
    }

    public void setItems(List<SelectableListAdapter.MenuItem> items) {
        adapter.setItems(items);
    }

    public void showMenuAsDropDown(View anchor, int width) {
        // The menu window is built once and reused until another popup replaces it. The width and
        // item count when it is built fix its size, and later calls only show it again.
        if (popupWindow == null || !menuBuilt) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.sub_fragment_xc_sub_menu, null);
            ListView lv_menu = (ListView) view.findViewById(R.id.lv_menu);
            lv_menu.setAdapter(adapter);
            lv_menu.setOnItemClickListener(itemClickListener);
            // Height in dp is 5 + 33 per item + 10. For example, 3 items give 5 + 99 + 10 = 114
            // dp.
            int height = DimenUtils.dipToPx(5 + adapter.getCount() * 33 + 10);
            int w = DimenUtils.dipToPx(width);

            popupWindow = new PopupWindow(view, w, height);
            menuBuilt = true;
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // This should be called otherwise the pop can not be dismissed when touch outside
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    public void dismissMenu() {
        if (null != popupWindow)
            popupWindow.dismiss();
    }

    /**
     * The current popup is dismissed before it is replaced, so the old window does not stay on
     * screen. Width and height are pixels, used as given.
     */
    public void showPopup(View anchor, View view, int width, int height) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        popupWindow = new PopupWindow(view, width, height);
        menuBuilt = false;
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // This should be called otherwise the pop can not be dismissed when touch outside
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    public void showPopupAtLocation(View anchor, View view, int width, int height) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        popupWindow = new PopupWindow(view, width, height);
        menuBuilt = false;
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // This should be called otherwise the pop can not be dismissed when touch outside
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Places the popup directly above the anchor, with its bottom edge at the anchor's top.
        // For example, an anchor top at y=800 and a height of 200 put the popup top at y=600.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
    }
}
