package cn.zenrevik.event;

import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.observer.Observer;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;
import cn.zenrevik.mod.live3.LiveConstants;

public interface SignInListener extends Observer {
    /**
     * The two trailing ints are positional, so m and n can be swapped silently.
     */
    default void onSignIn(LoadResult result, SignInfo signInfo, int m, int n) {
        notifySignIn(result, signInfo, m, n);
        onSignFinish(result, signInfo, m, n);
    }

    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void notifySignIn(LiveConstants.LoadResult result, SignInfo info, int type, int errorcode) {
    }

    default void onSignFinish(LiveConstants.LoadResult loadResult, SignInfo signInfo, int todayMapStatus, int signStatus) {
    }
}
