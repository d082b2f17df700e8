package cn.zenrevik.ui.show.mvback.callback.defaults;

import cn.zenrevik.ui.show.mvback.callback.MvDataListener;

/**
 * No-op base, so observers override only the callbacks they need.
 */
public class DefaultMvDataListener implements MvDataListener {
    @Override
    public void onMvPlayerHeadData(boolean isSuccess, int httpStatus) {

    }

    @Override
    public void onCTSThumUpOrDown(boolean isSuccess, String resultStatus) {

    }
}
