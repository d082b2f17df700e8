/*
 * Password-change screen with three fields: old, new and repeated new. A debounced text watcher
 * enables or disables the submit button. The submit click checks the inputs, then sends the change
 * request with the screen size as the terminal string. The result comes back asynchronously
 * through pwdCallback, registered with the user-info observer from onAttach to onDetach. It shows
 * a toast, tells the user manager on success, and closes the loading popup that submitPassword
 * opened. createContentView must run before any watcher or click, since they read the views that
 * initViews assigns.
 */
package cn.zenrevik.ui.show.set;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.login.SignerAlertPopup;
import cn.zenrevik.ui.show.coffee.AccountRequester;
import cn.zenrevik.ui.utils.CommonUiUtils;

import java.util.List;

public class UserPwdFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = UserPwdFragment.class.getName();
    private TextView titleView;
    private ImageView imageView;
    private EditText newPwdEdit;
    private EditText oldPwdEdit;
    private EditText newPwdAgainEdit;
    private View sendButton;
    private View contentView;
    private SignerAlertPopup loadingDialog;


    public static UserPwdFragment newInstance() {
        return new UserPwdFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useSoftInput = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // pwdCallback is a field initialised at construction, so it already exists here. The
        // matching detach in onDetach removes it again.
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, pwdCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, pwdCallback);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        View rootView = createContentView(getInflater(), null, null);
        showContentView(rootView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List views) {
        // attachToRoot is false, so the container only supplies layout params; initContent passes
        // the returned view on to showContentView.
        contentView = getInflater().inflate(R.layout.user_pwd_fragment, getContentContainer(), false);
        setupTitleBar(contentView);
        initViews(contentView);
        return contentView;
    }

    private void setupTitleBar(View view) {
        KwTitleBar bar = (KwTitleBar) view.findViewById(R.id.rl_setting_header);
        bar.setMainTitle(getString(R.string.set_user_pwd)).setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the keyboard that initViews opened on the old-password field, using
        // MainActivity's static instance rather than this fragment's activity.
        CommonUiUtils.hideSoftInputForEditText(MainActivity.getInstance(), oldPwdEdit);
    }

    private void initViews(View rootView) {
        oldPwdEdit = (EditText) rootView.findViewById(R.id.set_user_old_pwd);
        newPwdEdit = (EditText) rootView.findViewById(R.id.set_user_new_pwd);
        newPwdAgainEdit = (EditText) rootView.findViewById(R.id.set_user_new_pwd_again);
        sendButton = rootView.findViewById(R.id.tv_send);
        loadingDialog = new SignerAlertPopup(getActivity());
        // The button starts enabled even with empty fields; submitPassword repeats the empty
        // check, so an early tap only shows a toast.
        sendButton.setEnabled(true);
        sendButton.setPressed(false);
        sendButton.setOnClickListener(this);
        oldPwdEdit.addTextChangedListener(inputWatcher);
        newPwdEdit.addTextChangedListener(inputWatcher);
        newPwdAgainEdit.addTextChangedListener(inputWatcher);
        // Opens the keyboard on the old-password field after a delay chosen inside CommonUiUtils.
        CommonUiUtils.showSoftInputDelayed(oldPwdEdit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_user_back:
                FragmentControl.getInstance().closeCurrentFragment();
                break;
            case R.id.tv_send://提交按钮
                // Disabled before the request so a second tap cannot send it twice. pwdCallback
                // does not re-enable it, so it comes back only when an edit runs the watcher's
                // check again; the same holds after a mismatch toast.
                sendButton.setEnabled(false);
                sendButton.setPressed(false);
                submitPassword();
                break;
            default:
                break;
        }

    }


    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment. Each message re-reads all three fields: any empty field disables the button,
     * otherwise it is enabled and shown pressed.
     */
    private Handler inputChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String newPwd = newPwdEdit.getText().toString();
            String oldPwd = oldPwdEdit.getText().toString();
            String newPwdAgain = newPwdAgainEdit.getText().toString();

            if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwdAgain)) {
                sendButton.setEnabled(false);
                sendButton.setPressed(false);
            } else {
                sendButton.setEnabled(true);
                sendButton.setPressed(true);
            }
        }
    };

    private void submitPassword() {
        String newPwd = newPwdEdit.getText().toString();
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwdAgain = newPwdAgainEdit.getText().toString();
        if (!TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(newPwdAgain)) {
            // Checks run in order. All three fields must be non-empty, else data_not__error. Then
            // new and repeat must match exactly, spaces and case included, so "abc " and "abc"
            // fail with data_not_new_pwd_error. Only then is the popup shown and the request sent.
            if (!newPwd.equals(newPwdAgain)) {
                ToastUtils.show(R.string.data_not_new_pwd_error);
            } else {
                loadingDialog.show(contentView);
                changePassword(oldPwd, newPwd, getScreenSize());
            }
        } else {
            ToastUtils.show(R.string.data_not__error);
        }
    }

    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Each edit posts another delayed message without removing earlier ones, so five quick
        // keystrokes trigger five checks, each 800 ms after its own keystroke.
        @Override
        public void afterTextChanged(Editable s) {
            // a null callback makes the handler run handleMessage
            inputChangeHandler.postDelayed(null, 800);
        }
    };


    //修改密码接口
    public void changePassword(String oldPassword, String newPassword, String terminal) {
        // A new AccountRequester is built per call; the outcome arrives later through pwdCallback,
        // not from this method.
        AccountRequester requester = new AccountRequester();
        requester.changePassword(oldPassword, newPassword, terminal);
    }

    /**
     * Reads the default display's metrics and joins width and height in pixels with a comma, so a
     * 1080 by 1920 display gives "1080,1920". Needs the fragment attached, since getActivity is
     * used.
     */
    public String getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return screenWidth + "," + screenHeight;
    }

    EmptyUserListener pwdCallback = new EmptyUserListener() {
        @Override
        public void onChangePasswordResult(boolean isSuccess, String errorMsg) {
            // The popup is dismissed after either outcome; on failure the errorMsg from the
            // callback is shown as is.
            if (isSuccess) {
                ToastUtils.show(R.string.user_pwd_success);
                ModuleManager.getUserManager().handlePasswordChanged();
            } else {
                ToastUtils.show(errorMsg);
            }
            loadingDialog.dismiss();
        }

    };
}
