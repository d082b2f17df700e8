/*
 * Supplies banner image pages to a ViewPager. The pager loops because the reported page count is
 * effectively unbounded and each page position maps back onto the banner list by remainder. Each
 * page gets its click routing from BannerClickHandler, keyed by the banner's index in the list.
 */
package cn.zenrevik.ui.adapter.Item.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.banner.Banner;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.juxing.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    protected Context context;
    private List<Banner> banners;
    private final BannerPageItem pageItem;

    private int style = BannerPageItem.BannerPageStyle.STYLE_DEFAULT;

    public BannerAdapter(Context context, BannerPageItem viewPageItem) {
        this.context = context;
        this.pageItem = viewPageItem;
    }

    public BannerAdapter(Context context, BannerPageItem viewPageItem, int style) {
        this.context = context;
        this.pageItem = viewPageItem;
        this.style = style;
    }

    /**
     * A null list is swapped for an empty one, so later checks see zero banners. The pager is then
     * notified to rebuild its pages.
     */
    public void setBanners(List<Banner> bannerList) {
        if (bannerList == null) {
            bannerList = new ArrayList<>();
        }
        this.banners = bannerList;
        notifyDataSetChanged();
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        return this.createPageView(container, position);
    }

    /**
     * The position is reduced modulo the banner count; page 502 of five banners, for example,
     * shows banner 2, and that index is what the click handler records. With no banners, the
     * inflated page is returned without being added to the container.
     */
    public View createPageView(ViewGroup container, int position) {
        View pageView = View.inflate(this.context, R.layout.grid_view_banner_gallery_item, null);
        SimpleDraweeView viewImage = (SimpleDraweeView) pageView.findViewById(R.id.gallery_image);
        if (this.banners != null && this.banners.size() != 0) {
            position = position % this.banners.size();
            Banner banner = this.banners.get(position);
            if (banner != null) {
                int defaultIcon = R.drawable.kwjx_show_banner_center_default;
                ImageLoader.loadWithPlaceholder(viewImage, banner.pic, defaultIcon);
                BannerClickHandler.bind(banner, pageView, position);
            }

            container.addView(pageView);
        }

        return pageView;
    }

    /**
     * instantiateItem returns the page view itself, so identity is the whole test.
     */
    @Override public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Removes the same view object that createPageView added, so pages scrolled away leave the
     * container.
     */
    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    /**
     * A null or empty list also reports the maximum int, so the count is 1 only for exactly one
     * banner.
     */
    @Override public int getCount() {
        // A single banner gets one page; otherwise the pages loop
        return (this.banners == null) || (this.banners.size() != 1) ? 2147483647 : 1;
    }
}
