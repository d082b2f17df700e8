/*
 * Pages through system notices using the shared notices list, the page field and answers delivered
 * to userObserver. loadPage stores the requested page before it sends, and onNoticeList reads that
 * field to choose: page 1 replaces the list, any later page is appended. On failure the page
 * number steps back, so the next "more" tap asks for the same page again. showState chooses
 * between the empty text and the list from notices alone; it runs after every answer and after an
 * attempt with no network.
 */
package cn.zenrevik.ui.user.myinfo.mynews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.GetSysNoticeInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.adapter.SystemNewsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息: the system notices of the logged-in user, page by page, newest first. Each row can be
 * deleted (SystemNewsAdapter asks first); the title's right button marks all as read.
 */
public class MyNewsFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private ListView listView;
    private TextView emptyView;
    private TextView moreView;
    private SystemNewsAdapter adapter;
    private ArrayList<GetSysNoticeInfo> notices = new ArrayList<GetSysNoticeInfo>();
    /**
     * Set by loadPage when a request goes out and read by onNoticeList to choose between replacing
     * and appending rows.
     */
    private int page = 1;

    public static MyNewsFragment newInstance() {
        return new MyNewsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, userObserver);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, userObserver);
        super.onDestroy();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.my_news_fragment, null, false);
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.my_news_title);
        // The toast shows right after the request is sent, without waiting for its answer, and the
        // list on screen is not reloaded here.
        titleBar.setMainTitle("我的消息").setRightText("全部已读").setOnRightClickListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Marks every notice of the user as read on the server.
                LoginManager.getUserInfoMgr().setAllNoticeRead();
                ToastUtils.show("已全部标为已读");
            }
        }).setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        listView = (ListView) rootView.findViewById(R.id.my_news_list);
        emptyView = (TextView) rootView.findViewById(R.id.my_news_empty);
        moreView = (TextView) rootView.findViewById(R.id.my_news_more);
        moreView.setOnClickListener(this);
        // Stays hidden until a successful answer with at least one notice arrives.
        moreView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        adapter = new SystemNewsAdapter(notices, getActivity());
        listView.setAdapter(adapter);
        loadPage(1);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_news_more) {
            // Example: after pages 1 and 2 have loaded, page is 2, so a tap asks for page 3.
            loadPage(page + 1);
        }
    }

    private void loadPage(int page) {
        // The parameter shadows the field, and the field changes only after the network check
        // passes, so a failed check keeps the current page.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.showToast(R.string.network_no_available);
            showState();
            return;
        }
        this.page = page;
        // Asks for one page of the system notice list; the answer comes to onNoticeList.
        LoginManager.getUserInfoMgr().requestSysNoticeList(page);
    }

    private void showState() {
        boolean empty = notices.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    EmptyUserListener userObserver = new EmptyUserListener() {
        @Override
        public void onNoticeList(boolean success, List<GetSysNoticeInfo> list, String msg) {
            // Ignores answers that arrive after onDestroyView, because the observer stays
            // registered until onDestroy.
            if (rootView == null) {
                return;
            }
            if (success) {
                // A load of page 1 clears the old rows first; rows from any other page are added
                // after those already shown.
                if (page == 1) {
                    notices.clear();
                }
                if (list != null) {
                    notices.addAll(list);
                }
                adapter.setNotices(notices);
                adapter.notifyDataSetChanged();
                // A full page may have more after it.
                moreView.setVisibility(list != null && list.size() > 0 ? View.VISIBLE : View.GONE);
            } else {
                ToastUtils.show(msg != null ? msg : "获取失败");
                // Example: a request for page 3 fails, page drops back to 2, and the next tap asks
                // for 3 again; page never goes below 1 here.
                if (page > 1) {
                    page--;
                }
            }
            // Runs after both success and failure, so a failed first load with no rows shows the
            // empty text.
            showState();
        }
    };

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }
}
