/*
 * Drives a data-loading page over BaseFragment's containers. Subclasses implement reload and
 * getStateProvider. showState and showStateData pick a loading, failed, network, empty or overlay
 * view, or build the content once. initContent runs on each view creation and either reloads or
 * replays an EMPTY or ERROR state recorded by setEmptyState or setErrorState. Retry taps on the
 * empty, failed and network views check the network first, and show a toast instead of reloading
 * when it is down.
 */
package cn.zenrevik.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.LoadStatus;
import cn.zenrevik.ui.online.OnlineExtra;
import cn.zenrevik.ui.online.PageStateViews;
import cn.zenrevik.ui.online.StateViewFactory;

import java.util.List;

public abstract class OnlineFragment<T> extends BaseFragment<T> implements StateViewFactory{
    protected static final String TAG = "OnlineFragment";

    /**
     * Static, so setOnlineListener replaces one listener shared by all pages.
     */
    private static OnlineListener onlineListener;
    /**
     * Null until setErrorState or setEmptyState records a value. It stays on the instance across
     * view rebuilds and is read by initContent.
     */
    private LoadStatus state;
    protected TipViewListener tipViewListener;
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so createNetErrorView, which runs later during view creation, can attach
        // it.
        tipViewListener = new TipViewListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
        // Empty title when the page has no state provider.
        return PageStateViews.createTitleBar(inflater, container, getStateProvider() != null ? getStateProvider().getTitle() : "");
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // 已记录ERROR或EMPTY状态时直接恢复该状态，否则重新加载
        if (state == null) {
            reload();
        } else {
            switch (state) {
                case EMPTY:
                    showState(LoadStatus.EMPTY);
                    break;
                // Restoring ERROR neither reloads nor shows a view, since createErrorView returns
                // null.
                case ERROR:
                    showState(LoadStatus.ERROR);
                    break;
                default:
                    reload();
                    break;
            }
        }
    }


    @Override
    public View createEmptyView(LayoutInflater inflater) {
        // Shown for EMPTY and for SUCCESS without data. A tap reloads, or shows a toast when the
        // network is down.
        View v =PageStateViews.createEmptyView(inflater, getStateContainer(),getActivity());
        v.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.app_bg_color));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils.show(R.string.network_no_available);
                } else {
                    reload();
                }
            }
        });
        return v;
    }

    @Override
    public View createLoadingView(LayoutInflater inflater) {
        // No click handler: the loading view offers no retry.
        View v=PageStateViews.createLoadingView(inflater, getStateContainer(),getActivity());
        v.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.app_bg_color));
        return v;
    }

    @Override
    public View createFailedView(LayoutInflater inflater) {
        // Unlike the empty and network views, no background color is set; also the fallback for
        // states not handled in showStateData.
        View v=PageStateViews.createFailedView(inflater, getStateContainer());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils.show(R.string.network_no_available);
                } else {
                    reload();
                }
            }
        });
        return v;
    }

    @Override
    public View createNetErrorView(LayoutInflater inflater) {
        // The first button retries through tipViewListener; the second opens system settings.
        View v= PageStateViews.createTipView(inflater, getStateContainer());
        v.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.app_bg_color));
        KwTipView tip = (KwTipView) v.findViewById(R.id.kw_tip_view);
        tip.setTip(R.drawable.net_unavailable, R.string.net_unavailable
                , -1, R.string.set_net_connection, R.string.net_unavailable_setting);
        tip.setOnButtonClickListener(tipViewListener);
        return v;

    }

    /**
     * ERROR maps here. A null view makes showStateView do nothing, so ERROR leaves the screen
     * unchanged.
     */
    @Override
    public View createErrorView(LayoutInflater inflater) {
        return null;

    }

    /**
     * Called from initContent on each view build unless EMPTY or ERROR was recorded, and from
     * every retry tap.
     */
    public abstract void reload();

    public static void setOnlineListener(OnlineListener listener) {
        onlineListener = listener;
    }

    public interface OnlineListener{
        public void onStateChanged(int state);

        public void onRetry();
    }

    /**
     * Shows a state with no data; SUCCESS passed this way lands on the empty view whenever
     * createEmptyView returns one.
     */
    protected void showState(LoadStatus state) {
        showStateData(state, null, null, null);
    }

    protected void showStateData(LoadStatus state, T pageData, List<T> listData, String extra) {
        LayoutInflater inflater = getInflater();
        // Ignored before the first onCreateView (no inflater), once the activity is gone, or after
        // detach, so late load results change nothing.
        if (getActivity() == null || state == null || inflater == null || isDetached()) {
            return;
        }

        View stateView = null;
        switch (state) {
            case LOADING:
                showStateView(createLoadingView(inflater));
                break;
            case FAILURE:
                showStateView(createFailedView(inflater));
                break;
            case NET_UNAVAILABLE:
                showStateView(createNetErrorView(inflater));
                break;
            case ERROR:
                showStateView(createErrorView(inflater));
                break;
            case EMPTY:
                showStateView(createEmptyView(inflater));
                break;
            // The overlay goes into the above container without hiding the content or the state
            // view.
            case SHADE:
                stateView = createShadeView(getInflater());
                if(stateView != null) setAboveView(stateView);
                break;
            case SUCCESS:
                // 无数据时优先显示空状态页，空状态页为null时仍显示内容
                if(pageData == null && (listData == null || listData.size() == 0)) {
                    stateView = createEmptyView(inflater);
                    if(stateView != null) {
                        showStateView(stateView);
                        break;
                    }
                }
                // Reached with data, or with no data when the empty view is null; for example, a
                // null pageData with an empty list gets content built from that empty data.
                showContent(pageData, listData, inflater);
                break;
            // Any LoadStatus value not listed above falls back to the failed view.
            default:
                Logger.e(TAG, "OnlineFragment [showOnlineView] switch is default");
                showStateView(createFailedView(inflater));
                break;
        }
    }

    /**
     * Only records the state; it takes effect at the next initContent, not on screen now.
     */
    protected final void setErrorState() {
        state = LoadStatus.ERROR;
    }

    protected final void setEmptyState() {
        state = LoadStatus.EMPTY;
    }

    /**
     * pageData and listData reach createContentView only while the content container is empty.
     * After that the existing view is just shown again, and later data passed here is not used.
     */
    protected void showContent(T pageData, List<T> listData, LayoutInflater inflater) {
        if (hasContent()) {
            showContent();
        } else {
            long t = System.currentTimeMillis();
            View contentView = createContentView(inflater, pageData, listData);
            long t2 = System.currentTimeMillis();
            Logger.e(TAG, "onCreateContentView cost :" + (t2 - t));
            showContentView(contentView);
        }
    }

    /**
     * May return null, which gives an empty title.
     */
    protected abstract OnlineExtra getStateProvider();

    private class TipViewListener implements KwTipView.ButtonClickListener {
        @Override
        public void onFirstButtonClick(View v) {
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.show(R.string.network_no_available);
            } else {
                reload();
            }
        }

        @Override
        public void onSecondButtonClick(View v) {
            try {
                Intent intent = null;
                // Above level 10 the general settings screen opens; at 10 and below the wireless
                // settings activity is started by class name. Any exception, including a missing
                // activity, is swallowed.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(
                            android.provider.Settings.ACTION_SETTINGS);
                } else {
                    intent = new Intent();
                    intent.setClassName("com.android.settings",
                            "com.android.settings.WirelessSettings");
                }
                getActivity().startActivity(intent);
            } catch (Exception ex) {
            }
        }
    }
}
