/*
 * Shows the user's blocked list and lets a row be deleted. createContentView starts the load by
 * calling AccountRequester.fetchUserList with the logged-in user's id and token. backListObserver
 * gets the raw response and stores it in LiveRoomPrefs under "backList". It then hands the
 * response to FollowUserListLoader. The parsed singers come back through followObserver into
 * showSingers, which fills the adapter and switches between the list and the content view. Both
 * observers are attached in onAttach and detached in onDetach. Because of that, results and delete
 * outcomes reach this fragment only in that window.
 */
package cn.zenrevik.ui.show.mvback;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.FollowAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.loader.FollowUserListLoader;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.coffee.AccountRequester;
import cn.zenrevik.ui.show.mvback.callback.defaults.DefaultMvDataListener;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.user.action.LiveRoomPrefs;

import java.util.ArrayList;
import java.util.List;

public class BackListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private View rootView;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private LinearLayoutManager layoutManager;
    private KWRecyclerView.OnRefreshListener refreshListener;
    private KWRecyclerView.LoadMoreListener loadMoreListener;
    private View contentView;
    private boolean refreshing;
    int pageType = 0;
    int pageOffset = 0;
    private String postAttentionIds;

    /**
     * Starts at 1, and loadData writes its offset argument here. Refresh resets it to 1, and
     * load-more pre-increments it, so a first load-more asks for page 2.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * 创建实例
     */
    public static BackListFragment newInstance() {
        return new BackListFragment();
    }

    /**
     * Registered under OBSERVER_BACK_LIST. It handles both the raw list load and the result of
     * deleting one entry.
     */
    DefaultMvDataListener backListObserver = new DefaultMvDataListener() {

        @Override
        public void onBlackListLoaded(boolean isSuccess, String response) {

            super.onBlackListLoaded(isSuccess, response);
            if (isSuccess) {
                if (!TextUtils.isEmpty(response)) {
                    // The raw response is stored under "backList" before it is parsed. This path
                    // never calls showSingers itself; rows appear only when
                    // followObserver.onSingerListLoaded fires.
                    new LiveRoomPrefs(getActivity()).putString("backList", response);
                    FollowUserListLoader followUserListLoader = new FollowUserListLoader();
                    followUserListLoader.loadSingerList(response);
                } else {
                    // A successful but empty response is treated like a failure: the content view
                    // is shown and the list is hidden.
                    showSingers(false, null);
                }
            } else {
                showSingers(false, null);
            }
        }

        @Override
        public void onBlackListOperated(boolean isSuccess, int postionDel) {
            if (isSuccess) {
                // The cast relies on rows being Singer objects, as showSingers adds them. If the
                // row is null, a failure toast is shown and both the stored ids and the list stay
                // unchanged.
                Singer s = (Singer) adapter.items.get(postionDel);
                if (s == null) {
                    ToastUtils.show("删除失败,请刷新后重试");
                    return;
                }
                // The singer's id is removed from the stored preferences before the row goes, so
                // the local record drops the entry as well.
                LiveRoomPrefs.removeId(getActivity(), String.valueOf(s.getId()));
                adapter.items.remove(postionDel);
                adapter.notifyItemRemoved(postionDel);
                adapter.notifyItemRangeChanged(0, adapter.items.size() - postionDel);
                adapter.notifyDataSetChanged();
                ToastUtils.show("删除成功");
                // Deleting the last row falls back to the content view through the same path as a
                // failed load.
                if (adapter.items.size() <= 0) {
                    showSingers(false, null);
                }
            } else {
                ToastUtils.show("删除失败");
            }
        }
    };

    /**
     * Registered under OBSERVER_FOLLOW. It passes the loaded singer list and its success flag
     * straight to showSingers.
     */
    FollowAdapter followObserver = new FollowAdapter() {
        @Override
        public void onSingerListLoaded(boolean isSuccess, List<Singer> singers) {
            showSingers(isSuccess, singers);
        }
    };

    /**
     * 注册观察者
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // These registrations are paired with the detach calls in onDetach. Removing either pair
        // would leave callbacks reaching a detached fragment or never arriving.
        ObserverManager.attachObserver(ObserverType.OBSERVER_BACK_LIST, backListObserver);
        ObserverManager.attachObserver(ObserverType.OBSERVER_FOLLOW, followObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detachObserver(ObserverType.OBSERVER_BACK_LIST, backListObserver);
        ObserverManager.detachObserver(ObserverType.OBSERVER_FOLLOW, followObserver);

    }

    /**
     * 设置布局界面
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        // transfer and params are passed as null; createContentView here does not read them.
        showContentView(createContentView(getContentInflater(), null, null));
    }

    /**
     * 创建布局
     */
    @Override
    protected View createContentView(LayoutInflater inflater, Object transfer, List params) {
        rootView = inflater.inflate(R.layout.layout_back_list_fragment, null);
        initTitleBar();
        initRecyclerView();
        // The request starts only after the title bar and list are built. showSingers touches
        // contentView and recyclerView, so both must exist before a result arrives.
        loadData(page, pageSize);
        return rootView;
    }

    private void initTitleBar() {
        //设置头部
        KwTitleBar kdStickHeaderView = (KwTitleBar) rootView.findViewById(R.id.rl_setting_header);
        kdStickHeaderView.setMainTitle(getString(R.string.set_back_list_title)).setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                // Back closes this screen through FragmentControl rather than the activity.
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
    }


    /**
     * Appends datas, or replaces all rows when refreshing. Null or empty datas keeps the current
     * rows. setLoadState(View.GONE) runs in every case.
     */
    public void showList(ArrayList<MvInfo> datas, int visibility) {
        if (datas != null && datas.size() > 0) {
            if (refreshing) {
                adapter.items.clear();
            }
            adapter.items.addAll(datas);
            adapter.notifyDataSetChanged();
        }
        // Any value other than GONE, INVISIBLE included, makes the list visible.
        if (visibility == View.GONE) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        recyclerView.setLoadState(View.GONE);
    }

    /**
     * 初始化recyclerView
     */
    private void initRecyclerView() {
        contentView = rootView.findViewById(R.id.content);
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.recyclerView);
        // This local variable shadows the field, so the field layoutManager is not assigned here.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The load indicator stays visible until showSingers hides it after a result.
        recyclerView.setLoadState(View.VISIBLE);
        refreshListener = new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                refreshing = true;
                loadData(page, pageSize);
            }
        };
        loadMoreListener = new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshing = false;
                // The pre-increment advances page before the call, and loadData stores the same
                // value again.
                loadData(++page, pageSize);
            }
        };
        contentView.setOnClickListener(this);
        adapter = new KWRecyclerCommonAdapter(9, getActivity());
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        configureRecyclerPlain(recyclerView);
    }

    /**
     * Stores offset in page, then sends only the user id and token. The result comes back
     * asynchronously through backListObserver.
     */
    private void loadData(int offset, int maxCount) {

        String userId = LoginManager.getInstance().getUserId();
        String token = LoginManager.getInstance().getToken();

        AccountRequester accountRequester = null;
        page = offset;
        if (accountRequester == null) {
            accountRequester = new AccountRequester();
        }
        accountRequester.fetchUserList(userId, token);
    }

    /**
     * show关注单个歌手
     */
    public void showSingers(boolean isSuccess, List<Singer> singers) {

        if (isSuccess) {

            if (singers.size() > 0) {
                adapter.items.addAll(singers);
                adapter.notifyDataSetChanged();
            }
            contentView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // The load indicator is hidden in both branches.
        recyclerView.setLoadState(View.GONE);

    }

    /**
     * The SwipeRefreshLayout callback does nothing here.
     */
    @Override
    public void onRefresh() {

    }


    @Override
    public void onClick(View view) {
        // Reads the clicked view's id only, so a click has no effect.
        view.getId();
    }

}
