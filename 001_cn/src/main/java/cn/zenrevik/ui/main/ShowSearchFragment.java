/*
 * Singer search screen. Pressing search or Enter with text resets to page 1 and calls search(). A
 * query of 4 to 8 or 10 digits is first looked up directly through SingerListLoader with type 2.
 * Any other text is URL-encoded and sent to the search manager, whose answer arrives through
 * searchListener on OBSERVER_ONLINELIST and then runs doSearch. doSearch's callback fills a
 * two-column grid, shows empty or error tips, and after a new numeric lookup chains a text search
 * with the same input. The shared flags pageIndex, isNewSearch, searchType, isNumberSearch and
 * isListFull decide whether results replace or append and whether load-more stays installed.
 */
package cn.zenrevik.ui.main;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.event.listener.SingerDataAdapter;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerBaseAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerView;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.mod.singer2.SingerListLoader;
import cn.zenrevik.mod.loader.RequestCallbacks;
import cn.zenrevik.core.manager.LoginManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ShowSearchFragment extends BaseFragment {

    private KWRecyclerView recyclerView;
    private KWRecyclerBaseAdapter adapter;
    private KWRecyclerView.OnRefreshListener refreshListener;
    private KWRecyclerView.LoadMoreListener loadMoreListener;
    private EditText searchInput;
    private LoadingDialog progressDialog = null;
    /**
     * One-based page sent to searchSinger; new searches and refreshes reset it to 1, and load more
     * increments it.
     */
    private int pageIndex = 1;
    private SingerListLoader searchTask;
    private View rootView = null;
    /**
     * 2 marks a numeric lookup and 1 a text search; passed to loadPage.
     */
    private int searchType = 1;
    private KwTipView tipView;
    /**
     * True when the next results should replace the list, false when a load-more page should be
     * appended.
     */
    private boolean isNewSearch;
    /**
     * True while load-more is installed; false after a short text page left only pull-to-refresh,
     * so the next refresh reinstalls load-more.
     */
    private boolean isListFull;
    public ShowSearchFragment(){
    }

    public static ShowSearchFragment newInstance(){
        return new ShowSearchFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.emptyViewEnabled = true;
        // Detached in onDestroyView.
        ObserverManager.attach(ObserverType.OBSERVER_ONLINELIST, searchListener);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

  @Override
  protected View createContentView(
          LayoutInflater inflater, Object loader, List listData) {
      rootView = inflater.inflate(R.layout.show_search_fragment,null,false);
      tipView = (KwTipView) rootView.findViewById(R.id.kw_tip_view);
      searchInput = (EditText) rootView.findViewById(R.id.search_bar_et);
      searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
              boolean called = false;
              // Handles the IME search action or a hardware Enter key; event can be null for IME
              // actions, hence the null check.
              if (actionId == EditorInfo.IME_ACTION_SEARCH || (event!= null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                  // emptyq is true when the field has text.
                  boolean emptyq = StringUtils.isNotEmpty(searchInput.getText().toString());
                  if (emptyq) {
                      isNewSearch = true;
                      pageIndex = 1;
                      showProgressRes(R.string.alert_search);
                      search();
                      CommonUiUtils.hideSoftInputForEditText(MainActivity.getInstance(),searchInput);
                  }else{
                      ToastUtils.show("请输入需要查找的内容!");
                  }
                  // Both branches report the action as consumed, including the empty-input toast.
                  called = true;
              }
              return called;
          }
      });
      CommonUiUtils.showSoftInputDelayed(searchInput);
      TextView searchbtn = (TextView) rootView.findViewById(R.id.search_bar_btn_search);
      // This button closes the fragment and hides the keyboard, acting as back.
      searchbtn.setOnClickListener(searchClickListener);
        initRecycler();

      return rootView;
  }
    private void initRecycler(){
        recyclerView = (KWRecyclerView) rootView.findViewById(R.id.recyclerView);
        adapter= new KWRecyclerCommonAdapter(36,
                getActivity());
        View headerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.show_search_header,null);
        adapter.addHeaderView(headerView);

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header positions span both columns and every other cell takes one, giving a
                // two-column grid under a full-width header.
                return adapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        refreshListener = new KWRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 as a new search and reinstalls load-more if a short
                // page had removed it.
                pageIndex = 1;
                isNewSearch = true;
                if (!isListFull){
                    configureRecyclerRefreshLoadMore(recyclerView, refreshListener, loadMoreListener);
                    isListFull = true;
                }
                search();
            }
        };
        loadMoreListener = new KWRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load more always goes through the text path with the next page, even after a
                // numeric lookup.
                isNewSearch = false;
                pageIndex++;
                reloadSearch();

            }
        };
        adapter.items.clear();
        recyclerView.setAdapter(adapter);
        configureRecyclerRefreshLoadMore(recyclerView,refreshListener,loadMoreListener);
        isListFull = true;
        // On first creation the input is empty, so search() does nothing here.
        search();
    }

    public void reloadSearch(){
        String searchString = searchInput.getText().toString();
        try {
            searchType = 1;
            // Mirrors the text branch of search() but skips the numeric check, so paging never
            // repeats the numeric lookup.
            String key = URLEncoder.encode(searchString, "utf-8");
            LoginManager.getSearchMgr().searchSinger(key, pageIndex);
        } catch (UnsupportedEncodingException e) {
        }
    }

	View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.search_bar_btn_search:
				//返回操作
				CommonUiUtils.hideSoftInputForEditText(getActivity(),searchInput);
				FragmentControl.getInstance().closeCurrentFragment();
				break;
		
			default:
				break;
			}
		}
	};

    public void search() {
        String searchString = searchInput.getText().toString();

        if(!TextUtils.isEmpty(searchString)){
            // Digits-only input of length 4, 5, 6, 7, 8 or 10 takes the numeric path. For example,
            // "12345" goes to doSearch with type 2, while "123" or a nine-digit string goes to the
            // text search.
            if(isNumeric(searchString) && (searchString.length() == 4 || searchString.length() == 5
                    || searchString.length() == 6 || searchString.length() == 7 || searchString.length() == 8
                    || searchString.length() == 10)){
                searchType = 2;
                isNumberSearch = true;
                if (adapter!=null){
                    // The list is cleared up front because numeric results are the first part of a
                    // combined result set.
                    adapter.items.clear();
                    adapter.notifyDataSetChanged();
                }
                doSearch(searchString);
            }else{
                try {
                    searchType = 1;
                    String key = URLEncoder.encode(searchString, "utf-8");
                    // Results arrive later through searchListener, not here.
                    LoginManager.getSearchMgr().searchSinger(key, pageIndex);
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
    }

    /**
     * Set when a numeric lookup starts, so the text results that follow are appended instead of
     * clearing it. Cleared once those text results of a new search arrive.
     */
    private boolean isNumberSearch = false;
    public void doSearch(String searchString) {
        recyclerView.setVisibility(View.VISIBLE);
        tipView.setTipType(KwTipView.TipType.HIDE);
        // Any earlier loader is cancelled so only the latest one is kept in searchTask.
        if (searchTask != null) {
            searchTask.cancel();
        }
        searchTask = new SingerListLoader(searchString);
        searchTask
                .setLoadCallback(new RequestCallbacks.LoadCallback() {
                    @Override
                    public void onLoaded(boolean hasnext, boolean finish) {
                        hideProgress();
                        // hasnext false is handled as the failure case and shows the no-connect
                        // tip.
                        if (searchTask != null && hasnext) {
                            if (searchTask.getSingers().size() == 0) {
                                tipView.showTip();
                                tipView.setTipImage(R.drawable.list_empty);
                                tipView.setTopTextTip(R.string.show_nofind_room);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                // Null entries from the loader are dropped before they reach the
                                // adapter.
                                List<Singer> singers = new ArrayList<Singer>();
                                for (int i = 0; i < searchTask.getSingers()
                                        .size(); i++) {
                                    Singer singerInfo = searchTask
                                            .getSingers().get(i);
                                    if (singerInfo != null) {
                                        singers.add(singerInfo);
                                    }
                                }
                                // The list is cleared only for a new text search that is not
                                // following a numeric lookup; the numeric results stay at the top.
                                if (searchType != 2){
                                    if (!isNumberSearch){
                                        if (isNewSearch){
                                            adapter.items.clear();
                                        }
                                    }
                                }
                                adapter.items.addAll(singers);
                                adapter.notifyDataSetChanged();
                                // A text page with fewer than 10 singers leaves only refresh on
                                // the recycler. For example, 7 results set isListFull to false.
                                // Numeric results always count as full.
                                if (searchType != 2 && singers != null && singers.size() < 10){
                                    configureRecyclerRefresh(recyclerView, refreshListener);
                                    isListFull = false;
                                }else{
                                    isListFull = true;
                                }

                                if (searchType != 2 && isNewSearch){
                                    isNumberSearch = false;
                                }
                            }

                        } else {
                            tipView.setTipType(KwTipView.TipType.NO_CONNECT);
                        }
                        // A new numeric lookup is followed by a text search for the same input, at
                        // the current pageIndex (1 for a new search). Its results are appended
                        // through searchListener and doSearch.
                        if (searchType == 2 && isNewSearch){
                            searchType = 1;
                            reloadSearch();
                        }
                    }

                    @Override
                    public void onError(boolean hasnext) {
                        hideProgress();
                        // A numeric lookup that fails with hasnext set shows NO_WIFI; every other
                        // failure shows NO_NET.
                        if (searchType == 2 && hasnext ){
                            tipView.setTipType(KwTipView.TipType.NO_WIFI);
                        }else{
                            tipView.setTipType(KwTipView.TipType.NO_NET);
                        }
                    }
                });
        searchTask.loadPage(searchType);
    }

    public void appendSingers(ArrayList<Singer> singers) {
        adapter.items.addAll(singers);
        adapter.notifyDataSetChanged();
    }

	SingerDataAdapter searchListener = new SingerDataAdapter() {
		@Override
		public void onSingerResult(boolean isFresh, String query, String phid) {
			// A fresh answer with a query starts a loader for that query. A fresh answer without
			// one, or a non-fresh answer, shows the empty tip only for a new search; a failed
			// load-more leaves the list as is.
			if (isFresh) {
				if (query != null) {
					doSearch(query);
				} else {
					if (isNewSearch){
						hideProgress();
						tipView.showTip();
						tipView.setTipImage(R.drawable.list_empty);
						tipView.setTopTextTip(R.string.show_nofind_room);
						recyclerView.setVisibility(View.GONE);
					}
				}
			} else {
				if (isNewSearch){
					hideProgress();
					tipView.showTip();
					tipView.setTipImage(R.drawable.list_empty);
					tipView.setTopTextTip(R.string.show_nofind_room);
					recyclerView.setVisibility(View.GONE);
				}
			}
		}
	};

	protected final void showProgressRes(int id) {
		showProgress(getString(id));
	}

	protected final void showProgress(String msg) {

		// The dialog is created once on first use and reused, with its message replaced on each
		// call.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}

		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

    protected final void hideProgress() {

		// Safe to call before any progress was shown, because the dialog is created lazily.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

    @Override
    public void onDestroyView() {
        // Stops listening and cancels any running loader so no callback touches the destroyed
        // views.
        ObserverManager.detach(ObserverType.OBSERVER_ONLINELIST, searchListener);
        if (searchTask != null) {
            searchTask.cancel();
        }
        searchTask = null;
        super.onDestroyView();
    }


    @Override
    public void onBackPressed() {
        // Closes only when this fragment is on top, so a back press meant for a fragment above it
        // is ignored.
        if (FragmentControl.getInstance().getTopFragment() == this) {
            CommonUiUtils.hideSoftInputForEditText(getActivity(),searchInput);
            FragmentControl.getInstance().closeCurrentFragment();
        }
    }

    public boolean isNumeric(String str){
        // Matches digits only; it also matches an empty string, which search() excludes beforehand
        // with its isEmpty check.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

}
