/*
 * Sign-in contract: starting a sign-in request and reading sign-in info, plus the ModuleLifecycle
 * hooks.
 */
package cn.zenrevik.mod.signin;

import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.core.module.ModuleLifecycle;

public interface SignInService extends ModuleLifecycle {
    
	public void requestSignIn(int userId, String token, String uinfo, String code, String symd);
	
	public SignInfo getSignInfo();
}
