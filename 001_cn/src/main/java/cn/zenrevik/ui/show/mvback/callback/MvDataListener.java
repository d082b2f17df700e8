package cn.zenrevik.ui.show.mvback.callback;

import cn.zenrevik.observer.Observer;

/**
 * Observer for MV player head data and thumb up or down results.
 */
public interface MvDataListener extends Observer {
    void onMvPlayerHeadData(final boolean isSuccess, final int httpStatus);

    void onCTSThumUpOrDown(final boolean isSuccess, final String resultStatus);

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onStringResult(boolean isSuccess, String attentionRoomIds) {
    }

    default void onCountResult(boolean isSuccess, int postionDel) {
    }

    default void onBlackListLoaded(boolean success, String userIds) {
        onCTSThumUpOrDown(success, userIds);
        onStringResult(success, userIds);
    }

    default void onBlackListOperated(boolean success, int resultCode) {
        onMvPlayerHeadData(success, resultCode);
        onCountResult(success, resultCode);
    }
}
