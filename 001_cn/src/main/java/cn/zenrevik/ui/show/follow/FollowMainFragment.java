/*
 * Hosts a title bar and three tabs, each showing one child follow-list fragment in a shared
 * container. initFragments adds all three children and shows the first. Tab clicks show the chosen
 * child, recolour the tab labels and load the anchor and customer tabs only on their first
 * selection. The title bar's right button toggles edit mode, which is forwarded to whichever child
 * is visible so its row buttons appear or disappear.
 */
package cn.zenrevik.ui.show.follow;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.List;

public class FollowMainFragment extends BaseFragment {

    /**
     * roomType is only stored in tabType. The children's room type comes from mode, via setMode.
     */
    public static FollowMainFragment newInstance(int roomType) {
        FollowMainFragment fragment=new FollowMainFragment();
        fragment.tabType=roomType;
        return fragment;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Must be called before the content view is created, because initFragments reads mode only
     * once.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    private int mode;

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    private int selectedTab=-1;



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object contentData, List list) {
        rootView = inflater.inflate(R.layout.layout_my_follow_main, null, false);
        transparentStatusBar = true;
        initTitleBar();
        initTabs();
        initFragments();
        return rootView;
    }

    private KwTitleBar titleBar;
    private void initTitleBar() {

        titleBar =(KwTitleBar) rootView.findViewById(R.id.rl_setting_header);
        // The right button flips isEditing. Its text switches between the normal and completed
        // strings in setEditMode.
        titleBar.setTitle(R.string.my_foolow_text).setRightText(R.string.my_foolow_right_text).setOnRightClickListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                if(!isEditing){
                    setEditMode(true);
                }else{
                    setEditMode(false);
                }
            }
        }).setBackClickListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
    }

    private boolean isEditing;
    /**
     * Children are checked in a fixed order, and only the first visible one is updated. The
     * customer child uses setShowButtons instead of refreshShowButtons.
     */
    public void setEditMode(boolean isEditing){
        if(isEditing){
            this.isEditing = true;
            titleBar.setRightText(R.string.my_foolow_right_text_complete);
        }else{
            this.isEditing = false;
            titleBar.setRightText(R.string.my_foolow_right_text);
        }

        if(allFragment.isVisible()){
            allFragment.refreshShowButtons(isEditing);
        }else if(anchorFragment.isVisible()){
            anchorFragment.refreshShowButtons(isEditing);
        }else if(customerFragment.isVisible()){
            customerFragment.setShowButtons(isEditing);
        }

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onShow() {
        Logger.e("jdoe", "--------");
    }

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private FollowAllFragment allFragment;
    private FollowAnchorFragment anchorFragment;
    private FollowCustomerFragment customerFragment;
    private View rootView = null;
    private int tabType;
    private boolean anchorLoaded;
    private boolean customerLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The child manager is kept so that initFragments and every tab click can build
        // transactions against this fragment's children.
        fragmentManager = getChildFragmentManager();
    }


    /**
     * All three children go into the same container, and only the all-tab child is shown. Each
     * must be added before show or hide can be used on it.
     */
    public void initFragments() {
        transaction = fragmentManager.beginTransaction();
        allFragment=FollowAllFragment.newInstance();
        allFragment.setRoomType(mode);
        anchorFragment = FollowAnchorFragment.newInstance();
        anchorFragment.setRoomType(mode);
        // Unlike the other two, this child gets no room type.
        customerFragment = FollowCustomerFragment.newInstance();

        transaction.add(R.id.lay_main_fragment, allFragment);
        transaction.add(R.id.lay_main_fragment, anchorFragment);
        transaction.add(R.id.lay_main_fragment, customerFragment);

        transaction.show(allFragment);
        transaction.hide(anchorFragment);
        transaction.hide(customerFragment);

        transaction.commitAllowingStateLoss();

    }



    private View allTab, anchorTab, customerTab;

    private LinearLayout container;

    private View divider;

    private TextView titleLabel, subtitleLabel;
    private TextView allTabText,anchorTabText,customerTabText;
    /**
     * The all tab starts selected, matching the child shown by initFragments.
     */
    private void initTabs(){
        allTab = rootView.findViewById(R.id.follow_all);
        allTab.setSelected(true);
        anchorTab = rootView.findViewById(R.id.follow_anchor);
        customerTab = rootView.findViewById(R.id.follow_customer);

        allTabText=(TextView)rootView.findViewById(R.id.follow_all_text);
        anchorTabText=(TextView)rootView.findViewById(R.id.follow_anchor_text);
        customerTabText=(TextView)rootView.findViewById(R.id.follow_customer_text);

        allTab.setOnClickListener(tabClickListener);
        anchorTab.setOnClickListener(tabClickListener);
        customerTab.setOnClickListener(tabClickListener);
    }

    /**
     * Each click starts a new transaction, marks only the clicked tab as selected and white, and
     * shows only its child. It commits the transaction, then always turns edit mode off.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            transaction=fragmentManager.beginTransaction();
            switch (view.getId()){
                case R.id.follow_all:
                    allTab.setSelected(true);
                    anchorTab.setSelected(false);
                    customerTab.setSelected(false);
                    allTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    anchorTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.live_title_follow_bg));
                    customerTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.live_title_follow_bg));
                    transaction.hide(anchorFragment);
                    transaction.hide(customerFragment);
                    transaction.show(allFragment);
                    // Resets the edit flag and button text directly. setEditMode(false) after the
                    // commit repeats this.
                    isEditing = false;
                    titleBar.setRightText(R.string.my_foolow_right_text);
                    break;
                case R.id.follow_anchor:
                    allTab.setSelected(false);
                    anchorTab.setSelected(true);
                    customerTab.setSelected(false);
                    allTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.live_title_follow_bg));
                    anchorTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    customerTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.live_title_follow_bg));
                    transaction.show(anchorFragment);
                    transaction.hide(allFragment);
                    transaction.hide(customerFragment);
                    // The flag makes the anchor child load only on the first visit. Later visits
                    // keep whatever that child already holds.
                    if(!anchorLoaded){
                        anchorLoaded = true;
                        anchorFragment.refreshLoadingDialog();
                        anchorFragment.loadData(1, 1);
                    }
                    break;
                case R.id.follow_customer:
                    allTab.setSelected(false);
                    anchorTab.setSelected(false);
                    customerTab.setSelected(true);
                    allTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.live_title_follow_bg));
                    anchorTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.live_title_follow_bg));
                    customerTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    transaction.hide(anchorFragment);
                    transaction.show(customerFragment);
                    transaction.hide(allFragment);
                    // The first visit reloads page 1 with sort type 2. Because page 1 clears the
                    // adapter, this replaces any rows from the child's own first load with type 4.
                    if(!customerLoaded){
                        customerLoaded = true;
                        customerFragment.showLoading();
                        customerFragment.loadPage(1, 2);
                    }
                    break;

            }
            transaction.commitAllowingStateLoss();
            setEditMode(false);
        }
    };






}
