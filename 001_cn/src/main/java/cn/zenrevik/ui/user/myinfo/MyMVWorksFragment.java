/*
 * Shows the signed-in user's works in a two-column grid and lets the user play or delete them. The
 * grid pages through video works first, then continues with recorded works. createContentView
 * builds the title bar, grid and add button, and initRecyclerView starts the first loadPage.
 * Results come back asynchronously to mvObserver and coffeeObserver, which are registered in
 * onCreate and unregistered in onDetach. Video pages arrive in showMvList; once a page comes back
 * short, empty or failed, noMoreData flips and requestMvList fetches recorded works, which arrive
 * in showCoffeeList. The title bar's right button toggles an edit mode in which tapping an item
 * asks to delete it, and the delete result removes the item at selectedPosition.
 */
package cn.zenrevik.ui.user.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.CoffeeAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.coffee.CoffeeRequester;
import cn.zenrevik.ui.show.coffee.MvRequestManager;
import cn.zenrevik.ui.show.mvback.MVActivity;
import cn.zenrevik.ui.show.mvback.callback.defaults.DefaultMvInfoListener;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerViewAdapter;
import cn.zenrevik.ui.show.recyclerview.decoration.SpaceItemDecoration;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的作品界面
 */

public class MyMVWorksFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private KWRecyclerView recyclerView;
    private KWRecyclerView.OnRefreshListener refreshListener;
    private KWRecyclerView.LoadMoreListener loadMoreListener;
    private KWRecyclerBaseAdapter adapter;
    /**
     * 1-based page of video works to request; pull-to-refresh resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Sent as the batch size with every request; showMvList compares page length against a literal
     * 10, which equals this value.
     */
    private int pageSize = 10;
    /**
     * True during a fresh load: showMvList then replaces the list instead of appending, and
     * showCoffeeList updates the empty view. It is set by the initial load and by pull-to-refresh,
     * and cleared by load-more.
     */
    private boolean refreshing;
    private KwTitleBar titleBar = null; // 标题栏
    /**
     * Read once when the fragment instance is built, so requests keep using this id for the
     * fragment's lifetime.
     */
    private String userId = LoginManager.getInstance().getUserId();
    private boolean editMode = false; // 是否为编辑模式
    /**
     * Index in adapter.items of the item awaiting a delete result; -1 means none, and both delete
     * callbacks reset it to -1.
     */
    private int selectedPosition = -1; // 选中的条目的位置
    /**
     * False while video pages are still being loaded; once true, loadPage fetches recorded works
     * instead of video pages.
     */
    private boolean noMoreData = false;
    private LoginInfo loginInfo = null;
    private View contentView;
    private List<MvInfo> mvList = new ArrayList<>();
    private LinearLayout emptyView;

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes both listeners registered in onCreate, so later results no longer reach this
        // fragment's views.
        ObserverManager.unregister(ObserverType.OBSERVER_COFFEE, coffeeObserver);
        ObserverManager.unregister(ObserverType.OBSERVER_MV, mvObserver);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both listeners stay registered from here until onDetach.
        ObserverManager.register(ObserverType.OBSERVER_COFFEE, coffeeObserver);
        ObserverManager.register(ObserverType.OBSERVER_MV, mvObserver);
        isSpecialLayer = true;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        View contentView = createContentView(getInflater(), null, null);
        showContentView(contentView);
    }


    @Override
    protected View createContentView(LayoutInflater inflater, Object obj, List param) {
        rootView = inflater.inflate(R.layout.layout_my_mv_fragment, null, false);
        // refreshing starts true so the first result replaces the empty list and drives the
        // empty-view update. loginInfo is captured here and later used by requestMvList for its id
        // and sid.
        refreshing = true;
        loginInfo = LoginManager.getInstance().getLoginInfo();
        initTitleBar();
        initRecyclerView();
        bindAddButton();
        return rootView;
    }

    private void initTitleBar() {
        titleBar = (KwTitleBar) rootView.findViewById(R.id.my_mv_header);
        titleBar.setMainTitle("作品").setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        }).setRightText("编辑").setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // With no items the button does nothing, so edit mode can only be entered when
                // something is listed.
                if (adapter.items.size() == 0) return;
                // Leaving edit mode restores pull-to-refresh and load-more, but only once all
                // three objects exist. Entering it switches the grid to the plain configuration.
                if (editMode) {
                    titleBar.setRightText("编辑");
                    editMode = false;

                    // 切换为刷新加载模式
                    if (recyclerView != null && refreshListener != null && loadMoreListener != null)
                        configureRecyclerRefreshLoadMore(recyclerView, refreshListener, loadMoreListener);
                } else {
                    // 切换为纯列表模式
                    configureRecyclerPlain(recyclerView);
                    titleBar.setRightText("完成");
                    editMode = true;
                }
                // Every loaded item is told the new mode through setUpDateType before the whole
                // grid is redrawn.
                for (Iterator iterator = adapter.items.iterator(); iterator.hasNext();) {
                    MvInfo mvInfo = (MvInfo) iterator.next();
                    mvInfo.setUpDateType(editMode);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /*****************************mv数据请求回调*********************************/
    DefaultMvInfoListener mvObserver = new DefaultMvInfoListener() {
        @Override
        public void onRelatedMvLoaded(boolean success, ArrayList<MvInfo> mvInfos) {
            super.onRelatedMvLoaded(success, mvInfos);
            if (success) {
                showMvList(mvInfos, View.VISIBLE);
            } else {
                // A failed load is passed on as null with GONE, which showMvList treats as an
                // empty page and uses to switch to recorded works.
                showMvList(null, View.GONE);
            }
        }

        @Override
        public void onMvDeleted(boolean success, String errorcode, String msg) {
            super.onMvDeleted(success, errorcode, msg);
            if (success) {
                // Removal is skipped if the index no longer fits the list. The reset to -1 keeps a
                // later result from removing a different item.
                if (selectedPosition >= 0 && selectedPosition < adapter.items.size()) {
                    adapter.items.remove(selectedPosition);
                }
                selectedPosition = -1;
                ToastUtils.show("删除成功!");
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.show("删除失败!");
            }
        }

    };

    /**
     * 作品列表更新
     */
    public void showMvList(ArrayList<MvInfo> mvInfos, int visibility) {
        // On a refresh the new page replaces what is shown; otherwise it is appended to the
        // existing items.
        if (refreshing) {
            adapter.items.clear();
        }
        if (mvInfos != null && mvInfos.size() > 0) {
            adapter.items.addAll(mvInfos);
            adapter.notifyDataSetChanged();
            // A page shorter than 10 means the video works are used up, so noMoreData flips and
            // the first batch of recorded works is requested. Example: 7 items arrive, they are
            // shown and requestMvList(null) follows; with 10 items nothing more happens until
            // load-more. The !noMoreData test makes this switch happen once per refresh.
            if (mvInfos.size() < 10 && !noMoreData) {
                noMoreData = true;
                requestMvList(null);
            }
        }
        // An empty or failed page triggers the same one-time switch, so a user with no video works
        // still gets the recorded list.
        if ((mvInfos == null || (mvInfos.size() == 0)) && (visibility == View.GONE)
                && !noMoreData) {
            noMoreData = true;
            requestMvList(null);
        }
    }

    /**
     * Receives recorded-work results: batches from requestMvList, and the submitCoffeeAction
     * outcome that this fragment uses to delete a recorded work.
     */
    CoffeeAdapter coffeeObserver = new CoffeeAdapter() {

        @Override
        public void onCoffeeMvListFetched(boolean success, String bncID, ArrayList<MvInfo> MvInfos) {
            super.onCoffeeMvListFetched(success, bncID, MvInfos);
            if (success) {
                showCoffeeList(MvInfos, View.VISIBLE);
            } else {
                showCoffeeList(null, View.GONE);
            }
        }


        @Override
        public void onCoffeeCommentSubmitted(boolean success, String toast, String tag) {
            if (success) {
                // Handled like onMvDeleted: the item at selectedPosition is removed if the index
                // still fits, then the index is reset.
                if (selectedPosition >= 0 && selectedPosition < adapter.items.size()) {
                    adapter.items.remove(selectedPosition);
                }
                selectedPosition = -1;
                ToastUtils.show("删除成功!");
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.show("删除失败!");
            }
        }
    };


    /**
     * 录音作品合集
     */
    private List<CoffeeSongs> coffeeSongs;

    /**
     * Recorded works are appended after whatever video works are already shown.
     */
    public void showCoffeeList(ArrayList<MvInfo> mvInfos, int visibility) {
        if (refreshing && noMoreData && adapter.items.size() == 0) {
            adapter.items.clear();
        }
        if (mvInfos != null && mvInfos.size() > 0) {
            adapter.items.addAll(mvInfos);
            adapter.notifyDataSetChanged();
        }
        // The empty view is only updated during a fresh load. It appears when this fetch failed
        // and nothing at all is listed; otherwise the grid is shown.
        if (refreshing) {
            if (visibility == View.GONE && adapter.items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    // 初始化RecyclerView
    private void initRecyclerView() {
        contentView = rootView.findViewById(R.id.content);
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.recyclerView);
        // 无数据提示
        emptyView = (LinearLayout) rootView.findViewById(R.id.ll_nodate);
        // Two columns, with item spacing taken from a dimension resource.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);
        int space = getResources().getDimensionPixelSize(R.dimen.mv_recommend_l);
        recyclerView.addDecoration(new SpaceItemDecoration(space));
        recyclerView.setLayoutManager(layoutManager);

        refreshListener = new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over from page 1 of video works and clears noMoreData, so the
                // switch to recorded works happens again only after the video pages run out.
                noMoreData = false;
                pageIndex = 1;
                refreshing = true;
                loadPage(pageIndex, pageSize);
            }
        };


        loadMoreListener = new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more appends. While video pages remain it asks for the next page; otherwise
                // pageIndex returns to 1 and loadPage takes its recorded-works branch, where the
                // index is not used.
                refreshing = false;
                if (!noMoreData)
                    pageIndex++;
                else
                    pageIndex = 1;
                loadPage(pageIndex, pageSize);
            }
        };

        adapter = new KWRecyclerCommonAdapter(34, getActivity());
        adapter.setOnItemClickListener(new KWRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // In edit mode a tap asks to delete that item and remembers its position for the
                // result callback. Otherwise type 1 items play as a one-song list, and other items
                // open MVActivity.
                if (adapter.items != null && adapter.items.size() > 0) {
                    if (editMode) { // 编辑模式
                        MvInfo mvInfo = (MvInfo) adapter.items.get(position);
                        selectedPosition = position;
                        try {
                            // The encoded file name ends up in the confirm dialog's message. If
                            // encoding throws a RuntimeException, it is logged and no dialog
                            // appears.
                            deleteWork(StringUtils.encode(mvInfo.getFname()), mvInfo.getId(), mvInfo
                                    .getTypeMVAndCoffee());
                        } catch (RuntimeException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        MvInfo tempInfo = (MvInfo) adapter.items.get(position);
                        if (tempInfo.getTypeMVAndCoffee() == 1) { //播放录音作品
                            CoffeeSongs coffeeSongs = new CoffeeSongs();
                            coffeeSongs.setId(tempInfo.getId());
                            coffeeSongs.setPicPath(tempInfo.getPicPath());
                            coffeeSongs.setSongName(tempInfo.getMVName());
                            // The list is reused across taps and holds only the tapped work, which
                            // is played from index 0.
                            if (MyMVWorksFragment.this.coffeeSongs == null) {
                                MyMVWorksFragment.this.coffeeSongs = new ArrayList<>();
                            }
                            MyMVWorksFragment.this.coffeeSongs.clear();
                            MyMVWorksFragment.this.coffeeSongs.add(coffeeSongs);
                            FragmentNavigator.openSample(MyMVWorksFragment.this.coffeeSongs, 0, 0);
                        } else {//播放视频作品
                            Bundle bundle = new Bundle();
                            // MVActivity receives the work id under the key "MvInfo", the class's
                            // simple name.
                            bundle.putString(MvInfo.class.getSimpleName(), tempInfo.getId());
                            Intent intent = new Intent(getActivity(), MVActivity.class);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                    }
                }
            }
        });

        adapter.items.clear();
        // The adapter is attached before the first loadPage because the result callbacks write
        // into adapter.items.
        recyclerView.setAdapter(adapter);
        // 配置到“下拉刷新 加载更多”模式
        configureRecyclerRefreshLoadMore(recyclerView, refreshListener, loadMoreListener);
        // 加载数据
        loadPage(pageIndex, pageSize);

    }

    /**
     * Fetches pageSize recorded works for userId. infoId is null for the first batch (from
     * showMvList) and the last listed work's id for later ones (from loadPage).
     */
    public void requestMvList(String infoId) {
        CoffeeRequester coffeeRequester = null;
        if (coffeeRequester == null) {
            coffeeRequester = new CoffeeRequester();
        }
        // Nothing is requested unless a login snapshot was taken and the user is still logged in.
        if (loginInfo != null && LoginManager.getInstance().isLogin()) {
            if ((StringUtils.isEmpty(infoId))) {
                coffeeRequester.fetchCoffeeMvList(userId, pageSize, infoId, loginInfo.getId(), loginInfo
                        .getSid());
            } else {
                coffeeRequester.fetchCoffeeMvList(userId, pageSize, infoId, loginInfo.getId(), loginInfo
                        .getSid());
            }
        }
    }

    /**
     * Requests the next chunk: video works by page while noMoreData is false, otherwise recorded
     * works following the last listed item. If that last item is a video work, a "no more works"
     * toast is shown instead; with an empty list nothing happens.
     */
    private void loadPage(int index, int pageSize) {
        MvRequestManager mvRequester = null;
        pageIndex = index;
        if (noMoreData) {
            if (adapter.items.size() != 0) {
                MvInfo tempInfo = (MvInfo) adapter.items.get(adapter.items.size() - 1);
                if (tempInfo.getTypeMVAndCoffee() == 1) {
                    requestMvList(tempInfo.getId());
                } else {
                    ToastUtils.show("没有更多作品了!");
                }
            }
        } else {
            if (mvRequester == null) {
                mvRequester = new MvRequestManager();
            }
            // The result arrives in mvObserver.onRelatedMvLoaded.
            mvRequester.loadMvList("", "", "", userId, index, pageSize, 3);
        }
    }

    /**
     * 删除作品
     *
     * @param fileName 作品名称
     * @param Id       作品id
     * @param type     作品类型
     */
    private void deleteWork(String fileName, String Id, int type) {
        // Picks the requester matching the work's type: 1 for recorded works, anything else for
        // video works. The delete request itself only runs after the user confirms in the dialog.
        MvRequestManager mvRequester = null;
        CoffeeRequester coffeeRequester = null;
        if (mvRequester == null) {
            mvRequester = new MvRequestManager();
        }
        if (coffeeRequester == null) {
            coffeeRequester = new CoffeeRequester();
        }
        if (type == 1) {
            showDeleteConfirm(fileName, Id, coffeeRequester);
        } else {
            showDeleteConfirm(fileName, Id, mvRequester);
        }
    }

    public void addSingers(ArrayList<Singer> mSingers) {
        // Appends the given objects to the grid's items and redraws it.
        adapter.items.addAll(mSingers);
        adapter.notifyDataSetChanged();
    }

    // 绑定添加按钮点击事件
    private void bindAddButton() {
        View button = rootView.findViewById(R.id.iv_add_mv);
        button.setOnClickListener(this);
    }


    /**
     * 删除确认
     *
     * @param fileName   作品名称
     * @param Id         作品id
     * @param controller 请求对象
     */
    private void showDeleteConfirm(String fileName, final String Id, final Object controller) {
        // controller is typed Object so one dialog serves both requesters; the positive button
        // dispatches on its runtime class. The dialog is not cancelable, so it closes only through
        // its buttons. Cancelling leaves selectedPosition set until the next edit-mode tap
        // overwrites it.
        MainActivity mainActivity = MainActivity.getInstance();
        CommonDialog dialog = new CommonDialog(mainActivity, -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setMessage("确认删除作品《" + fileName + "》？");
        dialog.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller instanceof MvRequestManager) {
                    ((MvRequestManager) controller).deleteMv(Id);

                } else if (controller instanceof CoffeeRequester) {
                    ((CoffeeRequester) controller).submitCoffeeAction(Id);
                }
            }
        });
        dialog.setNegativeButton(R.string.login_prompt_cancle, null);
        dialog.setCancelable(false);
        dialog.show();
    }


    @Override
    public void onClick(View view) {
        // Only the add button is bound here. Opening the video recorder requires a login;
        // otherwise a hint dialog is shown.
        switch (view.getId()) {
            case R.id.iv_add_mv: // 添加作品
                if (LoginManager.getInstance().isLogin()) {
                    FragmentNavigator.openVideoRecord();
                } else {
                    LiveDialogs.showMainRootHint();
                }
                break;
        }
    }
}
