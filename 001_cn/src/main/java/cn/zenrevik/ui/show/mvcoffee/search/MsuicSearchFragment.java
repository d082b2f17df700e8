/*
 * Searches music for a short video and lists the results page by page. search() checks the keyword
 * and the network, records the keyword in SearchHistory, clears the rows and requests page 0.
 * Scrolling to the end asks for the next page while fewer rows are shown than the reported total.
 * Answers arrive through a SearchSongObserver registered from attach to detach. The page field is
 * shared between request and answer: each answer is read as the last page requested, with page 0
 * replacing the rows and later pages appending.
 */
package cn.zenrevik.ui.show.mvcoffee.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.core.observers.SearchSongObserver;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.search.SearchHistory;
import cn.zenrevik.mod.search.SearchResult;
import cn.zenrevik.mod.search.SearchService;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.utils.CommonUiUtils;

import java.util.List;

/**
 * 短视频配乐搜索: searches music for a short video by name or singer through the search service and
 * lists it (CoffeeMsuicListHolder rows), a page at a time. An empty keyword is refused with
 * a tip. The recent keywords are kept in SearchHistory and shown under the input; tapping them
 * searches again.
 */
public class MsuicSearchFragment extends BaseFragment implements View.OnClickListener {

    /** CoffeeMsuicListHolder rows: listen, choose for the short video, or see its hot works. */
    private static final int VIEW_TYPE_RESULT = 37;
    /**
     * Rows asked for in each request.
     */
    private static final int PAGE_SIZE = 20;

    private View rootView;
    private EditText inputView;
    private TextView historyView;
    private TextView emptyView;
    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    /**
     * The last accepted keyword, reused by every load-more request.
     */
    private String keyword;
    /**
     * Index of the last page requested, starting at 0. It is set before the request is sent and
     * read when the answer arrives.
     */
    private int page = 0;
    /**
     * Total match count from the latest answer; 0 until the first answer, which blocks load-more.
     */
    private int total = 0;

    public static MsuicSearchFragment newInstance() {
        return new MsuicSearchFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverManager.attach(ObserverType.OBSERVER_SEARCHSONG, searchObserver);
    }

    @Override
    public void onDetach() {
        ObserverManager.detach(ObserverType.OBSERVER_SEARCHSONG, searchObserver);
        super.onDetach();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.screen_search_fragment, null, false);
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.screen_search_title);
        titleBar.setMainTitle("搜索音乐").setBackListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                // The keyboard is hidden before the page closes, while inputView is still
                // attached.
                CommonUiUtils.hideSoftInputForEditText(getActivity(), inputView);
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        inputView = (EditText) rootView.findViewById(R.id.screen_search_input);
        historyView = (TextView) rootView.findViewById(R.id.screen_search_history);
        emptyView = (TextView) rootView.findViewById(R.id.screen_search_empty);
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.screen_search_recycler);
        rootView.findViewById(R.id.screen_search_button).setOnClickListener(this);
        historyView.setOnClickListener(this);
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key runs the same search as the search button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(inputView.getText().toString());
                    return true;
                }
                return false;
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new KWRecyclerCommonAdapter(VIEW_TYPE_RESULT, getActivity());
        recyclerView.setAdapter(adapter);
        configureRecyclerLoadMore(recyclerView, new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more only runs after a search, and only while rows remain. With total 45
                // and 40 rows shown, page 1 becomes page 2. With 45 shown, nothing is sent.
                if (!TextUtils.isEmpty(keyword) && adapter.items.size() < total) {
                    requestPage(page + 1);
                }
            }
        });
        // Before any search, only the input and the history line are visible.
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        showHistory();
        return rootView;
    }

    private void showHistory() {
        List<String> history = SearchHistory.getHistory();
        if (history.isEmpty()) {
            historyView.setVisibility(View.GONE);
        } else {
            historyView.setVisibility(View.VISIBLE);
            // Only the first history entry is shown. It is also stored as the view's tag, which
            // onClick reads back to search it again.
            historyView.setText("最近搜索：" + history.get(0));
            historyView.setTag(history.get(0));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_search_button:
                search(inputView.getText().toString());
                break;
            case R.id.screen_search_history:
                Object word = v.getTag();
                if (word != null) {
                    inputView.setText(word.toString());
                    search(word.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a new search for the keyword. Blank keywords and a missing network are refused with a
     * tip and send nothing.
     */
    public void search(String key) {
        // The keyword is trimmed, so a keyword of only spaces is refused like an empty one.
        String word = key == null ? "" : key.trim();
        if (TextUtils.isEmpty(word)) {
            ToastUtils.show("请输入搜索内容");
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.showToast(R.string.network_no_available);
            return;
        }
        // keyword is set before requestPage and is reused for later pages. showHistory runs after
        // addHistory so that the line reflects the list including this word.
        CommonUiUtils.hideSoftInputForEditText(getActivity(), inputView);
        keyword = word;
        SearchHistory.addHistory(word);
        showHistory();
        // Old rows are cleared at once, so the previous keyword's results are not shown while the
        // new search loads.
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLoadingVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        requestPage(0);
    }

    private void requestPage(int pn) {
        // page is recorded before sending. The observer uses it to decide between replacing and
        // appending.
        page = pn;
        ModuleManager.getModule(SearchService.class).searchSongs(keyword, pn, PAGE_SIZE);
    }

    SearchSongObserver searchObserver = new SearchSongObserver() {
        @Override
        public void onSearchResult(SearchResult result) {
            // Answers that arrive before the view is built are dropped.
            if (rootView == null) {
                return;
            }
            recyclerView.setLoadingVisibility(View.GONE);
            if (result != null) {
                // total is refreshed by every answer, so the load-more limit follows the latest
                // count.
                total = result.total;
                // A page-0 answer replaces the rows; a later page appends. With 20 rows shown, a
                // page-1 answer of 20 gives 40.
                if (page == 0) {
                    adapter.items.clear();
                }
                if (result.songs != null) {
                    adapter.items.addAll(result.songs);
                }
                adapter.notifyDataSetChanged();
            }
            // If no rows remain after the answer, the empty text replaces the list; otherwise the
            // list is shown.
            boolean empty = adapter.items.isEmpty();
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onSearchFailed() {
            if (rootView == null) {
                return;
            }
            recyclerView.setLoadingVisibility(View.GONE);
            // If the first page fails, the list is cleared and the empty text is shown.
            if (page == 0) {
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                // Rolls page back so the next load-more asks for the same page again. If page 2
                // fails, page returns to 1, and the next scroll requests 2.
                page--;
            }
            ToastUtils.show("搜索失败，请稍后重试");
        }
    };

    @Override
    public void onDestroyView() {
        // Hides the keyboard when the view goes, whichever way the page is left.
        CommonUiUtils.hideSoftInputForEditText(getActivity(), inputView);
        super.onDestroyView();
    }
}
