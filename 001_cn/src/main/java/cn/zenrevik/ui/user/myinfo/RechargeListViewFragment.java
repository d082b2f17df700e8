/*
 * Shows a list of singers in a PullableListView with pull-to-load and pull-to-refresh turned off.
 * createContentView builds the SingerGridAdapter with the ImageLoader made in onCreate. The
 * adapter is attached to the list only when the public showSingers receives a non-empty list.
 * requestData shows the loading state and asks the show manager for the recharge list; it runs
 * from the tip view's retry button and from the pull-refresh callback. Taps reach
 * ShowGridRowAdapter.onSingerClick with listType, either from the ListView row listener or from
 * the adapter's own item listener. onDestroy releases the image loader.
 */
package cn.zenrevik.ui.user.myinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.adapter.ShowGridRowAdapter;
import cn.zenrevik.ui.show.adapter.SingerGridAdapter;
import cn.zenrevik.ui.user.PullableListView;
import cn.zenrevik.ui.user.action.SingerComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RechargeListViewFragment extends BaseFragment implements KwTipView.ButtonClickListener {

    public static RechargeListViewFragment newInstance() {
        return new RechargeListViewFragment();
    }

    protected Activity activity;
    /**
     * Passed unchanged to onSingerClick; it stays -1 unless setListType is called.
     */
    private int listType = -1;
    private View rootView = null;
    PullableListView listView = null;
    SingerGridAdapter singerAdapter = null;
    TextView emptyTip = null;
    ImageLoader imageLoader = null;
    private KwTipView tipView;
    private TextView messageText;

    public void setListType(int type) {
        listType = type;
    }

    public int getListType() {
        return listType;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onDestroy() {
        // The loader created in onCreate is released before super.onDestroy, after the adapter is
        // no longer needed.
        imageLoader.release();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate because createContentView hands it to the SingerGridAdapter, so it
        // must exist before the content view is built.
        imageLoader = new ImageLoader(getActivity());
        setFragmentType(FragmentControl.FragmentType.Type_Main_Flag);
    }

    private static final int STATE_LOADING = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_SUCCESS = 2;
    /**
     * Public, unlike the other keys. In showState it is the only case that leaves the
     * network-error tip showing.
     */
    public static final int STATE_HIDDEN = 4;
    private static final int STATE_EMPTY = 6;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object contentView, List args) {
        rootView = inflater.inflate(R.layout.online_list_result_new, null, false);
        listView = (PullableListView) rootView.findViewById(R.id.content_list);
        // Uses the MainActivity instance rather than getActivity as the context for the adapter.
        activity = MainActivity.getInstance();
        singerAdapter = new SingerGridAdapter(activity, imageLoader);
        singerAdapter.setListener(singerClickListener);
        listView.setOnScrollListener(scrollListener);
        // Both pull gestures are turned off here, so refreshListener runs only if they are enabled
        // again later.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setPullableListViewListener(refreshListener);
        listView.setOnItemClickListener(new SingerItemClickListener());
        tipView = (KwTipView) rootView.findViewById(R.id.kw_tip_view);
        tipView.setOnButtonClickListener(this);
        emptyTip = (TextView) rootView.findViewById(R.id.online_none_tip);
        messageText = (TextView) rootView.findViewById(R.id.content);
        return rootView;
    }

    private void requestData() {
        showState(RechargeListViewFragment.STATE_LOADING);
        // Only sends the request; this class does not update the list from its answer, which
        // arrives through showSingers.
        LoginManager.getShowManager().requestRechargeList();
    }

    public void showMessage(int resId) {
        messageText.setText(resId);
    }

    public void showMessage(String txt) {
        messageText.setText(txt);
    }

    void showState(int state0) {
        if (tipView != null) {
            // The network-error tip with its retry button is shown first, and every case except
            // STATE_HIDDEN, or an unknown value, hides it again.
            tipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
        }
        listView.setVisibility(View.VISIBLE);
        emptyTip.setVisibility(View.VISIBLE);
        switch (state0) {
            case RechargeListViewFragment.STATE_LOADING:
                tipView.hideTip();
                emptyTip.setVisibility(View.GONE);
                break;
            // The error state hides the list but shows the empty tip, just as STATE_EMPTY does.
            case RechargeListViewFragment.STATE_ERROR:
                listView.setVisibility(View.GONE);
                tipView.hideTip();
                emptyTip.setVisibility(View.VISIBLE);
                break;
            case RechargeListViewFragment.STATE_SUCCESS:
                tipView.hideTip();
                emptyTip.setVisibility(View.GONE);
                break;
            case RechargeListViewFragment.STATE_HIDDEN:
                listView.setVisibility(View.GONE);
                emptyTip.setVisibility(View.GONE);
                break;
            case RechargeListViewFragment.STATE_EMPTY:
                tipView.hideTip();
                listView.setVisibility(View.GONE);
                emptyTip.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void showSingers(ArrayList<Singer> singers) {
        // A null or empty list changes nothing: the previous rows and visibility stay as they
        // were.
        if (singers != null && singers.size() > 0) {
            // Sorts the caller's list in place with SingerComparator(0) before it reaches the
            // adapter.
            Collections.sort(singers, new SingerComparator(0));
            singerAdapter.setSingers(singers);
            listView.setVisibility(View.VISIBLE);
            // Ends any pull-to-refresh in progress, since the new data has arrived.
            listView.stopRefresh();
            // The adapter is attached here, not in createContentView, so the list has no adapter
            // until the first non-empty call.
            listView.setAdapter(singerAdapter);
        }
    }

    private class SingerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Singer singer = (Singer) parent.getAdapter().getItem(position);
            // A new ShowGridRowAdapter is made on each tap only to call onSingerClick, which opens
            // the singer with the current listType.
            new ShowGridRowAdapter(null).onSingerClick(singer, listType);
        }
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                // Tells the adapter whether the list is scrolling: false once scrolling stops,
                // true during a fling or touch scroll.
                singerAdapter.setLoadEnabled(false);
            } else {
                singerAdapter.setLoadEnabled(true);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

        }
    };

    SingerGridAdapter.SingerItemListener singerClickListener = new SingerGridAdapter.SingerItemListener() {
        @Override
        public void onItemClick(Singer singer, View itemView) {
            // Logs the singer's name, online count and live status, then takes the same path as a
            // row tap.
            Logger.debug("dhl-data", "singer name=" + singer.getName() + " cnt=" + singer.getOnlineCnt()
                    + " live=" + singer.getLivestatus());
            new ShowGridRowAdapter(null).onSingerClick(singer, listType);
        }
    };

    PullableListView.PullableListViewListener refreshListener = new PullableListView.PullableListViewListener() {

        @Override
        public void onLoadMore() {
            // Loads more rows from the adapter and ends the load-more indicator at once.
            singerAdapter.loadMore();
            listView.stopLoadMore();
        }

        @Override
        public void onRefresh() {
            requestData();
        }
    };

    @Override
    public void onTopButtonClick(View v) {
        // With no network, only a toast is shown; with a network, requestData sets the loading
        // state and asks again.
        if (!NetworkStateUtil.isAvailable()) { // 无网络
            ToastUtils.showToast(App.getInstance().getResources().getString(R.string.network_no_available));
        } else {
            requestData();
        }
    }

    @Override
    public void onBottomButtonClick(View v) {

    }
}
