/*
 * Shows a gift contribution ranking as three swipeable pages in a ViewPager: the first is daily or
 * per-bout, the second weekly, the third thirty-day. Each page is a TopListVPFragement given the
 * owner id, bout id, a rankPeriod from 0 to 2 and a RankScope ordinal before it is handed to the
 * pager adapter. Tab text clicks call setCurrentItem, and each page change animates the indicator
 * line and moves the selected state across the tab row. GiftObserver listeners receive
 * onGiftStateChanged(false) when the fragment is created and onGiftStateChanged(true) when it is
 * destroyed.
 */
package cn.zenrevik.ui.show.ranking;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.stat.ClickEvent;
import cn.zenrevik.base.stat.StatManager;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.core.listeners.GiftObserver;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.adapter.TopListFragmentAdapter;
import cn.zenrevik.ui.utils.CommonUiUtils;

import java.util.ArrayList;
import java.util.List;

public class TopListFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Set by newInstance and read in initTabViews and initPages, so they must be set before the
     * content view is built.
     */
    private String ownerId;
    private String bout;
    public static TopListFragment newInstance(String ownerId,String bout){
        TopListFragment fragment = new TopListFragment();
        fragment.setOwnerId(ownerId);
        fragment.setBout(bout);
        return fragment;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getBout() {
        return bout;
    }

    public void setBout(String bout) {
        this.bout = bout;
    }

    private LinearLayout tabLayout;
    private TextView dayText,weekText,monthText;
    private View tabLine;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private  TopListFragmentAdapter pagerAdapter;
    protected static final String TAG = "TopListFragment";
    private KwTitleBar titleBar;
    /**
     * Index of the page the indicator line sits on, starting at 0; onPageSelected reads it as the
     * start of the slide before overwriting it.
     */
    private int currentPage;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the call in onDestroy, which sends true.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<GiftObserver>() {
            @Override
            public void call() {
                ob.onGiftStateChanged(false);
            }
        });
        needRefresh = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        StatManager.sendEvent(new ClickEvent("gfit_ranklist"));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        View view = createContentView(getInflater(), null, null);
        showContentView(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object object, List objects) {
        View view = inflater.inflate(R.layout.page_top_list_gift_fragment, null);
        // initTabViews must run before initPages, which uses viewPager and tabLayout.
        initTitleBar(view);
        initTabViews(view);
        initPages();
        initPageListener();
        return view;
    }
    
    @Override
    public void onDestroy() {
        // Asks the pager adapter to remove its page fragments before the list reference is
        // dropped.
        if (pagerAdapter != null) {
            pagerAdapter.removeFragments();
        }
        if (fragments != null) {
            fragments = null;
        }
        ObserverManager.asyncNotify(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<GiftObserver>() {
            @Override
            public void call() {
                ob.onGiftStateChanged(true);
            }
        });
        super.onDestroy();
    }

    private void initTitleBar(View view){
        titleBar = (KwTitleBar)view.findViewById(R.id.top_list_header);
        titleBar.setMainTitle(" 礼物贡献榜").setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
    }

    private void initTabViews(View view){
        tabLayout = (LinearLayout)view.findViewById(R.id.tab_top_list_ll);
        viewPager = (ViewPager)view.findViewById(R.id.content_top_list_gift_vp);
        dayText = (TextView)view.findViewById(R.id.day_top_list_txt);
        // An empty or null bout gives the first tab the daily label, any other value the bout
        // label; only the first tab's text depends on it.
        if (TextUtils.isEmpty(bout)) {
            dayText.setText(R.string.day_top_list);
        }else {
            dayText.setText(R.string.bout_top_list);
        }
        weekText = (TextView)view.findViewById(R.id.week_top_list_txt);
        monthText = (TextView)view.findViewById(R.id.month_top_list_txt);
        tabLine = view.findViewById(R.id.tab_line);
        // With a limit of 2 and three pages, every page stays alive next to whichever one is
        // shown.
        viewPager.setOffscreenPageLimit(2);
    }

    private void initPages() {
        fragments = new ArrayList<>();

        TopListVPFragement dayPageFragment = new TopListVPFragement();
        // The owner id goes into the page's title field.
        dayPageFragment.title = ownerId;
        dayPageFragment.boutId = bout;
        // rankPeriod matches the page position, 0, 1 and 2, and each page gets its own RankScope
        // ordinal.
        dayPageFragment.rankPeriod = 0;
        dayPageFragment.requestType = LiveConstants.RankScope.CURRENT.ordinal();
        fragments.add(dayPageFragment);

        TopListVPFragement weekPageFragment = new TopListVPFragement();
        weekPageFragment.title = ownerId;
        weekPageFragment.boutId = bout;
        weekPageFragment.rankPeriod = 1;
        weekPageFragment.requestType = LiveConstants.RankScope.WEEK.ordinal();
        fragments.add(weekPageFragment);

        TopListVPFragement monthPageFragment = new TopListVPFragement();
        monthPageFragment.title = ownerId;
        monthPageFragment.boutId = bout;
        monthPageFragment.rankPeriod = 2;
        monthPageFragment.requestType = LiveConstants.RankScope.THIRTY.ordinal();
        fragments.add(monthPageFragment);


        // The pages live in the activity's fragment manager, not a child manager, which is why
        // onDestroy removes them through the adapter.
        pagerAdapter = new TopListFragmentAdapter(getActivity().getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Assumes tabLayout's children are in page order, as onPageSelected also does.
        tabLayout.getChildAt(0).setSelected(true);
    }

    private void initPageListener(){
        dayText.setOnClickListener(this);
        weekText.setOnClickListener(this);
        monthText.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {

                // The animation starts before currentPage is updated, so it slides from the old
                // page to the new one.
                animateTabLine(arg0,3);
                currentPage = arg0;
                final int count = tabLayout.getChildCount();
                // Exactly the child whose index equals the new page is selected.
                for(int i=0 ; i<count ; i++){
                    final View mView =  tabLayout.getChildAt(i);
                    if(i == arg0){
                        mView.setSelected(true);
                    }else{
                        mView.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        } );
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.day_top_list_txt:
                // Setting the item fires onPageSelected, which moves the line and the highlight.
                viewPager.setCurrentItem(0);
                break;
            case R.id.week_top_list_txt:
                viewPager.setCurrentItem(1);
                break;
            case R.id.month_top_list_txt:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    // Slides the tab indicator line from the current page to the selected one
    private void animateTabLine(int curSeletedIndex, int tabCount){

        // When the debounce check reports true, the line jumps to the target without sliding.
        final boolean debounced = CommonUiUtils.isDebounced(100);
        {
            // The offset is page index times screen width over tab count, multiplied before the
            // integer division; for example, on a 1080-pixel-wide screen with 3 tabs, going from
            // page 0 to page 2 slides from 0 to 720.
            TranslateAnimation animation = new TranslateAnimation(currentPage*ScreenUtils.getScreenWidth()/tabCount,curSeletedIndex*ScreenUtils.getScreenWidth()/tabCount,0,0);

            animation.setDuration(debounced ? 0 : 200);
            // Fill-after holds the line at its end offset, because the animation does not move the
            // view's layout position, and the next slide starts from the offset computed for
            // currentPage.
            animation.setFillAfter(true);
            tabLine.startAnimation(animation);
        }

    }

}
