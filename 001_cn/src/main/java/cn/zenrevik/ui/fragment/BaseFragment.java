/*
 * Base page for the fragment stack. Subclasses set their flags before super.onCreate. onCreateView
 * then inflates a frame with title, above, content and state containers and calls initContent,
 * after which the show helpers switch between built content, a state view and an overlay. onResume
 * and onPause are final and pair onShow with onHide only while FragmentControl reports this page
 * as its top, so pages hook in through onFragmentResume and onFragmentPause instead. Back key and
 * swipe-back both end in FragmentControl.closeCurrentFragment. The configureRecycler helpers set
 * refresh and load-more on a KWRecyclerView.
 */
package cn.zenrevik.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.utils.CommonUiUtils;

import java.util.List;

/**
 * T is the type of the page data handed to createContentView and createView; this class only
 * passes it through.
 */
public abstract class BaseFragment<T> extends EmptyViewBaseFragment {
    /**
     * Kept from the last onCreateView and null before it, which makes OnlineFragment.showStateData
     * return early.
     */
    private LayoutInflater inflater;
    /**
     * The three containers are found in onCreateView, and the show helpers below dereference them,
     * so those helpers must only run after it.
     */
    private FrameLayout aboveContainer;
    private FrameLayout contentContainer;
    private FrameLayout stateContainer;
    /**
     * The inflated layout itself, not the extra FrameLayout that onCreateView may wrap it in when
     * emptyViewEnabled is set.
     */
    private View rootView;

    //当前fragment是否正在页面最前面显示
    protected boolean visible = false;

    // 以下三个开关由页面在 super.onCreate 之前设置
    // 页面在界面重建（如旋转）时保留实例
    protected boolean retainState = false;
    // 同 retainState：页面在界面重建时保留实例（加歌页用）
    protected boolean keepAlive = false;
    // 页面画到透明状态栏下面
    protected boolean transparentStatusBar = false;
    // 页面每次回到前台都刷新：shouldRefreshOnResume 的默认答案
    protected boolean needRefresh = false;
    // 页面有输入框：窗口随软键盘缩放，页面视图销毁时收起软键盘
    protected boolean useSoftInput = false;
    // 页面是别的页面里的一层：不单独保留实例
    protected boolean isSubFragment = false;
    // 页面已走过 onCreate（onDestroy 时清掉）
    protected boolean created = false;
    // 以下几个开关只记下页面自己的声明，基类不据此改变行为：
    // 页面自己画标题栏（createTitleView 给出整条标题）
    protected boolean isCustomTitle = false;
    // 页面在 initContent 里自己建内容
    protected boolean customContent = false;
    // 页面盖在其它页面之上单独显示
    protected boolean isSpecialLayer = false;
    protected boolean standalone = false;
    // 页面内容由基类流程自动初始化；录制页自己在 initContent 里搭视图，设为 false
    protected boolean autoInit = true;
    // 透明状态栏生效前窗口原有的状态栏颜色与系统界面标志，页面视图销毁时还原
    private boolean statusBarChanged = false;
    private int savedStatusBarColor;
    private int savedSystemUiVisibility;

