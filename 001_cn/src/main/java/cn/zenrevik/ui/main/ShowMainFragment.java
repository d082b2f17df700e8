/*
 * Home screen with a bottom tab bar of four child pages and a record button. It creates the child
 * fragments when its view is built and swaps them in one container through switchFragment, which
 * adds a page the first time and then only shows and hides it. It keeps `currentFragment` so that
 * resume, pause and key events reach the visible page. The phone live page gets its category list
 * the first time it is shown, whether by its own tab or by a category click posted to
 * OBSERVER_MAIN, which is observed from onAttach to onDetach. The record button checks for
 * repeated taps and login, then uses flags in the login info to open audio live, open video live
 * or ask the user to apply.
 */
package cn.zenrevik.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.listener.SingerCategoryAdapter;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.init.LogReporter;
import cn.zenrevik.mod.loader.CategoryConfig;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.EmptyViewBaseFragment;
import cn.zenrevik.ui.user.myinfo.MyInfoTwoFragment;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.List;

/**
 * 首页
 */
public class ShowMainFragment extends EmptyViewBaseFragment implements View.OnClickListener {

    private View rootView;
    /**
     * 首页标签
     */
    private View hallTab;
    /**
     * 手机直播标签
     */
    private View phoneTab;
    /**
     * 短视频分类标签
     */
    private View shortTab;
    /**
     * 个人中心
     */
    private View userTab;
    private View recordButton;
    /**
     * 首页标签文字
     */
    private TextView hallText;
    /**
     * 手机直播标签文字
     */
    private TextView phoneText;
    /**
     * 短视频分类标签文字
     */
    private TextView shortText;
    /**
     * 个人中心标签文字
     */
    private TextView userText;
    private FragmentManager fragmentManager;

    /**
     * 当前显示的Fragment
     */
    private BaseFragment currentFragment;
    /**
     * 首页
     */
    private ShowHallFragment hallFragment;
    /**
     * 手机直播
     */
    private ShowPhoneFragment phoneFragment;

    /**
     * 查找页面
     */
    private ShowFindFragment findFragment;
    /**
     * 个人中心
     */
    private MyInfoTwoFragment myInfoFragment;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Observing only while attached means category clicks posted to OBSERVER_MAIN reach
        // mainObserver from here until onDetach removes it. Keep the register and unregister pair
        // on the same type and object.
        ObserverManager.registerObserver(ObserverType.OBSERVER_MAIN, mainObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.unregisterObserver(ObserverType.OBSERVER_MAIN, mainObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Child manager, so the tab pages are nested in this fragment and follow its lifecycle.
        fragmentManager = getChildFragmentManager();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.show_main_alone, null);
        hallTab = rootView.findViewById(R.id.hall_ll);
        phoneTab = rootView.findViewById(R.id.phone_live_ll);
        shortTab = rootView.findViewById(R.id.short_live_ll);
        userTab = rootView.findViewById(R.id.user_center_ll);
        hallText = (TextView) rootView.findViewById(R.id.hall_txt);
        phoneText = (TextView) rootView.findViewById(R.id.phone_live_txt);
        shortText = (TextView) rootView.findViewById(R.id.short_live_txt);
        userText = (TextView) rootView.findViewById(R.id.user_center_txt);
        recordButton = rootView.findViewById(R.id.record_select_img);
        bindClicks();
        // Must run before switchFragment below, which needs hallFragment to exist. Each time the
        // view is created, new page instances are built.
        createFragments();
        //默认显示首页
        switchFragment(hallFragment);
        // The hall highlight is set directly here. selectTab would also clear the other three tabs
        // first.
        hallTab.setSelected(true);
        hallText.getPaint().setFakeBoldText(true);
        return rootView;
    }


    private void bindClicks() {
        hallTab.setOnClickListener(this);
        phoneTab.setOnClickListener(this);
        shortTab.setOnClickListener(this);
        userTab.setOnClickListener(this);
        recordButton.setOnClickListener(this);
    }

