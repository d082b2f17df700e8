/*
 * Extends the same-city singer category with one public int, iconResId.
 */
package cn.zenrevik.base.bean;

public class PecialCategoryBean extends SameCitySingerCategoryBean {
	public int iconResId;
}
