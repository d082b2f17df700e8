package cn.zenrevik.ui.show.mvback.callback;

import cn.zenrevik.observer.Observer;

/**
 * Observer for the chat blacklist: the loaded user ids and the result of an operation on it.
 */
public interface MvDataListener extends Observer {
    void onBlackListOperated(final boolean isSuccess, final int resultCode);

    void onBlackListLoaded(final boolean isSuccess, final String userIds);
}
