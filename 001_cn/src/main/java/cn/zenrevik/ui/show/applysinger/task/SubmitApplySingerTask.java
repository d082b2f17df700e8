/*
 * Submits a singer application built from an ApplySingerBean and reports the result through
 * onApplyResult to ApplySingerBankListener observers under OBSERVER_APPLY_SINGER. The constructor
 * builds every request parameter ahead of time, from the login state and the bean. run() then
 * posts them to the apply-singer URL, unless the network is unavailable. The reply's stat code
 * selects which result string, and which success flag, the listeners receive.
 */
package cn.zenrevik.ui.show.applysinger.task;

import android.text.TextUtils;

import cn.zenrevik.base.bean.applysinger.ApplySingerBean;
import cn.zenrevik.base.http.HttpHelper;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.ApplySingerBankListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverManager.ObserverCallback;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class SubmitApplySingerTask implements Runnable{
	private Map<String, String> params;
	private static final String TAG = SubmitApplySingerTask.class.getName();
	ApplySingerBean applySingerBean;
	/**
	 * Parameters are captured at construction, so later changes to the bean or login state do not
	 * affect the request. Free-text fields (names, bank, addresses, picture paths) are URL-encoded
	 * as UTF-8, while the ID number, phone, QQ and account number go in raw. If any step throws,
	 * filling stops there and the map keeps only the keys added so far; the task can still be run.
	 */
	public SubmitApplySingerTask (ApplySingerBean appySingerBean){
		this.applySingerBean = appySingerBean;
		params = HttpHelper.newParams();
		try {
			// userid, websid and uname are each added only when non-empty.
			if (!TextUtils.isEmpty(LoginManager.getInstance().getUserId())) {
				params.put("userid", LoginManager.getInstance().getUserId());
			}
			if (!TextUtils.isEmpty(LoginManager.getInstance().getSessionId())) {
				params.put("websid", LoginManager.getInstance().getSessionId());
			}
			if (!TextUtils.isEmpty(LoginManager.getInstance().getUserInfo().getName())) {
				params.put("uname", LoginManager.getInstance().getUserInfo().getName());
			}
			params.put("real_name", URLEncoder.encode(appySingerBean.realName,"UTF-8"));
			params.put("shenfen_code", appySingerBean.IdCardNum);
			params.put("phone", appySingerBean.tel);
			params.put("qq", appySingerBean.normalQQ);
			// src is a fixed value sent with every application.
			params.put("src", "android_mbox");
			params.put("bank", URLEncoder.encode(appySingerBean.applySingerBankInfoBean.openBank,"UTF-8"));
			params.put("bank_addr1", URLEncoder.encode(appySingerBean.applySingerBankInfoBean.openBankPositionProvince,"UTF-8"));
			params.put("bank_addr2", URLEncoder.encode(appySingerBean.applySingerBankInfoBean.openBankPositionCity,"UTF-8"));
			params.put("sub_bank", URLEncoder.encode(appySingerBean.applySingerBankInfoBean.subbranchBank,"UTF-8"));
			params.put("account_num", appySingerBean.applySingerBankInfoBean.bankCardNum);
			params.put("account_name", URLEncoder.encode(appySingerBean.applySingerBankInfoBean.bankCardName,"UTF-8"));
			params.put("idPicPath1", URLEncoder.encode(appySingerBean.applySingerIdCardInfoBean.urlFileFront,"UTF-8"));
			params.put("idPicPath2",URLEncoder.encode(appySingerBean.applySingerIdCardInfoBean.urlFileHand,"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		// Without a network, the task reports a connection error and makes no request.
		if (!NetworkStateUtil.isAvailable()) {
			ObserverManager.syncNotify(ObserverType.OBSERVER_APPLY_SINGER,new ObserverCallback<ApplySingerBankListener>(){
				@Override
				public void call() {
					ob.onApplyResult(false, App.getInstance().getResources().getString(R.string.net_connection_exception));
				}
			});
		} else {
			String str = HttpHelper.request(UrlManager.getApplySingerUrl(), params);
			try {
				JSONObject jsonObject = new JSONObject(str);
				// getInt throws on a missing or non-numeric stat, which goes to the catch and
				// reports a data-analysis error.
				int stat = jsonObject.getInt("stat");
				// The value is discarded, but getString throws if "statdesc" is absent, so a reply
				// without it is treated as a parse error even when stat is 1.
				jsonObject.getString("statdesc");
				// Only stat 1 reports success. Codes 11, 9, 10, 14 and 15 each map to their own
				// result string, and any other value falls to the generic failure string.
				switch (stat) {
					case 1:
						// Every branch of the switch notifies through asyncNotify, while the
						// connection-error and parse-error paths use syncNotify.
						ObserverManager.asyncNotify(ObserverType.OBSERVER_APPLY_SINGER,new ObserverCallback<ApplySingerBankListener>(){
							@Override
							public void call() {
								ob.onApplyResult(true,App.getInstance().getString(R.string.apply_signer_bank_result_suucess));
							}
						});
						break;
					case 11:
						ObserverManager.asyncNotify(ObserverType.OBSERVER_APPLY_SINGER,new ObserverCallback<ApplySingerBankListener>(){
							@Override
							public void call() {
								ob.onApplyResult(false, App.getInstance().getString(R.string.apply_signer_bank_result_fail_not_login));
							}
						});
						break;
					case 9:
						ObserverManager.asyncNotify(ObserverType.OBSERVER_APPLY_SINGER,new ObserverCallback<ApplySingerBankListener>(){
							@Override
							public void call() {
								ob.onApplyResult(false, App.getInstance().getString(R.string.apply_signer_bank_result_suucess_is_jave));
							}
						});
						break;
					case 10:
						ObserverManager.asyncNotify(ObserverType.OBSERVER_APPLY_SINGER,new ObserverCallback<ApplySingerBankListener>(){
							@Override
							public void call() {
								ob.onApplyResult(false, App.getInstance().getString(R.string.apply_signer_bank_result_fail_alerady));
							}
						});
						break;
					case 14:
						ObserverManager.asyncNotify(ObserverType.OBSERVER_APPLY_SINGER,new ObserverCallback<ApplySingerBankListener>(){
							@Override
							public void call() {
								ob.onApplyResult(false, App.getInstance().getString(R.string.apply_signer_bank_result_fail_error));
							}
						});
						break;
					case 15:
						ObserverManager.asyncNotify(ObserverType.OBSERVER_APPLY_SINGER,new ObserverCallback<ApplySingerBankListener>(){
							@Override
							public void call() {
								ob.onApplyResult(false, App.getInstance().getString(R.string.apply_signer_bank_result_fail_pic));
							}
						});
						break;
					default:
						ObserverManager.asyncNotify(ObserverType.OBSERVER_APPLY_SINGER,new ObserverCallback<ApplySingerBankListener>(){
							@Override
							public void call() {
								ob.onApplyResult(false, App.getInstance().getString(R.string.apply_signer_bank_result_fail));
							}
						});
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// This path covers malformed JSON and any other exception raised while handling
				// the reply.
				ObserverManager.syncNotify(ObserverType.OBSERVER_APPLY_SINGER,new ObserverCallback<ApplySingerBankListener>(){
					@Override
					public void call() {
						ob.onApplyResult(false, App.getInstance().getResources().getString(R.string.net_data_analysis_error));
					}
				});
			}
		}

	}

}
