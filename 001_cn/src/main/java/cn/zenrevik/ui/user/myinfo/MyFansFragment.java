package cn.zenrevik.ui.user.myinfo;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.List;

/**
 * 我的粉丝: the logged-in user's fans, as the fans list of a user page (PageFansFragment) for the
 * user's own id, with the self rows that allow following back.
 */
public class MyFansFragment extends BaseFragment {

    private View rootView;
    private PageFansFragment fansFragment;

    public static MyFansFragment newInstance() {
        return new MyFansFragment();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.screen_host_fragment, null, false);
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.screen_host_title);
        titleBar.setMainTitle("我的粉丝").setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        // The list loads when its view is made, so the id is set before it is added.
        fansFragment = new PageFansFragment();
        fansFragment.setSelf(true);
        fansFragment.setUserId(LoginManager.getInstance().getUserId());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.screen_host_container, fansFragment);
        transaction.commitAllowingStateLoss();
        return rootView;
    }
}
