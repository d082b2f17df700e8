package cn.zenrevik.event;

import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.observer.Observer;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;

public interface SignInListener extends Observer {
    /**
     * The two trailing ints are positional, so type and signStatus can be swapped silently.
     */
    default void onSignIn(LoadResult result, SignInfo signInfo, int type, int signStatus) {
    }
}
