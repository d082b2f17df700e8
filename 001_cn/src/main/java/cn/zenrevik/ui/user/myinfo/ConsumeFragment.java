/*
 * Shows the logged-in user's consume list. The fragment subscribes to user-info events in onCreate
 * and detaches in onDestroy. Each onCreateView inflates the layout and asks LoginManager to
 * request the list for the current login id and sid. The result arrives through consumeObserver's
 * onConsumeList: success refills the shared consumeList and binds or refreshes a lazily created
 * ConsumeListAdapter, and failure shows the returned message via setState(DATA_ERROR). The resumed
 * flag holds back redraws while the fragment is paused.
 */
package cn.zenrevik.ui.user.myinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.base.bean.ConsumeInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.adapter.ConsumeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConsumeFragment extends Fragment {

    private final String TAG = "ConsumeFragment";
    /**
     * 当前数据加载的状态
     */
    enum LoadState {
        LOADING,    // 默认
        ERROR,      // 加载出错，显示在线错误信息
        DATA_ERROR, // 数据异常，显示在线错误信息
        SUCCESS     // 成功，显示列表
    }

    private View rootView = null;
    private ListView listView = null;
    private View errorView = null;
    private TextView loadingText;
    private TextView errorText;
    private LinearLayout errorContainer;
    private ConsumeListAdapter adapter = null;
    /**
     * Created once and kept when the view is recreated. The adapter and the observer share this
     * same object, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<ConsumeInfo> consumeList;
    private LoadState state = LoadState.LOADING;
    /**
     * Read on the first view creation only, so later requests reuse the same id and sid.
     */
    private LoginInfo loginInfo;
    /**
     * True between onResume and onPause; updateList checks it before notifying the adapter.
     */
    private boolean resumed = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Redraws changes that arrived while the fragment was paused.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // A failure to detach is only logged, so the rest of teardown still completes.
            ObserverManager.detach(ObserverType.OBSERVER_USERINFO,consumeObserver);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts for the fragment's whole life rather than its view's, and is
        // paired with the detach in onDestroy.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO,consumeObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 返回的当前view
        rootView = inflater.inflate(R.layout.consumefragment, container, false);
        listView = (ListView)rootView.findViewById(R.id.content_list);
        // 列表为空时显示加载提示
        listView.setEmptyView(rootView.findViewById(R.id.load_content));
        // When the view is recreated, the adapter from the earlier view is bound to the new
        // ListView, because updateList binds only when it creates the adapter.
        if (adapter != null) {
            listView.setOnScrollListener(adapter);
            listView.setAdapter(adapter);
        }
        errorView = rootView.findViewById(R.id.online_error_content);
        errorText = (TextView)rootView.findViewById(R.id.error_content);
        errorContainer = (LinearLayout)rootView.findViewById(R.id.ll_error_content);
        // 数据加载时的描述文字
        loadingText = (TextView)rootView.findViewById(R.id.load_content);

        rootView.findViewById(R.id.online_error_refresh).setOnClickListener(retryListener);
        // 初始化全局数据
        if (consumeList == null) {
            consumeList = new ArrayList<ConsumeInfo>();
        }
        if (loginInfo == null) {
            loginInfo = LoginManager.getInstance().getLoginInfo();
        }
        // 请求在线加载数据
        LoginManager.getInstance().requestConsumeList(loginInfo.getId(), loginInfo.getSid());
        // 返回当前界面view
        return rootView;
    }

    /**
     * 更新数据显示
     */
    private void updateList() {
        // The first successful load creates and binds the adapter; later loads only push data into
        // it.
        if (adapter == null) {
            adapter = new ConsumeListAdapter(consumeList, getActivity());
            listView.setOnScrollListener(adapter);
            listView.setAdapter(adapter);
        }

        // Only LOADING is advanced here; the observer calls setState(SUCCESS) right after in any
        // case.
        if (state == LoadState.LOADING) {
            setState(LoadState.SUCCESS);
        }
        // 更新adapter里面的数据
        adapter.setConsumeList(consumeList);
        // While paused, the adapter gets the new list but is not told to redraw until onResume.
        if (resumed) adapter.notifyDataSetChanged();
    }

    /**
     * 设置当前加载的状态，根据状态显示信息
     */
    void setState(LoadState state) {
        this.state = state;

        // 对应的View状态改变，其他View也发生变化
        errorView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);

        switch (state) {
            case LOADING:
                errorView.setVisibility(View.GONE);
                break;
            case ERROR:
                // 在线加载错误
                listView.setVisibility(View.GONE);
                break;
            case DATA_ERROR:
                errorView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorContainer.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                errorView.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                errorContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 重试的监听事件
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    EmptyUserListener consumeObserver = new EmptyUserListener() {
        @Override
        public void onConsumeList(boolean success, List<ConsumeInfo> consumeInfoList, String str) {
            if (success) {
                // Old entries are replaced by the new ones in the same list object the adapter
                // holds.
                if (consumeInfoList != null) {
                    consumeList.clear();
                }

                consumeList.addAll(consumeInfoList);
                updateList();
                setState(LoadState.SUCCESS);
            } else {
                // The failure string from the callback becomes the visible error text once
                // DATA_ERROR is applied.
                errorText.setText(str);
                setState(LoadState.DATA_ERROR);
            }
        }
    };
}
