/*
 * Fills the info tab under the MV player from two replies that come back over the OBSERVER_MV
 * channel. onVideoInfoLoaded sets the name and comment count, and while the list is still empty it
 * asks for the related MVs with type 3. onRelatedMvLoaded fills the rows, marks the playing MV and
 * passes the same list to the parent as its playlist. Row clicks go to the parent through
 * OnMvListListener, which is looked up in onAttach. The parent is expected to report playback
 * changes back through setSelectedMvId.
 */
package cn.zenrevik.ui.show.mvback;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.mv.MVInfoVideo;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.show.coffee.MvRequestManager;
import cn.zenrevik.ui.show.mvback.callback.defaults.DefaultMvInfoListener;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The "info" tab under the MV player: the playing MV's name and comment count, and the MVs related
 * to it (same author). The list is handed to the MV page as its playlist; choosing a row asks the
 * page to play that MV, and the playing one is marked.
 */
public class MVListVideoFragment extends BaseFragment {

    /** What the MV page does with the list. */
    public interface OnMvListListener {
        /**
         * The position is the row's index in the adapter, which matches the list passed to
         * setPlaylist when the rows were filled from it.
         */
        void onMvSelected(String id, int index);

        void setPlaylist(ArrayList<MvInfo> playlist);
    }

    /** MvRequestManager.loadMvList reports type 3 to onRelatedMvLoaded. */
    private static final int LOAD_TYPE_RELATED = 3;
    /** MVInfoMoreHolder rows. */
    private static final int VIEW_TYPE_MV = 3;
    /**
     * Only one page of this many related MVs is ever asked for.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Id of the MV now playing. It is sent with the related request, and clicks on its row are
     * ignored.
     */
    private String mvId;
    private OnMvListListener listener;

    private View rootView;
    private TextView nameView;
    private TextView commentView;
    private TextView emptyView;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;

    public static MVListVideoFragment newInstance(String mvId) {
        MVListVideoFragment fragment = new MVListVideoFragment();
        fragment.mvId = mvId;
        return fragment;
    }

    /**
     * Marks the MV now playing.
     */
    public void setSelectedMvId(String id) {
        // Stored even before the view exists, so that showRelated can mark the right row once the
        // list arrives.
        this.mvId = id;
        if (adapter != null) {
            // Every item is cast to MvInfo, which holds because showRelated is the only code here
            // that fills the adapter, and it adds MvInfo rows.
            for (Object item : adapter.items) {
                ((MvInfo) item).setTenpMvid(id);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverManager.attachObserver(ObserverType.OBSERVER_MV, mvObserver);
        // If the parent does not implement the interface, listener stays null, and both clicks and
        // setPlaylist are skipped.
        Fragment parent = getParentFragment();
        if (parent instanceof OnMvListListener) {
            listener = (OnMvListListener) parent;
        }
    }

    @Override
    public void onDetach() {
        ObserverManager.detachObserver(ObserverType.OBSERVER_MV, mvObserver);
        // Cleared at detach so that a late click or reply cannot call a parent this fragment has
        // left.
        listener = null;
        super.onDetach();
    }

    @Override
    protected boolean hasTitle() {
        // No title bar, because this page is embedded as a tab under the player.
        return false;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.mv_list_video_fragment, null, false);
        nameView = (TextView) rootView.findViewById(R.id.mv_list_video_name);
        commentView = (TextView) rootView.findViewById(R.id.mv_list_video_comment);
        emptyView = (TextView) rootView.findViewById(R.id.mv_list_video_empty);
        emptyView.setVisibility(View.GONE);
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.mv_list_video_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new KWRecyclerCommonAdapter(VIEW_TYPE_MV, getActivity());
        adapter.setOnItemClickListener(new KWRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against a click position that no longer matches the rows, for example
                // after the list was replaced.
                if (position < 0 || position >= adapter.items.size()) {
                    return;
                }
                MvInfo info = (MvInfo) adapter.items.get(position);
                // Clicking the playing row, or a row with a null id, does nothing.
                if (listener != null && info.getId() != null && !info.getId().equals(mvId)) {
                    listener.onMvSelected(info.getId(), position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // No refresh or load-more listeners are given, so the related list is one page that never
        // grows.
        configureRecyclerPlain(recyclerView);
        // No request starts here. The first data comes from onVideoInfoLoaded.
        return rootView;
    }

    private void showVideo(MVInfoVideo video) {
        // An empty name keeps the text already shown instead of blanking it.
        if (!TextUtils.isEmpty(video.getName())) {
            nameView.setText(StringUtils.toDisplayText(video.getName()));
        }
        // A null comment count is shown as 0.
        commentView.setText("评论 " + (video.getCommentCnt() == null ? "0" : video.getCommentCnt()));
        // The related list is asked for once; a new MV from the same list keeps it.
        if (adapter.items.isEmpty() && !TextUtils.isEmpty(video.getTid())) {
            recyclerView.setLoadingVisibility(View.VISIBLE);
            // Both the playing id and the video's tid go with the request. The type 3 route sends
            // the reply to onRelatedMvLoaded.
            new MvRequestManager().loadMvList(LoginManager.getInstance().getUserId(),
                    LoginManager.getInstance().getSid(), mvId, video.getTid(), 1, PAGE_SIZE, LOAD_TYPE_RELATED);
        }
    }

    private void showRelated(boolean isSuccess, ArrayList<MvInfo> list) {
        recyclerView.setLoadingVisibility(View.GONE);
        // A failure or an empty reply keeps the rows already shown.
        if (isSuccess && list != null && list.size() > 0) {
            adapter.items.clear();
            adapter.items.addAll(list);
            // setSelectedMvId marks the playing row and also calls notifyDataSetChanged for the
            // new rows, so no separate notify is needed here.
            setSelectedMvId(mvId);
            if (listener != null) {
                // The parent receives the same list object that filled the rows.
                listener.setPlaylist(list);
            }
        }
        emptyView.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    DefaultMvInfoListener mvObserver = new DefaultMvInfoListener() {
        @Override
        public void onVideoInfoLoaded(boolean isSuccess, MVInfoVideo video) {
            super.onVideoInfoLoaded(isSuccess, video);
            // A failed or null video info is ignored, so the name and count shown before stay on
            // screen.
            if (rootView != null && isSuccess && video != null) {
                showVideo(video);
            }
        }

        @Override
        public void onRelatedMvLoaded(boolean isSuccess, ArrayList<MvInfo> list) {
            super.onRelatedMvLoaded(isSuccess, list);
            if (rootView != null) {
                showRelated(isSuccess, list);
            }
        }
    };

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }
}
