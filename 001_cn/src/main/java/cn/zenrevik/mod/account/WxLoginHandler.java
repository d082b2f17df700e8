/*
 * Completes a Wx login in two steps. onResponse reads the token response, fills the wxInfo field
 * with the token, a hash and device details, and then makes a second, blocking login request whose
 * reply goes to handleLoginResponse. handleLoginResponse parses the decoded reply, saves the
 * session and the auto-login parameters in ConfigManager, and reports the outcome through
 * UserInfoNotifier.notifyLogin. Because handleLoginResponse reads wxInfo, onResponse must have
 * filled it first on the same instance.
 */
package cn.zenrevik.mod.account;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.WxInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.codec.ResponseDecoder;
import cn.zenrevik.base.utils.crypt.SecretHasher;
import cn.zenrevik.event.UserInfoListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

import org.json.JSONException;
import org.json.JSONObject;

public class WxLoginHandler extends ResponseHandler  {
 /**
  * Shared between the two steps: filled in onResponse and read in handleLoginResponse to build the
  * saved auto-login string. Reusing an instance overwrites it.
  */
 WxInfo wxInfo =new WxInfo();
	@Override
	protected void release() {
	}
	
	@Override
	public void onResponse(HttpResponse httpResponse) {
		
		
		String wxJson = null;
		if (httpResponse != null && httpResponse.isSuccess() && httpResponse.dataToString() != null) {
		    wxJson = httpResponse.dataToString() ;
		}
		final LoginInfo loginInfo = new LoginInfo();
		loginInfo.setType(LoginInfo.TYPE.THIRD_WX);
		// An empty or failed token response is reported asynchronously through ObserverManager and
		// LoginNotifier. Every later failure instead calls UserInfoNotifier directly on this
		// thread.
		if(TextUtils.isEmpty(wxJson)){
			ObserverManager.asyncNotify(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserInfoListener>() {

				@Override
				public void call() {
					loginInfo.setErrorDesc("请求微信Token失败");
					LoginNotifier.notifyLogin(false, loginInfo);
				}
			});
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(wxJson);
			// optString returns an empty string for a missing key, so a reply without these fields
			// still goes on to the login request with empty values.
			String access_token=jsonObject.optString("access_token").trim();
			String expires_in=jsonObject.optString("expires_in").trim();
			String openid=jsonObject.optString("openid").trim();
			wxInfo.setAccess_token(access_token);
			wxInfo.setExpires_in(expires_in);
			wxInfo.setOpenid(openid);
			// The hash must be computed after trimming, from the same three values that are stored
			// in wxInfo.
			String secret=buildSecret(access_token, openid, expires_in);
			wxInfo.setSecret(secret);
			wxInfo.setFrom("show_ar");	
			wxInfo.setDev_id("show_mobile");
			wxInfo.setDev_name("jx");
			
			// Uses the same space-stripping and "arr" fallback rule as
			// LevelUtils.buildDeviceQuery.
			String devType = Build.MODEL.contains(" ") ? Build.MODEL.replaceAll(" ", "") : (TextUtils.isEmpty(Build.MODEL) ? "arr" : Build.MODEL);
			wxInfo.setDevType(devType);
			wxInfo.setDevResolution(ScreenUtils.width + "*" + ScreenUtils.height);
			wxInfo.setVersion(AppInfo.versionName);
			wxInfo.setInstall_source(AppInfo.apkName);
			wxInfo.setSx(AppInfo.sessionId);
			// The q parameter comes from wxInfo.getSecretString(), which is called only after
			// every field above has been set.
			String loginUrl="http://show.api.example/US_NEW/user/login_by_weixin"+"?f=show_ar&q="+wxInfo.getSecretString();
			HttpResponse resp = new HttpRequest().get(loginUrl);
			handleLoginResponse(loginInfo, resp);
		} catch (Exception e) {
			e.printStackTrace();
			loginInfo.setErrorType(0);
			loginInfo.setErrorDesc("登录失败");
			UserInfoNotifier.notifyLogin(false, loginInfo);
		}
		
	}
	
	/**
	 * Hashes access_token, openid and expires_in, joined in that order and followed by a fixed
	 * suffix. Changing the order or the suffix changes the result.
	 */
	public String buildSecret(String access_token,String openid,String expires_in) {
		String secretString=access_token+openid+expires_in+"SECRET_SALT_PLACEHOLDER";
		String secret= SecretHasher.hash(secretString);
		
		return secret;
	}

	
	
