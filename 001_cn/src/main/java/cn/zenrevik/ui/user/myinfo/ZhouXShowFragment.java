/*
 * Shows a singer's weekly gift ranking (the "周星榜" page) as a grid. createContentView builds the
 * grid with a GiftAdapter, sets up the title bar and asks the show manager to load the ranking for
 * singerId. giftRankCallback receives the answer on OBSERVER_ONLINELIST; it is attached in
 * onCreate and detached in onDestroy. On a non-empty success it mirrors the list into gifts, so
 * that taps can look items up, and hands the same list to the adapter. showState switches between
 * the tip, loading view and empty layout. The tip's retry button sends the same request again.
 */
package cn.zenrevik.ui.user.myinfo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.SingerZXGiftInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.SingerDataAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.singer.api.HallConfig;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.adapter.GiftAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZhouXShowFragment extends BaseFragment implements KwTipView.ButtonClickListener {

    private View rootView = null;


    private static final int STATE_LOADING = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_NO_NETWORK = 4;
    private static final int STATE_EMPTY = 6;
    private GridView gridView = null;
    private LinearLayout emptyLayout = null;
    private KwTipView tipView;
    private GiftAdapter giftAdapter = null;
    public static final int DEFAULT_TYPE = 3;
    /**
     * Empty until setSingerId is called; it must be set before the content view is built, because
     * the first load request is sent there.
     */
    private String singerId = "";
    ImageLoader imageLoader = null;
    /**
     * Keeps the same order as the adapter's list, so a grid position can index straight into it on
     * a tap.
     */
    private ArrayList<SingerZXGiftInfo> gifts = new ArrayList<SingerZXGiftInfo>();
    private View loadingContent = null;
    private TextView headerText;
    private KwTitleBar titleBar;
    /**
     * Updated on every touch of the grid by touchListener.
     */
    private int touchX, touchY;
    private ProgressBar loadingBar;
    private SingerZXGiftInfo selectedGift;

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public static ZhouXShowFragment newInstance() {
        return new ZhouXShowFragment();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object contentView, List args) {
        rootView = inflater.inflate(R.layout.zhouxingfragment, null);
        gridView = (GridView) rootView.findViewById(R.id.gv_zhoux_grid);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.lay_nopzhoux);
        tipView = (KwTipView) rootView.findViewById(R.id.kw_tip_view);
        tipView.setOnButtonClickListener(this);
        giftAdapter = new GiftAdapter(getActivity(), imageLoader);
        gridView.setAdapter(giftAdapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnTouchListener(touchListener);
        loadingContent = rootView.findViewById(R.id.online_loading_content);
        // The progress bar is set up only when the layout contains the loading container.
        if (loadingContent != null) {
            loadingBar = (ProgressBar) rootView.findViewById(R.id.player_loading);
            loadingBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
            loadingBar.setIndeterminate(true);
        }
        initTitleBar();
        // The request is sent after the adapter is attached, so an answer can be shown as soon as
        // it arrives.
        LoginManager.getShowManager().loadZxGiftList(singerId);
        return rootView;
    }

    private void initTitleBar() {
        titleBar = (KwTitleBar) rootView.findViewById(R.id.zhoux_header);
        titleBar.setMainTitle("周星榜").setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedGift = gifts.get(position);
            // Rank is compared as the string "1". For example, rank "1" with diff 5 toasts
            // "领先第二名5个" (5 ahead of second place), while rank "3" with diff 5 toasts "离第一名还差5个" (5
            // short of first place).
            if ("1".equals(selectedGift.getRank())) {
                ToastUtils.showToast("领先第二名" + selectedGift.getDiff() + "个");
            } else {
                ToastUtils.showToast("离第一名还差" + selectedGift.getDiff() + "个");
            }
        }
    };

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            // Returning false leaves the event unconsumed, so the grid still scrolls and delivers
            // item clicks.
            return false;
        }
    };


    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back closes the fragment through FragmentControl. The method returns true for every key
        // code, so no key event is passed on from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentControl.getInstance().closeFragment(false, null);
        }
        return true;
    }

    SingerDataAdapter giftRankCallback = new SingerDataAdapter() {
        @Override
        public void onZxGiftList(HallConfig.ResultStatus status,
                                 ArrayList<SingerZXGiftInfo> list, String msg) {
            if (status == HallConfig.ResultStatus.SUCCESS) {
                // An empty or null success shows the empty state and leaves gifts and the adapter
                // holding their previous items.
                if (list != null && list.size() > 0) {
                    showState(STATE_SUCCESS);
                    // gifts is cleared and refilled before the adapter gets the list, so item
                    // clicks look up the same entries the grid shows.
                    gifts.clear();
                    gifts.addAll(list);
                    giftAdapter.setGifts(list);
                    giftAdapter.notifyDataSetChanged();
                } else {
                    showState(ZhouXShowFragment.STATE_EMPTY);
                }
            } else {
                // The network is checked when the failure arrives, to pick between the no-network
                // tip and the error layout.
                if (!NetworkStateUtil.isAvailable()) { // 无网络
                    showState(ZhouXShowFragment.STATE_NO_NETWORK);
                } else {
                    showState(ZhouXShowFragment.STATE_ERROR);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        gifts.clear();
        // Detached before the image loader is released, so no later ranking answer reaches the
        // adapter after its loader is gone.
        ObserverManager.detach(ObserverType.OBSERVER_ONLINELIST, giftRankCallback);
        imageLoader.release();
        super.onDestroy();
    }

    /**
     * The network-error tip and the loading view start visible, then each state trims them.
     * STATE_NO_NETWORK keeps the tip, STATE_LOADING keeps the spinner. emptyLayout is made
     * visible for error and empty, and hidden on success.
     */
    void showState(int state0) {
        if (tipView != null) {
            tipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
        }
        loadingContent.setVisibility(View.VISIBLE);
        switch (state0) {
            case STATE_LOADING:
                tipView.hideTip();
                break;
            case STATE_ERROR:
                tipView.hideTip();
                loadingContent.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_SUCCESS:
                tipView.hideTip();
                loadingContent.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                tipView.hideTip();
                loadingContent.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            // This is the only case that leaves the tip visible, and its retry button leads to
            // onTopButtonClick.
            case STATE_NO_NETWORK:
                loadingContent.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyViewEnabled = true;
        // Attached in onCreate, so the callback is registered before createContentView sends the
        // first request.
        ObserverManager.attach(ObserverType.OBSERVER_ONLINELIST, giftRankCallback);
        // Created here because createContentView passes it to the GiftAdapter, and it is released
        // in onDestroy.
        imageLoader = new ImageLoader(getActivity());
    }

    @Override
    public void onTopButtonClick(View v) {
        // With no network, only a toast is shown; otherwise the same singerId is requested again
        // without switching to the loading state first.
        if (!NetworkStateUtil.isAvailable()) { // 无网络
            ToastUtils.showToast(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
        } else {
            LoginManager.getShowManager().loadZxGiftList(singerId);
        }
    }

    @Override
    public void onBottomButtonClick(View v) {

    }
}
