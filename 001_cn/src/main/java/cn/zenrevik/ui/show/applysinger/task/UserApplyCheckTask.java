/*
 * Asks the apply-singer URL, with checkUser=check, whether the current user passes the application
 * check. It forwards the reply's stat code, together with the flag field, to
 * ApplySingerBankListener observers through onUserChecked.
 */
package cn.zenrevik.ui.show.applysinger.task;

import cn.zenrevik.base.http.HttpHelper;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.ApplySingerBankListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverManager.ObserverCallback;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;

import java.util.Map;

import org.json.JSONObject;

public class UserApplyCheckTask implements Runnable{
	private Map<String, String> params;
	private static final String TAG = "UserApplyCheckThread";
	private boolean flag;
	private String checkMessage;
	public UserApplyCheckTask () {
		params = HttpHelper.newParams();
		// The userid and websid are read from LoginManager when the task is constructed, not when
		// it runs.
		params.put("userid", LoginManager.getInstance().getUserId());
    	params.put("websid", LoginManager.getInstance().getSessionId());
    	params.put("checkUser", "check");
	}
	@Override
	public void run() {
		String str = HttpHelper.request(UrlManager.getApplySingerUrl(), params);
		try {
			JSONObject jsonObject = new JSONObject(str);
			// getInt throws if stat is missing; the catch only prints the trace, so listeners get
			// no callback in that case.
			final int isPass = jsonObject.getInt("stat");
			ObserverManager.asyncNotify(ObserverType.OBSERVER_APPLY_SINGER,new ObserverCallback<ApplySingerBankListener>(){
				@Override
				public void call() {
					// The stat is passed on unchanged as isPass, so interpreting its values is
					// left to the listener.
					ob.onUserChecked(flag,isPass);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
