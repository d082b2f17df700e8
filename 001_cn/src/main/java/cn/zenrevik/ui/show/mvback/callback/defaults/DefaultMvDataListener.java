/*
 * An empty implementation of both blacklist callbacks, so a subclass overrides only the ones it
 * needs.
 */
package cn.zenrevik.ui.show.mvback.callback.defaults;

import cn.zenrevik.ui.show.mvback.callback.MvDataListener;

public class DefaultMvDataListener implements MvDataListener {
    @Override
    public void onBlackListOperated(boolean isSuccess, int resultCode) {

    }

    @Override
    public void onBlackListLoaded(boolean isSuccess, String userIds) {

    }
}
