/*
 * Builds a MergeAdapter of single-singer sections, with one SingerListAdapter per singer, and
 * pages them in steps of MAX_ITEMS. setSingers resets to page 1 and rebuilds. loadMore raises the
 * page and loads again from the start of the list.
 */
package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.view.View;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.image.ImageLoader;

import java.util.ArrayList;

public class SingerGridAdapter extends MergeAdapter {

    private static final int MAX_ITEMS = 100;
    public static final int PAGE_SIZE = 5;
    private ArrayList<Singer> singers;
    private int page = 1;
    private int pageLimit = MAX_ITEMS - 1;
    private SingerItemListener listener = null;
    boolean loadEnabled = false;
    protected Context context;
    ImageLoader imageLoader;

    public SingerGridAdapter(Context c, ImageLoader il) {
        super();
        this.context = c;
        this.imageLoader = il;
    }

    public void setSingers(ArrayList<Singer> singers) {
        this.singers = singers;
        // Old sections are cleared before the new list is loaded from page 1.
        this.clearAdapters();        
        this.page = 1;
        loadSingers(this.singers);
    }

    @Override
    public int getViewTypeCount() {
        // Reports PAGE_SIZE * 4, which is 20 view types.
        return PAGE_SIZE * 4;
    }

    public interface SingerItemListener {
        public void onItemClick(Singer singer, View v);
    }

    public void setListener(SingerItemListener l) {
        this.listener = l;
    }

    public SingerItemListener getListener() {
        return this.listener;
    }

    private void loadSingers(ArrayList<Singer> singers) {
        // The limit is the page number times 100, capped at the list size. With 250 singers, pages
        // 1, 2 and 3 load 100, 200 and 250 entries.
        pageLimit = (page * MAX_ITEMS >= this.singers.size()) ? this.singers.size() : (page * MAX_ITEMS);
        for (int i = 0; i < pageLimit; i++) {
            ArrayList<Singer> singleList = new ArrayList();
            try {
                Singer s = singers.get(i);
                singleList.add(s);
            } catch (Exception e) {
            }

            if (singleList.size() > 0) {
                // Each section gets this adapter, PAGE_SIZE and a one-element list; empty lists
                // are skipped.
                SingerListAdapter pageListAdapter = new SingerListAdapter(this, PAGE_SIZE, singleList, context, this.imageLoader);
                addAdapter(i, pageListAdapter);
            }
        }
    }

    public void loadMore() {
        this.page++;
        loadSingers(singers);
    }

    public void setLoadEnabled(boolean b) {
        this.loadEnabled = b;
    }
    
    public boolean isLoadEnabled() {
        return this.loadEnabled;
    }
}
