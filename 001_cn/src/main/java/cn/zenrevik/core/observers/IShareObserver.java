package cn.zenrevik.core.observers;

/**
 * 分享结果的观察者（OBSERVER_SHARE），同时收到ShareObserver的通知
 */
public interface IShareObserver extends ShareObserver {
}
