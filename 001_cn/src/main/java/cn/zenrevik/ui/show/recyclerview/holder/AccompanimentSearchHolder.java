package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Row of the accompaniment search results; the same row as the accompaniment list.
 */
public class AccompanimentSearchHolder extends AccompanimentListHolder {

    public AccompanimentSearchHolder(ViewGroup parent, Context context) {
        super(parent, context);
    }
}
