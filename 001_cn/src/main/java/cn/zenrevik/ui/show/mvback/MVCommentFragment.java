/*
 * Lists the comments for one MV. It also inserts comments that the parent MVFragment reports
 * through CommentListener. commentObserver, on OBSERVER_MV, drives loading. When video info
 * arrives, it resets to page 1, clears the rows and requests comments for that video's id. Each
 * comments result goes to showComments. createContentView does not request data itself, so the
 * first rows come from a video-info result or a pull-to-refresh. Refresh and load-more share page
 * and refreshing with the observer, which rolls page back after a failed load-more.
 */
package cn.zenrevik.ui.show.mvback;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.base.bean.mv.MVInfoComment;
import cn.zenrevik.base.bean.mv.MVInfoVideo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.show.coffee.MvRequestManager;
import cn.zenrevik.ui.show.mvback.callback.defaults.DefaultMvInfoListener;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.ArrayList;
import java.util.List;

public class MVCommentFragment extends BaseFragment implements View.OnClickListener, MVFragment.CommentListener {

    public static final String TAG = MVCommentFragment.class.getSimpleName();
    protected Context context = null;
    protected View rootView = null;
    private MVInfoVideo video;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private KWRecyclerView.OnRefreshListener refreshListener;
    private KWRecyclerView.LoadMoreListener loadMoreListener;
    private View emptyView;
    /**
     * Set by newInstance and replaced by each loaded video's id. Refresh and load-more request
     * comments with this value.
     */
    private String mvId;

    private int page = 1;
    private int pageSize = 10;

    private boolean refreshing;
    private int mPostedId;
    private boolean isAll = false;

    public static MVCommentFragment newInstance(String id) {
        MVCommentFragment mvCommentFragment = new MVCommentFragment();
        mvCommentFragment.mvId = id;
        return mvCommentFragment;
    }

    DefaultMvInfoListener commentObserver = new DefaultMvInfoListener() {

        @Override
        public void onCommentsLoaded(boolean isSuccess, int count, ArrayList<MVInfoComment> comments) {
            super.onCommentsLoaded(isSuccess, count, comments);
            if (isSuccess) {
                showComments(comments, View.VISIBLE);
            } else {
                // A failed load-more steps page back, so the next load-more asks for the same page
                // again. For example, page 3 fails, page becomes 2, and the next onLoadMore
                // requests 3. A refresh failure or page 1 is left as is.
                if (!refreshing && page > 1) {
                    page--;
                }
                // comments is still passed on failure; showComments adds it only if it is
                // non-empty.
                showComments(comments, View.GONE);
            }
        }

        @Override
        public void onVideoInfoLoaded(boolean isSuccess, MVInfoVideo video) {
            super.onVideoInfoLoaded(isSuccess, video);
            if (isSuccess) {
                // The qualifier is needed because the video parameter shadows the field.
                MVCommentFragment.this.video = video;
                mvId = video.getId();
                // refreshing keeps its value here. With its initial false, the first result
                // appends and leaves the list and empty-view visibility untouched.
                page = 1;
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                // Comments are requested only when the video id is non-empty; otherwise the list
                // stays cleared.
                if (StringUtils.isNotEmpty(video.getId())) {
                    loadComments(video.getId(), page, pageSize);
                }
            }

        }
    };

    /**
     * 注册观察者
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        ObserverManager.attachObserver(ObserverType.OBSERVER_MV, commentObserver);
        Fragment parentFragment = getParentFragment();
        // The listener is set only when this fragment is nested in an MVFragment.
        if (parentFragment instanceof MVFragment) {
            ((MVFragment) parentFragment).setCommentListener(this);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Paired with the attach in onAttach; the parent's comment listener is not changed here.
        ObserverManager.detachObserver(ObserverType.OBSERVER_MV, commentObserver);

    }

    /**
     * 设置布局界面
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getContentInflater(), null, null));
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, Object transfer, List params) {
        rootView = inflater.inflate(R.layout.page_live_playback_comment_fragment, null, false);
        context = getActivity();
        initEmptyView();
        initRecyclerView();
        return rootView;
    }

    private void initEmptyView() {
        emptyView = rootView.findViewById(R.id.content);
    }

    /**
     * 初始化recyclerView
     */
    private void initRecyclerView() {
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadState(View.VISIBLE);
        refreshListener = new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                refreshing = true;
                loadComments(mvId, page, pageSize);
            }
        };
        loadMoreListener = new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshing = false;
                loadComments(mvId, ++page, pageSize);
            }
        };
        adapter = new KWRecyclerCommonAdapter(8, getActivity());
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        // Connects the refresh and load-more listeners above to the list view.
        configureRecyclerRefreshLoadMore(recyclerView, refreshListener, loadMoreListener);

    }

    /**
     * Callers pass the MV id as userId. The first two arguments are empty strings, and the result
     * arrives in commentObserver.onCommentsLoaded.
     */
    public void loadComments(String userId, int offset, int maxCount) {

        MvRequestManager mvRequestManager = null;
        if (mvRequestManager == null) {
            mvRequestManager = new MvRequestManager();
        }
        mvRequestManager.loadComments("", "", userId, offset, maxCount);
    }

    /**
     * A non-empty batch replaces the rows during a refresh and is appended otherwise. List and
     * empty-view visibility change only while refreshing. In that case GONE shows the empty view
     * and hides the list, and VISIBLE does the reverse.
     */
    public void showComments(ArrayList<MVInfoComment> datas, int visibility) {
        if (datas != null && datas.size() > 0) {
            if (refreshing) {
                adapter.items.clear();
            }
            adapter.items.addAll(datas);
            adapter.notifyDataSetChanged();
        }
        if (refreshing) {
            if (visibility == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(visibility);
        }
        // The load indicator is hidden after every result.
        recyclerView.setLoadState(View.GONE);
    }

    private boolean isLoggedIn() {
        // When logged out, this shows the login hint dialog and returns false.
        if (!LoginManager.getInstance().isLoggedIn()) {
            LiveDialogs.showMainRootHint();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCommentAdded(MVInfoComment comment, int i) {

        if (LoginManager.getInstance().getUserInfo().getPic() != null) {
            comment.setFuserpic(LoginManager.getInstance().getUserInfo().getPic());
        } else {
            comment.setFuserpic("");
        }
        adapter.items.add(i, comment);
        adapter.notifyItemInserted(i);
        adapter.notifyItemRangeChanged(i, adapter.items.size() - i);
    }
}
