/*
 * One callback, empty by default, that passes a SameCitySingerCategoryBean on a city change.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.SameCitySingerCategoryBean;
import cn.zenrevik.observer.Observer;

public interface SameCitySingerListener extends Observer {
    default void onCityChanged(SameCitySingerCategoryBean cityBean) {
    }
}
