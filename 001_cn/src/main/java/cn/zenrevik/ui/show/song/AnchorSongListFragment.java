package cn.zenrevik.ui.show.song;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.PageJumper;

import java.util.List;

/**
 * The anchor's song page, opened from the live chat's song button: the accompaniment list to sing
 * from and the songs the audience asked for, as two tabs, with the accompaniment search on the
 * title's right. Choosing an accompaniment starts it in the live show (RecordChatView closes this
 * page when the download starts).
 */
public class AnchorSongListFragment extends BaseFragment implements View.OnClickListener {

    private boolean living;

    private View rootView;
    private TextView listTab;
    private TextView chooseTab;
    private FragmentManager fragmentManager;
    private AccompanimentListsFragment listsFragment;
    private AccompanimentChooseFragment chooseFragment;

    public static AnchorSongListFragment newInstance() {
        return new AnchorSongListFragment();
    }

    /**
     * Whether the anchor is on air; only then are the audience's requests shown.
     */
    public void setLiving(boolean living) {
        this.living = living;
    }

    public boolean isLiving() {
        return living;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getChildFragmentManager();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.anchor_song_list_fragment, null, false);
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.anchor_song_title);
        titleBar.setMainTitle("歌曲").setRightText("搜索").setOnRightClickListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                PageJumper.openAccompanimentSearch();
            }
        }).setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        listTab = (TextView) rootView.findViewById(R.id.anchor_song_tab_list);
        chooseTab = (TextView) rootView.findViewById(R.id.anchor_song_tab_choose);
        listTab.setOnClickListener(this);
        chooseTab.setOnClickListener(this);
        if (!living) {
            chooseTab.setVisibility(View.GONE);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        listsFragment = new AccompanimentListsFragment();
        transaction.add(R.id.anchor_song_container, listsFragment);
        if (living) {
            chooseFragment = AccompanimentChooseFragment.newInstance();
            transaction.add(R.id.anchor_song_container, chooseFragment);
            transaction.hide(chooseFragment);
        }
        transaction.show(listsFragment);
        transaction.commitAllowingStateLoss();
        listTab.setSelected(true);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.anchor_song_tab_list:
                listTab.setSelected(true);
                chooseTab.setSelected(false);
                if (chooseFragment != null) {
                    transaction.hide(chooseFragment);
                }
                transaction.show(listsFragment);
                break;
            case R.id.anchor_song_tab_choose:
                if (chooseFragment == null) {
                    return;
                }
                listTab.setSelected(false);
                chooseTab.setSelected(true);
                transaction.hide(listsFragment);
                transaction.show(chooseFragment);
                break;
            default:
                return;
        }
        transaction.commitAllowingStateLoss();
    }
}
