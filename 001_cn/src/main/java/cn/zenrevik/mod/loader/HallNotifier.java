/*
 * Posts hall results to the SingerCategoryListener observers of OBSERVER_MAIN through
 * ObserverManager, each callback using the runner's ob. notifyCategories reaches onCategoryResult,
 * which HallPresenter's mainObserver uses for the pk module, and notifyHall reaches onHalls with
 * the assembled hall.
 */
package cn.zenrevik.mod.loader;

import cn.zenrevik.base.bean.HallBean;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.event.SingerCategoryListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

public class HallNotifier {

    public static void notifyCategories(final HttpResultData<SingerCategoryBean> result) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_MAIN, new ObserverManager.ObserverRunner<SingerCategoryListener>() {
            @Override
            public void call() {
                ob.onCategoryResult(result);
            }
        });
    }
    public static void notifyHall(final HttpResultData<HallBean> hallBeanHttpResultData) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_MAIN, new ObserverManager.ObserverRunner<SingerCategoryListener>() {
            @Override
            public void call() {
                ob.onHalls(hallBeanHttpResultData);
            }
        });
    }
}
