/*
 * Builds the category tables for the hall, category and short-video pages. Every call returns a
 * new list of new beans, so callers may change the result freely. Private helpers set showType,
 * title and the more-flag. The same-city and special helpers also read the current province from
 * AppInfo at the moment they are called. Some lists are built by concatenating others, so editing
 * getCategories changes the main and other tab sets as well.
 */
package cn.zenrevik.mod.loader;

import cn.zenrevik.base.bean.MainRecommendCategory;
import cn.zenrevik.base.bean.PecialCategoryBean;
import cn.zenrevik.base.bean.SameCitySingerCategoryBean;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.juxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大厅各处的分类表。showType 即接口里的分类 id（gethallmobile3&type=）；
 * 9103～9106 为 MV 等第三层标签，9111、9112 为短视频，9113 为手机直播
 */
public final class CategoryConfig {

    /**
     * These four titles name the MV tabs, in order 9103 to 9106, in getThirdCategories.
     */
    public static final String FIRST_TAB_TITLE = "热门MV";
    public static final String SECOND_TAB_TITLE = "最新MV";
    public static final String THIRD_TAB_TITLE = "翻唱MV";
    public static final String FOURTH_TAB_TITLE = "原创MV";

    private CategoryConfig() {
    }

    /**
     * Every plain category built here has isMore set to true.
     */
    private static SingerCategoryBean category(int showType, String title) {
        SingerCategoryBean bean = new SingerCategoryBean();
        bean.showType = showType;
        bean.title = title;
        bean.isMore = true;
        return bean;
    }

    /**
     * 同城类的分类（同城、手机直播）按省份取房间：取定位到的省份，没有定位时为空串，列出各地的房间
     */
    private static SameCitySingerCategoryBean sameCity(int showType, String title) {
        SameCitySingerCategoryBean bean = new SameCitySingerCategoryBean();
        bean.showType = showType;
        bean.title = title;
        bean.isMore = true;
        // Read when the list is built, so a list built before location is known stays without a
        // province until it is built again.
        bean.provinceId = AppInfo.getProvinceId();
        return bean;
    }

    /**
     * 手机直播页的分类标签
     */
    public static List<SingerCategoryBean> get() {
        List<SingerCategoryBean> list = new ArrayList<SingerCategoryBean>();
        // The mobile-live tab comes first and is the only one here that filters by province.
        list.add(sameCity(9113, "手机直播"));
        list.add(category(81, "新人"));
        list.add(category(82, "才艺"));
        list.add(category(83, "颜值"));
        list.add(category(84, "聊天"));
        return list;
    }

    /**
     * 大厅顶部的分类入口
     */
    public static List<MainRecommendCategory> getMainRecommendCategories() {
        List<MainRecommendCategory> list = new ArrayList<MainRecommendCategory>();
        // The first argument is bigType; the ranking and category entries pass showType 0 because
        // they open pages rather than a category id.
        list.add(recommend(1, 9103, R.drawable.category_mh, "MV"));
        list.add(recommend(2, 0, R.drawable.category_qb, "排行榜"));
        list.add(recommend(3, 0, R.drawable.category_dl, "分类"));
        list.add(recommend(4, 9113, R.drawable.category_pao, "手机直播"));
        // The last four entries share bigType 5 and differ only by showType.
        list.add(recommend(5, 90, R.drawable.category_xh, "独家"));
        // RecommendCategoryItem 每次铺两行、每行四个入口
        list.add(recommend(5, 91, R.drawable.category_yy, "新秀"));
        list.add(recommend(5, 1, R.drawable.category_qb, "唱歌"));
        list.add(recommend(5, 2, R.drawable.category_dl, "聊天"));
        return list;
    }

    /**
     * Fields are set directly; icon is a drawable resource id.
     */
    private static MainRecommendCategory recommend(int bigType, int showType, int icon, String title) {
        MainRecommendCategory c = new MainRecommendCategory();
        c.bigType = bigType;
        c.showType = showType;
        c.iconResId = icon;
        c.title = title;
        return c;
    }

