/*
 * Passes the column count to the shared recycler adapter. getExtraCount reports the value last
 * given to onPositionBound, which is 0 until that is called, because the constructor's argument
 * goes only to the superclass.
 */
package cn.zenrevik.ui.show.ranking;

import android.content.Context;

import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;

/**
 * 
 * Description ： 排行榜adapter
 */
public class KWRankAdapter extends KWRecyclerCommonAdapter {
    
    private Context context;
    
    private int columnCount;

    public KWRankAdapter(int columnCount, Context context) {
        super(columnCount, context);
        this.context = context;
    }

    @Override
    public int getExtraCount() {
        return columnCount;
    }
    
    @Override
    public void onPositionBound(int columnCount) {
        this.columnCount = columnCount;
    }
}
