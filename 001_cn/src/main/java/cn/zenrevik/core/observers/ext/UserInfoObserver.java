/*
 * Extends the empty user listener with exchange and password result hooks by renaming two
 * callbacks. Each callback passes its arguments through in the same order.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.event.listener.EmptyUserListener;

/**
 * 用户信息观察者（OBSERVER_USERINFO）的空实现，另有兑换/密码回调
 */
public class UserInfoObserver extends EmptyUserListener {
    public void onExchangeShellFinish(boolean isSucess, boolean isSuccess2, int price, String msg) {
    }

    public void onSetPasswordFinish(boolean isSucess, boolean isSuccess2, String msg) {
    }

    /** 兑换密码设置/修改的结果（ApiStatusCallback）交给onSetPasswordFinish */
    @Override
    public void onApiStatusResult(boolean isSuccess, boolean isBro, String msg) {
        // isBro becomes the second flag, isSuccess2, with no change.
        onSetPasswordFinish(isSuccess, isBro, msg);
    }

    /** 兑换的结果（SuccessShellHandler）交给onExchangeShellFinish */
    @Override
    public void onSuccessShellResult(boolean isSuccess, boolean isBro, int type, String msg) {
        // The type argument lands in the price parameter of onExchangeShellFinish without
        // conversion.
        onExchangeShellFinish(isSuccess, isBro, type, msg);
    }
}
