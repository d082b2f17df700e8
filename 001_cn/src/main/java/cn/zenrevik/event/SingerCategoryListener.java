/*
 * Callbacks for hall and singer-category results wrapped in HttpResultData, and for a category
 * click with no payload. All default to empty bodies.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.HallBean;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.observer.Observer;

public interface SingerCategoryListener extends Observer {
    default void onHalls(HttpResultData<HallBean> result) {
    }

    default void onCategoryResult(HttpResultData<SingerCategoryBean> results) {
    }

    default void onCategoryClick() {
    }
}
