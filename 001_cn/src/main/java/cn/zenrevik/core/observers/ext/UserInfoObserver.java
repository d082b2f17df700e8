package cn.zenrevik.core.observers.ext;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.event.listener.EmptyUserListener;

/**
 * 用户信息观察者（OBSERVER_USERINFO）的空实现，另有兑换/密码回调
 */
public class UserInfoObserver extends EmptyUserListener {
    public void onExchangeShellFinish(boolean isSucess, boolean isSuccess2, int price, String msg) {
    }

    public void onLoginInfoUpdated(boolean sucess, LoginInfo info, String msgFromServer) {
    }

    public void onSetPasswordFinish(boolean isSucess, boolean isSuccess2, String msg) {
    }
}
