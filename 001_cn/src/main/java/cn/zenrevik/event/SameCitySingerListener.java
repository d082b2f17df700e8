package cn.zenrevik.event;

import cn.zenrevik.base.bean.SameCitySingerCategoryBean;
import cn.zenrevik.observer.Observer;

public interface SameCitySingerListener extends Observer {
    /**
     * Only this method is declared here, but implementers still inherit whatever Observer
     * requires.
     */
    default void onCategory(SameCitySingerCategoryBean sameCitySingerCategoryBean) {
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onCityCategoryChanged(SameCitySingerCategoryBean scategory) {
    }

    default void onCityChanged(SameCitySingerCategoryBean cityBean) {
        onCategory(cityBean);
        onCityCategoryChanged(cityBean);
    }
}
