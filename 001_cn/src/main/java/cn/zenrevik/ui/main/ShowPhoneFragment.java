/*
 * Phone live page with a title bar, a horizontal tab strip and a ViewPager, with one page per
 * SingerCategoryBean. buildTabs needs both the views from createContentView and the list from
 * setSingerCategories. Whichever arrives last triggers the build, and `pagerReady` stops it from
 * running twice. Tab clicks move the pager, and page selection updates the tab highlight, bold
 * text and strip scroll. setSelectedCategory remembers a wanted category, and syncSelectedTab
 * moves to it once the pager exists. cityObserver, observed from onCreate to onDestroy, updates
 * the titles of same-city tabs.
 */
package cn.zenrevik.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.SameCitySingerCategoryBean;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.event.SameCitySingerListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.adapter.fragment.CategoryTabAdapter;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.mvback.MVDayMounthFragment;
import cn.zenrevik.ui.show.mvback.MVFollowFragment;
import cn.zenrevik.ui.show.mvback.MVRecommendFragment;

import java.util.List;

public class ShowPhoneFragment extends BaseFragment implements View.OnClickListener {

    private KwTitleBar titleBar;

    private HorizontalScrollView tabScroll;
    private LinearLayout tabContainer;
    private ViewPager contentPager;
    private CategoryTabAdapter pagerAdapter;

    private boolean pagerReady;
    private List<SingerCategoryBean> singerCategories;
    private SingerCategoryBean selectedCategory;

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the position set in buildTabs, which also matches the pager page index.
            int index = (int) v.getTag();
            int tabChildCount = tabContainer.getChildCount();

            for (int i = 0; i < tabChildCount; i++) {
                boolean selected = i == index;
                tabContainer.getChildAt(i).setSelected(selected);
            }

