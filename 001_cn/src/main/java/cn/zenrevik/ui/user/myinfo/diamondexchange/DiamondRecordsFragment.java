/*
 * Shows a list of diamond exchange records that is filled by an asynchronous answer, not by a
 * return value. onCreate registers userObserver for user-info events and onDestroy removes it, so
 * answers that arrive between those calls reach onExchangeRecords. createContentView builds the
 * views and calls loadRecords, which either shows the no-network tip or sends the request. The
 * listener then refills the records list, which the adapter holds from construction, and switches
 * between tip and list. onDestroyView sets rootView to null to mark the views as gone, so later
 * answers are ignored.
 */
package cn.zenrevik.ui.user.myinfo.diamondexchange;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.DrillExchangeRecordInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.adapter.DiamondRecordAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录: the user's diamond exchange records (time and amount), asked for when the page is
 * built. A failed request or an empty list shows the tip line instead of the list; tapping it asks
 * again.
 */
public class DiamondRecordsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Non-null only while the views exist; onExchangeRecords checks it before it touches tipView,
     * listView or adapter.
     */
    private View rootView;
    private TextView tipView;
    private ListView listView;
    private DiamondRecordAdapter adapter;
    /**
     * The adapter gets this same list object, and the list is later refilled in place, so the
     * clear and addAll in the listener change what the adapter shows.
     */
    private ArrayList<DrillExchangeRecordInfo> records = new ArrayList<DrillExchangeRecordInfo>();

    public static DiamondRecordsFragment newInstance() {
        return new DiamondRecordsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before the views exist and kept until onDestroy, which comes after
        // onDestroyView; this is why the listener checks rootView.
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, userObserver);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, userObserver);
        super.onDestroy();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.diamond_records_fragment, null, false);
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.diamond_records_title);
        titleBar.setTitle("兑换记录").setBackClickListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        tipView = (TextView) rootView.findViewById(R.id.diamond_records_tip);
        tipView.setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.diamond_records_list);
        adapter = new DiamondRecordAdapter(records, getActivity());
        listView.setAdapter(adapter);
        loadRecords();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The tip doubles as a retry button: a tap sends the request again in every state that
        // shows it (no network, loading, failure, no records).
        if (v.getId() == R.id.diamond_records_tip) {
            loadRecords();
        }
    }

    private void loadRecords() {
        // With no network the tip shows the system message and nothing is sent; otherwise the tip
        // reads loading until the answer arrives, and in both cases the list is hidden.
        if (!NetworkStateUtil.isAvailable()) {
            showTip(getString(R.string.network_no_available));
            return;
        }
        showTip("加载中…");
        // Sends the exchange records request of the logged-in user; the answer comes to
        // onExchangeRecords.
        LoginManager.getUserInfoMgr().requestExchangeRecords();
    }

    private void showTip(String text) {
        // Tip and list never show together: showing the tip always hides the list.
        tipView.setText(text);
        tipView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    EmptyUserListener userObserver = new EmptyUserListener() {
        @Override
        public void onExchangeRecords(boolean success, List<DrillExchangeRecordInfo> list, String msg) {
            // An answer can arrive after onDestroyView has cleared rootView while the observer is
            // still registered; the views are stale then, so nothing is drawn.
            if (rootView == null) {
                return;
            }
            if (!success) {
                // A failure leaves the old records in the adapter but hides the list; a null msg
                // falls back to the retry text.
                showTip(msg != null ? msg : "获取失败，点击重试");
                return;
            }
            // Success replaces the list contents instead of appending; a null list counts as empty
            // and ends at the no-records tip.
            records.clear();
            if (list != null) {
                records.addAll(list);
            }
            adapter.setRecords(records);
            adapter.notifyDataSetChanged();
            if (records.isEmpty()) {
                showTip("还没有兑换记录");
            } else {
                tipView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }
}
