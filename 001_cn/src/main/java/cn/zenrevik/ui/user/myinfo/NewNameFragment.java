/*
 * Lets the user change their nickname through a text field with a clear button, an error icon and
 * an inline notice, plus a save action in the title bar. Typing, clearing and focus changes keep
 * those views in step with the text, and checkName runs both when the field loses focus and on
 * save. Saving checks the network and that the trimmed name is not empty, shows a progress dialog
 * and calls LoginManager.modifyName. The result arrives asynchronously in userInfoObserver, which
 * is registered in onCreate and unregistered in onDestroy. It closes the screen on success or
 * shows a toast chosen by the failure flag.
 */
package cn.zenrevik.ui.user.myinfo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.view.AutoCompleteEmailEdit;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改昵称界面
 */
public class NewNameFragment extends BaseFragment implements View.OnFocusChangeListener,
        KwTitleBar.OnRightClickListener, AutoCompleteEmailEdit.OnTextSetListener {

    public static NewNameFragment newInstance() {
        return new NewNameFragment();
    }

    private View rootView = null;

    private KwTitleBar titleBar;

    private AutoCompleteEmailEdit nameEdit;

    private TextView noticeText = null;
    private View errView = null;
    private View clearView = null;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isSpecialLayer = true;
        // The observer stays registered from here until onDestroy, so a save result can arrive at
        // any point while the fragment exists.
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, userInfoObserver);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        View contentView = createContentView(getInflater(), null, null);
        showContentView(contentView);
    }


    @Override
    protected View createContentView(LayoutInflater inflater, Object obj, List param) {
        rootView = inflater.inflate(R.layout.namefragment, null);
        // A clickable root consumes taps that land on empty areas of this screen.
        rootView.setClickable(true);
        rootView.findViewById(R.id.relay_tv_clear_account).setOnClickListener(clickListener);
        clearView = rootView.findViewById(R.id.relay_tv_clear_account);
        errView = rootView.findViewById(R.id.tv_account_err_view);
        noticeText = (TextView) rootView.findViewById(R.id.tv_local_name_account_notice);
        nameEdit = (AutoCompleteEmailEdit) rootView.findViewById(R.id.auto_edit_name);
        nameEdit.setOnFocusChangeListener(this);
        nameEdit.addTextChangedListener(textWatcher);
        nameEdit.setOnTextSetListener(this);
        initTitleBar();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initTitleBar() {
        titleBar = (KwTitleBar) rootView.findViewById(R.id.name_header);
        titleBar.setRightText("保存");
        titleBar.setRightListener(NewNameFragment.this);
        titleBar.setMainTitle(" 修改昵称").setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                CommonUiUtils.hideSoftInputForEditText(getActivity(),
                        nameEdit);
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
    }


    /**
     * Only emptiness is checked. An empty name shows the prompt and error icon and hides the clear
     * button; any other text hides both and shows the clear button. Callers pass trimmed text, so
     * a name of only spaces counts as empty.
     */
    private boolean checkName(String name) {
        boolean isValid = false;
        if (TextUtils.isEmpty(name)) {
            noticeText.setText("请输入昵称");
            clearView.setVisibility(View.GONE);
            errView.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.VISIBLE);
        } else {
            errView.setVisibility(View.GONE);
            clearView.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.GONE);
            isValid = true;
        }
        return isValid;
    }

    /***
     * 用户名有效性的检验
     */
    public boolean isValidName(String name) {
        // The whole string must be 2 to 16 characters, each a CJK ideograph from U+4E00 to U+9FA5,
        // an ASCII letter, a digit or an underscore. For example "ab_1" matches, while "a" (too
        // short) and "a b" (space) do not. The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5_a-zA-Z0-9_]{2,16}");
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }


    /**
     * 监听具体操作类
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.relay_tv_clear_account: // 清空输入
                    // Emptying the text also fires textWatcher, which hides the clear button.
                    nameEdit.setText("");
                    noticeText.setVisibility(View.GONE);
                    break;
                case R.id.lay_header:
                    CommonUiUtils.hideSoftInput(rootView);
                    FragmentControl.getInstance().closeCurrentFragment();
                    break;
            }
        }
    };

    /**
     * 编辑框监听器
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit hides the notice until the next validation.
            noticeText.setVisibility(View.GONE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            noticeText.setVisibility(View.GONE);

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear button shows only while there is text. The error icon is hidden as soon as
            // text appears but is not shown again when the text is emptied; only checkName does
            // that.
            if (!TextUtils.isEmpty(editable.toString())) {
                clearView.setVisibility(View.VISIBLE);
                errView.setVisibility(View.GONE);
                noticeText.setVisibility(View.GONE);
            } else {
                clearView.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public void onTextSet(String favorite) {
        if (!TextUtils.isEmpty(favorite)) {
            clearView.setVisibility(View.VISIBLE);
            errView.setVisibility(View.GONE);
            noticeText.setVisibility(View.GONE);
        } else {
            clearView.setVisibility(View.GONE);
        }
    }

    EmptyUserListener userInfoObserver = new EmptyUserListener() {
        @Override
        public void onModifyNicknameFinish(boolean isSusscess, String flag, String msg) {
            // The progress dialog is dismissed first, whatever the outcome. On success the user
            // info is refreshed, an event is recorded and the screen closes. On failure the flag
            // picks a toast, and any flag not listed gives a generic retry message.
            dismissProgress();
            if (isSusscess) {
                ToastUtils.show("修改成功~^_^");
                LoginManager.getInstance().refreshUserInfo();
                StatisticsUtils.recordEvent("personal_nickname_success");
                FragmentControl.getInstance().closeCurrentFragment();
            } else {
                if ("9".equals(flag)) {
                    ToastUtils.show("该账户已存在~^_^");
                } else if ("26".equals(flag)) {
                    ToastUtils.show("昵称中存有敏感词汇~^_^");
                } else if ("27".equals(flag)) {
                    ToastUtils.show("昵称不能超过八个汉字~^_^");
                } else if ("40".equals(flag)) {
                    ToastUtils.show("不能以数字开头~^_^");
                } else {
                    ToastUtils.show("未知错误，请您重试~^_^");
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in onCreate.
        ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        super.onDestroy();

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.auto_edit_name:
                // Validation runs on the trimmed text when the field loses focus.
                if (!hasFocus) {
                    String email = nameEdit.getText().toString().trim();
                    checkName(email);
                }
                break;
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards. If creation throws, the exception
     * is logged, no dialog is shown, and the next call tries again.
     */
    protected final void showProgress(String message) {
        if (progressDialog == null) {
            try {
                progressDialog = new ProgressDialog(getActivity());
            } catch (Exception e) {
                progressDialog = null;
                e.printStackTrace();
            }
        }
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    protected final void dismissProgress() {
        // Does nothing if no dialog was ever created.
        if (progressDialog != null) {
            progressDialog.cancel();
        }

    }

    /*
    * 保存点击事件
    * */
    @Override
    public void onRightClick() {
        // The network check comes before validation, so without a connection only the network
        // toast appears.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(getResources()
                    .getString(R.string.network_no_available));
            return;
        }
        String name = nameEdit.getText().toString().trim();
        if (!checkName(name)) {
            return;
        }
        // The keyboard is hidden before the progress dialog appears.
        CommonUiUtils.hideSoftInput(rootView);
        showProgress("修改中...");
        // The outcome arrives in userInfoObserver.onModifyNicknameFinish, which dismisses the
        // progress dialog.
        LoginManager.getInstance().modifyName(name);
    }


    @Override
    public void onBackPressed() {
        // The screen closes only when it is the top fragment, but the keyboard is hidden in either
        // case.
        if (FragmentControl.getInstance().getTopFragment() == this) {
            FragmentControl.getInstance().closeCurrentFragment();
        }
        CommonUiUtils.hideSoftInputForEditText(getActivity(),
                nameEdit);
    }

}