    /**
     * 创建Fragment对象
     */
    private void createFragments() {
        hallFragment = new ShowHallFragment();
        phoneFragment = new ShowPhoneFragment();
        findFragment = new ShowFindFragment();
        myInfoFragment = MyInfoTwoFragment.newInstance();
        myInfoFragment.setMode(MyInfoTwoFragment.MODE_SELF);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until the first switchFragment. The custom onShow and onHide callbacks are
        // forwarded so that the visible page knows when the host resumes or pauses.
        if (currentFragment != null) {
            currentFragment.onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.onHide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hall_ll:
                switchFragment(hallFragment);
                selectTab(hallTab, hallText);
                StatisticsUtils.reportEvent("home_hometab_click");
                break;
            case R.id.phone_live_ll:
                // showPhoneLive does its own switch and tab highlight, and it loads the category
                // list on first use.
                showPhoneLive();
                StatisticsUtils.reportEvent("home_phonetab_click");
                break;
            case R.id.short_live_ll:
                switchFragment(findFragment);
                selectTab(shortTab, shortText);
                StatisticsUtils.reportEvent("home_bktab_click");
                break;
            case R.id.user_center_ll:
                switchFragment(myInfoFragment);
                selectTab(userTab, userText);
                StatisticsUtils.reportEvent("home_personaltab_click");
                break;
            case R.id.record_select_img:
                // Short-circuits: a tap that isDebounced(2000) returns before login is checked, so
                // no hint appears. A logged-out user gets the hint from checkLoginState and
                // nothing opens.
                if (CommonUiUtils.isDebounced(2000) || !checkLoginState())
                    return;
                // The audio flag wins over the phone live flag. A user with both flags gets the
                // audio recorder.
                if (LoginManager.getInstance().getLoginInfo().isAudioPhoneLiveFlag()) {
                    // Audio recording is offered only when this check passes. Otherwise the toast
                    // asks for a 4.3 or newer system.
                    if (AppInfo.isJellyBeanMr2()) {
                        FragmentNavigator.openAudioLiveRecord();
                    } else {
                        ToastUtils.show("操作系统版本过低，请使用4.3以上系统手机。");
                    }
                } else if (LoginManager.getInstance().getLoginInfo().isPhoneLiveFlag()) {
                    FragmentNavigator.openLiveRecord();
                } else {
                    LiveDialogs.showApplySingerDialog();
                    // Returning here skips the record tab event and the hardware report, which are
                    // sent only when a recorder was opened or the version toast was shown.
                    return;
                }
                StatisticsUtils.reportEvent("home_recordtab_click");
                LogReporter.reportHardwareSupport();
                break;
        }
    }

    /**
     * 切换Fragment
     * @param fragment 要动态插入的Fragment
     */
    private void switchFragment(BaseFragment fragment) {
        // Tapping the tab that is already shown adds, hides and notifies nothing. The caller still
        // reselects the tab and reports the click.
        if (currentFragment != fragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The first showing adds the page into sub_frame_main_fragment. Later showings only
            // unhide it, so a page keeps its view and state across tab switches.
            if (!fragment.isAdded()) {
                transaction.add(R.id.sub_frame_main_fragment, fragment);
            } else {
                transaction.show(fragment);
            }
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            // Allows the switch even after state has been saved, for example from an observer
            // callback. The transaction may then be lost if the host is restored.
            transaction.commitAllowingStateLoss();
            // Commit runs later, so onShow and onHide fire before the views actually change. The
            // new page is told first, then the old one.
            fragment.onShow();
            if (currentFragment != null) {
                currentFragment.onHide();
            }
            // Updated last so that the hide and onHide calls above still target the previous page.
            currentFragment = fragment;
        }
    }

    /**
     * 选中的标签
     */
    private void selectTab(View tink, TextView text) {
        // Every tab is cleared first, so exactly the passed view ends up selected with bold text.
        hallTab.setSelected(false);
        hallText.getPaint().setFakeBoldText(false);
        phoneTab.setSelected(false);
        phoneText.getPaint().setFakeBoldText(false);
        shortTab.setSelected(false);
        shortText.getPaint().setFakeBoldText(false);
        userTab.setSelected(false);
        userText.getPaint().setFakeBoldText(false);
        tink.setSelected(true);
        text.getPaint().setFakeBoldText(true);
    }

    /**
     * 显示手机直播
     */
    private void showPhoneLive() {
        // Loads only while the page has no list. If CategoryConfig.get returns null or empty, the
        // page builds no tabs and the next showing tries again.
        if (phoneFragment.getSingerCategories() == null) {
            final List<SingerCategoryBean> configs = CategoryConfig.get();
            //调用setSingerCategories，会生成ViewPager的children
            phoneFragment.setSingerCategories(configs);
        }
        switchFragment(phoneFragment);
        selectTab(phoneTab, phoneText);
        // Calls the page's onResume directly on every showing, in addition to the onShow from
        // switchFragment.
        phoneFragment.onResume();
    }

    /**
     * 检测登录状态
     */
    private boolean checkLoginState() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            LiveDialogs.showMainRootHint();
            return false;
        }
        return true;
    }


    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The visible page gets the key first. The base handling runs only if the page does not
        // consume it.
        if (currentFragment != null && currentFragment.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * A category click posted on OBSERVER_MAIN opens the phone live page just as its tab does, but
     * without the tab click event.
     */
    SingerCategoryAdapter mainObserver = new SingerCategoryAdapter() {
        @Override
        public void onCategoryClick() {
            showPhoneLive();
        }

    };
}
