package cn.zenrevik.event;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.observer.Observer;

import java.util.List;

public interface SingerListListener extends Observer {
   /**
    * LiveRoomListener also has an onSingerList, but the parameters differ, so both coexist as
    * overloads.
    */
   default void onSingerList(boolean isFirstLoad, HttpResultData<List<Singer>> data) {
       onSingerListResult(isFirstLoad, data);
   }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onSingerListResult(boolean b, HttpResultData<List<Singer>> resultData) {
    }
}