    static final String TAG = "BaseFragment";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a page added straight to the activity can keep its instance.
        if ((retainState || keepAlive) && !isSubFragment && getParentFragment() == null) {
            // A retained instance skips onDestroy when the activity is recreated, so created and
            // every other field keep their values.
            setRetainInstance(true);
        }
        created = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window's current color and flags are saved before being changed so onDestroyView can
        // put them back, and statusBarChanged marks that a restore is owed. The level 21 check
        // covers getStatusBarColor and setStatusBarColor.
        if (transparentStatusBar && getActivity() != null && Build.VERSION.SDK_INT >= 21) {
            View decorView = getActivity().getWindow().getDecorView();
            savedStatusBarColor = getActivity().getWindow().getStatusBarColor();
            savedSystemUiVisibility = decorView.getSystemUiVisibility();
            statusBarChanged = true;
            // OR-ing keeps the flags already set and adds the two that let the layout reach under
            // the status bar.
            decorView.setSystemUiVisibility(savedSystemUiVisibility
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
        // Resizing keeps input fields from being covered by the soft keyboard; only pages that set
        // useSoftInput get it.
        if (useSoftInput && getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, which goes on to EmptyViewBaseFragment's leak watch.
        created = false;
        super.onDestroy();
    }

    /**
     * Runs at the end of every onResume / onPause (both final here), whether or not the page is on
     * top.
     */
    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    /**
     * Called from onResume when the page first becomes the stack top, and again on each resume
     * while shouldRefreshOnResume returns true.
     */
    public void onShow() {

    }

    /**
     * Called from onPause only when visible was set, so each onHide follows an onShow that set
     * visible.
     */
    public void onHide() {

    }

    /**
     * Besides the system, FragmentControl.popFragments calls this directly on the page that
     * becomes top after a pop, so it can run while the page is already resumed.
     */
    @Override
    final public void onResume() {
        super.onResume();
        StatisticsUtils.onPageStart(getClass().getSimpleName());
        // A page that is not yet visible and is the top gets visible set and then onShow.
        // Otherwise shouldRefreshOnResume may still call onShow without setting visible. For
        // example, with needRefresh true, a page resumed while another page is on top gets onShow
        // but no later onHide.
        if (!visible && FragmentControl.getInstance().getTopFragment() == this) {
            visible = true;
            onShow();
        } else if (shouldRefreshOnResume()) {
            onShow();
        }
        // Swipe-back is turned on only for pages with emptyViewEnabled, matching
        // EmptyViewBaseFragment.onViewCreated, which only then runs the SwipeBackFragment setup.
        if (emptyViewEnabled == true)
            setSwipeBackEnabled(true);
        onFragmentResume();
    }

    /**
     * FragmentControl.pushFragment calls this directly on the old top before a new page is pushed,
     * so onHide runs before that transaction is committed.
     */
    @Override
    final public void onPause() {
        super.onPause();
        StatisticsUtils.onPageEnd(getClass().getSimpleName());
        if (visible) {
            visible = false;
            onHide();
        }
        onFragmentPause();
    }

    /**
     * Override to decide on each resume; the default reads needRefresh.
     */
    protected boolean shouldRefreshOnResume() {
        return needRefresh;
    }

    @Override
    public void onSwipeBack() {
        // Closes whichever page is on top of FragmentControl's stack, which may not be this page.
        // This is refused when that page is a ShowMainFragment.
        FragmentControl.getInstance().closeCurrentFragment();
    }

    /**
     * FragmentControl.handleKeyEvent forwards keys here for the top page; the version in
     * EmptyViewBaseFragment handles none.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }

    /**
     * Key from the activity while this page is on top (handleKeyEvent); pages override either.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the page's onBackPressed, which closes the page unless the page does
        // something else.
        if (keyCode == KeyEvent.KEYCODE_BACK && FragmentControl.getInstance().getTopFragment() == this) {
            onBackPressed();
            return true;
        }
        // Any other key, or back while another page is on top, is left to the caller.
        return false;
    }

    /**
     * Back pressed while this page is on top. Closes it when it is the top page.
     */
    public void onBackPressed() {
        if (FragmentControl.getInstance().getTopFragment() == this) {
            // closeCurrentFragment returns false for a ShowMainFragment, so back on the main page
            // closes nothing here.
            FragmentControl.getInstance().closeCurrentFragment();
        }
    }

    /**
     * Builds the container frame and the title first, then calls initContent. That call can
     * already show a state view or content, because the containers are set before it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        rootView = inflater.inflate(R.layout.online_base_fragment, container, false);

        aboveContainer = (FrameLayout)rootView.findViewById(R.id.v3_above_container);
        contentContainer = (FrameLayout)rootView.findViewById(R.id.v3_content_container);
        stateContainer = (FrameLayout)rootView.findViewById(R.id.v3_sateview_container);

        FrameLayout titleContainer = (FrameLayout)rootView.findViewById(R.id.v3_title_container);
        // A page that keeps hasTitle true but does not override createTitleView still gets no
        // title bar, since the default returns null.
        if (hasTitle()) {
            View titleView = createTitleView(inflater, titleContainer);
            if (titleView == null) {
                titleContainer.setVisibility(View.GONE);
            } else {
                titleContainer.setVisibility(View.VISIBLE);
                titleContainer.addView(titleView);
            }

        } else {
            titleContainer.setVisibility(View.GONE);
        }

        // Runs before the view is attached, so anything initContent shows goes into the containers
        // of this new rootView.
        initContent(savedInstanceState);

        // 拦截点击，避免穿透到下层页面
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // With emptyViewEnabled the layout is wrapped in a full-size FrameLayout, and that wrapper
        // becomes the fragment's view; getRootView still returns the inner layout.
        if(emptyViewEnabled && Build.VERSION.SDK_INT >= 11) {
            FrameLayout newRoot = new FrameLayout(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            newRoot.setLayoutParams(params);
            newRoot.addView(rootView);
            return newRoot;
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Puts the window back as it was before onActivityCreated changed it. The flag is reset so
        // a later destroy does not restore a second time.
        if (statusBarChanged && getActivity() != null && Build.VERSION.SDK_INT >= 21) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
            getActivity().getWindow().setStatusBarColor(savedStatusBarColor);
        }
        statusBarChanged = false;
        if (rootView != null) {
            // Drops the listener that swallowed clicks, and hides the soft keyboard while rootView
            // is still at hand.
            rootView.setOnClickListener(null);
            if (useSoftInput) {
                CommonUiUtils.hideSoftInput(rootView);
            }
        }
        super.onDestroyView();
    }

    /**
     * Default true, but a page only shows a title by returning a view from createTitleView.
     */
    protected boolean hasTitle() {
        return true;
    }

    protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected boolean hasExtraView() {
        return false;
    }

    /**
     * Used by OnlineFragment for the SHADE state; null means no overlay is added.
     */
    protected View createShadeView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Builds the page's content. Pages either override this or createView, which this calls.
     */
    protected View createContentView(LayoutInflater inflater, T t, List<T> list) {
        return createView(inflater, t, list);
    }

    /**
     * Default null; showContentView ignores a null view, so a page overriding neither builder gets
     * an empty content area.
     */
    protected View createView(LayoutInflater inflater, T t, List<T> list) {
        return null;
    }

    /**
     * Called once per onCreateView, after the containers and title are in place.
     */
    protected abstract void initContent(Bundle savedInstanceState);

    /**
     * Both getters return the inflater from the last onCreateView, and null before the first one.
     */
    public LayoutInflater getInflater() {
        return inflater;
    }

    public LayoutInflater getContentInflater() {
        return inflater;
    }

    protected FrameLayout getAboveContainer() {
        return aboveContainer;
    }

    protected FrameLayout getStateContainer() {
        return stateContainer;
    }

    protected View getRootView() {
        return rootView;
    }

    protected FrameLayout getContentContainer() {
        return contentContainer;
    }

    /**
     * Replaces any overlay; a null view leaves the current one in place.
     */
    protected void setAboveView(View aboveView) {
        if (aboveView != null) {
            ViewGroup container = getAboveContainer();
            container.removeAllViews();
            container.addView(aboveView);
        }
    }

    /**
     * Needs onCreateView to have run. It counts children, so content hidden by showStateView still
     * counts.
     */
    protected boolean hasContent() {
        FrameLayout contentContainer = getContentContainer();
        return contentContainer.getChildCount() > 0;
    }

    /**
     * Brings back content hidden by showStateView without rebuilding it, and clears the overlay
     * and state view. Does nothing when no content was ever added.
     */
    protected void showContent() {
        ViewGroup contentContainer = getContentContainer();
        if (contentContainer.getChildCount() > 0) {
            contentContainer.setVisibility(View.VISIBLE);
            getAboveContainer().removeAllViews();
            getStateContainer().removeAllViews();
        }
    }

    /**
     * Adds the view only into an empty container, so once content exists a later call keeps the
     * first view and just shows it.
     */
    protected void showContentView(View contentView) {
        if (contentView != null) {
            ViewGroup container = getContentContainer();
            container.setVisibility(View.VISIBLE);
            if (container.getChildCount() == 0) {
                container.addView(contentView);
            }
            getAboveContainer().removeAllViews();
            getStateContainer().removeAllViews();
        }
    }

    /**
     * Content is hidden with GONE, not removed, so showContent can bring it back. Only one state
     * view is kept at a time.
     */
    protected void showStateView(View stateView) {
        if (stateView != null) {
            getAboveContainer().removeAllViews();
            getContentContainer().setVisibility(View.GONE);

            FrameLayout container = getStateContainer();
            container.removeAllViews();
            container.addView(stateView);
        }
    }

    /**
     * Turns off both pull-to-refresh and load-more.
     */
    public void configureRecyclerPlain(KWRecyclerView recyclerView) {
        recyclerView.setRefreshEnabled(false,null);
        recyclerView.setLoadMoreEnabled(false,null);
    }

    /**
     * Footers are inflated from the application context with no parent: one for loading more and
     * one for the end of the list.
     */
    public void configureRecyclerLoadMore(KWRecyclerView recyclerView,
                                          KWRecyclerView.LoadMoreListener loadListener) {
        recyclerView.setRefreshEnabled(false,null);
        recyclerView.setLoadMoreEnabled(true,loadListener);
        LayoutInflater layoutInflater = LayoutInflater.from(App.getInstance().getApplicationContext());
        recyclerView.setCustomFooter(layoutInflater.inflate(R.layout.layout_footer_loadmore, null),
                layoutInflater.inflate(R.layout.layout_footer_loadend, null));

    }

    /**
     * Refresh only; no custom footers are set.
     */
    public void configureRecyclerRefresh(KWRecyclerView recyclerView,
                                          KWRecyclerView.OnRefreshListener refreshListener) {
        recyclerView.setRefreshEnabled(true,refreshListener);
        recyclerView.setLoadMoreEnabled(false,null);
    }

    /**
     * Both features on, with the same two footers as configureRecyclerLoadMore.
     */
    public void configureRecyclerRefreshLoadMore(KWRecyclerView recyclerView,
                                                 KWRecyclerView.OnRefreshListener refreshListener,
                                                 KWRecyclerView.LoadMoreListener loadListener) {
        recyclerView.setRefreshEnabled(true,refreshListener);
        recyclerView.setLoadMoreEnabled(true,loadListener);
        LayoutInflater layoutInflater = LayoutInflater.from(App.getInstance().getApplicationContext());
        recyclerView.setCustomFooter(layoutInflater.inflate(R.layout.layout_footer_loadmore, null),
                layoutInflater.inflate(R.layout.layout_footer_loadend, null));

    }


}