            // Jumps without animation. The bold text and strip scroll come from onPageSelected,
            // which the ViewPager fires only when the item actually changes.
            contentPager.setCurrentItem(index, false);
        }
    };

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int index) {

            int tabChildCount = tabContainer.getChildCount();

            for (int i = 0; i < tabChildCount; i++) {
                if (i == index) {
                    final View tab = tabContainer.getChildAt(i);
                    TextView textView = (TextView) tab.findViewById(R.id.category_page_text);
                    textView.getPaint().setFakeBoldText(true);
                    tab.setSelected(true);
                    // Posted so that the tab's positions are read after layout.
                    tabScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            int right = tab.getRight();
                            int left = tab.getLeft();

                            int scrollX = tabScroll.getScrollX();
                            // The visible right edge in strip coordinates, leaving 44dp free on
                            // the right. For example, on a 1080px screen at 3x density, rightBound
                            // is 1080 - 132 + 0 = 948 at scrollX 0. A tab ending at 1000 scrolls
                            // the strip by 52.
                            int rightBound = ScreenUtils.getScreenWidth() - DimenUtils.dpToPx(44.0F) + scrollX;
                            int leftBound = left - scrollX;
                            if (right > rightBound) {
                                tabScroll.scrollBy(right - rightBound, 0);
                            } else if (leftBound < 0) {
                                tabScroll.scrollBy(leftBound, 0);
                            }
                        }
                    });
                } else {
                    final View tab = tabContainer.getChildAt(i);
                    TextView textView = (TextView) tab.findViewById(R.id.category_page_text);
                    textView.getPaint().setFakeBoldText(false);
                    tab.setSelected(false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observed from onCreate to onDestroy, so city updates also arrive while the view is
        // destroyed. The handler then only updates the list.
        ObserverManager.registerObserver(ObserverType.OBSERVER_CITY, cityObserver);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The page is built without initial data. The tabs come from the category list instead.
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object o, List list) {
        View rootView = inflater.inflate(R.layout.phone_fragment, null);
        titleBar = (KwTitleBar) rootView.findViewById(R.id.lay_header);
        titleBar.setTitle("手机直播");
        tabScroll = (HorizontalScrollView) rootView.findViewById(R.id.category_scroll);
        tabContainer = (LinearLayout) rootView.findViewById(R.id.tab_ll);
        contentPager = (ViewPager) rootView.findViewById(R.id.content_vp);
        pagerAdapter = new CategoryTabAdapter(getChildFragmentManager());
        // A new view and adapter start empty. This reset lets buildTabs fill them if categories
        // were set before the view existed.
        pagerReady = false;
        bindPageListener();
        buildTabs();
        return rootView;
    }

    private void bindPageListener() {
        contentPager.addOnPageChangeListener(pageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.unregisterObserver(ObserverType.OBSERVER_CITY, cityObserver);
    }

    @Override
    public void onShow() {
        super.onShow();
        // 展示时resume Fragments
        if (pagerReady && pagerAdapter != null) {
            pagerAdapter.resumePages();
        }
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    private void buildTabs() {
        // Returns until both the categories and the views exist. A list set before the view is
        // stored and built later from createContentView.
        if (pagerReady) return;
        if (CollectionUtil.isEmpty(singerCategories))
            return;
        if (tabContainer == null)
            return;
        if (this.contentPager == null)
            return;
        if (pagerAdapter == null)
            return;
        int count = singerCategories.size();
        int maxFitWidth = DimenUtils.dpToPx(70.0F);

        // Tabs share the screen width but are at least 70dp wide. For example, 1080px with 5 tabs
        // gives 216 each. With 20 tabs at 3x density, 54 becomes 210 and the strip scrolls.
        int suitableWidthInt = ScreenUtils.getScreenWidth() / count;
        if (suitableWidthInt < maxFitWidth) {
            suitableWidthInt = maxFitWidth;
        }
        for (int i = 0; i < count; i++) {
            SingerCategoryBean categoryBean = singerCategories.get(i);
            View view = View.inflate(MainActivity.getInstance(), R.layout.category_phone_tab_btn, null);
            TextView textView = (TextView) view.findViewById(R.id.category_page_text);
            view.setOnClickListener(tabClickListener);

            textView.setText(categoryBean.title);
            view.setTag(i);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(suitableWidthInt, ViewGroup.LayoutParams.MATCH_PARENT);
            tabContainer.addView(view, param);
            // showType picks the page class. Each branch adds exactly one page, so tab i and page
            // i always match.
            switch (categoryBean.showType) {
                case 9102:
                case 9113:
                    ShowSameCityCategoryFragment fragment = new ShowSameCityCategoryFragment();
                    fragment.setCategory(categoryBean);
                    pagerAdapter.addPage(categoryBean.title, fragment);
                    break;
                case 9103:
                    //手机直播关注
                    final MVFollowFragment mvFollowFragment = MVFollowFragment.newInstance();
                    pagerAdapter.addPage(categoryBean.title, mvFollowFragment);
                    break;
                case 9104:
                    //手机直播发现(推荐)
                    final MVRecommendFragment mvRecommendFragment = MVRecommendFragment.newInstance(2);
                    pagerAdapter.addPage(categoryBean.title, mvRecommendFragment);
                    break;
                case 9105:
                    //手机直播日榜
                    final MVDayMounthFragment mvDayMounthFragment = MVDayMounthFragment.newInstance(0);
                    pagerAdapter.addPage(categoryBean.title, mvDayMounthFragment);
                    break;
                case 9106:
                    //手机直播月榜
                    final MVDayMounthFragment mvDayMounthFragment2 = MVDayMounthFragment.newInstance(1);
                    pagerAdapter.addPage(categoryBean.title, mvDayMounthFragment2);
                    break;
                default:
                    ShowCategoryFragmentV2 categoryFragment = new ShowCategoryFragmentV2();
                    categoryFragment.setCategory(categoryBean);
                    pagerAdapter.addPage(categoryBean.title, categoryFragment);
                    break;
            }
        }
        // The first tab is highlighted directly rather than through the page listener.
        if (tabContainer != null && tabContainer.getChildAt(0) != null) {
            final View firstTab = tabContainer.getChildAt(0);
            TextView textView = (TextView) firstTab.findViewById(R.id.category_page_text);
            textView.getPaint().setFakeBoldText(true);
            firstTab.setSelected(true);
        }

        this.contentPager.setAdapter(pagerAdapter);
        pagerReady = true;
        // Applies any category chosen before the pager was ready.
        syncSelectedTab();
    }


    public List<SingerCategoryBean> getSingerCategories() {
        // Null until setSingerCategories is called, which ShowMainFragment uses to decide whether
        // to load the list.
        return singerCategories;
    }

    public void setSingerCategories(List<SingerCategoryBean> singerCategories) {
        this.singerCategories = singerCategories;
        buildTabs();
    }

    public void setSelectedCategory(SingerCategoryBean category) {
        this.selectedCategory = category;
        syncSelectedTab();
    }

    public void syncSelectedTab() {
        // Does nothing until the pager is built, a category is chosen and the list is non-empty.
        // It matches by showType, the first match wins, and with no match the page stays.
        if (!pagerReady || selectedCategory == null
                || !CollectionUtil.isNotEmpty(singerCategories))
            return;
        int count = singerCategories.size();
        for (int i = 0; i < count; i++) {
            SingerCategoryBean bean = singerCategories.get(i);
            if (selectedCategory.showType == bean.showType) {
                // Animated move. onPageSelected then updates the tab highlight.
                this.contentPager.setCurrentItem(i);
                return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                FragmentControl.getInstance().closeCurrentFragment();
                break;
        }
    }

    SameCitySingerListener cityObserver = new SameCitySingerListener() {
        @Override
        public void onCityChanged(SameCitySingerCategoryBean cityBean) {
            // Ignores updates before the list is set or when no city is given.
            if (singerCategories == null || cityBean == null)
                return;
            int size = singerCategories.size();
            for (int i = 0; i < size; i++) {
                SingerCategoryBean category = singerCategories.get(i);
                if (category.showType == 9113) {
                    // Each showType 9113 entry is cast, so such entries must be
                    // SameCitySingerCategoryBean instances.
                    SameCitySingerCategoryBean sameCityBean = (SameCitySingerCategoryBean)category;
                    // An equal hashCode only re-shows the stored title. A different one with the
                    // same non-empty provinceId changes nothing.
                    if (sameCityBean.hashCode() == cityBean.hashCode()) { // 城市没有改变
                        if (tabContainer != null) {
                            View tab = tabContainer.getChildAt(i);
                            if (tab != null) {
                                TextView textView = (TextView) tab.findViewById(R.id.category_page_text);
                                textView.setText(sameCityBean.title);
                            }
                        }
                    } else if (TextUtils.isEmpty(sameCityBean.provinceId) ||
                            !sameCityBean.provinceId.equals(cityBean.provinceId)) {
                        // 不是同一个省份，更新省份和标题
                        sameCityBean.provinceId = cityBean.provinceId;
                        sameCityBean.title = cityBean.title;
                        if (tabContainer != null) {
                            // Tab i matches list entry i. Before the tabs are built, getChildAt
                            // returns null and only the bean is updated.
                            View tab = tabContainer.getChildAt(i);
                            if (tab != null) {
                                TextView textView = (TextView) tab.findViewById(R.id.category_page_text);
                                textView.setText(sameCityBean.title);
                            }
                        }
                    }
                }
            }
        }
    };
}
