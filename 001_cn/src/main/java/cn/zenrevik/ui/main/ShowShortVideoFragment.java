/*
 * Tabbed screen: a horizontally scrolling row of category tabs above a ViewPager. setCategories,
 * and optionally setSelectedCategory, must be called before the view is created, because
 * createContentView builds one tab per category, adds pages, attaches the adapter and jumps to the
 * selected category. Tab taps select the matching page. Page changes bold the current tab and
 * scroll the strip to keep it visible. From onCreate to onDestroy it also listens on OBSERVER_CITY
 * and renames the tab whose showType matches the changed city bean.
 */
package cn.zenrevik.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.event.SameCitySingerListener;
import cn.zenrevik.base.bean.SameCitySingerCategoryBean;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.adapter.fragment.CategoryTabAdapter;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.mvcoffee.play.CoffeeSongsFollowFragment;
import cn.zenrevik.ui.show.mvcoffee.play.CoffeeSongsHotFragment;

import java.util.List;

public class ShowShortVideoFragment extends BaseFragment implements View.OnClickListener
        {
    private HorizontalScrollView tabScroll;
    private LinearLayout tabContainer;
    private ViewPager contentPager;

    private CategoryTabAdapter tabAdapter;
    /**
     * Order matters: tab i, category i and the pager position are matched by index throughout.
     */
    private List<SingerCategoryBean> categories;
    private SingerCategoryBean selectedCategory;

    public ShowShortVideoFragment(){
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverManager.attach(ObserverType.OBSERVER_CITY, categoryChangeListener);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

  @Override
  protected View createContentView(
          LayoutInflater inflater, Object loader, List listData) {
      View rootView = inflater.inflate(R.layout.short_video_fragment,null);
      tabScroll = (HorizontalScrollView) rootView.findViewById(R.id.category_scroll);
      tabContainer = (LinearLayout) rootView.findViewById(R.id.tab_ll);
      contentPager = (ViewPager) rootView.findViewById(R.id.content_vp);
      tabAdapter= new CategoryTabAdapter(getChildFragmentManager());
      // Tabs and pages are built before the adapter is attached and the page listener bound, so
      // the pager starts with all its pages.
      buildTabs();
      contentPager.setAdapter(tabAdapter);
      bindPageListener();
      // Runs after the listener is bound, so jumping to the selected page also bolds and scrolls
      // its tab.
      scrollToSelected();
      return rootView;
  }

    private void bindPageListener() {
        contentPager.addOnPageChangeListener(pageChangeListener);
    }

          @Override
          public void onDestroy() {
            super.onDestroy();
            ObserverManager.detach(ObserverType.OBSERVER_CITY, categoryChangeListener);
          }
    /**
     * Needs a non-empty categories list set beforehand, since the width divides by its size.
     */
    private void buildTabs(){
        int count = categories.size();

        int defaultTabWidth = DimenUtils.dpToPx(70);
        int desiredTabWidth = ScreenUtils.getScreenWidth() / count;
        // Each tab gets the larger of an equal share of the screen and 70dp. For example, 4 tabs
        // on a 1080px screen get 270px each. 20 tabs get 70dp each (210px at density 3), and the
        // row scrolls.
        int finalTabWidth = desiredTabWidth > defaultTabWidth ? desiredTabWidth : defaultTabWidth;
        for (int i = 0; i < count; i++) {
            SingerCategoryBean tabInfo = categories.get(i);

            View tabView = View.inflate(MainActivity.getInstance(), R.layout.category_coffee_tab_btn,
                    null);
            TextView textView = (TextView) tabView.findViewById(R.id.category_page_text);
            tabView.setOnClickListener(tabClickListener);
            textView.setText(tabInfo.title);
            // The tag stores the tab index that tabClickListener reads back as the page position.
            tabView.setTag(i);
            LinearLayout.LayoutParams text_lp = new LinearLayout.LayoutParams(
                    finalTabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            tabContainer.addView(tabView, text_lp);

            // Only showType 9111 and 9112 add a pager page; any other category gets a tab but no
            // page.
            switch (tabInfo.showType) {
                case 9111:
                    CoffeeSongsFollowFragment fragment =  CoffeeSongsFollowFragment.newInstance();
                    tabAdapter.addPage(tabInfo.title, fragment);
                    break;
                case 9112:
                    CoffeeSongsHotFragment fragment1 = CoffeeSongsHotFragment.newInstance();
                    tabAdapter.addPage(tabInfo.title, fragment1);
                    break;
            }
        }
        // The first tab starts bold and selected to match the pager's initial page.
        if (tabContainer != null && tabContainer.getChildAt(0)!= null){
            View tabView = tabContainer.getChildAt(0);
            ((TextView) tabView.findViewById(R.id.category_page_text)).getPaint().setFakeBoldText(
                    true);
            tabView.setSelected(true);
        }
    }

    public void setCategories(List<SingerCategoryBean> categories) {
        this.categories = categories;
    }

    public void setSelectedCategory(SingerCategoryBean selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the selected state changes here; bolding happens in onPageSelected when the
            // pager reports the new page.
            int position = (Integer) view.getTag();
            int count = tabContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                boolean selected = i == position;
                tabContainer.getChildAt(i).setSelected(selected);
            }
            // Jumps without animation.
            contentPager.setCurrentItem(position, false);
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(final int i) {
            final int count = tabContainer.getChildCount();
            for (int j = 0; j < count; j++) {
                if (j == i) {
                    final View tab = tabContainer.getChildAt(j);
                    TextView titleText = (TextView) tab.findViewById(R.id.category_page_text);
                    TextPaint paint = titleText.getPaint();
                    paint.setFakeBoldText(true);
                    tab.setSelected(true);
                    // Posted so tab positions are read after layout has run.
                    tabScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            int tabScrollXEnd = tab.getRight();
                            int tabScrollXStart = tab.getLeft();

                            int scrollX = tabScroll.getScrollX();
                            // The visible right edge is the screen width minus 44dp, offset by the
                            // current scroll. For example, on a 1080px screen at density 3 with
                            // scrollX 0, the limit is 948, so a tab ending at 1100 scrolls right
                            // by 152. A tab starting at 100 with scrollX 300 gives targetX -200
                            // and scrolls left by 200.
                            int maxRight = ScreenUtils.getScreenWidth() - DimenUtils.dpToPx(44) + scrollX;
                            int minLeft = scrollX - 0;
                            int targetX = tabScrollXStart - minLeft;
                            if (tabScrollXEnd > maxRight) {
                                tabScroll.scrollBy(tabScrollXEnd - maxRight, 0);
                            } else if (targetX < 0) {
                                tabScroll.scrollBy(targetX, 0);
                            }
                        }
                    });
                } else {
                    final View tab = tabContainer.getChildAt(j);
                    TextView titleText = (TextView) tab.findViewById(R.id.category_page_text);
                    TextPaint paint = titleText.getPaint();
                    paint.setFakeBoldText(false);
                    tab.setSelected(false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    public void scrollToSelected() {
        if (selectedCategory != null) {
            // 查询被选中的分类
            int tabCount = categories.size();
            for (int i = 0; i < tabCount; i++) {
                SingerCategoryBean categoryTab = categories.get(i);
                // Picks the first category whose showType matches and uses its index as the page
                // position.
                if (selectedCategory.showType == categoryTab.showType) {
                    contentPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    /**
     * Renames every tab whose category shares the bean's showType; the tab index equals the
     * category index because buildTabs adds tabs in list order.
     */
    SameCitySingerListener categoryChangeListener = new SameCitySingerListener() {
        @Override
        public void onCityChanged(SameCitySingerCategoryBean sameCitySingerCategoryBean) {
            int tabCount = categories.size();
            for (int i = 0; i < tabCount; i++) {
                SingerCategoryBean categoryTab = categories.get(i);
                if (sameCitySingerCategoryBean.showType == categoryTab.showType) {
                    TextView titleText = (TextView) tabContainer.getChildAt(i).findViewById(R.id.category_page_text);
                    titleText.setText(sameCitySingerCategoryBean.title);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A click on back_img closes this fragment; any other id is ignored.
            case R.id.back_img:
                FragmentControl.getInstance().closeCurrentFragment();
                break;
            default:
                break;
        }
    }
}
