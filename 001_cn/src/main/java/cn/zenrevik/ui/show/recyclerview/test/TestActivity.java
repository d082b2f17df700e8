/*
 * Demo screen for KWRecyclerView. It builds a linear list with a common adapter and shows the
 * refresh indicator. After a 1.5 second delay it fills the list with 20 Singer rows.
 * Pull-to-refresh inserts string rows at the top and load-more appends string rows at the bottom,
 * each capped at eight. A set of small helpers switches which of the two gestures is enabled.
 * initRecyclerView must run before any of those helpers, since they all use the recyclerView field
 * it assigns.
 */
package cn.zenrevik.ui.show.recyclerview.test;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends FragmentActivity {
    KWRecyclerView recyclerView;
    KWRecyclerBaseAdapter adapter;
    LinearLayoutManager layoutManager;
    KWRecyclerView.OnRefreshListener refreshListener;
    KWRecyclerView.LoadMoreListener loadMoreListener;
    /**
     * Accumulates the generated Singer rows; loadData appends 20 per call before copying this
     * whole list into the adapter.
     */
    List<Singer> singers = new ArrayList<Singer>();

    /**
     * Counts rows inserted by pull-to-refresh; once it reaches 8, a refresh only re-notifies the
     * adapter.
     */
    int refreshCount = 0;//onRefresh
    /**
     * Counts rows appended by load-more; once it reaches 8, the next load-more turns the gesture
     * off.
     */
    int loadMoreCount = 0;//onLoadMore
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_main);
        initRecyclerView();
        // loadData sets it to View.GONE once the rows are added.
        recyclerView.setRefreshVisibility(View.VISIBLE);
        // The Handler is created here on the thread running onCreate, so loadData later runs on
        // that same thread and may touch the adapter and views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        },1500);
    }

    /**
     * Sets up the list, the two gesture listeners and an empty adapter, then leaves both gestures
     * disabled. The listeners are kept in fields so the enable helpers can pass them in later.
     */
    private void initRecyclerView() {
        recyclerView = (KWRecyclerView) findViewById(R.id.id_harvest_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        //设置RecyclerView的下拉刷新和加载更多事件
        refreshListener = new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Post-increment keeps the row text and the cap in step: calls 1 to 8 insert
                // onRefresh0 to onRefresh7 at index 0, and the ninth call adds nothing.
                if (refreshCount < 8) {
                    adapter.items.add(0, "onRefresh" + refreshCount++);
                }
                adapter.notifyDataSetChanged();
            }
        };

        loadMoreListener = new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After onLoadMore0 to onLoadMore7 have been appended, the ninth call passes false
                // with a null listener to stop further load-more events.
                if (loadMoreCount < 8) {
                    adapter.items.add("onLoadMore" + loadMoreCount++);
                } else {
                    recyclerView.setLoadMoreEnabled(false, null);
                }

                adapter.notifyDataSetChanged();
            }
        };

        /**
         * 设置需要加载的数据adapter和holder
         */
        adapter = new KWRecyclerCommonAdapter(1, this);
        // Clearing keeps the adapter empty until the delayed loadData, so only the refresh
        // indicator is visible at first.
        adapter.items.clear();
        recyclerView.setAdapter(adapter);

        //设置RecyclerView的初始化状态（下拉刷新和加载更多）,刷新组合状态
        disableRefreshAndLoadMore();
    }

    private void loadData() {
        for (int i = 0; i < 20; i++) {
            Singer singer = new Singer();
            singer.setName("data"+i);
            singers.add(singer);
        }

        adapter.items.addAll(singers);
        adapter.notifyDataSetChanged();
        recyclerView.setRefreshVisibility(View.GONE);
    }

    /**
     * Returns true without inflating anything, so the options menu is allowed but has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * 加载更多和下拉刷新的状态组合
     */
    //不能加载更多，也不能下拉刷新
    private void disableRefreshAndLoadMore() {
        recyclerView.setRefreshEnabled(false, null);
        recyclerView.setLoadMoreEnabled(false, null);
    }

    //只能加载更多,不能下拉刷新
    private void enableLoadMoreOnly() {
        recyclerView.setRefreshEnabled(false, null);
        recyclerView.setLoadMoreEnabled(true, loadMoreListener);

        //设置自定义的两种footer样式
        LayoutInflater from = LayoutInflater.from(this);
        // Two inflated views are handed over as custom footers, in the order
        // layout_footer_loadmore then layout_footer_loadend.
        recyclerView.setCustomFooter(from.inflate(R.layout.layout_footer_loadmore, null), from.inflate(R.layout.layout_footer_loadend, null));

    }

    //只能下拉刷新，不能加载更多
    private void enableRefreshOnly() {
        recyclerView.setRefreshEnabled(true, refreshListener);
        recyclerView.setLoadMoreEnabled(false, null);
    }

    //既可以下拉刷新，又可以加载更多
    private void enableRefreshAndLoadMore() {
        // Both gestures on; like enableLoadMoreOnly it also sets the two custom footers, which
        // enableRefreshOnly does not.
        recyclerView.setRefreshEnabled(true, refreshListener);
        recyclerView.setLoadMoreEnabled(true, loadMoreListener);
        LayoutInflater from = LayoutInflater.from(this);
        recyclerView.setCustomFooter(from.inflate(R.layout.layout_footer_loadmore, null), from.inflate(R.layout.layout_footer_loadend, null));

    }
}
