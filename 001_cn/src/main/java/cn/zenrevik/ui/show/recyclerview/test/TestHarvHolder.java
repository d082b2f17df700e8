/*
 * View holder for String items that inflates singer_list_item2 into the given parent; bindData
 * leaves the view untouched.
 */
package cn.zenrevik.ui.show.recyclerview.test;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseViewHolder;

public class TestHarvHolder extends KWRecyclerBaseViewHolder<String> {

    TextView textView;

    public TestHarvHolder(ViewGroup parent) {
        super(parent, R.layout.singer_list_item2);
    }

    @Override
    public void bindData(String data) {
    }
}
