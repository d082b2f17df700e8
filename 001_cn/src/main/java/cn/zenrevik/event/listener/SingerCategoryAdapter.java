package cn.zenrevik.event.listener;

import cn.zenrevik.event.SingerCategoryListener;

/**
 * Empty SingerCategoryListener. onCategoryClick carries no data, and the other two wrap their
 * results in HttpResultData.
 */
public class SingerCategoryAdapter implements SingerCategoryListener {
}
