/*
 * Starts sign-in requests and listens on OBSERVER_SIGN between register() and unregister(). The
 * request field acts as a busy flag: requestSignIn queues a task only while it is null, and
 * onSignIn clears it, so calls made while a sign-in is in flight are ignored.
 */
package cn.zenrevik.mod.signin;

import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.SignInListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.mod.live3.LiveConstants;

public class SignInController implements SignInListener, SignInService {

	SignInRequestTask request = null;

	@Override
	public void register() {
		ObserverManager.register(ObserverType.OBSERVER_SIGN, this);
	}

	@Override
	public void unregister() {
		ObserverManager.unregister(ObserverType.OBSERVER_SIGN, this);
	}

	@Override
	public void requestSignIn(int userId, String token, String uinfo, String code, String symd) {
		if (request == null) {
			// A non-null code selects the monthly URL and handler type 2; otherwise the plain URL
			// and type 1 are used.
			if (code != null) {
				request = new SignInRequestTask(UrlManager.getSignInMonthUrl(String.valueOf(userId), token, uinfo, code, symd),
						new SignInResponseHandler(2));
			} else {
				request = new SignInRequestTask(UrlManager.getSignInUrl(String.valueOf(userId), token, uinfo),
						new SignInResponseHandler(1));
			}
			ThreadUtils.execute(request);
		}
	}

	@Override
	public SignInfo getSignInfo() {
		return null;
	}

	@Override
	public void onSignIn(LiveConstants.LoadResult result, SignInfo info, int type, int signStatus) {
		request = null;
	}

	
}
