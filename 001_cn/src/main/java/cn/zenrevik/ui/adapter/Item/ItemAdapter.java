/*
 * Contract for one row source: item lookup, view-type value and view building.
 */
package cn.zenrevik.ui.adapter.Item;

import android.view.View;
import android.view.ViewGroup;

public interface ItemAdapter<T> {

    T getItem(int i);

    int getItemViewType(int i);

    View getView(int i, View view, ViewGroup viewGroup);
}
