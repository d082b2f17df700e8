/*
 * Entry page for the singer application: on creation and on each tap of the apply button it checks
 * login and user info, then hands UserApplyCheckTask to ThreadUtils.runTask behind a loading
 * dialog. The verdict reaches ApplyResultObserver on the OBSERVER_APPLY_SINGER channel, registered
 * between onAttach and onDetach. The observer dismisses the dialog and, by status code, opens the
 * application form or shows an alert anchored on the title view. isFirstShow separates the
 * automatic check at creation from a tap, which changes only how code 201 is handled.
 */
package cn.zenrevik.ui.show.applysinger;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.event.listener.ApplySingerAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.ui.login.SignerAlertPopup;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.applysinger.task.UserApplyCheckTask;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.List;

/**
 * 申请歌手主页面
 */

public class UserApplySingerMain extends BaseFragment implements  View.OnClickListener {

    /** 标题返回键 */
    private ImageView backImage;
    /** 标题*/
    private TextView titleText ;
    private static final String TAG = UserApplySingerMain.class.getName();
    private boolean isFromArgs;
    private Button applyButton;
    private UserApplyCheckTask applyTask;
    /**
     * Created in createContentView, shown by submitApply and dismissed by onUserChecked.
     */
    SignerAlertPopup loadingDialog;
    private View parentLayout;
    private ApplyResultObserver queryResultObserver = new ApplyResultObserver();
    private String alertMessage;
    SignerAlertPopup alertDialog;

    public static UserApplySingerMain newInstance(boolean isFromArgs) {
        UserApplySingerMain userApplySingerMain = new UserApplySingerMain();
        userApplySingerMain.isFromArgs = isFromArgs;
        return userApplySingerMain;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCustomTitle = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverManager.attach(ObserverType.OBSERVER_APPLY_SINGER, queryResultObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_APPLY_SINGER, queryResultObserver);
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
        View titleView = inflater.inflate(R.layout.page_user_info_apply_for_singer_title, container, false);
        backImage = (ImageView) titleView.findViewById(R.id.img_user_back);
        backImage.setOnClickListener(this);
        titleText = (TextView) titleView.findViewById(R.id.edit_commond);
        titleText .setText(getResources().getString(R.string.apply_signer_main_title));
        // Dialogs from this page are anchored on the title view, since the content view is not
        // kept in a field.
        parentLayout = titleView;
        return titleView;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object parent, List headers) {
        View root = getInflater().inflate(R.layout.page_user_info_apply_for_singer_introduce_fragment, getContentContainer(), false);
        applyButton = (Button) root.findViewById(R.id.apply_singer_btn);
        applyButton.setOnClickListener(this);
        loadingDialog = new SignerAlertPopup( getActivity());
        // Set before the automatic check so that a code 201 answer to it does not open the form; a
        // tap on the apply button clears it before running the check again.
        isFirstShow = true;
        submitApply();
        return root;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_user_back:
                FragmentControl.getInstance().closeCurrentFragment();
                break;
            case R.id.apply_singer_btn:
                isFirstShow = false; // 非第一次进入
                submitApply();
                break;
            default:
                break;
        }
    }

    /**
     * Starts false from the field initializer; createContentView sets it true only for the check
     * made at creation.
     */
    boolean isFirstShow = false;
    public void submitApply() {

        // A missing login and missing user info show the same hint. The loading dialog is shown
        // only when the check task starts, and onUserChecked closes it.
        if(checkLogin()) {
            // 用户信息为空
            if (LoginManager.getInstance().getUserInfo() == null) {
                LiveDialogs.showMainRootHint();
            } else {
                loadingDialog.show(parentLayout);
                applyTask = new UserApplyCheckTask();
                ThreadUtils.runTask(applyTask);
            }
        }
    }

    private boolean checkLogin(){
        if (!(LoginManager.getInstance().isLogin())) {
            LiveDialogs.showMainRootHint();
            return false;
        }
        return true;
    }

    private class ApplyResultObserver extends ApplySingerAdapter {

        @Override
        public void onUserChecked(boolean result, int code) {
            super.onUserChecked(result, code);
            if(loadingDialog != null) {
                loadingDialog.dismiss();
            }
            SignerAlertPopup dialog = new SignerAlertPopup(R.layout.user_apply_singer_alert, getActivity() , -1);
            // Codes 0 and 2 show the same pending message and title, 1 shows the approved message,
            // 4 opens the form at once, and 11 shows the login hint; any other code only dismisses
            // the loading dialog.
            switch (code) {
                // 去提交资料
                case 4:
                    FragmentNavigator.openUserApplySinger();
                    break;
                // 资料还未审核
                case 0:
                    alertMessage = App.getInstance().getResources().getString(R.string.singer_alert_submit_0);
                    dialog.setContentAndTitle(alertMessage, R.string.singer_alert_title);
                    dialog.show(parentLayout);
                    break;

                // 审核通过
                case 1:
                    alertMessage = App.getInstance().getResources().getString(R.string.singer_alert_submit_1);
                    dialog.setContentAndTitle(alertMessage, R.string.singer_alert_submit_success1);
                    dialog.show(parentLayout);
                    break;

                // 审核失败
                case 2:
                    alertMessage = App.getInstance().getResources().getString(R.string.singer_alert_submit_0);
                    dialog.setContentAndTitle(alertMessage, R.string.singer_alert_title);
                    dialog.show(parentLayout);
                    break;

                // With code 201 the form opens only after a button tap; the check run at creation
                // shows nothing.
                case 201:
                     if(!isFirstShow) { // 非第一次进入
                         FragmentNavigator.openUserApplySinger();
                     }
                    break;
                // 未登录
                case 11:
                    LiveDialogs.showMainRootHint();
                    break;
                  default:
            }

        }

        @Override
        public void onApplyResult(boolean applyStatus, String msg) {
            super.onApplyResult(applyStatus, msg);
            if (applyStatus) {
                alertDialog = new SignerAlertPopup(R.layout.user_apply_singer_alert, getActivity() , new SignerAlertPopup.OnSubmitListener() {
                    @Override
                    public void onSubmit() {
                        FragmentControl.getInstance().closeCurrentFragment();
                        alertDialog.dismiss();
                    }
                });
                alertMessage = App.getInstance().getResources().getString(R.string.singer_alert_submit_1);
                alertDialog.setContentAndTitle(alertMessage, R.string.singer_alert_title);
                alertDialog.show(parentLayout);
            }
        }
    }
}
