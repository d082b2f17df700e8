/*
 * Shows the follow page inside a live room as two child lists, all and anchor, placed in one
 * container and switched by hiding and showing them, so each list keeps its rows while hidden.
 * Both children are built and added in initFragments, which needs fragmentManager from onCreate
 * and reads mode, so setMode has to come before the view is built. The title's right button
 * toggles edit mode, and setEditMode passes the new state to whichever child is visible. Every tab
 * click turns edit mode off, and the anchor list asks for its data on its first visit only.
 */
package cn.zenrevik.ui.show.follow;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.List;

/**
 * The follow page opened from inside a live room (the room menu's "my follows"). It hosts the all
 * and anchor lists of FollowMainFragment, with the room type passed on so that choosing an anchor
 * switches the current room and closes this page, instead of opening a new room page.
 */
public class FollowMainLiveFragment extends BaseFragment {

    private int tabType;
    /**
     * Room type given to both child lists in initFragments. It is read only there, so a setMode
     * call after the view exists does not reach the lists.
     */
    private int mode;

    private View rootView = null;
    private KwTitleBar titleBar;
    private FragmentManager fragmentManager;
    private FollowAllFragment allFragment;
    private FollowAnchorFragment anchorFragment;
    private View allTab, anchorTab;
    private TextView allTabText, anchorTabText;
    /**
     * Set on the first anchor tab click and never reset, so the anchor request goes out once per
     * fragment instance and later visits show the rows already loaded.
     */
    private boolean anchorLoaded;
    /**
     * Edit state shown on the title. The right button flips it, and each tab click sets it back to
     * false.
     */
    private boolean isEditing;

    /**
     * roomType is kept as tabType; the room type of the lists is given with setMode before the view
     * is created.
     */
    public static FollowMainLiveFragment newInstance(int roomType) {
        FollowMainLiveFragment fragment = new FollowMainLiveFragment();
        fragment.tabType = roomType;
        return fragment;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A child manager keeps both lists inside this fragment, so they are torn down with it
        // when it closes.
        fragmentManager = getChildFragmentManager();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object contentData, List list) {
        rootView = inflater.inflate(R.layout.layout_my_follow_main, null, false);
        // The right-click handler set in initTitleBar calls setEditMode, which reads allFragment
        // and anchorFragment. It works because initFragments fills them before the view is
        // returned and the user can tap.
        initTitleBar();
        initTabs();
        initFragments();
        return rootView;
    }

    private void initTitleBar() {
        titleBar = (KwTitleBar) rootView.findViewById(R.id.rl_setting_header);
        titleBar.setTitle(R.string.my_foolow_text).setRightText(R.string.my_foolow_right_text).setOnRightClickListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                setEditMode(!isEditing);
            }
        }).setBackClickListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                // Closing goes through FragmentControl, so the whole page leaves and not just one
                // child list.
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
    }

    public void setEditMode(boolean editing) {
        isEditing = editing;
        // While editing, the right button shows the "complete" text, so a second tap ends editing.
        titleBar.setRightText(editing ? R.string.my_foolow_right_text_complete : R.string.my_foolow_right_text);
        // Only the visible child gets the new state. If neither child is visible, only the title
        // text changes.
        if (allFragment.isVisible()) {
            allFragment.refreshShowButtons(editing);
        } else if (anchorFragment.isVisible()) {
            anchorFragment.refreshShowButtons(editing);
        }
    }

    private void initTabs() {
        allTab = rootView.findViewById(R.id.follow_all);
        anchorTab = rootView.findViewById(R.id.follow_anchor);
        allTabText = (TextView) rootView.findViewById(R.id.follow_all_text);
        anchorTabText = (TextView) rootView.findViewById(R.id.follow_anchor_text);
        // Customers are not shown in a room.
        rootView.findViewById(R.id.follow_customer).setVisibility(View.GONE);
        rootView.findViewById(R.id.follow_customer_text).setVisibility(View.GONE);
        // The all tab starts selected to match initFragments, which shows allFragment and hides
        // anchorFragment.
        allTab.setSelected(true);
        allTab.setOnClickListener(tabClickListener);
        anchorTab.setOnClickListener(tabClickListener);
    }

    private void initFragments() {
        // Both lists go into the same container in one transaction. Tab clicks later only hide and
        // show them, so neither list is rebuilt.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        allFragment = FollowAllFragment.newInstance();
        allFragment.setRoomType(mode);
        anchorFragment = FollowAnchorFragment.newInstance();
        anchorFragment.setRoomType(mode);
        transaction.add(R.id.lay_main_fragment, allFragment);
        transaction.add(R.id.lay_main_fragment, anchorFragment);
        transaction.show(allFragment);
        transaction.hide(anchorFragment);
        // The state-loss commit does not throw if the activity's state was already saved, but the
        // transaction can be lost then.
        transaction.commitAllowingStateLoss();
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Colors are resolved on each click from the activity. White marks the selected tab
            // text and the other color marks the unselected one.
            int selected = ContextCompat.getColor(getActivity(), R.color.white);
            int normal = ContextCompat.getColor(getActivity(), R.color.live_title_follow_bg);
            switch (view.getId()) {
                case R.id.follow_all:
                    allTab.setSelected(true);
                    anchorTab.setSelected(false);
                    allTabText.setTextColor(selected);
                    anchorTabText.setTextColor(normal);
                    transaction.hide(anchorFragment);
                    transaction.show(allFragment);
                    break;
                case R.id.follow_anchor:
                    allTab.setSelected(false);
                    anchorTab.setSelected(true);
                    allTabText.setTextColor(normal);
                    anchorTabText.setTextColor(selected);
                    transaction.hide(allFragment);
                    transaction.show(anchorFragment);
                    // Loaded on the first visit only: page 1, type 1, as on the main follow page.
                    if (!anchorLoaded) {
                        anchorLoaded = true;
                        anchorFragment.refreshLoadingDialog();
                        // Without this first call the anchor list would stay empty, because
                        // nothing else here starts its request.
                        anchorFragment.loadData(1, 1);
                    }
                    break;
                default:
                    break;
            }
            transaction.commitAllowingStateLoss();
            // Called after the commit so that leaving a tab in edit mode does not carry the
            // editing state onto the list that is now shown.
            setEditMode(false);
        }
    };
}