    /**
     * 分类页上方带图标的特色分类
     */
    public static List<PecialCategoryBean> getSpecialCategories() {
        List<PecialCategoryBean> list = new ArrayList<PecialCategoryBean>();
        // 9102 is same-city, and like the rest of this list it gets the current province.
        list.add(special(9102, "同城", R.drawable.category_dl));
        list.add(special(9113, "手机直播", R.drawable.category_pao));
        list.add(special(90, "独家", R.drawable.category_xh));
        list.add(special(91, "新秀", R.drawable.category_yy));
        return list;
    }

    /**
     * Unlike category(), these beans also carry an icon and a province id.
     */
    private static PecialCategoryBean special(int showType, String title, int icon) {
        PecialCategoryBean bean = new PecialCategoryBean();
        bean.showType = showType;
        bean.title = title;
        bean.iconResId = icon;
        bean.isMore = true;
        bean.provinceId = AppInfo.getProvinceId();
        return bean;
    }

    /**
     * 分类页的普通分类
     */
    public static List<SingerCategoryBean> getCategories() {
        // Ids 1 to 6 are reused by getMainCategories and getOtherCategories, so changes here
        // appear in both.
        List<SingerCategoryBean> list = new ArrayList<SingerCategoryBean>();
        list.add(category(1, "唱歌"));
        list.add(category(2, "聊天"));
        list.add(category(3, "舞蹈"));
        list.add(category(4, "乐器"));
        list.add(category(5, "喊麦"));
        list.add(category(6, "搞笑"));
        return list;
    }

    /**
     * 分类页的明星等级分类
     */
    public static List<SingerCategoryBean> getStarCategories() {
        List<SingerCategoryBean> list = new ArrayList<SingerCategoryBean>();
        list.add(category(11, "超级明星"));
        list.add(category(12, "巨星"));
        list.add(category(13, "明星"));
        list.add(category(14, "红人"));
        return list;
    }

    /**
     * 分类集合页（从大厅分类进入）的标签
     */
    public static List<SingerCategoryBean> getMainCategories() {
        List<SingerCategoryBean> list = new ArrayList<SingerCategoryBean>();
        // Result order is recommend, exclusive, new talent, then the six ordinary categories: nine
        // tabs in all.
        list.add(category(0, "推荐"));
        list.add(category(90, "独家"));
        list.add(category(91, "新秀"));
        list.addAll(getCategories());
        return list;
    }

    /**
     * 分类集合页（从分类页进入）的标签
     */
    public static List<SingerCategoryBean> getOtherCategories() {
        List<SingerCategoryBean> list = new ArrayList<SingerCategoryBean>();
        // 分类页上方的特色分类也从这里打开（openPecialCategory），要有它们的标签
        list.addAll(getSpecialCategories());
        list.addAll(getCategories());
        list.addAll(getStarCategories());
        return list;
    }

    /**
     * 第三层标签（MV）
     */
    public static List<SingerCategoryBean> getThirdCategories() {
        List<SingerCategoryBean> list = new ArrayList<SingerCategoryBean>();
        // Titles come from the public constants, so the tab names and other users of those
        // constants stay in step.
        list.add(category(9103, FIRST_TAB_TITLE));
        list.add(category(9104, SECOND_TAB_TITLE));
        list.add(category(9105, THIRD_TAB_TITLE));
        list.add(category(9106, FOURTH_TAB_TITLE));
        return list;
    }

    /**
     * 短视频页的标签，只能是 9111（关注）与 9112（热门）
     */
    public static List<SingerCategoryBean> getShortVideoCategories() {
        List<SingerCategoryBean> list = new ArrayList<SingerCategoryBean>();
        list.add(category(9111, "关注"));
        list.add(category(9112, "热门"));
        return list;
    }
}
