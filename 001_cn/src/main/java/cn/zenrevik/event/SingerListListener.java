/*
 * One callback, empty by default, delivering a singer list wrapped in HttpResultData plus whether
 * this is the first load.
 */
package cn.zenrevik.event;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.observer.Observer;

import java.util.List;

public interface SingerListListener extends Observer {
   default void onSingerList(boolean isFirstLoad, HttpResultData<List<Singer>> data) {
   }
}
