/*
 * Runs a recharge screen that handles one of three flows, Alipay, WeChat Pay or a prepaid card,
 * chosen by the mode passed to setPayType before the view is built. createContentView inflates and
 * binds the widgets, and onViewCreated fills in the amount fields and the user info from
 * LoginManager. Pressing submit starts a worker thread, which fetches a customerid, builds an
 * order string and posts a Message to the shared handler. The handler brings the form back and
 * then shows a toast, opens the card payment page or schedules a user-info refresh. An observer
 * attached in onCreate and detached in onDestroy keeps the coin balance current, and several
 * fields are read by both the worker threads and the UI thread.
 */
package cn.zenrevik.ui.user.payxc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.uilib.ListPopup;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.crypt.CryptoUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.view.OptionPickerPopup;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Recharge page for Alipay, WeChat Pay and prepaid phone cards.
 */
public class PayDetailSzfPayFragment extends BaseFragment implements View.OnClickListener{
	// pay channel ids passed when requesting the customer id
	private  static final int  REQ_ALIPAY = 20;
	private  static final int  REQ_WECHAT = 11;
	private  static final int  REQ_CARD = 21;
	private static final String TAG = PayDetailSzfPayFragment.class.getName();
	
	/**
	 * Modes accepted by setPayType. initTitleBar, onViewCreated, the submit case in onClick and
	 * the handler all compare payType with these values, and any other value matches none of their
	 * mode branches.
	 */
	public static final int MODE_ALIPAY = 0;
	public static final int MODE_WECHAT = 1;
	public static final int MODE_SZF = 3;

	public static final int VALUE_ONE = 1;
	public static final int VALUE_TWO = 2;
	public static final int VALUE_THREE = 3;
	public static final int VALUE_FIVE = 5;
	public static final int VALUE_SIX = 6;
	public static final int VALUE_FOUR = 4;
	/**
	 * Holds the amount for Alipay and WeChat. Those threads send its text as-is as the cash
	 * parameter, and moneyWatcher keeps tipText in step with the digits in it.
	 */
	private EditText otherMoneyInput;
	private View rootView = null;
	private RelativeLayout money5Layout = null;
	private RelativeLayout money10Layout = null;
	private RelativeLayout money50Layout = null;
	private RelativeLayout money100Layout = null;
	private RelativeLayout money500Layout = null;
	private RelativeLayout money1000Layout = null;

	private TextView money5Text = null;
	private TextView money10Text = null;
	private TextView money50Text = null;
	private TextView money100Text = null;
	private TextView money500Text = null;
	private TextView money1000Text = null;

	private TextView nameText = null;
	private TextView idText = null;
	private TextView coinText = null;
	private TextView tipText = null;
	private LoginInfo loginInfo;

	private ImageView userHeadView;
	private DisplayOptions imageOptions;
	private ImageLoader imageLoader;
	/**
	 * Loaded from R.array.pay_type_array. onViewCreated uses the entry at moneyIndex as the
	 * starting amount for the non-card modes.
	 */
	private String[] payTypeArray = null;
	/**
	 * Card kind sent as cardType in the card order. It is "0", "1" or "2", matching the position
	 * picked in cardTypes.
	 */
	private String cardType = "0";

	private ProgressBar progressBar;
	private ScrollView scrollView;
	private View loadingView = null;
	/**
	 * Stays -1 until setPayType is called. It must be set before the view is created, because
	 * initTitleBar reads it inside createContentView.
	 */
	private int payType = -1;

	private KwTitleBar titleBar;
	private EditText cardNumInput = null;
	private EditText cardPasswordInput = null;
	private RelativeLayout cardSelectLayout;
	private RelativeLayout moneySelectLayout;
	private LinearLayout szfLayout;
	private LinearLayout alipayLayout;
	private LinearLayout explainLayout;
	private RelativeLayout editMoneyLayout;
	private TextView submitText;
	private TextView cardSelectText;
	private TextView moneySelectText;
	/**
	 * Built once in createContentView. onClick checks its supported API level, and WechatPayThread
	 * sends its PayReq through it.
	 */
	private IWXAPI wxApi;
	private TextView szfMoneyText;
	/**
	 * Filled by AlipayThread from the server reply just before Alipay is launched, so it is
	 * written on a worker thread.
	 */
	String callBackUrl;