	/**
	 * 处理 json返回的数据
	 * 
	 * @param info
	 * @param httpResponse
	 */
	public void handleLoginResponse( LoginInfo info, HttpResponse httpResponse) {
		// Only a successful response with a body is parsed. Anything else falls through to the
		// network failure at the end.
		if (httpResponse != null && httpResponse.isSuccess() && httpResponse.data != null) {
			boolean succ = false;
			String data = ResponseDecoder.decode(httpResponse.dataToString());
			Logger.e(this.getClass().getSimpleName(), "data received");
			try {
				JSONObject userInfoJson = new JSONObject(data);

				String msg = "";
				
				String result = userInfoJson.optString("result");
				// Only a result equal to "succ" counts as success. Otherwise the reply's msg
				// becomes the error text, with a default when msg is empty.
				if (StringUtils.isNotEmpty(result) && result.equals("succ")) {
					
					//返回的userInfo中有用户名和密码时保存，否则清空
					
					JSONObject userJson = userInfoJson.optJSONObject("userInfo");
					// With no userInfo object, the saved username and password are blanked,
					// replacing any values stored by an earlier login.
					if (userJson == null || userJson.equals("{}")) {
						ConfigManager.setString("", "login_username", "", false);
						ConfigManager.setString("", "login_password", "", false);
					} else {
						info.setName(userJson.optString("name"));
						info.setPwd(userJson.optString("password"));
						ConfigManager.setString("", "login_username", info.getName(), false);
						ConfigManager.setString("", "login_password", info.getPwd(), false);
					}

					info.setId(userInfoJson.optString("uid"));
					info.setSid(userInfoJson.optString("sid"));
					// The nickname is the qqname field with "weixin" appended to it.
					info.setNickName(userInfoJson.optString("qqname")+"weixin");
					info.setHeadPic(userInfoJson.optString("head"));
					//微信登录的时候保存自动登录的参数
					String wx_secret_string="access_token="+wxInfo.getAccess_token()+
					                        "&expires_in="+wxInfo.getExpires_in()+
							                "&openid="+wxInfo.getOpenid()+
					                        "&secret="+wxInfo.getSecret()+
					                        "&from="+wxInfo.getFrom()+
					                        "&dev_id="+wxInfo.getDev_id()+
					                        "&dev_name="+wxInfo.getDev_name()+
							                "&devType="+wxInfo.getDevType()+
							                "&devResolution="+wxInfo.getDevResolution()+
							                "&version="+wxInfo.getVersion()+
							                "&src="+wxInfo.getInstall_source()+
							                "&sx="+wxInfo.getSx();
					                        
							                
					
					// The saved string lists the token fields and then the device fields, with the
					// device part in the same key order that LevelUtils.buildDeviceQuery uses.
					ConfigManager.setString("", "wx_secret_string", wx_secret_string, false);
					

					
					ConfigManager.setString("", "login_uid", info.getId(), false);
					ConfigManager.setString("", "login_sid", info.getSid(), false);
					ConfigManager.setString("", "login_nickname", info.getNickName(), false);
					ConfigManager.setString("", "login_headpic", info.getHeadPic(), false);
					// Turns on auto-login and records THIRD_WX as the login type, alongside the
					// stored session values.
					ConfigManager.setBoolean("", "login_auto_login_select", true, false);
					ConfigManager.setString("", "login_type", LoginInfo.TYPE.THIRD_WX.name(), false);
					
					succ = true;
					UserInfoNotifier.notifyLogin(succ, info);
					return;
				} else {
					msg = userInfoJson.optString("msg");
					userInfoJson.optString("enum");
					if (TextUtils.isEmpty(msg)) {
						msg = "登录失败";
					}
					// Error type 1 marks a failure reported by the server. Type 0 is used for
					// parse errors, network errors and other exceptions.
					info.setErrorType(1);
					info.setErrorDesc(msg);
					UserInfoNotifier.notifyLogin(succ, info);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();

				info.setErrorType(0);
				info.setErrorDesc("数据解析异常");
				// succ is still false here, so a parse error always reports failure.
				UserInfoNotifier.notifyLogin(succ, info);
				return;
			}
		}

		// Reached only when the response check above fails, because every branch inside it
		// returns.
		info.setErrorType(0);
		info.setErrorDesc("网络");
		UserInfoNotifier.notifyLogin(false, info);
	}
	
	
}
