/*
 * Hosts a horizontal strip of category tabs above a ViewPager, with one tab and one page per
 * category. setCategories, and optionally setSelectedCategory, must be called before the view is
 * created, because createContentView builds the tabs and pages from that list and then jumps to
 * the selected one. Each category's showType picks the page fragment, and unlisted values fall
 * back to ShowCategoryFragmentV2. Tab clicks move the pager, while page changes restyle the tabs
 * and scroll the strip. A city observer, attached in onCreate and detached in onDestroy, renames
 * tabs whose category matches the changed one.
 */
package cn.zenrevik.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.SameCitySingerCategoryBean;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.event.SameCitySingerListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.adapter.fragment.CategoryTabAdapter;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.mvback.MVDayMounthFragment;
import cn.zenrevik.ui.show.mvback.MVFollowFragment;
import cn.zenrevik.ui.show.mvback.MVRecommendFragment;

import java.util.List;

public class ShowCategoryGatherFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Index i in this list matches child i of tabContainer and page i of tabAdapter; selection,
     * tab clicks and city updates all rely on that alignment.
     */
    private List<SingerCategoryBean> categories;
    private SingerCategoryBean selectedCategory;
    private LinearLayout tabContainer;
    private HorizontalScrollView scrollView;
    private CategoryTabAdapter tabAdapter;
    private ViewPager viewPager;
    private ImageView backImg;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the detach in onDestroy so the observer is registered for the fragment's
        // whole lifetime.
        ObserverManager.attach(ObserverType.OBSERVER_CITY, cityObserver);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        View content = createContentView(getInflater(), null, null);
        showContentView(content);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        View root = inflater.inflate(R.layout.category_gather_fragment, null);
        backImg = (ImageView) root.findViewById(R.id.back_img);
        scrollView = (HorizontalScrollView) root.findViewById(R.id.category_scroll);
        tabContainer = (LinearLayout) root.findViewById(R.id.tab_ll);
        viewPager = (ViewPager) root.findViewById(R.id.content_vp);
        tabAdapter = new CategoryTabAdapter(getChildFragmentManager());
        // Tabs and pages are added before the adapter is set on the pager, and selectCurrentTab
        // runs after it so setCurrentItem has pages to move to.
        setupTabs();
        viewPager.setAdapter(tabAdapter);
        bindListeners();
        selectCurrentTab();
        return root;
    }


    private void bindListeners() {
        this.backImg.setOnClickListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_CITY, cityObserver);
    }

    private void setupTabs() {
        int len = categories.size();
        // Tabs share the screen width minus 48dp equally but never drop below 70dp. Example: a
        // 1080px screen at 3x density with 4 categories gives (1080 - 144) / 4 = 234px, above the
        // 210px minimum. Ten categories would give 93px and fall back to 210px, so the strip
        // scrolls.
        int defWidth = DimenUtils.dip2px(70);
        int w = (ScreenUtils.getScreenWidth() - DimenUtils.dip2px(48)) / len;
        int width = w > defWidth ? w : defWidth;

        for (int i = 0; i < len; i++) {
            //add tab
            SingerCategoryBean category = categories.get(i);
            View view = View.inflate(MainActivity.getInstance(), R.layout.category_tab_btn, null);
            TextView textView = (TextView) view.findViewById(R.id.category_page_text);
            view.setOnClickListener(tabClickListener);
            textView.setText(category.title);
            // The position stored as the tag lets tabClickListener map a tab back to its page
            // index.
            view.setTag(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            tabContainer.addView(view, lp);
            // Each showType listed here gets its own fragment type; any other value falls to
            // ShowCategoryFragmentV2, which receives the category itself.
            switch (category.showType) {
                case 9103:
                    MVFollowFragment followFragment = MVFollowFragment.newInstance();
                    tabAdapter.addPage(category.title, followFragment);
                    break;
                case 9104:
                    MVRecommendFragment recommendFragment = MVRecommendFragment.newInstance(2);
                    tabAdapter.addPage(category.title, recommendFragment);
                    break;
                case 9105:
                    MVDayMounthFragment dayMounthFragment = MVDayMounthFragment.newInstance(0);
                    tabAdapter.addPage(category.title, dayMounthFragment);
                    break;
                case 9106:
                    MVDayMounthFragment dayMounthFragment1 = MVDayMounthFragment.newInstance(1);
                    tabAdapter.addPage(category.title, dayMounthFragment1);
                    break;
                case 9102:
                    ShowSameCityCategoryFragment fragment = new ShowSameCityCategoryFragment();
                    fragment.setCategory(category);
                    tabAdapter.addPage(category.title, fragment);
                    break;
                default:
                    ShowCategoryFragmentV2 fragment1 = new ShowCategoryFragmentV2();
                    fragment1.setCategory(category);
                    tabAdapter.addPage(category.title, fragment1);
                    break;
            }
        }

        // The first tab starts bold and selected; when another category is preselected,
        // onPageSelected restyles the tabs as the pager moves.
        if(tabContainer!=null&&tabContainer.getChildAt(0)!=null){
            View v = tabContainer.getChildAt(0);
            TextView textView = (TextView) v.findViewById(R.id.category_page_text);
            textView.getPaint().setFakeBoldText(true);
            v.setSelected(true);
        }
    }

    public void setCategories(List<SingerCategoryBean> categories) {
        this.categories = categories;
    }

    public void setSelectedCategory(SingerCategoryBean category) {
        this.selectedCategory = category;
    }

    public void selectCurrentTab() {
        if (selectedCategory != null) {
            int len = categories.size();
            for (int i = 0; i < len; i++) {
                SingerCategoryBean e = categories.get(i);
                // Matching by showType stops at the first category with the same value; with no
                // match the pager stays on its first page.
                if (selectedCategory.showType == e.showType) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the selected flag is set here; bold text is applied by onPageSelected when the
            // pager changes page. Passing false skips the smooth-scroll animation.
            int tabIndex = (Integer) v.getTag();
            int len = tabContainer.getChildCount();
            for (int i = 0; i < len; i++) {
                View view1 = tabContainer.getChildAt(i);
                view1.setSelected(i == tabIndex);
            }

            viewPager.setCurrentItem(tabIndex, false);
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            int childCount = tabContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (i == position) {
                    final View tab = tabContainer.getChildAt(i);
                    TextView textView = (TextView) tab.findViewById(R.id.category_page_text);
                    textView.getPaint().setFakeBoldText(true);
                    tab.setSelected(true);
                    // scroll the tab strip so the selected tab is fully visible
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted so the tab has been laid out. maxRight is the screen width
                            // less 44dp, shifted by the current scroll, and left is turned into a
                            // visible offset, so a negative value means the tab is cut off on the
                            // left. Example: a 1080px screen at 3x gives 1080 - 132 = 948 at
                            // scrollX 0, so a tab ending at 1000 scrolls the strip right by 52.
                            int right = tab.getRight();
                            int left = tab.getLeft();
                            int scrollX = scrollView.getScrollX();
                            int maxRight = ScreenUtils.getScreenWidth() - DimenUtils.dip2px(44) + scrollX;
                            left = left - scrollX;
                            if (right > maxRight) {
                                scrollView.scrollBy(right - maxRight, 0);
                            } else if (left < 0) {
                                scrollView.scrollBy(left, 0);
                            }
                        }
                    });

                } else {
                    View view1 = tabContainer.getChildAt(i);
                    TextView textView = (TextView) view1.findViewById(R.id.category_page_text);
                    textView.getPaint().setFakeBoldText(false);
                    view1.setSelected(false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    SameCitySingerListener cityObserver = new SameCitySingerListener() {

        @Override
        public void onCityChanged(SameCitySingerCategoryBean scategory) {
            int len = categories.size();
            for (int i = 0; i < len; i++) {
                SingerCategoryBean sc = categories.get(i);
                // Every tab whose category has the changed showType gets the new title; the
                // category list and the pages are left unchanged.
                if (sc.showType == scategory.showType) {
                    View v = tabContainer.getChildAt(i);
                    TextView textView = (TextView) v.findViewById(R.id.category_page_text);
                    textView.setText(scategory.title);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                // The back image closes this fragment through FragmentControl; other views clicked
                // here are ignored.
                FragmentControl.getInstance().closeCurrentFragment();
                break;
        }
    }
}