	/**
	 * Call this before the fragment's view is built. A later change only affects the onClick and
	 * handler branches, not the layouts already made visible.
	 */
	public void setPayType(int mode){
		this.payType = mode;
	}


	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
	}


	@Override
	public View getView() {
		
		return super.getView();
	}


	@Override
	public void onDestroy() {
		// Removes the observer attached in onCreate, so user-info updates stop reaching this
		// fragment once it is destroyed.
		MessageManager.detach(ObserverType.OBSERVER_USERINFO,userInfoObserver);
		super.onDestroy();
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		
		// Builds the content view and hands it to the base class for display.
		showContentView(createContentView(getInflater(), null, null));
	}

	@Override
	protected View createContentView(LayoutInflater inflater, Object object, List listData) {
		// Inflated without a parent. rootView is later the anchor for the picker popups and the
		// view used to hide the soft keyboard.
		rootView = inflater.inflate(R.layout.pay_detail_szf, null, false);
		// Consumes touches so they do not fall through to views underneath this fragment.
		rootView.setClickable(true);
		Context context = getActivity();
		// Apart from the amount input, submit is the only control wired here. The preset tiles and
		// picker rows get their listeners later, in onViewCreated through bindClickListeners.
		rootView.findViewById(R.id.lay_submit).setOnClickListener(this);
		alipayLayout = (LinearLayout)rootView.findViewById(R.id.lay_alipay_view);
		editMoneyLayout = (RelativeLayout)rootView.findViewById(R.id.ray_edit_money);
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
		nameText = (TextView) rootView.findViewById(R.id.pay_detail_name);
		userHeadView = (ImageView) rootView.findViewById(R.id.iv_user_head);
		idText = (TextView) rootView.findViewById(R.id.pay_detail_id);
		coinText = (TextView) rootView.findViewById(R.id.pay_detail_has);
		tipText = (TextView) rootView.findViewById(R.id.et_xiubi);
		szfMoneyText = (TextView) rootView.findViewById(R.id.et_money_other_szf);
		otherMoneyInput = (EditText) rootView.findViewById(R.id.et_money_other);
        otherMoneyInput.addTextChangedListener(moneyWatcher);

		money5Layout = (RelativeLayout) rootView.findViewById(R.id.ray_money_5);
		money5Text = (TextView) rootView.findViewById(R.id.tv_money_5);
		money10Layout = (RelativeLayout) rootView.findViewById(R.id.ray_money_10);
		money10Text = (TextView) rootView.findViewById(R.id.tv_money_10);
		money50Layout = (RelativeLayout) rootView.findViewById(R.id.ray_money_50);
		money50Text = (TextView) rootView.findViewById(R.id.tv_money_50);
		money100Layout = (RelativeLayout) rootView.findViewById(R.id.ray_money_100);
		money100Text = (TextView) rootView.findViewById(R.id.tv_money_100);
		money500Layout = (RelativeLayout) rootView.findViewById(R.id.ray_money_500);
		money500Text = (TextView) rootView.findViewById(R.id.tv_money_500);
		money1000Layout = (RelativeLayout) rootView.findViewById(R.id.ray_money_1000);
		money1000Text = (TextView) rootView.findViewById(R.id.tv_money_1000);
		submitText = (TextView) rootView.findViewById(R.id.tv_submit);
		cardNumInput = (EditText) rootView.findViewById(R.id.pay_detail_cnum);
		cardPasswordInput = (EditText) rootView.findViewById(R.id.pay_detail_password);

		szfLayout = (LinearLayout)rootView.findViewById(R.id.lay_szf_view);
		explainLayout = (LinearLayout)rootView.findViewById(R.id.lay_pay_szf_explain);
		cardSelectLayout = (RelativeLayout)rootView.findViewById(R.id.ray_pay_card_select);
		moneySelectLayout = (RelativeLayout)rootView.findViewById(R.id.ray_pay_money_select);
		cardSelectText = (TextView) rootView.findViewById(R.id.pay_card_select);
		moneySelectText = (TextView) rootView.findViewById(R.id.pay_money_select);
		loadingView = rootView.findViewById(R.id.pay_loading);
		// The progress bar is set up only when the layout has the loading container. onClick,
		// checkCardInput, the handler and handleKeyEvent use loadingView without a null check.
		if(loadingView != null){
			progressBar = (ProgressBar) rootView.findViewById(R.id.player_loading);
			progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
			progressBar.setIndeterminate(true);
		}
		
		payTypeArray = context.getResources().getStringArray(R.array.pay_type_array);
		otherMoneyInput.setOnClickListener(this);
	  	// Created and registered once per view. WechatPayThread later calls sendReq on this same
	  	// instance.
	  	wxApi = WXAPIFactory.createWXAPI(getActivity(), "");
	  	wxApi.registerApp("");
		// Must run after the layouts above are found, because it toggles alipayLayout, szfLayout
		// and explainLayout and relabels submitText.
		initTitleBar();
		imageOptions = DisplayOptions.create(R.drawable.show_lib_default);
		imageOptions.width = 60;
		imageOptions.height = 60;
		imageOptions.circleCrop = true;
		imageOptions.scaleType = ImageView.ScaleType.CENTER_CROP;
		return rootView;

	}

	@Override
	public void onShow() {
		
		// App.sDebug acts as a pending-refresh flag. While it is set, every show refreshes user
		// info, and userInfoObserver clears it once the reported coin count is at least the cached
		// one.
		if (App.sDebug) {
			LoginManager.getInstance().refreshUserInfo();
		}
	}
	
	@Override
	public void onHide() {
		
		// Only optionPopup is dismissed here. The pickers opened by showCardPicker and
		// showMoneyPicker are held in pickerDialog instead.
		if(optionPopup!=null){
			optionPopup.dismiss();
		}
		super.onHide();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Attached here and detached in onDestroy, so the observer spans the whole fragment
		// lifetime, including times when no view exists. emptyViewEnabled is a base-class field
		// and is set before super.onCreate runs.
		MessageManager.attach(ObserverType.OBSERVER_USERINFO,userInfoObserver);
		emptyViewEnabled = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		// Listeners are bound only now, after createContentView has found every view they are
		// attached to.
		bindClickListeners();

		// Card mode hides the free amount input and shows an amount taken from the selected
		// moneySelectText entry. tipText gets a fixed value instead of a formatted tip.
		if(payType == MODE_SZF){
			editMoneyLayout.setVisibility(View.GONE);
			szfMoneyText.setVisibility(View.VISIBLE);
			otherMoneyInput.setVisibility(View.GONE);

			// Takes element 1 of the label split on the empty pattern, the same extraction that
			// both money pickers use.
			szfMoneyText.setText(((String) moneySelectText.getText()).split("")[1]);
			tipText.setText("1000");
		}else{
			// Other modes prefill the input with payTypeArray[moneyIndex]; moneyIndex starts at 0
			// and nothing in this class reassigns it. setText fires moneyWatcher, which rewrites
			// tipText before the following format call reads it.
			editMoneyLayout.setVisibility(View.VISIBLE);
			otherMoneyInput.setText(payTypeArray[moneyIndex]);
			tipText.setText(String.format(tipText.getText().toString(),payTypeArray[moneyIndex]));
		}
		// With no login, autoLogin is started and the name, id and coin fields stay unfilled here.
		// userInfoObserver later updates only the coin text.
		loginInfo = LoginManager.getInstance().getLoginInfo();
		if (loginInfo == null) {
			LoginManager.getInstance().autoLogin();
		} else {
			String name = loginInfo.getNickName();
			String id = loginInfo.getId();
			// Falls back to the account name when the nickname is empty.
			if (TextUtils.isEmpty(name)) {
				name = loginInfo.getName();
			}
			nameText.setText(name);
			idText.setText(id + "");
			coinText.setText(getActivity().getResources().getString(R.string.pay_has) + " " +loginInfo.getCoin());		
			// The avatar is loaded only for a non-empty picture URL. The ImageLoader is created on
			// first need and reused after that.
			if(loginInfo.getPic() != null && !"".equals(loginInfo.getPic())){
		  		imageOptions = DisplayOptions.create(R.drawable.menu_user_default_icon);
		  		if (imageLoader == null) {
		  			imageLoader =  new ImageLoader(getActivity());
		    	}
		  		imageLoader.display(loginInfo.getPic(),userHeadView,imageOptions); 
			}
		}
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Every mode installs the same back action, which closes the current fragment. Alipay and
	 * WeChat show alipayLayout and hide the explanation; card mode shows szfLayout and relabels
	 * submit.
	 */
	private void initTitleBar() {
		titleBar = (KwTitleBar)rootView.findViewById(R.id.pay_detail_header);
		if(payType == MODE_ALIPAY){
			this.titleBar.setMainTitle("").setBackListener(new KwTitleBar.OnBackClickListener() {
				
				@Override
				public void onBackClick() {
					FragmentControl.getInstance().closeCurrentFragment();
				}
			});
			alipayLayout.setVisibility(View.VISIBLE);
			explainLayout.setVisibility(View.GONE);
		}else if(payType == MODE_SZF){
			this.titleBar.setMainTitle("").setBackListener(new KwTitleBar.OnBackClickListener() {

				@Override
				public void onBackClick() {
					FragmentControl.getInstance().closeCurrentFragment();
				}
			});
			submitText.setText("");
			szfLayout.setVisibility(View.VISIBLE);
		}else if(payType == MODE_WECHAT){
			this.titleBar.setMainTitle("").setBackListener(new KwTitleBar.OnBackClickListener() {

				@Override
				public void onBackClick() {
					FragmentControl.getInstance().closeCurrentFragment();
				}
			});
			alipayLayout.setVisibility(View.VISIBLE);
			explainLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Wires the six preset amount tiles and the two card-mode picker rows to onClick.
	 */
	private  void bindClickListeners(){
		money5Layout.setOnClickListener(this);
		money10Layout.setOnClickListener(this);
		money50Layout.setOnClickListener(this);
		money100Layout.setOnClickListener(this);
		money500Layout.setOnClickListener(this);
		money1000Layout.setOnClickListener(this);
		cardSelectLayout.setOnClickListener(this);
		moneySelectLayout.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// The header closes the page only when the loading view is not showing, which matches the
		// back-key block in handleKeyEvent.
		case R.id.lay_header:
			if(loadingView.getVisibility() != View.VISIBLE){
				FragmentControl.getInstance().closeCurrentFragment();
			}
			break;
		// A preset tile copies only the digits of its label into the input. For example, a label
		// "50 yuan" becomes "50", and the setText then fires moneyWatcher.
		case R.id.ray_money_5:
			otherMoneyInput.setText(extractDigits(money5Text.getText().toString()));
			break;
		case R.id.ray_money_10:
			otherMoneyInput.setText(extractDigits(money10Text.getText().toString()));
			break;
		case R.id.ray_money_50:
			otherMoneyInput.setText(extractDigits(money50Text.getText().toString()));
			break;
		case R.id.ray_money_100:
			otherMoneyInput.setText(extractDigits(money100Text.getText().toString()));
			break;
		case R.id.ray_money_500:
			otherMoneyInput.setText(extractDigits(money500Text.getText().toString()));
			break;
		case R.id.ray_money_1000:
			otherMoneyInput.setText(extractDigits(money1000Text.getText().toString()));
			break;
		case R.id.ray_pay_card_select:
			showCardPicker(cardTypes);
			break;
		case R.id.ray_pay_money_select:
			showMoneyPicker(moneyItems);
			break;

		// Submit first hides the keyboard and re-reads the login info, then stops with a toast
		// when there is no network.
		case R.id.lay_submit:
			CommonUiUtils.hideSoftInput(rootView);
			final  LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
			if (!NetworkStateUtil.isAvailable()) {
				ToastUtils.show("\u6ca1\u6709\u8054\u7f51\uff0c\u6682\u65f6\u4e0d\u80fd\u4f7f\u7528\u54e6");
				return ;
			}
			// Alipay and WeChat switch to the loading view before starting their thread. Every
			// message code those threads post (2 or 3) makes the handler switch back.
			if(payType == MODE_ALIPAY){
				scrollView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				if (!NetworkStateUtil.isAvailable()) {
					ToastUtils.show("\u6ca1\u6709\u8054\u7f51\uff0c\u6682\u65f6\u4e0d\u80fd\u4f7f\u7528\u54e6");
					return ;
				}
	        	ThreadUtils.execute(new AlipayThread(loginInfo));	
			}else if(payType == MODE_SZF){
				if(checkCardInput()){
					showConfirmDialog(loginInfo,szfMoneyText.getText().toString());
				}
			}else if(payType == MODE_WECHAT){
				scrollView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				if (!NetworkStateUtil.isAvailable()) {
					ToastUtils.show("\u6ca1\u6709\u8054\u7f51\uff0c\u6682\u65f6\u4e0d\u80fd\u4f7f\u7528\u54e6");
					return ;
				}
		        // Compares the installed WeChat app's supported API level with a fixed minimum. A
		        // failed check only shows a toast, and the payment thread is started either way.
		        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
		        if(!isPaySupported){
		        	Toast.makeText(getActivity(), "\u4f60\u7684\u624b\u673a\u4e0d\u652f\u6301\u5fae\u4fe1\u652f\u4ed8", Toast.LENGTH_SHORT).show();
		        }
	        	ThreadUtils.execute(new WechatPayThread(loginInfo));	
			}
			break;
		default:
			break;
	    }
		
	}
	
	/**
	 * Returns false and shows a toast when the card number or password is blank after trimming;
	 * for example, a password of three spaces counts as empty. In that case it also hides the
	 * loading view.
	 */
	private boolean checkCardInput() {
    	boolean isOk = true;
    	if (((TextUtils.isEmpty(cardNumInput.getText().toString().trim())))||(TextUtils.isEmpty(cardPasswordInput.getText().toString().trim()))) {
        	isOk = false;
        	ToastUtils.show("\u5361\u53f7\u548c\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a~@_@");
        	loadingView.setVisibility(View.GONE);
		}
    	return isOk;
	}
	
	/**
	 * Shows a dialog that cannot be cancelled and quotes szfPay as the amount. Only the OK button
	 * starts CardPayThread; cancel does nothing further.
	 */
	public void showConfirmDialog(final LoginInfo loginInfo,String szfPay) {
        CommonDialog dialog = new CommonDialog(getActivity(),-1);
        dialog.setTitle(R.string.pay_alert_title);
        dialog.setContent("\u5df2\u9009\u62e9\u5145\u503c\u91d1\u989d"+ szfPay + "\u5143\n" + "*\u8bf7\u786e\u4fdd\u5145\u503c\u5361\u9762\u989d\u4e0e\u5df2\u9009\u62e9\u7684\u5145\u503c\u91d1\u989d\u76f8\u540c");
        dialog.setCancelButton(R.string.pay_cancle, null);
        dialog.setOkButton(R.string.pay_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingView.setVisibility(View.VISIBLE);
				ThreadUtils.execute(new CardPayThread(loginInfo));
			}
		});
        dialog.setCancelable(false);
        dialog.show();
	}
	
    /**
     * Runs off the UI thread. It fetches a customerid for the card channel, builds the card order
     * string and posts it with what 6, so the handler opens the card payment page on the UI
     * thread.
     */
    private class CardPayThread extends Thread{
    	private LoginInfo loginInfo;
    	private CardPayThread(LoginInfo loginInfo){
    		this.loginInfo = loginInfo;
    	}
    	public void run() {				
    		String channel = AppInfo.getInstallChannel();
    		// A null or empty install channel is replaced by an empty string, and the current time
    		// in milliseconds is passed as the last argument.
    		String url = UrlManager.getInitPayInfoUrl(TextUtils.isEmpty(channel) ? "" : channel,REQ_CARD, Long.valueOf(System.currentTimeMillis()).toString());
    		String result = HttpRequest.fetchString(url);
    		
    		String customerid = null;
    		// Any exception, such as a null or non-JSON reply or a missing key, is swallowed and
    		// leaves customerid null. The next check turns that into a what 3 message.
    		try{
    			customerid = new JSONObject(result).getString("customerid");
    		}catch(Exception e){
    		}
    		
    		if(TextUtils.isEmpty(customerid)){
    			Message message = handler.obtainMessage();
    			message.what = 3;
    			message.obj = "";
    			message.sendToTarget();
    			return;
    		}
    		// Reads widget text from this worker thread. The card number and password go through
    		// encodeParam, while the nickname goes through StringUtils.encode.
    		String src = "src=" + "android_jx," + AppInfo.getVersionName();
			String orderBody = "" + loginInfo.getId()
					+ "&sessionId=" + loginInfo.getSid()
			        + "&userName=" + StringUtils.encode(loginInfo.getNickName())
			        + "&"+ src
			        + "&service=klmobilemusic&payType=106"
			        + "&cash=" + szfMoneyText.getText().toString() 
			        + "&customerid=" + customerid
			        + "&agentId="   + "0"
			        + "&type=android"
					+ "&cardType="  + cardType
			        + "&cardNo=" + encodeParam(cardNumInput.getText().toString())
			        + encodeParam(cardPasswordInput.getText().toString());
    		// what 6 carries the order body to the handler, which opens the card payment detail
    		// page with it.
    		Message msg = handler.obtainMessage();
			msg.what = 6;
			msg.obj = orderBody;
			msg.sendToTarget();
    	}
    }	
    
    /**
     * Gets a customerid, then sends the order to the payment endpoint through PaySigner and
     * decodes the reply. When the reply's result is "1", it runs the Alipay PayTask on this thread
     * and posts the raw Alipay result as what 2.
     */
    private class AlipayThread extends Thread{
    	private LoginInfo loginInfo;
    	private  AlipayThread(LoginInfo loginInfo){
    		this.loginInfo = loginInfo;
    	}
    	public void run() {
    		PayOrderResult orderResult = null;

    		String channel = AppInfo.getInstallChannel();
    		String url = UrlManager.getInitPayInfoUrl(TextUtils.isEmpty(channel) ? "" : channel,REQ_ALIPAY, Long.valueOf(System.currentTimeMillis()).toString());
    		String result = HttpRequest.fetchString(url);
    		
    		String customerid = null;
    		try{
    			customerid = new JSONObject(result).getString("customerid");
    		}catch(Exception e){
    		}
    		
    		if(TextUtils.isEmpty(customerid)){
    			Message message = handler.obtainMessage();
    			message.what = 3;
    			message.obj = "";
    			message.sendToTarget();
    			return;
    		}
				
    		// The version name and app uid are joined with "|ssid:" inside the src parameter.
    		String src = "src=" + "kwlive_ar_" + AppInfo.getVersionName()
    				+ "|ssid:" + AppInfo.getAppUid();
			String url2 = "https://pay.payment.example/pay/klive/mobile/pay?";
			String orderBody = "userId=" + loginInfo.getId()
					+  "&sessionId=" + loginInfo.getSid()
			        + "&userName=" + StringUtils.encode(loginInfo.getNickName())
			        + "&"+ src
			        + "&service=klmobilemusic&payType=102"
			        + "&cash=" + otherMoneyInput.getText().toString() 
			        + "&customerid=" + customerid
			        + "&agentId="   + "0"
			        + "&type=android";
			
			// An empty reply skips straight to the final else branch, which posts what 3 with an
			// empty message.
			String pString2 = PaySigner.request(url2,orderBody);

			if (!TextUtils.isEmpty(pString2)) {
				try {
					// If decoding throws, pString2 keeps the undecoded reply, and the JSON parse
					// below still runs on it.
					pString2 = CryptoUtils.decode(pString2, "");
					Log.i(TAG, "got sdk param form server:" + pString2);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage() + "");
				}
				Log.i(TAG, "got sdk param form server:" + pString2);

				try {
					// All four keys must be present. A missing key throws and leaves orderResult
					// null, which leads to the what 3 path.
					JSONObject jsonObject = new JSONObject(pString2);
					PayOrderResult payOrderResult = new PayOrderResult();
					payOrderResult.setReqParas(jsonObject
							.getString("reqParas"));
					payOrderResult.setResult(jsonObject
							.getString("result"));
					payOrderResult.setFailReason(jsonObject
							.getString("failReason"));
					payOrderResult.setCallBackUrl(jsonObject
							.getString("callBackUrl"));

					orderResult = payOrderResult;
				} catch (Exception e) {
					e.fillInStackTrace();
					Log.e(TAG, "ERROR: " + e.getMessage());
				}

				if (null == orderResult) {
					Message message = handler.obtainMessage();
					message.what = 3;
					message.sendToTarget();
					message.obj = "";
					return;
				}

				// Any result other than "1" uses the server's failReason as the toast text.
				if (!"1".equals(orderResult.getResult())) {
					Message message = handler.obtainMessage();
					message.what = 3;
					message.obj = orderResult.getFailReason();
					message.sendToTarget();
					return;
				}
				
				PayDetailSzfPayFragment.this.callBackUrl = orderResult.getCallBackUrl();
				Log.i(TAG, "payString: " + orderResult.getReqParas());
				System.out.println(orderResult.getReqParas());
				String payString=orderResult.getReqParas();

				// pay with true lets the Alipay SDK show its own loading UI. The call blocks this
				// worker thread until the SDK returns a result string.
				PayTask alipay = new PayTask(getActivity());
				String result2 = alipay.pay(payString, true);
					
				Message message = handler.obtainMessage();
				message.what = 2;
				message.obj = result2;
				message.sendToTarget();
			} else {
				Message message = handler.obtainMessage();
				message.what = 3;
				message.obj = "";
				message.sendToTarget();
			}
    	}
    }
	
    


    /**
     * Three card choices whose positions map to cardType "0", "1" and "2" in the pickers and the
     * list listener.
     */
    private String[] cardTypes ={"\u4e2d\u56fd\u79fb\u52a8\u624b\u673a\u5145\u503c\u5361",
    		"\u4e2d\u56fd\u8054\u901a\u624b\u673a\u5145\u503c\u5361",
    		"\u4e2d\u56fd\u7535\u4fe1\u624b\u673a\u5145\u503c\u5361"};

    /**
     * Seven card amount labels. The money pickers derive szfMoneyText and the tip from the chosen
     * entry.
     */
    private String[] moneyItems={"\u5145\u503c10\u5143\u53ef\u83b7\u5f971000\u661f\u5e01",
    		"\u5145\u503c20\u5143\u53ef\u83b7\u5f972000\u661f\u5e01",
    		"\u5145\u503c30\u5143\u53ef\u83b7\u5f973000\u661f\u5e01",
    		"\u5145\u503c50\u5143\u53ef\u83b7\u5f975000\u661f\u5e01",
    		"\u5145\u503c100\u5143\u53ef\u83b7\u5f9710000\u661f\u5e01",
    		"\u5145\u503c300\u5143\u53ef\u83b7\u5f9730000\u661f\u5e01",
    		"\u5145\u503c500\u5143\u53ef\u83b7\u5f9750000\u661f\u5e01"};
    
    /**
     * Index into payTypeArray for the starting amount. It is only read, never reassigned, in this
     * class.
     */
    int moneyIndex=0;
    int cardIndex = 0;
    /**
     * Maps position 0, 1 or 2 to cardType "0", "1" or "2", then shows the matching cardTypes label
     * and dismisses optionPopup.
     */
    AdapterView.OnItemClickListener cardItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			cardIndex = position;
			if(cardIndex == 0){
				cardType = "0";
			}else if(cardIndex == 1){
				cardType = "1";
			}else if(cardIndex == 2){
				cardType = "2";
			}
			cardSelectText.setText(cardTypes[cardIndex]);
			optionPopup.dismiss();
		}
    };

    
    int moneyItemIndex =0;
    /**
     * Takes moneyItems[position] and sets szfMoneyText from element 1 of its split, the tip from
     * that amount's digits, and the selected label, then dismisses optionPopup.
     */
    AdapterView.OnItemClickListener moneyItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			moneyItemIndex = position;

			if(moneyItemIndex == 0 || moneyItemIndex == 1 || moneyItemIndex == 2 || moneyItemIndex == 3 || moneyItemIndex == 4 || moneyItemIndex == 5){

			}else if(moneyItemIndex == 6){

			}
			szfMoneyText.setText((moneyItems[moneyItemIndex]).split("")[1]);
			tipText.setText(String.format(getActivity().getResources().getString(R.string.pay_num_tip),extractDigits(szfMoneyText.getText().toString())));
			moneySelectText.setText(moneyItems[moneyItemIndex]);
			optionPopup.dismiss();
		}
	};
	
	private ListPopup optionPopup;
    /**
     * Replaced each time a picker opens, so only the most recent popup is referenced.
     */
    private OptionPickerPopup pickerDialog;

    /**
     * Bound to the Looper of the thread that constructs the fragment. Workers post what 2 when
     * payment was launched, what 3 on failure with the toast text in obj, and what 6 with the card
     * order body.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // After restoring the form, it schedules a user-info refresh 1000 ms later. That
                // refresh feeds userInfoObserver, which updates the coin text.
                case 2: {
                	scrollView.setVisibility(View.VISIBLE);
        			loadingView.setVisibility(View.GONE);
                	if (payType == 0 ) {
			            String resultInfo = (String) msg.obj;
			            String resultStatus = parseResultStatus(resultInfo);
					} 				
                	
        			MessageManager.runDelayed(1000, new MessageManager.Runner() {
						@Override
						public void call() {
							LoginManager.getInstance().refreshUserInfo();
						}});
                }		
                    break;
                // msg.obj may be an empty string or a server failReason, and the toast shows it
                // unchanged.
                case 3: {
                	scrollView.setVisibility(View.VISIBLE);
        			loadingView.setVisibility(View.GONE);
                    ToastUtils.show((String) msg.obj);
                    break;
                }
                // Only restores the form. None of the threads in this class post what 4.
                case 4:{
                	scrollView.setVisibility(View.VISIBLE);
        			loadingView.setVisibility(View.GONE);
        			break;
                }
                // Opens the card payment detail page with the order body and schedules the same
                // delayed user-info refresh as case 2.
                case 6: {
                	scrollView.setVisibility(View.VISIBLE);
        			loadingView.setVisibility(View.GONE);
        			FragmentNavigator.openSzfpayDetail((String)msg.obj);
        			MessageManager.runDelayed(1000, new MessageManager.Runner() {
						@Override
						public void call() {
							LoginManager.getInstance().refreshUserInfo();
						}});
        			break;
    			}
                default:
                    break;
            }
        }

    };

    /**
     * Extracts the "resultStatus" value from an Alipay result string.
     */
    protected String parseResultStatus(String resultInfo){
        // Splits on ";" and then splits each part on "=". Only parts with exactly one "=" and
        // non-empty sides are used. For example, "resultStatus={42};memo={}" returns "42" once the
        // braces are stripped. It returns null for empty input or when no key matches.
        if (!TextUtils.isEmpty(resultInfo)) {
            String[] resData = resultInfo.split(";");
            if( resData != null && resData.length > 0) {
                for (String data : resData) {
                    if(data == null)
                        continue;

                    String[] resStatus = data.split("=");
                    if(resStatus != null && resStatus.length == 2 ) {
                        if(!TextUtils.isEmpty(resStatus[1]) && !TextUtils.isEmpty(resStatus[0])) {
                            if("resultStatus".equalsIgnoreCase(resStatus[0])) {
                                return resStatus[1].replace("{", "").replace("}", "");
                            }
                        }

                    }
                }
            }
        }

        return null;
    }
    
    /**
     * On a successful refresh, clears App.sDebug when the new coin count is at least the cached
     * one; for example, cached 100 and new 150 clears it. It then caches the new info and shows
     * its coin count. Integer.parseInt throws on a coin string that is not numeric.
     */
    EmptyUserListener userInfoObserver = new EmptyUserListener(){

		@Override
		public void onGetMyInfoFinish(boolean success, LoginInfo info, String msg) {
			
			if (success) {
			  if(loginInfo != null && Integer.parseInt(loginInfo.getCoin()) <= Integer.parseInt(info.getCoin())){
				App.sDebug = false;
			  }
			  loginInfo = info;
			  coinText.setText(getActivity().getResources().getString(R.string.pay_has) + info.getCoin());	
			}
		}
    };

	/**
	 * Fires on every edit, including programmatic setText from the preset tiles and onViewCreated,
	 * and only onTextChanged does any work. For example, an input of "12a3" puts "123" into the
	 * tip.
	 */
	private TextWatcher moneyWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			tipText.setText(String.format(getActivity().getResources().getString(R.string.pay_num_tip),extractDigits(otherMoneyInput.getText().toString())));
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
     * Removes every character that is not a digit.
     */
    private String extractDigits(String input) {
        // Compiles the pattern on every call. For example, "50 yuan" returns "50", a string with
        // no digits returns "", and null input throws.
        Pattern pos_pattern = Pattern.compile("[^0-9]");
        return pos_pattern.matcher(input).replaceAll("").trim();
    }

    /**
     * URL-encodes with UTF-8, so a space becomes "+" and "&" becomes "%26". Java guarantees UTF-8
     * support, so the empty-string fallback does not occur in practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
    
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
    	
    	// Swallows the back key while the loading view is showing, so the page cannot be left
    	// mid-request. Other keys go to the base class.
    	if(keyCode == KeyEvent.KEYCODE_BACK&&(loadingView.getVisibility() == View.VISIBLE)){
    		return true;
    	}
    	return super.handleKeyEvent(keyCode, event);
    }

    /**
     * Opens a picker at the bottom of rootView with the given labels. A choice sets cardIndex and
     * cardType from its position and shows the cardTypes label at that position, so the labels
     * passed in must line up with cardTypes.
     */
    public void showCardPicker( String[] timeArray){
        pickerDialog = new OptionPickerPopup(getContext(), timeArray);
        pickerDialog.setOnOptionSelectedListener(new OptionPickerPopup.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(View view, String choose, int pos) {
            	cardIndex = pos;
    			if(cardIndex == 0){
    				cardType = "0";
    			}else if(cardIndex == 1){
    				cardType = "1";
    			}else if(cardIndex == 2){
    				cardType = "2";
    			}				
    			cardSelectText.setText(cardTypes[cardIndex]);
            }
        });
        pickerDialog.showAtLocation(rootView, Gravity.BOTTOM,0,0);
    }

    /**
     * Works the same way for amounts. The chosen moneyItems entry sets szfMoneyText, the tip and
     * the selected label, and szfMoneyText is what the confirm dialog quotes and CardPayThread
     * sends as cash.
     */
    public void showMoneyPicker(String[] safetyArray){
        pickerDialog = new OptionPickerPopup(getContext(), safetyArray);
        pickerDialog.setOnOptionSelectedListener(new OptionPickerPopup.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(View view, String choose, int pos) {
    			moneyItemIndex = pos;
    			if(moneyItemIndex == 0 || moneyItemIndex == 1 || moneyItemIndex == 2 || moneyItemIndex == 3 || moneyItemIndex == 4 || moneyItemIndex == 5){

    			}else if(moneyItemIndex == 6){

    			}
    			szfMoneyText.setText((moneyItems[moneyItemIndex]).split("")[1]);
    			tipText.setText(String.format(getActivity().getResources().getString(R.string.pay_num_tip),extractDigits(szfMoneyText.getText().toString())));
    			moneySelectText.setText(moneyItems[moneyItemIndex]);
            }
        });
        pickerDialog.showAtLocation(rootView, Gravity.BOTTOM,0,0);
    }
    
    /**
     * Gets a customerid, sends the order to the WeChat endpoint through PaySigner and decodes the
     * reply. It builds a PayReq from the seven fields in the nested reqParas JSON, and when result
     * is "1" it sends the request through wxApi and posts what 2.
     */
    private class WechatPayThread extends Thread{
    	private LoginInfo loginInfo;
    	private WechatPayThread(LoginInfo loginInfo){
    		this.loginInfo = loginInfo;
    	}
		public void run() {
			PayReq req = null;
    		String channel = AppInfo.getInstallChannel();
    		String url = UrlManager.getInitPayInfoUrl(TextUtils.isEmpty(channel) ? "" : channel, REQ_WECHAT, Long.valueOf(System.currentTimeMillis()).toString());
    		String result = HttpRequest.fetchString(url);
    			
    		String customerid = null;
    		try{
    			customerid = new JSONObject(result).getString("customerid");
    		}catch(Exception e){
    		}
    		if(TextUtils.isEmpty(customerid)){
    			Message message = handler.obtainMessage();
    			message.what = 3;
    			message.obj = "";
    			message.sendToTarget();
    			return;
    		}
    		String result2 = null;	
    		// Unlike the other threads, src includes its own leading "&", so it is appended to the
    		// order body without one.
    		String src =  "&src="  + "kwlive_ar_" + AppInfo.getVersionName()
    				+ "|ssid:" + AppInfo.getAppUid();
			String orderBody = "" + loginInfo.getId()
					+ "&sessionId=" + loginInfo.getSid()
			        + "&userName=" + StringUtils.encode(loginInfo.getNickName())
			        + src
			        + "&service=" + "juxingar"
			        + "&payType=123"
			        + "&cash=" + otherMoneyInput.getText().toString() 
			        + "&customerid=" + customerid
			        + "&agentId="   + "0"
			        + "&type=android";
			String pString2 = null;
			String revi = null;
			final String pUrl = "https://pay.payment.example/pay_PING/dopay?";
			pString2 = PaySigner.request(pUrl,orderBody);
			// the request body carries the session id, so only the endpoint is logged
			Logger.error("mylog", "\u8bf7\u6c42\u6211\u4eec\u540e\u5929\u670d\u52a1\u5668\u7684URL = " +  pUrl);
			if (!TextUtils.isEmpty(pString2)) {
				try {
					pString2 = CryptoUtils.decode(pString2, "");
					Logger.info(TAG, "got sdk param form server:" + pString2);
				} catch (Exception e1) {
					Logger.error(TAG, e1.getMessage() + "");
				}
				Logger.info(TAG, "got sdk param form server:" + pString2);
				String mAppId = null;
				String mPartnerId = null;
				String mPrepayId = null;
				String mNonceStr = null;
				String mTimeStamp = null;
				String mPackageValue = null;
				String mSign = null;
				try {
					// reqParas is itself a JSON string and is parsed a second time. Any missing
					// key throws and leaves req null.
					JSONObject jsonObject = new JSONObject(pString2);
					revi = jsonObject.getString("result");
					result2 = jsonObject.getString("reqParas");
					JSONObject jsonObject2 = new JSONObject(result2);
					PayReq payReq = new PayReq();
					mTimeStamp =  jsonObject2.getString("timestamp");
					mAppId =  jsonObject2.getString("appid");
					mPartnerId =  jsonObject2.getString("partnerid");
					mPrepayId =  jsonObject2.getString("prepayid");
					mNonceStr =  jsonObject2.getString("noncestr");
					mPackageValue =  jsonObject2.getString("package");
					mSign =  jsonObject2.getString("sign");
					payReq.timeStamp = mTimeStamp;
					payReq.appId = mAppId;
					payReq.partnerId = mPartnerId;
					payReq.prepayId = mPrepayId;
					payReq.nonceStr = mNonceStr;
					payReq.packageValue = mPackageValue;
					payReq.sign = mSign;
					req = payReq;
			  }catch(Exception e){
				  e.fillInStackTrace();
				  Logger.error(TAG, "ERROR: " + e.getMessage());
			  }

				// A null req or a result other than "1" posts what 3. Otherwise wxApi.sendReq is
				// called from this worker thread before what 2 is posted.
				if(null == req){
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.sendToTarget();
					msg.obj = "";
				}else if(!"1".equals(revi)){
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.sendToTarget();
				}else {
					Logger.error("mglog", "\u540e\u53f0\u8fd4\u56de\u7684\u8c03\u8d77\u5fae\u4fe1\u7684\u53c2\u6570 = " + req.toString());
					wxApi.sendReq(req);
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = revi;
					msg.sendToTarget();
				}
			} else {
				Message message = handler.obtainMessage();
				message.what = 3;
				message.obj = "";
				message.sendToTarget();
			}
    	}
    }
    
	
}
