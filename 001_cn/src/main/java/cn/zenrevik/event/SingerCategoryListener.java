package cn.zenrevik.event;

import cn.zenrevik.base.bean.HallBean;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.observer.Observer;

public interface SingerCategoryListener extends Observer {
    default void onStart() {
    }
    /**
     * Each result is HttpResultData typed to its bean class, so the payload type is checked.
     */
    default void onCategories(HttpResultData<SingerCategoryBean> result) {
        onCategoryResult(result);
    }
    default void onHalls(HttpResultData<HallBean> result) {
        onHallResult(result);
        onHallDataLoaded(result);
    }



    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onCategoryEmpty() {
    }

    default void onHallResult(HttpResultData<HallBean> hall) {
    }

    default void onCategoryResult(HttpResultData<SingerCategoryBean> results) {
    }

    default void onHallDataLoaded(HttpResultData<HallBean> allResult) {
    }

    default void onCategoryClick() {
        onStart();
        onCategoryEmpty();
    }
}
