package cn.zenrevik.event;

import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.observer.Observer;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;

public interface SignInListener extends Observer {
    /**
     * The two trailing ints are positional, so m and n can be swapped silently.
     */
    void onSignIn(LoadResult result, SignInfo signInfo, int m, int n);
}
