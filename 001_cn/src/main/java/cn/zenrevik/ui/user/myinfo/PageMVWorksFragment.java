/*
 * Shows one user's works in a two-column grid built from two sources: pages of MVs from
 * MvRequestManager, then coffee items from CoffeeRequester. Results arrive through mvObserver and
 * coffeeObserver, which are registered from onAttach to onDetach. The isCoffeeMode flag switches
 * loadPage between the sources. A short, empty or failed MV response turns coffee mode on, and
 * later load-more calls then fetch coffee items keyed by the last item's id. refreshing decides
 * whether results replace the grid and whether the empty tip is updated. Tapping an item opens a
 * sample view for coffee items or MVActivity for MVs.
 */
package cn.zenrevik.ui.user.myinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.event.listener.CoffeeAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.coffee.CoffeeRequester;
import cn.zenrevik.ui.show.coffee.MvRequestManager;
import cn.zenrevik.ui.show.mvback.MVActivity;
import cn.zenrevik.ui.show.mvback.callback.defaults.DefaultMvInfoListener;
import cn.zenrevik.ui.show.mvcoffee.play.SampleFragment;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerViewAdapter;
import cn.zenrevik.ui.show.recyclerview.decoration.SpaceItemDecoration;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

public class PageMVWorksFragment extends BaseFragment {
    private View rootView;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private KWRecyclerView.OnRefreshListener refreshListener;
    private KWRecyclerView.LoadMoreListener loadMoreListener;
    private View contentContainer2;
    /**
     * True for the first load and for pull-to-refresh, so results replace the grid and
     * showCoffeeList may show the empty tip. Load-more sets it false.
     */
    private boolean refreshing;
    private TextView tipView;
    /**
     * One-based MV page number. It is sent only in MV mode; coffee requests continue from an item
     * id instead.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Off while paging MVs. showMvList turns it on once MVs run out, and only pull-to-refresh
     * turns it off again.
     */
    private boolean isCoffeeMode = false;
    private String userId = null;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    DefaultMvInfoListener mvObserver = new DefaultMvInfoListener() {

        @Override
        public void onRelatedMvLoaded(boolean isSuccess, ArrayList<MvInfo> mvInfolist) {
            // Success passes the list with VISIBLE. Failure passes null with GONE, which
            // showMvList treats as the signal to go on to coffee items.
            super.onMvListLoadedMore(isSuccess, mvInfolist);
            if (isSuccess) {
                showMvList(mvInfolist, View.VISIBLE);
            } else {
                showMvList(null, View.GONE);
            }

        }

    };

