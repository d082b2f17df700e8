/*
 * A recharge screen: it shows the logged-in user's name, avatar and coin balance, and lets the
 * user pick a preset amount or type one. The user then chooses between the Alipay and WeChat
 * payment SDKs and submits. On submit, a worker thread fetches a customer id, sends the order data
 * through PaySigner, decrypts and parses the reply, and launches the chosen SDK. Every outcome
 * comes back as a Message to payHandler, which restores the form and interprets the result.
 * Observers attached in onCreate and detached in onDestroy refresh the balance, record success
 * statistics, and hide the gift display while the page exists. createContentView must fill the
 * view fields before onViewCreated binds click listeners and writes the user data into them.
 */
package cn.zenrevik.ui.user.payxc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.observers.GlGiftObserver;
import cn.zenrevik.event.PlayStateListener;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.crypt.CryptUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.PageJumper;
import cn.zenrevik.ui.view.ItemSelectPopup;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * A single onClick dispatches on view id for every registered row, the submit button and the
 * amount field, so a new clickable view needs both a registration and a case in that switch.
 */
public class PayDetailFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = PayDetailFragment.class.getName();
    /**
     * Sign-type codes passed to UrlManager.getCustomerUrl when fetching the customer id:
     * AliPayThread sends ALIPAY_SIGN_TYPE, while WxPayThread and UrlPayThread both send
     * WX_SIGN_TYPE.
     */
    private static final int ALIPAY_SIGN_TYPE = 20;
    private static final int PHONE_SIGN_TYPE = 21;
    private static final int WX_SIGN_TYPE = 11;
    /**
     * onViewCreated puts this into amountEdit at startup, and createContentView highlights the
     * matching preset with selectMoney(5), so the field and the highlighted row agree on first
     * display.
     */
    private static final String DEFAULT_AMOUNT = "5";
    private ImageView alipayCheckImage;

    private LinearLayout alipayViewLayout;
    private RelativeLayout alipayLayout;
    /**
     * Written by AliPayThread from the order reply's callBackUrl field, on the worker thread, just
     * before the payment SDK is launched.
     */
    String callBackUrl;
    private ItemSelectPopup payPopup;
    private TextView otherSzfText;
    /**
     * Root of the inflated layout. Every findViewById here and the popup anchor in showPopup go
     * through it, so it must be set by createContentView before initTitleBar, onViewCreated or
     * showPopup run.
     */
    private View rootView53 = null;

    public static final int PAY_TYPE_ALIPAY = 0;
    public static final int PAY_TYPE_WX = 1;
    public static final int PAY_TYPE_PHONE = 3;
    /**
     * payHandler switches on the literal values 4, 2, 3 and 6, and the worker threads send the
     * literals 2, 3 and 6. These equal MSG_LOADING_DONE, MSG_PAY_RESULT, MSG_PAY_FAILED and
     * MSG_OPEN_URL, so changing a constant means changing those literals as well.
     */
    public static final int MSG_PAY_START = 1;
    public static final int MSG_PAY_RESULT = 2;
    public static final int MSG_PAY_FAILED = 3;
    public static final int MSG_LOADING_DONE = 4;
    public static final int MSG_PAY_CHECK = 5;
    public static final int MSG_OPEN_URL = 6;
    private ScrollView scrollView;
    private LoginInfo loginInfo;
    private KwTitleBar titleBar;

    private RelativeLayout editMoneyLayout;
    private RelativeLayout wxLayout;
    private SimpleDraweeView headImage;
    private TextView phoneText;
    private TextView nameText;
    private ImageView checkImage5;
    private ImageView checkImage10;
    private ImageView checkImage50;
    private ImageView checkImage100;
    private ImageView checkImage500;
    private ImageView checkImage1000;
    private RelativeLayout layout5;
    private RelativeLayout layout10;
    private RelativeLayout layout50;
    private RelativeLayout layout100;
    private RelativeLayout layout500;
    private RelativeLayout layout1000;
    private TextView text5;
    private TextView text10;
    private TextView text50;
    private TextView text100;
    private TextView text500;
    private TextView text1000;
    private TextView coinText;
    private TextView selectMoneyText;

    private TextView xiubiText500;
    private TextView xiubiText1000;
    private TextView xiubiText5000;
    private TextView xiubiText10000;
    private TextView xiubiText50000;
    private TextView xiubiText100000;
    private TextView xiubiTipText;
    private EditText amountEdit;

    private ImageView wxCheckImage;
    /**
     * Filled from the pay_type_array resource in createContentView.
     */
    private String[] payTypeArray = null;
    private TextView submitText;
    private String defaultSelection = "0";
    /**
     * The preset value whose row is currently highlighted, or 0 when none is. selectMoney relies
     * on 0 to know that there is no previous row to un-highlight.
     */
    private int selectedMoney = 0;
    private LoadingDialog progressDialog;

    private View loadingView = null;
    private ProgressBar loadingProgress;
    /**
     * Set by the Alipay and WeChat rows in onClick. It decides which worker thread the submit
     * button starts and whether payHandler parses an Alipay result string for message 2.
     */
    private int payType = PAY_TYPE_ALIPAY;
    /**
     * Set through setSource. Only SOURCE_GIFT (2) changes behaviour: the payment-success paths
     * then also record the gift_recharge_success event.
     */
    private int source = SOURCE_DEFAULT;

    int selectedAmount = 0;
    int selectedType = 0;
    /**
     * Last index chosen in the popup from showPopup, used directly as an index into
     * moneyDescriptions.
     */
    int selectedIndex = 0;

    private String[] carrierNames = {"中国移动手机充值卡", "中国联通手机充值卡", "中国电信手机充值卡"};
    /**
     * Popup descriptions indexed by the selected item. showPopup reads moneyDescriptions[index],
     * so any item list passed to it must have at most these seven entries.
     */
    private String[] moneyDescriptions = {"充值10元可获得1000星币", "充值20元可获得2000星币", "充值30元可获得3000星币", "充值50元可获得5000星币", "充值100元可获得10000星币", "充值300元可获得30000星币", "充值500元可获得50000星币"};

    public static final int SOURCE_DEFAULT = 1;
    public static final int SOURCE_GIFT = 2;

    /**
     * Keeps the coin tip text in step with the typed amount and refuses an amount of exactly zero.
     */
    private TextWatcher amountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the EditText again instead of s and strips every non-digit before formatting
            // the tip, so text such as "12a" shows the tip for 12 and an empty field formats with
            // an empty string.
            xiubiTipText.setText(String.format(
                    MainActivity.getInstance().getResources().getString(R.string.pay_num_tip),
                    extractDigits(amountEdit.getText().toString())));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String amount = s.toString();
            if (StringUtils.isNotEmpty(amount)) {
                int len = amount.length();
                // Only the single character "0" is replaced; "05" or "00" pass through. s.clear()
                // fires this watcher again with empty text, which the isNotEmpty check ignores.
                // setText("1") fires it with "1", which fails the zero test, so the re-entry stops
                // after one level.
                if (len == 1 && amount.equals("0")) {
                    s.clear();
                    amountEdit.setText("1");
                    ToastUtils.show("不可以充值0星币哦");
                }
            }
        }
    };

    /**
     * Must be called before a payment completes for the gift-specific statistic to be counted; the
     * default is SOURCE_DEFAULT.
     */
    public void setSource(int source) {
        this.source = source;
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
        // Detaches the two observers attached in onCreate, so they no longer update this
        // fragment's views after it is destroyed. It then broadcasts setGiftVisible(true),
        // reversing the false sent in onCreate.
        ObserverManager.detachMessage(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.detachMessage(ObserverType.OBSERVER_PAYSUCCESS, paySuccessObserver);
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<GlGiftObserver>() {
            @Override
            public void call() {
                ob.setGiftVisible(true);
            }
        });
        super.onDestroy();
    }

    @Override
    protected void initContent(Bundle bundle) {
        // Builds the whole page through createContentView with no extra object or list and hands
        // it to the BaseFragment display method.
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object object, List list) {
        // Inflates without a parent. Making the root clickable means it consumes taps on empty
        // areas, so they do not reach views lying beneath this fragment.
        rootView53 = inflater.inflate(R.layout.pay_detail_xc, null, false);
        rootView53.setClickable(true);
        // The submit row and the amount field get their listeners here; the preset rows and
        // pay-type rows are registered later in bindClickListeners, called from onViewCreated.
        rootView53.findViewById(R.id.lay_submit).setOnClickListener(this);


        alipayViewLayout = (LinearLayout) rootView53.findViewById(R.id.lay_alipay_view);

        editMoneyLayout = (RelativeLayout) rootView53.findViewById(R.id.ray_edit_money);

        scrollView = (ScrollView) rootView53.findViewById(R.id.scrollview);
        nameText = (TextView) rootView53.findViewById(R.id.pay_detail_name);
        headImage = (SimpleDraweeView) rootView53.findViewById(R.id.iv_user_head);
        coinText = (TextView) rootView53.findViewById(R.id.pay_detail_money);
        xiubiTipText = (TextView) rootView53.findViewById(R.id.et_xiubi);
        otherSzfText = (TextView) rootView53.findViewById(R.id.et_money_other_szf);

        amountEdit = (EditText) rootView53.findViewById(R.id.et_money_other);
        wxCheckImage = (ImageView) rootView53.findViewById(R.id.im_paytype_wx);
        alipayCheckImage = (ImageView) rootView53.findViewById(R.id.im_paytype_aplay);
        phoneText = (TextView) rootView53.findViewById(R.id.tv_paytype_phone);
        alipayLayout = (RelativeLayout) rootView53.findViewById(R.id.rl_paytype_aplay);
        wxLayout = (RelativeLayout) rootView53.findViewById(R.id.rl_paytype_wx);

        // Attached before onViewCreated calls amountEdit.setText, so that first write already
        // updates the tip text.
        amountEdit.addTextChangedListener(amountWatcher);

        layout5 = (RelativeLayout) rootView53.findViewById(R.id.ray_money_5);
        text5 = (TextView) rootView53.findViewById(R.id.tv_money_5);
        layout10 = (RelativeLayout) rootView53.findViewById(R.id.ray_money_10);
        text10 = (TextView) rootView53.findViewById(R.id.tv_money_10);
        layout50 = (RelativeLayout) rootView53.findViewById(R.id.ray_money_50);
        text50 = (TextView) rootView53.findViewById(R.id.tv_money_50);
        layout100 = (RelativeLayout) rootView53.findViewById(R.id.ray_money_100);
        text100 = (TextView) rootView53.findViewById(R.id.tv_money_100);
        layout500 = (RelativeLayout) rootView53.findViewById(R.id.ray_money_500);
        text500 = (TextView) rootView53.findViewById(R.id.tv_money_500);
        layout1000 = (RelativeLayout) rootView53.findViewById(R.id.ray_money_1000);
        text1000 = (TextView) rootView53.findViewById(R.id.tv_money_1000);
        checkImage5 = (ImageView) rootView53.findViewById(R.id.id_money_5);
        checkImage10 = (ImageView) rootView53.findViewById(R.id.id_money_10);
        checkImage50 = (ImageView) rootView53.findViewById(R.id.id_money_50);
        checkImage100 = (ImageView) rootView53.findViewById(R.id.id_money_100);
        checkImage500 = (ImageView) rootView53.findViewById(R.id.id_money_500);
        checkImage1000 = (ImageView) rootView53.findViewById(R.id.id_money_1000);
        xiubiText500 = (TextView) rootView53.findViewById(R.id.tv_xiubi_500);
        xiubiText1000 = (TextView) rootView53.findViewById(R.id.tv_xiubi_1000);
        xiubiText5000 = (TextView) rootView53.findViewById(R.id.tv_xiubi_5000);
        xiubiText10000 = (TextView) rootView53.findViewById(R.id.tv_xiubi_10000);
        xiubiText50000 = (TextView) rootView53.findViewById(R.id.tv_xiubi_50000);
        xiubiText100000 = (TextView) rootView53.findViewById(R.id.tv_xiubi_100000);
        submitText = (TextView) rootView53.findViewById(R.id.tv_submit);
        selectMoneyText = (TextView) rootView53.findViewById(R.id.pay_money_select);
        loadingView = rootView53.findViewById(R.id.pay_loading);
        // The progress bar is looked up and set to an indeterminate spinner only when the layout
        // contains the loading container.
        if (loadingView != null) {
            loadingProgress = (ProgressBar) rootView53.findViewById(R.id.player_loading);
            loadingProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
            loadingProgress.setIndeterminate(true);
        }

        payTypeArray = MainActivity.getInstance().getResources().getStringArray(R.array.pay_type_array);
        amountEdit.setOnClickListener(this);

        // wxApi must exist before submit, because the submit branch reads getWXAppSupportAPI and
        // WxPayThread calls sendReq on it.
        wxApi = WXAPIFactory.createWXAPI(MainActivity.getInstance(), "");
        wxApi.registerApp("");

        initTitleBar();
        // selectedMoney is still 0 here, so this call only highlights the 5 row and records 5
        // without clearing any other row.
        selectMoney(5);
        return rootView53;
    }

    @Override
    public void onShow() {
        // Refreshes user info on every show while App.sDebug is set. userInfoObserver clears that
        // flag once a refreshed balance is not lower than the stored one, which ends these
        // refreshes.
        if (App.sDebug) {
            LoginManager.getInstance().refreshUserInfo();
        }
    }

    @Override
    public void onHide() {
        // Dismisses the loading dialog, if one exists, whenever the page is hidden.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onHide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Attached before super.onCreate and paired with the detach calls in onDestroy. Keeping
        // that pairing prevents callbacks from reaching a destroyed fragment.
        ObserverManager.attachMessage(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.attachMessage(ObserverType.OBSERVER_PAYSUCCESS, paySuccessObserver);
        created = true;
        // Broadcasts setGiftVisible(false) on the GlGift observer channel for as long as this page
        // exists; onDestroy sends true.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<GlGiftObserver>() {
            @Override
            public void call() {
                ob.setGiftVisible(false);
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Uses the row and text fields that createContentView filled; calling this before the
        // layout is inflated would dereference null views.
        bindClickListeners();
        loginInfo = LoginManager.getInstance().getLoginInfo();
        // With no login info, a login is started and the name, coin and avatar are left unset. A
        // later successful user-info callback fills in the coin text through userInfoObserver.
        if (loginInfo == null) {
            LoginManager.getInstance().login();
        } else {
            String name = loginInfo.getNickName();
            loginInfo.getId();
            // Falls back to the account name when the nickname is empty or null.
            if (TextUtils.isEmpty(name)) {
                name = loginInfo.getName();
            }
            nameText.setText(name);
            coinText.setText(loginInfo.getCoin());
            if (StringUtils.isNotEmpty(loginInfo.getPic())) {
                ImageLoader.load(headImage, loginInfo.getPic());
            }
            // extractDigits("5") yields "5". Setting it fires amountWatcher, which writes the
            // matching coin tip.
            amountEdit.setText(extractDigits(DEFAULT_AMOUNT));
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Sets an empty main title with a back action that closes the current fragment, and makes the
     * Alipay view section visible.
     */
    private void initTitleBar() {
        titleBar = (KwTitleBar) rootView53.findViewById(R.id.pay_detail_header);
        titleBar.setMainTitle("").setBackListener(
                new KwTitleBar.BackClickListener() {
                    @Override
                    public void onBackClick() {
                        FragmentControl.getInstance().closeCurrentFragment();
                    }
                });
        alipayViewLayout.setVisibility(View.VISIBLE);
    }

    private void bindClickListeners() {
        layout5.setOnClickListener(this);
        layout10.setOnClickListener(this);
        layout50.setOnClickListener(this);
        layout100.setOnClickListener(this);
        layout500.setOnClickListener(this);
        layout1000.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
    }

    /**
     * Works in two phases. First it applies the selected style to the row for the new value. Then,
     * if a different row was highlighted before, it restores that row's unchecked style and
     * records the new value. Example: with selectedMoney 5, selectMoney(50) highlights 50,
     * un-styles 5 and stores 50. A value outside the six presets highlights nothing, but it still
     * clears the previous row and is stored.
     */
    public void selectMoney(int moeny) {
        switch (moeny) {
            case 5:
                layout5.setBackgroundResource(R.drawable.bg_pay_detail_selected);
                checkImage5.setVisibility(View.VISIBLE);
                xiubiText500.setTextColor(getResources().getColor(R.color.rgb8d7aef));
                text5.setTextColor(getResources().getColor(R.color.rgb8d7aef));
                break;
            case 10:
                layout10.setBackgroundResource(R.drawable.bg_pay_detail_selected);
                checkImage10.setVisibility(View.VISIBLE);
                xiubiText1000.setTextColor(getResources().getColor(R.color.rgb8d7aef));
                text10.setTextColor(getResources().getColor(R.color.rgb8d7aef));
                break;
            case 50:
                layout50.setBackgroundResource(R.drawable.bg_pay_detail_selected);
                checkImage50.setVisibility(View.VISIBLE);
                xiubiText5000.setTextColor(getResources().getColor(R.color.rgb8d7aef));
                text50.setTextColor(getResources().getColor(R.color.rgb8d7aef));
                break;
            case 100:
                layout100.setBackgroundResource(R.drawable.bg_pay_detail_selected);
                checkImage100.setVisibility(View.VISIBLE);
                xiubiText10000.setTextColor(getResources().getColor(R.color.rgb8d7aef));
                text100.setTextColor(getResources().getColor(R.color.rgb8d7aef));
                break;
            case 500:
                layout500.setBackgroundResource(R.drawable.bg_pay_detail_selected);
                checkImage500.setVisibility(View.VISIBLE);
                xiubiText50000.setTextColor(getResources().getColor(R.color.rgb8d7aef));
                text500.setTextColor(getResources().getColor(R.color.rgb8d7aef));
                break;
            case 1000:
                layout1000.setBackgroundResource(R.drawable.bg_pay_detail_selected);
                checkImage1000.setVisibility(View.VISIBLE);
                xiubiText100000.setTextColor(getResources().getColor(R.color.rgb8d7aef));
                text1000.setTextColor(getResources().getColor(R.color.rgb8d7aef));
                break;
            default:
                break;
        }

        // On the first call nothing was highlighted, so the method stores the value and stops. On
        // a repeat of the same value, the first switch has just re-applied the same style and
        // nothing needs clearing.
        if (selectedMoney == 0) {
            selectedMoney = moeny;
            return;
        } else if (selectedMoney == moeny) {
            return;
        } else {
            // Clears whichever row the old value points to. The default branch covers an old value
            // that is not a preset, which has no row to restore.
            switch (selectedMoney) {
                case 5:
                    layout5.setBackgroundResource(R.drawable.bg_pay_detail_unchecked);
                    checkImage5.setVisibility(View.GONE);
                    xiubiText500.setTextColor(getResources().getColor(R.color.black_404040));
                    text5.setTextColor(getResources().getColor(R.color.apply_signer_user_msg_wearrn));
                    break;
                case 10:
                    layout10.setBackgroundResource(R.drawable.bg_pay_detail_unchecked);
                    checkImage10.setVisibility(View.GONE);
                    xiubiText1000.setTextColor(getResources().getColor(R.color.black_404040));
                    text10.setTextColor(getResources().getColor(R.color.apply_signer_user_msg_wearrn));
                    break;

                case 50:
                    layout50.setBackgroundResource(R.drawable.bg_pay_detail_unchecked);
                    checkImage50.setVisibility(View.GONE);
                    xiubiText5000.setTextColor(getResources().getColor(R.color.black_404040));
                    text50.setTextColor(getResources().getColor(R.color.apply_signer_user_msg_wearrn));
                    break;

                case 100:
                    layout100.setBackgroundResource(R.drawable.bg_pay_detail_unchecked);
                    checkImage100.setVisibility(View.GONE);
                    xiubiText10000.setTextColor(getResources().getColor(R.color.black_404040));
                    text100.setTextColor(getResources().getColor(R.color.apply_signer_user_msg_wearrn));
                    break;

                case 500:
                    layout500.setBackgroundResource(R.drawable.bg_pay_detail_unchecked);
                    checkImage500.setVisibility(View.GONE);
                    xiubiText50000.setTextColor(getResources().getColor(R.color.black_404040));
                    text500.setTextColor(getResources().getColor(R.color.apply_signer_user_msg_wearrn));
                    break;

                case 1000:
                    layout1000.setBackgroundResource(R.drawable.bg_pay_detail_unchecked);
                    checkImage1000.setVisibility(View.GONE);
                    xiubiText100000.setTextColor(getResources().getColor(R.color.black_404040));
                    text1000.setTextColor(getResources().getColor(R.color.apply_signer_user_msg_wearrn));
                    break;
                default:
                    break;
            }
            selectedMoney = moeny;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Closing is refused while the loading view is visible, so the page stays open while a
            // payment thread may still post results to it.
            case R.id.lay_header:
                if (loadingView.getVisibility() != View.VISIBLE) {
                    FragmentControl.getInstance().closeCurrentFragment();
                }
                break;
            // Each preset row copies the digits of its own label into the amount field and then
            // moves the highlight. For example, a label "10元" writes "10", which also triggers
            // amountWatcher for the tip.
            case R.id.ray_money_5:
                amountEdit.setText(extractDigits(text5.getText().toString()));
                selectMoney(5);
                break;

            case R.id.ray_money_10:
                amountEdit.setText(extractDigits(text10.getText().toString()));
                selectMoney(10);
                break;

            case R.id.ray_money_50:
                amountEdit.setText(extractDigits(text50.getText().toString()));
                selectMoney(50);
                break;

            case R.id.ray_money_100:
                amountEdit.setText(extractDigits(text100.getText().toString()));
                selectMoney(100);
                break;
            case R.id.ray_money_500:
                amountEdit.setText(extractDigits(text500.getText().toString()));
                selectMoney(500);
                break;
            case R.id.ray_money_1000:
                amountEdit.setText(extractDigits(text1000.getText().toString()));
                selectMoney(1000);
                break;
            // The soft keyboard is hidden first. The login info is read again at click time, so
            // the worker thread receives the current session rather than the one read in
            // onViewCreated.
            case R.id.lay_submit:
                CommonUiUtils.hideSoftInput(rootView53);
                final LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
                if (NetworkStateUtil.isAvailable()) { //有网
                    // Before the worker starts, the form is hidden and the loading view shown.
                    // payHandler shows the form again when it receives message 2, 3, 4 or 6.
                    if (payType == PAY_TYPE_ALIPAY) {
                        scrollView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        if (NetworkStateUtil.isAvailable()) {
                            ThreadUtils.execute(new AliPayThread(loginInfo));
                        } else {//无网
                            ToastUtils.show("没有联网，暂时不能使用哦");
                        }
                    } else if (payType == PAY_TYPE_WX) {
                        //微信支付
                        scrollView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        if (NetworkStateUtil.isAvailable()) {
                            // Compares the installed app's supported API level with a fixed
                            // threshold. Below it a toast is shown, and the code goes on to start
                            // WxPayThread.
                            boolean supported = (wxApi.getWXAppSupportAPI() >= 570425345);
                            if (!supported) {
                                Toast.makeText(MainActivity.getInstance(), "你的手机不支持微信支付", Toast.LENGTH_SHORT)
                                        .show();
                            }
                            ThreadUtils.execute(new WxPayThread(loginInfo));
                        } else {//无网
                            ToastUtils.show("没有联网，暂时不能使用哦");
                        }
                    }

                } else {//无网
                    ToastUtils.show("没有联网，暂时不能使用哦");
                }
                break;
            // The two pay-type rows act as a radio pair: each sets its own check image to
            // selected, resets the other and stores payType. The initial payType is Alipay.
            case R.id.rl_paytype_aplay://支付宝
                alipayCheckImage.setImageResource(R.drawable.pay_detail_itme_type_selected);
                wxCheckImage.setImageResource(R.drawable.pay_detail_paytepy);
                payType = PAY_TYPE_ALIPAY;
                break;
            case R.id.rl_paytype_wx://微信
                wxCheckImage.setImageResource(R.drawable.pay_detail_itme_type_selected);
                alipayCheckImage.setImageResource(R.drawable.pay_detail_paytepy);
                payType = PAY_TYPE_WX;
                break;
            case R.id.tv_paytype_phone:
                // Opens a separate payment page, passing 3, the value of PAY_TYPE_PHONE.
                PageJumper.openPayDetailSzfPay(3);
                break;
            default:
                break;
        }
    }

    /**
     * Deletes every character that is not 0 to 9, so "充值50元" becomes "50", "1,000" becomes "1000"
     * and text without digits becomes the empty string.
     */
    private String extractDigits(String input) {
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(input);
        return m.replaceAll("").trim();
    }

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that constructs
     * the fragment. Worker threads send Messages here, so the view changes below run on that
     * thread and not on the workers. The lint suppression only silences the warning about an inner
     * Handler holding the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {
                // Message 4 only swaps the loading view back to the form.
                case 4:
                    scrollView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    return;

                // For Alipay, obj carries the string returned by PayTask.pay. For WeChat, the form
                // is restored and nothing else happens here.
                case 2:// 验证订单成功
                    scrollView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    if (payType == PAY_TYPE_ALIPAY) {
                        // 支付宝
                        String resultInfo = (String) msg.obj;
                        // parsePayResult returns null when the string is empty or has no
                        // resultStatus entry, and that case shows a toast.
                        final String resultStatus = parsePayResult(resultInfo);
                        if (resultStatus == null) {
                            ToastUtils.show("");
                        } else if ("9000".equals(resultStatus)) {
                            // A status of "9000" takes the success path. User info is refreshed
                            // after 1000 ms, and userInfoObserver then writes the new coin
                            // balance. The success statistics are recorded right away.
                            ObserverManager.runDelayed(1000, new ObserverManager.EventCallback() {
                                @Override
                                public void call() {
                                    LoginManager.getInstance().refreshUserInfo();
                                }
                            });
                            StatisticsUtils.onEvent("recharge_alipay_success");
                            if (source == SOURCE_DEFAULT) {
                            } else if (source == 2) {
                                StatisticsUtils.onEvent("gift_recharge_success");
                            }
                            // The amount is parsed from the trimmed field text. Non-numeric text,
                            // or a number beyond int range such as "99999999999", makes parseInt
                            // throw; the catch drops only the pay_total_count event.
                            try {
                                if (amountEdit != null && StringUtils.isNotEmpty(amountEdit.getText().toString())) {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("pay_type", "");
                                    StatisticsUtils.onEventValue("pay_total_count", params,
                                            Integer.parseInt(amountEdit.getText().toString().trim()));
                                }
                            } catch (Exception e) {

                            }
                        } else if ("6002".equals(resultStatus)) {
                            ToastUtils.show("网络连接出错");
                        }
                    } else {
                    }

                    break;
                // Message 3 carries its toast text in obj, for example the server's failReason
                // from AliPayThread.
                case 3: // 验证订单失败
                    scrollView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    String message = (String) msg.obj;
                    ToastUtils.show(message);
                    break;
                // Message 6 carries the complete URL built by UrlPayThread and opens it in a page
                // through PageJumper.
                case 6: // 融合
                    scrollView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    String record = (String) msg.obj;
                    PageJumper.openSzfpayDetail(record);
                    break;
                default:
                    break;
            }
        }

        ;
    };
    private IWXAPI wxApi;

    /**
     * Runs on a ThreadUtils worker. It fetches a customer id, sends the order data through
     * PaySigner, decrypts and parses the reply into a PayOrderResult, and then calls PayTask.pay.
     * Every exit path sends message 2 or 3 to payHandler so that the loading view is dismissed.
     */
    private class AliPayThread extends Thread {
        private LoginInfo user;

        private AliPayThread(LoginInfo user) {
            this.user = user;
        }

        @Override
        public void run() {
            // The current time in milliseconds goes into the customer-id request. If the fetch or
            // the JSON parse fails, customerID stays empty and the empty check below sends message
            // 3.
            String clientId = AppInfo.getClientId();
            String customerURL = UrlManager.getCustomerUrl(TextUtils.isEmpty(clientId) ? "" : clientId, ALIPAY_SIGN_TYPE,
                    Long.valueOf(System.currentTimeMillis()).toString());
            String customerID = "";
            String jsonData = HttpRequest.fetchString(customerURL);
            try {
                JSONObject jo = new JSONObject(jsonData);
                customerID = jo.getString("customerid");
            } catch (Exception e) {

            }

            if (TextUtils.isEmpty(customerID)) {
                Message msg = payHandler.obtainMessage();
                msg.what = 3;
                msg.obj = "";
                msg.sendToTarget();
            } else {

                String userId = user.getId();
                String sessionId = user.getSid();
                String userName = StringUtils.encode(user.getNickName());
                // Read from the EditText when the worker reaches this line, not when submit was
                // tapped.
                String cash = amountEdit.getText().toString();
                String src = getSrc();

                String url = "https://pay.musicservice.example/pay/klive/mobile/pay?";
                // getSrc already returns a "src=..." pair, so it is joined with "&" like the other
                // parameters; the nickname passes through StringUtils.encode first.
                String data = "userId=" + userId + "&sessionId=" + sessionId + "&userName=" + userName + "&" + src
                        + "&service=klmobilemusic&payType=102&cash=" + cash + "&customerid=" + customerID
                        + "&agentId=0&type=android";

                // The return value is treated as the server's reply, and an empty reply leads to
                // message 3 further down.
                url = PaySigner.sendRequest(url, data);

                String sdkParams = url;
                // 从服务器获取支付宝支付的支付宝相关参数
                if (!TextUtils.isEmpty(url)) {
                    try {
                        // 需要解密
                        sdkParams = CryptUtils.decrypt(url, "");
                        // If decryption throws, sdkParams keeps the raw reply, and the JSON parse
                        // below works on that instead.
                        Logger.info(TAG, "got sdk param form server:" + sdkParams);
                    } catch (Exception e) {
                        Logger.error(TAG, e.getMessage() + "");
                    }
                    Logger.info(TAG, "got sdk param form server:" + sdkParams);
                    // Stays null when the reply is not JSON or lacks any of reqParas, result,
                    // failReason or callBackUrl, because JSONObject.getString throws for a missing
                    // key.
                    PayOrderResult orderResult = null;

                    try {
                        JSONObject jsonObject = new JSONObject(sdkParams);
                        PayOrderResult parsedResult = new PayOrderResult();
                        String result = jsonObject.getString("reqParas");
                        parsedResult.setReqParas(result);
                        parsedResult.setResult(jsonObject.getString("result"));
                        parsedResult.setFailReason(jsonObject.getString("failReason"));
                        parsedResult.setCallBackUrl(jsonObject.getString("callBackUrl"));
                        orderResult = parsedResult;
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        Logger.error(TAG, "ERROR: " + e.getMessage());
                    }

                    if (orderResult == null) {
                        // 没有支付宝相关参数显示错误信息
                        Message msg = payHandler.obtainMessage();
                        msg.what = 3;
                        msg.sendToTarget();
                        msg.obj = "";
                    } else {
                        // Only a result of exactly "1" goes on to payment. Any other value sends
                        // the server's failReason as the toast text.
                        if (!"1".equals(orderResult.getResult())) { // 调取服务器相关业务失败
                            Message msg = payHandler.obtainMessage();
                            msg.what = 3;
                            msg.obj = orderResult.getFailReason();
                            msg.sendToTarget();
                        } else {
                            callBackUrl = orderResult.getCallBackUrl();
                            // 调起支付宝
                            String payString = orderResult.getReqParas();
                            Logger.info(TAG, "payString: " + orderResult.getReqParas());
                            System.out.println(orderResult.getReqParas());
                            PayTask payTask = new PayTask(MainActivity.getInstance());
                            // PayTask.pay blocks until the payment UI returns, which is why this
                            // runs on a worker. Its result string becomes message 2 for
                            // parsePayResult.
                            String payResult = payTask.pay(payString, true);
                            Message msg = payHandler.obtainMessage();
                            msg.what = 2;
                            msg.obj = payResult;
                            msg.sendToTarget();
                        }
                    }
                } else {
                    Message msg = payHandler.obtainMessage();
                    msg.what = 3;
                    msg.obj = "";
                    msg.sendToTarget();
                }
            }
        }
    }

    /**
     * Follows the same sequence as AliPayThread. The differences are WX_SIGN_TYPE, the endpoint
     * and its parameter values, and turning reqParas into a PayReq passed to wxApi.sendReq.
     */
    private class WxPayThread extends Thread {
        private LoginInfo user;

        private WxPayThread(LoginInfo user) {
            this.user = user;
        }

        public void run() {
            String clientId = AppInfo.getClientId();
            String customerURL = UrlManager.getCustomerUrl(TextUtils.isEmpty(clientId) ? "" : clientId, WX_SIGN_TYPE,
                    Long.valueOf(System.currentTimeMillis()).toString());
            String customerID = "";
            String jsonData = HttpRequest.fetchString(customerURL);
            try {
                JSONObject jo = new JSONObject(jsonData);
                customerID = jo.getString("customerid");
            } catch (Exception e) {

            }
            if (TextUtils.isEmpty(customerID)) {
                Message msg = payHandler.obtainMessage();
                msg.what = 3;
                msg.obj = "";
                msg.sendToTarget();
            } else {
                String userId = user.getId();
                String sessionId = user.getSid();
                String userName = StringUtils.encode(user.getNickName());
                // As in AliPayThread, the amount is whatever the field holds when the worker
                // reaches this line.
                String cash = amountEdit.getText().toString();

                String src = PayDetailFragment.this.getSrc();

                String url = "https://pay.musicservice.example/pay/dopay?";
                String data = "" + userId + "&sessionId=" + sessionId + "&userName=" + userName + "&" + src
                        + "&service=juxingar&payType=123&cash=" + cash + "&customerid=" + customerID
                        + "&agentId=0&type=android";

                url = PaySigner.sendRequest(url, data);

                Logger.error("mylog", "请求我们后天服务器的URL = https://pay.musicservice.example/pay/dopay?");
                String sdkParams = url;
                // 从服务器获取微信支付的相关参数
                if (!TextUtils.isEmpty(url)) {
                    try {
                        // 需要解密
                        sdkParams = CryptUtils.decrypt(url, "");
                        Logger.info(TAG, "got sdk param form server:" + sdkParams);
                    } catch (Exception e) {
                        Logger.error(TAG, e.getMessage() + "");
                    }
                    Logger.info(TAG, "got sdk param form server:" + sdkParams);
                    PayReq reqBean = null;
                    String result = "";

                    try {
                        // reqParas is itself a JSON string. Its seven fields are copied into the
                        // PayReq, and a missing key throws, leaving reqBean null.
                        JSONObject jsonObject = new JSONObject(sdkParams);
                        result = jsonObject.getString("result");
                        String reqPara = jsonObject.getString("reqParas");
                        JSONObject jsonReqPara = new JSONObject(reqPara);
                        PayReq parsedReq = new PayReq();
                        parsedReq.timeStamp = jsonReqPara.getString("timestamp");
                        parsedReq.appId = jsonReqPara.getString("appid");
                        parsedReq.partnerId = jsonReqPara.getString("partnerid");
                        parsedReq.prepayId = jsonReqPara.getString("prepayid");
                        parsedReq.nonceStr = jsonReqPara.getString("noncestr");
                        parsedReq.packageValue = jsonReqPara.getString("package");
                        parsedReq.sign = jsonReqPara.getString("sign");
                        reqBean = parsedReq;
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        Logger.error(TAG, "ERROR: " + e.getMessage());
                    }

                    if (reqBean == null) {
                        Message msg = payHandler.obtainMessage();
                        msg.what = 3;
                        msg.sendToTarget();
                        msg.obj = "";
                    } else {
                        // result is read before the PayReq fields, so a reply that parsed fully
                        // still needs result "1" to reach sendReq.
                        if (!("1".equals(result))) { // 调取服务器相关业务失败
                            Message msg = payHandler.obtainMessage();
                            msg.what = 3;
                            msg.sendToTarget();
                        } else {
                            Logger.error("mglog", "后台返回的调起微信的参数 = " + reqBean.toString());
                            // sendReq hands the request to the WeChat client. The message 2 that
                            // follows only restores the form, because payHandler parses a result
                            // only for Alipay.
                            wxApi.sendReq(reqBean);
                            Message msg = payHandler.obtainMessage();
                            msg.what = 2;
                            msg.obj = result;
                            msg.sendToTarget();
                        }
                    }
                } else {
                    Message msg = payHandler.obtainMessage();
                    msg.what = 3;
                    msg.obj = "";
                    msg.sendToTarget();
                }
            }
        }
    }

    /**
     * Fetches a customer id the same way as the other threads but makes no payment request. It
     * appends the order parameters to the base URL and sends the result as message 6, so
     * payHandler opens it as a page.
     */
    private class UrlPayThread extends Thread {//充值。h5
        private LoginInfo user;

        private UrlPayThread(LoginInfo user) {
            this.user = user;
        }

        @Override
        public void run() {
            String clientId = AppInfo.getClientId();
            String customerURL = UrlManager.getCustomerUrl(TextUtils.isEmpty(clientId) ? "" : clientId, WX_SIGN_TYPE,
                    Long.valueOf(System.currentTimeMillis()).toString());
            String customerID = "";
            String jsonData = HttpRequest.fetchString(customerURL);
            try {
                JSONObject jo = new JSONObject(jsonData);
                customerID = jo.getString("customerid");
            } catch (Exception e) {

            }

            if (TextUtils.isEmpty(customerID)) {
                Message msg = payHandler.obtainMessage();
                msg.what = 3;
                msg.obj = "";
                msg.sendToTarget();
            } else {
                String userId = user.getId();
                String sessionId = user.getSid();
                String userName = StringUtils.encode(user.getNickName());
                String cash = amountEdit.getText().toString();
                // src here is built from the app source plus "|ssid:" and the ssid, not from
                // getSrc.
                String src = "" + AppInfo.getAppSource();
                src += "|ssid:" + AppInfo.getSsid();
                String url = "https://pay.musicservice.example/pay/dopay?";
                String data = "" + userId + "&sessionId=" + sessionId + "&userName=" + userName + src
                        + "&service=juxingar&payType=127&cash=" + cash + "&customerid=" + customerID
                        + "&agentId=0&type=android";

                // The parameter string is appended to the base URL as is, and the full string is
                // what message 6 carries.
                url += data;
                Message msg = payHandler.obtainMessage();
                msg.what = 6;
                msg.obj = url;
                msg.sendToTarget();
            }
        }
    }

    /**
     * For an app source "abc", this returns "src=android_jx,abc", or "src=android_jx,abc,voice"
     * when ScreenUtils reports voice mode.
     */
    public String getSrc() {
        String src1 = "src=android_jx," + AppInfo.getAppSource();
        if (ScreenUtils.isVoiceMode()) {
            src1 = "src=android_jx," + AppInfo.getAppSource() + ",voice";
        }
        return src1;
    }


    /**
     * On a successful fetch, it compares the stored coin with the new one. Both must be integer
     * strings, or parseInt throws. Example: stored 100 and new 1100 gives 100 <= 1100, so
     * App.sDebug becomes false and onShow stops refreshing. The new info then replaces loginInfo,
     * and the coin text shows it.
     */
    EmptyUserListener userInfoObserver = new EmptyUserListener() {
        @Override
        public void onGetMyInfoFinish(boolean bSuccess, LoginInfo info, String tip) {
            if (bSuccess) {
                if (PayDetailFragment.this.loginInfo != null) {
                    int theCoin = Integer.parseInt(PayDetailFragment.this.loginInfo.getCoin());
                    int coin = Integer.parseInt(info.getCoin());
                    if (theCoin <= coin) {
                        App.sDebug = false;
                    }
                }
                PayDetailFragment.this.loginInfo = info;
                coinText.setText(loginInfo.getCoin());
            }
        }
    };


    /**
     * When notified with true, it records the same gift and pay_total_count statistics as the
     * Alipay "9000" path in payHandler; false is ignored.
     */
    PlayStateListener paySuccessObserver = new PlayStateListener() {
        @Override
        public void onStateChanged(boolean resuts) {
            if (resuts) {
                if (source == SOURCE_DEFAULT) {
                } else if (source == 2) {
                    StatisticsUtils.onEvent("gift_recharge_success");
                }
                try {
                    if (amountEdit != null && StringUtils.isNotEmpty(amountEdit.getText().toString())) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("pay_type", "");
                        StatisticsUtils.onEventValue("pay_total_count", params,
                                Integer.parseInt(amountEdit.getText().toString().trim()));
                    }
                } catch (Exception e) {
                }
            }
        }
    };


    /**
     * Splits on ";" and then each part on "=", keeping only pairs with exactly two non-empty
     * halves. Example: "resultStatus={9000};memo={};result={a=b}" gives "9000". The memo pair is
     * skipped only because its key differs, and "result={a=b}" splits into three pieces and is
     * ignored.
     */
    protected String parsePayResult(String result) {
        if (TextUtils.isEmpty(result))
            return null;

        String resultStatus = null;
        // 循环遍历整个数组
        String[] resultParams = result.split(";");
        if ((resultParams != null) && (resultParams.length > 0)) {
            int size = resultParams.length;
            for (int i = 0; i < size; i++) {
                if (resultParams[i] == null) {
                    continue;
                }
                String[] keyValue = resultParams[i].split("=");
                if ((keyValue != null) && (keyValue.length == 2)) {
                    if (TextUtils.isEmpty(keyValue[1]) || TextUtils.isEmpty(keyValue[0])) {
                        continue;
                    }
                    if ("resultStatus".equalsIgnoreCase(keyValue[0])) {
                        // Strips the braces around the value, so "{9000}" becomes "9000". The key
                        // match ignores case, and the first match ends the loop.
                        resultStatus = keyValue[1].replace("{", "").replace("}", "");
                        break;
                    }
                }
            }
        }

        return resultStatus;
    }

    /**
     * Swallows Back while the loading view is visible, keeping the page open while a payment
     * thread may still post to payHandler. Any other key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (loadingView.getVisibility() == View.VISIBLE)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows an ItemSelectPopup of the given items at the bottom of the root view. A selection
     * stores its index and rewrites three texts from moneyDescriptions.
     */
    public void showPopup(String[] items) {

        payPopup = new ItemSelectPopup(getContext(), items);
        payPopup.setOnItemSelectListener(new ItemSelectPopup.ItemSelectListener() {

            @Override
            public void onItemSelected(View view, String title, int index) {
                selectedIndex = index;
                if (selectedIndex == 0) {
                } else if (selectedIndex == 1) {
                } else if (selectedIndex == 2) {
                } else if (selectedIndex == 3) {
                } else if (selectedIndex == 4) {
                } else if (selectedIndex == 5) {
                } else if (selectedIndex == 6) {
                }
                otherSzfText.setText(moneyDescriptions[selectedIndex].split("")[1]);
                // The tip uses the digits extracted from the text just written to otherSzfText,
                // not the amount field.
                xiubiTipText.setText(String.format(
                        MainActivity.getInstance().getResources().getString(R.string.pay_num_tip),
                        extractDigits(otherSzfText.getText().toString())));
                // Shows the full description line for the chosen index.
                selectMoneyText.setText(moneyDescriptions[selectedIndex]);
            }
        });
        payPopup.showAtLocation(rootView53,
                Gravity.BOTTOM, 0, 0);
    }

}
