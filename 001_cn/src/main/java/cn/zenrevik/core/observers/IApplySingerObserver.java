package cn.zenrevik.core.observers;

import cn.zenrevik.event.ApplySingerBankListener;

/**
 * 申请歌手的观察者（OBSERVER_APPLY_SINGER）
 */
public interface IApplySingerObserver extends ApplySingerBankListener {
}
