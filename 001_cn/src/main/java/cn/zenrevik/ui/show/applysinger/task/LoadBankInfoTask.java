/*
 * Fetches the bank names and province list from the bank-info URL and reports the outcome through
 * onBankInfoLoaded to ApplySingerBankListener observers under OBSERVER_APPLY_SINGER. When the
 * network is unavailable, it reports a connection error and sends no request. Otherwise it parses
 * the JSON reply. On stat 1 it passes the bank names, the province names and the parsed
 * BankDataBean list. Any other stat, or any exception while parsing, reports a data-analysis error
 * with all three data arguments null.
 */
package cn.zenrevik.ui.show.applysinger.task;

import cn.zenrevik.base.bean.applysinger.BankDataBean;
import cn.zenrevik.base.http.HttpHelper;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.ApplySingerBankListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverManager.ObserverCallback;
import cn.zenrevik.observer.ObserverType;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoadBankInfoTask implements Runnable {
	private Map<String, String> params;
	private static final String TAG = "LoadBankInfoThread";
	public LoadBankInfoTask () {
		// The parameter map is built once here and sent with the request unchanged; this task adds
		// no keys of its own.
		params = HttpHelper.newParams();
	}
	@Override
	public void run() {
		if (!NetworkStateUtil.isAvailable()) {
			ObserverManager.syncNotify(ObserverType.OBSERVER_APPLY_SINGER,new ObserverCallback<ApplySingerBankListener>(){
				@Override
				public void call() {
					ob.onBankInfoLoaded(false, App.getInstance().getResources().getString(R.string.net_connection_exception),null,null,null);
				}
			});
		} else {
			String str = HttpHelper.request(UrlManager.getBankInfoUrl(), params);
			try {
				JSONObject jsonObject = new JSONObject(str);
				// optInt yields 0 when "stat" is missing or not numeric, so such a reply takes the
				// failure branch instead of throwing.
				int stat = jsonObject.optInt("stat");
				if (stat == 1) {
					// getString throws if "locality" is absent; that lands in the catch below and
					// reports a data-analysis error.
					final String cityStr = jsonObject.getString("locality");
					final List<BankDataBean> data = JSON.parseObject(cityStr, new TypeReference<List<BankDataBean>>(){});
					// ss keeps the same order as data, so ss[i] is the province of data.get(i);
					// for example, three beans give a three-element array.
					final String[] ss = new String[data.size()];
					for (int i = 0; i < data.size(); i++) {
						ss[i] = data.get(i).province;
					}
					String bankListStr = jsonObject.optString("bank");
					// The bank names are copied into a plain array in list order, matching the
					// String[] the listener callback takes.
					final List<String> bankList = JSON.parseObject(bankListStr, new TypeReference<List<String>>(){});
					int size_two = bankList.size();
					final String[] bankName = new String[size_two];
					for (int i = 0; i < size_two; i++) {
						bankName[i] = bankList.get(i);
					}
					// The locals are final so the anonymous callback can capture them when
					// ObserverManager invokes call().
					ObserverManager.syncNotify(ObserverType.OBSERVER_APPLY_SINGER,new ObserverCallback<ApplySingerBankListener>(){
						@Override
						public void call() {
							ob.onBankInfoLoaded(true,null,bankName,ss,data);
						}
					});
				}else {
					// Any stat other than 1 is reported to listeners as a failed load.
					ObserverManager.syncNotify(ObserverType.OBSERVER_APPLY_SINGER,new ObserverCallback<ApplySingerBankListener>(){
						@Override
						public void call() {
							ob.onBankInfoLoaded(false, App.getInstance().getResources().getString(R.string.net_data_analysis_error),null,null,null);
						}
					});
				}
			} catch (Exception e) {
				// The catch covers JSON errors and runtime errors such as a null list from
				// parsing, turning all of them into the same analysis-error callback.
				e.printStackTrace();
				ObserverManager.syncNotify(ObserverType.OBSERVER_APPLY_SINGER,new ObserverCallback<ApplySingerBankListener>(){
					@Override
					public void call() {
						ob.onBankInfoLoaded(false, App.getInstance().getResources().getString(R.string.net_data_analysis_error),null,null,null);
					}
				});
			}
		}
	}
}
