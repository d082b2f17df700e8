package cn.zenrevik.ui.show.mvback.callback;

import cn.zenrevik.observer.Observer;

/**
 * Observer for MV player head data and thumb up or down results.
 */
public interface MvDataListener extends Observer {
    void onMvPlayerHeadData(final boolean isSuccess, final int httpStatus);

    void onCTSThumUpOrDown(final boolean isSuccess, final String resultStatus);
}