    CoffeeAdapter coffeeObserver = new CoffeeAdapter() {
        @Override
        public void onCoffeeMvListFetched(boolean isSuccess, String msg, ArrayList<MvInfo> mvInfolist) {
            super.onCoffeeMvListFetched(isSuccess, msg, mvInfolist);
            if (isSuccess) {
                // Failure passes GONE, which lets showCoffeeList show the empty tip when the grid
                // is still empty during a refresh.
                showCoffeeList(mvInfolist, View.VISIBLE);
            } else {
                showCoffeeList(null, View.GONE);
            }

        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and removed on detach, so results are delivered only while the
        // fragment is attached.
        ObserverManager.register(ObserverType.OBSERVER_MV, mvObserver);
        ObserverManager.register(ObserverType.OBSERVER_COFFEE, coffeeObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.unregister(ObserverType.OBSERVER_MV, mvObserver);
        ObserverManager.unregister(ObserverType.OBSERVER_COFFEE, coffeeObserver);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        View contentView = createContentView(getInflater(), null, null);
        showContentView(contentView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object objest, List args) {
        int layoutRes = R.layout.layout_mv_page_fragment;
        rootView = inflater.inflate(layoutRes, null, false);
        // Set before the first load so the first MV and coffee results replace the grid and update
        // the empty-tip visibility.
        refreshing = true;
        initViews();
        return rootView;
    }

    private void initViews() {
        contentContainer2 = rootView.findViewById(R.id.content);
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.recyclerView);
        tipView = (TextView) rootView.findViewById(R.id.tv_content);
        // Two columns, with SpaceItemDecoration adding a gap taken from the mv_recommend_l
        // dimension.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);
        int spac = getResources().getDimensionPixelSize(R.dimen.mv_recommend_l);
        recyclerView.addDecoration(new SpaceItemDecoration(spac));
        recyclerView.setLayoutManager(mLayoutManager);
        refreshListener = new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts the whole sequence: MV mode again, from page 1, replacing the
                // grid.
                isCoffeeMode = false;
                page = 1;
                refreshing = true;
                loadPage(page);
            }
        };
        loadMoreListener = new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more appends results. Because refreshing is false, showCoffeeList leaves
                // the tip and grid visibility unchanged.
                refreshing = false;
                page += 1;
                loadPage(page);
            }
        };
        adapter = new KWRecyclerCommonAdapter(34, getActivity());
        adapter.setOnItemClickListener(new KWRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores taps while the grid is empty; position is otherwise used as an index
                // without a check.
                if (adapter.items == null || adapter.items.size() <= 0) {
                    return;
                }
                MvInfo info = (MvInfo) adapter.items.get(position);
                // A type of 1 marks a coffee item, the same test loadPage uses. It is wrapped into
                // a one-element CoffeeSongs list for FragmentNavigator.openSample.
                if (info.getTypeMVAndCoffee() == 1) {
                    CoffeeSongs models = new CoffeeSongs();
                    models.setId(info.getId());
                    models.setPicPath(info.getPicPath());
                    models.setSongName(info.getMVName());
                    if (coffeeSongs == null) {
                        coffeeSongs = new ArrayList<CoffeeSongs>();
                    }
                    coffeeSongs.clear();
                    coffeeSongs.add(models);

                    // Any sample fragment already open is closed first, so only one is on the
                    // stack.
                    if (FragmentControl.getInstance().findFragment(SampleFragment.class.getSimpleName()) != null) {
                        FragmentControl.getInstance().closeFragmentInclude(SampleFragment.class.getSimpleName());
                    }
                    FragmentNavigator.openSample(coffeeSongs, 0, 0);
                } else {
                    Bundle bundle = new Bundle();
                    // For MVs, only the id is passed, under the key MvInfo's simple class name.
                    bundle.putString(MvInfo.class.getSimpleName(), info.getId());
                    Intent intent = new Intent(getActivity(), MVActivity.class);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }
        });
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        configureRecyclerRefreshLoadMore(recyclerView,refreshListener, loadMoreListener );
        loadPage(page);
    }

    private void loadPage(int page1) {
        MvRequestManager manager = null;
        // Stores the requested page even in coffee mode, where the number is not sent.
        this.page = page1;
        if (this.isCoffeeMode) {
            // Coffee works continue from the id of the last loaded coffee item
            if (adapter.items.size() == 0) {
                // An empty grid gives no id to continue from. In coffee mode showMvList(null,
                // GONE) adds nothing and sends no request.
                showMvList(null, View.GONE);
            } else {
                MvInfo mvInfo = (MvInfo) adapter.items.get(adapter.items.size() - 1);
                // If the last item is an MV rather than a coffee item, no request is sent.
                if (mvInfo.getTypeMVAndCoffee() == 1) {
                    loadMvByKeyword(mvInfo.getId());
                }
            }
        } else {
            // manager is a local that is always null here, so each call creates a new
            // MvRequestManager.
            if (manager == null) {
                manager = new MvRequestManager();
            }
            // Requests page `page` of pageSize MVs for userId. The empty strings and the trailing
            // 3 are passed as they stand.
            manager.loadMvList("", "", "", userId, page, pageSize, 3);
        }
    }

    /**
     * Appends the given items and redraws the grid, without changing page, refreshing or
     * isCoffeeMode.
     */
    public void addSingers(ArrayList<Singer> list) {
        adapter.items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void showMvList(ArrayList<MvInfo> list, int type) {
        // A refresh clears the grid before anything is added, even when the result is empty or
        // failed.
        if (refreshing) {
            adapter.items.clear();
        }
        if (list != null && list.size() > 0) {
            adapter.items.addAll(list);
            adapter.notifyDataSetChanged();
            // Fewer MVs than a full page: go on with the coffee works
            if (list.size() < 10 && !this.isCoffeeMode) {
                this.isCoffeeMode = true;
                loadMvByKeyword(null);
            }
        }
        if (list == null || list.size() == 0) {
            // Only a failure (GONE) switches to coffee here. A successful but empty MV page
            // arrives with VISIBLE and leaves the mode unchanged.
            if (type == View.GONE && !this.isCoffeeMode) {
                this.isCoffeeMode = true;
                loadMvByKeyword(null);
            }
        }
    }

    public void showCoffeeList(ArrayList<MvInfo> list, int type) {
        // Clears only when refreshing, in coffee mode, with an already empty grid. Coffee items
        // from a refresh are therefore added after that refresh's MVs: 7 MVs plus 5 coffee items
        // give 12 tiles.
        if (refreshing && this.isCoffeeMode && adapter.items.size() == 0) {
            adapter.items.clear();
        }
        if (list != null && list.size() > 0) {
            adapter.items.addAll(list);
            adapter.notifyDataSetChanged();
        }
        if (refreshing) {
            // The tip replaces the grid only when the coffee fetch failed and nothing is shown. A
            // successful but empty fetch keeps the grid visible and hides the tip.
            if (type == View.GONE && adapter.items.size() == 0) {
                tipView.setText("TA\u6682\u65f6\u6ca1\u6709\u4f5c\u54c1~");
                tipView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                tipView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Created on the first coffee-item tap and cleared on each tap, so it holds only the tapped
     * item.
     */
    private List<CoffeeSongs> coffeeSongs;

    public void loadMvByKeyword(String key) {
        // A local that is always null at this point, so each call uses a new CoffeeRequester.
        CoffeeRequester myFragmentLogic = null;
        if (myFragmentLogic == null) {
            myFragmentLogic = new CoffeeRequester();
        }
        // When StringUtils.isNotEmpty accepts key (the last coffee item's id, from loadPage), it
        // is sent to continue the list; otherwise an empty string is sent in its place.
        if (StringUtils.isNotEmpty(key)) {
            myFragmentLogic.fetchCoffeeMvList(userId, pageSize, key, "", "");
        } else {
            myFragmentLogic.fetchCoffeeMvList(userId, pageSize, "", "", "");
        }
    }

}
