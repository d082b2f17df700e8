package cn.zenrevik.base.bean;

/**
 * An entry of the hall's category strip. bigType picks what a click opens (1 MV, 2 charts,
 * 3 categories, 4 phone shows, 5 the category with this showType); iconResId is the skin drawable
 * shown.
 */
public class MainRecommendCategory {

	public int bigType;
	public int showType;
	public int iconResId;
	public String title;
}
