package cn.zenrevik.mod.live2;

/**
 * 直播录制信息：LiveObserverDispatch.sendLiveRecord 把它广播给 OBSERVER_LIVERECORD 的观察者。
 * 目前没有观察者读取其中的字段。
 */
public class LiveRecordInfo {

}
