/*
 * Lists one followed user's MVs page by page. loadData stores the page and sends a type 2 request
 * through MvRequestManager, and the reply comes back over the OBSERVER_MV channel to mvObserver.
 * The refresh and load-more listeners set refreshing before each request, so showList can tell
 * whether to replace the rows or append to them. It also steps page back when a load-more fails.
 * onDestroyView nulls rootView so that replies arriving after the view is gone are ignored.
 */
package cn.zenrevik.ui.show.mvback;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.coffee.MvRequestManager;
import cn.zenrevik.ui.show.mvback.callback.defaults.DefaultMvInfoListener;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * All the MVs of one followed user, opened from the user's row of the followed MV list with the
 * user's id, MV count and nickname. Pages of 10, pull down to reload, scroll on to load more.
 */
public class MVFollowMoreFragment extends BaseFragment {

    /** MvRequestManager.loadMvList reports type 2 to onMvListLoaded. */
    private static final int LOAD_TYPE_LIST = 2;
    /** MVFollowMoreHolder rows. */
    private static final int VIEW_TYPE_MV = 7;

    /**
     * Sent with every request. sort and code are used only to build the title.
     */
    private String folderId;
    private String sort;
    private String code;

    private View rootView;
    private TextView emptyView;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private int page = 1;
    private int pageSize = 10;
    /**
     * Starts true so that the reply to the first loadData(1), sent while the view is built,
     * replaces the rows instead of appending to them.
     */
    private boolean refreshing = true;

    /**
     * @param folder_id the followed user's id
     * @param sort      the number of MVs the user has
     * @param code      the user's nickname
     */
    public static MVFollowMoreFragment newInstance(String folder_id, String sort, String code) {
        MVFollowMoreFragment fragment = new MVFollowMoreFragment();
        fragment.folderId = folder_id;
        fragment.sort = sort;
        fragment.code = code;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverManager.attachObserver(ObserverType.OBSERVER_MV, mvObserver);
    }

    @Override
    public void onDetach() {
        ObserverManager.detachObserver(ObserverType.OBSERVER_MV, mvObserver);
        super.onDetach();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.screen_list_fragment, null, false);
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.screen_list_title);
        // Example: code "Lin" and sort "12" give the title "Lin的MV(12)". An empty code uses the
        // fallback prefix, and an empty sort leaves out the bracket.
        String title = TextUtils.isEmpty(code) ? "TA的MV" : code + "的MV";
        if (!TextUtils.isEmpty(sort)) {
            title = title + "(" + sort + ")";
        }
        titleBar.setMainTitle(title).setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        emptyView = (TextView) rootView.findViewById(R.id.screen_list_empty);
        // The empty text stays hidden until the first reply decides whether there are any MVs.
        emptyView.setVisibility(View.GONE);
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.screen_list_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new KWRecyclerCommonAdapter(VIEW_TYPE_MV, getActivity());
        recyclerView.setAdapter(adapter);
        configureRecyclerRefreshLoadMore(recyclerView, new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                loadData(1);
            }
        }, new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshing = false;
                loadData(page + 1);
            }
        });
        recyclerView.setLoadingVisibility(View.VISIBLE);
        loadData(1);
        return rootView;
    }

    /**
     * The parameter shadows the field. The field is set before the request so that showList can
     * undo it if the page fails.
     */
    private void loadData(int page) {
        this.page = page;
        String userId = LoginManager.getInstance().getUserId();
        String token = LoginManager.getInstance().getToken();
        new MvRequestManager().loadMvList(userId, token, "", folderId, page, pageSize, LOAD_TYPE_LIST);
    }

    private void showList(boolean isSuccess, ArrayList<MvInfo> list) {
        recyclerView.setLoadingVisibility(View.GONE);
        // A failed load-more steps the page back so the next scroll asks for the same page again.
        // For example, a failed page 3 leaves page at 2, and the next load-more asks for 3. A
        // failed refresh stays on page 1 and keeps the rows it had.
        if (!isSuccess && !refreshing) {
            page--;
        }
        // A successful but empty page adds nothing and does not step page back, so the next
        // load-more moves on to the page after it.
        if (isSuccess && list != null && list.size() > 0) {
            if (refreshing) {
                adapter.items.clear();
            }
            adapter.items.addAll(list);
            adapter.notifyDataSetChanged();
        }
        // The empty text depends on what the adapter holds, not on this reply. A failed refresh
        // that leaves earlier rows in place does not show it.
        if (adapter.items.isEmpty()) {
            emptyView.setText("TA还没有MV");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    DefaultMvInfoListener mvObserver = new DefaultMvInfoListener() {
        @Override
        public void onMvListLoaded(boolean isSuccess, ArrayList<MvInfo> result) {
            // The default listener's handling runs first, then this page's.
            super.onMvListLoaded(isSuccess, result);
            if (rootView != null) {
                showList(isSuccess, result);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // mvObserver stays attached until onDetach, so nulling rootView here is what stops
        // showList from touching widgets that no longer exist.
        rootView = null;
        super.onDestroyView();
    }
}
