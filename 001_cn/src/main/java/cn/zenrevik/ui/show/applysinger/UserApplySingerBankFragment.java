/*
 * Takes the applicant bean through newInstance and fills the six bank fields from it when it
 * already holds bank details. On submit it reads and trims the fields, checks them, then checks
 * login and network. Only after all of that does it write the new bank details into the bean and
 * start the task in the background. The outcome arrives through applyObserver, which is attached
 * in onCreate and detached in onDestroy. Until then the submitting flag and a disabled button
 * block a second send, and a null rootView tells the observer the views are gone.
 */
package cn.zenrevik.ui.show.applysinger;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.zenrevik.base.bean.applysinger.ApplySingerBankInfoBean;
import cn.zenrevik.base.bean.applysinger.ApplySingerBean;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.ApplySingerAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.applysinger.task.SubmitApplySingerTask;
import cn.zenrevik.ui.utils.CommonUiUtils;

import java.util.List;

/**
 * Second step of the singer application: the bank card the income goes to. The bean from the
 * first step (name, QQ, phone, ID number and photos) gets the bank details, and the whole form is
 * sent by SubmitApplySingerTask. Every bank field is required: the first empty one is named in a
 * tip and nothing is sent. A successful answer closes the page.
 */
public class UserApplySingerBankFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shared with the first step, and its bank details are replaced once every check passes. When
     * it is null, submit only shows a tip.
     */
    private ApplySingerBean applySingerBean;

    private View rootView;
    private EditText cardNameEdit;
    private EditText cardNumEdit;
    private EditText openBankEdit;
    private EditText provinceEdit;
    private EditText cityEdit;
    private EditText subbranchEdit;
    private Button submitButton;
    /**
     * True from starting the task until onApplyResult, so repeated taps send nothing.
     */
    private boolean submitting;

    public static UserApplySingerBankFragment newInstance(ApplySingerBean applySingerBean) {
        UserApplySingerBankFragment fragment = new UserApplySingerBankFragment();
        // Set as a plain field, not through the arguments bundle.
        fragment.applySingerBean = applySingerBean;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Attached for the whole fragment life rather than the view's, so a result arriving after
        // the view is gone still clears submitting.
        ObserverManager.attach(ObserverType.OBSERVER_APPLY_SINGER, applyObserver);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ObserverManager.detach(ObserverType.OBSERVER_APPLY_SINGER, applyObserver);
        super.onDestroy();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The view is built directly, with no data or list.
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.user_apply_singer_bank_fragment, null, false);
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.apply_bank_title);
        titleBar.setTitle("银行卡信息").setBackClickListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                // The keyboard is hidden before the page closes.
                CommonUiUtils.hideSoftInputFromFragment(UserApplySingerBankFragment.this);
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        cardNameEdit = (EditText) rootView.findViewById(R.id.apply_bank_card_name);
        cardNumEdit = (EditText) rootView.findViewById(R.id.apply_bank_card_num);
        openBankEdit = (EditText) rootView.findViewById(R.id.apply_bank_open_bank);
        provinceEdit = (EditText) rootView.findViewById(R.id.apply_bank_province);
        cityEdit = (EditText) rootView.findViewById(R.id.apply_bank_city);
        subbranchEdit = (EditText) rootView.findViewById(R.id.apply_bank_subbranch);
        submitButton = (Button) rootView.findViewById(R.id.apply_bank_submit);
        submitButton.setOnClickListener(this);

        // Details entered before (the bean coming back) are shown again.
        if (applySingerBean != null && applySingerBean.applySingerBankInfoBean != null) {
            ApplySingerBankInfoBean bank = applySingerBean.applySingerBankInfoBean;
            cardNameEdit.setText(bank.bankCardName);
            cardNumEdit.setText(bank.bankCardNum);
            openBankEdit.setText(bank.openBank);
            provinceEdit.setText(bank.openBankPositionProvince);
            cityEdit.setText(bank.openBankPositionCity);
            subbranchEdit.setText(bank.subbranchBank);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_bank_submit) {
            submit();
        }
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty.
     */
    private static String textOf(EditText edit) {
        return edit.getText().toString().trim();
    }

    private void submit() {
        if (submitting) {
            return;
        }
        if (applySingerBean == null) {
            ToastUtils.show("申请资料不完整，请返回重新填写");
            return;
        }
        // A fresh bank bean is made on each attempt. It reaches applySingerBean only after every
        // check passes, so a refused attempt leaves the bean as it was.
        ApplySingerBankInfoBean bank = new ApplySingerBankInfoBean();
        bank.bankCardName = textOf(cardNameEdit);
        bank.bankCardNum = textOf(cardNumEdit);
        bank.openBank = textOf(openBankEdit);
        bank.openBankPositionProvince = textOf(provinceEdit);
        bank.openBankPositionCity = textOf(cityEdit);
        bank.subbranchBank = textOf(subbranchEdit);

        // Checked in the order of the form; the first empty field is named.
        if (TextUtils.isEmpty(bank.bankCardName)) {
            ToastUtils.show("请填写开户人姓名");
            return;
        } else if (TextUtils.isEmpty(bank.bankCardNum)) {
            ToastUtils.show("请填写银行卡号");
            return;
        } else if (TextUtils.isEmpty(bank.openBank)) {
            ToastUtils.show("请填写开户银行");
            return;
        } else if (TextUtils.isEmpty(bank.openBankPositionProvince)) {
            ToastUtils.show("请填写开户行所在省份");
            return;
        } else if (TextUtils.isEmpty(bank.openBankPositionCity)) {
            ToastUtils.show("请填写开户行所在城市");
            return;
        } else if (TextUtils.isEmpty(bank.subbranchBank)) {
            ToastUtils.show("请填写开户支行");
            return;
        }
        // Login and network are checked after the fields, so a missing field is named first.
        if (!LoginManager.getInstance().isLogin()) {
            ToastUtils.show(R.string.apply_signer_bank_result_fail_not_login);
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.showToast(R.string.network_no_available);
            return;
        }
        // Province and city are joined with nothing between them: 浙江 and 杭州 give 浙江杭州.
        bank.bankAdr = bank.openBankPositionProvince + bank.openBankPositionCity;
        applySingerBean.applySingerBankInfoBean = bank;
        applySingerBean.isBankInfoComplete = true;
        // The flag and button are set before the task starts, so a quick second tap returns at the
        // top of submit.
        submitting = true;
        submitButton.setEnabled(false);
        // Only applyObserver's callback clears submitting and re-enables the button.
        ThreadUtils.runInBackground(new SubmitApplySingerTask(applySingerBean));
    }

    ApplySingerAdapter applyObserver = new ApplySingerAdapter() {
        @Override
        public void onApplyResult(boolean success, String msg, String resultType) {
            submitting = false;
            if (rootView == null) {
                return;
            }
            submitButton.setEnabled(true);
            if (success) {
                ToastUtils.show(TextUtils.isEmpty(msg) ? getString(R.string.apply_signer_bank_result_suucess) : msg);
                CommonUiUtils.hideSoftInputFromFragment(UserApplySingerBankFragment.this);
                FragmentControl.getInstance().closeCurrentFragment();
            } else {
                ToastUtils.show(TextUtils.isEmpty(msg) ? getString(R.string.apply_signer_bank_result_fail) : msg);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Cleared here so onApplyResult knows not to touch the views.
        rootView = null;
        super.onDestroyView();
    }
}
