/*
 * Builds the list row that hosts the banner carousel. It holds a ViewPagerBanner sized from the
 * screen width, a BannerAdapter fed from the item's BannerList, a row of dot indicators that track
 * the selected page, and an auto-scroller when there is more than one banner. getView creates all
 * of this once; on reuse it only hands fresh banners to the existing adapter. The last returned
 * root view is kept so callers can start or stop scrolling and ask whether the row is attached.
 */
package cn.zenrevik.ui.adapter.Item.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.base.bean.banner.Banner;
import cn.zenrevik.base.bean.banner.BannerList;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.adapter.Item.AbstractItem;
import cn.zenrevik.ui.main.banner.BannerAutoScroller;
import cn.zenrevik.ui.view.common.ViewPagerBanner;

import java.util.ArrayList;
import java.util.List;

public class BannerPageItem extends AbstractItem<BannerList> {
    private BannerAutoScroller autoScroller;
    private View rootView;
    private BannerPageHolder holder;
    /**
     * createView reads this once, so setOnTouchInterceptor must be called before the first view is
     * created for it to reach the pager.
     */
    private ViewPagerBanner.BannerListener touchInterceptor;
    /**
     * Indicator dots in banner order, cleared and refilled whenever a view is created.
     */
    private List<View> indicators = new ArrayList<>();
    private static final String TAG = "BannerViewPageItem";

    /**
     * Selects the pager height ratio used in createView.
     */
    public static interface BannerPageStyle {
        int STYLE_DEFAULT = 0;
        int STYLE_COMPACT = 1;
    }

    private int style = BannerPageStyle.STYLE_DEFAULT;

    public BannerPageItem(Context context, BannerList entity) {
        super(context, entity);
    }

    public BannerPageItem(Context context, BannerList entity, int style) {
        super(context, entity);
        this.style = style;
    }

    @Override
    public int getItemViewType(int position) {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        if (!isValidHolder(convertView)) {
            rootView = null;
        }

        if (rootView == null) {
            holder = new BannerPageHolder();
            rootView = this.createView(parent, holder, position);
        } else {
            // On reuse only the adapter's banners change. The indicators, the page listener and
            // the auto-scroller keep the banner count from creation.
            holder = (BannerPageHolder) rootView.getTag();
            BannerList datas = this.getItem(0);
            if (datas != null) {
                List<Banner> mBannerList = datas.getBannerList();
                ((BannerAdapter) holder.pager.getAdapter()).setBanners(mBannerList);
            }
        }

        // Remembered for isViewShown.
        this.rootView = rootView;
        return rootView;
    }

    /**
     * A tagged view of another type is logged and rejected, which forces a fresh inflate. An
     * untagged view is rejected without a log.
     */
    private boolean isValidHolder(View tagView) {
        if (tagView != null) {
            Object tag = tagView.getTag();
            if (tag != null) {
                if (tag instanceof BannerPageHolder) {
                    return true;
                }

                Logger.error(TAG, "checkConvertView tagView is not ViewHolder");
            }
        }

        return false;
    }

    private View createView(ViewGroup parent, BannerPageHolder holder, int position) {
        View rootView = View.inflate(this.context, R.layout.main_banner, null);
        holder.pager = (ViewPagerBanner) rootView.findViewById(R.id.contentPager);
        // Height is a fraction of the screen width, multiplied before dividing so integer math
        // keeps precision. On a 1080 px screen, compact gives 1080 * 208 / 750 = 299 px and
        // default gives 1080 * 313 / 750 = 450 px.
        if (style == BannerPageStyle.STYLE_COMPACT) {
            holder.pager.getLayoutParams().height = ScreenUtils.screenWidth * 208 / 750;
        } else {
            holder.pager.getLayoutParams().height = ScreenUtils.screenWidth * 313 / 750;
        }
        holder.indicatorPanel = (ViewGroup) rootView.findViewById(R.id.banner_hint_panel_v3);
        holder.pager.setOnInterceptTouchEvent(touchInterceptor);
        // The adapter receives this item and the same style, so both sides agree on the layout
        // variant.
        BannerAdapter adapter = new BannerAdapter(this.context, this, style);
        holder.pager.setAdapter(adapter);

        BannerList data = this.getItem(0);
            if (data != null) {
                List<Banner> bannerList = data.getBannerList();
                adapter.setBanners(bannerList);

                // count fixes the number of dots and the modulus the page listener uses below.
                final int count = bannerList.size();
                int size = DimenUtils.dpToPx(4.0f);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                indicators.clear();
                for (int i = 0; i < count; i++) {
                    View icon = new ImageView(context);
                    icon.setBackgroundResource(R.drawable.banner_indicator_narmal);
                    icon.setTag(String.valueOf(i));
                    // One LayoutParams instance is shared by every dot. Each pass sets the same 4
                    // dp margins and weight, so all dots get equal values.
                    lp.setMargins(size, 0, size, 0);
                    lp.weight = 1.0f;
                    holder.indicatorPanel.addView(icon, lp);
                    indicators.add(icon);
                }

                // The pager starts at page count * 100, a multiple of count, so it opens on banner
                // 0 and dot 0; 5 banners, for example, start at page 500.
                holder.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Maps the page to a dot by remainder; with 5 banners, page 503 lights dot
                        // 3. With no banners the loop never runs, so no division by zero happens.
                        for (int i = 0; i < count; i++) {
                            if (indicators != null && indicators.size() > i) {
                                if (i == position % count) {
                                    indicators.get(i).setBackgroundResource(R.drawable.banner_indicator_selected);
                                } else {
                                    indicators.get(i).setBackgroundResource(R.drawable.banner_indicator_narmal);
                                }
                            }
                        }

                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int pxOfError) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });

                // Start far from page 0 so the looping pager can scroll both ways
                holder.pager.setCurrentItem(count * 100);
        }


        // Auto-scrolling is set up only for two or more banners, and the scroller follows the
        // pager's window attach changes.
        if (data != null && CollectionUtil.isNotEmpty(data.getBannerList())
                && data.getBannerList().size() > 1) {
            autoScroller = new BannerAutoScroller(holder.pager, adapter);
            holder.pager.setOnWindowAttachedChanged(autoScroller);
        }

        rootView.setTag(holder);

        return rootView;
    }

    public void setOnTouchInterceptor(ViewPagerBanner.BannerListener listener) {
        this.touchInterceptor = listener;
    }

    /**
     * Both scroll controls do nothing until a view with several banners has been created.
     */
    public void startScroll() {
        if (autoScroller != null) {
            autoScroller.startAutoScroll();
        }
    }

    public void stopScroll() {
        if (autoScroller != null) {
            autoScroller.stopAutoScroll();
        }
    }

    /**
     * True only while the last returned root has a parent; before any getView it returns false.
     */
    public boolean isViewShown() {
        if (rootView != null) {
            if (rootView.getParent() == null) {
                Logger.info(TAG, "rootView.getParent()==null");
            } else {
                Logger.info(TAG, "checkViewIsShow is true");
                return true;
            }
        }
        return false;
    }

    private final static class BannerPageHolder {
        public ViewPagerBanner pager;
        public ViewGroup indicatorPanel;
    }
}
