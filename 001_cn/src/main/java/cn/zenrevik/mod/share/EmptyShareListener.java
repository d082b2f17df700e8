/*
 * Listeners can extend this and override just the result callback they care about; the others stay
 * no-ops.
 */
package cn.zenrevik.mod.share;

import cn.zenrevik.core.observers.IShareObserver;

/**
 * 分享结果观察者（OBSERVER_SHARE）的空实现，子类只覆盖关心的结果。
 */
public class EmptyShareListener implements IShareObserver {
    @Override
    public void onShareSuccess(int platform) {
    }

    @Override
    public void onShareFailed(int platform) {
    }

    @Override
    public void onShareCancel() {
    }
}
