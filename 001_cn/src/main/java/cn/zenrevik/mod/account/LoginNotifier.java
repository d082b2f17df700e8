/*
 * Static, non-instantiable relay: notifyLogin passes both arguments unchanged to
 * UserInfoNotifier.notifyLogin.
 */
package cn.zenrevik.mod.account;

import cn.zenrevik.base.bean.LoginInfo;

/**
 * 第三方登录结果的通知，转给 UserInfoNotifier（OBSERVER_USERINFO）
 */
public final class LoginNotifier {

	private LoginNotifier() {
	}

	public static void notifyLogin(boolean isLogin, LoginInfo loginInfo) {
		UserInfoNotifier.notifyLogin(isLogin, loginInfo);
	}
}
