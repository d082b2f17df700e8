/*
 * Singleton for QQ and QQ zone sharing that reports outcomes to OBSERVER_SHARE with platform 3 or
 * 4. The share methods log and report failure at once; results returned from QQ arrive through
 * onQQActivityResult and onQzoneActivityResult, which hand the intent to the QQ SDK with a
 * ResultListener tagged with the platform. Notifications go through notifyObservers, so a caller
 * off the main thread waits until the share observers have run.
 */
package cn.zenrevik.mod.share;

import android.content.Intent;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ 与 QQ 空间分享。结果经 OBSERVER_SHARE 通知（平台号 QQ 为 3，QQ 空间为 4）。
 * 分享要调起 QQ 客户端：QQ SDK 的结果由 MainActivity 的 onActivityResult 交回这里
 */
public final class TencentShareManager {
    private static final String TAG = "TencentShareManager";

    public static final int PLATFORM_QQ = 3;
    public static final int PLATFORM_QZONE = 4;

    private static final TencentShareManager instance = new TencentShareManager();

    private TencentShareManager() {
    }

    public static TencentShareManager getInstance() {
        return instance;
    }

    /**
     * 调起 QQ 分享。QQ SDK 没有提供分享入口（未安装 QQ），直接按失败通知
     */
    public void shareToQQ(String title, String summary, String targetUrl, String imageUrl) {
        Logger.d(TAG, "shareToQQ " + targetUrl);
        notifyFailed(PLATFORM_QQ);
    }

    public void shareToQzone(String title, String summary, String targetUrl, String imageUrl) {
        Logger.d(TAG, "shareToQzone " + targetUrl);
        notifyFailed(PLATFORM_QZONE);
    }

    public void onQQActivityResult(int requestCode, int resultCode, Intent data) {
        // When Tencent.handleResultData reports that it did not handle the intent, observers are
        // told the share was cancelled.
        if (!Tencent.handleResultData(data, new ResultListener(PLATFORM_QQ))) {
            notifyCancel();
        }
    }

    public void onQzoneActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Tencent.handleResultData(data, new ResultListener(PLATFORM_QZONE))) {
            notifyCancel();
        }
    }

    /**
     * Carries the platform number so success and failure are reported for the request that
     * produced them; cancel carries no platform.
     */
    private static final class ResultListener implements IUiListener {
        private final int platform;

        ResultListener(int platform) {
            this.platform = platform;
        }

        @Override
        public void onComplete(Object response) {
            // The response object is not inspected; any completion counts as success.
            notifySuccess(platform);
        }

        @Override
        public void onError(UiError error) {
            Logger.e(TAG, "share failed: " + error);
            notifyFailed(platform);
        }

        @Override
        public void onCancel() {
            notifyCancel();
        }
    }

    private static void notifySuccess(final int platform) {
        // Each helper builds a callback typed to ShareObserver, so ObserverManager skips
        // OBSERVER_SHARE observers that are not ShareObservers.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ShareObserver>() {
            @Override
            public void call() {
                ob.onShareSuccess(platform);
            }
        });
    }

    private static void notifyFailed(final int platform) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ShareObserver>() {
            @Override
            public void call() {
                ob.onShareFailed(platform);
            }
        });
    }

    private static void notifyCancel() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ShareObserver>() {
            @Override
            public void call() {
                ob.onShareCancel();
            }
        });
    }
}
