/*
 * Shows a chooser between phone live recording and short video recording, plus a control that
 * closes the chooser. Both record options ignore taps inside the debounce window and require the
 * user to be logged in. Phone live also requires the current user's phone-live flag; without it,
 * the apply-singer dialog opens instead. When a recorder opens, this chooser fragment is closed
 * first.
 */
package cn.zenrevik.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.List;

public class LiveRecordSelectFragment extends BaseFragment implements View.OnClickListener {
    private View phoneRecordImg, shortRecordImg;
    private View recordCloseView;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        View view = createContentView(getInflater(), null, null);
        showContentView(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data,
                                     List detailButtons) {
        View view = inflater.inflate(R.layout.live_record_select_fragment,
                null);
        phoneRecordImg = view.findViewById(R.id.phone_record_img);
        shortRecordImg = view.findViewById(R.id.short_record_img);
        recordCloseView = view.findViewById(R.id.record_close_fl);
        // Listeners are bound only after all three views have been found.
        bindClickListeners();
        return view;
    }

    private void bindClickListeners() {
        phoneRecordImg.setOnClickListener(this);
        shortRecordImg.setOnClickListener(this);
        recordCloseView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_close_fl:
                FragmentControl.getInstance().closeCurrentFragment();
                break;
            case R.id.phone_record_img:
                // When isDebounced(2000) returns true, the tap is dropped before any login check
                // or navigation.
                if (CommonUiUtils.isDebounced(2000)) {
                    return;
                }
                if (checkLoginState()) {
                    //判断是否签约艺人，首先是否登录
                    if (!LoginManager.getLoginMgr().getCurrentUser()
                            .isPhoneLiveFlag()) {
                        LiveDialogs.showApplySingerDialog();
                    } else {
                        FragmentControl.getInstance()
                                .closeCurrentFragment();
                        FragmentNavigator.openLiveRecord();
                    }
                }
                break;
            case R.id.short_record_img:
                if (CommonUiUtils.isDebounced(2000)) {
                    return;
                }
                // A logged-out user has already seen the login hint from checkLoginState, so the
                // method just returns.
                if (!checkLoginState()) {
                    return;
                }
                FragmentControl.getInstance().closeCurrentFragment();
                FragmentNavigator.openVideoRecord();
                break;
            default:
                break;
        }
    }

    /**
     * 检测登陆状态，如果未登陆，弹窗显示
     */
    private boolean checkLoginState() {
        // Returns the login state. When the user is logged out, it also shows the login hint, so
        // callers only need to stop on false.
        boolean isLogined = LoginManager.getLoginMgr().isLogined();
        if (!isLogined) {
            LiveDialogs.showMainRootHint();
        }
        return isLogined;
    }
}
