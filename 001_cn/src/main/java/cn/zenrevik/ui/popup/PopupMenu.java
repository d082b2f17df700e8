/*
 * Wraps a focusable PopupWindow that holds a ListView of PopupItem rows fed by PopupItemAdapter.
 * Callers set the items and the listener, then call showAtLocation. A tapped row first dismisses
 * the window, then reports its position, id, item and view to the listener.
 */
package cn.zenrevik.ui.popup;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.zenrevik.juxing.R;

import java.util.List;

public class PopupMenu {
    private LayoutInflater inflater;   
    private OnPopupItemClickListener listener;
    
    private PopupWindow popupWindow;
    private View contentView;
    private ListView listView;
    private PopupItemAdapter adapter;
    
    public PopupMenu(LayoutInflater inflater, int width, int height) {
        this.inflater = inflater;      
        if (this.inflater != null) {
            contentView = this.inflater.inflate(R.layout.page_live_record_prepare_popup,null);    
            listView = (ListView) contentView.findViewById(R.id.lvGroup);
            adapter = new PopupItemAdapter(inflater);
            listView.setAdapter(adapter);
        }
        popupWindow = new PopupWindow(contentView, width, height);

        // Focus, outside touch and a background drawable together let a tap outside the window, or
        // the back key, dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window closes before the listener runs, so the listener may open another
                // popup.
                if(popupWindow != null){                  
                    popupWindow.dismiss();
                    // The item comes from the adapter, so it reflects the list last passed to
                    // setItems.
                    PopupItem popupitem = (PopupItem) parent.getAdapter().getItem(position);
                    if (null != listener) {
                        listener.onItemClick(position, id, popupitem, view);
                    }
                   
                }
            }
        });
    }

    public void setItems(List<? extends PopupItem> popupItems) {
        adapter.setItems(popupItems);
    }
    
    /**
     * Only one listener is kept: a later call replaces the earlier one, and null silences clicks.
     */
    public void setListener(OnPopupItemClickListener listener) {
        this.listener = listener;
    }
    
    public void showAtLocation(View view, int gravity, int x, int y) {
        popupWindow.showAtLocation(view, gravity, x, y);
    }
}
